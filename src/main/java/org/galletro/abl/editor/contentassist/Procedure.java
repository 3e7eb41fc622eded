/*
 * Completion proposal for a procedure taken from the code metadata. The inserted text depends on
 * the mode. Argument completion inserts only the parameter list, an internal procedure inserts its
 * name followed by its parameters, and other procedures fall back to the base member text.
 * getSelection relies on the same argumentCompletion flag and internal check to place the
 * selection over the first parameter name.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureInfo;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Point;

public class Procedure extends Member {

	private boolean argumentCompletion = false;
	private IProcedureInfo fProcedure;
	
	public Procedure(int offset, int length, IProcedureInfo procedure) {
		this(offset, length, procedure, false);
	}

	public Procedure(int offset, int length, IProcedureInfo procedure, boolean argumentCompletion) {
		super(offset, length, procedure);
		this.argumentCompletion = argumentCompletion;
		this.fProcedure = procedure;
	}

	protected String getReplacementString(IDocument document) {
		// In argument-completion mode the name is already typed, so a procedure with no parameters
		// inserts nothing and replacementString keeps its previous value.
		if (argumentCompletion) {
			// only add parameters
			if (fProcedure.getParameters().length == 0)
				return "";
			else {
				this.replacementString = getParameterString(fProcedure.getParameters());
				return replacementString;
			}
		}
		if (fProcedure.isInternal()) {
			StringBuilder buffer = new StringBuilder();
			buffer.append(fProcedure.getName());
			if (fProcedure.getParameters().length > 0) {
				computeParameterString(buffer, fProcedure.getParameters());
			}
			this.replacementString = buffer.toString();
			return buffer.toString();
		}
		return super.getReplacementString(document);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	protected boolean shouldAppendBracket(String name) {
		return false;
	}

	public Point getSelection(IDocument document) {
		int offset = replacementOffset;
		int length = 0;
		IParameterInfo[] params = null;
		if (fProcedure.isInternal()) {
			// Skips the name (when inserted) and the one character after it, so the selection starts
			// on the first parameter name. With name "foo", offset moves 4 past the replacement start.
			offset += (argumentCompletion ? 0 : fProcedure.getName().length()) + 1;
			params = fProcedure.getParameters();
			if (params != null && params.length > 0) {
				length = params[0].getName().length();
			}
		}
		// External procedures leave params null, so they and parameterless internal ones use the
		// base selection instead.
		if (params != null && params.length > 0) {
			return new Point(offset, length);
		}
		return super.getSelection(document);
	}

	
}
