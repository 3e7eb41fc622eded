/*
 * Node pairing an event list with a widget list, each found as a direct child. A missing list
 * comes back as an empty list, so callers can iterate without null checks. toString, which getName
 * also returns, renders the pair as "ON events OF widgets".
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventWidgetPair extends ASTNode {

	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
	}

	public List getEvents() {
		IASTNode node = getChildFirstLevel(EVENT__LIST);
		if (node != null) {
			return node.getChildren();
		} else {
			return new ArrayList(0);
		}
	}

	public List getWidgets() {
		IASTNode node = getChildFirstLevel(WIDGET__LIST);
		if (node != null) {
			return node.getChildren();
		} else {
			return new ArrayList(0);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ON "); //$NON-NLS-1$
		List events = getEvents();
		for (Iterator iter = events.iterator(); iter.hasNext();) {
			IASTNode element = (IASTNode) iter.next();
			sb.append(element.getName());
			sb.append(","); //$NON-NLS-1$
		}
		// Drops the trailing comma; the size check stops an empty list from cutting into "ON ".
		// Example: events A and B give "ON A,B".
		if (events.size() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(" OF "); //$NON-NLS-1$
		List widgets = getWidgets();
		for (Iterator iter = widgets.iterator(); iter.hasNext();) {
			// Each widget list child is cast to Widget, so that list must hold only Widget nodes.
			Widget element = (Widget) iter.next();
			sb.append(element.getName());
			// When a UI__WIDGET child exists, its code is appended after the widget name,
			// separated by a space.
			IASTNode parent = element.getChild(UI__WIDGET);
			if (parent != null) {
				sb.append(" " + parent.toCode()); //$NON-NLS-1$
			}
			sb.append(","); //$NON-NLS-1$
		}
		if (widgets.size() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public String getName() {
		return toString();
	}

}
