/*
 * Decides whether a token has help and builds the help context for it.
 */
package org.galletro.abl.hover;

import com.daltelin.pdt.core.ast.model.IASTToken;

public interface IHelpProvider {

    public boolean isInfoAvailable (IASTToken token);

    public IHelpContext getHelpContext(IASTToken token);

}
