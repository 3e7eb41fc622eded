/*
 * Stand-in for WST's DataModelEvent (not on Maven Central): which property of which model changed.
 */
package org.eclipse.wst.common.frameworks.datamodel;

public class DataModelEvent {

	public static final int VALUE_CHG = 1;

	private final IDataModel dataModel;
	private final String propertyName;
	private final int flag;

	public DataModelEvent(IDataModel dataModel, String propertyName, int flag) {
		this.dataModel = dataModel;
		this.propertyName = propertyName;
		this.flag = flag;
	}

	public IDataModel getDataModel() {
		return dataModel;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public int getFlag() {
		return flag;
	}

	public Object getProperty() {
		return dataModel.getProperty(propertyName);
	}
}
