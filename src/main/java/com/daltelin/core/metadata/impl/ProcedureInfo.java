package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Path;

/**
 * An external procedure (a .p/.w file) or an internal procedure inside one.
 */
public class ProcedureInfo extends CodeContainerInfo implements IProcedureInfo, Cloneable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Start as the shared empty arrays, so the getters return no null unless one is set.
	 */
	private IParameterInfo[] parameterInfos = CodeInfoUtil.EMPTY_PARAMETERINFOS;
	private IFunctionInfo[] functionInfos = CodeInfoUtil.EMPTY_FUNTIONINFOS;
	private IProcedureInfo[] internalProcedureInfos = CodeInfoUtil.EMPTY_PROCEDUREINFOS;
	private boolean internal;

	public ProcedureInfo()
	{
		// No parent at creation; LibraryInfo sets the folder as parent when the procedure is
		// added.
		super(null);
	}

	public void setParameterInfos(IParameterInfo[] infos)
	{
		parameterInfos = infos;
	}

	public void setFunctionInfos(IFunctionInfo[] infos)
	{
		functionInfos = infos;
	}

	/** Internal procedures get this procedure as their parent. */
	public void setInternalProcedureInfos(IProcedureInfo[] infos)
	{
		internalProcedureInfos = infos;
		// infos must not be null; each internal procedure is re-parented to this one.
		for (IProcedureInfo info : infos)
			if (info instanceof CodeContainerInfo)
				((CodeContainerInfo) info).setParentCodeElementInfo(this);
	}

	public void setInternal(boolean internal)
	{
		this.internal = internal;
	}

	/**
	 * A copy of this procedure placed in the given folder of a library (its members are shared).
	 */
	public ProcedureInfo clone(String relativePath)
	{
		try
		{
			// super.clone is shallow: the arrays and members are shared, and only the relative
			// path, and with it getFullName and the library key, differs.
			ProcedureInfo copy = (ProcedureInfo) super.clone();
			copy.setRelativePath(relativePath);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// Not expected, since the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IParameterInfo[] getParameters()
	{
		return parameterInfos;
	}

	@Override
	public IFunctionInfo[] getFunctions()
	{
		return functionInfos;
	}

	@Override
	public IProcedureInfo[] getInternalProcedures()
	{
		return internalProcedureInfos;
	}

	@Override
	public boolean isInternal()
	{
		return internal;
	}

	@Override
	public boolean isProcedure()
	{
		return true;
	}

	/**
	 * An internal procedure's name; for a file, its path relative to its library with the
	 * extension ("sub/orders.p").
	 */
	@Override
	public String getFullName()
	{
		String path = getFullPath();
		// Internal and path-less procedures go by their plain name.
		if (internal || path == null)
			return getName();
		String fileName = new Path(path).lastSegment();
		// The top folder gives "orders.p", folder "sub" gives "sub/orders.p"; the relative path
		// must not be null here.
		return getRelativePath().length() == 0 ? fileName : getRelativePath() + "/" + fileName;
	}

	@Override
	public IMemberInfo[] getAllMembers()
	{
		List<IMemberInfo> members = new ArrayList<IMemberInfo>();
		Collections.addAll(members, super.getAllMembers());
		Collections.addAll(members, getFunctions());
		// Functions follow the inherited members. With a zero-length template an empty result
		// returns EMPTY_MEMBERINFOS itself, and any other result gets a new array.
		return members.toArray(CodeInfoUtil.EMPTY_MEMBERINFOS);
	}

	@Override
	public int getType()
	{
		// Constant kind code for procedures.
		return 5;
	}
}
