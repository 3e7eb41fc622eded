/*
 * Stand-in for WST's DataModelFactory (not on Maven Central): makes data models that keep their
 * properties and tell their listeners. A model made for a properties interface is named after it;
 * when that interface declares a nested IDataModelOperation class with a public constructor taking
 * the model, that class is the model's default operation.
 */
package org.eclipse.wst.common.frameworks.datamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DataModelFactory {

	private DataModelFactory() {
	}

	public static IDataModel createDataModel(Class<?> propertiesInterface) {
		return new DataModel(propertiesInterface.getName(), propertiesInterface);
	}

	public static IDataModel createDataModel(String id) {
		return new DataModel(id, null);
	}

	private static final class DataModel implements IDataModel {

		private final String id;
		private final Class<?> kind;
		private final Map<String, Object> values = new LinkedHashMap<>();
		private final List<IDataModelListener> listeners = new CopyOnWriteArrayList<>();

		DataModel(String id, Class<?> kind) {
			this.id = id;
			this.kind = kind;
		}

		@Override
		public synchronized Object getProperty(String propertyName) {
			return values.get(propertyName);
		}

		/**
		 * Any property name is accepted and stored here, unlike WST's data model, which throws for
		 * a name its provider does not declare.
		 */
		@Override
		public void setProperty(String propertyName, Object value) {
			Object old;
			synchronized (this) {
				old = values.put(propertyName, value);
			}
			if (!Objects.equals(old, value)) {
				DataModelEvent event = new DataModelEvent(this, propertyName, DataModelEvent.VALUE_CHG);
				for (IDataModelListener listener : listeners)
					listener.propertyChanged(event);
			}
		}

		@Override
		public boolean getBooleanProperty(String propertyName) {
			Object value = getProperty(propertyName);
			return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
		}

		@Override
		public void setBooleanProperty(String propertyName, boolean value) {
			setProperty(propertyName, Boolean.valueOf(value));
		}

		@Override
		public String getStringProperty(String propertyName) {
			Object value = getProperty(propertyName);
			return value == null ? "" : value.toString();
		}

		@Override
		public void setStringProperty(String propertyName, String value) {
			setProperty(propertyName, value);
		}

		@Override
		public synchronized boolean isPropertySet(String propertyName) {
			return values.get(propertyName) != null;
		}

		@Override
		public synchronized Collection<String> getAllProperties() {
			return new ArrayList<>(values.keySet());
		}

		@Override
		public void addListener(IDataModelListener listener) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}

		@Override
		public void removeListener(IDataModelListener listener) {
			listeners.remove(listener);
		}

		@Override
		public IDataModelOperation getDefaultOperation() {
			if (kind == null)
				return null;
			for (Class<?> nested : kind.getDeclaredClasses()) {
				if (IDataModelOperation.class.isAssignableFrom(nested)) {
					try {
						return (IDataModelOperation) nested.getConstructor(IDataModel.class).newInstance(this);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException("Cannot make the operation of " + id, e);
					}
				}
			}
			return null;
		}
	}
}
