/*
 * Stand-in for WST's IDataModelListener (not on Maven Central).
 */
package org.eclipse.wst.common.frameworks.datamodel;

public interface IDataModelListener {

	void propertyChanged(DataModelEvent event);
}
