/*
 * AST node for a class or interface declaration that reads its name, package, modifiers and
 * supertypes from child nodes. It also acts as a block by forwarding each IBlockStatement call to
 * a private BlockStatement. That delegate is bound to this node at construction, so scope and
 * statement lookups made through it concern this declaration. Names come from the TYPE__NAME
 * child, modifiers from the CLASS child's direct children, and supertypes from the IMPLEMENTS and
 * INHERITS nodes.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IBlockStatement;
import com.daltelin.pdt.core.ast.model.IScope;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

public class TypeDeclaration extends AbstractDeclarationStatement implements IBlockStatement {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Delegate that carries the block behaviour; the constructor binds it to this node before any
	 * forwarded call can use it.
	 */
	private BlockStatement blockDelegate = new BlockStatement();

	public TypeDeclaration() {
		blockDelegate.setNode(this);
	}
	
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
	 * Falls back to the inherited name when no TYPE__NAME node is found.
	 */
	public String getName() {
		// type name child
		TypeName tn = (TypeName) this.getChild(TYPE__NAME);
		if (tn != null)
			return tn.getName();
		else
			return super.getName();
	}	

	public String getClassName(){
		TypeName tn = (TypeName) this.getChild(TYPE__NAME);
		if (tn != null)
			return tn.getClassName();
		else
			return null;
	}
	
	/**
	 * Cuts the qualified name at its last dot, so "a.b.C" gives "a.b". A name with no dot, or
	 * whose only dot is the first character, gives null.
	 */
	public String getPackageName(){
		TypeName tn = (TypeName) this.getChild(TYPE__NAME);
		if (tn != null){
			String pname = tn.getQualifiedName();
			int lastdot = pname.lastIndexOf('.');
			if (lastdot > 0)
				return pname.substring(0, lastdot);
			else 
				return null;
		} else
			return null;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getText() + " - " + this.getName());
		return sb.toString();
	}
	
	/**
	 * Decides from the first child alone, so a first child must be present.
	 */
	public boolean isInterface(){
		IASTNode classtypenode = this.getFirstChild1();
		if (classtypenode.getType() == INTERFACE)
			return true;
		else
			return false;
	}
	
	public int getDeclarationType() {
		return isInterface() ? INTERFACE : CLASS;
	}
	
	/**
	 * Collects the TYPE__NAME children directly under the IMPLEMENTS node, in order; returns an
	 * empty array when there is no IMPLEMENTS node.
	 */
	public TypeName[] getImplements() {
		List<IASTNode> impl = new ArrayList<IASTNode>();
		IASTNode node = this.getChild(IMPLEMENTS);
		if (node != null) {
			IASTNode impnode = node.getFirstChild1();
			while (impnode != null) {
				if (impnode.getType() == TYPE__NAME) {
					impl.add(impnode);
				}
				impnode = impnode.getNextSibling1();
			}
		}
		return impl.toArray(new TypeName[impl.size()]);
	}
	
	/**
	 * FINAL, ABSTRACT and SERIALIZABLE are each looked up as a direct child of the direct CLASS
	 * child; the result is true only when both nodes exist.
	 */
	public boolean isFinal() {
		IASTNode final_ = this.getChildFirstLevel(CLASS);
		if (final_ != null) {
			final_ = final_.getChildFirstLevel(FINAL);
			if (final_ != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isAbstract() {
		IASTNode abstract_ = this.getChildFirstLevel(CLASS);
		if (abstract_ != null) {
			abstract_ = abstract_.getChildFirstLevel(ABSTRACT);
			if (abstract_ != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isSerializable() {
		IASTNode serializable_ = this.getChildFirstLevel(CLASS);
		if (serializable_ != null) {
			serializable_ = serializable_.getChildFirstLevel(SERIALIZABLE);
			if (serializable_ != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}	
	
	/**
	 * Looks for INHERITS directly under the first child, then returns the TYPE__NAME that getChild
	 * finds under it; returns null if either is missing.
	 */
	public TypeName getInherits(){
		IASTNode classnode = this.getFirstChild1();
		if (classnode != null){
			IASTNode inherits = classnode.getChildFirstLevel(INHERITS);
			if (inherits != null){
				IASTNode tn = inherits.getChild(TYPE__NAME);
				return (TypeName)tn;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Unlike getInherits, finds INHERITS through getChild from this node and returns all of its
	 * direct TYPE__NAME children; returns an empty array when there are none.
	 */
	public TypeName[] getSuperInterfaces() {
		List<IASTNode> superInterfaces = new ArrayList<IASTNode>();
		IASTNode node = this.getChild(INHERITS);
		if (node != null) {
			IASTNode superInterface = node.getFirstChild1();
			while (superInterface != null) {
				if (superInterface.getType() == TYPE__NAME) {
					superInterfaces.add(superInterface);
				}
				superInterface = superInterface.getNextSibling1();
			}
		}
		return superInterfaces.toArray(new TypeName[superInterfaces.size()]);
	}
	
	/**
	 * The IBlockStatement methods from here on pass straight through to blockDelegate.
	 */
	public IStatement getFirstChildStatement() {
		return blockDelegate.getFirstChildStatement();
	}

	public IStatement getLastChildStatement() {
		return blockDelegate.getLastChildStatement();
	}

	public int getNestingLevel() {
		return blockDelegate.getNestingLevel();
	}

	public int getBlockType() {
		return blockDelegate.getBlockType();
	}

	public void addScope(IScope scope) {
		blockDelegate.addScope(scope);
	}
	
	public IScope getScope() {
		return blockDelegate.getScope();
	}
	
	public IScope getScope(int scopeType) {
		return blockDelegate.getScope(scopeType);
	}

	/**
	 * A type declaration never carries a label.
	 */
	public String getLabel() {
		return null;
	}

	public void clearBindings() {
		blockDelegate.clearBindings();
	}
	
}
