package org.galletro.abl.tools.lsp.internal;

import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.RegistrationParams;
import org.eclipse.lsp4j.UnregistrationParams;
import org.eclipse.lsp4j.services.LanguageClient;

/**
 * Thin wrapper that forwards log messages, shown messages, diagnostics and capability changes to
 * the connected LSP client.
 */
public class ABLClientConnection {

	/*
	 * Client, supports to send message and publish diagnostic problems to client's side
	 */
	private LanguageClient client;

	/**
	 * The client is not null-checked, so every method throws NullPointerException if this is built
	 * with null.
	 */
	public ABLClientConnection(LanguageClient client) {
		this.client = client;
	}

	/**
	 * Log message notification to client
	 * 
	 * @param messageType
	 * @param msg
	 */
	public void sendLogMessageNotification(MessageType messageType, String msg) {
		client.logMessage(new MessageParams(messageType, msg));
	}

	/**
	 * Show message notification to client
	 * 
	 * @param messageType
	 * @param msg
	 */
	public void sendShowMessageNotification(MessageType messageType, String msg) {
		client.showMessage(new MessageParams(messageType, msg));
	}

	/**
	 * Method to publish diagnostics to LS client
	 * 
	 * @param diagnostics
	 */
	public void publishDiagnostics(PublishDiagnosticsParams diagnostics) {
		client.publishDiagnostics(diagnostics);
	}
	
	public void registerCapability(RegistrationParams theParams) {
		client.registerCapability(theParams);
	}

	public void unregisterCapability(UnregistrationParams theParams) {
		client.unregisterCapability(theParams);		
	}
}
