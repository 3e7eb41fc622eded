/*
 * Manages one local AVM runtime session. start builds a private ABL launch configuration that runs
 * the bundled server startup program, but it does not set the connection; connect adopts an open
 * connection, registers command scopes and notifies runtime listeners in the order started,
 * initialized, available. runProgressCommand sends on a live connection, or marks the command
 * finished without sending. stop sends quit, disposes the connection and kills the process, firing
 * shutdown when a connection exists and then stopped; the connection listener clears the same
 * fields when the peer disconnects. connect and stop serialize on a private lock, and dispose
 * leaves the object inert.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IAVMConnection;
import com.daltelin.core.runtime.IAVMConnectionListener;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IAVMRuntimeListener;
import com.daltelin.core.runtime.ICommandScope;
import com.daltelin.core.runtime.ICommandScopeListener;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.core.util.CoreUtil;
import com.daltelin.core.util.Semaphore;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.launch.ABLLaunchDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.util.SafeRunnable;

public class RuntimePVM implements IAVMClient
{
	/**
	 * Milliseconds slept between process destroy attempts; also passed to the quit command's
	 * waitforResult.
	 */
	private static final int SLEEP_TIME = 500;
	/**
	 * Wait passed to the ping command's waitforResult in isAvailable.
	 */
	private static final int PING_WAIT_TIME = 260;
	/**
	 * Joins scope name and program name in the RegisterScope parameter, so scope "A" with program
	 * "b.p" sends "A|b.p".
	 */
	private static final String PARAMETER_DELIMITER = "|";
	private IAVMConnection avmConnection;
	private Process progressProcess;
	/**
	 * Zero means no known window thread; setWindowThreadId derives progressWindowOwner from it.
	 */
	private int windowThreadId;
	private int progressWindowOwner;
	private String name;
	private String title;
	private List<IAVMRuntimeListener> runtimeListeners;
	private IAVMRuntimeConfiguration runtimeConfiguration;
	/**
	 * Created with zero permits; initializeRuntime resets it to zero before notifying listeners
	 * and releases once afterwards, so waiters stay blocked until initialization ends, whether it
	 * succeeded or not.
	 */
	private Semaphore runtimeSemaphore;
	private IAVMConnectionListener avmConnectionListener;
	/**
	 * Volatile so isDisposed and getAVMConnection see the latest value from any thread without
	 * taking the lock.
	 */
	private volatile boolean disposed;
	/**
	 * Guards connect and stop so replacing a connection and tearing one down never interleave.
	 */
	private final Object lock = new Object();
	private final ICommandScopeListener scopeListener;
	/**
	 * Chooses the warning text in runProgressCommand and the property store in getOEPropertyStore.
	 */
	private boolean shared;
	private boolean isTTY;
	/**
	 * Resolved once at class load; if it is null, start throws before building any launch
	 * configuration.
	 */
	private static File serverStartupProgram = CoreUtil.getPluginFile("com.daltelin.pdt.project", 
			"runtime/_server.p", true);
	static {
		// Each missing helper program is only logged; class loading continues.
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project", 
				"runtime/_idelog.p", true) == null) {			
			OECommonServicesPlugin.log("com.daltelin.pdt.project", 
					"Unable to locate ide logging program");
		}	
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project", 
				"runtime/_serverdefault.p", true) == null) {			
			OECommonServicesPlugin.log("com.daltelin.pdt.project", 
					"Unable to locate ide default server command handler");
		}	
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project", 
				"runtime/_oeidecontext.p", true) == null) {			
			OECommonServicesPlugin.log("com.daltelin.pdt.project", 
					"Unable to locate ide default server context manager");
		}	
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project", 
				"runtime/_idereloadasmbly.p", true) == null) {			
			OECommonServicesPlugin.log("com.daltelin.pdt.project", 
			"Unable to locate ide default assembly file loader program");
		}
		if (CoreUtil.getPluginFile("com.daltelin.pdt.project", 
				"runtime/_ideldasmbly.p", true) == null) {			
			OECommonServicesPlugin.log("com.daltelin.pdt.project", 
			"Unable to locate ide default assembly loader program");
		}		
	}
	
	/**
	 * 
	 * @param name
	 */
	public RuntimePVM(String name)
	{
		this.name = name;
		// The title starts equal to the name and is the base for the generated launch
		// configuration name.
		this.title = name;
		this.runtimeSemaphore = new Semaphore(0);
		this.avmConnectionListener = createAVMConnectionListener();
		this.runtimeListeners = new ArrayList<IAVMRuntimeListener>();
		this.scopeListener = new ScopeListener();
		setDefaultRuntimeConfiguration();
	}
	private void setDefaultRuntimeConfiguration() { 
		// Placeholder answering false or null for every setting until setConfiguration supplies a
		// real configuration, which start reads from.
		this.runtimeConfiguration = new IAVMRuntimeConfiguration(){
			public boolean addDefaultStartupParameter() {
				return false;
			}
			public boolean enableDynamics() {
				return false;
			}
			public IPath getAssembliesPath() {
				return null;
			}
			public IStatus getConfigurationStatus() {
				return null;
			}
			public IPath getDynamicsConfigurationFile() {
				return null;
			}
			public String getDynamicsSessionType() {
				return null;
			}
			public Properties getEnvironment() {
				return null;
			}
			public Proversion getProversion() {
				return null;
			}
			public IPath getRCodePath() {
				return null;
			}
			public String getStartupParameters() {
				return null;
			}
			public IPath getTempDirectory() {
				return null;
			}
			public String[] getWebAlias() {
				return null;
			}
			public IPath getWorkingDirectory() {
				return null;
			}
			public boolean isUsePreloadCLR() {
				return false;
			}
			public boolean useTTY() {
				return false;
			}
			public boolean isHideTTY() {
				return false;
			}
		};		
	}
	private IAVMConnectionListener createAVMConnectionListener() { 
		return new IAVMConnectionListener() {
			// Runs when the peer drops the connection; it clears the connection and process
			// without the lock and fires stopped. disconnectAVM removes this listener first, so a
			// deliberate stop does not also reach this path.
			public void avmDisconnected(IAVMConnection avmConnection) {
				RuntimePVM.this.avmConnection = null;
				RuntimePVM.this.progressProcess = null;
				fireRuntimeStopped();
	    }
	  };
	}
	/**
	 * 
	 * @param runtimeConfiguration
	 */
	public void setConfiguration(IAVMRuntimeConfiguration runtimeConfiguration) {
		this.runtimeConfiguration = runtimeConfiguration;
	}
	/**
	 * Run a programmatic command for this server.
	 */
	public void runProgressCommand(ProgressCommand cmd)
	{ 
		IAVMConnection con = getAVMConnection();
		// A command is sent only on a connection that exists, is not disposed and is still
		// connected.
		if ((con != null) && !con.isDisposed() && con.isConnected()) { 		
			con.sendCommand(cmd);
		} else { 
			String msg;
			if (isShared())
				msg = "Shared AVM needs to be started first.";
			else
				msg = "Project '" + getName() + "' AVM needs to be started first.";
			CorePdtUtil.console(msg,"consoleWarningMsg");
			// Owning the command's monitor is required for notifyAll; it wakes threads blocked in
			// waitforResult so they see completion status 3 instead of waiting for a reply that
			// will never come.
			synchronized(cmd) {
				cmd.setCompletionStatus(3);
				cmd.notifyAll();
			}
		}						
	}
	/**
	 * Gets the connection to the server that wraps the AVM.
	 * @return the AVM connection (null when none is set or this runtime is disposed)
	 */
	public IAVMConnection getAVMConnection() { 
		// Once disposed, the connection is hidden even if the field still holds one.
		return isDisposed() ? null : avmConnection; 
	}
	/**
	 * By default, returns true if an AVM connection exists and that connection's 
	 * socket connection is open.
	 */
	public boolean isConnected() { 
		IAVMConnection con = getAVMConnection();
		// A null or disposed connection counts as not connected.
		return ((con != null) && !con.isDisposed()) ? avmConnection.isConnected() : false;
	}	
	/**
	 * Set the progress process
	 * @param process
	 */
	public void setRuntimeProcess(Process process) { 
		// A new process resets the window thread and owner to zero so bringToTop cannot act on the
		// previous process's window.
		this.progressProcess = process; 		
		this.windowThreadId = 0;
		this.progressWindowOwner = windowThreadId;
	}
	public void setWindowThreadId(int threadId) { 
		this.windowThreadId = threadId;
		// Zero clears the owner; any other id is mapped to its owner window through the platform
		// windowing support.
		if (windowThreadId == 0)
			progressWindowOwner = 0;
		else
			progressWindowOwner = PlatformPlugin.getDefault()
				.getWindowingSupport().getProgressOwnerWindow(windowThreadId);
	}
	public int getProgressWindowOwner() { 
		return progressWindowOwner; 
	}
	public int getWindowThreadId() { 
		return windowThreadId; 
	}
	public void bringToTop() { 
		// Only a positive owner handle is brought to the front.
		if (progressWindowOwner > 0)
			PlatformPlugin.getDefault()
				.getWindowingSupport()
				.bringWindowToTop(progressWindowOwner);
	}
	public boolean isDisposed() { 
		return disposed; 
	}
	/**
	 * Disposes any resources used by this runtime.
	 */
	public void dispose() {
		// The guard makes dispose run once; stop is called before disposed is set because stop
		// does nothing once disposed is true.
		if (!disposed) {
			stop(new NullProgressMonitor());
			runtimeListeners.clear();
			runtimeListeners.clear();
			disconnectScopeListener();
			disposed = true;
		}
	}
	/**
	 * Get runtime configuration for this runtime.
	 * @return runtime configuration
	 */
	public IAVMRuntimeConfiguration getConfiguration() { 
		return runtimeConfiguration; 
	}
	/**
	 * Get the unique identifier/name for this runtime.
	 */
	public String getName() { 
		return name; 
	}
	/**
	 * Set the runtime title
	 * @param title
	 */
	public void setTitle(String title) { 
		this.title = title; 
	}
	/**
	 * Get the runtime's ProVersion
	 */
	public Proversion getProversion() { 
		return runtimeConfiguration.getProversion(); 
	}
	/**
	 * Get the initialization semaphore for this runtime.
	 * @return initialization semaphore
	 */
	public Semaphore getRuntimeSemaphore() { 
		return runtimeSemaphore; 
	}
	private boolean isDynamicsEnabled() { 
		OEPropertyStore oePropertyStore = null;
		boolean enabled = false;	
		IOpenEdgeProject oeProject = 
			OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(this.getName()); 
		oePropertyStore = getOEPropertyStore(isShared(), oeProject);		
		// Reads pvm_usedynamics from the store chosen by the shared flag.
		enabled = oePropertyStore.isTrue("pvm_usedynamics");
		return enabled;
	}
	private OEPropertyStore getOEPropertyStore(boolean isSharedAVM, 
			IOpenEdgeProject project) { 
		OEPropertyStore oePropertyStore = null; 
		// A project runtime uses its project's property store; the shared runtime uses the plugin
		// preference store under the "sharedavm" key.
		if (!isSharedAVM) 
			oePropertyStore = new OEPropertyStore(project.getProject());
		else
			oePropertyStore = new OEPropertyStore(OEProjectPlugin.getDefault().
					getPreferenceStore(), "sharedavm");		
		return oePropertyStore;
	}
	/**
	 * By default, this implementation determines availability by checking the result of a ping command.
	 */
	public boolean isAvailable()
	{
		// Returns false without sending a ping when there is no live connection.
		if (!isConnected()) 
			return false;
		// Ping the session to check that it responds
		ProgressCommand pingCmd = new ProgressCommand("pingProgressSession", "", "DEFAULT");
		// If the ping cannot be sent, runProgressCommand sets completion status 3, so the check
		// below returns false.
		runProgressCommand(pingCmd);
		try { 
			// An interrupt is ignored; the completion status alone decides the answer.
			pingCmd.waitforResult(PING_WAIT_TIME);
		} catch (InterruptedException e1) { /* Interrupted while waiting */  }
		// Available only when the ping finished with status 1 and returned a non-null result.
		if (pingCmd.getCompletionStatus() != 1) 
			return false;
		String result = pingCmd.getResult();
		if (result == null) 
			return false;
		return true;
	}		
	/**
	 * Restarts the runtime.
	 */
	public void restart(IProgressMonitor monitor) throws CoreException {
		// stop completes first; start then launches a new process, but the runtime has no
		// connection until connect is called.
		stop(monitor);
		start(monitor);
	}	
	/**
	 *  Starts the runtime.
	 *  
	 * @throws CoreException 
	 */
	public void start(IProgressMonitor monitor) throws CoreException
	{
		// Stored in a field so isTTY reports the mode of the most recent start.
		isTTY = runtimeConfiguration.useTTY();
		boolean hideTTY = runtimeConfiguration.isHideTTY();
		IPath runtimeTempPath = OEProjectPlugin.getDefault().getStateLocation();
		if (serverStartupProgram == null)
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", 
					20001, "Server startup program is missing!", null));
		IPath startupProgram = new Path(serverStartupProgram.getPath());
		IPath startupPath = runtimeConfiguration.getWorkingDirectory();	
		String startupParameters = runtimeConfiguration.getStartupParameters(); 
		Proversion proversion = runtimeConfiguration.getProversion(); 
		IStatus configurationStatus = runtimeConfiguration.getConfigurationStatus();
		// Any configuration status other than OK is rethrown unchanged as a CoreException.
		if(configurationStatus.getSeverity() == IStatus.OK) {
			monitor.worked(1);
			// The port of the plugin's runtime server is passed to the session as OEA_PORT.
			String portnum = String.valueOf(OECommonServicesPlugin.getDefault().getRuntimeServer().getServerPort());
			ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();			
			ILaunchConfigurationType launchType = launchManager.
					getLaunchConfigurationType("abl.launchType");
			ILaunchConfigurationWorkingCopy launchConfig = null;				
			if (launchType != null) {									
				// A unique name is generated from the title, so repeated starts do not clash with
				// existing configurations.
				launchConfig = launchType.newInstance(null, launchManager.generateUniqueLaunchConfigurationNameFrom(title));	
				launchConfig.setAttribute("abl.project.ATTR_ABL_RUNTIME_IDENTIFIER", getName());
				launchConfig.setAttribute("abl.project.launchruntime", false);
				launchConfig.setAttribute("abl.client.USE_TTY", isTTY);
				launchConfig.setAttribute("abl.client.HIDE_TTY", hideTTY);
				launchConfig.setAttribute("abl.client.PROVERSION", 
						proversion.getVersion());
				launchConfig.setAttribute("abl.startup.STARTUP_PARAMETERS", startupParameters);
				launchConfig.setAttribute("abl.debug.PROPATH_USE_DEFAULT", true);
				// The exit-without-dialog attribute is set only for non-TTY sessions.
				if (!isTTY) {
					launchConfig.setAttribute("abl.abl.WINDOWS_EXIT_NO_DIALOG", true);
				}
				Map<String,String> envVars = new HashMap<String, String>();
				envVars.put("ECLIPSE_PROJECT", getName());
				// The plugin state location, with a trailing separator, is passed as ECLIPSE_WORK
				// and also used as the temp directory below.
				envVars.put("ECLIPSE_WORK", runtimeTempPath.addTrailingSeparator().toOSString());
				envVars.put("ECLIPSE_ROOT", startupPath.addTrailingSeparator().toOSString());
				envVars.put("OEA_PORT", portnum);
				envVars.put("DLC", proversion.getDLC().toOSString());
				launchConfig.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, envVars);	
				// These variables are appended to the inherited environment rather than replacing
				// it.
				launchConfig.setAttribute(ILaunchManager.ATTR_APPEND_ENVIRONMENT_VARIABLES, true);
				//Private
				launchConfig.setAttribute("org.eclipse.debug.ui.private", true);
				//Turn off Console
				launchConfig.setAttribute("org.eclipse.debug.ui.ATTR_CONSOLE_OUTPUT_ON", false);	
				launchConfig.setAttribute("abl.startup.WORKING_DIRECTORY", startupPath.toOSString());
				launchConfig.setAttribute("abl.debug.ABL_PROGRAM", 
						startupProgram.toOSString());
				//Run in background
				launchConfig.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", true);				
				launchConfig.setAttribute("abl.performance.TEMP_DIRECTORY", 
						runtimeTempPath.toOSString());
				monitor.worked(1);
				ABLLaunchDelegate launchDelegate = new ABLLaunchDelegate();				
				// The delegate is invoked directly; this method never sets avmConnection, which
				// only connect does.
				launchDelegate.launch(launchConfig, "run", new Launch(launchConfig, "run", null), monitor);											
			}else{
				// The monitor is marked cancelled before the missing launch type is reported.
				monitor.setCanceled(true);
				throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", 
						20001, "ABL launch type was not found.", null));
			}			
		}else{
			throw new CoreException(configurationStatus);
		}
		monitor.worked(1);
		monitor.done();						
	}
	/**
	 * Stops this runtime
	 * @param monitor 
	 */
	public void stop(IProgressMonitor monitor) { 
		// Passes the current field values; the overload clears the fields after tearing down these
		// captured objects.
		stop(monitor, avmConnection, progressProcess);
	}
	private void stop(IProgressMonitor monitor, 
			IAVMConnection avmConnection, Process progressProcess) {		
		synchronized(lock) {
			// Nothing happens once disposed; otherwise the fields are cleared and stopped is fired
			// even when nothing was running.
			if (!disposed) {
				shutdownAVMConnection(avmConnection, progressProcess, monitor);
				this.avmConnection = null;
				this.progressProcess = null;				
				fireRuntimeStopped();
				monitor.worked(1);
			}
		}
	}
	private void shutdownAVMConnection(IAVMConnection avmConnection,
			Process progressProcess, IProgressMonitor monitor) {
		if (avmConnection != null) {
			// Shutdown is fired before quit is sent, while the connection is still usable by
			// listeners.
			fireRuntimeShutdown();
			monitor.worked(1);
			disconnectAVM(avmConnection, monitor);
			disconnectScopeListener();
		}
		// The process is killed after the connection is closed, and independently of whether a
		// connection existed.
		if (progressProcess != null) {
			destroyProgressProcess(progressProcess, monitor);
		}
	}
	private void connectScopeListener() {
		OECommonServicesPlugin.getDefault().getRuntimeManager().addScopeListener(scopeListener);			
	}
	private void disconnectScopeListener() {
		OECommonServicesPlugin.getDefault().getRuntimeManager().removeScopeListener(scopeListener);		
	}
	private void disconnectAVM(IAVMConnection avmConnection, IProgressMonitor monitor) { 
		try {
			if (avmConnection != null) {
				// The disconnect listener is removed first so the quit and dispose below do not
				// run avmDisconnected and fire stopped a second time.
				avmConnection.removeAVMConnectionListener(avmConnectionListener);
				ProgressCommand quitCommand = new ProgressCommand("quit", "", "INTERNAL");
				avmConnection.sendCommand(quitCommand);
				monitor.worked(1);				
				try { 
					// Waits briefly for quit, ignoring interrupts; the connection is disposed
					// whether or not quit completed.
					quitCommand.waitforResult(SLEEP_TIME);
				} catch (InterruptedException e1) { /* Interrupted while waiting for the quit command */  }
				avmConnection.dispose();
			}
		} finally { 
			// The monitor ticks even when sending or disposing throws.
			monitor.worked(1);
		}
	}
	private void destroyProgressProcess(Process progressProcess, IProgressMonitor monitor) {
		try {
			//kill process if it wont exit
			int tries = 0;
			// Up to three attempts: destroy, sleep, then exitValue, which throws
			// IllegalThreadStateException while the process is alive. If it exits after the second
			// destroy, the first attempt raises tries to 1 and the second sets the process to
			// null, ending the loop; an interrupted sleep also counts as an attempt.
			while (progressProcess != null) { 
				if (tries >= 3) 
					break;	
				try {
					progressProcess.destroy();
					Thread.sleep(SLEEP_TIME);
					progressProcess.exitValue();								
					progressProcess = null;
					tries++;
				} catch (IllegalThreadStateException e) {
					tries++;
				} catch (InterruptedException e1) {
					tries++;
				} 
			}
		} finally { 
			monitor.worked(1);
		}
	}
	/**
	 * Removes a runtime listener to this runtime
	 * 
	 * @param listener
	 */
	public void removeAVMRuntimeListener(IAVMRuntimeListener listener) { 
		runtimeListeners.remove(listener); 
	}
	/**
	 * Adds a runtime listener to this runtime
	 * 
	 * @param listener
	 */
	public void addAVMRuntimeListener(IAVMRuntimeListener listener) { 
		// Null and duplicate listeners are ignored.
		if ((listener != null) && !runtimeListeners.contains(listener))
			runtimeListeners.add(listener);
	}
	/**
	 * Connect to AVM connection
	 * 
	 * @param newConnection - connect AVM connection
	 */
	public void connect(IAVMConnection newConnection) {
		synchronized(lock) { 
			// Both preconditions are checked before any existing connection is touched.
			if (newConnection == null) 
				throw new IllegalArgumentException("AVM Connection may not be null");
			if (!newConnection.isConnected()) 
				throw new IllegalArgumentException("AVM Connection must be connected in order to initialize it.");
			// An existing connection is stopped first, firing its shutdown and stopped events,
			// before the new one replaces it; stop re-enters the lock, which Java monitors allow.
			if (avmConnection != null)
				stop(new NullProgressMonitor());
			avmConnection = newConnection;
			// Order matters: disconnect listener, scope listener, existing scopes registered, then
			// started, initialized and available are fired.
			avmConnection.addAVMConnectionListener(avmConnectionListener);
			connectScopeListener();
			initializeRuntimeScopes();			
			fireRuntimeStarted();			
			initializeRuntime();			
			fireRuntimeAvailable();
		}
	}
	/**
	 * Initialize runtime
	 */
	private void initializeRuntime() {
		// Permits are reset to zero so waiters block until the release in the finally block.
		getRuntimeSemaphore().setPermits(0);
		try { 
			safeInitializeRuntime();
		} catch(Exception e) { 
			// A listener failure stops the runtime and is logged; the available event still
			// follows in connect.
			stop(new NullProgressMonitor());
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		} finally {
			getRuntimeSemaphore().release();
		}
	}
	private class RegisterScopeCommand extends ProgressCommand {
		public RegisterScopeCommand(ICommandScope scope) {
			// The parameter is the scope name and program name joined by the delimiter.
			super("RegisterScope", scope.getName() + PARAMETER_DELIMITER + scope.getProgramName(),
					"INTERNAL");
		}
	}
	private class UnRegisterScopeCommand extends ProgressCommand {
		public UnRegisterScopeCommand(ICommandScope scope) {
			super("UnRegisterScope", scope.getName(),
					"INTERNAL");
		}
	}	
	/**
	 * Forwards scope additions and removals to the session as commands; without a live connection
	 * each command only produces the warning in runProgressCommand.
	 */
	private class ScopeListener implements ICommandScopeListener {
		public void scopeAdded(ICommandScope commandScope) {
			ProgressCommand cmd = new RegisterScopeCommand(commandScope);
			runProgressCommand(cmd);
		}
		public void scopeRemoved(ICommandScope commandScope) {
			ProgressCommand cmd = new UnRegisterScopeCommand(commandScope);
			runProgressCommand(cmd);
		}
	}
	private void initializeRuntimeScopes() {
		ICommandScope[] scopes = OECommonServicesPlugin.getDefault()
				.getRuntimeManager().getCommandScopes();
		for (ICommandScope scope : scopes) {
			// Scopes without a program name are not registered.
			if (scope.getProgramName() != null) {
				ProgressCommand cmd = new RegisterScopeCommand(scope);
				runProgressCommand(cmd);
			}
		}
	}	
	/**
	 * Notify all listeners that the runtimeInitialized function was called 
	 */
	private void safeInitializeRuntime() {
		// Unlike the fire methods, listeners are called without SafeRunner, so an exception ends
		// the loop and reaches initializeRuntime. The snapshot array lets listeners add or remove
		// listeners during notification.
		IAVMRuntimeListener[] listeners = runtimeListeners.toArray(new IAVMRuntimeListener[runtimeListeners.size()]);
		for (IAVMRuntimeListener listener : listeners) {
			listener.runtimeInitialized(this);
		}
	}
	/**
	 * Notify all listeners that the runtimeStopped function was called 
	 */
	private void fireRuntimeStopped() {
		IAVMRuntimeListener[] listeners = runtimeListeners.toArray(new IAVMRuntimeListener[runtimeListeners.size()]);
		for (final IAVMRuntimeListener listener : listeners) {
			// SafeRunner isolates each listener, so one failing listener does not prevent the rest
			// from being notified.
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					listener.runtimeStopped(RuntimePVM.this);
				}
			});
		}
	}
	/**
	 * Notify all listeners that the runtimeStarted function was called
	 */
	private void fireRuntimeStarted() {
		IAVMRuntimeListener[] listeners = runtimeListeners.toArray(new IAVMRuntimeListener[runtimeListeners.size()]);
		for (final IAVMRuntimeListener listener : listeners) {
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					listener.runtimeStarted(RuntimePVM.this);
				}
			});
		}
	}
	/**
	 * Notify all listeners that the runtimeShutdown function was called
	 */
	private void fireRuntimeShutdown() {
		IAVMRuntimeListener[] listeners = runtimeListeners.toArray(new IAVMRuntimeListener[runtimeListeners.size()]);
		for (final IAVMRuntimeListener listener : listeners) {
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					listener.runtimeShutdown(RuntimePVM.this);
				}
			});
		}
	}
	/**
	 * Notify all listeners that the runtimeAvailable function was called
	 */
	private void fireRuntimeAvailable() {
		IAVMRuntimeListener[] listeners = runtimeListeners.toArray(new IAVMRuntimeListener[runtimeListeners.size()]);
		for (final IAVMRuntimeListener listener : listeners) {
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					listener.runtimeAvailable(RuntimePVM.this);
				}
			});
		}
	}
	/**
	 * Get the shared status. 
	 * @return True if the resource is shared
	 */
	public boolean isShared() {
		return shared;
	}
	/**
	 * Get the tty status. 
	 * @return True if the resource is tty
	 */
	public boolean isTTY() {
		return isTTY;
	}	
	
	/**Set the shared status. 
	 * @param shared true if a resource is shared
	 */
	public void setShared(boolean shared) {
		this.shared = shared;
	}
}
