package com.daltelin.pdt.project.connection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Shows the connection references of a {@link DBConnectionProjectModel}.
 */
public class DBConnectionProjectContentProvider implements IStructuredContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		// Any other input, null included, shows an empty list.
		return inputElement instanceof DBConnectionProjectModel ? ((DBConnectionProjectModel)inputElement).getElements() : new Object[0];
	}
}
