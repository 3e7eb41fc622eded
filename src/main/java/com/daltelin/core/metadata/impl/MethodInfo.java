package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

/**
 * A method or constructor of a class.
 */
public class MethodInfo extends AbstractMemberInfo implements IMethodInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Both arrays start as the shared empties, so the getters return no null unless one is set.
	 */
	private IParameterInfo[] parameters = CodeInfoUtil.EMPTY_PARAMETERINFOS;
	private boolean constructor;
	private boolean isAbstract;
	private boolean isFinal;
	private boolean override;
	private IAnnotationInfo[] annotationInfos = CodeInfoUtil.EMPTY_ANNOTATIONINFOS;

	public MethodInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	public void setParameters(IParameterInfo[] value)
	{
		this.parameters = value;
	}

	public IParameterInfo[] getParameters()
	{
		return parameters;
	}

	public void setConstructor(boolean value)
	{
		this.constructor = value;
	}

	public boolean isConstructor()
	{
		return constructor;
	}

	public void setAbstract(boolean value)
	{
		this.isAbstract = value;
	}

	public boolean isAbstract()
	{
		return isAbstract;
	}

	public void setFinal(boolean value)
	{
		this.isFinal = value;
	}

	public boolean isFinal()
	{
		return isFinal;
	}

	public void setOverride(boolean value)
	{
		this.override = value;
	}

	public boolean isOverride()
	{
		return override;
	}

	public void setAnnotationInfos(IAnnotationInfo[] value)
	{
		this.annotationInfos = value;
	}

	private IReturnValueInfo returnValueInfo;

	public void setReturnType(IDataType dataType, int extent)
	{
		// The return value gets this method as parent and replaces any earlier one.
		ReturnValueInfo info = new ReturnValueInfo(this);
		info.setDataType(dataType);
		info.setExtent(extent);
		returnValueInfo = info;
	}

	public void setReturnValueInfo(IReturnValueInfo returnValueInfo)
	{
		// Shares the field with setReturnType; the last call wins.
		this.returnValueInfo = returnValueInfo;
	}

	public IReturnValueInfo getReturnType()
	{
		return returnValueInfo;
	}

	public IAnnotationInfo[] getAnnotations()
	{
		return annotationInfos;
	}

	/** Overloads are told apart by the callers comparing signatures; a holder is never marked. */
	public boolean isOverload()
	{
		return false;
	}

	/** Methods read from source are declared, never implicit. */
	public boolean isImplicit()
	{
		return false;
	}

	public boolean isGlobal()
	{
		// Always false for a method held here.
		return false;
	}

	@Override
	public int getType()
	{
		// Constant kind code for methods and constructors.
		return 8;
	}
}
