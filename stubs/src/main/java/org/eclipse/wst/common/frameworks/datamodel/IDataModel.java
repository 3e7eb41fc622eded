/*
 * Stand-in for WST's IDataModel (not on Maven Central): named properties with values, telling
 * listeners of every change.
 */
package org.eclipse.wst.common.frameworks.datamodel;

import java.util.Collection;

public interface IDataModel {

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object value);

	boolean getBooleanProperty(String propertyName);

	void setBooleanProperty(String propertyName, boolean value);

	String getStringProperty(String propertyName);

	void setStringProperty(String propertyName, String value);

	boolean isPropertySet(String propertyName);

	Collection<String> getAllProperties();

	void addListener(IDataModelListener listener);

	void removeListener(IDataModelListener listener);

	/** The operation that carries out this model, or null when its kind has none. */
	IDataModelOperation getDefaultOperation();
}
