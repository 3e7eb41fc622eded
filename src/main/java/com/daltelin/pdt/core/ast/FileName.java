/*
 * File name node that builds its name by joining the text of all its children and removing one
 * matching pair of surrounding quotes. It caches that name and a path built from it by turning
 * dots into slashes.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class FileName extends Identifier {

	public static final long serialVersionUID = 1L;

	private String fileText = null;

	private IPath filePath = null;

	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
	}

	/**
	 * @return the concatenated text of the child nodes without surrounding quotes.
	 */
	public String getName() {
		if (fileText == null) {
			StringBuffer sb = new StringBuffer();
			IASTNode node = getFirstChild1();
			while (node != null) {
				sb.append(node.getText());
				node = node.getNextSibling1();
			}
			int length = sb.length();
			// Empty joined text leaves fileText null, so the next call builds it again.
			if (length > 0) {
				// Quotes are removed only when both ends carry the same kind. Example: 'a.p' gives
				// a.p, while "a.p' is kept as it is.
				if (length > 1
						&& ((sb.charAt(0) == '"' && sb.charAt(length - 1) == '"') || (sb
								.charAt(0) == '\'' && sb.charAt(length - 1) == '\''))) {
					// strip off surrounding quotes
					fileText = sb.substring(1, length - 1);
				} else {
					fileText = sb.toString();
				}
			}
		}
		return fileText;
	}

	public IPath getPath() {
		if (filePath == null) {
			// Example: the name a.b.c becomes the path a/b/c; the regex escape makes the dot
			// literal.
			filePath = new Path(getName().replaceAll("\\.", "/")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return filePath;
	}

}
