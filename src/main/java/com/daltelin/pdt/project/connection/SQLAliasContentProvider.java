package com.daltelin.pdt.project.connection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Shows the aliases of an {@link SQLAliasModel}.
 */
public class SQLAliasContentProvider implements IStructuredContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		// Any other input shows nothing instead of failing.
		return inputElement instanceof SQLAliasModel ? ((SQLAliasModel)inputElement).getElements() : new Object[0];
	}
}
