/*
 * Stand-in for the driver manager SQL Explorer hands out (not on Maven Central): the SquirreL
 * framework's, whose 4-argument getConnection gives the SQLConnection it makes.
 */
package net.sourceforge.sqlexplorer;

import java.net.MalformedURLException;
import java.sql.SQLException;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

public class SQLDriverManager extends net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager {

	@Override
	public SQLConnection getConnection(ISQLDriver driver, ISQLAlias alias, String user, String password)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException, MalformedURLException,
			SQLException {
		return getConnection(driver, alias, user, password, alias.getUseDriverProperties() ? alias.getDriverPropertiesClone() : null);
	}
}
