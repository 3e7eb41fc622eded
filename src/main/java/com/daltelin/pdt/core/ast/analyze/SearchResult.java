package com.daltelin.pdt.core.ast.analyze;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Output of a keyword search: the keywords that may follow, and the proposal categories (one per
 * kind, in the order found).
 */
public class SearchResult {

	/**
	 * Keeps insertion order and drops duplicates.
	 */
	private final Set<String> keywords = new LinkedHashSet<String>();

	private final List<ProposalCategory> proposals = new ArrayList<ProposalCategory>();

	public Collection<String> getKeywords() {
		return keywords;
	}

	public List<ProposalCategory> getProposals() {
		return proposals;
	}

	void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	/**
	 * One category per kind. A later category of a known kind is dropped, along with its
	 * constraints.
	 */
	public void addProposal(ProposalCategory category) {
		for (ProposalCategory known : proposals)
			if (known.kind == category.kind)
				return;
		proposals.add(category);
	}

	@Override
	public String toString() {
		return "keywords " + keywords + " proposals " + proposals;
	}
}
