package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Common part of a class and a procedure read from source (or r-code): where it comes from and the
 * data members it defines.
 */
public abstract class CodeContainerInfo extends AbstractElementInfo implements ICodeContainerInfo
{
	private static final long serialVersionUID = 1L;
	/** the source file */
	protected String filePath;
	private String rfilePath;
	/**
	 * Never null: it starts as "" and setRelativePath maps null to "".
	 */
	private String relativePath = "";
	private boolean insidePL;
	private long offset;
	/**
	 * The getters return these shared empty arrays until a setter runs. Only setAnnotationInfos
	 * turns null into an empty array; the other setters store what they get.
	 */
	private IVariableInfo[] variableInfos = CodeInfoUtil.EMPTY_VARIABALEINFOS;
	private ITempTableInfo[] tempTableInfos = CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
	private IBufferInfo[] bufferInfos = CodeInfoUtil.EMPTY_BUFFERINFOS;
	private IDatasetInfo[] datasetInfos = CodeInfoUtil.EMPTY_DATASETINFOS;
	private IDataSourceInfo[] dataSourceInfos = CodeInfoUtil.EMPTY_DATASOURCEINFOS;
	private IQueryInfo[] queryInfos = CodeInfoUtil.EMPTY_QUERYINFOS;
	private IStreamInfo[] streamInfos = CodeInfoUtil.EMPTY_STREAMINFOS;
	private IAnnotationInfo[] annotationInfos = CodeInfoUtil.EMPTY_ANNOTATIONINFOS;

	protected CodeContainerInfo(ICodeElementInfo parent)
	{
		super(parent);
	}

	/**
	 * Replaces the parent given at construction. getParent, getAncestor, getCodeContainer and
	 * getCodeFolder all follow the new parent.
	 */
	public void setParentCodeElementInfo(ICodeElementInfo parent)
	{
		this.parentCodeElementInfo = parent;
	}

	public void setSourceFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public void setRfilePath(String rfilePath)
	{
		this.rfilePath = rfilePath;
	}

	/** the folder of this container relative to its library, "" at the top */
	public void setRelativePath(String relativePath)
	{
		this.relativePath = relativePath == null ? "" : relativePath;
	}

	public void setInsidePL(boolean insidePL)
	{
		this.insidePL = insidePL;
	}

	/** the offset of the member inside its procedure library */
	public void setOffset(long offset)
	{
		// Only meaningful together with insidePL.
		this.offset = offset;
	}

	public void setVariableInfos(IVariableInfo[] infos)
	{
		variableInfos = infos;
	}

	public void setTempTableInfos(ITempTableInfo[] infos)
	{
		tempTableInfos = infos;
	}

	public void setBufferInfos(IBufferInfo[] infos)
	{
		bufferInfos = infos;
	}

	public void setDatasetInfos(IDatasetInfo[] infos)
	{
		datasetInfos = infos;
	}

	public void setDataSourceInfos(IDataSourceInfo[] infos)
	{
		dataSourceInfos = infos;
	}

	public void setQueryInfos(IQueryInfo[] infos)
	{
		queryInfos = infos;
	}

	public void setStreamInfos(IStreamInfo[] infos)
	{
		streamInfos = infos;
	}

	public void setAnnotationInfos(IAnnotationInfo[] infos)
	{
		annotationInfos = infos == null ? CodeInfoUtil.EMPTY_ANNOTATIONINFOS : infos;
	}

	@Override
	public String getSourceFilePath()
	{
		return filePath;
	}

	@Override
	public String getRfilePath()
	{
		return rfilePath;
	}

	/** the source file, or the r-code file when no source is known */
	@Override
	public String getFullPath()
	{
		// With source "a/b.cls" and r-code "a/b.r" this gives "a/b.cls"; with no source set,
		// "a/b.r".
		return filePath != null ? filePath : rfilePath;
	}

	@Override
	public String getRelativePath()
	{
		return relativePath;
	}

	@Override
	public boolean isInsidePL()
	{
		return insidePL;
	}

	@Override
	public long getOffset()
	{
		return offset;
	}

	@Override
	public IVariableInfo[] getVariables()
	{
		return variableInfos;
	}

	@Override
	public ITempTableInfo[] getTempTables()
	{
		return tempTableInfos;
	}

	@Override
	public IBufferInfo[] getBuffers()
	{
		return bufferInfos;
	}

	@Override
	public IDatasetInfo[] getDatasets()
	{
		return datasetInfos;
	}

	@Override
	public IDataSourceInfo[] getDataSources()
	{
		return dataSourceInfos;
	}

	@Override
	public IQueryInfo[] getQueries()
	{
		return queryInfos;
	}

	@Override
	public IStreamInfo[] getDataStreams()
	{
		return streamInfos;
	}

	/** No reader fills handles of their own: handle variables are among the variables. */
	@Override
	public IHandleInfo[] getHandles()
	{
		return CodeInfoUtil.EMPTY_HANDLEINFOS;
	}

	/** Readers of source keep no user-interface elements. */
	@Override
	public IBrowseInfo[] getBrowses()
	{
		return CodeInfoUtil.EMPTY_BROWSEINFOS;
	}

	/** Readers of source keep no user-interface elements. */
	@Override
	public IFrameInfo[] getFrames()
	{
		return CodeInfoUtil.EMPTY_FRAMEINFOS;
	}

	/** Readers of source keep no user-interface elements. */
	@Override
	public ITriggerInfo[] getTriggers()
	{
		return CodeInfoUtil.EMPTY_TRIGGERINFOS;
	}

	/** Readers of source keep no user-interface elements. */
	@Override
	public IWidgetInfo[] getWidgets()
	{
		return CodeInfoUtil.EMPTY_WIDGETINFOS;
	}

	/** Readers of source keep no user-interface elements. */
	@Override
	public IWorkTableInfo[] getWorkTables()
	{
		return CodeInfoUtil.EMPTY_WORKTABLEINFOS;
	}

	@Override
	public IAnnotationInfo[] getAnnotations()
	{
		return annotationInfos;
	}

	/**
	 * The data members; subclasses add their callable members.
	 */
	@Override
	public IMemberInfo[] getAllMembers()
	{
		// Order: variables, temp-tables, buffers, datasets, data sources, queries, streams.
		// findMembers and accept follow it. Annotations, handles and user-interface elements are
		// never included.
		List<IMemberInfo> members = new ArrayList<IMemberInfo>();
		Collections.addAll(members, getVariables());
		Collections.addAll(members, getTempTables());
		Collections.addAll(members, getBuffers());
		Collections.addAll(members, getDatasets());
		Collections.addAll(members, getDataSources());
		Collections.addAll(members, getQueries());
		Collections.addAll(members, getDataStreams());
		// toArray with an empty array returns a new array of the right size each call.
		return members.toArray(CodeInfoUtil.EMPTY_MEMBERINFOS);
	}

	@Override
	public ICodeElementInfo[] findMembers(String name)
	{
		// -1 matches members of any element type.
		return findMembers(name, -1);
	}

	/**
	 * Members named so, ignoring case, of the given element type (-1: any type).
	 */
	@Override
	public ICodeElementInfo[] findMembers(String name, int type)
	{
		List<ICodeElementInfo> found = new ArrayList<ICodeElementInfo>();
		for (IMemberInfo member : getAllMembers())
		{
			// Members without a name are skipped, and a null name finds nothing, since
			// equalsIgnoreCase(null) is false.
			if ((type == -1 || member.getType() == type) && member.getName() != null && member.getName().equalsIgnoreCase(name))
				found.add(member);
		}
		return found.toArray(CodeInfoUtil.EMPTY_CODELEMENTINFO);
	}

	@Override
	public void accept(IOpenEdgeElementVisitor visitor)
	{
		// When visit answers false the members are skipped.
		if (visitor.isDone() || !visitor.visit(this))
			return;
		// Uses getAllMembers, so the callable members a subclass adds there are walked too. The
		// list is built anew on every call.
		for (IMemberInfo member : getAllMembers())
		{
			// Checked before each member, so a visitor can stop partway through.
			if (visitor.isDone())
				return;
			member.accept(visitor);
		}
	}
}
