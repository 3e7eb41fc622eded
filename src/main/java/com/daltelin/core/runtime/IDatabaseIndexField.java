package com.daltelin.core.runtime;

/**
 * A field of a database index.
 */
public interface IDatabaseIndexField {

	/**
	 * The name of the table field this index field refers to.
	 */
	public String getFieldName();
}
