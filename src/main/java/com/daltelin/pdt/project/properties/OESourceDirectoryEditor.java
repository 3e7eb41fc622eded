/*
 * Shows a propath tree that hides every PropathEntry whose kind is not "src", with a column of
 * add, remove and edit buttons beside it. Each tree selection change passes the first selected
 * element to updateButtons, which enables or disables the buttons. All three buttons share one
 * listener. It first asks the PropathContainer to validate the edit, then picks the tree viewer's
 * addSourceDirectory, removeEntry or editEntry by which widget fired. Callers supply the propath
 * through setInput and call refresh to redraw the tree.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public class OESourceDirectoryEditor
{
    /**
     * Created lazily by getButtonSelectionListener and shared by all three buttons, which it tells
     * apart by widget identity.
     */
    private SelectionListener buttonSelectionListener;
    private ProjectPropathTreeViewer propathViewer;
    private PropathContainer propathContainer;
    private Button addSource;
    private Button removeSource;
    private Button editEntry;

    /**
     * Constructor.
     * 
     * @param parent
     *            The parent control.
     * @param propathContainer
     *            The propath container.
     */
    public OESourceDirectoryEditor(Composite parent, PropathContainer propathContainer)
    {
    	// Must be assigned before createControls runs, because createTree hands it to the tree
    	// viewer and every button press validates through it.
    	this.propathContainer = propathContainer;
        createControls(parent);
    }

    /**
     * Creates the controls.
     * 
     * @param parent
     *            The parent component.
     */
    private void createControls(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NULL);

        // Two unequal columns, so the tree composite created first sits on the left and the button
        // composite on the right.
        comp.setLayout(new GridLayout(2, false));
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));

        createTree(comp);
        createButtons(comp);
    }

    /**
     * Enables/disables the buttons based on the selected element.
     */
    public void updateButtons(Object selection)
    {
    	// The build and environment branches never touch addSource, so it keeps its previous
    	// state. For example, selecting a src entry and then an environment entry leaves add
    	// enabled, turns remove off and turns edit on.
    	if (selection instanceof PropathEntry)
		{
			PropathEntry entry = (PropathEntry)selection;

			addSource.setEnabled(true);
			removeSource.setEnabled(true);

			// Entries that belong to a container cannot be edited on their own, whatever their
			// kind.
			if (entry.isContainerChild())
			{
				editEntry.setEnabled(false);
			}
			else
			{
				String kind = entry.getKind();
				if ("dir".equals(kind) || "src".equals(kind)
						|| "lib".equals(kind) || "proj".equals(kind)
						|| "file".equals(kind)
						|| "folder".equals(kind))
				{
					editEntry.setEnabled(true);
				}
				else
				{
					editEntry.setEnabled(false);
				}
			}

		}
		else if (selection instanceof PropathBuildEntry)
		{
			removeSource.setEnabled(true);
			editEntry.setEnabled(true);
		}
		else if (selection instanceof PropathEnvironmentEntry)
		{
			removeSource.setEnabled(false);
			editEntry.setEnabled(true);
		}
		else
		{
			// Reached for a null selection or an unrecognized element; only adding stays
			// available.
			addSource.setEnabled(true);
			removeSource.setEnabled(false);
			editEntry.setEnabled(false);
		}
    }

    private void createTree(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NULL);

        // Layout
        GridLayout gridlayout = new GridLayout();
        comp.setLayout(gridlayout);

        // Layout Data
        GridData layoutdata = new GridData(GridData.FILL_BOTH);
        comp.setLayoutData(layoutdata);

        propathViewer = new ProjectPropathTreeViewer(comp, propathContainer);
        propathViewer.setContentProvider(new PropathContentProvider());
        propathViewer.setLabelProvider(new PropathEntryLabelProvider());
        // Only the first element of the selection is used, so with several entries selected the
        // buttons reflect that one alone.
        propathViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(final SelectionChangedEvent event)
			{
				updateButtons(((IStructuredSelection)event.getSelection()).getFirstElement());
			}

		});
        // Only source entries are shown
        propathViewer.addFilter(new ViewerFilter()
		{

			@Override
			public boolean select(final Viewer viewer, final Object parentElement,
					final Object element)
			{
				if (element instanceof PropathEntry)
				{
					PropathEntry entry = (PropathEntry)element;
					// The kind is compared exactly and case-sensitively, so only a kind of exactly
					// "src" stays visible.
					if (!"src".equals(entry.getKind()))
					{
						return false;
					}

				}
				return true;
			}
		});
    }

    private void createButtons(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NULL);

        // Layout
        GridLayout gridlayout = new GridLayout();
        comp.setLayout(gridlayout);

        // Layout Data
        GridData layoutdata = new GridData(GridData.FILL_VERTICAL);
        comp.setLayoutData(layoutdata);

        addSource = new Button(comp, SWT.PUSH);
        addSource.setText(Messages.getString("SourceDirectoryPage.addsourcefolder"));
        addSource.addSelectionListener(getButtonSelectionListener());

        removeSource = new Button(comp, SWT.PUSH);
        removeSource.setText(Messages.getString("SourceDirectoryPage.removeentry"));
        // Remove and edit start disabled because the tree has no selection yet; updateButtons
        // enables them once an entry is picked.
        removeSource.setEnabled(false);
        removeSource.addSelectionListener(getButtonSelectionListener());

        editEntry = new Button(comp, SWT.PUSH);
        editEntry.setText(Messages.getString("SourceDirectoryPage.editentry"));
        editEntry.setEnabled(false);
        editEntry.addSelectionListener(getButtonSelectionListener());

        setButtonLayoutData(addSource);
        setButtonLayoutData(removeSource);
        setButtonLayoutData(editEntry);
    }

    private void setButtonLayoutData(Button button)
    {
        button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    public void setInput(Object input)
    {
        propathViewer.setInput(input);
    }

    protected IStatus validateEdit()
    {
        // Uses the tree's shell so that any prompt the container raises while validating is
        // parented to the editor's window.
        return propathContainer.validateEdit(propathViewer.getTree().getShell());
    }

    private SelectionListener getButtonSelectionListener()
    {
        if (buttonSelectionListener == null)
        {
            buttonSelectionListener = new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    Widget widget = e.widget;
                    // Returns without validating when the event carries no source widget.
                    if (widget == null)
                    {
                        return;
                    }
                    // Validation comes before the dispatch, so a non-OK status from the container
                    // cancels the action for every button alike.
                    if (validateEdit().isOK())
                    {
	                    if (widget.equals(addSource))
	                    {
	                      propathViewer.addSourceDirectory();
	                    }
	                    else if (widget.equals(removeSource))
	                    {
	                      propathViewer.removeEntry();
	                    }
	                    else if (widget.equals(editEntry))
	                    {
	                      propathViewer.editEntry();
	                    }
                	}
                }
            };
        }
        // Returns the same instance on every call, so all three buttons end up registered with one
        // listener.
        return buttonSelectionListener;
    }
    
    /**
     * Refreshes the tree view
     */
    public void refresh() {
    	propathViewer.refresh();
    }
}
