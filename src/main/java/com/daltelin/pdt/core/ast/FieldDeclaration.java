/*
 * Field declaration node that can carry a type name and extent resolved elsewhere, which take
 * precedence over what the source declares. The getters prefer the resolved values and fall back
 * to the declared data type and extent, and toString joins them as "name - type[extent]". The
 * serialize name is read from the tree on demand and cached.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

public class FieldDeclaration extends VariableDeclaration{

	public static final long serialVersionUID = 1L;

	/**
	 * Set through the protected setter; null means fall back to the declared data type.
	 */
	private String resolvedTypeName;
	/**
	 * An Integer so that null (not resolved, use getExtent) can be told apart from a resolved 0.
	 */
	private Integer resolvedExtent;
	
	private String serializeName = null;
	private boolean isSerializeHidden = false;
	
	public void accept(ASTVisitor visitor) {
		if (visitor.done)
			return;

		if (!visitor.preVisit(this)) 
			return;

		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren) {
			acceptChildren(visitor, this);
		}
		visitor.postVisit(this);
	}

	public int getDeclarationType()
	{
		return FIELD;
	}

	public int getWidgetType()
	{
		// The widget kind is the field's view-as setting.
		return getViewAs();
	}
	
	public SchemaReference getLikeSchemaReference()
	{
		return (SchemaReference) getChild(SCHEMA__REFERENCE);
	}

	protected void setResolvedTypeName(String typeName) {
		this.resolvedTypeName = typeName;
	}

	protected void setResolvedExtent(Integer extent) {
		this.resolvedExtent = extent;
	}

	/**
	 * @return the resolved type name if set, otherwise the name of the declared data type, or null
	 */
	public String getResolvedTypeName() {
		if (resolvedTypeName != null) {
			return resolvedTypeName;
		}
		TypeName tn = getDataType();
		if (tn != null) {
			return tn.getName();
		}
		return null;
	}

	/**
	 * @return the resolved extent if set, otherwise the declared extent
	 */
	public int getResolvedExtent() {
		if (resolvedExtent != null) {
			return resolvedExtent.intValue();
		}
		return getExtent();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getName());
		String typeName = getResolvedTypeName();
		if (typeName != null) {
			sb.append(" - "); //$NON-NLS-1$
			sb.append(typeName);
		}
		int extent = getResolvedExtent();
		// Extent 0 prints no brackets, a negative extent prints "[]", a positive one its number.
		// Example: name q, type INTEGER, extent 3 gives "q - INTEGER[3]".
		if (extent != 0) {
			sb.append('[');
			if (extent > 0) {
				sb.append(extent);
			}
			sb.append(']');
		}
		return sb.toString();
	}

	public String getSerializeName() {
		// Only a null cache triggers a tree read, so a field without a serialize name reads the
		// tree on every call.
		if (serializeName == null){
			serializeName = retrieveSerializeName();
		}
		if (serializeName != null) {
			return serializeName;
		}

		return serializeName;
	}

	private String retrieveSerializeName(){
		IASTNode child = getChild(SERIALIZE__NAME);
		if (child != null) {
			IASTNode nextSibling1 = child.getNextSibling1();
			// The quoted string must come directly after the SERIALIZE__NAME node.
			if (nextSibling1 != null && nextSibling1.getType() == QUOTED__STRING)
			{
				String value = nextSibling1.getText();
				// Blank text is rejected, so the result is null rather than an empty name.
				if (value != null && value.trim().length() > 0){
					// Removes the first and last characters, the quotes. Example: the text "abc"
					// with its quotes becomes abc.
					value = value.substring(1,value.length() - 1);
					return value;
				}
			}
		}
		return null;
	}
	
	public boolean isSerializeHidden(){
		// Decided only by whether a SERIALIZE__HIDDEN node is found under this field.
		IASTNode child = getChild(SERIALIZE__HIDDEN);
		if (child != null){
			return true;
		}
		return false;
	}
		
}
