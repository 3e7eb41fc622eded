/*
 * Stand-in for WST's IConstraint (not on Maven Central): a facet version's constraint tree.
 * A REQUIRES or CONFLICTS constraint has the facet as operand 0 (and the version text as
 * operand 1); AND and OR have constraints as operands.
 */
package org.eclipse.wst.common.project.facet.core;

import java.util.List;

public interface IConstraint {

	enum Type {
		AND, OR, REQUIRES, CONFLICTS
	}

	Type getType();

	List<Object> getOperands();

	Object getOperand(int index);
}
