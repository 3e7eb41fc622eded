package org.galletro.abl.editor.contentassist;

import com.daltelin.pdt.core.ast.analyze.ProposalCategory;

/**
 * Common interface for a proposal category computer
 */
public interface IContentAssistComputer {
    /**
     * Compute proposals for a specific type of statement
     * 
     * @param context the content assist context
     * @param category the proposal category for the statement
     */
    public int computeProposals(ContentAssistContext context, ProposalCategory category);
}
