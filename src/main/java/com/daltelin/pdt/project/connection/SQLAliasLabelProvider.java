package com.daltelin.pdt.project.connection;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the aliases of an {@link SQLAliasModel} by name.
 */
public class SQLAliasLabelProvider extends LabelProvider
{
	/**
	 * The model is not kept; each label comes from its element.
	 */
	public SQLAliasLabelProvider(SQLAliasModel model)
	{
	}

	@Override
	public String getText(Object element)
	{
		// Other elements get the default label.
		return element instanceof SQLAliasProfile ? ((SQLAliasProfile)element).getName() : super.getText(element);
	}
}
