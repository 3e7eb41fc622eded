package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.ParameterMode;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.ParameterInfo;
import com.daltelin.core.reflect.IParameter;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.pdt.core.NamePool;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Base of the readers that fill a code container from an r-code object, alone or as a member of
 * a procedure library (at an offset above zero).
 */
public abstract class RCodeReader
{
	/** Shares equal name strings. */
	protected static class Names
	{
		public String lookup(String name)
		{
			return NamePool.getCachedValue(name);
		}
	}

	protected final Names namePool = new Names();
	protected final IPath filePath;
	protected final RCodeObject rCodeObject;
	protected final long offset;
	protected ICodeContainerInfo codeContainerInfo;

	protected RCodeReader(String filePath, RCodeObject rCodeObject, long offset)
	{
		// A null path stays null.
		this.filePath = filePath == null ? null : new Path(filePath);
		this.rCodeObject = rCodeObject;
		this.offset = offset;
	}

	protected boolean isInsidePL()
	{
		// An offset of 0 or -1 means a stand-alone file.
		return offset > 0;
	}

	protected abstract ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo);

	protected abstract void readPartialInfo() throws IOException, RCodeReadException;

	protected abstract void readFullInfo() throws IOException, RCodeReadException;

	public ICodeContainerInfo readFileContent(BuildScope scopeInfo) throws IOException, RCodeReadException
	{
		// The read steps fill this field, so it is set first. One reader should not run two reads
		// at once.
		codeContainerInfo = getCodeContainerInfo(scopeInfo);
		if (scopeInfo == BuildScope.FULL)
			readFullInfo();
		else
			readPartialInfo();
		return codeContainerInfo;
	}

	protected IParameterInfo[] getParameterInfos(IParameter[] parameters, ICodeElementInfo parent)
	{
		if (parameters == null || parameters.length == 0)
			return CodeInfoUtil.EMPTY_PARAMETERINFOS;
		IParameterInfo[] infos = new IParameterInfo[parameters.length];
		for (int i = 0; i < parameters.length; i++)
		{
			IParameter parameter = parameters[i];
			ParameterInfo info = new ParameterInfo(parent);
			info.setName(namePool.lookup(parameter.getName()));
			// Class types skip the lookup, so a class is never taken for a built-in type of the
			// same name.
			IDataType dataType = parameter.isClassDataType() ? null : DataTypes.getDataType(parameter.getDataType());
			info.setDataType(dataType != null ? dataType : DataTypes.createDataType(parameter.getDataType()));
			// The raw extent is corrected by CodeReaderUtil before it is stored.
			info.setExtent(CodeReaderUtil.getCorrectedExtent(parameter.getExtent()));
			info.setParameterMode(ParameterMode.getParameterMode(parameter.getMode()));
			info.setParameterType(parameter.getParameterType());
			infos[i] = info;
		}
		return infos;
	}
}
