package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

import java.io.File;

import org.eclipse.core.runtime.Path;

/**
 * Shared empty arrays of the model (callers test some of them by identity) and path helpers.
 */
public class CodeInfoUtil
{
	/**
	 * Zero-length arrays cannot change, so one shared instance per type serves every empty result.
	 * Callers that test by identity rely on these fields always holding these same instances.
	 */
	public static final IAnnotationAttributeInfo[] EMPTY_ANNOTATIONATTRIBUTEINFOS = new IAnnotationAttributeInfo[0];
	public static final IAnnotationInfo[] EMPTY_ANNOTATIONINFOS = new IAnnotationInfo[0];
	public static final IBrowseInfo[] EMPTY_BROWSEINFOS = new IBrowseInfo[0];
	public static final IBufferInfo[] EMPTY_BUFFERINFOS = new IBufferInfo[0];
	public static final ICodeElementInfo[] EMPTY_CODELEMENTINFO = new ICodeElementInfo[0];
	public static final IDatasetInfo[] EMPTY_DATASETINFOS = new IDatasetInfo[0];
	public static final IDataSourceInfo[] EMPTY_DATASOURCEINFOS = new IDataSourceInfo[0];
	public static final IDataType[] EMPTY_DATATYPEINFOS = new IDataType[0];
	public static final IEventInfo[] EMPTY_EVENTSINFOS = new IEventInfo[0];
	public static final IFrameInfo[] EMPTY_FRAMEINFOS = new IFrameInfo[0];
	public static final IFunctionInfo[] EMPTY_FUNTIONINFOS = new IFunctionInfo[0];
	public static final IHandleInfo[] EMPTY_HANDLEINFOS = new IHandleInfo[0];
	public static final IMemberInfo[] EMPTY_MEMBERINFOS = new IMemberInfo[0];
	public static final IMethodInfo[] EMPTY_METHODINFOS = new IMethodInfo[0];
	public static final IParameterInfo[] EMPTY_PARAMETERINFOS = new IParameterInfo[0];
	public static final IProcedureInfo[] EMPTY_PROCEDUREINFOS = new IProcedureInfo[0];
	public static final IPropertyInfo[] EMPTY_PROPERTYINFOS = new IPropertyInfo[0];
	public static final IQueryInfo[] EMPTY_QUERYINFOS = new IQueryInfo[0];
	public static final IStreamInfo[] EMPTY_STREAMINFOS = new IStreamInfo[0];
	public static final ITempTableInfo[] EMPTY_TEMPTABLEINFOS = new ITempTableInfo[0];
	public static final ITriggerInfo[] EMPTY_TRIGGERINFOS = new ITriggerInfo[0];
	public static final ITypeInfo[] EMPTY_TYPEINFOS = new ITypeInfo[0];
	public static final IVariableInfo[] EMPTY_VARIABALEINFOS = new IVariableInfo[0];
	public static final IWidgetInfo[] EMPTY_WIDGETINFOS = new IWidgetInfo[0];
	public static final IWorkTableInfo[] EMPTY_WORKTABLEINFOS = new IWorkTableInfo[0];

	/**
	 * A path in one form for keys and comparisons: '/' separators, no trailing separator, no
	 * "." or ".." segments.
	 */
	public static String normalizePath(String path)
	{
		// A null path stays null, so optional paths can be normalized without a check.
		if (path == null)
			return null;
		// Path folds "." and ".." and repeated separators, so "/work/src/./a/../b/" becomes
		// "/work/src/b"; on Windows back-slashes also become '/'.
		return new Path(path).removeTrailingSeparator().toString();
	}

	/**
	 * Whether the r-code file exists and is not older than its source (a missing source counts as
	 * in sync).
	 */
	public static boolean isRFileInSyn(String rFilePath, String sourceFilePath)
	{
		// Without an r-code path there is nothing compiled, so never in sync.
		if (rFilePath == null || rFilePath.length() == 0)
			return false;
		File rFile = new File(rFilePath);
		// A directory or a missing file is not r-code.
		if (!rFile.isFile())
			return false;
		// With no source to compare against, an existing r-code file counts as current.
		if (sourceFilePath == null || sourceFilePath.length() == 0)
			return true;
		File source = new File(sourceFilePath);
		// Equal times count as in sync: r-code and source both at 1000 gives true; source at 1001
		// gives false.
		return !source.isFile() || rFile.lastModified() >= source.lastModified();
	}
}
