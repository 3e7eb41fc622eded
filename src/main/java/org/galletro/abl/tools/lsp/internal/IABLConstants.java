/*
 * Holds shared string constants for the ABL language server: LSP method names for text-document
 * and workspace requests, plus a build folder name, a diagnostic source label, an install path, a
 * version string and a projects location. Each method name has a matching `_ID` constant. Each ID
 * is built with `UUID.randomUUID()` when the interface is initialized, so the IDs are different on
 * every JVM run.
 */
package org.galletro.abl.tools.lsp.internal;

import java.util.UUID;

/**
 * Constants used by the ABL Language Server
 *
 */
public interface IABLConstants {

	public static final String BUILD =  "build";
	/**
	 * Label put on every diagnostic that `DiagnosticsHandler.createABLDiagnostic` creates.
	 */
	public static final String SOURCE = "ABL";
	public static final String DLC = "/usr/dlc";
	/**
	 * `DOTPropathWriter` writes this as the `version` attribute of the root `propath` element.
	 */
	public static final String OE_VERSION = "11.7";
	public static final String PROJECTS_LOCATION = "/projects/";
	public static final String TEXT_DOCUMENT_FORMATTING = "textDocument/formatting";
	public static final String TEXT_DOCUMENT_RANGE_FORMATTING = "textDocument/rangeFormatting";
	public static final String TEXT_DOCUMENT_CODE_LENS = "textDocument/codeLens";
	public static final String TEXT_DOCUMENT_SIGNATURE_HELP = "textDocument/signatureHelp";  
	public static final String TEXT_DOCUMENT_RENAME = "textDocument/rename"; 
	public static final String WORKSPACE_EXECUTE_COMMAND = "workspace/executeCommand"; 
	public static final String WORKSPACE_SYMBOL = "workspace/symbol"; 	
	public static final String WORKSPACE_WATCHED_FILES = "workspace/didChangeWatchedFiles"; 
	
	public static final String DOCUMENT_SYMBOL = "textDocument/documentSymbol";
	public static final String CODE_ACTION = "textDocument/codeAction"; 
	public static final String DEFINITION = "textDocument/definition"; 
	public static final String HOVER = "textDocument/hover";
	public static final String REFERENCES = "textDocument/references";
	public static final String DOCUMENT_HIGHLIGHT = "textDocument/documentHighlight";
	public static final String WORKSPACE_CHANGE_FOLDERS = "workspace/didChangeWorkspaceFolders";
	
	/**
	 * Each of these IDs gets a fresh random value when the interface is initialized. Code must
	 * therefore not store them, or compare them with values from an earlier run of the server.
	 */
	public static final String FORMATTING_ID = UUID.randomUUID().toString();
	public static final String FORMATTING_RANGE_ID = UUID.randomUUID().toString();
	public static final String CODE_LENS_ID = UUID.randomUUID().toString();
	public static final String SIGNATURE_HELP_ID = UUID.randomUUID().toString(); 
	public static final String RENAME_ID = UUID.randomUUID().toString();
	public static final String EXECUTE_COMMAND_ID = UUID.randomUUID().toString();
	public static final String WORKSPACE_SYMBOL_ID = UUID.randomUUID().toString();
	public static final String DOCUMENT_SYMBOL_ID = UUID.randomUUID().toString();
	public static final String CODE_ACTION_ID = UUID.randomUUID().toString();
	public static final String DEFINITION_ID= UUID.randomUUID().toString();
	public static final String HOVER_ID= UUID.randomUUID().toString();
	public static final String REFERENCES_ID = UUID.randomUUID().toString();
	public static final String DOCUMENT_HIGHLIGHT_ID = UUID.randomUUID().toString();
	public static final String WORKSPACE_CHANGE_FOLDERS_ID = UUID.randomUUID().toString();
	public static final String WORKSPACE_WATCHED_FILES_ID = UUID.randomUUID().toString();
	
}
