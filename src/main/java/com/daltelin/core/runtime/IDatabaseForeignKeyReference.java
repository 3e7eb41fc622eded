package com.daltelin.core.runtime;

/**
 * A foreign key of a database table.
 */
public interface IDatabaseForeignKeyReference {
}
