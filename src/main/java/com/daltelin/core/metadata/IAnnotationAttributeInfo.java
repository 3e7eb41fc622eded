package com.daltelin.core.metadata;

/**
 * An attribute of an annotation.
 */
public interface IAnnotationAttributeInfo extends ICodeElementInfo
{
}
