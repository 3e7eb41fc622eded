package com.daltelin.core.metadata;

/**
 * A compiled unit: a class or interface (ITypeInfo) or a procedure (IProcedureInfo), with its data members.
 */
public interface ICodeContainerInfo extends ICodeElementInfo
{
	String getName();
	String getFullName();
	/**
	 * CodeContainerInfo gives the source file, or the r-code file when no source is known.
	 */
	String getFullPath();
	String getRfilePath();
	String getSourceFilePath();
	String getRelativePath();
	boolean isInsidePL();
	long getOffset();
	boolean isProcedure();
	IVariableInfo[] getVariables();
	ITempTableInfo[] getTempTables();
	IBufferInfo[] getBuffers();
	IDatasetInfo[] getDatasets();
	IDataSourceInfo[] getDataSources();
	IQueryInfo[] getQueries();
	IStreamInfo[] getDataStreams();
	IHandleInfo[] getHandles();
	IAnnotationInfo[] getAnnotations();
	IMemberInfo[] getAllMembers();
	IBrowseInfo[] getBrowses();
	IFrameInfo[] getFrames();
	ITriggerInfo[] getTriggers();
	IWidgetInfo[] getWidgets();
	IWorkTableInfo[] getWorkTables();
	/**
	 * Matches names ignoring case; in the overload, type -1 means any element type.
	 */
	ICodeElementInfo[] findMembers(String name);
	ICodeElementInfo[] findMembers(String name, int type);
}
