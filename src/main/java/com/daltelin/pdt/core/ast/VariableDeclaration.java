/*
 * Models a variable declaration and reads its field attributes from the first FIELD__OPTIONS
 * child. Each option getter first calls getFieldOptionsNode to find and cache that node, then
 * scans its children for one option token and stores the result in a field. When no options node
 * or no matching option exists, the stored value is returned: an empty string, null, or -1,
 * depending on the field. The data type and extent are read from the declaration's own children,
 * and toString combines name, type and extent.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class VariableDeclaration extends AbstractDeclaration implements IField {

	private static final long serialVersionUID = 1L;

	private String format = "";
	private String label = "";
	private String help = "";
	private String colLabel = "";
	private String decimals = "";
	/**
	 * Stays null until getInitial finds an INITIAL or INIT option.
	 */
	private String initial = null;
	private boolean isUnknownInitial = false;
	/**
	 * Token type of the VIEW-AS widget; -1 until getViewAs finds one.
	 */
	private int viewas = -1;
	/**
	 * Cached first FIELD__OPTIONS child, filled lazily by getFieldOptionsNode.
	 */
	private IASTNode fieldOptions = null;

	public TypeName getDataType() {
		return (TypeName) getChildFirstLevel(TYPE__NAME);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getName());
		TypeName tn = getDataType();
		if (tn != null) {
			sb.append(" - ");
			sb.append(tn.getName());
		}
		final int extent = getExtent();
		// Extent -1 means EXTENT without a usable number and prints as "[]"; e.g. name "x", type
		// "INTEGER", extent 5 gives "x - INTEGER[5]".
		if (extent != 0) {
			sb.append('[');
			if (extent > 0) {
				sb.append(extent);
			}
			sb.append(']');
		}
		return sb.toString();
	}

	/**
	 * Returns 0 with no EXTENT child, -1 when EXTENT has no number literal or the literal does not
	 * parse, otherwise the parsed value.
	 */
	public int getExtent() {
		IASTNode n = getChild(EXTENT);
		if (n == null) {
			return 0;
		}
		n = n.getChild(NUMBER__LITERAL);
		if (n == null) {
			return -1;
		}

		int i = -1;
		try {
			i = Integer.parseInt(n.getName());
		} catch (NumberFormatException e) {
		}
		return i;
	}

	public String getFormat() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			IASTNode f = fieldOptions.getFirstChild1();
			while (f != null) {
				if (f.getType() == FORMAT) {
					format = f.getFirstChild1().getText();
					// The first and last characters are dropped to remove the quotes, e.g. "x(8)"
					// in quotes becomes x(8).
					format = format.substring(1, format.length() - 1);
					break;
				}
				f = f.getNextSibling1();
			}
		}
		return format;
	}

	public String getHelp() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			IASTNode f = fieldOptions.getFirstChild1();
			while (f != null) {
				if (f.getType() == HELP) {
					help = f.getFirstChild1().getText();
					help = help.substring(1, help.length() - 1);
					break;
				}
				f = f.getNextSibling1();
			}
		}
		return help;
	}

	public String getInitial() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			StringBuilder sb = new StringBuilder();
			// INITIAL is tried before INIT, so the first form found wins.
			IASTNode i = fieldOptions.getChild(INITIAL);
			if (i == null) {
				i = fieldOptions.getChild(INIT);
			}
			if (i != null) {
				i = i.getFirstChild1();
				while (i != null) {
					// SYSTEM__VALUE children are unwrapped: a quoted string loses its quotes, a
					// date literal is rebuilt from its child texts, and anything else contributes
					// its name; other children contribute their raw text.
					if (i.getType() == SYSTEM__VALUE) {
						IASTNode valnode = i.getFirstChild1();
						if (valnode.getType() == CHR__QUESTION) {
							isUnknownInitial = true;
						}
						String initial = valnode.getName();
						if (valnode.getType() == QUOTED__STRING) {
							sb.append(initial.substring(1, initial.length() - 1));
						} else if (valnode.getType() == DATE__LITERAL) {
							for (IASTNode v : valnode.getChildren()) {
								if (v != null) {
									sb.append(v.getText());
								}
							}
						} else {
							sb.append(initial);
						}
					} else {
						sb.append(i.getText());
					}
					i = i.getNextSibling1();
				}
				initial = sb.toString();
			}
		}
		return initial;
	}
	
	/**
	 * This flag is set only inside getInitial, so getInitial must run first for it to reflect the
	 * initial value.
	 */
	public boolean isUnknownIntial() {
		return isUnknownInitial;
	}

	public int getViewAs() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			IASTNode vnode = fieldOptions.getChildFirstLevel(VIEW__AS);
			if (vnode != null && vnode.getFirstChild1() != null) {
				// Stores the token type of the widget after VIEW-AS, not its text.
				viewas = vnode.getFirstChild1().getType();
			}
		}
		return viewas;
	}

	public String getViewAsString() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			IASTNode vnode = fieldOptions.getChildFirstLevel(VIEW__AS);
			if (vnode != null && vnode.getFirstChild1() != null) {
				// Returns the whole VIEW-AS clause as source code, not just the widget.
				return vnode.toCode();
			}
		}
		return null;
	}

	public String getLike() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			IASTNode vnode = fieldOptions.getChildFirstLevel(LIKE);
			if (vnode != null && vnode.getFirstChild1() != null) {
				return vnode.getFirstChild1().getName();
			}
		}
		return null;
	}

	public String getLabel() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			IASTNode f = fieldOptions.getFirstChild1();
			while (f != null) {
				if (f.getType() == LABEL) {
					label = f.getFirstChild1().getText();
					label = label.substring(1, label.length() - 1);
					break;
				}
				f = f.getNextSibling1();
			}
		}
		return label;
	}

	public boolean isCaseSensitive() {
		getFieldOptionsNode();
		boolean cs = false;
		if (fieldOptions != null) {
			IASTNode n = fieldOptions.getChildFirstLevel(CASE__SENSITIVE);
			if (n != null) {
				// A NOT token directly before CASE-SENSITIVE makes the field case-insensitive.
				if (n.getPrevSibling() != null && n.getPrevSibling().getType() == NOT) {
					return false;
				}
				cs = true;
			}
		}
		return cs;
	}

	public IASTNode getFieldOptionsNode() {
		// The search runs only while nothing is cached, so after the first hit later calls return
		// the same node without rescanning.
		if (fieldOptions == null) {
			IASTNode n = getFirstChild1();
			while (n != null) {
				if (n.getType() == FIELD__OPTIONS) {
					fieldOptions = n;
					break;
				}
				n = n.getNextSibling1();
			}
		}
		return fieldOptions;
	}

	public void accept(ASTVisitor v) {
		if (v.done)
			return;
		boolean visitChildren = v.visit(this);
		if (!v.done && visitChildren) {
			acceptChildren(v, this);
		}
	}

	public int getDeclarationType() {
		return VARIABLE;
	}

	public String getColumnLabel() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			IASTNode f = fieldOptions.getFirstChild1();
			while (f != null) {
				if (f.getType() == COLUMN__LABEL) {
					colLabel = f.getFirstChild1().getText();
					colLabel = colLabel.substring(1, colLabel.length() - 1);
					break;
				}
				f = f.getNextSibling1();
			}
		}
		return colLabel;
	}

	public String getDecimals() {
		getFieldOptionsNode();
		if (fieldOptions != null) {
			IASTNode f = fieldOptions.getFirstChild1();
			while (f != null) {
				if (f.getType() == DECIMALS) {
					// Unlike the text options, the decimals value is kept as is, with no
					// characters removed.
					decimals = f.getFirstChild1().getText();
					break;
				}
				f = f.getNextSibling1();
			}
		}
		return decimals;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public boolean isMandatory() {
		return false;
	}
}
