package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.connection.DatabaseConnectionReference;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A table of database connection references (one column per
 * {@link DBConnectionProjectLabelProvider#COLUMNS column}) whose row checks mirror each
 * reference's checked state.
 */
public class DatabaseConnectionViewer extends TableViewer
{
	/**
	 * @param showHeader whether the column headers and grid lines are shown
	 */
	public DatabaseConnectionViewer(Composite parent, int style, boolean showHeader)
	{
		super(parent, style);
		// Columns are created in COLUMNS order so their indexes match those of the label
		// provider's getColumnText.
		for (String column : DBConnectionProjectLabelProvider.COLUMNS)
		{
			TableColumn tableColumn = new TableColumn(getTable(), SWT.LEFT);
			tableColumn.setText(column);
		}
		getTable().setHeaderVisible(showHeader);
		getTable().setLinesVisible(showHeader);
		getTable().addListener(SWT.Selection, event ->
		{
			// Only a check-box click copies checks back, and then it copies every row's check, not
			// just the clicked one.
			if (event.detail == SWT.CHECK)
			{
				storeCheckedItems();
			}
		});
	}

	/**
	 * Copies each row's check onto its connection reference.
	 */
	public void storeCheckedItems()
	{
		for (TableItem item : getTable().getItems())
		{
			if (item.getData() instanceof DatabaseConnectionReference)
			{
				((DatabaseConnectionReference)item.getData()).setChecked(item.getChecked());
			}
		}
	}

	/**
	 * Checks each row whose connection reference is checked.
	 */
	public void setCheckedItems()
	{
		// Acts only on rows already created, so call it after the input is set.
		for (TableItem item : getTable().getItems())
		{
			if (item.getData() instanceof DatabaseConnectionReference)
			{
				item.setChecked(((DatabaseConnectionReference)item.getData()).isChecked());
			}
		}
	}
}
