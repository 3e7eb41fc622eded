package com.daltelin.core.metadata;

/**
 * A data-source.
 */
public interface IDataSourceInfo extends IMemberInfo
{
}
