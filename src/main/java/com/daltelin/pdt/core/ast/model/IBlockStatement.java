package com.daltelin.pdt.core.ast.model;

public interface IBlockStatement extends IStatement
{
	int getNestingLevel();
}
