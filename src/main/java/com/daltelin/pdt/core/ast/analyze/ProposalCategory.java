package com.daltelin.pdt.core.ast.analyze;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of proposal predicted for the cursor position, with the data constraints that narrow it.
 */
public class ProposalCategory {

	/**
	 * Shared instance with a mutable constraint list; constraints added to it reach every user.
	 */
	public static final ProposalCategory NONE = new ProposalCategory(ProposalKind.NONE);

	public final ProposalKind kind;

	private final List<DataConstraintPair> constraints = new ArrayList<DataConstraintPair>();

	public ProposalCategory(ProposalKind kind) {
		this.kind = kind;
	}

	public ProposalKind getProposalType() {
		return kind;
	}

	/**
	 * Returns the live list; callers add constraints to it directly.
	 */
	public List<DataConstraintPair> getConstraints() {
		return constraints;
	}

	@Override
	public String toString() {
		return kind.toString();
	}
}
