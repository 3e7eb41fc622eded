package com.daltelin.pdt.project.properties;

import java.util.ArrayList;
import java.util.List;

import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathIncludeToolingEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;
import com.daltelin.pdt.project.StandardPathProvider;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.dialogs.ResourceSelectionDialog;

/**
 * The tree of a PROPATH editor. Its input is the list of PROPATH entries, which the editing
 * operations change in place; each operation reselects what it changed.
 */
public class ProjectPropathTreeViewer extends TreeViewer
{
	private final PropathContainer propathContainer;

	public ProjectPropathTreeViewer(Composite parent, PropathContainer propathContainer)
	{
		// Single selection, so every operation acts on one element.
		super(parent, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		this.propathContainer = propathContainer;
		getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * @return the owner of the PROPATH shown
	 */
	public PropathContainer getPropathContainer()
	{
		return propathContainer;
	}

	@SuppressWarnings("unchecked")
	private List<Object> entries()
	{
		// Input that is not a List yields a fresh list the tree does not show. Only add makes it
		// the input; other edits change nothing shown.
		return getInput() instanceof List ? (List<Object>)getInput() : new ArrayList<Object>();
	}

	private Object selected()
	{
		// Null when nothing is selected.
		return ((IStructuredSelection)getSelection()).getFirstElement();
	}

	private void changed(Object select)
	{
		// Refresh first so the changed element is in the tree before it is selected and revealed.
		refresh();
		if (select != null)
		{
			setSelection(new StructuredSelection(select), true);
		}
	}

	public void moveUp()
	{
		move(-1);
	}

	public void moveDown()
	{
		move(1);
	}

	/**
	 * delta is -1 (up) or 1 (down); e.g. [A, B, C] with B moved down becomes [A, C, B]. The first
	 * entry cannot move up or the last down, and a child node is not in the list, so it never
	 * moves.
	 */
	private void move(int delta)
	{
		List<Object> entries = entries();
		Object entry = selected();
		int pos = entries.indexOf(entry);
		if (pos < 0 || pos + delta < 0 || pos + delta >= entries.size())
		{
			return;
		}
		entries.remove(pos);
		entries.add(pos + delta, entry);
		changed(entry);
	}

	/**
	 * Removes the selected entry; a selected r-code folder is removed from its source entry.
	 */
	public void removeEntry()
	{
		Object element = selected();
		// An r-code folder is a child of a source entry, not a list item, so its parent's build
		// setting is cleared instead.
		if (element instanceof PropathBuildEntry)
		{
			PropathEntry parent = parentOfSelection();
			if (parent != null)
			{
				parent.setBuild(null);
				changed(parent);
			}
			return;
		}
		// Environment and platform nodes are not list items either, so removing them changes
		// nothing.
		if (entries().remove(element))
		{
			changed(null);
		}
	}

	/**
	 * Returns the segment just above the selection in its first tree path, e.g. the source entry
	 * above its r-code folder. A top-level selection has no parent and gives null.
	 */
	private PropathEntry parentOfSelection()
	{
		if (getSelection() instanceof ITreeSelection)
		{
			TreePath[] paths = ((ITreeSelection)getSelection()).getPaths();
			if (paths.length > 0 && paths[0].getSegmentCount() > 1
					&& paths[0].getSegment(paths[0].getSegmentCount() - 2) instanceof PropathEntry)
			{
				return (PropathEntry)paths[0].getSegment(paths[0].getSegmentCount() - 2);
			}
		}
		return null;
	}

	/**
	 * Edits the selected entry's path, or the selected setting of its parent entry.
	 */
	public void editEntry()
	{
		Object element = selected();
		if (element instanceof PropathEntry)
		{
			PropathEntry entry = (PropathEntry)element;
			String path = ask("Edit PROPATH entry", "Path:", entry.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
			if (path != null)
			{
				entry.setPath(path);
				changed(entry);
			}
			return;
		}
		PropathEntry parent = parentOfSelection();
		if (parent == null)
		{
			return;
		}
		// Child settings are replaced by new objects on the parent, not changed in place.
		if (element instanceof PropathEnvironmentEntry)
		{
			String value = ask("Edit environment", "Environment:", ((PropathEnvironmentEntry)element).getEnvironment()); //$NON-NLS-1$ //$NON-NLS-2$
			if (value != null)
			{
				parent.setEnvironment(new PropathEnvironmentEntry(value));
			}
		}
		else if (element instanceof PropathPlatformEntry)
		{
			String value = ask("Edit platform", "Platform:", ((PropathPlatformEntry)element).getPlatform()); //$NON-NLS-1$ //$NON-NLS-2$
			if (value != null)
			{
				parent.setPlatformEntry(new PropathPlatformEntry(value));
			}
		}
		else if (element instanceof PropathBuildEntry)
		{
			String value = ask("Edit r-code folder", "R-code folder:", ((PropathBuildEntry)element).getPath()); //$NON-NLS-1$ //$NON-NLS-2$
			if (value != null)
			{
				parent.setBuild(new PropathBuildEntry(value));
			}
		}
		else if (element instanceof PropathIncludeToolingEntry)
		{
			// No dialog: editing this node flips its include-tooling value.
			parent.setIncludeToolingEntry(new PropathIncludeToolingEntry(!((PropathIncludeToolingEntry)element).isIncludeTooling()));
		}
		// Refreshes even when a dialog was cancelled.
		changed(parent);
	}

	private String ask(String title, String label, String initial)
	{
		InputDialog dialog = new InputDialog(getControl().getShell(), title, label, initial == null ? "" : initial, null); //$NON-NLS-1$
		// Returns the trimmed text, or null on cancel or blank input, so callers never store an
		// empty value.
		return dialog.open() == Window.OK && dialog.getValue().trim().length() > 0 ? dialog.getValue().trim() : null;
	}

	private void add(String kind, String path)
	{
		PropathEntry entry = new PropathEntry(kind);
		entry.setPath(path);
		List<Object> entries = entries();
		// An entry equal to one already present is not added again.
		if (!entries.contains(entry))
		{
			entries.add(entry);
		}
		// When the input was not a list, the fresh list from entries() becomes the input so the
		// addition is kept.
		if (getInput() != entries)
		{
			setInput(entries);
		}
		changed(entry);
	}

	/** Adds procedure libraries chosen from the workspace. */
	public void addWorkspaceLibrary()
	{
		ResourceSelectionDialog dialog = new ResourceSelectionDialog(getControl().getShell(),
				ResourcesPlugin.getWorkspace().getRoot(), "Select procedure libraries (.pl)"); //$NON-NLS-1$
		if (dialog.open() == Window.OK)
		{
			for (Object result : dialog.getResult())
			{
				// Only files with a .pl extension, in any case, are added; folders and other files
				// are ignored. Paths are full workspace paths, e.g. "/proj/lib/x.pl".
				if (result instanceof org.eclipse.core.resources.IFile && "pl".equalsIgnoreCase(((org.eclipse.core.resources.IFile)result).getFileExtension())) //$NON-NLS-1$
				{
					add("lib", ((org.eclipse.core.resources.IFile)result).getFullPath().toString()); //$NON-NLS-1$
				}
			}
		}
	}

	/** Adds a procedure library from the file system. */
	public void addExternalPL()
	{
		FileDialog dialog = new FileDialog(getControl().getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.pl" }); //$NON-NLS-1$
		String file = dialog.open();
		if (file != null)
		{
			add("lib", file); //$NON-NLS-1$
		}
	}

	/** Adds a workspace folder. */
	public void addWorkspaceDirectory()
	{
		IPath path = chooseContainer();
		if (path != null)
		{
			add("dir", path.toString()); //$NON-NLS-1$
		}
	}

	private IPath chooseContainer()
	{
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(getControl().getShell(),
				ResourcesPlugin.getWorkspace().getRoot(), false, "Select a folder"); //$NON-NLS-1$
		// false means the user cannot type a new folder name. The result holds full workspace
		// paths.
		if (dialog.open() == Window.OK && dialog.getResult().length > 0)
		{
			return (IPath)dialog.getResult()[0];
		}
		return null;
	}

	/** Adds a folder of the file system. */
	public void addExternalDir()
	{
		String dir = new DirectoryDialog(getControl().getShell()).open();
		if (dir != null)
		{
			add("dir", dir); //$NON-NLS-1$
		}
	}

	/** Adds a standard-path container. */
	public void addContainer()
	{
		IPropathContributor[] containers = new StandardPathProvider().getContainers();
		ListSelectionDialog dialog = new ListSelectionDialog(getControl().getShell(), containers,
				ArrayContentProvider.getInstance(), new LabelProvider()
				{
					@Override
					public String getText(Object element)
					{
						return ((IPropathContributor)element).getId();
					}
				}, "Select standard paths"); //$NON-NLS-1$
		if (dialog.open() == Window.OK)
		{
			for (Object result : dialog.getResult())
			{
				add("con", ((IPropathContributor)result).getId()); //$NON-NLS-1$
			}
		}
	}

	/** Adds other workspace projects. */
	public void addProject()
	{
		// Every workspace project is offered, closed ones and this one included.
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		ListSelectionDialog dialog = new ListSelectionDialog(getControl().getShell(), projects,
				ArrayContentProvider.getInstance(), new LabelProvider()
				{
					@Override
					public String getText(Object element)
					{
						return ((IProject)element).getName();
					}
				}, "Select projects"); //$NON-NLS-1$
		if (dialog.open() == Window.OK)
		{
			for (Object result : dialog.getResult())
			{
				// A project's full path is "/" followed by its name.
				add("proj", ((IContainer)result).getFullPath().toString()); //$NON-NLS-1$
			}
		}
	}

	/** Adds a source folder, named relative to the project. */
	public void addSourceDirectory()
	{
		String folder = ask("Add source folder", "Source folder (relative to the project):", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (folder != null)
		{
			add("src", folder); //$NON-NLS-1$
		}
	}
}
