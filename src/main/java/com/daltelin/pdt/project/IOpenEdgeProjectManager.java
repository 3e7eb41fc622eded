package com.daltelin.pdt.project;

/**
 * Keeps the ABL model up to date with the workspace and tells listeners of new and removed
 * projects.
 */
public interface IOpenEdgeProjectManager
{
	public IOpenEdgeModel getOpenEdgeModel();

	/**
	 * Listeners are told of projects entering and leaving the model.
	 */
	public void addOpenEdgeProjectListener(IOpenEdgeProjectListener listener);

	public void removeOpenEdgeProjectListener(IOpenEdgeProjectListener listener);
}
