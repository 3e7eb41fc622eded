package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;

/**
 * Reads a class from r-code. The r-code reader of this build (a plain stand-in) gives no type
 * information, so reading reports the r-code unreadable and callers fall back to the source.
 */
public class RClassCodeReader extends RCodeReader
{
	public RClassCodeReader(String filePath, RCodeObject codeObject, long offset)
	{
		super(filePath, codeObject, offset);
	}

	public RClassCodeReader(String filePath, RCodeObject codeObject)
	{
		// -1 marks a stand-alone r-code file, since isInsidePL needs an offset above zero.
		this(filePath, codeObject, -1L);
	}

	@Override
	protected ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo)
	{
		// The container is made before reading fails; readFileContent then throws, so it is never
		// returned.
		return scopeInfo == BuildScope.PARTIAL ? new CachedTypeInfo() : new TypeInfo();
	}

	@Override
	protected void readPartialInfo() throws RCodeReadException
	{
		throw new RCodeReadException("No type information in r-code " + filePath);
	}

	@Override
	protected void readFullInfo() throws RCodeReadException
	{
		// A full read fails the same way as a partial one.
		readPartialInfo();
	}
}
