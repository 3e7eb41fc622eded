/*
 * Stand-in for WST componentcore's IVirtualFolder (not on Maven Central): a deploy folder made of
 * links to project folders.
 */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IVirtualFolder {

	/** The project folders linked into this folder. */
	IContainer[] getUnderlyingFolders();

	/** Links the project folder at <code>projectPath</code> into this folder. */
	void createLink(IPath projectPath, int updateFlags, IProgressMonitor monitor) throws CoreException;

	void removeLink(IPath projectPath, int updateFlags, IProgressMonitor monitor) throws CoreException;
}
