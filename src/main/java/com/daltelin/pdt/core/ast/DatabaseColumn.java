package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IField;

/**
 * Represents a database column in a DatabaseTable.
 */
public class DatabaseColumn extends AbstractDeclaration implements IField
{
	private static final long serialVersionUID = 1L;
    private IDatabaseField field;

	/**
	 * Primary constructor.
	 * 
	 * @param field
	 *            database field
	 * @param parent
	 *            parent node
	 */
	public DatabaseColumn(IDatabaseField field, IASTNode parent)
	{
	    this.field = field;
	    setParent(parent);
	    // The node type is set to the same value getDeclarationType returns, so both agree.
	    setType(FIELD__DECLARATION);
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IDeclaration#getDeclarationType()
	*/
	public int getDeclarationType()
	{
		return FIELD__DECLARATION;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getColumnLabel()
	*/
	public String getColumnLabel()
	{
	  // The column label comes from the field name; a null field throws here and in the other
	  // delegating getters.
	  return field.getField();
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getDataType()
	*/
	public TypeName getDataType()
	{
	  // The data type is not built from the database field; use getDataTypeName for the type text
	  // instead.
	  return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getDecimals()
	*/
	public String getDecimals()
	{
		return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getDescription()
	*/
	public String getDescription()
	{
	  return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getExtent()
	*/
	public int getExtent()
	{
	  return field.getExtent();
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getFieldOptionsNode()
	*/
	public IASTNode getFieldOptionsNode()
	{
		return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getFormat()
	*/
	public String getFormat()
	{
		return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getHelp()
	*/
	public String getHelp()
	{
		return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getInitial()
	*/
	public String getInitial()
	{
		return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getLabel()
	*/
	public String getLabel()
	{
		return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getViewAs()
	*/
	public int getViewAs()
	{
		return 0;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#getViewAsString()
	*/
	public String getViewAsString()
	{
		return null;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#isCaseSensitive()
	*/
	public boolean isCaseSensitive()
	{
		return false;
	}
	
	/*
	* (non-Javadoc)
	*
	* @see com.daltelin.pdt.core.ast.model.IField#isMandatory()
	*/
	public boolean isMandatory()
	{
	  return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
	    StringBuilder sb = new StringBuilder();
	    sb.append(this.field.getField());
	    sb.append(" - ");
	    sb.append(getDataTypeName());
	    int extent = getExtent();
	    // An extent of 0 means no array part; a positive extent prints as "[n]", and a negative
	    // one prints empty brackets "[]".
	    if (extent != 0)
	    {
	        sb.append('[');
	        if (extent > 0)
	            sb.append(extent);
	        sb.append(']');
	    }
	    return sb.toString();
	}

    /**
     * @return the ABL name of the field's data type
     */
    public String getDataTypeName()
    {
      // Throws if the field reports no data type.
      return this.field.getDataType().getABLName(true);
    }
}
