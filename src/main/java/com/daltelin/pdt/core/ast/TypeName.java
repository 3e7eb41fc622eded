/*
 * AST node for a type reference that decides whether it names a class or a built-in data type and
 * renders the matching name. getTypeKind chooses the kind from the child count, the parent or
 * previous sibling, and the first child's token or text. getQualifiedName then joins child texts
 * for a class, or returns the scalar type's text or keyword.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.ScalarDataType;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class TypeName extends FileName {
	public static final long serialVersionUID = 1L;
	
	/**
	 * Cache of the joined class name. It stays null while no child text has been gathered, so the
	 * join is tried again on later calls.
	 */
	private String fTypeName = null;
	
	/**
	 * Unlike the other nodes here, no preVisit or postVisit call is made.
	 */
	public void accept(ASTVisitor visitor) {
		if (!visitor.done) {
			boolean visitChildren = visitor.visit(this);
			if (!visitor.done && visitChildren) {
				acceptChildren(visitor, this);
			}
		}
	}
	
	public String getQualifiedName() {
		if (getTypeKind() == CLASS) {
			if (fTypeName == null) {
				StringBuffer sb = new StringBuffer();
				IASTNode node = getFirstChild1();
	
				while (node != null) {
					// Array index and colon option parts are left out of the joined name.
					if (node.getType() != ARRAY__INDEX && node.getType() != COLON__X__OPTION )  
						sb.append(node.getText());
					node = node.getNextSibling1();
				}
				
				// Strips one matching pair of surrounding double or single quotes, so "\"a.b.C\""
				// becomes a.b.C.
				if(sb.length() > 0) {
					// strip surrounding quotes
					if (sb.charAt(0) == '"' && sb.charAt(sb.length()-1) == '"' ||
						sb.charAt(0) == '\'' && sb.charAt(sb.length()-1) == '\'')
						fTypeName = sb.substring(1,sb.length()-1);
					else
						fTypeName = sb.toString();
				}
			}
	
			return fTypeName;
		} else {
			// Not a class: the first child's text is used when its token differs from the kind;
			// otherwise the keyword text for the kind is used.
			IASTNode firstChild = getFirstChild1();
			if (firstChild != null && firstChild.getType() != getTypeKind()) {
				return firstChild.getText();
			} else {
				return Keywords.getKeyword(getTypeKind());
			}
		}
	}
	
	public String getName() {
		return getQualifiedName();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getText());
		sb.append(" - ");
		sb.append(this.getName());
		return sb.toString();
	}
	
	public int getTypeKind() {
		// Any of these means a class: more than one child, a class-like parent or previous
		// sibling, or a CLASS keyword before this node. Otherwise the first child's token is
		// matched against built-in scalar and parameter types. Failing that, its text is looked up
		// in DataTypes, and anything that is not scalar counts as a class.
		if (getNumberOfChildren() > 1 || isClassKindFromParent() || hasClassKeyword()) {
			return CLASS;
		}
		
		IASTNode firstChild = getFirstChild1();
		
		if (firstChild != null) {
			for (int abltype : IASTKeywordGroups.BUILT_IN_SCALER_DATATYPES) {
				if (abltype == firstChild.getType()) {
					return abltype;
				}	
			}
			
			for (int paramtype : ParameterDeclaration.BUILT_IN_PARAMETER_TYPES) {
				if (paramtype == firstChild.getType()) {
					return paramtype;
				}	
			}

			IDataType dt = DataTypes.getDataType(firstChild.getText());
			if (dt instanceof ScalarDataType) {
				return ((ScalarDataType)dt).getAstTokenID();
			} else {
				return CLASS;
			}
		} else {
			return CLASS;
		}
	}
	
	public boolean hasClassKeyword() {
		if (this.getPrevSibling() != null && this.getPrevSibling().getType() == CLASS) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isClassKindFromParent() {
		if ( (this.getParent() != null &&
			(this.getParent().getType() == CLASS 
				|| this.getParent().getType() == CONSTRUCTOR__DECLARATION
				|| this.getParent().getType() == DESTRUCTOR__DECLARATION
				|| this.getParent().getType() == INHERITS))
				||
			(this.getPrevSibling() != null 
					&& this.getPrevSibling().getType() == INTERFACE) ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Takes the last dot-separated segment of the qualified name, so "a.b.C" gives "C" and a name
	 * with no dot gives the whole name; the qualified name must not be null.
	 */
	public String getClassName(){
		String[] name = getQualifiedName().split("\\.");
		return name[name.length - 1];
	}
}
