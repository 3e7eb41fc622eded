/*
 * Proposes packages, class types and data-type keywords. When any constraint has a consumer of
 * type 280, it offers matching packages and types that inherit from System.MulticastDelegate, then
 * returns at once. Otherwise it adds data-type keywords for the DATA_TYPE category when keywords
 * are not hidden. After that, for the TYPE category or any non-empty context word, it adds
 * matching packages and types. One counter is shared by all loops, and each package or type loop
 * stops once the counter exceeds 100.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.pdt.core.ast.analyze.DataConstraintPair;
import com.daltelin.pdt.core.ast.analyze.DataContext;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.ast.analyze.ProposalKind;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.galletro.abl.langref.help.HelpManager;
import org.galletro.abl.langref.help.HelpPlugin;
import org.galletro.abl.langref.help.LanguageKeyword;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypeCompletionComputer implements IContentAssistComputer {

    private static final Logger log = LoggerFactory.getLogger(TypeCompletionComputer.class);
    
    /**
     * Types that inherit from this class are the only ones offered in the delegate branch.
     */
    final String delegateSuperClass = "System.MulticastDelegate"; //$NON-NLS-1$

    public TypeCompletionComputer() {
    }
    
    @Override
    public int computeProposals(ContentAssistContext context, ProposalCategory category) {
        
        int count = 0;
        String contextWord = context.getContextWord();
        if (contextWord == null) {
            contextWord = "";
        }

        // Copying into a LinkedHashSet drops duplicate pairs while keeping their original order.
        Set<DataConstraintPair> constraints = new LinkedHashSet<DataConstraintPair>(category.getConstraints());
      if (constraints.size() > 0) {
            for (DataConstraintPair dataConstraintPair : constraints) {
                DataContext[] consumersArray = dataConstraintPair.consumers ;
                Set<DataContext> consumers = new LinkedHashSet<DataContext>(); // simply clean out dups
                for (DataContext dataContext : consumersArray) {
                    consumers.add(dataContext);
                }
                for (DataContext dataContext : consumers) {
                    // The first consumer of this type ends the whole method through the return
                    // below. Remaining constraints and the keyword and type sections are not
                    // reached.
                    if (dataContext.getType() == 280) {
                        //add packages
                        if (!"".equals(contextWord)) { 
                            for (IPackageInfo packageInfo : context.getProjectContext().getCodeModel().findPackages(contextWord)) {
                                if (matchingPackage(contextWord, packageInfo)) {
                                    ++count;
                                    // The counter is incremented before the check, so the returned
                                    // count can exceed 100. Once it has, each later loop
                                    // increments it once more on its first match and stops.
                                    if (count > 100) { break; }
                                    context.addProposal(new CodeProposal.Package(context
                                            .getContextWordStart(), context
                                            .getContextWordLength(),
                                            packageInfo));
                                }
                            }
                        }

                        // Add delegate types
                        for( ITypeInfo typeInfo : context.getProjectContext().getCodeModel().getAllTypes()) {
                            // Abstract types are skipped only when the preference asks for it.
                            if (context.getPreferenceFetcher().isHideAbstract() && typeInfo.isAbstract()) {
                                continue;
                            }
                            if (typeInfo.isInheritedFrom(delegateSuperClass)
                                    && (contextWord.equals("") || matchingType(context, contextWord, typeInfo))) {
                                ++count;
                                if (count > 100) { break; }
                                addTypeProposal(context, typeInfo);
                            }
                        }
                        return count;
                    }
                }
            }
        } 
        
        // Add data type names for the "DATA_TYPE" category,
        // except if keywords are set to hide
        if (!context.getPreferenceFetcher().isHideKeyword() &&
            category.getProposalType() == ProposalKind.DATA_TYPE ) {

            String dataTypes[] = context.getDataTypeNames();
            HelpManager helpManager = HelpPlugin.getDefault().getHelpManager();
            
            for (String dataType : dataTypes) {

                if (context.validMatch(dataType)) {
                    LanguageKeyword keyword = helpManager
                            .getKeyword(dataType, 5);
                    if (keyword != null) {
                        context.addProposal(new KeywordCompletionProposal(context.getReplaceStart(), context
                                    .getReplaceLength(),
                                    keyword));
                    } else {
                        context.addProposal(new KeywordCompletionProposal(context.getReplaceStart(), context
                                    .getReplaceLength(),
                                    dataType));
                    }
                    // Data-type keywords are not capped, but they do add to the counter that caps
                    // the loops below.
                    ++count;
                }
            }
        }

        // A typed prefix enables package and type proposals in any category, not only in TYPE.
        if (category.getProposalType() == ProposalKind.TYPE
                || contextWord != null && !"".equals(contextWord)) {
            
            List<IPackageInfo> packages;
            // An empty prefix lists every package, and a non-empty one narrows the search through
            // findPackages.
            if (contextWord == null || "".equals(contextWord)) {
                packages = context.getProjectContext().getCodeModel().getPackages();
            } else {
                packages = context.getProjectContext().getCodeModel().findPackages(contextWord);
            }
            for( IPackageInfo packageInfo : packages) {
                if (matchingPackage(contextWord, packageInfo)) {
                    // Packages with blank names are never offered.
                    if (packageInfo.getName() != null && packageInfo.getName().trim().length() != 0) {
                        ++count;
                        if (count > 100) { break; }
                        context.addProposal(new CodeProposal.Package(context.getContextWordStart(), context.getContextWordLength(), packageInfo));
                    }
                }
            }

            for (ITypeInfo typeInfo : context.getProjectContext().getCodeModel().getAllTypes()) {
                if (context.getPreferenceFetcher().isHideAbstract() && typeInfo.isAbstract()) {
                    continue;
                }
                if (matchingType( context, contextWord, typeInfo)) {
                    ++count;
                    if (count > 100) { break; }
                    addTypeProposal(context, typeInfo);
                }
            }
        }
        return count;
    }
    
    /**
     * Case-insensitive prefix test. The rest of the method limits matches to at most one level
     * below the typed text. Given prefix "pdt.open", the package "pdt.openedge.core" matches,
     * because the first dot at or after index 8 is at 12, which is also its last dot. The package
     * "pdt.openedge.core.base" fails, because its last dot is at 17.
     */
    protected static boolean matchingPackage(String prefix, IPackageInfo packageInfo) {
        
        // Package name must match for full length 
        boolean match = packageInfo.getName().toUpperCase().startsWith(prefix.toUpperCase());
        
        // For short names require a match for full name length
        int lastDot = packageInfo.getName().lastIndexOf('.');
        if (match && lastDot > -1) {
            // Searches from the end of the prefix, so dots inside the typed text itself are
            // ignored.
            int nextDot = packageInfo.getName().indexOf('.',prefix.length());
            if (nextDot > -1) {
                match &= (lastDot == nextDot);
            }
        }
        
        return match;
    }
    
    /**
     * Tries the short name first. The full name is tried only when the prefix and the full name
     * have their last dot at the same index. For example, with prefix "pdt.core.B" both last dots
     * sit at index 8 for "pdt.core.Base". A prefix without a dot lets only full names without a
     * dot qualify.
     */
    protected static boolean matchingType(ContentAssistContext context, String prefix, ITypeInfo typeInfo) 
    {
        boolean match = false;

        // First match the short name
        match = context.validMatch(typeInfo.getName());
        
        // If there is no match check long name
        if (!match) {
            // Check long name for valid format 
            // e.g. pdt.openedge.core.base
            // e.g. pdt.openedge.core.base.idSupport 
            String fullName = typeInfo.getFullName();
            // Must have matching count of '.'
            if (prefix.lastIndexOf('.') == fullName.lastIndexOf('.')) {
                match = context.validMatch(fullName);
            }
        }
        return match;
    }

    /**
     * Adds nothing for null or non-browsable types, and returns true whenever it is reached.
     * Generic types get a proposal wrapped in quotes, while other types get a plain type proposal.
     */
    protected boolean addTypeProposal(ContentAssistContext context, ITypeInfo typeInfo) 
    {
        if (typeInfo != null && typeInfo.isBrowsable()) {
            if (typeInfo.isGeneric()){
                boolean addUsing = false;
                IResource resource = null;
                if (addUsing && (resource != null) && (!OEProjectUtil.isInclude(resource))) {
                    ICompletionProposal proposal = new TypeUsingProposal(
                        context.getContextWordStart(),
                        context.getContextWordLength(), typeInfo);
                    context.addProposal(proposal);
                } else {
                    CodeProposal.GenericType proposal = new CodeProposal.GenericType(context
                        .getContextWordStart(), context.getContextWordLength(), typeInfo);
                    QuotedCompletionProposal quotedCompletionProposal = new QuotedCompletionProposal(proposal);
                    // Both opening and closing quotes are inserted around the generic type
                    // proposal.
                    quotedCompletionProposal.setInsertCloseQuotes(true);
                    quotedCompletionProposal.setInsertOpenQuotes(true);
                    context.addProposal(quotedCompletionProposal);
                }
            } else {
                ICompletionProposal proposal = null;
                IResource resource = null;
                if (resource == null) {
                    proposal = new CodeProposal.Type(context
                        .getContextWordStart(), context.getContextWordLength(), typeInfo);
                }
                context.addProposal(proposal);
            }
        }
        return true;
    }
    
}
