package com.daltelin.pdt.core.ast.model;

import java.util.List;

/**
 * An index of a table; its columns are {@code IndexDeclaration.IndexColumn}s.
 */
public interface IIndex extends ISymbolDeclaration
{
	/**
	 * This is a raw List. Its elements are IndexDeclaration.IndexColumn, as the type comment says,
	 * so callers must cast.
	 */
	List getColumnList();

	boolean isPrimary();

	boolean isUnique();

	boolean isWordIndex();
}
