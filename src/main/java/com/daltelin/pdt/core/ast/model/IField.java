package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.TypeName;

/**
 * A variable or field with its type and display options.
 */
public interface IField extends ISymbolDeclaration
{
	TypeName getDataType();

	int getExtent();

	String getLabel();

	String getColumnLabel();

	String getDescription();

	boolean isMandatory();

	/** The widget type of the VIEW-AS phrase, or -1. */
	int getViewAs();
}
