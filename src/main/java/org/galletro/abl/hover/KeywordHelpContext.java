/*
 * Wraps one LanguageKeyword as hover help: the text comes straight from the keyword, and the link
 * is its file name parsed as a URI.
 */
package org.galletro.abl.hover;

import java.net.URI;
import java.net.URISyntaxException;

import org.galletro.abl.langref.help.LanguageKeyword;

public class KeywordHelpContext implements IHelpContext {

	private LanguageKeyword kw;
	
	public KeywordHelpContext (LanguageKeyword kw) {
		this.kw = kw;
	}

	/* (non-Javadoc)
	 * @see org.galletro.abl.hover.IHelpContext#getHelpURI()
	 */
	@Override
	public URI getHelpURI() {		
		URI uri = null;
		try {
			// A file name that isn't valid URI syntax leaves null as the result.
			uri = new URI (kw.getFileName());
		} catch (URISyntaxException e) {

		}
		return uri;
	}

	@Override
	public String getHoverHelp() {
		return kw.getHoverHelp();
	}

}
