/*
 * Names an alias of a schema cache: the constructor registers the alias with that cache, and
 * getRealDatabase resolves it through the cache's schema root.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseAlias;
import com.daltelin.core.runtime.IDatabaseSchema;

public class DatabaseAliasKeyword implements IDatabaseAlias {

	private final DatabaseSchemaCache schema;
	private final String alias;
	
	public DatabaseAliasKeyword(String alias, DatabaseSchemaCache schema) {

		this.alias = alias;
		this.schema = schema;
		schema.addAlias(this);
	}


	public IDatabaseSchema getRealDatabase() {
		return schema.getSchemaRoot();
	}
	
	public String toString() {
		return getAlias();
	}
	
	public String getAlias() {
		return alias;
	}

}
