/*
 * Collects completion proposals for table structures in two passes. The first pass covers the
 * local symbols and the second covers the members of the enclosing code container. A
 * case-insensitive name set is filled during the first pass and checked in the second, so a
 * container member is skipped when a local symbol of the same name was already proposed. The name
 * currently being defined is never proposed. The method returns the number of proposals added, or
 * -1 when the preferences hide data structures.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class TableStructureCompletionComputer implements IContentAssistComputer {

    public TableStructureCompletionComputer() {
    }


    public int computeProposals(ContentAssistContext context, ProposalCategory category)  {

        // Returns -1 rather than 0, so a hidden category can be told apart from one that simply
        // found nothing.
        if (context.getPreferenceFetcher().isHideDataStructures()) {
            return -1;
        }

        String currentVarDef = context.getCurrentDefinition();
        // A null definition becomes the empty string so the later equalsIgnoreCase checks cannot
        // fail. An empty name never equals a real symbol name.
        currentVarDef = currentVarDef == null ? "" : currentVarDef;
        int count = 0;
        // Case-insensitive ordering makes the set treat "Customer" and "CUSTOMER" as one entry,
        // matching the case-insensitive names of the language.
        Set<String> varNames= new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        
        // First add unqualified symbols.
        Collection<Symbol> localSymbols = context.getLocalSymbols();
        for (Symbol symbol : localSymbols) {

            String name= symbol.getName();
            if (context.isTableStructure(symbol)
                && context.validMatch(name)
                && !currentVarDef.equalsIgnoreCase(name)) {
                CodeCompletionProposal proposal = new CodeCompletionProposal(
                        context.getReplaceStart(), context
                                .getReplaceLength(), symbol,
                        false);
                context.addProposal(proposal);
                // Only local names are recorded here, so the member pass below filters against
                // locals but not against earlier members.
                varNames.add(name);
                count++;
            }
        }
        
        // Then add members of the code container
        ICodeContainerInfo container = context.getCodeContainer();
        if (container != null) {
            IMemberInfo members[] = null;
            boolean classFile = context.isClassFile();
            // For class files the container is expected to be an ITypeInfo. The cast throws
            // ClassCastException if it is not.
            if (classFile) {
                ITypeInfo typeInfo = (ITypeInfo) container;
                members = typeInfo.getAllMembers(true);
            } else {
                members = container.getAllMembers();
            }

            // A member passes when it is a table structure and matches the typed prefix. It must
            // also either belong to this same container (compared as language identifiers) or not
            // be PRIVATE.
            for (IMemberInfo member : members ) {
                // members of the current container are always OK, private members of others are not
                if (context.isTableStructure(member)
                        && context.validMatch(member.getName())
                        && (CorePdtUtil.equivalentABLIdentifier(member.getCodeContainer().getFullName(),
                                                                container.getFullName())
                            || member.getAccessMode() != AccessMode.PRIVATE)) {

                    String name= member.getName();
                    
                    // skip previously found
                    if (!varNames.contains(name)
                        && !currentVarDef.equalsIgnoreCase(name)) {
                        context.addProposal(new Member(context.getReplaceStart(), context.getReplaceLength(), member, true));
                        count++;
                    }
                }
            }
        }
        
        // Counts only the proposals actually added in both passes.
        return count;
    }
}
