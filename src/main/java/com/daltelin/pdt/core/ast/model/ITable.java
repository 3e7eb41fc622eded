package com.daltelin.pdt.core.ast.model;

import java.util.List;

/**
 * A table: a temp-table of the source or a database table.
 */
public interface ITable extends ISymbolDeclaration
{
	String getTableName();

	IField getColumn(String name);

	List<IField> getColumns();

	List<IIndex> getIndexes();

	String getBeforeTable();

	String getDescription();

	boolean isHidden();

	boolean isReferenceOnly();

	String getNameSpacePrefix();

	String getNameSpaceURI();
}
