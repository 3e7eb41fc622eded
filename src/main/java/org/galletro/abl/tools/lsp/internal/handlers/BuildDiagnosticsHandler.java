/*
 * Runs the default target of a document's Ant build file on a new background thread, with an
 * `AntBuildOutputHandler` listening. If the build fails, the parsed compile errors are published
 * as diagnostics through the inherited `DiagnosticsHandler` methods. Each call starts its own
 * thread, and `buildLock` makes builds run one at a time, so the clearing and publishing of the
 * shared diagnostics map never interleave. `runner` only refers to the most recently started
 * thread.
 */
package org.galletro.abl.tools.lsp.internal.handlers;

import java.io.File;
import java.net.URISyntaxException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.lsp4j.MessageType;
import org.galletro.abl.text.ProjectUtil;
import org.galletro.abl.tools.lsp.internal.ABLClientConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildDiagnosticsHandler extends DiagnosticsHandler {

	private final static Logger log = LoggerFactory.getLogger(BuildDiagnosticsHandler.class);
	private Thread runner;
	private final Object buildLock = new Object();
	
	public BuildDiagnosticsHandler(ABLClientConnection connection) {
		this.connection = connection;
	}

	public void runANTBuild(String docURI) {
		
		runner = new Thread(new Runnable() {

			public void run() {
				
				try {
					
					Project antProject = new Project();
					AntBuildOutputHandler antBuildOutputHandler = new AntBuildOutputHandler();
					File buildFile = ProjectUtil.getBuildFile(docURI);
										
					// When the build file is missing, the client only gets a log message. No build
					// runs, and earlier diagnostics stay in place.
					if(!buildFile.exists()) {
						connection.sendLogMessageNotification(MessageType.Error, "build.xml doesn't exist");
						return;
					}
					
					antProject.setUserProperty("ant.file" , buildFile.getAbsolutePath());
					antProject.addBuildListener(antBuildOutputHandler);
					
					synchronized (buildLock) {
					try {

						// Old diagnostics are cleared before each build, so errors fixed since the
						// last run disappear even when the new build succeeds.
						clearDiagnostics();
						// The listener's `buildFinished`, which triggers output parsing, depends
						// on the explicit `fireBuildStarted` and `fireBuildFinished` calls made
						// here.
						antProject.fireBuildStarted();
						antProject.init();

						ProjectHelper helper = ProjectHelper.getProjectHelper();
						antProject.addReference("ant.projectHelper", helper);
						helper.parse(antProject, buildFile);
						antProject.executeTarget(antProject.getDefaultTarget()); 
						antProject.fireBuildFinished(null);

					} catch (BuildException e) {

						// Passing the exception marks the build as failed in the listener, which
						// makes it parse the buffered output.
						antProject.fireBuildFinished(e);
						
					} finally {

						log.info("BuildFinished: " + antBuildOutputHandler.isBuildFinished());
						log.info("BuildFailed: " + antBuildOutputHandler.isBuildFailed());

						// Diagnostics are published only for a finished, failed build. A
						// successful build leaves the cleared state in place.
						if(antBuildOutputHandler.isBuildFinished() && antBuildOutputHandler.isBuildFailed()){

							setABLDiagnostics(antBuildOutputHandler.getProblems());
						}
					}
					}
					
				} catch (URISyntaxException e) {
					
					// A bad document URI from `getBuildFile` is only logged; the client gets no
					// notice.
					log.info("URISyntaxException:" + e);
				}
			}
		}, "ABL Project Builder");
		
		runner.start();
	}
}
