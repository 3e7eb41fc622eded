/*
 * Table declaration that answers the table model with fixed placeholder values. Every lookup and
 * text getter returns null, both flags return false, and the declaration type is 0. It holds no
 * state, so every instance answers the same way.
 */
package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.IIndex;
import com.daltelin.pdt.core.ast.model.ITable;

import java.util.List;

public class DatabaseTable extends AbstractDeclaration implements ITable
{
    
    /**
     * @see com.daltelin.pdt.core.ast.model.ITable#getBeforeTable()
     */
    public String getBeforeTable()
    {
        return null;
    }

    /**
     * @see com.daltelin.pdt.core.ast.model.ITable#getColumn(java.lang.String)
     */
    public IField getColumn(String colName)
    {
        // Returns null for any column name, so callers must handle a missing column.
        return null;
    }

    /**
     * @see com.daltelin.pdt.core.ast.model.ITable#getColumns()
     */
    public List<IField> getColumns()
    {
        // Null, not an empty list; iterating the result without a null check throws
        // NullPointerException.
        return null;
    }

    /**
     * @see com.daltelin.pdt.core.ast.model.ITable#getDescription()
     */
    public String getDescription()
    {
        return null;
    }

    /**
     * @see com.daltelin.pdt.core.ast.model.ITable#getIndexes()
     */
    public List<IIndex> getIndexes()
    {
        // Null rather than an empty list, like getColumns.
        return null;
    }

    /**
     * @see com.daltelin.pdt.core.ast.model.ITable#getTableName()
     */
    public String getTableName()
    {
        return null;
    }

    /**
     * @see com.daltelin.pdt.core.ast.model.ITable#isHidden()
     */
    public boolean isHidden()
    {
        return false;
    }

    /**
     * @see com.daltelin.pdt.core.ast.model.ITable#isReferenceOnly()
     */
    public boolean isReferenceOnly()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.daltelin.pdt.core.ast.model.ITable#getNameSpacePrefix()
     */
    public String getNameSpacePrefix()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.daltelin.pdt.core.ast.model.ITable#getNameSpaceURI()
     */
    public String getNameSpaceURI()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.daltelin.pdt.core.ast.model.IDeclaration#getDeclarationType()
     */
    public int getDeclarationType()
    {
        // Zero rather than one of the named declaration tokens the other declarations return.
        return 0;
    }

}
