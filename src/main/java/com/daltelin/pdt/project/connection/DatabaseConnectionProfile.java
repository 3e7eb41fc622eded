package com.daltelin.pdt.project.connection;

import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * A database connection of the workspace: how an ABL session connects the database (physical
 * and logical name, aliases, host and service, user, parameters), whether a server is started
 * for it, and the SQL Explorer alias paired with it.
 */
public class DatabaseConnectionProfile
{
	private String identifier;
	private String name;
	private String description;
	private String physicalName;
	private String logicalName;
	/**
	 * Never null: setAliases turns null into an empty array.
	 */
	private String[] aliases = new String[0];
	private String group;
	private String host;
	private String service;
	private String user;
	private String password;
	private String parameters;
	private String sqlIdentifier;
	private String sqlName;
	private ISQLAlias sqlAliasObject;
	private boolean autoStartServer;
	private boolean autoShutdownServer;
	private String serverParameters;
	private String proVersion;

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getPhysicalName()
	{
		return physicalName;
	}

	public void setPhysicalName(String physicalName)
	{
		this.physicalName = physicalName;
	}

	public String getLogicalName()
	{
		return logicalName;
	}

	public void setLogicalName(String logicalName)
	{
		this.logicalName = logicalName;
	}

	public String[] getAliases()
	{
		return aliases;
	}

	public void setAliases(String[] aliases)
	{
		this.aliases = aliases == null ? new String[0] : aliases;
	}

	/** @return the aliases, comma-separated */
	public String getAliasesString()
	{
		// Joined as stored, without trimming: {"a", "b"} gives "a,b", none gives "".
		return String.join(",", aliases); //$NON-NLS-1$
	}

	public String getGroup()
	{
		return group;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getService()
	{
		return service;
	}

	public void setService(String service)
	{
		this.service = service;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getParameters()
	{
		return parameters;
	}

	public void setParameters(String parameters)
	{
		this.parameters = parameters;
	}

	public String getSqlIdentifier()
	{
		return sqlIdentifier;
	}

	public void setSqlIdentifier(String sqlIdentifier)
	{
		this.sqlIdentifier = sqlIdentifier;
	}

	public String getSqlName()
	{
		return sqlName;
	}

	public void setSqlName(String sqlName)
	{
		this.sqlName = sqlName;
	}

	/** @return an SQL Explorer alias made for this connection and not yet registered, or <code>null</code> */
	public ISQLAlias getSqlAliasObject()
	{
		return sqlAliasObject;
	}

	public void setSqlAliasObject(ISQLAlias sqlAliasObject)
	{
		this.sqlAliasObject = sqlAliasObject;
	}

	public boolean isAutoStartServer()
	{
		return autoStartServer;
	}

	public void setAutoStartServer(boolean autoStartServer)
	{
		this.autoStartServer = autoStartServer;
	}

	public boolean isAutoShutdownServer()
	{
		return autoShutdownServer;
	}

	public void setAutoShutdownServer(boolean autoShutdownServer)
	{
		this.autoShutdownServer = autoShutdownServer;
	}

	/** @return the parameters the database server is started with */
	public String getServerParameters()
	{
		return serverParameters;
	}

	public void setServerParameters(String serverParameters)
	{
		this.serverParameters = serverParameters;
	}

	/** @return the database the server serves: the physical name */
	public String getServerDatabase()
	{
		return physicalName;
	}

	/**
	 * @return the server parameters without the database (<code>-db</code>) and service
	 *         (<code>-S</code>) options, which the connection gives
	 */
	public String getServerParametersLessdbAndService()
	{
		if (serverParameters == null)
		{
			return ""; //$NON-NLS-1$
		}
		// Removes -db or -S with its value, quoted or not, case ignored, where it starts the text
		// or follows whitespace; "-db sales -S 2000 -B 500" gives "-B 500".
		return serverParameters.replaceAll("(?i)(^|\\s)-(db|S)\\s+(\"[^\"]*\"|\\S+)", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the value that follows <code>option</code> in the parameters, or "" when absent
	 */
	public String getToken(String option, String parameters)
	{
		if (parameters != null)
		{
			// Split on whitespace with no quote handling, so a quoted value with spaces gives only
			// its first word; matching is exact and case-sensitive, and an option in last place
			// has no value and gives "".
			String[] tokens = parameters.trim().split("\\s+"); //$NON-NLS-1$
			for (int i = 0; i < tokens.length - 1; i++)
			{
				if (tokens[i].equals(option))
				{
					return tokens[i + 1];
				}
			}
		}
		return ""; //$NON-NLS-1$
	}

	public String getProVersion()
	{
		return proVersion;
	}

	public void setProVersion(String proVersion)
	{
		this.proVersion = proVersion;
	}

	/**
	 * @return the ABL CONNECT options: <code>-db physical [-ld logical] [-H host] [-S service]
	 *         [-U user] [-P password] [parameters]</code>
	 */
	public String getConnectionString()
	{
		// Holds the password in clear; use getConnectionStringUI for anything shown.
		return connectionString(password);
	}

	/** @return the connection string to show, the password masked */
	public String getConnectionStringUI()
	{
		// A null or empty password stays so, and -P is then left out; any other shows as eight
		// asterisks.
		return connectionString(password == null || password.length() == 0 ? password : "********"); //$NON-NLS-1$
	}

	private String connectionString(String pw)
	{
		// -db is always written, even with no physical name; the other options only when not
		// blank.
		StringBuilder sb = new StringBuilder("-db ").append(quote(physicalName)); //$NON-NLS-1$
		option(sb, "-ld", logicalName); //$NON-NLS-1$
		option(sb, "-H", host); //$NON-NLS-1$
		option(sb, "-S", service); //$NON-NLS-1$
		option(sb, "-U", user); //$NON-NLS-1$
		option(sb, "-P", pw); //$NON-NLS-1$
		if (parameters != null && parameters.trim().length() > 0)
		{
			// The parameters go last, trimmed and unquoted.
			sb.append(' ').append(parameters.trim());
		}
		return sb.toString();
	}

	private static void option(StringBuilder sb, String option, String value)
	{
		if (value != null && value.trim().length() > 0)
		{
			// Values are trimmed before quoting.
			sb.append(' ').append(option).append(' ').append(quote(value.trim()));
		}
	}

	private static String quote(String value)
	{
		if (value == null)
		{
			return ""; //$NON-NLS-1$
		}
		// Only a space makes a value quoted: "my db" is written as "\"my db\"".
		return value.indexOf(' ') >= 0 ? '"' + value + '"' : value;
	}

	@Override
	public String toString()
	{
		// The name, null until setName is called.
		return name;
	}
}
