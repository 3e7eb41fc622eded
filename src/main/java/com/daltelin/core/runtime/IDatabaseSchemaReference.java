package com.daltelin.core.runtime;

/**
 * The schema of a database a project connects to.
 */
public interface IDatabaseSchemaReference {
}
