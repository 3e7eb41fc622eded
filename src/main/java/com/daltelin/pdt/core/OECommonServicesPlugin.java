package com.daltelin.pdt.core;

import com.daltelin.core.runtime.AVMRuntimeManager;
import com.daltelin.core.runtime.IAVMRuntimeManager;
import com.daltelin.core.runtime.RuntimeServer;
import com.daltelin.core.util.CoreUtil;
import com.daltelin.core.util.FileErrorLogger;
import com.daltelin.pdt.core.analytics.AnalyticsHandler;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.Keywords;
import com.daltelin.pdt.core.preference.CorePreferences;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.core.util.OELicenseInfo;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

/**
 * AbstractUIPlugin is a convenient superclass for plug-in runtime classes that
 * have a user interface.
 */
public class OECommonServicesPlugin extends AbstractUIPlugin {
    
    public static final String UIACTIVITIES_OPENEDGE_CLASSIC_UPDATE = "UIActivities." + OECommonServicesPlugin.PLUGIN_ID
    		+ ".classicSWUpdates.activity";
    public static final String UIACTIVITIES_ECLIPSE_CLASSIC_UPDATE = "UIActivities.org.eclipse.equinox.p2.ui.sdk.classicUpdate";
	
	public final static String LOG_LEVEL_ARGUMENT = "oeide.logging";
	public final static String LOG_TYPES_ARGUMENT = "oeide.logging.types";
	public final static String LOG_TYPE_IDE = "IDE";
    public final static String LOG_TYPE_IDE_COMMANDS = "IDECommands";
    public static final String CLASSIC_SOFTWARE_UPDATES_ENABLEMENT_ACTIVITY = OECommonServicesPlugin.PLUGIN_ID
            + ".classicSWUpdates.activity";
    
	public static boolean LOG_DEBUG = false;

	private static final int OFF = 0;
	private static final int ERROR = 1;
	private static final int WARNING = 2;
	private static final int INFO = 3;
	private static final int DEBUG = 4;
	private int logLevel = ERROR;
	private boolean isIDELoggingEnabled = false;
    private boolean isPVMLoggingEnabled = false;
    private String serialNumber;

    private static IProject lastUsedProject = null;

	public static final String PLUGIN_ID = "com.daltelin.pdt.core";
    public static String PROGRESS_VERSION = "";
    
    private RuntimeServer runtimeServer;
    private AVMRuntimeManager runtimeManager;
    private static Properties properties = new Properties();
	
	// The shared instance.
	private static OECommonServicesPlugin plugin;

	// Resource bundle.
	private ResourceBundle resourceBundle;
	
	private String telerikVersion = "";


    /**
	 * The constructor.
	 */
	public OECommonServicesPlugin() {
		super();
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.daltelin.pdt.core.OECommonServicesPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}
	
	/**
	 * This method is called upon plug-in activation
	 */
    @Override
    public void start(final BundleContext context) throws Exception {
		super.start(context);
		final BundleContext bundleContext = context;
		// This reads the shared instance, so the constructor must already have set plugin and the
		// resource bundle; a missing key yields the literal "ProVersion".
		PROGRESS_VERSION = getResourceString("ProVersion");
		
		// checkLicense() throws when no installation or license is found, which makes start()
		// fail, so the listener is never added and initialize() never runs.
		checkLicense();
		
		context.addBundleListener(new SynchronousBundleListener() {
			@Override
			public void bundleChanged(BundleEvent event) {
				// The listener fires for every bundle event, so it filters for this bundle's
				// STARTED event while active; initialize() then runs once, after start() has
				// returned, and the listener removes itself.
				if (event.getBundle() == getBundle() && event.getType() == BundleEvent.STARTED && getBundle().getState() == Bundle.ACTIVE) {
					initialize();
					bundleContext.removeBundleListener(this);
				}
			}
		});
	}

	/**
	 * adding the various log handlers to the logger
	 */
	private void initializeLoggerParams() {
		//fetch the bundle specific log params
        try {
        	URL propUrl = new URL("platform:/plugin/" + PLUGIN_ID + "/featureMappings.properties");
			InputStream input = propUrl.openConnection().getInputStream();
			properties.load(input);
			// log.location is set before log4j is configured, so the properties file can refer to
			// it; it points at the workspace .metadata folder.
			System.setProperty("log.location",ResourcesPlugin.getWorkspace().getRoot().getRawLocation().toString().concat("/.metadata"));

			//Creating and loading the log4j.properties file to be used
			File logPropertyFile = new File(System.getProperty("log.location").concat("/log4j.properties"));
			// An existing log4j.properties in the workspace is kept, so user edits to it survive
			// restarts; the bundled default is copied only when the file is absent.
			if(!logPropertyFile.exists()) {
				InputStream stream = FileLocator.openStream(getBundle(),new Path("/log4j.properties"),false);
				// available() is taken as the whole length of the bundled file, and a single
				// read() fills the buffer.
				byte[] buffer = new byte[stream.available()];
				stream.read(buffer);
				OutputStream outStream = new FileOutputStream(logPropertyFile);
				outStream.write(buffer);
				outStream.close();
			}
			PropertyConfigurator.configure(logPropertyFile.getAbsolutePath());
        } catch (IOException ioe) {
			log(PLUGIN_ID, "Error loading log properties, "
					+ "logging may not work as expected. "
					+ "Workspace restart recommended.");
        }
	}

	/**
	 * Initialization activities.
	 */
	private void initialize() {
		//Logging infrastructure initialization. 
		initializeLoggerParams();
		loadLogOptions();
		
		createTemporaryDirectory();
		this.runtimeManager = new AVMRuntimeManager();
				
		CorePreferences.initDefaults();

		preLoadASTManager();
		
	}

	private void loadLogOptions() {
		String types = System.getProperty(LOG_TYPES_ARGUMENT);
		if(types != null) {
			String[] logTypes = types.split(",");
			for (String type : logTypes) {
				if(type.equalsIgnoreCase(LOG_TYPE_IDE)) {
					isIDELoggingEnabled = true;
					logLevel = DEBUG;
				} else if(type.equalsIgnoreCase(LOG_TYPE_IDE_COMMANDS)) {
					isPVMLoggingEnabled = true;
				}
			}
		}
		
		// The numeric level from oeide.logging applies only when no types are given or when IDE is
		// among them; IDE alone forces DEBUG (4).
		if(types == null || isIDELoggingEnabled) {
			try {
				// A missing or non-numeric oeide.logging keeps the current level. Values above 4
				// are capped at DEBUG; negatives are kept and behave like OFF.
				logLevel = Integer.parseInt(System.getProperty(LOG_LEVEL_ARGUMENT));
				if (logLevel > DEBUG) {
					logLevel = DEBUG;
				}
			} catch (NumberFormatException e) {
				// keep the current log level
			}
		}
		
		// Both debug flags are true only at level DEBUG (4) or above.
		OECommonLogPref.LOG_PREF = (logLevel >= DEBUG);
		LOG_DEBUG = (logLevel >= DEBUG);
	}

	/**
	 * Touches the AST classes so they are loaded up front.
	 */
	private void preLoadASTManager() {
		// Each call only touches its class so that class loads now rather than on first use in an
		// editor.
		Keywords.isKeyword("");
		ASTNode.getTokenNames();
		ASTManager.getASTManager();
	}
	
	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The runtime server is disposed before the runtime manager, and both are disposed before
		// super.stop().
		if (this.runtimeServer != null) { 
			this.runtimeServer.dispose();
			this.runtimeServer = null;
		}
		
		if (this.runtimeManager != null) {
			this.runtimeManager.dispose();
			this.runtimeManager = null;
		}
		
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static OECommonServicesPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		// This throws NullPointerException if called before the constructor has set the shared
		// instance.
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * determines which page is active
	 */
	public static IWorkbenchPage getActivePage() {
		OECommonServicesPlugin r = getDefault();
		IWorkbenchWindow window = r.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) return null;
		// The window is fetched a second time here rather than reusing the checked one.
		return r.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
	
	/**
	 * get's the resource that is open within the active editor
	 * 
	 * @return the resource that is currently selected
	 */
	public static IResource getEditorResource() {
		if (getActivePage() == null) {
			return null;
		}

		IEditorPart editor = getActivePage().getActiveEditor();
		if (editor instanceof FormEditor) {
			FormEditor mpeditor = (FormEditor) editor;
			// In a multi-page form editor, the resource comes from the active page's input;
			// otherwise it comes from the form editor's own input.
			if (mpeditor.getActiveEditor() instanceof IEditorPart)
				return mpeditor.getActiveEditor().getEditorInput()
						.getAdapter(IResource.class);
			else
				return mpeditor.getEditorInput().getAdapter(
						IResource.class);
		} else {
			if (editor == null)
				return null;
			else
				return editor.getEditorInput().getAdapter(
						IResource.class);
		}
	}

	/**
	 * get's the resource that is currently selected within the package explorer
	 * 
	 * @return the resource that is currently selected
	 */
	public static IResource getSelectedResource() {
		if (getActivePage() == null) {
			return null;
		}

		ISelection selection = getActivePage().getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Object x = ssel.getFirstElement();
			if (x instanceof IResource) {
				return (IResource) x;
			}
		}
		return null;
	}

	/**
	 * get's the object that is currently selected within the package explorer
	 * which includes files, textmarker or any other IStructuredContent.
	 * 
	 * @return the structured content object
	 */
	public static Object getSelectedObject() {
		if (getActivePage() == null) {
			return null;
		}

		ISelection selection = getActivePage().getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			return ssel.getFirstElement();
		}
		return null;
	}

	/**
	 * get's the path that is either selected in the package explorer or is
	 * opened within the active editor
	 * 
	 * @return the path of the selected/active element
	 */
	public static IPath getEditorPath() {
		IResource resource = getEditorResource();
		if (resource == null) {
			if (getActivePage() == null) {
				return null;
			}

			IEditorPart editor = getActivePage().getActiveEditor();
			if (editor == null) {
				return null;
			}

			IEditorInput input = editor.getEditorInput();
			if (input == null) {
				return null;
			}

			// When no workspace resource backs the editor, an IPathEditorInput still yields a path
			// to an external file.
			if (input instanceof IPathEditorInput) {
				return ((IPathEditorInput) input).getPath();
			}
		} else {
			return resource.getLocation();
		}

		return null;
	}

	/**
	 * get's the eclipse workspace
	 * 
	 * @return the workspace
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * gets the resource in all projects within the workspace with a particular
	 * name
	 * 
	 * @param projectName
	 *            the unique name of the resource (project)
	 * @return the resource with the particular name
	 */
	public static IProject getProject(String projectName) {
		IResource p = getWorkspace().getRoot().findMember(projectName);
		if (p == null) {
			return null;
		}
		
		// A successful lookup also becomes the fallback project used by getProject().
		lastUsedProject = p.getProject();

		return p.getProject();
	}

	/**
	 * get the currently active project. tries to retreive the project through
	 * the available resources (selected/active). if this fails, the last used
	 * projects is returned.
	 * 
	 * @return the project
	 */
	public static IProject getProject() {
		IResource ed = getEditorResource();
		// The active editor's resource takes priority over the workbench selection.
		if (ed != null) {
			return ed.getProject();
		}

		final ISelection selection;
		try {
			selection = getActiveWorkbenchWindow().getSelectionService()
					.getSelection();
		} catch (java.lang.RuntimeException e) {
			return null;
		}
		
		StructuredSelection ssel = null;
		// A null selection leaves lastUsedProject unchanged; an empty or unrecognised selection
		// clears it.
		if (selection != null) {
			if (selection instanceof StructuredSelection) {
				ssel = (StructuredSelection) selection;
			}

			if (ssel == null || ssel.isEmpty()) {
				lastUsedProject = null;
			} else {
				Object x = ssel.getFirstElement();
				// A selected marker resolves to the project of the resource it is attached to.
				if (x instanceof IMarker) {
					IMarker m = (IMarker) x;
					lastUsedProject = m.getResource().getProject();
				} else if (x instanceof IResource) {
					IResource r = (IResource) x;
					lastUsedProject = r.getProject();
				} else {
					lastUsedProject = null;
				}
			}
		}
		
		return lastUsedProject;
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}
	
	/**
	 * Sets the last used project.
	 */
	public static void setProject(IProject project) {
		lastUsedProject = project;
	}


	/**
	 * log an error to the platform
	 * 
	 * @param pluginID
	 *            the id of the plugin that logs the error
	 * @param errorMessage
	 *            the error message to display
	 */
	public static void log(String pluginID, String errorMessage) {
		log(null, pluginID, errorMessage, 20001);
	}

	/**
	 * log an error to the platform
	 * 
	 * @param pluginID
	 *            the id of the plugin that logs the error
	 * @param message
	 *            the error message
	 * @param code
	 *            the error code
	 */
	public static void log(String pluginID, String message, int code) {
		log(null, pluginID, message, code);
	}

	public static void log(Throwable e, String pluginID) {
		log(e, pluginID, "An internal error occurred");
	}

	public static void log(Throwable e, String pluginId, String msg) {
		log(e, pluginId, msg, 20001);
	}

	/**
	 * Log an exception to the plugin's log.
	 * 
	 * @param e
	 *            the exception to be logged.
	 */
	public static void log(Throwable e, String pluginId, String msg, int code) {
		// If we don't have the plugin, print out the error the hard way
		if (plugin == null) {
			FileErrorLogger.log(msg, pluginId,e);
			return;
		}
		
		// map the message code to a log4j priority, status severity and log level
		Priority priority = Level.ERROR;
		int status = IStatus.ERROR;
		int logFileLevel = ERROR;
		// Codes map to levels as follows: 20010 is warning, 20020 is info, 20030 and 20040 are
		// debug, and any other code, including the default 20001, is error.
		if (code == 20010) {
			priority = Level.WARN;
			status = IStatus.WARNING;
			logFileLevel = WARNING;
		} else if (code == 20020) {
			priority = Level.INFO;
			status = IStatus.INFO;
			logFileLevel = INFO;
		} else if (code == 20040
				|| code == 20030) {
			priority = Level.DEBUG;
			status = IStatus.INFO;
			logFileLevel = DEBUG;
		}

        // Every call is sent to analytics, whatever the log level.
        AnalyticsHandler.getInstance().trackException(e, pluginId + msg);
		
        // With the default level ERROR (1), only error codes reach the platform log; for example a
        // 20020 info message needs level 3 or higher.
        if (plugin.logLevel >= logFileLevel) {
        	plugin.getLog().log(new Status(status, pluginId, code, msg != null ? msg : "Unknown error message", e));
        }
        
        // loggers for feature plugins
        if(properties.keySet().contains(pluginId)) {
        	for (final String feature : properties.getProperty(pluginId).split(",")) {
        		final Logger logger = Logger.getLogger(feature.trim());
				logger.log(priority,msg,e);
			}
        }
	}

	public void startRuntimeServer(int minPort, int maxPort) {
		// Any previous server is disposed before it is replaced, so only one runs at a time.
		if (this.runtimeServer != null) { 
			this.runtimeServer.dispose();
		}
		
		this.runtimeServer = new RuntimeServer();
		this.runtimeServer.setMinPort(minPort);
		this.runtimeServer.setMaxPort(maxPort);
		
		Thread t = new Thread(runtimeServer);
		// A daemon thread does not keep the JVM alive on shutdown.
		t.setDaemon(true);
		t.start();		
	}

	public RuntimeServer getRuntimeServer() {
		return this.runtimeServer;		
	}

    public boolean isPVMLoggingEnabled() {
        return isPVMLoggingEnabled;
    }

	public IAVMRuntimeManager getRuntimeManager() {
		return this.runtimeManager;
	}
	
	/**
	 * Checks the current state of Classic Software Updates enablement preference and Eclipse UI Update preference.
	 * Enables 'Classic Software Updates' menu item if if 'Classic Software Updates' preference is set and
	 * Eclipse Update Menu is not present in Help.
	 * Makes the menu invisible in all other cases   
	 */
	public static void updateClassicSoftwareUpdatesMenuVisibility() {
		try {
			boolean isEnableClassicSWUpdates = getDefault().getPreferenceStore()
					.getBoolean("enable.classic.software.updates");
			final IWorkbench workbench = PlatformUI.getWorkbench();
			if (workbench != null) {
				boolean isEnabledEclipseUpdates = workbench.getPreferenceStore()
						.getBoolean(UIACTIVITIES_ECLIPSE_CLASSIC_UPDATE);
				final IWorkbenchActivitySupport workbenchActivitySupport = workbench.getActivitySupport();
				if (workbenchActivitySupport != null) {
					IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
					// The activity set is copied so it can be changed before being applied as a
					// whole.
					final Set enabledActivityIds = new HashSet(activityManager.getEnabledActivityIds());

					// Classic updates show only when the preference is on and Eclipse's own update
					// UI is off.
					if (!isEnabledEclipseUpdates && isEnableClassicSWUpdates) {
						enabledActivityIds.add(CLASSIC_SOFTWARE_UPDATES_ENABLEMENT_ACTIVITY);
					} else {
						// disable Classic Updates UI
						enabledActivityIds.remove(CLASSIC_SOFTWARE_UPDATES_ENABLEMENT_ACTIVITY);
					}

					
					Display display = Display.getDefault();
					if (display != null) {
						// Activity changes are applied on the UI thread; syncExec blocks until
						// they are done.
						display.syncExec(new Runnable() {
							
							@Override
							public void run() {
								workbenchActivitySupport.setEnabledActivityIds(enabledActivityIds);
							}
						});
					}
				}
			}
			
		} catch (Exception e) {
		}
	}

	private void checkLicense() throws Exception {
		String currentInstallVersion = CorePdtUtil.getDefaultProgressVersion(); 
		Proversion currentProversion = PlatformPlugin.getDefault().getPlatformSupport().getProversion(currentInstallVersion);
		if (currentProversion == null) {
			final String notLocateInstMsg = "Unable to locate installation information for OpenEdge version: " + currentInstallVersion; 
			// The dialog is queued asynchronously so the throw below is not held up waiting for
			// the UI thread.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openError(new Shell(), "OpenEdge Installation", notLocateInstMsg);
				}
			});
			System.err.println(notLocateInstMsg);
			throw new Exception(notLocateInstMsg);
		}
		
		//Check if licensed to run OEA
		OELicenseInfo checkOEA = new OELicenseInfo(currentProversion, 327);
		boolean canRunOEA = checkOEA.checkInstalled();

		//Check if licensed to run PDT itself
		OELicenseInfo checkStudio = new OELicenseInfo(currentProversion, 157);
		boolean canRunStudio = checkStudio.checkInstalled();
		
		// The Studio serial number is preferred when both licenses are installed.
		if (canRunStudio) {
			setSerialNumber(checkStudio.getSerialNumber());
		} else if (canRunOEA) {
			setSerialNumber(checkOEA.getSerialNumber());
		}

		if (!canRunOEA && !canRunStudio) {
			final String notLicensedMsg = "Not licensed to run Progress Developer Studio for OpenEdge for version: " + CorePdtUtil.getDefaultProgressVersion();
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openError(new Shell(), "OpenEdge License", notLicensedMsg);
				}
			});
			System.err.println(notLicensedMsg);
			throw new Exception(notLicensedMsg);
		}
	}
	
	private void createTemporaryDirectory() {
		File tmpDir = CorePdtUtil.getPluginTemporaryDirectory(this).toFile();
		// The temporary directory is emptied on every start, so nothing in it lasts across
		// sessions.
		CoreUtil.deleteDirectory(tmpDir);
		tmpDir.mkdirs();
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	private void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

    public String getTelerikWinFormsVersion() {
        // An empty string means not yet loaded, so a file that is missing or lacks the key is read
        // again on every call.
        if ("".equals(telerikVersion)) {
            InputStream inputStream = null;
            Properties props = new Properties();
            try {
                URL url = new URL("platform:/plugin/com.daltelin.pdt.core/telerik.properties");
                inputStream = url.openConnection().getInputStream();
                props.load(inputStream);
                telerikVersion = props.getProperty("TelerikAssemblyVersion", "");
            } catch (IOException ex) {
                OECommonServicesPlugin.log(ex, "com.daltelin.pdt.core", "Problem occured in reading the 'telerik.properties''");
            } finally {
                if (inputStream != null) {
                    try { inputStream.close(); } catch (IOException ex) {}
                }
            }
        }
        return telerikVersion;
    }
}
