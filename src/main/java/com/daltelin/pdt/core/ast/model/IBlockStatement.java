package com.daltelin.pdt.core.ast.model;

public interface IBlockStatement extends IStatement
{
	IStatement getFirstChildStatement();

	IStatement getLastChildStatement();

	int getNestingLevel();

	int getBlockType();

	String getLabel();

	void clearBindings();
}
