/*
 * Decides whether the cursor follows a keyword that introduces a widget or object name, such as
 * FRAME, BUFFER, QUERY or DATASET. It does this by testing the last token type against a static
 * bit set.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.collections.impl.BitSet;

public class WidgetNameComputer
	extends ExpressionCompletionComputer
{

    // token types that can precede a widget name
    private static final BitSet WIDNAME_PREFIX= new BitSet();
    static {
        WIDNAME_PREFIX.add(FRAME); 
        WIDNAME_PREFIX.add(MENU); 
        WIDNAME_PREFIX.add(SUB__MENU);
        WIDNAME_PREFIX.add(MENU__ITEM);
        WIDNAME_PREFIX.add(BROWSE); 
        WIDNAME_PREFIX.add(QUERY); 
        WIDNAME_PREFIX.add(TEMP__TABLE);
        WIDNAME_PREFIX.add(BUFFER);
        WIDNAME_PREFIX.add(X__DOCUMENT);
        WIDNAME_PREFIX.add(X__NODEREF);
        WIDNAME_PREFIX.add(DATASET);
        WIDNAME_PREFIX.add(DATA__SOURCE);
        WIDNAME_PREFIX.add(SOCKET);
    }

	public static boolean isWidgetName(ContentAssistContext context) {
		int lastTType= context.getLastTokenType();
		int firstTType = context.getFirstTokenType();
		// Both token types must be positive. A statement that starts with DEFINE gives false even
		// when its last token is BUFFER or FRAME.
		if (lastTType > 0 && firstTType > 0 && firstTType != DEFINE) { 
			return WIDNAME_PREFIX.member(lastTType);
		}
		return false;
	}
 }
