package com.daltelin.core.metadata;

/**
 * A field pair of a data-relation.
 */
public interface IFieldPairInfo extends ICodeElementInfo
{
}
