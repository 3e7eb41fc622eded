package com.daltelin.core.metadata;

/**
 * A dataset.
 */
public interface IDatasetInfo extends IMemberInfo
{
}
