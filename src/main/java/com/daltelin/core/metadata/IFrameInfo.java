package com.daltelin.core.metadata;

/**
 * A frame.
 */
public interface IFrameInfo extends ICodeElementInfo
{
}
