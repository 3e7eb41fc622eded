/*
 * Models a parameter declaration node whose mode is read from the token that follows its DEFINE
 * child. When no data type is declared, resolve fills resolvedDataType from the LIKE name using a
 * ParameterResolver. The resolver is asked first for a previously resolved parameter declaration
 * of that name; if it returns null, the name is looked up as a database field and that field's
 * data type name is used. toString and the getters prefer the declared type over the resolved one,
 * so the resolved type only means something after resolve has run.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class ParameterDeclaration extends VariableDeclarationStatement implements IParameter {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until resolveParams finds a type; it is consulted only when getDataType() is
	 * null.
	 */
	private String resolvedDataType = null;
	private int position;
	
	/**
	 * Token types for table and dataset parameters and their handle forms.
	 */
	public final static int[] BUILT_IN_PARAMETER_TYPES = {
		TABLE, TABLE__HANDLE, 
		DATASET, DATASET__HANDLE
	};
	
	/**
	 * @return the resolvedDataType
	 */
	public String getResolvedDataType() {
		return resolvedDataType;
	}

	/**
	 * @param resolvedDataType the resolvedDataType to set
	 */
	public void setResolvedDataType(String resolvedDataType) {
		this.resolvedDataType = resolvedDataType;
	}
	
	public void accept(ASTVisitor visitor)
	{
		// A visitor that is already done stops the walk; a false preVisit skips this node
		// completely, including postVisit.
		if (visitor.done)
			return;
		
		if (!visitor.preVisit(this))
		{
			return;
		}

		boolean visitChildren = visitor.visit(this);

		if (!visitor.done && visitChildren)
		{
			acceptChildren(visitor, this);
		}
		
		visitor.postVisit(this);
	}	
	
	public void resolve(ParameterResolver resolver) {
		resolveParams(resolver);
	}
	
	/**
	 * Does nothing when a data type is declared or there is no LIKE name, so resolvedDataType
	 * keeps its previous value.
	 */
	private void resolveParams(ParameterResolver resolver) {
		if (getDataType() == null) {
			String name = getLike();
			if (name != null) {
				ParameterDeclaration paramDecl = resolver.getResolvedTable(name);
				
				// When the resolver knows no declaration of that name, the name is tried as a
				// database field; if that also fails, resolvedDataType stays null.
				if (paramDecl == null) {
					
					// It's an unqualified database field
		            IDatabaseField dbField = resolver.getMatchingDBTableField(name);
					
					if (dbField != null) {
						String dataType = dbField.getDataType().getDataTypeName();
						resolvedDataType = dataType;
					}
					
				} else {
					TypeName dType = paramDecl.getDataType();
					// Takes the other declaration's declared type name, or its resolved type if it
					// declared none, so a chained LIKE only gets a type if the target was resolved
					// first.
					String type = dType == null ? paramDecl.getResolvedDataType() : dType.getName();
					resolvedDataType = type;
				}
			}
		}
    }
	
	/**
	 * Mode token type from getMode, or -1 when no mode token is found.
	 */
	public int getKindType() {
		return getMode();
	}
	
	public String getKind() {
		return Keywords.getKeyword(getMode());
	}

	public int getDeclarationType() {
		return PARAMETER;
	}
	
	public String toString()
	{
		// Builds the mode keyword, then ':' and the type if one is known; e.g. keyword K with type
		// CHARACTER gives "K:CHARACTER", and with no type only "K".
		StringBuffer sb = new StringBuffer();
		
		TypeName dType = this.getDataType();
		String type = dType == null ? this.getResolvedDataType() : dType.getName();
		sb.append(Keywords.getKeyword(this.getMode()));
		if (type != null)
		{
			sb.append(':');
			sb.append(type);
		}
		
		return sb.toString();
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getMode() {
		// The mode is the type of the node following child 517
		IASTNode def = getChildFirstLevel(DEFINE);
        
		// Returns -1 when there is no DEFINE child or nothing follows it.
		if (def != null) {
			IASTNode nextSibling1 = def.getNextSibling1();
		
			if (nextSibling1 != null) {
				return nextSibling1.getType();
			}
		}
		
		return -1;
	}
}
