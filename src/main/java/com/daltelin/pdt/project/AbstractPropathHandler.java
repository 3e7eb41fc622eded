/*
 * Maintains the PROPATH of a project or shared runtime. It reads entries from a PROPATH file, or
 * from a bundled default, and splits "var" entries off as user variables. The remaining entries
 * are resolved into absolute paths and published as an IPropath. updatePropath is the hub:
 * updatePropathFromFile and both setters call it. It resolves entries through
 * translateEntriesToPaths, drops duplicates, schedules a background marker-validation job,
 * computes path and tooling differences, and notifies listeners of this owner or of each project
 * using the shared runtime. getRealPath and getVirtualPath convert between "@{NAME}" tokens and
 * real locations. Subclasses supply the configuration, container, project, owner and file
 * location.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.sharedavm.SharedAVMPropath;
import com.daltelin.pdt.project.util.OEMessageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractPropathHandler implements IPropathHandler,
		IPropathVariableManager, IPropathStorage
{
	/**
	 * Marker attribute set to true on the markers this class creates (the literal used when
	 * creating markers is the same string), so the validation job deletes only its own markers
	 * among others of the same type.
	 */
	private static final String PROPATH_MARKER = "com.daltelin.pdt.text.propath"; //$NON-NLS-1$

	/**
	 * Starts as the null PROPATH, so callers that run before the first update get an empty PROPATH
	 * rather than null.
	 */
	protected IPropath m_propath = Propath.NULL_PROPATH;
	/**
	 * Entries of kind "var" read from the file; getRealPath applies them as custom "@{name}"
	 * substitutions, in array order.
	 */
	protected PropathEntry[] m_userVariables = new PropathEntry[0];
	/**
	 * Non-variable entries; these are the only entries resolved into the PROPATH.
	 */
	protected PropathEntry[] m_propathEntries = new PropathEntry[0];
	protected List<IPropathChangeListener> m_listeners = new ArrayList<IPropathChangeListener>();
	/**
	 * Version reported by the last provider read; null until a provider has been read.
	 */
	private String version;
	/**
	 * Cloned snapshot of the entries as of the last file load. updatePropath diffs against it to
	 * report tooling additions and removals; while it is empty, no tooling diff is computed.
	 */
	protected PropathEntry[] m_old_propathEntires = new PropathEntry[0];

	protected abstract IOpenEdgeProjectConfiguration getAVMOwnerConfiguration();

	protected abstract IAVMRuntimeConfiguration getAVMRuntimeConfiguration();

	protected abstract IContainer getContainer();

	protected abstract IProject getProject();

	protected abstract IAVMOwner getSource();

	protected abstract IFile getPropathFile();

	protected abstract IPath getPropathFilePath();

	public void updatePropathFromFile()
	{
		IPropathContentProvider propathProvider = getPropathProvider();

		if (propathProvider != null)
		{
			PropathEntry[] entries = propathProvider.getPropathEntries();
			version = propathProvider.getVersion();
			// The provider is disposed as soon as entries and version are read; the split below
			// works only on the returned array.
			propathProvider.dispose();

			List<PropathEntry> entryVariables = new ArrayList<PropathEntry>();
			List<PropathEntry> newEntries = new ArrayList<PropathEntry>();
			for (PropathEntry entry : entries)
			{
				// Exact, case-sensitive match, so a kind written as "VAR" stays among the PROPATH
				// entries.
				if ("var".equals(entry.getKind())) //$NON-NLS-1$
				{
					entryVariables.add(entry);
				}
				else
				{
					newEntries.add(entry);
				}
			}
			m_userVariables = entryVariables
					.toArray(new PropathEntry[entryVariables.size()]);
			m_propathEntries = newEntries.toArray(new PropathEntry[newEntries
					.size()]);
		}

		// Update PROPATH and listeners.
		updatePropath();
		// Update old propath entries with current propath entry value
		m_old_propathEntires = new PropathEntry[m_propathEntries.length];
		// The snapshot is taken after updatePropath, so this update is diffed against the previous
		// load and the next update against this one. Entries are cloned so that later in-place
		// edits leave the snapshot unchanged.
		for(int i=0; i< m_propathEntries.length;i++)
		{
			m_old_propathEntires[i] = m_propathEntries[i].clone();
		}		
	}
	
	public String getVersion()
	{
		return version;
	}

	public void dispose()
	{
		m_listeners.clear();
	}

	/**
	 * The array is stored as given and the PROPATH is rebuilt; the snapshot is not refreshed, so
	 * the tooling diff stays relative to the last file load.
	 */
	public void setPropathEntries(PropathEntry[] propathEntries)
	{
		m_propathEntries = propathEntries;
		updatePropath();
	}

	/**
	 * User variables take part in resolving entries, so a change to them rebuilds the PROPATH.
	 */
	public void setUserVariables(PropathEntry[] userVariables)
	{
		m_userVariables = userVariables;
		updatePropath();
	}

	/**
	 * Save the PROPATH entries and the user variables to the PROPATH file.
	 * 
	 * @param monitor
	 *            the progress monitor
	 */
	public void savePropathFile(IProgressMonitor monitor) throws CoreException
	{
		// Path entries are written first and variables after; updatePropathFromFile splits them
		// again by kind, so a reload restores both arrays with their inner order kept.
		List<PropathEntry> mergedEntries = new ArrayList<PropathEntry>(
				m_userVariables.length + m_propathEntries.length);
		for (int i = 0; i < m_propathEntries.length; i++)
		{
			mergedEntries.add(m_propathEntries[i]);
		}
		for (int i = 0; i < m_userVariables.length; i++)
		{
			mergedEntries.add(m_userVariables[i]);
		}
		PropathEntry[] allEntries = mergedEntries.toArray(new PropathEntry[mergedEntries.size()]);

		PropathWriter writer;
		// A null workspace file means the PROPATH file is addressed only by its filesystem path,
		// so the writer is built from that path.
		if (getPropathFile() == null)
			writer = new PropathWriter(getPropathFilePath());
		else
			writer = new PropathWriter(getPropathFile());

		writer.savePropathDefinition(allEntries, monitor);
	}

	/**
	 * Return a PROPATH content provider, falling back to the default PROPATH
	 * when no PROPATH contents can be read.
	 * 
	 * @return the provider
	 */
	protected IPropathContentProvider getPropathProvider()
	{
		IPropathContentProvider provider = getPropathContents();
		if (provider == null)
		{
			provider = getDefaultPropathContents();
		}

		return provider;
	}

	/**
	 * Returns null when the file does not exist or cannot be opened, which makes
	 * getPropathProvider fall back to the default PROPATH. For a workspace file, old problem
	 * markers are cleared first; a failed read adds an error marker and is logged.
	 */
	protected IPropathContentProvider getPropathContents()
	{
		IFile propathFile = getPropathFile();
		InputStream input = null;
		if (propathFile == null)
		{
			IPath propathFilePath = getPropathFilePath();
			if (propathFilePath.toFile().exists())
			{
				try
				{
					// The stream is handed to the provider and is not closed here.
					input = new FileInputStream(propathFilePath.toFile());
					return new StreamPropathProvider(input);
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}
		else
		{
			if (propathFile.exists())
			{
				// Delete stale problem markers on the PROPATH file.
				try
				{
					// Clears the file's own problem markers (subtypes included, no children)
					// before a fresh read, so an earlier read-failure marker goes away once the
					// file reads again.
					propathFile.deleteMarkers(IMarker.PROBLEM, true,
							IResource.DEPTH_ZERO);
				}
				catch (CoreException e1)
				{
					// ignore failures to delete markers
				}
				try
				{
					input = propathFile.getContents();
					return new StreamPropathProvider(input);
				}
				catch (Exception e)
				{
					try
					{
						// The marker is transient, so it is not persisted across sessions, and it
						// carries the exception message for display.
						IMarker marker = propathFile
								.createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.SEVERITY,
								IMarker.SEVERITY_ERROR);
						marker.setAttribute(IMarker.TRANSIENT, Boolean.TRUE);
						marker.setAttribute(IMarker.PRIORITY,
								IMarker.PRIORITY_HIGH);
						marker.setAttribute(IMarker.MESSAGE, e.getMessage());
					}
					catch (CoreException e1)
					{
						// do nothing
					}
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Working directory used when no runtime configuration exists; the default is null.
	 */
	protected IPath getWorkingDirectory()
	{
		// Do nothing default.
		return null;
	}

	/**
	 * New entries missing from the old list go to additions when tooling is included, otherwise to
	 * removals; old entries missing from the new list also go to removals. Membership uses
	 * PropathEntry.equals. Example: old [A, C], new [A, B] with B including tooling gives
	 * additions [B] and removals [C].
	 */
	public void calculatePropathEntryChanges(List<PropathEntry> oldEntries,
			List<PropathEntry> newEntries, List<PropathEntry> additions,
			List<PropathEntry> removals)
	{
		Iterator<PropathEntry> i;

		// Calculate additions.
		i = newEntries.iterator();
		while (i.hasNext())
		{
			PropathEntry newProEntry = i.next();
			if (!oldEntries.contains(newProEntry))
			{
				if (newProEntry.getIncludeToolingEntry().isIncludeTooling()) // If
																				// Include
																				// Tooling
				{
					additions.add(newProEntry);
				}
				else
				{
					// If Exclude Tooling
					removals.add(newProEntry);
				}
			}
		}

		// Calculate removals.
		i = oldEntries.iterator();
		while (i.hasNext())
		{
			PropathEntry oldPath = i.next();
			if (!newEntries.contains(oldPath))
			{
				removals.add(oldPath);
			}
		}
	}

	/**
	 * Plain two-way difference by IPath.equals, quadratic in list size. Example: old [a, b], new
	 * [b, c] gives removals [a] and additions [c].
	 */
	public void calculatePropathChanges(List<IPath> oldEntries,
			List<IPath> newEntries, List<IPath> additions, List<IPath> removals)
	{
		Iterator<IPath> i = oldEntries.iterator();
		while (i.hasNext())
		{
			IPath oldPath = i.next();
			if (!newEntries.contains(oldPath))
			{
				removals.add(oldPath);
			}
		}
		i = newEntries.iterator();
		while (i.hasNext())
		{
			IPath newPath = i.next();
			if (!oldEntries.contains(newPath))
			{
				additions.add(newPath);
			}
		}
	}

	/**
	 * Update the internal propath from the saved entries. Notify the own
	 * listener and those which rely on the propath shared by this object.
	 * Sequence: <br>
	 * 
	 * <ul>
	 * <li>Save old PROPATH</li>
	 * <li>Resolve entries and remove duplicates</li>
	 * <li>Create the new PROPATH</li>
	 * <li>Validate PROPATH</li>
	 * <li>Notify listeners</li>
	 * </ul>
	 */
	public void updatePropath()
	{
		// Save the old PROPATH.
		IPropath oldPropath = m_propath;
		// Falls back to the null PROPATH so that the diff below always has an old entry array to
		// compare.
		if (oldPropath == null)
		{
			oldPropath = Propath.NULL_PROPATH;
		}

		// Create the new PROPATH from the current entries an variables.
		IPath[] fullPaths = translateEntriesToPaths(m_propathEntries);
		// The first occurrence wins, so the search order of the PROPATH is kept.
		IPath[] noDups = eliminateDuplicates(fullPaths);

		IAVMRuntimeConfiguration runtimeConfiguration = getAVMRuntimeConfiguration();
		// The runtime configuration's working directory is preferred. Without a configuration,
		// translateEntriesToPaths returns no paths, so the PROPATH is empty and uses
		// getWorkingDirectory.
		if (runtimeConfiguration != null)
		{
			m_propath = new Propath(runtimeConfiguration.getWorkingDirectory(),
					noDups);
		}
		else
		{
			m_propath = new Propath(getWorkingDirectory(), noDups);
		}

		// Validation runs in a scheduled job, so markers appear after this method returns.
		validatePropathEntries(m_propath);

		// Get the tooling additions and removals separated out
		List<PropathEntry> additionsPropathEntries = new ArrayList<PropathEntry>();
		List<PropathEntry> removalPropathEntries = new ArrayList<PropathEntry>();
		// Without a snapshot every entry would count as an addition, so no tooling changes are
		// reported until a file load has filled the snapshot.
		if (m_old_propathEntires.length > 0)
		{
			calculatePropathEntryChanges(Arrays.asList(m_old_propathEntires),
					Arrays.asList(m_propathEntries), additionsPropathEntries,
					removalPropathEntries);
		}

		// Calculate the changes in the new PROPATH.
		List<IPath> additions = new ArrayList<IPath>();
		List<IPath> removals = new ArrayList<IPath>();
		// Diffed on resolved and de-duplicated paths, so an entry that only changed its text but
		// resolves to the same path is not reported.
		calculatePropathChanges(Arrays.asList(oldPropath.getPropathEntries()),
				Arrays.asList(m_propath.getPropathEntries()), additions,
				removals);

		IPath[] addedPaths = additions.toArray(new IPath[additions.size()]);
		IPath[] removedPaths = removals.toArray(new IPath[removals.size()]);

		// The owner type decides who is notified: a project notifies its own listeners, a shared
		// runtime notifies every project using it, and any other owner notifies nobody.
		IAVMOwner avmOwner = getSource();
		// * this project's listeners *
		if (avmOwner instanceof OEProject)
		{
			OEProject oeproject = (OEProject) avmOwner;
			PropathChangeEvent event = new PropathChangeEvent(oeproject,
					m_propath, addedPaths, removedPaths);
			event.setToolingAdditions(translateEntriesToPaths(additionsPropathEntries
					.toArray(new PropathEntry[additionsPropathEntries.size()])));
			event.setToolingRemovals(translateEntriesToPaths(removalPropathEntries
					.toArray(new PropathEntry[removalPropathEntries.size()])));
			notifyPropathChangeListeners(event);
		}
		else if (avmOwner instanceof SharedAVM)
		{
			// * shared avm listeners *
			IProject[] tmpV = SharedAVM.getProjectsUsingSharedAVM();
			// Each project gets its own event, delivered through that project's handler and
			// listeners rather than this handler's.
			for (IProject project : tmpV)
			{
				IOpenEdgeProject oeproject = OEProjectPlugin.getDefault()
						.getOpenEdgeModel().getOpenEdgeProject(project);
				if (oeproject instanceof OEProject)
				{
					PropathChangeEvent event = new PropathChangeEvent(
							(OEProject) oeproject, m_propath, addedPaths,
							removedPaths);
					event.setToolingAdditions(translateEntriesToPaths(additionsPropathEntries
							.toArray(new PropathEntry[additionsPropathEntries
									.size()])));
					event.setToolingRemovals(translateEntriesToPaths(removalPropathEntries
							.toArray(new PropathEntry[removalPropathEntries
									.size()])));
					((OEProject) oeproject).getOEProjectPropathHandler()
							.notifyPropathChangeListeners(event);
				}
			}

			// After the per-project events, listeners of the shared handler receive an event that
			// carries only the PROPATH and a null project, with no differences.
			final IPropath propath = m_propath;
			SharedAVMPropath sharedPropathHandler = SharedAVM
					.getInstance().getPropathHandler();
			if (sharedPropathHandler != null)
			{
				sharedPropathHandler
						.notifyPropathChangeListeners(new IPropathChangedEvent()
						{
							public IPropath getPropath()
							{
								return propath;
							}

							public OEProject getOEProject()
							{
								return null;
							}

						});
			}
		}
	}

	public IPropath getPropath()
	{
		return this.m_propath;
	}

	/**
	 * Remove duplicate paths, keeping the first occurrence of each.
	 * 
	 * @param hasDups
	 *            the paths
	 * @return the paths without duplicates
	 */
	protected IPath[] eliminateDuplicates(IPath[] hasDups)
	{
		// Membership uses IPath.equals, quadratic in length. Example: [a, b, a, c] gives [a, b,
		// c].
		List<IPath> noDups = new ArrayList<IPath>();
		for (int i = 0; i < hasDups.length; i++)
		{
			if (!noDups.contains(hasDups[i]))
			{
				noDups.add(hasDups[i]);
			}
		}
		return noDups.toArray(new IPath[noDups.size()]);
	}

	/**
	 * Return a content provider for the default PROPATH.
	 * 
	 * @return the PROPATH content provider
	 */
	protected IPropathContentProvider getDefaultPropathContents()
	{
		// * read the contents of this file
		InputStream defaultPropathStream = getDefaultPropathAsStream();
		// * create the stream reading provider
		return new StreamPropathProvider(defaultPropathStream);
	}

	protected InputStream getDefaultPropathAsStream()
	{
		// The resource name is resolved relative to the package of ProjectPropath, not of the
		// runtime subclass.
		InputStream defaultPropathStream = ProjectPropath.class
				.getResourceAsStream("default.propath"); //$NON-NLS-1$
		return defaultPropathStream;
	}

	/**
	 * Translate a propath entries to a list of paths. Translation includes
	 * variable substitution.
	 * 
	 * @param pathEntries
	 *            entries
	 * @return the paths
	 */
	public IPath[] translateEntriesToPaths(PropathEntry[] pathEntries)
	{
		// No runtime configuration means no paths. Otherwise entries are resolved for the TTY or
		// GUI environment, with this object passed as the variable manager that supplies user
		// variables and substitutions.
		IAVMRuntimeConfiguration runtimeConfig = getAVMRuntimeConfiguration();
		if (runtimeConfig == null)
		{
			return new IPath[0];
		}

		Proversion proversion = runtimeConfig.getProversion();
		IPath workingDirectory = runtimeConfig.getWorkingDirectory();

		PropathEnvironmentEntry propathEnvironment = null;

		// Resolve the entries for the TTY or the GUI environment.
		boolean useTTY = getAVMRuntimeConfiguration().useTTY();
		if (useTTY)
			propathEnvironment = new PropathEnvironmentEntry("tty");
		else
			propathEnvironment = new PropathEnvironmentEntry("gui");

		PropathResolver propathResolver = new AVMOwnerPropathResolver(
				getSource(), proversion, workingDirectory, propathEnvironment,
				this);

		List<IPath> resolvePropathEntries = propathResolver
				.resolvePropathEntries(pathEntries);

		return resolvePropathEntries.toArray(new IPath[resolvePropathEntries
				.size()]);
	}

	/**
	 * Substitute the "@{ROOT}" variable with the container location, leaving
	 * the rest of the definition intact.
	 * 
	 * @param subst
	 *            the string to be translated
	 * @return the expanded path
	 */
	protected String substituteRootPath(String subst)
	{
		// A path starting with "@{ROOT}" is resolved as a member of the container.
		IPath rootPath = new Path(subst);
		// For "@{ROOT}/src" the first segment is "@{ROOT}", compared case-insensitively, and the
		// rest names a container member. When that member exists, its own location is used, which
		// can differ from the container location plus the relative path.
		String firstSeg = rootPath.segment(0);

		if ("@{ROOT}".equalsIgnoreCase(firstSeg))
		{
			IResource member = getContainer().findMember(
					rootPath.removeFirstSegments(1));
			if (member != null)
			{
				IPath location = member.getLocation();
				if (location != null)
				{
					return member.getLocation().toString();
				}
			}
		}
		
		// Otherwise replace "@{ROOT}" with the container location.
		if (getContainer().getLocation() != null)
		{		
			return substituteVariable("ROOT", getContainer().getLocation()
				.toString(), subst);
		}
		
		return subst;
	}

	/**
	 * Return the real path from a virtual path definition.
	 * 
	 * @param realPath
	 *            the virtual path
	 * 
	 * @return the real path
	 */
	public String getRealPath(String realPath)
	{
		// Substitutions run in a fixed order: DLC, WORK, ROOT (only when a project exists), RCODE,
		// APP, DB, then user variables. Each step works on the previous output, so a token that
		// appears in a later value is never expanded by an earlier step. Example: "@{WORK}\src"
		// with working directory /w becomes "/w/src".
		String subst = null;

		// * change the windows style separators to the unix style
		realPath = realPath.replace('\\', '/');

		// A runtime configuration is required here; it is dereferenced without a null check.
		IAVMRuntimeConfiguration config = getAVMRuntimeConfiguration();
		subst = substituteVariable("DLC", config.getProversion().getDLC()
				.toString(), realPath);
		subst = substituteVariable("WORK", config.getWorkingDirectory()
				.toString(), subst);

		if (getProject() != null)
		{
			subst = substituteRootPath(subst);
		}

		IPath rcodePath = config.getRCodePath();
		if (rcodePath != null)
		{
			String rcodeDirectory = rcodePath.toString();
			subst = substituteVariable("RCODE", rcodeDirectory, subst);
		}

		IOpenEdgeProjectConfiguration projectConfig = getAVMOwnerConfiguration();

		// * APP and DATABASE defined variables
		IPath appPath = projectConfig.getApplicationPath();
		if (appPath != null)
		{
			// The token names for the application and database paths come from the message bundle,
			// so the token matched is whatever that lookup returns.
			subst = substituteVariable(Messages.getString("APP"), appPath
					.toString(), subst); //$NON-NLS-1$
		}

		IPath dbPath = projectConfig.getDatabasePath();
		if (dbPath != null)
		{
			subst = substituteVariable(Messages.getString("DB"), dbPath
					.toString(), subst); //$NON-NLS-1$
		}

		// * perform custom variables substitution
		PropathEntry[] userVars = getUserVariables();
		for (int i = 0; i < userVars.length; i++)
		{
			subst = substituteVariable(userVars[i].getName(), userVars[i]
					.getPath(), subst);
		}

		return subst;
	}

	/**
	 * Reverse of getRealPath: known locations are replaced by tokens in the order DLC, leading
	 * ".", ROOT, WORK, ";.", RCODE, App, Db. Each location is used as a case-insensitive regular
	 * expression. Order matters: with project /p and working directory /p/w, "/p/w/src" becomes
	 * "@{ROOT}/w/src", because after the ROOT step the working-directory text no longer appears.
	 */
	public String getVirtualPath(String realPath)
	{
		String path = realPath;
		if (path == null)
		{
			return "";
		}

		if ("".equals(path))
		{
			return "";
		}

		// Substitute the relevant "@{xxxx}" variables in absolute paths
		// without losing any path entry
		path = path.replaceAll("\\\\", "\\/");
		path = path.replaceAll("\n", "");
		path = path.replaceAll("\r", "");

		// DLC
		path = Pattern.compile(
				getAVMRuntimeConfiguration().getProversion().getDLC()
						.toString(), Pattern.CASE_INSENSITIVE).matcher(path)
				.replaceAll("@{DLC}");
		// .for instance: ".;${DLC}/gui
		if (path.charAt(0) == '.')
			path = "@{WORK}" + path.substring(1);

		// ROOT
		if (getProject() != null && getProject().getLocation() != null)
		{
			String projectLocation = getProject().getLocation().toString();
			// escape "(" and ")" characters before using the location as a
			// regular expression
			projectLocation = projectLocation.replaceAll("\\(", "\\\\(");
			projectLocation = projectLocation.replaceAll("\\)", "\\\\)");
			path = Pattern.compile(projectLocation, Pattern.CASE_INSENSITIVE)
					.matcher(path).replaceAll("@{ROOT}");
		}

		// WORK
		path = Pattern
				.compile(
						getAVMRuntimeConfiguration().getWorkingDirectory()
								.toString(), Pattern.CASE_INSENSITIVE)
				.matcher(path).replaceAll("@{WORK}");
		
		// WORK
		path = Pattern.compile(";\\.", Pattern.CASE_INSENSITIVE).matcher(path)
				.replaceAll(";@{WORK}");

		// RCODE
		IPath rcodePath = getAVMRuntimeConfiguration().getRCodePath();
		if (rcodePath != null)
		{
			String rcodeDir = rcodePath.toString();
			path = Pattern.compile(rcodeDir, Pattern.CASE_INSENSITIVE).matcher(
					path).replaceAll("@{RCODE}");
		}

		// App path
		IPath appPath = getAVMOwnerConfiguration().getApplicationPath();
		if (appPath != null)
		{
			// The tokens are written as "@{App}" and "@{Db}"; substituteVariable matches
			// case-insensitively, so getRealPath still expands them.
			path = Pattern.compile(appPath.toString(),
					Pattern.CASE_INSENSITIVE).matcher(path).replaceAll("@{App}");
		}

		// DB path
		IPath dbPath = getAVMOwnerConfiguration().getDatabasePath();
		if (dbPath != null)
		{
			path = Pattern.compile(dbPath.toString(),
					Pattern.CASE_INSENSITIVE).matcher(path).replaceAll("@{Db}");
		}

		return path;
	}

	protected String substituteVariable(String var, String value, String path)
	{
		// Builds the regex "@\{VAR\}", which matches the literal token "@{VAR}" in any case.
		String subst = new StringBuilder("@\\{").append(var).append("\\}").toString();

		// Escape the $ character so it is taken literally in the replacement
		if(value.contains("$"))
		{
			// replaceAll treats "$" in a replacement as a group reference, so each "$" is escaped.
			// Example: "C:/a$b" is inserted literally as "C:/a$b".
			String newValue = value.replaceAll("\\$", "\\\\\\$");
			StringBuffer sb = new StringBuffer(newValue);	
			value = sb.toString();
		}
		 
		return Pattern.compile(subst, Pattern.CASE_INSENSITIVE).matcher(path)
				.replaceAll(value);
	}

	/**
	 * @return the user variables
	 */
	public PropathEntry[] getUserVariables()
	{
		return m_userVariables;
	}

	public PropathEntry[] getPropathEntries()
	{
		return m_propathEntries;
	}

	public PropathEntry[] getOldPropathEntries()
	{
		return m_old_propathEntires;
	}

	/**
	 * Kind matching is case-insensitive. After a file load, "var" entries sit in the user
	 * variables, so asking for "var" then returns nothing.
	 */
	public PropathEntry[] getPropathEntriesByKind(String type)
	{
		PropathEntry[] propathEntries = getPropathEntries();
		List<PropathEntry> selectedEntries = new ArrayList<PropathEntry>();
		for (int i = 0; i < propathEntries.length; i++)
		{
			if (type.equalsIgnoreCase(propathEntries[i].getKind()))
			{
				selectedEntries.add(propathEntries[i]);
			}
		}

		return selectedEntries.toArray(new PropathEntry[selectedEntries.size()]);
	}

	/**
	 * Null is ignored and repeats are skipped, so a listener receives each event once.
	 */
	public void addPropathChangeListener(IPropathChangeListener listener)
	{
		if (listener == null)
		{
			return;
		}
		if (!m_listeners.contains(listener))
		{
			m_listeners.add(listener);
		}
	}

	/**
	 * Remove a listener from the receiver.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removePropathChangeListener(IPropathChangeListener listener)
	{
		if (m_listeners == null)
		{
			return;
		}
		if (m_listeners.contains(listener))
		{
			m_listeners.remove(listener);
		}
	}

	/**
	 * Notify all listeners with the new PROPATH.
	 * 
	 * @param event
	 */
	public void notifyPropathChangeListeners(IPropathChangedEvent event)
	{
		// Listeners are copied to an array first, so a listener may add or remove listeners during
		// notification. An exception from one listener is logged and the rest are still notified.
		IPropathChangeListener[] notifyListeners = m_listeners
				.toArray(new IPropathChangeListener[m_listeners.size()]);

		for (int i = 0; i < notifyListeners.length; i++)
		{
			try
			{
				notifyListeners[i].propathChanged(event);
			}
			catch (Exception e)
			{
				OECommonServicesPlugin.log(
						e,
						"com.daltelin.pdt.project", //$NON-NLS-1$
						"Error occurred while notifying listener of PROPATH change."); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Verify that all of the propath entries exist on disk.
	 * @param propath
	 */
	protected void validatePropathEntries(final IPropath propath)
	{
		// With no container there is nowhere to put markers, so validation is skipped. Otherwise a
		// system job removes this class's markers, then marks each entry that is missing on disk
		// or whose absolute path contains a comma.
		if (getContainer() == null)
		{
			return;
		}
		Job propathJob = new Job("PROPATH Validation")
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					final IPath[] pathEntries = propath.getPropathEntries();
					// Total work is one unit for marker removal plus one unit per entry.
					monitor.beginTask("Validate PROPATH",
							pathEntries.length + 1);

					// Remove all previous PROPATH markers.
					monitor.subTask("Remove old PROPATH markers");
					// Searches markers of this type and its subtypes on the container only; just
					// those flagged with the PROPATH attribute are deleted.
					IMarker[] markers = getContainer().findMarkers(
							"com.daltelin.pdt.text.progressMarker", true, IResource.DEPTH_ZERO);
					for (IMarker m : markers)
					{
						if (m.getAttribute(PROPATH_MARKER, false) == Boolean.TRUE
								.booleanValue())
						{
							m.delete();
						}
					}
					monitor.worked(1);

					// Create PROPATH markers
					monitor.subTask("Create PROPATH markers");
					for (IPath path : pathEntries)
					{
						if (!path.toFile().exists())
						{
							String message = new StringBuilder(
									"PROPATH entry ").append(path.toOSString())
									.append(" is missing.").toString();
							// Skips an entry whose message already exists on the container,
							// compared trimmed and case-insensitively, so repeated validations do
							// not stack duplicate markers.
							if (!isExistingMarkers(message))
							{
								IMarker marker = getContainer().createMarker(
										"com.daltelin.pdt.text.progressMarker");
								marker.setAttribute(IMarker.MESSAGE, message);
								marker.setAttribute(IMarker.SEVERITY,
										IMarker.SEVERITY_ERROR);
								marker.setAttribute(IMarker.PRIORITY,
										IMarker.PRIORITY_LOW);
								marker.setAttribute(IMarker.TRANSIENT,
										Boolean.TRUE);
								marker.setAttribute(
										"com.daltelin.pdt.text.propath",
										Boolean.TRUE);
								monitor.worked(1);
							}
						}
						else if (path.toFile().getAbsolutePath().contains(","))
						{
							String message = new StringBuilder(
									"PROPATH entry \"").append(
									path.toOSString()).append(
									"\" is invalid. Commas(,) are not allowed in PROPATH entries.")
									.toString();
							if (!isExistingMarkers(message))
							{
								IMarker marker = getContainer().createMarker(
										"com.daltelin.pdt.text.progressMarker");
								marker.setAttribute(IMarker.MESSAGE, message);
								marker.setAttribute(IMarker.SEVERITY,
										IMarker.SEVERITY_ERROR);
								marker.setAttribute(IMarker.PRIORITY,
										IMarker.PRIORITY_LOW);
								marker.setAttribute(IMarker.TRANSIENT,
										Boolean.TRUE);
								marker.setAttribute(
										"com.daltelin.pdt.text.propath",
										Boolean.TRUE);
								monitor.worked(1);
							}
						}
						else
							monitor.worked(1);
					}
					return Status.OK_STATUS;
				}
				catch (CoreException e)
				{
					// A marker operation failure ends the run with OK status, so the job reports
					// no error.
					return Status.OK_STATUS;
				}
				finally
				{
					monitor.done();
				}
			}
		};

		// The marker rule on the container serializes this job with other marker changes on that
		// container.
		ISchedulingRule rule = ResourcesPlugin.getWorkspace().getRuleFactory()
				.markerRule(getContainer());

		propathJob.setRule(rule);
		propathJob.setSystem(true);
		propathJob.setPriority(Job.SHORT);
		propathJob.schedule();
	}

	protected boolean isExistingMarkers(final String message)
			throws CoreException
	{
		// Unlike the deletion search, subtypes are excluded here, and any marker of this type
		// counts, flagged or not.
		IMarker[] markers = getContainer().findMarkers(
				"com.daltelin.pdt.text.progressMarker", false, IResource.DEPTH_ZERO);
		if (markers != null && markers.length > 0)
		{
			for (IMarker m : markers)
			{
				if ((m != null) && m.getAttribute(IMarker.MESSAGE, "").trim()
						.equalsIgnoreCase(message))
				{
					return true;
				}
			}
			return false;
		}
		return false;
	} // end of isExistingMarkers()
	
	/**
	 * For a workspace file, only an accessible read-only file goes through workspace validateEdit,
	 * which may prompt according to the context. For a file outside the workspace that exists but
	 * is not writable, an error status is returned and the message is shown in a dialog when the
	 * context yields a shell, or through OEMessageUtil for VALIDATE_PROMPT. All other cases return
	 * OK.
	 */
	public IStatus validateEdit(final Object context)
	{
		IFile propathResource = getPropathFile();
		if (propathResource != null)
		{
			if (propathResource.isAccessible() && propathResource.isReadOnly())
				return ResourcesPlugin.getWorkspace().validateEdit(
						new IFile[] { propathResource }, context);
		}
		else
		{
			IPath propathFilePath = getPropathFilePath();
			if (propathFilePath != null)
			{
				File propathFile = propathFilePath.toFile();
				if (propathFile.exists() && !propathFile.canWrite())
				{
					String msg = MessageFormat.format("{0} is read-only.",
							propathFile.getAbsolutePath());

					Shell shell = null;
					if (context instanceof IShellProvider)
					{
						IShellProvider shellProvider = (IShellProvider) context;
						shell = shellProvider.getShell();
					}
					else if (context instanceof Shell)
					{
						shell = (Shell) context;
					}
					else if (IWorkspace.VALIDATE_PROMPT.equals(context))
					{
						OEMessageUtil.messageError("Read-only File Encountered",
								msg);
					}

					if (shell != null)
					{
						MessageDialog.openError(shell,
								"Read-only File Encountered", msg);
					}

					return new Status(IStatus.ERROR, "com.daltelin.pdt.project", msg); //$NON-NLS-1$
				}
			}
		}

		return Status.OK_STATUS;
	}
}
