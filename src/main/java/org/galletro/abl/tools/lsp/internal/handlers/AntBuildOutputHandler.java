/*
 * Ant build listener that turns a failed ABL compile into a list of `ABLProblem` objects.
 * `messageLogged` buffers the text of task messages at INFO importance or higher. `buildFinished`
 * marks the build as finished and, only when the event carries an exception, parses that buffer.
 * `BuildDiagnosticsHandler` then reads the finished and failed flags and `getProblems`. The other
 * listener callbacks do nothing.
 */
package org.galletro.abl.tools.lsp.internal.handlers;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.util.StringUtils;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.galletro.abl.tools.lsp.internal.ABLProblem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AntBuildOutputHandler implements BuildListener {

	private StringBuffer buffer = new StringBuffer();
	/**
	 * In Ant a lower priority number means a more important message: error is 0, warning 1, info
	 * 2. The check `priority <= MSG_INFO` therefore keeps errors, warnings and info, and drops
	 * verbose and debug output.
	 */
	protected int msgOutputLevel = Project.MSG_INFO;
	public static final String LINE_SEP = System.getProperty("line.separator"); 
	private boolean buildFailed;
	private boolean buildFinished;
	private List<ABLProblem> problems = new ArrayList<>();
	private final static Logger log = LoggerFactory.getLogger(AntBuildOutputHandler.class);

	@Override
	public void buildStarted(BuildEvent event) {

	}

	@Override
	public void buildFinished(BuildEvent event) {
		
		this.buildFinished = true;
		final Throwable error = event.getException();
		if (error != null) {
		   buildFailed = true;
		   // The buffer is parsed only on failure, so a successful build leaves `problems` empty.
		   parseBuildOutput(buffer.substring(0));
		} else {
		   buildFailed = false;
		}
	}	

	public boolean isBuildFailed() {
		return buildFailed;
	}

	public void setBuildFailed(boolean buildFailed) {
		this.buildFailed = buildFailed;
	}

	public boolean isBuildFinished() {
		return buildFinished;
	}

	public void setBuildFinished(boolean buildFinished) {
		this.buildFinished = buildFinished;
	}
	
	protected void parseBuildOutput(String antBuildOutput) {
		
		try {
			final Scanner scanTmpFile = new Scanner(antBuildOutput);

			while (scanTmpFile.hasNextLine()) {

				String lineString = scanTmpFile.nextLine();

				if(lineString.contains("Error compiling file")){

					ABLProblem prob = new ABLProblem();
					prob.setSeverityType(DiagnosticSeverity.Error);
					
					// The file path is the text between the first pair of single quotes. For
					// example, `Error compiling file 'C:/w/a.p'` gives `C:/w/a.p`. A line with no
					// quote throws here; the catch below logs it and parsing stops.
					String[] splitToGetMainPath  = lineString.split("'");
					String mainPath = splitToGetMainPath[1];
					URI mainPathUri = Paths.get(mainPath).toUri();
					prob.setUri(mainPathUri);

					int lineNo = -1;
					String message = null;
					
					// Reads the following lines until both the line number and the message are
					// found, or the output runs out.
					while (scanTmpFile.hasNextLine() && (lineNo == -1 || message == null)) {
						lineString = scanTmpFile.nextLine();
						
						// Skips whitespace-separated tokens up to the first token that parses as
						// an integer, then subtracts one to get LSP's zero-based lines, so 12
						// becomes 11. If the line holds no integer, `next()` throws and parsing
						// stops.
						if(lineNo == -1 && lineString.contains("... in main")){
							Scanner scanLine = new Scanner(lineString);
							
							while (!scanLine.hasNextInt())
								scanLine.next();

							lineNo  = scanLine.nextInt() - 1;	
							prob.setLine(lineNo);
							scanLine.close();
						}
						
						// This runs on the first inner pass, whether or not the line-number line
						// has been seen yet. The two lines after the current one are skipped and
						// the third becomes the message. If the output runs out first, an
						// exception is thrown and caught below.
						if(message == null) {
							scanTmpFile.nextLine();
							scanTmpFile.nextLine();
							message = scanTmpFile.nextLine();
							prob.setMessage(message);
						}
					}
					// The problem is added even if no line number was found; in that case its line
					// was never set.
					problems.add(prob);
				}
			}

			scanTmpFile.close();

		} catch (Exception e) {

			// Any exception ends parsing. Problems added before it stay in the list.
			log.info(e.getMessage(), e);
		}
	}

	public List<ABLProblem> getProblems() {
		return problems;
	}

	public void setProblems(List<ABLProblem> problems) {
		this.problems = problems;
	}

	@Override
	public void targetStarted(BuildEvent event) {

	}

	@Override
	public void targetFinished(BuildEvent event) {

	}

	@Override
	public void taskStarted(BuildEvent event) {

	}

	@Override
	public void taskFinished(BuildEvent event) {

	}

	@Override
	public void messageLogged(BuildEvent event) {
		
		int priority = event.getPriority();

		if (priority <= msgOutputLevel) {
		   // Only messages that come from a task are buffered. Project-level and target-level
		   // messages without a task are dropped.
		   if (event.getTask() != null) {
		      this.buffer.append(event.getMessage()).append(StringUtils.LINE_SEP);
		   }
		}
	}
}
