/*
 * Builds hover help for an option as used by one statement: the text names the option and the
 * statement, and the link points into that statement's help file.
 */
package org.galletro.abl.hover;

import java.net.URI;
import java.net.URISyntaxException;

import org.galletro.abl.langref.help.OptionAppliesToKeyword;

public class AppliesHelpContext implements IHelpContext {

	private OptionAppliesToKeyword applies;
	
	public AppliesHelpContext (OptionAppliesToKeyword applies) {
		this.applies = applies;
	}

	/* (non-Javadoc)
	 * @see org.galletro.abl.hover.IHelpContext#getHelpURI()
	 */
	@Override
	public URI getHelpURI() {		
		URI uri = null;
		try {
			// The fragment is "wp" followed by the option ID; if the result isn't valid URI
			// syntax, null is returned.
			uri = new URI ( applies.getStatement().getFileName() + "#wp" + applies.getOptionID() );
		} catch (URISyntaxException e) {

		}
		return uri;
	}

	@Override
	public String getHoverHelp() {		
		return applies.getOption().getName() + " - " + "Option for " + applies.getStatement().getName() + "\n" + applies.getDescription();
	}
}
