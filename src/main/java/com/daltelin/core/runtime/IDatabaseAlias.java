package com.daltelin.core.runtime;

/**
 * Another logical name of a connected database.
 */
public interface IDatabaseAlias {
}
