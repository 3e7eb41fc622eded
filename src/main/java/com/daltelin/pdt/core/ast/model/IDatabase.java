package com.daltelin.pdt.core.ast.model;

/**
 * A connected database named in the source.
 */
public interface IDatabase extends ISymbolDeclaration
{
}
