package com.daltelin.pdt.project;

/**
 * Told when an ABL project enters or leaves the model.
 */
public interface IOpenEdgeProjectListener
{
	/**
	 * Counterpart of projectDeleted; register through IOpenEdgeProjectManager.
	 */
	public void projectCreated(IOpenEdgeProject project);

	public void projectDeleted(IOpenEdgeProject project);
}
