package com.daltelin.core.metadata;

/**
 * An external or internal procedure.
 */
public interface IProcedureInfo extends ICodeContainerInfo
{
	IFunctionInfo[] getFunctions();
	IProcedureInfo[] getInternalProcedures();
	IParameterInfo[] getParameters();
	/**
	 * True for an internal procedure, which getInternalProcedures of its enclosing procedure
	 * lists.
	 */
	boolean isInternal();
}
