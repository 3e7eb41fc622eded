/*
 * Builds hover help for a modifier as used by one statement: the text names the modifier and the
 * statement, and the link points into that statement's help file.
 */
package org.galletro.abl.hover;

import java.net.URI;
import java.net.URISyntaxException;

import org.galletro.abl.langref.help.OptionAppliesToKeyword;

public class ModifierHelpContext implements IHelpContext {

	private OptionAppliesToKeyword applies;
	
	public ModifierHelpContext (OptionAppliesToKeyword applies) {
		this.applies = applies;
	}

	/* (non-Javadoc)
	 * @see org.galletro.abl.hover.IHelpContext#getHelpURI()
	 */
	@Override
	public URI getHelpURI() {		
		URI uri = null;
		try {
			// The fragment is the bare option ID, with no "wp" before it; if the result isn't
			// valid URI syntax, null is returned.
			uri = new URI ( applies.getStatement().getFileName() + "#" + applies.getOptionID() );
		} catch (URISyntaxException e) {

		}
		return uri;
	}

	@Override
	public String getHoverHelp() {		
		return applies.getOption().getName() + " - " + "Modifier for " + applies.getStatement().getName() + "\n" + applies.getDescription();
	}
}
