/*
 * Builds and holds the runtime settings of one OpenEdge project's AVM. These come from project
 * properties, workspace preferences and the installed Progress versions. connect must run first,
 * since almost every step reads the connected project and the property store it creates.
 * updateProperties is the refresh path. It runs a fixed sequence of update steps that resolve
 * paths, flags and startup parameters into fields, and shares state with the superclass through
 * fields such as status, workingDirectory, rcodePath and delayedRunnables. It then runs the queued
 * problem-marker runnables, notifies listeners and may trigger a full build. dispose tidies the
 * persistent working-directory property and then disconnects.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.preference.CorePreferences;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformSupport;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.platform.ProversionImpl;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.migration.ProjectMigrationManager;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.util.OEMessageUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Several fields used here are not declared in this class and come from AbstractAVMConfiguration:
 * m_propertyChange, m_propertyModifiers, m_avmOwner, strictCompileOptions, delayedRunnables,
 * status, scratchPath, rcodePath, workingDirectory, startupParameters and proversion.
 */
public class OEProjectConfiguration extends AbstractAVMConfiguration
{

	/**
	 * Set by connect and cleared by disconnect. Most methods dereference it without a check, so
	 * they require a connected configuration.
	 */
	private OEProject oeproject;
	/**
	 * Resolved from bld_customapppath by updateAppPath, or the working directory when that
	 * property is blank. It is assigned even when the directory does not exist.
	 */
	private IPath applicationPath;
	private IPath databasePath;
	/**
	 * Assigned only when the resolved bld_staticpath directory exists. Otherwise the field keeps
	 * whatever value it held before.
	 */
	private IPath staticFilePath;
	/**
	 * Assigned only when the resolved bld_xrefxmlpath directory exists. Otherwise the previous
	 * value is kept.
	 */
	private IPath xrefxmlPath;
	private boolean debuggerHasControl;
	/**
	 * saveRCode, buildOnlyNewFiles and useXrefXML are read from bld_* properties by
	 * updateBuildSettings on each updateProperties.
	 */
	private boolean saveRCode;
	private boolean buildOnlyNewFiles;
	private boolean useXrefXML;
	/**
	 * Read from pvm_use_workspace_avm. When true, propertyChange stops forwarding events to the
	 * superclass.
	 */
	private boolean useWorkspaceAVM;
	private String xcodeKey;
	private String xcodeSessionKey;
	private String brokerURL;
	/**
	 * Created by connect for the connected project's IProject. The path-resolution calls below
	 * pass it to ConfigurationVariablesUtil.
	 */
	private OEPropertyStore oePropertyStore = null;
	
	/**
	 * m_propertyChange starts true and is cleared only near the end of updateProperties.
	 */
	public OEProjectConfiguration()
	{
		m_propertyChange = true;
		m_propertyModifiers = new ArrayList<>();
		
	}

	/**
	 * Must be called before updateProperties or initProperties. It also registers the project as
	 * the AVM owner in the superclass.
	 */
	public void connect(OEProject oeproject)
	{
		this.oeproject = oeproject;
		oePropertyStore = new OEPropertyStore(oeproject.getProject());
		m_avmOwner = oeproject;
	}

	/**
	 * The superclass disconnect runs first, while oeproject is still set. The property store is
	 * not cleared here.
	 */
	public void disconnect()
	{
		super.disconnect();
		oeproject = null;
		m_propertyModifiers.clear();
	}

	/**
	 * The order of the steps matters. Later steps read fields or properties that earlier steps
	 * set, and every marker is created only after all checks have queued their runnables.
	 */
	public void updateProperties()
	{

		updateCompilerOptions();
		
		// Runs before the checks below, which may set status and add marker runnables to
		// delayedRunnables.
		clearConfigurationErrors();
				
		updateUseWorkspaceAVM();

		// Writes the property defaults that later steps read, such as pvm_workdir and pvm_prover.
		// It returns early, writing nothing, for projects without the progress nature.
		initProperties();

		updateProversion();

		checkDatabaseConnections();
		
		// Must precede updateAppPath and updateDBPath, which fall back to getWorkingDirectory()
		// when their custom path is blank.
		updateWorkingDirectory();
		
		updateAppPath();

		updateDBPath();		

		// Runs after updateAppPath because an @{APP} variable in the r-code path is replaced with
		// the application path. Its result is true only when it triggered a clean build.
		boolean projectBuildRequired = updateRCodePath();
		
		updateTempDirectory();

		updateUseTTY();

		updateScratchPath();

		updateStaticFilePath();
		
		updateXREFXMLFilePath();		

		updateStartupParameters();

		updateWebAlias();

		updateICFSessionType();
		
		updateICFConfigPath();
		
		updateEnableICF();
		
		updateDockAppbuilder();
		
		updateDevParams();

		updateBuildSettings();
		
		updateAppBuilderSettings();

		updateWebspeedSettings();
		
		updateVisualDesignerSettings();
		
		updateConfigVariables();
		
		// Cleared only after every update step has run, so the flag is true for the whole refresh.
		m_propertyChange = false;

		// All problem markers queued by the steps above are created here, in the order they were
		// queued.
		processDelayedRunnables();

		notifyUpdateListeners();
		
		// A full build follows only when the r-code step cleaned the project, autobuild is off and
		// the message-configured flag parses as true. For example, an r-code path change with
		// autobuild on triggers the clean but no full build here.
		if (projectBuildRequired && !ResourcesPlugin.getWorkspace().isAutoBuilding())
		{
			String rebuild_if_rcode_path_changed = Messages.getString("OEProjectConfiguration.rebuild_if_build_path_changed"); //$NON-NLS-1$
			// Rebuild project if rcode location changed
			if (Boolean.parseBoolean(rebuild_if_rcode_path_changed))
			{
				buildProject(IncrementalProjectBuilder.FULL_BUILD);
			}
		}
	}
	
	/**
	 * Builds a comma-separated strict-compile option list. It reads from the project's own store
	 * when project-specific-settings is "true", and from the plugin's workspace preferences
	 * otherwise. With full names and full keywords enabled, the result is
	 * "require-full-names,require-full-keywords".
	 */
	private void updateCompilerOptions()
	{
		StringBuilder options = new StringBuilder();
		if (!"true".equals(OEProperties.getProperty(oeproject.getProject(), "project-specific-settings")))
		{
			if ("true".equals(OEProjectPlugin.getDefault().getPreferenceStore().getString("require-full-names")))
			{
				options.append("require-full-names,");   //$NON-NLS-1$
			}
			
			if ("true".equals(OEProjectPlugin.getDefault().getPreferenceStore().getString("require-field-qualifiers")))
			{
				options.append("require-field-qualifiers,");   //$NON-NLS-1$
			}
			
			if ("true".equals(OEProjectPlugin.getDefault().getPreferenceStore().getString("require-full-keywords")))
			{
				options.append("require-full-keywords,");   //$NON-NLS-1$
			}
			// The trailing comma is dropped. When no option is enabled, the result is the empty
			// string rather than null.
			strictCompileOptions = options.length() > 0 ? options.substring(0, options.length() - 1) : ""; //$NON-NLS-1$  
		}
		else
		{
			if ("true".equals(oePropertyStore.getProperty("require-full-names")))
			{
				options.append("require-full-names,");   //$NON-NLS-1$
			}
			
			if ("true".equals(oePropertyStore.getProperty("require-field-qualifiers")))
			{
				options.append("require-field-qualifiers,");    //$NON-NLS-1$
			}
			
			if ("true".equals(oePropertyStore.getProperty("require-full-keywords")))
			{
				options.append("require-full-keywords,");	    // $NON-NLS-1$
			}
			strictCompileOptions = options.length() > 0 ? options.substring(0, options.length() - 1) : ""; //$NON-NLS-1$
		}
		
	}
	
	/**
	 * Seeds default configuration variables in two scopes. The project scope gets APP and DB with
	 * empty locations. The workspace preferences get DLC, pointing at the default Progress
	 * version's DLC directory.
	 */
	private void updateConfigVariables()
	{
		String pathVariablesNames = oePropertyStore.getProperty("pvm_config_path_variables"); //$NON-NLS-1$
		// initialize the project configuration variables when none are stored
		if (("".equals(pathVariablesNames)) || (pathVariablesNames == null))
		{
			List<ConfigurationVariable> list = new ArrayList<ConfigurationVariable> ();
			list.add(new ConfigurationVariable(Messages.getString("APP"), "")); //$NON-NLS-1$
			list.add(new ConfigurationVariable(Messages.getString("DB"), "")); //$NON-NLS-1$
			
			StringBuffer buf = new StringBuffer();
			
			for (int i = 0; i < list.size(); i++) 
			{
				ConfigurationVariable variable = list.get(i);
				if (variable.getName().equals(Messages.getString("APP")))
				{
					// APP and DB are stored under their dedicated build properties rather than
					// under pvm_config_path_variables_ keys.
					OEProperties.setProperty(oeproject.getProject(), "bld_customapppath", variable.getLocation());
				} else if (variable.getName().equals(Messages.getString("DB"))) {
					OEProperties.setProperty(oeproject.getProject(), "bld_customdbpath", variable.getLocation());
				} else {
					OEProperties.setProperty(oeproject.getProject(), "pvm_config_path_variables_" + variable.getName(), variable.getLocation());
				}
				
				buf.append(variable.getName() + ",");
			}
			// The list always holds two entries here, so there is always a trailing comma to
			// strip.
			String keysPropery = buf.substring(0, buf.length() - 1).toString();
			OEProperties.setProperty(oeproject.getProject(), "pvm_config_path_variables", keysPropery); //$NON-NLS-1$
		}
		
			
		// The workspace list is read separately. Only an empty string triggers seeding, not null.
		pathVariablesNames = CorePreferences.getPreference("configPathVariables");
		
		if ("".equals(pathVariablesNames))
		{
			List<ConfigurationVariable> list = new ArrayList<ConfigurationVariable> ();
			
			PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
			String version = CorePdtUtil.getDefaultProgressVersion();
			Proversion proversion = platformSupport.getProversion(version);
			// The DLC location stays null when the default version is unknown to the platform
			// support.
			String dlc =  proversion != null ? proversion.getDLC().toOSString() : null;
			
			list.add(new ConfigurationVariable(Messages.getString("DLC"), dlc));
			
			StringBuffer buf = new StringBuffer();
			
			for (int i = 0; i < list.size(); i++) 
			{
				ConfigurationVariable variable = list.get(i);
				CorePreferences.setPreference("configPathVariables_" + variable.getName(), variable.getLocation());
				
				buf.append(variable.getName() + ",");
			}
			
			// Produces "DLC" as the single-name list for configPathVariables.
			String keysPropery = buf.substring(0, buf.length() - 1).toString();
			CorePreferences.setPreference("configPathVariables", keysPropery);
		}
	}
	

	private void updateUseWorkspaceAVM()
	{
		useWorkspaceAVM = OEProperties.isTrue(oeproject.getProject(), "pvm_use_workspace_avm");
	}
	
	/**
	 * Queues up to three low-priority warning markers. They cover connection identifiers with no
	 * matching profile, profiles whose Progress version is older than the default version, and a
	 * non-empty pvm_connections property.
	 */
	private void checkDatabaseConnections()
	{
		List unMatchedIdentifiers = new ArrayList();
		// The manager reports identifiers it could not match by adding them to
		// unMatchedIdentifiers, passed in as an out-parameter.
		List<DatabaseConnectionProfile> dbConnectionProfiles = OEProjectPlugin.getDefault().getDatabaseConnectionManager().getProjectDBConnectionProfiles(oeproject.getProject(), unMatchedIdentifiers);
		
		if (unMatchedIdentifiers.size() > 0)
		{			
			delayedRunnables.add(new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					// The message is formatted when the runnable runs, listing all unmatched
					// identifiers at once in List.toString form.
					String message = MessageFormat.format(Messages.getString("OEProjectConfiguration.connection_not_found_error"), unMatchedIdentifiers.toString());
					try
					{
						IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE, message);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
					}
					catch (CoreException e)
					{
						// Marker failures are rethrown wrapped in InvocationTargetException, as
						// IRunnableWithProgress requires.
						throw new InvocationTargetException(e);
					}
				}
			});
		}
		
		// Check for Version Conflict
		List<String> versionConflict = new ArrayList<String>();
		// Each profile's version is compared against the default Progress version, not against the
		// project's pvm_prover.
		for (DatabaseConnectionProfile dcp: dbConnectionProfiles)
		{
			ProversionImpl systemVer = new ProversionImpl();
			systemVer.setVersion(CorePdtUtil.getDefaultProgressVersion());
			
			ProversionImpl profileVer = new ProversionImpl();
			profileVer.setVersion(dcp.getProVersion());

			// -1, 0, 1 for version1 < = > version2
			if (systemVer.compareTo(profileVer) == 1)
			{
				// Only profiles older than the default version are listed. Equal or newer profile
				// versions pass.
				versionConflict.add(dcp.getName());
			}
		}
		
		if (versionConflict.size() > 0)
		{			
			delayedRunnables.add(new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					try
					{
						String message = MessageFormat.format(Messages.getString("OEProjectConfiguration.version_conflict_error"), versionConflict.toString());
						IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE, message);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
					}
					catch (CoreException e)
					{
						throw new InvocationTargetException(e);
					}
				}
			});
		}
		
		if (oeproject != null)		
		{
			// pvm_connections defaults to "" in initProperties, so this warning appears only when
			// the property holds a value.
			String connections = oeproject.getProperty("pvm_connections");
			if ((connections != null) && (!connections.equals("")))
			{			
				delayedRunnables.add(new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						try
						{
							String message = Messages.getString("OEProjectConfiguration.connections_not_migrated_error");
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, message);
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						}
						catch (CoreException e)
						{
							throw new InvocationTargetException(e);
						}
					}
				});
			}
		}
	}
		
	private void updateWebspeedSettings()
	{
		brokerURL = OEProperties.getProperty(oeproject.getProject(), "web_broker_url"); //$NON-NLS-1$
	}

	/**
	 * Runs after updateXREFXMLFilePath, which sets the resolved bld_xrefxmlpath.
	 */
	private void updateBuildSettings()
	{
		saveRCode = OEProperties.isTrue(oeproject.getProject(), "bld_rcodesave"); //$NON-NLS-1$
		buildOnlyNewFiles = OEProperties.isTrue(oeproject.getProject(), "bld_buildnew"); //$NON-NLS-1$
		useXrefXML = OEProperties.isTrue(oeproject.getProject(), "bld_writexrefxml"); //$NON-NLS-1$

		xcodeKey = OEProperties.getProperty(oeproject.getProject(), "bld_xcode"); //$NON-NLS-1$
		xcodeSessionKey = OEProperties.getProperty(oeproject.getProject(), "pvm_xcode_session_key"); //$NON-NLS-1$
	}

	/**
	 * Joins the optional dev startup preference, the project's pvm_startup and the assemblies
	 * parameter with spaces, then trims the result. For example, pvm_devconfig true,
	 * defaultStartup "-a" and pvm_startup "-b" give "-a -b" followed by whatever
	 * addAssembliesParameter appends.
	 */
	private void updateStartupParameters()
	{
		StringBuffer parameters = new StringBuffer();

		// The workspace defaultStartup preference is included only when the project's
		// pvm_devconfig is true, and initProperties defaults it to "true".
		if (oeproject.isTrue("pvm_devconfig"))
		{
			parameters.append(" "); //$NON-NLS-1$
			String devParams = OEProjectPreferences.getPreference("defaultStartup"); //$NON-NLS-1$
			if ((devParams != null) && (devParams.length() > 0))
			{
				parameters.append(devParams);
			}
		}

		parameters.append(" "); //$NON-NLS-1$
		parameters.append(getPropertyStore().getProperty("pvm_startup")); // $NON-NLS-1$
		
		parameters.append(" "); //$NON-NLS-1$
		addAssembliesParameter(parameters);
		startupParameters = parameters.toString().trim();
	}

	/**
	 * Resolves configuration variables in bld_staticpath. A blank result leaves staticFilePath
	 * unchanged and queues no marker.
	 */
	private void updateStaticFilePath()
	{
		final String staticDir = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), OEProperties.getProperty(oeproject.getProject(), "bld_staticpath"));
		if ((staticDir != null) && (staticDir.length() > 0))
		{
			IPath staticPath = new Path(staticDir);
			File statDir = staticPath.toFile();
			if (statDir.exists())
			{
				staticFilePath = staticPath;
			}
			else
			{
				delayedRunnables.add(new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						try
						{
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, MessageFormat.format(Messages.getString("OEProjectConfiguration.static_dir_missing_error"),staticDir)); //$NON-NLS-1$
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						}
						catch (CoreException e)
						{
							throw new InvocationTargetException(e);
						}
					}
				});
			}
			
			// File.canWrite returns false for a path that does not exist, so a missing directory
			// gets both the missing and the not-writable warnings.
			if (!statDir.canWrite())
			{
				delayedRunnables.add(new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						try
						{
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, Messages.getString("OEProjectConfiguration.20") + staticDir + Messages.getString("OEProjectConfiguration.21")); //$NON-NLS-1$ //$NON-NLS-2$
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						}
						catch (CoreException e)
						{
							throw new InvocationTargetException(e);
						}
					}
				});
			}
		}
	}

	/**
	 * Mirrors updateStaticFilePath for bld_xrefxmlpath but resolves against oePropertyStore
	 * directly. The local xrefxmlPath shadows the field, hence this.xrefxmlPath below.
	 */
	private void updateXREFXMLFilePath()
	{
		final String xrefxmlDir = ConfigurationVariablesUtil.getResolvedPath(oePropertyStore, OEProperties.getProperty(oeproject.getProject(), "bld_xrefxmlpath"));

		if ((xrefxmlDir != null) && (xrefxmlDir.length() > 0))
		{
			IPath xrefxmlPath = new Path(xrefxmlDir);
			File xrefDir = xrefxmlPath.toFile();
			if (xrefDir.exists())
			{
				this.xrefxmlPath = xrefxmlPath;
			}
			else
			{
				delayedRunnables.add(new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						try
						{
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, MessageFormat.format(Messages.getString("OEProjectConfiguration.xref_dir_missing_error"), xrefxmlDir)); //$NON-NLS-1$
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						}
						catch (CoreException e)
						{
							throw new InvocationTargetException(e);
						}
					}
				});
			}

			// As with the static path, a directory that does not exist also fails canWrite and
			// gets the read-only warning too.
			if (!xrefDir.canWrite())
			{
				delayedRunnables.add(new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						try
						{
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, MessageFormat.format(Messages.getString("OEProjectConfiguration.xref_dir_readonly_error"), xrefxmlDir)); //$NON-NLS-1$
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
						}
						catch (CoreException e)
						{
							throw new InvocationTargetException(e);
						}
					}
				});
			}
		}
	}


	/**
	 * The scratch directory is the plugin state location plus the project name. mkdir creates only
	 * that last segment, and its result is not checked.
	 */
	private void updateScratchPath()
	{
		scratchPath = OEProjectPlugin.getDefault().getStateLocation().append(oeproject.getProject().getName());
		if (!scratchPath.toFile().exists())
		{
			File scratchDir = scratchPath.toFile();
			scratchDir.mkdir();
		}
	}

	/**
	 * A blank resolved bld_customdbpath falls back to the working directory. A non-blank path is
	 * used even if it does not exist, with a high-priority error marker queued.
	 */
	private void updateDBPath()
	{
		String customDBPath = OEProperties.getProperty(oeproject.getProject(), "bld_customdbpath"); //$NON-NLS-1$
		customDBPath = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), customDBPath);
		
		if ((customDBPath == null) || (customDBPath.length() == 0))
		{
			databasePath = getWorkingDirectory();
		}
		else
		{
			final IPath path = new Path(customDBPath);
			if (!path.toFile().exists())
			{
				delayedRunnables.add(new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						try
						{
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, MessageFormat.format(Messages.getString("OEProjectConfiguration.database_dir_missing_error"), path.toOSString())); //$NON-NLS-1$
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
						}
						catch (CoreException e)
						{
							throw new InvocationTargetException(e);
						}
					}
				});
			}
			databasePath = path;
		}
	}

	/**
	 * Same rule as updateDBPath for bld_customapppath. A missing custom directory still becomes
	 * applicationPath, together with an error marker.
	 */
	private void updateAppPath()
	{
		String customAppPath = OEProperties.getProperty(oeproject.getProject(), "bld_customapppath"); //$NON-NLS-1$
		customAppPath = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), customAppPath);
		
		if ((customAppPath == null) || (customAppPath.length() == 0))
		{
			applicationPath = getWorkingDirectory();
		}
		else
		{
			final IPath path = new Path(customAppPath);
			if (!path.toFile().exists())
			{
				delayedRunnables.add(new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						try
						{
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, MessageFormat.format(Messages.getString("OEProjectConfiguration.application_dir_missing_error"), path.toOSString())); //$NON-NLS-1$
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
						}
						catch (CoreException e)
						{
							throw new InvocationTargetException(e);
						}
					}
				});
			}
			applicationPath = path;
		}
	}

	/**
	 * Returns true only when a clean build was run. A blank path resets rcodePath to Path.EMPTY,
	 * cleaning first if a previous non-empty path was set. A changed non-blank path also cleans.
	 */
	private boolean updateRCodePath()
	{
		boolean pathUpdated = false;
		
		String rpath = OEProperties.getProperty(oeproject.getProject(), "bld_rcodepath"); //$NON-NLS-1$
		rpath = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore.getOEPropertyStore(oeproject.getProject()), rpath);
		
		if ((rpath == null) || (rpath.trim().length() == 0))
		{
			String clean_if_rcode_path_changed = Messages.getString("OEProjectConfiguration.clean_if_build_path_changed"); //$NON-NLS-1$
			// Clean r-code if rcode location changed
			if ((rcodePath != null) && (rcodePath != Path.EMPTY) && Boolean.parseBoolean(clean_if_rcode_path_changed))
			{
				buildProject(IncrementalProjectBuilder.CLEAN_BUILD);
				pathUpdated = true;
			}
			rcodePath = Path.EMPTY;
		}
		else
		{
			// For example, with the application path /work/app, the stored path @{APP}\rcode
			// becomes /work/app/rcode before it is compared.
			rpath = getApplcationPath(oeproject, rpath);
			final Path path = new Path(rpath);
			String clean_if_rcode_path_changed = Messages.getString("OEProjectConfiguration.clean_if_build_path_changed"); //$NON-NLS-1$
			// Clean r-code if rcode location changed
			if ((rcodePath != null) && !path.equals(rcodePath) && Boolean.parseBoolean(clean_if_rcode_path_changed))
			{
				buildProject(IncrementalProjectBuilder.CLEAN_BUILD);
				pathUpdated = true;
			}

			if (!path.toFile().exists())
			{
				// Even when the directory is missing, the new path is still stored in rcodePath
				// below, and an error marker is queued.
				delayedRunnables.add(new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
					{
						try
						{
							IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.MESSAGE, MessageFormat.format(Messages.getString("OEProjectConfiguration.rcode_dir_missing_error"), path.toOSString())); //$NON-NLS-1$
							marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
							marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
						}
						catch (CoreException e)
						{
							throw new InvocationTargetException(e);
						}
					}
				});
			}
			rcodePath = path;
		}
		return pathUpdated;
	}

	/**
	 * Builds synchronously on the calling thread with no progress reporting. Cancellation and
	 * build failures are logged and not rethrown, so updateProperties continues.
	 */
	private void buildProject(int kind)
	{
		try
		{
			oeproject.getProject().build(kind, new NullProgressMonitor());
		}
		catch (OperationCanceledException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
		}
	}

	/**
	 * Backslashes are normalised to forward slashes first, so a Windows-style path still contains
	 * a matchable @{APP} and the substituted value joins with forward slashes.
	 */
	private String getApplcationPath(OEProject project, String path)
	{
		path = path.replace('\\', '/');    //$NON-NLS-1$
		String subst = substituteVariable(Messages.getString("APP"), project.getAVMOwnerConfiguration().getApplicationPath().toString(), path); //$NON-NLS-1$
		return subst;
	}

	/**
	 * Replaces every @{var} in path, ignoring case. Example: var APP, value /work/app, path
	 * @{app}/rcode gives /work/app/rcode. The value is copied as is, '$' and '\' included.
	 */
	private String substituteVariable(String var, String value, String path)
	{
		// The braces are escaped because { and } are quantifier syntax in a regex.
		String subst = new StringBuilder("@\\{").append(var).append("\\}").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return Pattern.compile(subst, Pattern.CASE_INSENSITIVE).matcher(path).replaceAll(Matcher.quoteReplacement(value));
	}

	public OEProject getOEProject()
	{
		return oeproject;
	}

	public IPath getApplicationPath()
	{
		return applicationPath;
	}

	public IPath getDatabasePath()
	{
		return databasePath;
	}
	

	public boolean getDebuggerHasControl()
	{
		return debuggerHasControl;
	}

	/**
	 * Holds the error set by updateProversion or updateWorkingDirectory during the last refresh,
	 * or whatever the superclass left in status.
	 */
	public IStatus getConfigurationError()
	{
		return status;
	}

	/**
	 * If the resolved persistent pvm_workdir equals the project location, ignoring case, the
	 * persistent property is removed. A CoreException is swallowed so that disconnect always runs.
	 */
	public void dispose()
	{
		try
		{
			if (oeproject != null)
			{
				IProject project = oeproject.getProject();
				if (project != null && project.isAccessible())
				{
					QualifiedName workdirQname = new QualifiedName("com.daltelin.pdt.project", "pvm_workdir");
					String workDir = project.getPersistentProperty(workdirQname);
					// The stored value may contain configuration variables, so it is resolved
					// before being compared with the location.
					workDir = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), workDir);
					
					if (workDir != null && workDir.length() > 0)
					{
						IPath workDirPath = new Path(workDir);
						String projectLocation = project.getLocation().toString();
						if (workDirPath.toString().equalsIgnoreCase(projectLocation))
						{
							project.setPersistentProperty(workdirQname, null);
						}
					}
				}
			}
		}
		catch (CoreException e)
		{
		}
		disconnect();
	}

	public IPath getStaticFilePath()
	{
		return staticFilePath;
	}

	public IPath getXREFXMLPath()
	{
		return xrefxmlPath;
	}

	/**
	 * Always returns a single filter.
	 */
	public String[] getStaticPathFilters()
	{
		return new String[] { ".propath" }; //$NON-NLS-1$
	}

	public boolean buildOnlyNewFiles()
	{
		return buildOnlyNewFiles;
	}

	public String getBrokerURL()
	{
		return brokerURL;
	}

	public String getXCodeKey()
	{
		return xcodeKey;
	}

	public String getXCodeSessionKey()
	{
		return xcodeSessionKey;
	}

	public boolean saveRCode()
	{
		return saveRCode;
	}

	public boolean startAppbuilderForWFiles()
	{
		return startABForWFiles;
	}

	public boolean startAppbuilderOnPerspectiveSwitch()
	{
		return startABOnPerspectiveSwitch;
	}

	public boolean useXrefXML()
	{
		return useXrefXML;
	}
	
	public boolean useWorkspaceAVM()
	{
		return useWorkspaceAVM;
	}

	/**
	 * Ensures defaults for every project property read elsewhere. It only sets defaults, except
	 * pvm_prover, which is overwritten when the configured version has no work path but the
	 * default version does.
	 */
	public void initProperties()
	{
		boolean isLinux = PlatformUtil.isLinuxPlatform();
				
		IProject project = oeproject.getProject();
		try
		{
			// getNature returns null when the project lacks the nature, so non-progress projects
			// get no defaults at all.
			if (project.getNature("com.daltelin.pdt.text.progressNature") == null) //$NON-NLS-1$
				return;
		}
		catch (CoreException e1)
		{
			OECommonServicesPlugin.log(e1, "com.daltelin.pdt.project"); //$NON-NLS-1$
			return;
		}

		// Check if project migration required
		ProjectMigrationManager.getInstance().migrateProject(project);
		
		String cProver = OEProperties.getProperty(project, "pvm_prover"); //$NON-NLS-1$

		PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
		
		Proversion proversion = platformSupport.getProversion(cProver);
		if (proversion == null) // if we are not runing a known version start anyway
		{
			try
			{
				Proversion[] proversions = platformSupport.getProversions();
				// With no installed versions, the method returns after a message, and none of the
				// defaults below are written.
				if ((proversions == null) || (proversions.length == 0))
				{
					OEMessageUtil.message("Cannot find any installed versions of Progress in the registry!"); //$NON-NLS-1$
					return;
				}

				// Falls back to the first installed version, as ordered by getProversions.
				cProver = proversions[0].toString();
				proversion = proversions[0];
			}
			catch (RuntimeException e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.core"); //$NON-NLS-1$
			}
		}

		OEProperties.setDefault(project, "pvm_prover", cProver); //$NON-NLS-1$
		// The default working directory is the project location, passed through variable
		// resolution.
		String workdir = ConfigurationVariablesUtil.getResolvedPath(oePropertyStore,  project.getLocation().toString());
		OEProperties.setDefault(project, "pvm_workdir", workdir); //$NON-NLS-1$
		
		// ~ if the Prover property has not been set let's reset it to the default prover version
		String tempdir = null;		
		// A version without a work path is treated as invalid for the project. The message then
		// says which version was rejected, or that none was set.
		if (proversion.getWorkpath() != null)
			tempdir = proversion.getWorkpath().toOSString();
		if (tempdir == null)
		{
			StringBuffer message = new StringBuffer(200);
			if (cProver != null)
			{
				message.append("OpenEdge version ").append(cProver).append(" is not valid for project "); //$NON-NLS-1$
				message.append(project.getName());
				message.append("."); //$NON-NLS-1$
			}
			else
			{
				message.append("OpenEdge version is not set for project "); //$NON-NLS-1$
				message.append(project.getName());
				message.append("."); //$NON-NLS-1$
			}
			
			String cDefaultProVersion = CorePdtUtil.getDefaultProgressVersion();
			Proversion defaultProversion = platformSupport.getProversion(cDefaultProVersion);
			// The default Progress version is tried next. If it has no work path either, tempdir
			// becomes "", and the path defaults below start with a bare separator.
			tempdir = (defaultProversion != null && defaultProversion.getWorkpath() != null) ? defaultProversion.getWorkpath().toOSString() : null;
			if (tempdir != null)
			{
				cProver = cDefaultProVersion;
				// Unlike the other writes here, this sets the actual property rather than a
				// default, so the project's version is switched to the default one.
				OEProperties.setPropertyWithoutRestart(project, "pvm_prover", cProver); //$NON-NLS-1$
				message.append("\n\nOpenEdge version has been set to "); //$NON-NLS-1$
				message.append(cDefaultProVersion);
				message.append("."); //$NON-NLS-1$
			}
			else
			{
				message.append("\n\nPlease update project properties."); //$NON-NLS-1$
				tempdir = ""; //$NON-NLS-1$
			}
			OEMessageUtil.message(message.toString());
		}
		// For example, C:\\OpenEdge\\WRK becomes C:/OpenEdge/WRK. The defaults below then append
		// File.separatorChar, so on Windows they mix both separators.
		tempdir = tempdir.replaceAll("\\\\", "/");
		OEProperties.setDefault(project, "pvm_use_workspace_avm", "false"); //$NON-NLS-1$
		
		OEProperties.setDefault(project, "pvm_use_default_assemblies_directory", "true"); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_assemblies_directory", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_tempdir", tempdir); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_startup", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_devconfig", "true"); //$NON-NLS-1$

		OEProperties.setDefault(project, "ve_use_global_toolbox", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		
		OEProperties.setDefault(project, "bld_rcodesave", "true"); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_buildnew", "true"); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_webui", "true"); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_writexrefxml", "false"); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_rcodepath", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_staticpath", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_xrefxmlpath", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_xcode", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_xcode_session_key", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_profile", "Default"); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_runtimes", "1"); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_hidetty", "false"); //$NON-NLS-1$
		// Only Linux defaults pvm_usetty to true. Every other platform defaults it to false.
		if (isLinux)
			OEProperties.setDefault(project, "pvm_usetty", "true"); //$NON-NLS-1$
		else
			OEProperties.setDefault(project, "pvm_usetty", "false"); //$NON-NLS-1$ 
		
		OEProperties.setDefault(project, "pvm_oeide_events", "true"); //$NON-NLS-1$ 
		OEProperties.setDefault(project, "pvm_useabview", "true"); //$NON-NLS-1$ 
		OEProperties.setDefault(project, "pvm_usedynamics", "false"); //$NON-NLS-1$ 
		OEProperties.setDefault(project, "pvm_dynconfig", ""); //$NON-NLS-1$ 
		OEProperties.setDefault(project, "pvm_dynsesstype", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_gen_esboe_key", "false"); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_gen_catalog_key", "false");	 //$NON-NLS-1$ //$NON-NLS-2$
		OEProperties.setDefault(project, "bld_esboe_key", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_customapppath", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_customdbpath", ""); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_connections", ""); //$NON-NLS-1$
		
		// For a DLC of /dlc, this gives "webtools,/dlc/tty,webspeed,/dlc/webspeed".
		String aliases = new StringBuilder("webtools,").append(proversion.getDLC().append("tty").toOSString()).append(",").append("webspeed,").append(proversion.getDLC().append("webspeed").toOSString()).toString();
		OEProperties.setDefault(project, "web_aliases", aliases); //$NON-NLS-1$
		OEProperties.setDefault(project, "web_broker_url", ""); //$NON-NLS-1$
		
		// Spaces are removed from the project name. With tempdir /tmp/wrk and project "My Proj",
		// the library default is /tmp/wrk/MyProj.pl.
		OEProperties.setDefault(project, "bld_library", new StringBuilder(tempdir).append(File.separatorChar).append(project.getName().replaceAll(" ", "")).append(".pl").toString()); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_xcode_key", "DLC"); //$NON-NLS-1$ //$NON-NLS-2$
		OEProperties.setDefault(project, "bld_xcode_path", new StringBuilder(tempdir).append(File.separatorChar).append("xcode.dir").toString()); //$NON-NLS-1$
		OEProperties.setDefault(project, "export_path", new StringBuilder(tempdir).append(File.separatorChar).append("build.dir").toString()); //$NON-NLS-1$
		OEProperties.setDefault(project, "bld_proxygen_path", new StringBuilder(tempdir).append(File.separatorChar).append("proxygen.dir").toString()); //$NON-NLS-1$
		// Unlike the tempdir-based defaults, the .xpxg file is placed in the project location
		// itself.
		OEProperties.setDefault(project, "bld_xpxg_file", new StringBuilder(project.getLocation().toOSString()).append(File.separatorChar).append(project.getName().replaceAll(" ", "")).append(".xpxg").toString()); //$NON-NLS-1$
		OEProperties.setDefault(project, "pvm_autostartab", "false"); //$NON-NLS-1$
		
		// by default AE should not start automatically
		OEProperties.setDefault(project, "pvm_autostartrestrict", "true"); //$NON-NLS-1$

		OEProperties.setDefault(project, "oe_ultra_control_version", // $NON-NLS-1$
		 PlatformPlugin.getDefault().getPlatformSupport().getUltraControlVersion(proversion.getVersion()));
		
		OEProperties.setDefault(project, "generate_w_file", "true");
	}

	@Override
	public OEPropertyStore getPropertyStore()
	{
		return oePropertyStore;
	}

	@Override
	public String getRealPath(String virtualPath)
	{
		return oeproject.getRealPath(virtualPath);
	}
	
	/**
	 * Looks up pvm_prover and falls back to the default Progress version when the configured one
	 * is unknown. A null pvm_prover skips both lookups and goes straight to the error branch.
	 */
	private void updateProversion()
	{
		String prover = OEProperties.getProperty(oeproject.getProject(), "pvm_prover"); //$NON-NLS-1$
		Proversion prov = null;
		if (prover != null)
		{
			prov = PlatformPlugin.getDefault().getPlatformSupport().getProversion(prover);
			if (prov == null)
				prov = PlatformPlugin.getDefault().getPlatformSupport().getProversion(CorePdtUtil.getDefaultProgressVersion());
		}
		if (prov == null)
		{
			// The message shows the configured value, or "null" when none is set, even when the
			// default-version lookup also failed.
			final String msg = MessageFormat.format(Messages.getString("OEProjectConfiguration.openedge_version_missing_error"), prover); //$NON-NLS-1$
			status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null); //$NON-NLS-1$
			delayedRunnables.add(new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					try
					{
						IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE, msg);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
					}
					catch (CoreException e)
					{
						throw new InvocationTargetException(e);
					}
				}
			});
		}
		else
		{
			// proversion is left unchanged on the error branch, so it keeps the version from the
			// previous refresh.
			proversion = prov;
		}
	}

	/**
	 * A blank resolved pvm_workdir records an error and falls back to the project location. A
	 * non-blank value becomes the working directory even if missing, and a check for other
	 * projects sharing it is queued.
	 */
	private void updateWorkingDirectory()
	{
		String workPath = getPropertyStore().getProperty("pvm_workdir"); //$NON-NLS-1$
		
		workPath = ConfigurationVariablesUtil.getResolvedPath(getPropertyStore(), workPath);
		
		if ((workPath == null) || (workPath.length() == 0))
		{
			final String msg = "The working directory has not been specified. Set the working directory to a valid existing path in order for the OpenEdge AVM to start."; //$NON-NLS-1$
			status = new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null); //$NON-NLS-1$
			delayedRunnables.add(new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					try
					{
						IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.MESSAGE, msg);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
					}
					catch (CoreException e)
					{
						throw new InvocationTargetException(e);
					}
				}
			});
			workingDirectory = oeproject.getProject().getLocation();
		}
		else
		{
			IPath startupPath = new Path(workPath);
			File startDir = startupPath.toFile();

			if (!startDir.exists())
			{
				// Unlike the other checks, this marker helper is called immediately rather than
				// queued.
				createMarkerMissingWorkingDirectory(startupPath);
			}
			workingDirectory = startupPath;

			// getWorkingDirectory() is read when the runnable runs, after all steps have finished.
			// Each other project with the same working directory adds one info marker to this
			// project.
			delayedRunnables.add(new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					IOpenEdgeProject[] oeprojects = OEProjectPlugin.getDefault().getProjectManager().getOpenEdgeModel().getOpenEdgeProjects();
					for (IOpenEdgeProject ioep : oeprojects)
					{
						OEProject oep = (OEProject)ioep;
						if (!oep.equals(oeproject))
						{
							IAVMRuntimeConfiguration configuration = oep.getRuntime().getConfiguration();
							IPath oworkdir = configuration.getWorkingDirectory();
							if ((oworkdir != null) && oworkdir.equals(getWorkingDirectory()))
							{
								try
								{
									IMarker marker = oeproject.getProject().createMarker(IMarker.PROBLEM);
									marker.setAttribute(IMarker.MESSAGE, "This project shares the same working directory as project " + oep.getProject().getName() + "."); //$NON-NLS-1$ //$NON-NLS-2$
									marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
									marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
								}
								catch (CoreException e)
								{
									throw new InvocationTargetException(e);
								}
							}
						}
					}
				}
			});
		}
	}
	
	public IResource getResource()
	{
		return oeproject.getProject();
	}
	
	/**
	 * Events reach the superclass only when the workspace AVM is not used. The useWorkspaceAVM
	 * value comes from the last updateProperties.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		if (!useWorkspaceAVM)
		{
			super.propertyChange(event);
		}
	}

	/**
	 * Delegates to getAVMScratchPath. This is not the scratchPath that updateScratchPath computes
	 * from the state location.
	 */
	public IPath getProjectScratchPath()
	{
		return getAVMScratchPath();
	}
}
