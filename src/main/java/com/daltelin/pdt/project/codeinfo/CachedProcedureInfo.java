package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.*;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.codeinfo.reader.BuildScope;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;

import java.lang.ref.SoftReference;

/**
 * A procedure as the model keeps it after a partial read: name, files and (when read) parameters.
 * What only a full read gives (internal procedures, functions, data members) is read from the file
 * when first asked for, and kept while memory allows.
 */
public class CachedProcedureInfo extends ProcedureInfo
{
	private static final long serialVersionUID = 1L;
	/**
	 * Transient and soft, so it is null after deserialization and may be cleared under memory
	 * pressure. Either way the next getter reads the file again.
	 */
	private transient SoftReference<IProcedureInfo> full;
	/**
	 * Serialized, unlike full, so parameters from the partial read still need no full read after a
	 * reload.
	 */
	private boolean parametersRead;

	/**
	 * The fully read procedure, from the source (or the r-code when there is no source); null
	 * when the file cannot be read.
	 */
	private IProcedureInfo getFull()
	{
		IProcedureInfo procedure = full == null ? null : full.get();
		if (procedure != null)
			return procedure;
		try
		{
			// A procedure inside a procedure library, or with no source, is read from the r-code
			// at getOffset().
			ICodeContainerInfo info = isInsidePL() || getSourceFilePath() == null
					? CodeReaderUtil.createCodeContainerInfo(getRfilePath(), null, getOffset(), BuildScope.FULL)
					: CodeReaderUtil.createCodeContainerInfo(getSourceFilePath(), BuildScope.FULL);
			if (info instanceof IProcedureInfo)
				procedure = (IProcedureInfo) info;
		}
		catch (CodeReaderException e)
		{
			// A read failure is logged, and the getters then fall back to their partial or empty
			// results.
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Unable to read the procedure " + getFullPath(), 20040);
		}
		// A SoftReference to null still returns null from get(), so a failed read is retried and
		// logged again on the next call.
		full = new SoftReference<IProcedureInfo>(procedure);
		return procedure;
	}

	/** Parameters read with the partial read need no full read. */
	@Override
	public void setParameterInfos(IParameterInfo[] infos)
	{
		super.setParameterInfos(infos);
		// From here on getParameters never triggers a full read, even when infos is empty.
		parametersRead = true;
	}

	@Override
	public IParameterInfo[] getParameters()
	{
		if (parametersRead)
			return super.getParameters();
		IProcedureInfo procedure = getFull();
		// If the full read fails, the parameters of the partial read, if any, are still returned.
		return procedure != null ? procedure.getParameters() : super.getParameters();
	}

	@Override
	public IProcedureInfo[] getInternalProcedures()
	{
		IProcedureInfo procedure = getFull();
		// Without a full read these getters return the shared empty arrays, never null.
		return procedure != null ? procedure.getInternalProcedures() : CodeInfoUtil.EMPTY_PROCEDUREINFOS;
	}

	@Override
	public IFunctionInfo[] getFunctions()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getFunctions() : CodeInfoUtil.EMPTY_FUNTIONINFOS;
	}

	@Override
	public IVariableInfo[] getVariables()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getVariables() : CodeInfoUtil.EMPTY_VARIABALEINFOS;
	}

	@Override
	public ITempTableInfo[] getTempTables()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getTempTables() : CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
	}

	@Override
	public IBufferInfo[] getBuffers()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getBuffers() : CodeInfoUtil.EMPTY_BUFFERINFOS;
	}

	@Override
	public IDatasetInfo[] getDatasets()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getDatasets() : CodeInfoUtil.EMPTY_DATASETINFOS;
	}

	@Override
	public IDataSourceInfo[] getDataSources()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getDataSources() : CodeInfoUtil.EMPTY_DATASOURCEINFOS;
	}

	@Override
	public IQueryInfo[] getQueries()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getQueries() : CodeInfoUtil.EMPTY_QUERYINFOS;
	}

	@Override
	public IStreamInfo[] getDataStreams()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getDataStreams() : CodeInfoUtil.EMPTY_STREAMINFOS;
	}

	@Override
	public IAnnotationInfo[] getAnnotations()
	{
		IProcedureInfo procedure = getFull();
		return procedure != null ? procedure.getAnnotations() : CodeInfoUtil.EMPTY_ANNOTATIONINFOS;
	}
}
