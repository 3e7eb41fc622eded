package com.daltelin.core.metadata;

/**
 * A trigger.
 */
public interface ITriggerInfo extends ICodeElementInfo
{
}
