package com.daltelin.pdt.project;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A PROPATH definition that can be edited and saved to its <code>.propath</code> file.
 */
public interface IPropathStorage
{
	public void setPropathEntries(PropathEntry[] entries);

	/**
	 * User variables are var entries, each defining @{name} with its path as the value.
	 */
	public void setUserVariables(PropathEntry[] userVariables);

	public void savePropathFile(IProgressMonitor monitor) throws CoreException;
}
