package com.daltelin.pdt.project.sharedavm;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.pdt.project.AbstractPropathHandler;
import com.daltelin.pdt.project.IOpenEdgeProjectConfiguration;
import com.daltelin.pdt.project.OEProjectPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * The PROPATH of the shared AVM, kept in the <code>sharedavm.propath</code> file of the plug-in
 * state location.
 */
public class SharedAVMPropath extends AbstractPropathHandler
{
	private final SharedAVM owner;

	/**
	 * Package-private: only SharedAVM builds it.
	 */
	SharedAVMPropath(SharedAVM owner)
	{
		this.owner = owner;
	}

	@Override
	protected IOpenEdgeProjectConfiguration getAVMOwnerConfiguration()
	{
		return owner.getAVMOwnerConfiguration();
	}

	@Override
	protected IAVMRuntimeConfiguration getAVMRuntimeConfiguration()
	{
		return owner.getAVMOwnerConfiguration();
	}

	@Override
	protected IContainer getContainer()
	{
		// The PROPATH belongs to no project or container, so these return null.
		return null;
	}

	@Override
	protected IProject getProject()
	{
		return null;
	}

	@Override
	protected IAVMOwner getSource()
	{
		return owner;
	}

	@Override
	protected IFile getPropathFile()
	{
		// The PROPATH file lies outside the workspace, so there is no IFile. Handlers must use
		// getPropathFilePath instead.
		return null;
	}

	@Override
	protected IPath getPropathFilePath()
	{
		// The file lives in the plug-in state location, beside the "sharedavm" scratch folder.
		return OEProjectPlugin.getDefault().getStateLocation().append("sharedavm.propath"); //$NON-NLS-1$
	}
}
