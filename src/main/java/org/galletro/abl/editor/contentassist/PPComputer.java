/*
 * Offers preprocessor completions for ABL source: directive names after an ampersand, preprocessor
 * function names, and the names of active definitions and system preprocessor names.
 * computeProposals builds a PPSearchContext from the assist context and scans the characters left
 * of the cursor to decide which case applies. It then calls one of the add methods, each of which
 * filters a fixed uppercase list, or the compilation unit's definitions, by the typed prefix. The
 * four static lists are filled once in the static initializer and are also handed out read-only by
 * the static getters; computeProposals itself never consults the operator list.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.pp.PPToken;
import com.daltelin.core.pp.PreprocessorBlock;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;
import org.galletro.abl.langref.help.LanguageKeyword;

public class PPComputer implements IContentAssistComputer {

    /**
     * Keyword tables are stored in uppercase so the add methods can match them with startsWith
     * against an uppercased prefix; the fields are package-visible and mutable, while the getters
     * return unmodifiable views.
     */
    static List<String> ppFuncs = new ArrayList<String>();
    static List<String> ppOps = new ArrayList<String>();
    static List<String> ppDirectives = new ArrayList<String>();
    static List<String> systemPreproceesors = new ArrayList<String>();

    static {
        ppOps.add("+");
        ppOps.add("-");
        ppOps.add("*");
        ppOps.add("/");
        ppOps.add("=");
        ppOps.add("<>");
        ppOps.add(">");
        ppOps.add("<");
        ppOps.add("=>");
        ppOps.add("<=");
        ppOps.add("AND");
        ppOps.add("OR");
        ppOps.add("NOT");
        ppOps.add("BEGINS");
        ppOps.add("MATCHES");

        ppFuncs.add("ABSOLUTE");
        ppFuncs.add("ASC");
        ppFuncs.add("AUDIT-ENABLED");
        ppFuncs.add("DATE");
        ppFuncs.add("DAY");
        ppFuncs.add("DBTYPE");
        ppFuncs.add("DECIMAL");
        ppFuncs.add("DEFINED");
        ppFuncs.add("ENCODE");
        ppFuncs.add("ENTRY");
        ppFuncs.add("ETIME");
        ppFuncs.add("EXP");
        ppFuncs.add("FILL");
        ppFuncs.add("GLOB");
        ppFuncs.add("GLOBAL");
        ppFuncs.add("INDEX");
        ppFuncs.add("INT64");
        ppFuncs.add("INTEGER");
        ppFuncs.add("KEYWORD");
        ppFuncs.add("KEYWORDALL");
        ppFuncs.add("LC");
        ppFuncs.add("LEFT-TRIM");
        ppFuncs.add("LENGTH");
        ppFuncs.add("LIBRARY");
        ppFuncs.add("LOG");
        ppFuncs.add("LOOKUP");
        ppFuncs.add("MATCHES");
        ppFuncs.add("MAXIMUM");
        ppFuncs.add("MEMBER");
        ppFuncs.add("MINIMUM");
        ppFuncs.add("MODULO");
        ppFuncs.add("MONTH");
        ppFuncs.add("NUM-ENTRIES");
        ppFuncs.add("OPSYS");
        ppFuncs.add("PROPATH");
        ppFuncs.add("PROVERSION");
        ppFuncs.add("RANDOM");
        ppFuncs.add("REPLACE");
        ppFuncs.add("RIGHT-TRIM");
        ppFuncs.add("R-INDEX");
        ppFuncs.add("ROUND");
        ppFuncs.add("SCOP");
        ppFuncs.add("SCOPED");
        ppFuncs.add("SQRT");
        ppFuncs.add("STRING");
        ppFuncs.add("SUBSTITUTE");
        ppFuncs.add("SUBSTRING");
        ppFuncs.add("TIME");
        ppFuncs.add("TODAY");
        ppFuncs.add("TRIM");
        ppFuncs.add("TRUNCATE");
        ppFuncs.add("WEEKDAY");
        ppFuncs.add("YEAR");

        ppDirectives.add("ANALYZE-RESUME");
        ppDirectives.add("ANALYZE-SUSPEND");
        ppDirectives.add("ELSE");
        ppDirectives.add("ELSEIF");
        ppDirectives.add("ENDIF");
        ppDirectives.add("GLOBAL-DEFINE");
        ppDirectives.add("IF");
        ppDirectives.add("MESSAGE");
        ppDirectives.add("SCOPED-DEFINE");
        ppDirectives.add("THEN");
        ppDirectives.add("UNDEFINE");

        systemPreproceesors.add("BATCH-MODE");
        systemPreproceesors.add("FILE-NAME");
        systemPreproceesors.add("LINE-NUMBER");
        systemPreproceesors.add("OPSYS");
        systemPreproceesors.add("SEQUENCE");
        systemPreproceesors.add("WINDOW-SYSTEM");
    }

    /**
     * Returns -1 only when there is no document; otherwise it returns 0, even when nothing was
     * proposed or a scan failed.
     */
    public int computeProposals(ContentAssistContext context, ProposalCategory category) {
        IDocument doc = context.getDocument();
        int offset = context.getDocumentOffset();

        if (doc == null) {
            return -1;
        }

        	try {        		
        		// The search context captures the same document and offset; getWord and
        		// isSubstitution receive them as arguments, while getDefinedPrefix and
        		// getUndefinePrefix read the captured copies.
        		PPSearchContext ppcontext = new PPSearchContext(context);
        		
            	// Check if preprocessor reference substitution
            	boolean isSubstitution = false;
            	boolean isDirective = false;
            	boolean functionsAllowed = false;
            	String prefix = null;
            			
            	// True for a cursor inside {& such as {&MY-NA|, where only definition names make
            	// sense, so function proposals are switched off.
            	isSubstitution = ppcontext.isSubstitution(doc, offset);
            	functionsAllowed = !isSubstitution;
            			
            	// Get typed prefix
            	String word = ppcontext.getWord(doc, offset).toUpperCase();
            	// getWord stops at '&' without including it, so a directive's ampersand sits just
            	// before wordStartPos; for &sc| the word is SC and the character at wordStartPos-1
            	// is '&'. If no stop character lies between the document start and the cursor,
            	// getWord gives null, the uppercase call throws, and the catch below ends the
            	// computation.
            	int wordStartPos = offset - word.length();
            	if (wordStartPos >= 1 && doc.getChar(wordStartPos-1) == '&') {
            		isDirective = true;
            	}
            	// A cursor placed directly in front of an '&' also counts as directive context.
            	if (offset < doc.getLength() && doc.getChar(offset) == '&') {
            		isDirective = true;
            	}
            			
            	// Inside {& the typed word itself is the prefix of a definition name.
            	if (isSubstitution) {
            		// we are in short ref context - word is prefix
            		prefix = word;
            	}
            	else {
                	// Check if define or undefine reference prefix
                	String definedPrefix = ppcontext.getDefinedPrefix();
                	// Each lookup returns null unless the cursor is in the argument of DEFINED( or
                	// after &UNDEFINE; the DEFINED case is checked first.
                	String undefinePrefix = ppcontext.getUndefinePrefix();
                				
                    // Check if word is defined/undefine prefix
                    if (definedPrefix != null) {
                    	prefix = definedPrefix;
                    }
                    else if (undefinePrefix != null) {
                    	prefix = undefinePrefix;
                    }
                    else if (!context.getPreferenceFetcher().isHideKeyword()) {
                    	// Add suggestions for directives and functions 
                		if (isDirective) {
                    		// Keyword proposals appear only when the preference does not hide
                    		// them, and a directive context takes precedence over functions.
                    		addDirectives(context, word, wordStartPos, word.length());
                    	}
                    	else if (functionsAllowed) {
                    		addFunctions(context, word, wordStartPos, word.length());
                    	}
                    }
            	}
            	
            	// Add proposals
            	if (prefix != null) {
                    prefix = prefix.toUpperCase();
                	// The replacement covers the typed prefix left of the cursor; for &undefine
                	// MY| the prefix MY gives replaceStart offset-2 and length 2.
                	int replaceStart = offset-prefix.length();
                    int replaceLen = prefix.length();
                    addReferences(context, prefix, replaceStart, replaceLen);
            	}
              }
              catch(Exception e) {}
        
        return 0;
    }

	/**
	 * Proposes the names of definitions active at the cursor, matched case-insensitively against
	 * the uppercase prefix, and then the system preprocessor names, flagged true in the proposal.
	 * Without a compilation unit or preprocessor block only the system names are offered; an empty
	 * prefix matches every name.
	 */
	private void addReferences(ContentAssistContext context, String prefix, int start, int len) {
		ICompilationUnit cu = context.getCompilationUnit();
		if (cu != null && cu.getPPBlock() != null) {
			PreprocessorBlock ppBlock = cu.getPPBlock();
			// Uses the context's own document offset rather than start, so the definitions in
			// effect at the cursor are the ones chosen.
			List<PPToken> references = ppBlock.getActiveDefinitions(context.getDocumentOffset());
			for (PPToken reference : references) {
				String name = reference.getName();
				if (name.toUpperCase().startsWith(prefix)) {
					context.addProposal(new PreprocessorProposal(start, len, name, false));
				}				
			}
		}
		
		// System preprocessors
        for (String name : systemPreproceesors) {
            // The system names are stored in uppercase, so no case conversion is needed for this
            // comparison.
            if (name.startsWith(prefix)) {
    			context.addProposal(new PreprocessorProposal(start, len, name, true));
            }
        }
	}
    
	/**
	 * Proposes every directive whose name starts with the prefix, inserted with a leading
	 * ampersand. When the ampersand is already typed, the range is widened one character to the
	 * left so that it is replaced rather than doubled: for &SC with start at S, start moves to the
	 * & and len becomes 3. A BadLocationException there leaves the range unchanged.
	 */
	private void addDirectives(ContentAssistContext context, String prefix, int start, int len) {
		IDocument doc = context.getDocument();
		try {
			if (start > 0 && doc.getChar(start-1) == '&') {
				start--;
				len++;
			}
		} catch (BadLocationException e) {
		}
			
    	HelpManager helpManager = HelpPlugin.getDefault().getHelpManager();
        for (String name : ppDirectives) {
            if (name.toUpperCase().startsWith(prefix)) {
    			Object hit = "&" + name;
    			// If the help manager knows the keyword, the proposal carries its LanguageKeyword
    			// object; otherwise it falls back to the plain ampersand-prefixed string.
    			LanguageKeyword lkw = helpManager.getKeyword("&" + name, 12);
    			if (lkw != null) {
    		        hit = lkw;
    			}
    			context.addProposal(new KeywordCompletionProposal(start, len, hit));
            }
        }
    }

    /**
     * Proposes preprocessor function names that begin with the prefix over the word's own range;
     * unlike directives, no ampersand is added.
     */
    private void addFunctions(ContentAssistContext context, String prefix, int start, int len) {
        // Functions
        for (String name : ppFuncs) {
            if (name.toUpperCase().startsWith(prefix)) {
    			context.addProposal(new KeywordCompletionProposal(start, len, name));
            }
        }
    }

    /**
     * Each getter returns an unmodifiable view of its static table, so callers cannot change the
     * list through it.
     */
    public static List<String> getSystemPreprocessors() {
    	return Collections.unmodifiableList(systemPreproceesors);    	
    }

    public static List<String> getPreprocessorOperators() {
        return Collections.unmodifiableList(ppOps);
    }

    public static List<String> getPreprocessorDirectives() {
        return Collections.unmodifiableList(ppDirectives);
    }

    /**
     * Parser context
     */
	private static class PPSearchContext {
		/**
		 * The document and offset are captured at construction and are read by getDefinedPrefix
		 * and getUndefinePrefix.
		 */
		private IDocument doc;
		private int offset = 0;
		
		public PPSearchContext(ContentAssistContext parentContext) {
			doc = parentContext.getDocument();
			offset = parentContext.getDocumentOffset();
		}

	    /**
	     * Walks left from the character before offset until it meets whitespace, an opening
	     * bracket or '&', and returns the text after that stop up to offset, with the stop
	     * character excluded. If the walk reaches the document start without a stop, index ends at
	     * -1 and the method returns null; the result is an empty string when the character just
	     * before offset is itself a stop.
	     */
	    public String getWord(IDocument doc, int offset) throws BadLocationException {
	        int index = offset;
	        char c = ' ';
	        
	        for (index = offset - 1; index >= 0; index--) {
	            c = doc.getChar(index);
	            if (Character.isWhitespace(c) || (c == '(' || c == '[' || c == '{' || c == '&')) {
	                index++; // we went just one character too far
	                break;
	            }
	        }
	        
	        if ((offset - index) >= 0 && index >= 0) {
	            return doc.get(index, offset - index);
	        }
	        else {
	            return null;
	        }
	    }
	    
	    /**
	     * Walks left and returns true as soon as it sees '&' preceded by '{'; whitespace, '(' or
	     * '[' end the walk with false. Because of the loop condition index > 0, the first document
	     * character is only ever read as the preceding character c2.
	     */
	    public boolean isSubstitution(IDocument doc, int offset) throws BadLocationException {
	        int index = offset;
	        int c1 = ' ';
	        int c2 = ' ';
	        for (index = offset - 1; index > 0; index--) {
	            c1 = doc.getChar(index);
	            if (index > 0) {
	            	c2 = doc.getChar(index-1);
	            }
	            else {
	            	c2 = -1;
	            }
	            if (Character.isWhitespace(c1) || (c1 == '(' || c1 == '[')) {
	                index++; // we went just one character too far
	                break;
	            }
	            else if (c1 == '&' && c2 == '{') {
	            	return true;
	            }
	        }
	        return false;
	    }
	    
		/**
		 *  Find prefix of string in defined function for current offset.
		 *  Return prefix or null if not defined.
		 * 
		 *  E.g. in case
		 *  &if defined(b | 
		 *  'b' will be returned
		 * 
		 */
	    public String getDefinedPrefix() {
	    	try {
		    	// The prefix starts just after the nearest whitespace, '&' or bracket to the left
		    	// of the cursor.
		    	int prefixStart = findOffset(doc, offset, new char[]{'&', '(', '[', '{'});
		        if (prefixStart < 0) {
		            return null;
		        }
		    	String prefix = doc.get(prefixStart, offset - prefixStart);
		    	
	    		// For &if defined(b| with '(' at 11, 'b' at 12 and offset 13, prefixStart is 12,
	    		// the prefix is b, and wsStart stays 12 because no blanks precede b.
	    		int wsStart = findWSStart(doc, prefixStart);
	    		if (wsStart <= 0) {
	    			return null;
	    		}
	
	    		// findWSStart has already skipped the blanks, so delimStart equals wsStart only
	    		// when the character before wsStart is '('; in the example this gives 12.
	    		int delimStart = findOffset(doc, wsStart, new char[]{'('});
	            if (delimStart != wsStart) {
	                return null;
	            }
	            else if (delimStart <= 0) {
	    	    		return null;
	            }
	
	            // Blanks between the function name and '(' are skipped, so defined (b also
	            // matches; in the example '(' is at 11 and nextWS is 11.
	            int nextWS = findWSStart(doc, delimStart-1);
	    		if (nextWS <= 0) {
	    			return null;
	    		}

	    		// The function name runs from the previous word break to nextWS, here positions 4
	    		// to 11, which gives defined; it is compared ignoring case.
	    		int methodStart = findOffset(doc, nextWS, new char[]{'&', '(', '[', '{'});
	            if (methodStart < 0) {
	                return null;
	            }
	
	            String methodName = doc.get(methodStart, nextWS - methodStart);
	
	            if (!"defined".equalsIgnoreCase(methodName)) {
	            	return null;
	            }
	            
	            // The prefix keeps the case as typed; computeProposals uppercases it.
	            return prefix;
	    	}
	    	catch(BadLocationException e) {
	    		return null;
	    	}
	    }
	    
	    /**
	     *  Find prefix of name following an &UNDEFINE directive for current offset.
	     *  Return prefix or null if not in such a directive.
	     * 
	     *  E.g. in case
	     *  &undefine b | 
	     *  'b' will be returned
	     * 
	     */
	    public String getUndefinePrefix() {
	    	try {
		    	int prefixStart = findOffset(doc, offset, new char[]{'&', '(', '[', '{'});
		        if (prefixStart < 0) {
		            return null;
		        }
		        // A second scan with no stop characters finds the start of the blank-delimited
		        // word; requiring both scans to agree rejects words that contain '&' or a bracket.
		        int plainStart = findOffset(doc, offset, new char[]{});
		        if (prefixStart != plainStart) {
		        	return null;
		        }
		    	String prefix = doc.get(prefixStart, offset - prefixStart);
		    	
	    		// For a newline, then &undefine b| with '&' at 1, the word from 2 to 9, a blank at
	    		// 10, b at 11 and offset 12: prefixStart is 11 and wsStart is 10.
	    		int wsStart = findWSStart(doc, prefixStart);
	    		if (wsStart <= 0) {
	    			return null;
	    		}
	
	    		// Walks back through the directive word to just after the '&'; a result of 0 means
	    		// the scan reached the document start without a stop, and it is rejected. In the
	    		// example delimStart is 2, so the keyword is the 8 characters from 2 up to 10.
	    		int delimStart = findOffset(doc, wsStart, new char[]{'&'});
	            if (delimStart <= 0) {
	    	    	return null;
	            }
	
	            String keyWord = doc.get(delimStart, wsStart - delimStart);
	            if (!"UNDEFINE".equalsIgnoreCase(keyWord)) {
	            	return null;
	            }
	            return prefix;
	    	}
	    	catch(BadLocationException e) {
	    		return null;
	    	}
	    }
	    
		/**
		 * Returns the position just after the nearest whitespace or limit character left of
		 * offset, or offset itself when the character before offset is such a stop. The loop never
		 * reads position 0, so a word reaching the document start yields 0; the result is -1 only
		 * when offset is 0.
		 */
		private int findOffset(IDocument doc, int offset, char[] limits) throws BadLocationException{
	        int index = offset;
	        char c = ' ';
	        
	        for (index = offset - 1; index > 0; index--) {
	            c = doc.getChar(index);
	            if (Character.isWhitespace(c)) {
	                index++; // we went just one character too far
	                break;
	            }
	            else {
	            	boolean found = false;
	            	for (char limit : limits) {
	            		if (c == limit) {
	            			found = true;
	            			break;
	            		}
	            	}
	            	if (found) {
	                    index++; // we went just one character too far
	                    break;
	            	}
	            }
	        }
	        
	        if ((offset - index) >= 0 && index >= 0) {
	            return index;
	        }
	        else {
	            return -1;
	        }
		}

		/**
		 * Returns the start of the whitespace run that ends just before offset, or offset itself
		 * when the preceding character is not whitespace. As in findOffset, position 0 is never
		 * read, so a run reaching the document start yields 0, which both callers reject.
		 */
		private int findWSStart(IDocument doc, int offset) throws BadLocationException {
	        int index = offset;
	        char c = ' ';
	        
	        for (index = offset - 1; index > 0; index--) {
	            c = doc.getChar(index);
	            if (!Character.isWhitespace(c)) {
	                index++; // we went just one character too far
	                break;
	            }
	        }

	        if ((offset - index) >= 0 && index >= 0) {
	            return index;
	        }
	        else {
	            return -1;
	        }
	    }
	    
	}
    

}
