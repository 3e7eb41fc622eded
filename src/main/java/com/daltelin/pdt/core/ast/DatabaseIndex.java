/*
 * Adapts an index from the runtime database layer into the tree as an index declaration under a
 * given parent node. The constructor copies the index field names into column entries once. The
 * name comes from the wrapped index, while every flag reports false and the table reference is
 * null.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IIndex;
import com.daltelin.pdt.core.ast.model.ITable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents an index of a DatabaseTable.
 * 
 */
public class DatabaseIndex extends AbstractDeclaration implements IIndex
{
	private static final long serialVersionUID = 1L;
	private IDatabaseIndex index;
    /**
     * Built once in the constructor and wrapped as unmodifiable, so callers of getColumnList
     * cannot add or remove columns.
     */
    private List<IndexDeclaration.IndexColumn> columnList;

	/**
	 * Primary constructor.
	 * 
	 * @param index
	 *            database index
	 * @param parent
	 *            parent node
	 */
	public DatabaseIndex(IDatabaseIndex index, IASTNode parent)
	{
	    this.index = index;
	    setParent(parent);
	    setType(INDEX__DECLARATION);
	    //prepare the column list
	    List<IndexDeclaration.IndexColumn> indexCols = new ArrayList<IndexDeclaration.IndexColumn>();
	    // Each field name becomes a column entry that carries only its name, in the order the
	    // runtime index lists them. An index with no fields yields an empty list.
	    for (String indexField : index.getIndexFields())
	    {
		    IndexDeclaration.IndexColumn indexCol = new IndexDeclaration.IndexColumn();
		    indexCol.setName(indexField);
		    indexCols.add(indexCol);
	    }
	    //can't be changed
	    columnList = Collections.unmodifiableList(indexCols);
	}

	/**
	 * @see com.daltelin.pdt.core.ast.model.IDeclaration#getDeclarationType()
	 */
	public int getDeclarationType()
	{
		return INDEX__DECLARATION;
	}

	/**
	 * @see com.daltelin.pdt.core.ast.model.IIndex#isWordIndex()
	 */
	public boolean isWordIndex()
	{
		return false;
	}
	
	/**
     * @see com.daltelin.pdt.core.ast.model.IIndex#isPrimary()
     */
    public boolean isPrimary()
    {
    	return false;
    }
    
	/**
     * @see com.daltelin.pdt.core.ast.model.IIndex#isUnique()
     */
    public boolean isUnique()
    {
    	return false;
    }

	/**
     * @see com.daltelin.pdt.core.ast.model.IIndex#isAbbreviated()
     */
    public boolean isAbbreviated()
    {
    	return false;
    }

	/**
     * @see com.daltelin.pdt.core.ast.model.IIndex#isAscending()
     */
    public boolean isAscending()
    {
    	return false;
    }

	/**
     * @see com.daltelin.pdt.core.ast.model.IIndex#isActive()
     */
    public boolean isActive()
    {
    	return false;
    }

	/**
     * @see com.daltelin.pdt.core.ast.model.IIndex#getColumnList()
     */
    public List getColumnList()
    {
    	// Returned as a raw List whose elements are IndexDeclaration.IndexColumn entries.
    	return this.columnList;
    }

	/**
     * @see com.daltelin.pdt.core.ast.model.IIndex#getTable()
     */
    public ITable getTable()
    {
    	return null;
    }

  	/**
     * @see com.daltelin.pdt.core.ast.model.IName#getName()
     */
  public String getName()
	{
    return this.index.getIndex();
  }

  /**
   * Returns a printable version of this index.
   * 
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // Prints the index name, a space, then the column list in the standard bracketed,
    // comma-separated list form.
    StringBuffer sb = new StringBuffer();
    sb.append(this.getName());
    sb.append(' ');
    sb.append(this.getColumnList());
    return sb.toString();
  }

}
