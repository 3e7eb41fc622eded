/*
 * Converts `ABLProblem` objects into LSP diagnostics, groups them by file URI in `diagnosticsMap`,
 * and publishes them through the client connection. The map grows across calls to
 * `setABLDiagnostics(List)` until `clearDiagnostics` sends an empty list for each recorded URI and
 * empties the map. The overloads that publish directly bypass the map, so `clearDiagnostics` does
 * not clear what they sent. The no-argument constructor leaves `connection` null, so any
 * publishing call needs it to be set first.
 */
package org.galletro.abl.tools.lsp.internal.handlers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.lsp4j.Diagnostic;
import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.Range;
import org.galletro.abl.tools.lsp.internal.ABLClientConnection;
import org.galletro.abl.tools.lsp.internal.ABLProblem;
import org.galletro.abl.tools.lsp.internal.IABLConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *Diagnostic handler which is basically responsible for creating
 * and attaching diagnostics
 *
 */
public class DiagnosticsHandler {

	protected ABLClientConnection connection;
	private final static Logger log = LoggerFactory.getLogger(DiagnosticsHandler.class);
	/**
	 * Holds, per file URI, every diagnostic published since the last `clearDiagnostics`.
	 */
	Map<URI,List<Diagnostic>> diagnosticsMap = new HashMap<>();
	
	public DiagnosticsHandler(){
		
	}
	
	public DiagnosticsHandler(ABLClientConnection connection) {
		this.connection = connection;
	}

	//creates diagnostic based on problem object
	public Diagnostic createABLDiagnostic(ABLProblem problem) {
		
		// Builds a zero-width range at column 0 of the problem's line, which marks the start of
		// that line.
		Range range = new Range(new Position(problem.getLine(), 0), new Position(problem.getLine(), 0));
		return new Diagnostic(range, problem.getMessage(), problem.getSeverityType(), IABLConstants.SOURCE);
	}
	
	//creates diagonistic using severity and notifies to the client
	public void setABLDiagnostics(URI pathUri, Range range, String message, DiagnosticSeverity severity, String source){
		
		Diagnostic diagnostics = new Diagnostic(range, message , severity, source);
		// In LSP, `publishDiagnostics` replaces the client's whole set for a URI, so this leaves
		// just this single diagnostic showing for that file.
		PublishDiagnosticsParams publishDiagnostics = new PublishDiagnosticsParams(pathUri.toString(), Arrays.asList(diagnostics));
		connection.publishDiagnostics(publishDiagnostics);
	}

	//sets ABL diagnostic
	public void setABLDiagnostics(URI pathUri, List<Diagnostic> diagnostics){
		
		PublishDiagnosticsParams publishDiagnostics = new PublishDiagnosticsParams( pathUri.toString(), diagnostics);
		connection.publishDiagnostics(publishDiagnostics);
	}	

	//sets ABL diagnostic
	public void setABLDiagnostics(List<ABLProblem> problems) {

		// Groups problems by URI. For example, two problems in `a.p` and one in `b.p` give a list
		// of two diagnostics for `a.p` and a list of one for `b.p`.
		for (ABLProblem problem : problems) {
			Diagnostic diagnostic = createABLDiagnostic(problem);
			if(!diagnosticsMap.containsKey(problem.getUri())){
				diagnosticsMap.put(problem.getUri(), new ArrayList<>(Arrays.asList(diagnostic)));
			}else {
				diagnosticsMap.get(problem.getUri()).add(diagnostic);
			}
		}
		// Every URI in the map is republished, including URIs from earlier calls, because each
		// publish replaces the client's full set for that file.
		for(Map.Entry<URI,List<Diagnostic>> entry : diagnosticsMap.entrySet()){
			setABLDiagnostics(entry.getKey(),entry.getValue());
		}
	}	

	public void clearDiagnostics(){//clear the diagnostics of all the files
		
		for(Map.Entry<URI,List<Diagnostic>> entry : diagnosticsMap.entrySet()){
			// An empty list removes every diagnostic the client is showing for that file.
			PublishDiagnosticsParams publishDiagnostics = new PublishDiagnosticsParams(entry.getKey().toString(), Collections.emptyList());
			connection.publishDiagnostics(publishDiagnostics);
		}
		diagnosticsMap.clear();
	}

	/**
	 * Logs each stored diagnostic together with its file URI.
	 */
	public void printProblemsMap(){
		
		for(Map.Entry<URI,List<Diagnostic>> entry : diagnosticsMap.entrySet()){
			for(Diagnostic diag : entry.getValue()){
				log.info(entry.getKey().toString() + ":" + diag.toString());
			}
		}
		
	}
	
}
