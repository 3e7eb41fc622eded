package com.daltelin.core.metadata;

/**
 * An element the code model index file manager saves.
 */
public interface ICacheableElement
{
}
