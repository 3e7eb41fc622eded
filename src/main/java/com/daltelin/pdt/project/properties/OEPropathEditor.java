package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathIncludeToolingEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A generic Eclipse based propath editor.
 */
public class OEPropathEditor
{

	/**
	 * Shared AVM propath type.
	 */
	public static final int SHARED_AVM_PROPATH = 0;

	/**
	 * Project propath type. Source entries of this type cannot be edited.
	 */
	public static final int PROJECT_PROPATH = 1;

	/**
	 * The default type
	 */
	public static final int DEFAULT = 0;

	/**
	 * Flag indicating libraries can be added
	 */
	public static final int SHOW_LIB_BUTTONS = 8;

	/**
	 * Flag indicating directories can be added
	 */
	public static final int SHOW_DIR_BUTTONS = 16;

	/**
	 * Flag indicating propath local paths can be added.
	 */
	public static final int SHOW_ADD_PATHS = 32;

	/**
	 * Flag indicating projects can be added to the propath.
	 */
	public static final int SHOW_ADD_PROJECT = 64;

	/**
	 * Flag used to set all options in the propath editor
	 */
	public static final int SHOW_ALL = SHOW_LIB_BUTTONS
			| SHOW_DIR_BUTTONS
			| SHOW_ADD_PATHS
			| SHOW_ADD_PROJECT;

	/**
	 * The buttons container.
	 */
	protected Composite m_buttons;
	private ProjectPropathTreeViewer treeViewer;
	private Button moveUp;
	private Button moveDown;
	private Button remove;
	private Button editEntry;
	private Button addLibrary;
	private Button addExternalLibrary;
	private Button addDirectory;
	private Button addExternalDirectory;
	private Button addStandardPath;
	private Button addProject;
	private PropathContainer propathContainer;
	private boolean showLibButtons = true;
	private boolean showDirButtons = true;
	private boolean showAddStandardPaths = true;
	private boolean showAddProject = true;
	private int type = DEFAULT;

	/**
	 * Creates the propath editor with the given style flags.
	 * 
	 * @param parent
	 *            The root container for all GUI controls.
	 * @param propathContainer
	 *            The class responsible for reading and persisting the propath configuration.
	 * @param styles
	 *            Style flags indicating which portions of the propath editor to show.
	 */
	public OEPropathEditor(final Composite parent, final PropathContainer propathContainer,
			final int styles)
	{
		this.propathContainer = propathContainer;

		// DEFAULT and SHOW_ALL both leave every button group visible; any other value shows only
		// the groups whose flag bits are set, so a value of 8 shows the library buttons alone.
		// DEFAULT shares the value 0 with SHARED_AVM_PROPATH, and a style of 0 means "show all",
		// not "show none".
		if (styles != DEFAULT && styles != SHOW_ALL)
		{
			showLibButtons = (styles & SHOW_LIB_BUTTONS) != 0;
			showDirButtons = (styles & SHOW_DIR_BUTTONS) != 0;
			showAddStandardPaths = (styles & SHOW_ADD_PATHS) != 0;
			showAddProject = (styles & SHOW_ADD_PROJECT) != 0;
		}

		createControls(parent);
		// Called with null so the selection-dependent buttons start disabled before anything is
		// selected.
		updateButtons(null);
	}

	/**
	 * Gets the root SWT control for the propath editor.
	 * 
	 * @return The root SWT control for the propath editor.
	 */
	public Control getControl()
	{
		// The tree control is what getShell is taken from in validateEdit, so it must exist before
		// any button action runs.
		return treeViewer.getControl();
	}

	/**
	 * Gets the input for the propath editor.
	 * 
	 * @return The input for the propath editor. This will be null if the input has not been set.
	 */
	public Object getInput()
	{
		return treeViewer.getInput();
	}

	/**
	 * Refreshes the propath tree.
	 */
	public void refresh()
	{
		treeViewer.refresh();
	}

	/**
	 * Sets the input for the propath editor.
	 * 
	 * @param input
	 *            The input for the propath editor.
	 */
	public void setInput(final Object input)
	{
		treeViewer.setInput(input);
	}

	/**
	 * Sets the selection in the propath tree.
	 * 
	 * @param selection
	 *            The tree selection.
	 */
	public void setSelection(final ISelection selection)
	{
		treeViewer.setSelection(selection);
	}

	/**
	 * Creates all GUI elements for the propath tree and the button bar.
	 * 
	 * @param parent
	 *            The parent SWT composite used to create all child widgets.
	 */
	protected void createControls(final Composite parent)
	{
		// The tree must be built before the buttons because the selection listener and
		// validateEdit both use treeViewer.
		createTreeComposite(parent);
		createButtonComposite(parent);
	}

	private void createTreeComposite(final Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NULL);

		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		treeViewer = new ProjectPropathTreeViewer(comp, propathContainer);
		treeViewer.setLabelProvider(new PropathEntryLabelProvider());
		treeViewer.setContentProvider(new PropathContentProvider());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(final SelectionChangedEvent event)
			{
				// Only the first selected element drives the button state; with a multi-selection
				// the others are ignored.
				updateButtons(((IStructuredSelection)event.getSelection()).getFirstElement());
			}

		});
		treeViewer.addFilter(new ViewerFilter()
		{

			@Override
			public boolean select(final Viewer viewer, final Object parentElement,
					final Object element)
			{
				if (element instanceof PropathEntry)
				{
					PropathEntry entry = (PropathEntry)element;
					// Entries of kind "var" are never shown in this editor, so they can never be
					// selected, moved or edited here.
					if ("var".equals(entry.getKind()))
					{
						return false;
					}

				}
				return true;
			}
		});
	}

	private void createButtonComposite(final Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NULL);

		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// Exposed so subclasses can add their own buttons to the same column.
		m_buttons = comp;

		moveUp = new Button(comp, SWT.PUSH);
		moveUp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moveUp.setText(Messages.getString("OEPropathEditor.MoveUpButtonLabel"));
		moveUp.addSelectionListener(new SelectionAdapter()
		{

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
			 * )
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				doMoveUp();
			}
		});

		moveDown = new Button(comp, SWT.PUSH);
		moveDown.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moveDown.setText(Messages.getString("OEPropathEditor.MoveDownButtonLabel"));
		moveDown.addSelectionListener(new SelectionAdapter()
		{
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
			 * )
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				moveDown();
			}
		});

		remove = new Button(comp, SWT.PUSH);
		remove.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		remove.setText(Messages.getString("OEPropathEditor.RemoveButtonLabel"));
		remove.addSelectionListener(new SelectionAdapter()
		{
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
			 * )
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				doRemove();
			}
		});

		editEntry = new Button(comp, SWT.PUSH);
		editEntry.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		editEntry.setText(Messages.getString("OEPropathEditor.EditButtonLabel"));
		editEntry.addSelectionListener(new SelectionAdapter()
		{
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
			 * )
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				doEditEntry();
			}
		});

		// The four optional buttons stay null when their group is hidden; only the buttons created
		// here are used in updateButtons.
		if (showLibButtons)
		{
			addLibrary = new Button(comp, SWT.PUSH);
			addLibrary.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addLibrary.setText(Messages.getString("OEPropathEditor.AddProcedureLibraryButtonLabel"));
			addLibrary.addSelectionListener(new SelectionAdapter()
			{
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
				 * )
				 */
				public void widgetSelected(final SelectionEvent e)
				{
					addLibrary();
				}
			});

			addExternalLibrary = new Button(comp, SWT.PUSH);
			addExternalLibrary.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addExternalLibrary.setText(Messages.getString("OEPropathEditor.AddExternalLibraryButtonLabel"));
			addExternalLibrary.addSelectionListener(new SelectionAdapter()
			{
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
				 * )
				 */
				public void widgetSelected(final SelectionEvent e)
				{
					doAddExternalLibrary();
				}
			});
		}

		if (showDirButtons)
		{
			addDirectory = new Button(comp, SWT.PUSH);
			addDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addDirectory.setText(Messages.getString("OEPropathEditor.AddDirectoryButtonLabel"));
			addDirectory.addSelectionListener(new SelectionAdapter()
			{
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
				 * )
				 */
				public void widgetSelected(final SelectionEvent e)
				{
					addDirectory();
				}
			});

			addExternalDirectory = new Button(comp, SWT.PUSH);
			addExternalDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addExternalDirectory.setText(Messages.getString("OEPropathEditor.AddExternalDirectoryButtonLabel"));
			addExternalDirectory.addSelectionListener(new SelectionAdapter()
			{
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
				 * )
				 */
				public void widgetSelected(final SelectionEvent e)
				{
					doAddExternalDirectory();
				}
			});

		}

		if (showAddStandardPaths)
		{
			addStandardPath = new Button(comp, SWT.PUSH);
			addStandardPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addStandardPath.setText(Messages.getString("OEPropathEditor.AddStandardPathsButtonLabel"));
			addStandardPath.addSelectionListener(new SelectionAdapter()
			{
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
				 * )
				 */
				public void widgetSelected(final SelectionEvent e)
				{
					addStandardPath();
				}
			});
		}

		if (showAddProject)
		{
			addProject = new Button(comp, SWT.PUSH);
			addProject.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			addProject.setText(Messages.getString("OEPropathEditor.AddProjectButtonLabel"));
			addProject.addSelectionListener(new SelectionAdapter()
			{
				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent
				 * )
				 */
				public void widgetSelected(final SelectionEvent e)
				{
					doAddProject();
				}
			});
		}

	}

	/**
	 * Moves the selected propath entry one position upward in the propath. <BR>
	 * <BR>
	 */
	protected void doMoveUp()
	{
		// Every edit action first asks the propath container whether editing is allowed, using the
		// tree's shell as dialog parent; on a non-OK status the action is dropped without further
		// notice.
		if (validateEdit().isOK())
		{
			treeViewer.moveUp();
		}
	}

	/**
	 * Moves the selected propath entry one position downward in the propath. <BR>
	 */
	protected void moveDown()
	{
		if (validateEdit().isOK())
		{
			treeViewer.moveDown();
		}
	}

	/**
	 * Removes the selected propath entry from the propath. <BR>
	 * <BR>
	 */
	protected void doRemove()
	{
		if (validateEdit().isOK())
		{
			treeViewer.removeEntry();
		}
	}

	/**
	 * Lets the user edit the selected entry.
	 */
	protected void doEditEntry()
	{
		if (validateEdit().isOK())
		{
			treeViewer.editEntry();
		}
	}

	/**
	 * Adds a procedure library from the workspace to the propath.
	 */
	protected void addLibrary()
	{
		if (validateEdit().isOK())
		{
			treeViewer.addWorkspaceLibrary();
		}
	}

	/**
	 * Adds an external procedure library to the propath.
	 */
	protected void doAddExternalLibrary()
	{
		if (validateEdit().isOK())
		{
			treeViewer.addExternalPL();
		}
	}

	/**
	 * Adds a workspace directory to the propath.
	 */
	protected void addDirectory()
	{
		if (validateEdit().isOK())
		{
			treeViewer.addWorkspaceDirectory();
		}
	}

	/**
	 * Adds an external directory to the propath.
	 */
	protected void doAddExternalDirectory()
	{
		if (validateEdit().isOK())
		{
			treeViewer.addExternalDir();
		}
	}

	/**
	 * Adds a container of standard paths to the propath.
	 */
	protected void addStandardPath()
	{
		if (validateEdit().isOK())
		{
			treeViewer.addContainer();
		}
	}

	/**
	 * Adds a project to the propath.
	 */
	protected void doAddProject()
	{
		if (validateEdit().isOK())
		{
			treeViewer.addProject();
		}
	}

	/**
	 * Disables/enables the buttons based on the selected propath entry.
	 * 
	 * @param selection
	 *            The selected propath element.
	 */
	public void updateButtons(final Object selection)
	{
		if (selection instanceof PropathEntry)
		{
			PropathEntry entry = (PropathEntry)selection;

			// Non-modifiable entries can never be moved or removed, whatever their position.
			if (entry.isModifiable())
			{
				// The input is assumed to be a List of entries here; an input of another type
				// causes a ClassCastException on selection.
				List propathEntries = (List)treeViewer.getInput();
				// indexOf returns -1 for an entry that is not top-level, such as a container
				// child, which disables both move buttons.
				int pos = propathEntries.indexOf(entry);

				// The first entry cannot move up; for 3 entries, position 0 has only Move Down
				// enabled and position 2 has only Move Up enabled.
				if (pos > 0)
				{
					moveUp.setEnabled(entry.isModifiable());
				}
				else
				{
					moveUp.setEnabled(false);
				}

				// The last entry cannot move down; a single-entry list leaves both move buttons
				// disabled.
				if (pos > -1 && pos < propathEntries.size() - 1)
				{
					moveDown.setEnabled(entry.isModifiable());
				}
				else
				{
					moveDown.setEnabled(false);
				}

				remove.setEnabled(entry.isModifiable());
			}
			else
			{
				moveUp.setEnabled(false);
				moveDown.setEnabled(false);
				remove.setEnabled(false);
			}

			// Children of a container are never editable on their own, regardless of kind.
			if (entry.isContainerChild())
			{
				editEntry.setEnabled(false);
			}
			else
			{
				String kind = entry.getKind();

				if ("src".equals(kind))
				{
					// Source entries become read-only once setType(PROJECT_PROPATH) has been
					// called; the type must be set before the selection changes to take effect.
					editEntry.setEnabled(type != PROJECT_PROPATH);
				}
				else if ("dir".equals(kind) || "lib".equals(kind)
						|| "proj".equals(kind) || "file".equals(kind)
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
		else if (selection instanceof PropathEnvironmentEntry)
		{
			editEntry.setEnabled(true);
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(false);
		}
		else if (selection instanceof PropathPlatformEntry)
		{
			editEntry.setEnabled(true);
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(false);
		}
		else if (selection instanceof PropathBuildEntry)
		{
			editEntry.setEnabled(true);
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(true);
		}
		else if (selection instanceof PropathIncludeToolingEntry)
		{
			editEntry.setEnabled(true);
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(false);
		}
		else
		{
			moveUp.setEnabled(false);
			moveDown.setEnabled(false);
			remove.setEnabled(false);
			editEntry.setEnabled(false);
		}
	}

	/**
	 * Updates the given element in the propath tree.
	 * 
	 * @param element
	 *            The element to update.
	 * @param properties
	 *            The changed properties.
	 * @see ProjectPropathTreeViewer#update(Object, String[])
	 */
	public void update(final Object element, final String[] properties)
	{
		treeViewer.update(element, properties);
	}

	/**
	 * Refreshes the given element in the propath tree.
	 * 
	 * @param element
	 *            The element to refresh.
	 * @param updateLabels
	 *            If true, also updates the labels of the given element.
	 * @see ProjectPropathTreeViewer#refresh(Object, boolean)
	 */
	public void refresh(final Object element, final boolean updateLabels)
	{
		treeViewer.refresh(element, updateLabels);
	}

	/**
	 * Sets the propath type.
	 * 
	 * @param type
	 *            The propath type
	 */
	public void setType(final int type)
	{
		// Changing the type does not refresh the buttons; the new type applies from the next
		// selection change.
		this.type = type;
	}

	/**
	 * Determines whether the propaths can be edited, using the shell of the tree control.
	 * 
	 * @return The status returned by the propath container.
	 */
	protected IStatus validateEdit()
	{
		return propathContainer.validateEdit(getControl().getShell());
	}

	/**
	 * Returns the propath tree viewer.
	 * 
	 * @return The propath tree viewer.
	 * 
	 */
	public ProjectPropathTreeViewer getTreeViewer()
	{
		return treeViewer;
	}
}
