package com.daltelin.pdt.project;

/**
 * Told before an ABL project is closed or deleted in the workspace.
 */
public interface IOpenEdgeProjectChangeListener
{
	/**
	 * Called before the close, while the project can still be read.
	 */
	public void projectClosed(IOpenEdgeProject project);

	public void projectDeleted(IOpenEdgeProject project);
}
