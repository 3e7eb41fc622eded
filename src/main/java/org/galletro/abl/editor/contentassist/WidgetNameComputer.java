package org.galletro.abl.editor.contentassist;

import antlr.collections.impl.BitSet;

/**
 * Decides whether the word at the cursor follows a token after which a widget name is expected.
 */
public class WidgetNameComputer
	extends ExpressionCompletionComputer
{

    // token types that can precede a widget name
    private static final BitSet WIDNAME_PREFIX= new BitSet();
    static {
        WIDNAME_PREFIX.add(251); 
        WIDNAME_PREFIX.add(523); 
        WIDNAME_PREFIX.add(524);
        WIDNAME_PREFIX.add(591);
        WIDNAME_PREFIX.add(252); 
        WIDNAME_PREFIX.add(302); 
        WIDNAME_PREFIX.add(337);
        WIDNAME_PREFIX.add(336);
        WIDNAME_PREFIX.add(592);
        WIDNAME_PREFIX.add(593);
        WIDNAME_PREFIX.add(522);
        WIDNAME_PREFIX.add(521);
        WIDNAME_PREFIX.add(594);
    }

	public static boolean isWidgetName(ContentAssistContext context) {
		int lastTType= context.getLastTokenType();
		int firstTType = context.getFirstTokenType();
		// Both token types must be known, and a statement starting with token type 517 never
		// counts as a widget name context.
		if (lastTType > 0 && firstTType > 0 && firstTType != 517) { 
			return WIDNAME_PREFIX.member(lastTType);
		}
		return false;
	}
 }
