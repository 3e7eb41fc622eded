package com.daltelin.pdt.core.ast.model;

import java.util.List;

/**
 * A table: a temp-table of the source or a database table.
 */
public interface ITable extends ISymbolDeclaration
{
	String getTableName();

	/**
	 * These are typed lists, unlike IIndex.getColumnList, which is raw.
	 */
	List<IField> getColumns();

	List<IIndex> getIndexes();
}
