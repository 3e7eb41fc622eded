package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.TypeName;

public interface IParameter extends ISymbolDeclaration
{
	TypeName getDataType();

	int getMode();

	int getExtent();

	int getPosition();

	/**
	 * Position is the one mutable property here, so it may be set after the parameter is built.
	 */
	void setPosition(int position);
}
