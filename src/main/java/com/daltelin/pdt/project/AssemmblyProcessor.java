package com.daltelin.pdt.project;

import org.eclipse.core.runtime.IPath;

/**
 * Reads the assemblies of an <code>assemblies.xml</code> file (<code>assembly</code> elements,
 * full name in <code>name</code>).
 */
public class AssemmblyProcessor extends AbstractProcessor
{
	public AssemmblyProcessor(IPath assemblyFile)
	{
		// Each entry is the name attribute of an assembly element.
		super(assemblyFile, "assembly", "name"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
