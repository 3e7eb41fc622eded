package com.daltelin.pdt.project.wizards;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathReader;
import com.daltelin.pdt.project.properties.OEPropathEditor;
import com.daltelin.pdt.project.properties.PropathContainer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The new project's PROPATH. It starts from the default PROPATH with the source and r-code
 * folders chosen on the first page, and keeps one list for a project runtime and one for the
 * shared runtime; the list shown is the one the runtime choice asks for.
 */
public class ProjectPropathWizardPage extends WizardPage implements PropathContainer
{
	/**
	 * Prefix for the project folder in PROPATH paths; it is the same prefix NewProjectCreation
	 * creates folders for.
	 */
	private static final String ROOT = "@{ROOT}"; //$NON-NLS-1$

	private final NewOEProjectCreationData newProjectData;
	private OEPropathEditor editor;
	/**
	 * Both lists stay null until first shown, so they are built after the first page's choices
	 * arrive.
	 */
	private List<PropathEntry> projectPropath;
	private List<PropathEntry> sharedAVMPropath;
	private String sourceDirectory = ""; //$NON-NLS-1$
	private String buildDirectory = ""; //$NON-NLS-1$
	private PropathEntry sourceEntry;
	/**
	 * Tells "set to null", which drops the source entry, apart from "never set", which keeps the
	 * default's entry.
	 */
	private boolean sourceEntrySet;
	private PropathBuildEntry buildEntry;
	private boolean buildEntrySet;

	public ProjectPropathWizardPage(NewOEProjectCreationData newProjectData, String pageName)
	{
		super(pageName);
		this.newProjectData = newProjectData;
		setTitle("PROPATH"); //$NON-NLS-1$
		setDescription("Define the PROPATH of the project."); //$NON-NLS-1$
	}

	public void createControl(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		editor = new OEPropathEditor(comp, this, OEPropathEditor.SHOW_ALL);
		setControl(comp);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible && editor != null)
		{
			// Each list is built the first time it is shown and then kept, so edits survive
			// showing the page again. Switching runtime shows the other list and leaves this one
			// untouched.
			if (newProjectData.useWorkspaceAVM())
			{
				if (sharedAVMPropath == null)
				{
					sharedAVMPropath = getInitialSharedAVMPropath();
				}
				editor.setType(OEPropathEditor.SHARED_AVM_PROPATH);
				editor.setInput(sharedAVMPropath);
			}
			else
			{
				if (projectPropath == null)
				{
					projectPropath = getInitialProjectPropath();
				}
				editor.setType(OEPropathEditor.PROJECT_PROPATH);
				editor.setInput(projectPropath);
			}
		}
		super.setVisible(visible);
	}

	public IStatus validateEdit(Shell shell)
	{
		return Status.OK_STATUS;
	}

	public void setProjectName(String projectName)
	{
		setDescription("Define the PROPATH of project " + projectName + "."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The PROPATH names the project folder as <code>@{ROOT}</code>, so the location changes
	 * nothing here.
	 */
	public void setLocation(IPath location)
	{
	}

	/**
	 * Sets the source and r-code folders chosen on the first page ("" for the project folder); a
	 * PROPATH already shown is changed to match.
	 */
	public void setSourceAndBuildDirectory(String sourceDirectory, String buildDirectory)
	{
		this.sourceDirectory = sourceDirectory == null ? "" : sourceDirectory; //$NON-NLS-1$
		this.buildDirectory = buildDirectory == null ? "" : buildDirectory; //$NON-NLS-1$
		// Both lists are updated, and either may still be null. Only the first source entry
		// changes.
		for (List<PropathEntry> propath : Arrays.asList(projectPropath, sharedAVMPropath))
		{
			if (propath != null && firstSource(propath) >= 0)
			{
				PropathEntry source = propath.get(firstSource(propath));
				source.setPath(rootPath(this.sourceDirectory));
				// An empty r-code folder removes the entry's build folder.
				source.setBuild(this.buildDirectory.length() > 0 ? new PropathBuildEntry(rootPath(this.buildDirectory)) : null);
				refresh();
			}
		}
	}

	private static String rootPath(String folder)
	{
		// "" gives "@{ROOT}", and "src" gives "@{ROOT}/src".
		return folder.length() == 0 ? ROOT : ROOT + '/' + folder;
	}

	/**
	 * Makes <code>entry</code> the project PROPATH's source entry, in place of its first source
	 * entry (none when null).
	 */
	public void setPropathSourceEntry(PropathEntry entry)
	{
		sourceEntry = entry;
		sourceEntrySet = true;
		if (projectPropath != null)
		{
			int index = firstSource(projectPropath);
			if (index >= 0)
			{
				// The new entry takes the old entry's position, or goes first when there was none.
				// The contains check keeps an entry already elsewhere in the list from appearing
				// twice.
				projectPropath.remove(index);
			}
			if (entry != null && !projectPropath.contains(entry))
			{
				projectPropath.add(index >= 0 ? index : 0, entry);
			}
			refresh();
		}
	}

	/**
	 * Sets the r-code folder of the project PROPATH's source entry (none when null).
	 */
	public void setPropathBuildEntry(PropathBuildEntry build)
	{
		buildEntry = build;
		buildEntrySet = true;
		if (projectPropath != null && firstSource(projectPropath) >= 0)
		{
			projectPropath.get(firstSource(projectPropath)).setBuild(build);
			refresh();
		}
	}

	/**
	 * Inserts <code>entry</code> into the project PROPATH shown, if it is not there yet.
	 */
	public void addPropathEntry(PropathEntry entry, int index)
	{
		if (projectPropath != null && !projectPropath.contains(entry))
		{
			// An index past the end appends.
			projectPropath.add(Math.min(index, projectPropath.size()), entry);
			refresh();
		}
	}

	/**
	 * Removes <code>entry</code> from the project PROPATH shown.
	 */
	public void removePropathEntry(PropathEntry entry)
	{
		if (projectPropath != null && projectPropath.remove(entry))
		{
			refresh();
		}
	}

	private void refresh()
	{
		// Before the first showing the editor has no input and nothing to refresh.
		if (editor != null && editor.getInput() != null)
		{
			editor.refresh();
		}
	}

	/**
	 * Returns the index of the first "src" entry, or -1 when there is none.
	 */
	private static int firstSource(List<PropathEntry> propath)
	{
		for (int i = 0; i < propath.size(); i++)
		{
			if ("src".equals(propath.get(i).getKind())) //$NON-NLS-1$
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the project PROPATH as edited, or null when it was never shown
	 */
	public List<PropathEntry> getProjectPropath()
	{
		return projectPropath;
	}

	/**
	 * @return the shared-runtime PROPATH as edited, or null when it was never shown
	 */
	public List<PropathEntry> getSharedAVMPropath()
	{
		return sharedAVMPropath;
	}

	/**
	 * @return the default PROPATH with the chosen source and r-code folders
	 */
	public List<PropathEntry> getInitialProjectPropath()
	{
		List<PropathEntry> propath = readDefaultPropath();
		int index = firstSource(propath);
		if (index >= 0)
		{
			PropathEntry source = propath.get(index);
			// An explicit source entry, even null, wins over the folder from the first page. With
			// null, the default's source entry is dropped and no build folder is set.
			if (sourceEntrySet)
			{
				propath.remove(index);
				if (sourceEntry != null)
				{
					propath.add(index, source = sourceEntry);
				}
			}
			else
			{
				source.setPath(rootPath(sourceDirectory));
			}
			// An explicit r-code entry wins too. Without one, a build folder is set only when one
			// was chosen; otherwise the default's own build entry stays.
			if (buildEntrySet)
			{
				source.setBuild(buildEntry);
			}
			else if (buildDirectory.length() > 0)
			{
				source.setBuild(new PropathBuildEntry(rootPath(buildDirectory)));
			}
		}
		return propath;
	}

	/**
	 * @return the PROPATH a project on the shared runtime starts with: the same as a project's own
	 */
	public List<PropathEntry> getInitialSharedAVMPropath()
	{
		// The default is read afresh on each call, so this list and its entries are separate from
		// the project list's.
		return getInitialProjectPropath();
	}

	private static List<PropathEntry> readDefaultPropath()
	{
		PropathReader reader = new PropathReader();
		try
		{
			// The resource is looked up beside PropathReader. When it is missing, the result is an
			// empty list.
			InputStream in = PropathReader.class.getResourceAsStream("default.propath"); //$NON-NLS-1$
			if (in != null)
			{
				try
				{
					SAXParserFactory.newInstance().newSAXParser().parse(in, reader);
				}
				finally
				{
					in.close();
				}
			}
		}
		catch (Exception e)
		{
			// an unreadable default gives the entries read so far
		}
		// Copied into an ArrayList, because the editing methods add and remove entries and
		// Arrays.asList is fixed-size.
		return new ArrayList<PropathEntry>(Arrays.asList(reader.getEntries()));
	}
}
