/*
 * Collects shared helpers for content assist: debug switches read once from Eclipse platform debug
 * options, a check for whether a token type is a built-in scalar data type, and console dump
 * helpers for strings and ANTLR tokens. Every dump method goes through print and println, so all
 * output is suppressed unless DEBUG is on.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.IASTKeywordGroups;

import java.util.List;

import org.eclipse.core.runtime.Platform;

class ContentAssistUtil {
    /**
     * Platform.getDebugOption returns null when the option is unset, and
     * "true".equalsIgnoreCase(null) is false, so the switch defaults to off. The value is fixed
     * when the class loads.
     */
    protected static final boolean DEBUG = "true".equalsIgnoreCase(Platform.getDebugOption("com.daltelin.pdt.text/debug/contasst")); //$NON-NLS-1$ //$NON-NLS-2$
    protected static final boolean TRACE_PERF = "true".equalsIgnoreCase(Platform.getDebugOption("com.daltelin.pdt.text/debug/contasst/perf")); //$NON-NLS-1$ //$NON-NLS-2$
    protected static final boolean TRACE_SCAN = "true".equalsIgnoreCase(Platform.getDebugOption("com.daltelin.pdt.text/debug/contasst/scan")); //$NON-NLS-1$ //$NON-NLS-2$
    
	/**
	 * A shared zero-length result, so callers can return it instead of allocating an empty array
	 * each time.
	 */
	public static final ICompletionProposal[] NO_PROPOSALS= new ICompletionProposal[0];
    
    /**
     * check if the token passed is one of the datatypes known by open edge
     * (character, rowid, logical, etc)
     * @param tokenType -
     *            the int value of the token
     * @return true if it is
     */
    public static boolean isDataType(int tokenType)
    {
        if (tokenType == CLASS)
        { // token type 363 is never treated as a data type
            return false;
        }
        // A linear scan of the keyword group. The CLASS check above runs first, so CLASS is
        // rejected even if the group lists it.
        int[] arr = IASTKeywordGroups.BUILT_IN_SCALER_DATATYPES;
        for (int i = 0; i < arr.length; i++)
        {
            if (tokenType == arr[i])
            {
                return true;
            }
        }
        return false;
    }

    public static void print(String header, String[] data) {
        print(header + " :");
        // Every element, including the last, is followed by ", ", and the header and items stay on
        // one line until the closing println.
        for (String s: data) {
            print(s + ", ");
        }
        println("");
    }

    public static void print(String header, antlr.Token[] data) {
        print(header + " :");
        for (antlr.Token s: data) {
            print(s + ", ");
        }
        // Token dumps end with "___" rather than an empty line.
        println("___");
    }
    
    public static void printTokens(String header, List<antlr.Token> data) {
        print(header + " :");
        for (antlr.Token s: data) {
            print(s + ", ");
        }
        println("___");
    }

    public static void printAntTokens(String header, List<antlr.Token> data) {
        print(header + " :");
        for (antlr.Token s: data) {
            print(s + ", ");
        }
        println("___");
    }

    /**
     * When DEBUG is off the caller still builds the argument string; only the write is skipped.
     */
    static void print(String data) {
        if (ContentAssistUtil.DEBUG) {
            System.out.print(data);
        }
    }

    static void println(String data) {
        if (ContentAssistUtil.DEBUG) {
            System.out.println(data);
        }
    }
}
