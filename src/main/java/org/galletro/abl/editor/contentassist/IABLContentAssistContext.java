/*
 * Marker interface with no members for assist contexts.
 */
package org.galletro.abl.editor.contentassist;

public interface IABLContentAssistContext {
	
}
