/*
 * AST node for a trigger block that runs the pre-visit, visit, children and post-visit walk and
 * can pick out its event/widget child nodes.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public class TriggerBlock extends BlockStatement  {

	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor visitor) {
		if (!visitor.done) {
			if (!visitor.preVisit(this)) {
				return;
			}
			boolean visitChildren = visitor.visit(this);
			if (!visitor.done && visitChildren) {
				acceptChildren(visitor, this);
			}
			visitor.postVisit(this);
		}
	}
	
	/**
	 * Scans only direct children in sibling order and returns a new list of those typed
	 * EVENT__WIDGET; the list is empty when there are none, and nested ones are not reached.
	 */
	public List<IASTNode> getEventWidgetPairs() {
		List<IASTNode> nodes = new ArrayList<IASTNode>();
		
		IASTNode node = getFirstChild1();
		while (node != null) {
			if (node.getType() == EVENT__WIDGET) {
				nodes.add(node);
			}
			node = node.getNextSibling1();
		}
		
		return nodes;
	}
}
