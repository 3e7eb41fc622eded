package com.daltelin.core.metadata;

/**
 * A work-table.
 */
public interface IWorkTableInfo extends ICodeElementInfo
{
}
