/*
 * Stand-in for SQL Explorer's IdentifierFactory (not on Maven Central): unique identifiers for
 * aliases and drivers.
 */
package net.sourceforge.sqlexplorer;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.id.UidIdentifierFactory;

public final class IdentifierFactory {

	private static final IdentifierFactory INSTANCE = new IdentifierFactory();

	private final UidIdentifierFactory factory = new UidIdentifierFactory();

	private IdentifierFactory() {
	}

	public static IdentifierFactory getInstance() {
		return INSTANCE;
	}

	public IIdentifier createIdentifier() {
		return factory.createIdentifier();
	}
}
