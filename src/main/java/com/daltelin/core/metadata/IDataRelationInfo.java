package com.daltelin.core.metadata;

/**
 * A data-relation of a dataset.
 */
public interface IDataRelationInfo extends ICodeElementInfo
{
}
