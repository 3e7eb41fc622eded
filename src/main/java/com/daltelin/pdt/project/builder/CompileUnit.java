package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * One compile of a source: its build target, the kind of compile (bits: 1 compile, 2 save
 * r-code, 32 syntax check only, 64 regardless of r-code timestamps), an optional temporary copy
 * compiled in place of the file, and whether it built without error.
 */
public class CompileUnit
{
	private final ResourceBuildTarget buildTarget;
	private final BuildState buildState;
	/**
	 * Starts at 0, with no bits set, until setCompileType. Example: 1|2 = 3 compiles and saves;
	 * 1|32 = 33 only checks syntax.
	 */
	private int compileType;
	private IPath tempFileName;
	/**
	 * False until a compile sets it.
	 */
	private boolean buildOK;

	public CompileUnit(ResourceBuildTarget buildTarget, BuildState buildState)
	{
		this.buildTarget = buildTarget;
		this.buildState = buildState;
	}

	/**
	 * A compile outside any build: no build state, so no failure counting.
	 */
	public CompileUnit(IFile file)
	{
		this(new ResourceBuildTarget(file), null);
	}

	public ResourceBuildTarget getBuildTarget()
	{
		return buildTarget;
	}

	/** @return the build the unit belongs to, <code>null</code> for a single compile */
	public BuildState getBuildState()
	{
		return buildState;
	}

	public IFile getFile()
	{
		return buildTarget.getFile();
	}

	public IOpenEdgeProject getOpenEdgeProject()
	{
		return buildTarget.getOpenEdgeProject();
	}

	public int getCompileType()
	{
		return compileType;
	}

	public void setCompileType(int compileType)
	{
		this.compileType = compileType;
	}

	public IPath getTempFileName()
	{
		return tempFileName;
	}

	public void setTempFileName(IPath tempFileName)
	{
		this.tempFileName = tempFileName;
	}

	public boolean isBuildOK()
	{
		return buildOK;
	}

	public void setBuildOK(boolean buildOK)
	{
		this.buildOK = buildOK;
	}
}
