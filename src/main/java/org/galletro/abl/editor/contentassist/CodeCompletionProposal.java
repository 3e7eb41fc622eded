/*
 * Wraps a symbol hit as a completion proposal. It produces signature text for toString, a display
 * string naming the owning type or file, and the text inserted on acceptance. toString formats
 * callables from their parameter list, while getDisplayString and getAdditionalProposalInfo rely
 * on the symbol's own signature and getContainingType. getDisplayString, getAdditionalProposalInfo
 * and getReplacementString cast the hit to Symbol, so other hit types fail there.
 */
package org.galletro.abl.editor.contentassist;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.AbstractDeclaration;
import com.daltelin.pdt.core.ast.CallableDeclaration;
import com.daltelin.pdt.core.ast.Keywords;
import com.daltelin.pdt.core.ast.MethodSymbol;
import com.daltelin.pdt.core.ast.Symbol;
import com.daltelin.pdt.core.ast.SymbolTable;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.model.IStatement;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

public class CodeCompletionProposal extends CompletionProposal {

	private Image image = null;
	private boolean appendQualifier;
	private String qualifier = null;
	private String fileName;

	/**
	 * Without a file name, symbols declared directly in a compilation unit get no owner in the
	 * display string.
	 */
	public CodeCompletionProposal(int replacementOffset, int length, Object hit, boolean appendQualifier) {
		super(replacementOffset, length, hit);
		this.appendQualifier = appendQualifier;
	}

	public CodeCompletionProposal(int replacementOffset, int length, Object hit, boolean appendQualifier,
			String fileName) {
		super(replacementOffset, length, hit);
		this.appendQualifier = appendQualifier;
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		// A MethodSymbol is formatted through its containing block and a CallableDeclaration hit
		// directly; any other hit falls back to the symbol name.
		CallableDeclaration funcNode = null;
		if (this.hit instanceof MethodSymbol) {
			MethodSymbol methodSymb = (MethodSymbol) this.hit;
			funcNode = (CallableDeclaration) methodSymb.getContainingBlock();
		} else if (this.hit instanceof CallableDeclaration) {
			funcNode = (CallableDeclaration) this.hit;
		}
		if (funcNode != null) {
			StringBuilder buf = new StringBuilder();
			buf.append(funcNode.getName());
			buf.append('(');
			List<IParameter> parameters = funcNode.getParameters();
			boolean firstParam = true;
			for (IParameter  parameter : parameters) {
				if (firstParam) {
					firstParam = false;
				} else {
					buf.append(", ");
				}
				// "buf" may also have the type information
				TypeName tn = parameter.getDataType();
				int mode = parameter.getMode();
				// Each parameter is rendered as mode keyword, a space, then the type name, so a
				// parameter with mode keyword INPUT and built-in type character becomes INPUT
				// CHARACTER.
				buf.append(Keywords.getKeyword(mode));
				buf.append(' ');
				if (tn != null) {
					// class types keep their case, built-in types are upper-cased
					if (tn.getTypeKind() == CLASS) {
						buf.append(tn.getName());
					} else {
						buf.append(tn.getName().toUpperCase());
					}
				}
				
				int ext = parameter.getExtent();
				// Extent 0 adds nothing, a positive extent such as 3 adds [3], and a negative
				// extent adds empty brackets.
				if (ext != 0) {
					buf.append('[');
					if (ext > 0)
						buf.append(ext);
					buf.append(']');
				}
			}
			buf.append(')');
			return buf.toString();
		}
		return ((Symbol) this.hit).getName();
	}

	@Override
	protected void finalize() throws Throwable {
		if (image != null)
			image.dispose();
		super.finalize();
	}

	private boolean isType(AbstractDeclaration type) {
		IASTNode parent = type.getParent();
		if (parent instanceof TypeDeclaration)
			return true;
		else
			return false;
	}

	// Method: to get the display string, hovering the mouse on it
	@Override
	public String getDisplayString() {
		String containingType = getContainingType((Symbol) this.hit);
		if (containingType != null) {
			// A missing owner leaves just the signature; otherwise the owner follows after a
			// spaced dash.
			return ((Symbol) this.hit).getSignature() + " - " + containingType;
		} else
			return ((Symbol) this.hit).getSignature();
	}

	/**
	 * Owner lookup: no symbol table gives null. Kind 5 symbols with a parent table use the parent
	 * table's containing type. Otherwise the table's own type is used, or the file name when there
	 * is no type and the table belongs to a CompilationUnit.
	 */
	private String getContainingType(Symbol symbol) {
		SymbolTable parentTable = symbol.getSymbolTable();
		if (parentTable == null)
			return null;
		if (symbol.getKind() == 5 && parentTable.getParent() != null)
			return parentTable.getParent().getContainingType();
		String type = parentTable.getContainingType();
		IASTNode node = parentTable.getContainingNode();

		if (null == type && node instanceof CompilationUnit)
			return fileName;
		return type;
	}

	public String getAdditionalProposalInfo() {
		return ((Symbol) this.hit).getKindAsString() + " " + getDisplayString();
	}

	// Method: when the IProposal is accepted by the user.
	@Override
	protected String getReplacementString(IDocument document) {
		Symbol symbol = (Symbol) this.hit;
		// Kind 5 symbols get an opening parenthesis appended, so the inserted text ends ready for
		// arguments.
		if (symbol.getKind() == 5)
			return symbol.getName() + "(";
		else
			return symbol.getName();

	}

	protected Symbol getSymbol() {
		return (Symbol) this.hit;
	}

	private AbstractDeclaration getParent(Symbol symbol) {
		IASTNode node = symbol.getContainingNode();

		if (node != null) {
			IStatement st = node.getContainingStatement();
			if (st instanceof AbstractDeclaration)
				return (AbstractDeclaration) st;
		}
		return null;
	}

	private String getQualifier() {
		if (this.qualifier != null)
			return this.qualifier;

		this.qualifier = "";

		if (this.hit instanceof Symbol) {
			Symbol member = (Symbol) this.hit;
			if (member == null)
				return "";
			if(member.getContainingBlock() instanceof TypeDeclaration || member instanceof MethodSymbol) {
				if (Keywords.isKeyword(member.getName())) {
					this.qualifier = "THIS-OBJECT:";
				}
			}
			else {
				return "";
			}
		}
		return this.qualifier;
	}

}
