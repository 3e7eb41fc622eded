package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.DatabaseConnectionReference;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of a database connection table: the connection's name, physical name, logical name,
 * host and service.
 */
public class DBConnectionProjectLabelProvider extends LabelProvider implements ITableLabelProvider
{
	/** The column headers, in column order. */
	public static final String[] COLUMNS = { "Connection", "Physical name", "Logical name", "Host", "Service" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}

	public String getColumnText(Object element, int columnIndex)
	{
		// A reference is shown through its profile. Any other element, or a reference without a
		// profile, gives empty cells.
		DatabaseConnectionProfile profile = element instanceof DatabaseConnectionReference
				? ((DatabaseConnectionReference)element).getConnectionProfile()
				: element instanceof DatabaseConnectionProfile ? (DatabaseConnectionProfile)element : null;
		if (profile == null)
		{
			return ""; //$NON-NLS-1$
		}
		String text;
		// Indexes follow COLUMNS order; an index past 4 or a null field shows as empty text.
		switch (columnIndex)
		{
			case 0:
				text = profile.getName();
				break;
			case 1:
				text = profile.getPhysicalName();
				break;
			case 2:
				text = profile.getLogicalName();
				break;
			case 3:
				text = profile.getHost();
				break;
			case 4:
				text = profile.getService();
				break;
			default:
				text = null;
		}
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
