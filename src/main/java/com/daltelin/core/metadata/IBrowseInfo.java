package com.daltelin.core.metadata;

/**
 * A browse widget.
 */
public interface IBrowseInfo extends ICodeElementInfo
{
}
