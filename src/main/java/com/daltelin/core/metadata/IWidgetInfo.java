package com.daltelin.core.metadata;

/**
 * A widget.
 */
public interface IWidgetInfo extends ICodeElementInfo
{
}
