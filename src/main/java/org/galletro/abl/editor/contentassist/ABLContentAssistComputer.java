/*
 * Chooses which completion-proposal categories to offer at a document offset, based on how the
 * statement there begins and whether the position is a class member or a table reference.
 * computeCompletionProposals builds a ContentAssistContext and stores it in the shared context
 * field. It then fills the context through computeABLProposals and returns the proposals collected
 * on it, so getContext reflects the most recent call.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.pp.PPManager;
import com.daltelin.pdt.core.ast.analyze.ProposalCategory;

import java.io.File;
import java.io.IOException;

public class ABLContentAssistComputer implements IABLContentAssistComputer {

	/**
	 * Statement prefixes tested with startsWith to pick a proposal category.
	 */
	public static final String KEY_CREATE = "CREATE";
	public static final String KEY_RUN = "RUN";
	public static final String KEY_USING = "USING";
	public static final String KEY_SUPER = "SUPER";
	public static final String KEY_THIS_OBJECT = "THIS-OBJECT";
	public static final String KEY_THIS_PROCEDURE = "THIS-PROCEDURE";

	private IABLContentAssistContext context = null;

	@Override
	public IABLContentAssistContext getContext() {
		// Before any computation, or after context creation failed, a fresh default context is
		// returned instead of null.
		if (context == null)
			return new DefaultAssistContext();
		return context;
	}

	@Override
	public ICompletionProposal[] computeCompletionProposals(int documentOffset, File file, String doc) {
		context = createContentAssistContext(documentOffset, file, doc);
		ContentAssistContext ctx = (ContentAssistContext) context;
		// A null context means creating it threw IOException, and an empty array is returned
		// rather than null.
		if (ctx == null)
			return new ICompletionProposal[0];
		computeABLProposals(ctx);
		return ((ContentAssistContext) context).getProposals();
	}

	private void computeABLProposals(ContentAssistContext context) {
		// Branch order matters: the USING, RUN and CREATE prefixes win over the member and table
		// checks, and RUN is skipped for class members so they fall through to member proposals.
		if (context.startsWith(KEY_USING))
			context.addCategoryProposals(CompletionComputers.CATEGORY_PACKAGE, ProposalCategory.NONE);
		else if (context.startsWith(KEY_RUN) && !context.isClassMember())
			context.addCategoryProposals(CompletionComputers.CATEGORY_RUN, ProposalCategory.NONE);
		else if (context.startsWith(KEY_CREATE))
			context.addCategoryProposals(CompletionComputers.CATEGORY_CREATE, ProposalCategory.NONE);
		else {
			if (context.isClassMember()) {
				int count = context.addCategoryProposals(CompletionComputers.CATEGORY_MEMBER, ProposalCategory.NONE);
				// A non-negative count ends here, so smart-key proposals are not added after
				// member proposals.
				if (count >= 0)
					return;
			} else if (context.isTableName())
				context.addCategoryProposals(CompletionComputers.CATEGORY_DATA_WORD, ProposalCategory.NONE);
			context.addCategoryProposals(CompletionComputers.CATEGORY_SMART_KEY, ProposalCategory.NONE);
		}
	}

	protected ContentAssistContext createContentAssistContext(int documentOffset, File file, String doc) {
		try {
			return new ContentAssistContext(documentOffset, file, doc);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean shouldEnablePreprocessing(ContentAssistContext context) {
		if (PPManager.enabled())
			return false;
		else if (context.isTableName()) {
			String tableName = context.getTableName();
			if (tableName != null) {
				if (tableName.endsWith("}")) {
					return true;
				}
			}
		}
		return false;
	}
}
