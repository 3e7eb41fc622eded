/*
 * Stand-in for the SquirreL framework's SQLAlias, which the fw releases on Maven Central lack: a
 * named connection definition (driver, URL, user, password) that validates what it is given and
 * tells its listeners of each change.
 */
package net.sourceforge.squirrel_sql.fw.sql;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;

public class SQLAlias implements ISQLAlias, Serializable, Comparable<Object> {

	private static final long serialVersionUID = 1L;

	private final transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private IIdentifier id;
	private String name = "";
	private IIdentifier driverId;
	private String url = "";
	private String userName = "";
	private String password = "";
	private boolean autoLogon;
	private boolean connectAtStartup;
	private boolean useDriverProperties;
	private SQLDriverPropertyCollection driverProperties = new SQLDriverPropertyCollection();

	public SQLAlias() {
	}

	public SQLAlias(IIdentifier id) {
		this.id = id;
	}

	@Override
	public IIdentifier getIdentifier() {
		return id;
	}

	@Override
	public boolean isValid() {
		return !name.isEmpty() && driverId != null && !url.isEmpty();
	}

	@Override
	public int compareTo(Object other) {
		return name.compareTo(((ISQLAlias) other).getName());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SQLAlias && id != null && id.equals(((SQLAlias) other).id);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) throws ValidationException {
		String old = this.name;
		this.name = required(name, "Name");
		listeners.firePropertyChange(IPropertyNames.NAME, old, this.name);
	}

	@Override
	public IIdentifier getDriverIdentifier() {
		return driverId;
	}

	@Override
	public void setDriverIdentifier(IIdentifier driverId) throws ValidationException {
		if (driverId == null)
			throw new ValidationException("No driver selected");
		IIdentifier old = this.driverId;
		this.driverId = driverId;
		listeners.firePropertyChange(IPropertyNames.DRIVER, old, driverId);
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) throws ValidationException {
		String old = this.url;
		this.url = required(url, "URL");
		listeners.firePropertyChange(IPropertyNames.URL, old, this.url);
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		String old = this.userName;
		this.userName = userName == null ? "" : userName.trim();
		listeners.firePropertyChange(IPropertyNames.USER_NAME, old, this.userName);
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		String old = this.password;
		this.password = password == null ? "" : password;
		listeners.firePropertyChange(IPropertyNames.PASSWORD, old, this.password);
	}

	@Override
	public boolean isAutoLogon() {
		return autoLogon;
	}

	@Override
	public void setAutoLogon(boolean autoLogon) {
		boolean old = this.autoLogon;
		this.autoLogon = autoLogon;
		listeners.firePropertyChange(IPropertyNames.AUTO_LOGON, old, autoLogon);
	}

	@Override
	public boolean isConnectAtStartup() {
		return connectAtStartup;
	}

	@Override
	public void setConnectAtStartup(boolean connectAtStartup) {
		boolean old = this.connectAtStartup;
		this.connectAtStartup = connectAtStartup;
		listeners.firePropertyChange(IPropertyNames.CONNECT_AT_STARTUP, old, connectAtStartup);
	}

	@Override
	public boolean getUseDriverProperties() {
		return useDriverProperties;
	}

	@Override
	public void setUseDriverProperties(boolean useDriverProperties) {
		boolean old = this.useDriverProperties;
		this.useDriverProperties = useDriverProperties;
		listeners.firePropertyChange(IPropertyNames.USE_DRIVER_PROPERTIES, old, useDriverProperties);
	}

	@Override
	public SQLDriverPropertyCollection getDriverPropertiesClone() {
		SQLDriverPropertyCollection copy = new SQLDriverPropertyCollection();
		copy.setDriverProperties(driverProperties.getDriverProperties());
		return copy;
	}

	@Override
	public void setDriverProperties(SQLDriverPropertyCollection value) {
		driverProperties = new SQLDriverPropertyCollection();
		if (value != null)
			driverProperties.setDriverProperties(value.getDriverProperties());
		listeners.firePropertyChange(IPropertyNames.DRIVER_PROPERTIES, null, driverProperties);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	private static String required(String value, String what) throws ValidationException {
		String v = value == null ? "" : value.trim();
		if (v.isEmpty())
			throw new ValidationException(what + " cannot be blank");
		return v;
	}
}
