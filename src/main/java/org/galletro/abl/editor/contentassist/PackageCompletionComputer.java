/*
 * Proposes packages and types from the project code model for the quoted or unquoted qualified
 * name left of the cursor. computeProposals reads that text with getWordWithQuotationMarks, strips
 * the quotes and asks the code model for matching packages. If the text contains a dot, it also
 * offers the browsable types of the named package that start with the part after the last dot;
 * with no text at all, it offers every package and every type. getWordEnd extends the replaced
 * range to the end of the word only in overwrite mode.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Add completion for packages
 */
public class PackageCompletionComputer implements IContentAssistComputer {

    /**
     * The returned count covers only the package loop, not the type proposals added afterwards.
     */
    public int computeProposals(ContentAssistContext context, ProposalCategory category) {
        int count = 0;

        IDocument doc = context.getDocument();
        int documentOffset = context.getDocumentOffset();

        String packageName = "";
        // find the fragment of word we are searching for
        try {
            packageName = getWordWithQuotationMarks(doc, documentOffset);
        }
        catch (BadLocationException e) {
            return 0;
        }
        
        if (packageName == null) {
        	return 0;
        }
        
        // get the context for this file, note may be no type
        if (context.getProjectContext() == null) {
        	return 0;
        }

	    int packLength = packageName.length();
		// replaceStart uses the length before the quotes are stripped so that typed quotes are
		// replaced too: "a.b with the cursor after b has length 4, which gives replaceStart
		// offset-4.
		int replaceStart = documentOffset - packLength;
        packageName = packageName.replaceAll("\"","");
        packageName = packageName.replaceAll("'","");
        // This equals packLength unless overwrite mode extends the range past the cursor.
        int replaceLen = getWordEnd(context, doc, documentOffset) - replaceStart;

		List<IPackageInfo> packages;
        // packLength counts quotes, so a lone typed quote still goes to findPackages, with an
        // empty name.
        if (packLength == 0) {
        	packages = context.getProjectContext().getCodeModel().getPackages();
        }
        else {
        	packages = context.getProjectContext().getCodeModel().findPackages(packageName);
        }
        
        for (IPackageInfo packageInfo : packages) {
        	// Because of the post-increment, count takes the values 0 to 100 here before the
        	// break, so at most 101 packages are examined; packages with blank names are skipped
        	// but still counted.
        	if (count++ > 100) {
        		break;
        	}
            if (packageInfo.getName() != null && packageInfo.getName().trim().length() != 0) {
				CompletionProposal proposal = new CodeProposal.Package(replaceStart, replaceLen, packageInfo, true);
                context.addProposal(proposal);
            }
        }
        
        if (packageName.length() > 0) {
        	// Only the text after the last dot is the type prefix: Foo.Bar.Ba gives the package
        	// Foo.Bar and the prefix BA, which is compared with the uppercased type names. Text
        	// without a dot produces no type proposals.
        	int lastDot = packageName.lastIndexOf(".");
        	if (lastDot > -1) {
		        String packName = packageName.substring(0, lastDot);
		        String prefix = packageName.substring(lastDot+1).toUpperCase();
		        
		        List<IPackageInfo> packs = context.getProjectContext().getCodeModel().getPackages();
		        
		        // find package
		        for (IPackageInfo pack : packs) {
		        	// The first package whose name matches ignoring case is used, and the search
		        	// then stops at the break below.
		        	if (packName.equalsIgnoreCase(pack.getName())) {
		        		
		        		for (ITypeInfo type : pack.getTypes()) {
						    if (type.isBrowsable()) {
		        				if (type.getName().toUpperCase().startsWith(prefix)) {
					                if (type.isGeneric()) {
					                	// generic type names are inserted in quotes
								        CompletionProposal proposal = new CodeProposal.GenericType(replaceStart, replaceLen, type);
					                	QuotedCompletionProposal quotedCompletionProposal = new QuotedCompletionProposal(proposal);
					                	// The wrapper is told to add both the opening and the
					                	// closing quote around the inserted name.
					                	quotedCompletionProposal.setInsertCloseQuotes(true);
					                	quotedCompletionProposal.setInsertOpenQuotes(true);
					                	context.addProposal(quotedCompletionProposal);
					               	}
					                else {
								        CompletionProposal proposal = new CodeProposal.Type(replaceStart, replaceLen, type);
								        context.addProposal(proposal);
					                }
						        }
		        			}
		        		}
		        		break;
		        	}
		        }
        	}
        }
        else {
            // With nothing typed, every type is proposed, with no browsable filter and no limit.
            List<ITypeInfo> allTypes = context.getProjectContext().getCodeModel().getAllTypes();
            if (allTypes != null) {
            	for (ITypeInfo type : allTypes) {
			        CompletionProposal proposal = new CodeProposal.Type(replaceStart, replaceLen, type);
			        context.addProposal(proposal);
            	}
            }	        	
        }
                
        return count;
    }
    
    /**
     * Scans like a word search, but each double quote toggles a quoted state in which whitespace
     * and brackets do not end the word, so an already closed segment such as "my pkg".Ty keeps its
     * blank. Position 0 is never read, and the result is null only when offset is 0.
     */
    protected String getWordWithQuotationMarks(IDocument document, int offset)
        throws BadLocationException {
        int index = offset;
        char c = ' ';
        boolean isQuotes = false;

        for (index = offset - 1; index > 0; index--) {
            c = document.getChar(index);
            if (c == '\"') {
            	isQuotes = !isQuotes;
            }
            if (!isQuotes && (Character.isWhitespace(c) || (c == '(' || c == '[' || c == '{'))) {
                index++; // we went just one character too far
                break;
            }
        }

        if ((offset - index) >= 0 && index >= 0) {
            return document.get(index, offset - index);
        }
        else {
            return null;
        }
    }
    
	/**
	 * In overwrite mode this returns the position of the first whitespace at or after offset, or
	 * the document length when none follows; otherwise it returns offset itself, so nothing right
	 * of the cursor is replaced.
	 */
	private int getWordEnd(ContentAssistContext context, IDocument document, int offset) {
		if (!context.isOverWriteMode()) {
			return offset;
		}
        int end = offset - 1;
        try {
            int LEN = document.getLength();
            while (++end < LEN) {
                char ch = document.getChar(end);
                if (ch == '\n' || ch == '\r' || Character.isWhitespace(ch)) {
                    return end;
                }
            }
        }
        catch (BadLocationException e) {
        }
        return end;
	}

}
