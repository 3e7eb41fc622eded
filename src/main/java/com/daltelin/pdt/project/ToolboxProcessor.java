package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;

/**
 * Reads the assemblies of the visual designer's toolbox file (<code>item</code> elements, full
 * name in <code>assembly</code>).
 */
public class ToolboxProcessor extends AbstractProcessor
{
	public ToolboxProcessor(IPath toolboxFile)
	{
		// Toolbox elements are "item", and the assembly name is in their "assembly" attribute.
		super(toolboxFile, "item", "assembly"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
