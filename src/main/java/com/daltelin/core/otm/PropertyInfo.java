package com.daltelin.core.otm;

/**
 * A property in the runtime's type model (served only by the runtime).
 */
public abstract class PropertyInfo extends VariableInfo
{
	/**
	 * Each accessor has its own public and protected flags, so reading and writing a property can
	 * differ in access.
	 */
	public abstract boolean hasGetter();
	public abstract boolean hasSetter();
	public abstract boolean isGetterPublic();
	public abstract boolean isGetterProtected();
	public abstract boolean isSetterPublic();
	public abstract boolean isSetterProtected();
	public abstract boolean isIndexed();
}
