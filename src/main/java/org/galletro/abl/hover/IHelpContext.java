/*
 * Supplies hover text and a help-page URI for one help entry.
 */
package org.galletro.abl.hover;

import java.net.URI;

public interface IHelpContext {
	
	public String getHoverHelp();
	
	public URI getHelpURI();

}
