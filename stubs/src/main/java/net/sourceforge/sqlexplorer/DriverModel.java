/*
 * Stand-in for SQL Explorer's DriverModel (not on Maven Central): the JDBC drivers aliases can use,
 * starting with the drivers for ABL SQL, MariaDB and PostgreSQL.
 */
package net.sourceforge.sqlexplorer;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriver;

public class DriverModel {

	private final List<ISQLDriver> drivers = new ArrayList<>();

	public DriverModel() {
		add("ABL SQL", "com.ddtek.jdbc.openedge.OpenEdgeDriver",
				"jdbc:datadirect:openedge://<host>:<port>;databaseName=<database>");
		add("MariaDB", "org.mariadb.jdbc.Driver", "jdbc:mariadb://<host>:<port>/<database>");
		add("PostgreSQL", "org.postgresql.Driver", "jdbc:postgresql://<host>:<port>/<database>");
	}

	private void add(String name, String className, String url) {
		SQLDriver driver = new SQLDriver(IdentifierFactory.getInstance().createIdentifier());
		try {
			driver.setName(name);
			driver.setDriverClassName(className);
			driver.setUrl(url);
		} catch (ValidationException e) {
			throw new IllegalStateException(e);
		}
		drivers.add(driver);
	}

	public synchronized int size() {
		return drivers.size();
	}

	public synchronized ISQLDriver getElement(int index) {
		return drivers.get(index);
	}

	/** The driver with this identifier, or null. */
	public synchronized ISQLDriver getDriver(IIdentifier id) {
		for (ISQLDriver driver : drivers) {
			if (driver.getIdentifier().equals(id))
				return driver;
		}
		return null;
	}
}
