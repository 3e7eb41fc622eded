package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IAVMClient;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.core.runtime.ProgressCommand;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The database connections of the workspace (kept in <code>databaseConnections.xml</code> of
 * the plug-in state location, as {@link ConnectionDocumentBuilder} writes it), the connections
 * each project uses (its persistent property {@link OEProject#GUID_DATABASES}, identifiers
 * separated by commas) and the schemas of the databases connected in the projects' runtimes.
 * <p>
 * Runtime commands (scope DEFAULT): <code>connectDatabase</code> with the connection string and
 * the aliases (comma-separated) separated by {@link ProgressCommand#SEPARATOR};
 * <code>getDatabaseSchema</code> with the logical name, answered by a schema description (see
 * {@link DatabaseSchemaCache}), or by an error (<code>** text</code>) when it is not connected.
 */
public class DatabaseConnectionManager
{
	private static final String FILE = "databaseConnections.xml"; //$NON-NLS-1$
	/**
	 * The wait passed to waitforResult for each connect and schema command.
	 */
	private static final int SCHEMA_WAIT = 30000;

	/**
	 * Read from the file on first use, then replaced as a whole by writeDatabaseConnectionFile;
	 * guarded by this object's monitor.
	 */
	private List<DatabaseConnectionProfile> profiles;
	/**
	 * Per project, keyed by lower-cased logical name; guarded by synchronizing on the map itself,
	 * not on this object.
	 */
	private final Map<IProject, Map<String, DatabaseSchemaCache>> schemas = new HashMap<IProject, Map<String, DatabaseSchemaCache>>();

	public synchronized DatabaseConnectionProfile[] getDatabaseConnectionProfiles()
	{
		if (profiles == null)
		{
			profiles = readDatabaseConnectionFile();
		}
		// A new array on each call, so callers cannot change the list; the profile objects in it
		// are shared.
		return profiles.toArray(new DatabaseConnectionProfile[profiles.size()]);
	}

	/**
	 * @param unmatchedIdentifiers receives the identifiers the project names that no workspace
	 *            connection has; may be <code>null</code>
	 * @return the connections the project uses
	 */
	public List<DatabaseConnectionProfile> getProjectDBConnectionProfiles(IProject project, List unmatchedIdentifiers)
	{
		List<DatabaseConnectionProfile> result = new ArrayList<DatabaseConnectionProfile>();
		String ids = null;
		try
		{
			// A closed or missing project counts as using no connection.
			ids = project.isAccessible() ? project.getPersistentProperty(OEProject.GUID_DATABASES) : null;
		}
		catch (CoreException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
		}
		// With no identifiers set the connection file is not even read.
		if (ids == null || ids.trim().length() == 0)
		{
			return result;
		}
		DatabaseConnectionProfile[] all = getDatabaseConnectionProfiles();
		// Order follows the property, and an identifier listed twice gives its profile twice; each
		// identifier is trimmed, so "a, b" matches "a" and "b".
		for (String id : ids.split(",")) //$NON-NLS-1$
		{
			DatabaseConnectionProfile found = null;
			for (DatabaseConnectionProfile profile : all)
			{
				// When several profiles share an identifier, the last one wins.
				if (id.trim().equals(profile.getIdentifier()))
				{
					found = profile;
				}
			}
			if (found != null)
			{
				result.add(found);
			}
			else if (unmatchedIdentifiers != null)
			{
				unmatchedIdentifiers.add(id.trim());
			}
		}
		return result;
	}

	/**
	 * Save the workspace connections.
	 */
	public synchronized void writeDatabaseConnectionFile(List<DatabaseConnectionProfile> connections)
	{
		// The cache takes a copy and changes before the write, so it holds the new list even when
		// the write below fails.
		profiles = new ArrayList<DatabaseConnectionProfile>(connections);
		try (OutputStream out = new FileOutputStream(getFile()))
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(ConnectionDocumentBuilder.convertConnectionEntriesToDoc(profiles, false, false)),
					new StreamResult(out));
		}
		catch (Exception e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error writing the database connections"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private List<DatabaseConnectionProfile> readDatabaseConnectionFile()
	{
		List<DatabaseConnectionProfile> result = new ArrayList<DatabaseConnectionProfile>();
		File file = getFile();
		// No file yet gives an empty list, which is then cached.
		if (!file.isFile())
		{
			return result;
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A file with a DOCTYPE declaration fails to parse and yields no connections.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			Document doc = factory.newDocumentBuilder().parse(file);
			NodeList connections = doc.getElementsByTagName("databaseconnection"); //$NON-NLS-1$
			for (int i = 0; i < connections.getLength(); i++)
			{
				Element e = (Element)connections.item(i);
				DatabaseConnectionProfile p = new DatabaseConnectionProfile();
				p.setIdentifier(e.getAttribute("identifier")); //$NON-NLS-1$
				p.setName(text(e, "name")); //$NON-NLS-1$
				p.setDescription(text(e, "description")); //$NON-NLS-1$
				p.setPhysicalName(text(e, "physicalname")); //$NON-NLS-1$
				p.setLogicalName(text(e, "logicalname")); //$NON-NLS-1$
				String aliases = text(e, "aliases"); //$NON-NLS-1$
				// An empty text gives no aliases; split alone would give one empty alias.
				p.setAliases(aliases.length() == 0 ? new String[0] : aliases.split(",")); //$NON-NLS-1$
				p.setGroup(text(e, "group")); //$NON-NLS-1$
				p.setHost(text(e, "host")); //$NON-NLS-1$
				p.setService(text(e, "service")); //$NON-NLS-1$
				p.setUser(text(e, "userID")); //$NON-NLS-1$
				String password = text(e, "password"); //$NON-NLS-1$
				// An empty password stays empty and is not passed to Decrypt.
				p.setPassword(password.length() == 0 ? "" : SecurityCipher.Decrypt(password, ConnectionDocumentBuilder.key)); //$NON-NLS-1$
				p.setParameters(text(e, "connectionparameters")); //$NON-NLS-1$
				String sql = text(e, "SQLIdentifier"); //$NON-NLS-1$
				// A missing SQL identifier is stored as null, which getSQLAlias matches with no
				// alias.
				p.setSqlIdentifier(sql.length() == 0 ? null : sql);
				ISQLAlias alias = getSQLAlias(p.getSqlIdentifier());
				p.setSqlName(alias == null ? null : alias.getName());
				// A missing element reads as false.
				p.setAutoStartServer(Boolean.parseBoolean(text(e, "autoStartServer"))); //$NON-NLS-1$
				p.setServerParameters(text(e, "serverParameters")); //$NON-NLS-1$
				p.setAutoShutdownServer(Boolean.parseBoolean(text(e, "autoShutdownServer"))); //$NON-NLS-1$
				p.setProVersion(text(e, "OEVersion")); //$NON-NLS-1$
				result.add(p);
			}
		}
		catch (Exception e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error reading the database connections"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result;
	}

	private static String text(Element parent, String tag)
	{
		NodeList nodes = parent.getElementsByTagName(tag);
		// Takes the first element of that name at any depth below the parent; a missing element
		// reads as "", never null.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent(); //$NON-NLS-1$
	}

	private static File getFile()
	{
		IPath state = OEProjectPlugin.getDefault().getStateLocation();
		return state.append(FILE).toFile();
	}

	/**
	 * @return the SQL Explorer alias with the identifier, or <code>null</code>
	 */
	public ISQLAlias getSQLAlias(String sqlIdentifier)
	{
		// A linear search comparing identifier text; aliases without identifier never match, and a
		// null identifier matches nothing.
		for (Iterator<ISQLAlias> it = SQLExplorerPlugin.getDefault().getAliasModel().getElements(); it.hasNext();)
		{
			ISQLAlias alias = it.next();
			if (alias.getIdentifier() != null && alias.getIdentifier().toString().equals(sqlIdentifier))
			{
				return alias;
			}
		}
		return null;
	}

	/**
	 * Connect the project's databases in its runtime and read their schemas.
	 *
	 * @param readSchemas whether the schemas are read as well
	 */
	public void loadDatabases(OEProject project, boolean readSchemas)
	{
		IAVMClient runtime = project.getRuntime();
		// Without a connected runtime nothing is sent and the stored schemas stay as they are.
		if (runtime == null || !runtime.isConnected())
		{
			return;
		}
		for (DatabaseConnectionProfile profile : getProjectDBConnectionProfiles(project.getProject(), null))
		{
			ProgressCommand command = new ProgressCommand("connectDatabase", //$NON-NLS-1$
					profile.getConnectionString() + ProgressCommand.SEPARATOR + profile.getAliasesString(), "DEFAULT"); //$NON-NLS-1$
			runtime.runProgressCommand(command);
			// Commands go one at a time, each waiting before the next is sent; a failed connect
			// shows only as an error answer to the schema request.
			waitFor(command);
			if (readSchemas)
			{
				// logicalName gives null when neither name is set; generateDBSchemas then does
				// nothing.
				generateDBSchemas(project, logicalName(profile));
			}
		}
	}

	/**
	 * Read the schema of a connected database of the project from its runtime.
	 */
	public void generateDBSchemas(OEProject project, String name)
	{
		IAVMClient runtime = project.getRuntime();
		if (runtime == null || !runtime.isConnected() || name == null)
		{
			return;
		}
		ProgressCommand command = new ProgressCommand("getDatabaseSchema", name, "DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$
		runtime.runProgressCommand(command);
		waitFor(command);
		// Only status 1 with a result not starting with "** " counts as a schema; anything else
		// leaves the stored schema as it was.
		if (command.getCompletionStatus() != 1 || command.getResult() == null || command.getResult().startsWith("** ")) //$NON-NLS-1$
		{
			return;
		}
		DatabaseSchemaCache cache = new DatabaseSchemaCache(name, command.getResult());
		for (DatabaseConnectionProfile profile : getProjectDBConnectionProfiles(project.getProject(), null))
		{
			// Aliases come from every used profile whose logical name matches, case ignored.
			if (name.equalsIgnoreCase(logicalName(profile)))
			{
				for (String alias : profile.getAliases())
				{
					new DatabaseAliasKeyword(alias.trim(), cache);
				}
			}
		}
		synchronized (schemas)
		{
			// Stored only after the new schema is parsed; lower-cased, so names differing only in
			// case replace each other.
			schemas.computeIfAbsent(project.getProject(), p -> new HashMap<String, DatabaseSchemaCache>()).put(name.toLowerCase(), cache);
		}
	}

	public List<IDatabaseSchemaReference> getSchemasForProject(OEProject project)
	{
		synchronized (schemas)
		{
			Map<String, DatabaseSchemaCache> caches = schemas.get(project.getProject());
			// A copy, so callers may use it outside the lock; an unknown project gives an empty
			// list.
			return caches == null ? new ArrayList<IDatabaseSchemaReference>() : new ArrayList<IDatabaseSchemaReference>(caches.values());
		}
	}

	public void removeProjectSchemaCache(IProject project)
	{
		synchronized (schemas)
		{
			schemas.remove(project);
		}
	}

	/**
	 * Read the schemas of the project's databases again.
	 */
	public void updateDatabaseSchemas(IProject project)
	{
		// Old schemas are dropped first, so a database that no longer answers leaves none behind.
		removeProjectSchemaCache(project);
		// Only projects the model gives as an OEProject are read again.
		if (OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project) instanceof OEProject)
		{
			OEProject oeproject = (OEProject)OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
			for (DatabaseConnectionProfile profile : getProjectDBConnectionProfiles(project, null))
			{
				generateDBSchemas(oeproject, logicalName(profile));
			}
		}
	}

	public void dispose()
	{
		synchronized (schemas)
		{
			schemas.clear();
		}
	}

	private static String logicalName(DatabaseConnectionProfile profile)
	{
		// The logical name when set, else the last segment of the physical name without extension:
		// "/data/sales.db" gives "sales".
		if (profile.getLogicalName() != null && profile.getLogicalName().length() > 0)
		{
			return profile.getLogicalName();
		}
		return profile.getPhysicalName() == null ? null : new org.eclipse.core.runtime.Path(profile.getPhysicalName()).removeFileExtension().lastSegment();
	}

	private static void waitFor(ProgressCommand command)
	{
		try
		{
			command.waitforResult(SCHEMA_WAIT);
		}
		catch (InterruptedException e)
		{
			// The interrupt status is restored and the caller goes on to check the command as if
			// the wait had ended.
			Thread.currentThread().interrupt();
		}
	}
}
