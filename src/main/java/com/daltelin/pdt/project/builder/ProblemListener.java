package com.daltelin.pdt.project.builder;

import org.eclipse.core.resources.IResource;

/**
 * Told (on the UI thread) which resources' build problems changed.
 */
public interface ProblemListener
{
	/**
	 * Called on the UI thread, so implementations may update widgets directly.
	 */
	public void problemsChanged(IResource[] changes);
}
