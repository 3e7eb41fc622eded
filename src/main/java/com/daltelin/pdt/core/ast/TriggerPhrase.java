/*
 * AST node for a trigger phrase whose direct TRIGGER__BLOCK children hold EVENT__LIST nodes; it
 * gathers those events either as nodes or as text. toString builds a one-line summary "ON <events>
 * OF <names>": getEventString renders the event lists, then the parent chain is climbed to the
 * compilation unit and the identifiers of enclosing declarations are appended.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public class TriggerPhrase extends BlockStatement {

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
	 * Two-level walk: for each direct TRIGGER__BLOCK child, every EVENT__LIST among its direct
	 * children adds all of its children in order, and other nodes are skipped. Returns a new raw
	 * list, empty when nothing matches.
	 */
	public List getEvents() {
		ArrayList events = new ArrayList();
		IASTNode tblockNode = getFirstChild1();
		
		while (tblockNode != null) {
			if ( tblockNode.getType() == TRIGGER__BLOCK) {
				IASTNode elistNode = tblockNode.getFirstChild1();
				
				while (elistNode != null) {
					if (elistNode.getType() == EVENT__LIST) {
						events.addAll(elistNode.getChildren());
					}
					
					elistNode = elistNode.getNextSibling1();
				}
			}
			
			tblockNode = tblockNode.getNextSibling1();
		}
		
		return events;
	}

	/**
	 * Makes one text entry for each non-empty EVENT__LIST. A single event is shown on its own and
	 * several are shown as the list's bracketed text; " (PERSISTENT) " is appended when the next
	 * sibling is PERSISTENT. The result is the outer list's toString, so one list holding one
	 * event e gives "[e]", and no lists give "[]".
	 */
	private String getEventString() {
		ArrayList events = new ArrayList();
		String eventNames = null;
		IASTNode tblockNode = getFirstChild1();

		while (tblockNode != null) {
			if (tblockNode.getType() == TRIGGER__BLOCK) {
				IASTNode elistNode = tblockNode.getFirstChild1();

				while (elistNode != null) {
					if (elistNode.getType() == EVENT__LIST) {
						boolean persistent = false;
						// Only the sibling directly after the event list is checked for
						// PERSISTENT.
						if (elistNode.getNextSibling1() != null) {
							if (elistNode.getNextSibling1().getType() == PERSISTENT) {
								persistent = true;
							}
						}
						List<IASTNode> elistChildren = elistNode.getChildren();
						if (elistChildren.size() != 0){
							if (elistChildren.size() == 1){
								eventNames = elistChildren.get(0).toString();
							} else {
								eventNames = elistChildren.toString();
							}
							if (persistent)
								events.add(eventNames + " (PERSISTENT) ");
							else
								events.add(eventNames);
						}
						
					}

					elistNode = elistNode.getNextSibling1();
				}
			}

			tblockNode = tblockNode.getNextSibling1();
		}

		return events.toString();
	}

	
	/**
	 * ON [event_list]
	 * 	OF 
	 * 
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("ON ");
		sb.append(getEventString());
		sb.append(" OF ");
		
		IASTNode parent = this.getParent();		
		
		// Expects an ICompilationUnit among the ancestors. Each CREATE, UI__DECLARATION,
		// VARIABLE__DECLARATION, PROPERTY__DECLARATION or CREATE__WIDGET ancestor adds the name of
		// its direct IDENTIFIER child, nearest ancestor first, with no separator between names.
		while (!(parent instanceof ICompilationUnit)) {
			if (	parent.getType() == CREATE ||
					parent.getType() == UI__DECLARATION ||
					parent.getType() == VARIABLE__DECLARATION ||
					parent.getType() == PROPERTY__DECLARATION ||
					parent.getType() == CREATE__WIDGET) {
				// identifier child
				Identifier id = (Identifier)parent.getChildFirstLevel(IDENTIFIER);
				if (id != null) {
					sb.append(id.getName());
				}
			}
			parent = parent.getParent();
		}
		
		return sb.toString();
	}
}
