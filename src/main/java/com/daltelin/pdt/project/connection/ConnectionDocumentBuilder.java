/*
 * Builds XML DOM documents from lists of DatabaseConnectionProfile objects. The first method
 * writes one databaseconnection element per profile under a schema-annotated root. It can blank
 * out user IDs and passwords, and it can add an SQLAlias section looked up through the plugin's
 * database connection manager. The second method writes a lighter "connection" document that
 * carries only each profile's identifier. Both methods create a fresh document on every call and
 * share no state apart from the static key used to encrypt profile passwords.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sourceforge.sqlexplorer.Messages;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.sql.SQLAlias;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConnectionDocumentBuilder
{	
	/**
	 * Key passed to SecurityCipher.Encrypt for profile passwords only; alias passwords further
	 * down use a key read from Messages instead, so anything reading the export must pick the key
	 * by element.
	 */
	static String key = "<ENCRYPTION_KEY>";

	/**
	 * Method convertConnectionEntriesToDoc.
	 * @param connectionProfileEntries
	 * @return Document
	 */
	public static Document convertConnectionEntriesToDoc(List<DatabaseConnectionProfile> connectionProfileEntries, boolean isSQLAliasExport, boolean excludeUserIDandPassword ){
		
		 // Return if connection Profile Entries is null
		if (connectionProfileEntries == null) return null;
		
		 // Create the document to build
	     DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	     // Left null if the factory cannot create a builder; the failure is only logged before
	     // newDocument is called on it.
	     DocumentBuilder docBuilder = null;
	     try{
	        docBuilder = docfactory.newDocumentBuilder();
	     }catch (ParserConfigurationException e) {
		    OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
	    }
	    Document doc = docBuilder.newDocument();
		
	    // Create the root element (and its Schema attributes)
	    Element root = doc.createElement("root");
	    // The xsi prefix is declared as a plain attribute so that the serialized root binds the
	    // prefix used by the namespaced noNamespaceSchemaLocation attribute set on the next
	    // statement.
	    root.setAttribute("xmlns:xsi", 
	    		"http://www.w3.org/2001/XMLSchema-instance"); 
	    root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", 
	    		"xsi:noNamespaceSchemaLocation", "schema/databaseConnection.xsd");    
	    
	    // The root is the single document element, and each profile in the loop adds exactly one
	    // databaseconnection child to it.
	    doc.appendChild(root);
		
		
		Iterator<DatabaseConnectionProfile> itr = connectionProfileEntries.iterator();
				
		while (itr.hasNext()){
			
			DatabaseConnectionProfile entry = itr.next();
						
			// All sixteen child elements are created and appended whatever the profile holds, so
			// every databaseconnection has the same children in the same order; a null profile
			// value leaves its element present but without text.
			Element name = doc.createElement("name");
			Element databaseConnection = doc.createElement("databaseconnection");
			Element description = doc.createElement("description");
			Element physicalName = doc.createElement("physicalname");
			Element logicalName = doc.createElement("logicalname");
			Element aliases = doc.createElement("aliases");
			Element group = doc.createElement("group");
			Element host = doc.createElement("host");
			Element service = doc.createElement("service");
			Element userID = doc.createElement("userID");
			Element password = doc.createElement("password");
			Element connectionParameters = doc.createElement("connectionparameters");
			Element SQLIdentifier = doc.createElement("SQLIdentifier");
			Element autoStartServer = doc.createElement("autoStartServer");
			Element serverParameters = doc.createElement("serverParameters");
			Element autoShutdownServer = doc.createElement("autoShutdownServer");
			Element version = doc.createElement("OEVersion");
			Attr identifier = doc.createAttribute("identifier");
				
			// The connection element is attached before it is filled, which DOM allows, since
			// nodes can still be modified after insertion.
			root.appendChild(databaseConnection);
			databaseConnection.setAttributeNode(identifier);
			databaseConnection.appendChild(name);
			databaseConnection.appendChild(description);
			databaseConnection.appendChild(physicalName);
			databaseConnection.appendChild(logicalName);
			databaseConnection.appendChild(aliases);
			databaseConnection.appendChild(group);
			databaseConnection.appendChild(host);
			databaseConnection.appendChild(service);
			databaseConnection.appendChild(userID);
			databaseConnection.appendChild(password);
			databaseConnection.appendChild(connectionParameters);
			databaseConnection.appendChild(SQLIdentifier);
			databaseConnection.appendChild(autoStartServer);
			databaseConnection.appendChild(serverParameters);
			databaseConnection.appendChild(autoShutdownServer);
			databaseConnection.appendChild(version);

			// The identifier attribute is set without a null check, unlike the text fields below.
			identifier.setNodeValue(entry.getIdentifier());			
			if (entry.getName() != null) name.appendChild(doc.createTextNode(entry.getName()));
			if (entry.getDescription() != null) description.appendChild(doc.createTextNode(entry.getDescription()));
			if (entry.getPhysicalName() != null) physicalName.appendChild(doc.createTextNode(entry.getPhysicalName()));
			if (entry.getLogicalName() != null) logicalName.appendChild(doc.createTextNode(entry.getLogicalName()));
			// Aliases are joined with bare commas: {"A","B","C"} becomes "A,B,C", and an empty
			// array yields an empty text node.
			if (entry.getAliases() != null){
				String[] alias = entry.getAliases();
				StringBuffer aliasString = new StringBuffer("");
				for (int count = 0; count < alias.length; count++){
					if (count > 0)
						aliasString.append( new StringBuilder(",").append(alias[count]).toString() ) ;
					else
					aliasString.append(alias[count]);
				}
			aliases.appendChild(doc.createTextNode(aliasString.toString()));
			}
			if (entry.getGroup() != null) group.appendChild(doc.createTextNode(entry.getGroup()));
			if (entry.getHost() != null) host.appendChild(doc.createTextNode(entry.getHost()));
			if (entry.getService() != null) service.appendChild(doc.createTextNode(entry.getService()));
			// When excluding credentials, an empty text node replaces the user; if the user is
			// null, no text node is added at all.
			if (entry.getUser() != null){
				if(!excludeUserIDandPassword)
					userID.appendChild(doc.createTextNode(entry.getUser())); 
				else
					userID.appendChild(doc.createTextNode( ""));
			}
			
			// A password is encrypted only when it is present, non-empty and not excluded; an
			// empty or excluded password is written as empty text, and a null password adds
			// nothing.
			if ( entry.getPassword() != null ) {
				if( !excludeUserIDandPassword  && !entry.getPassword().equals("") ) {
					// Encrypt password
					password.appendChild(doc.createTextNode(SecurityCipher.Encrypt(entry.getPassword(), key)));
				} else {
					password.appendChild(doc.createTextNode(""));
				}
			}
			if (entry.getParameters() != null) connectionParameters.appendChild(doc.createTextNode(entry.getParameters())); 
			if (entry.getSqlIdentifier() != null) SQLIdentifier.appendChild(doc.createTextNode(entry.getSqlIdentifier()));
			// Boolean settings are always written, as "true" or "false" via String.valueOf.
			autoStartServer.appendChild(doc.createTextNode(String.valueOf(entry.isAutoStartServer())));
			if (entry.getServerParameters() != null) serverParameters.appendChild(doc.createTextNode(entry.getServerParameters()));
			autoShutdownServer.appendChild(doc.createTextNode(String.valueOf(entry.isAutoShutdownServer())));
			if (entry.getProVersion() != null) version.appendChild(doc.createTextNode(entry.getProVersion()));
			
			// If an SQL alias is attached, its details are exported as well
			if( null == entry.getSqlIdentifier() ) {
				continue;
			}
			
			// Resolves the alias by the profile's SQL identifier; the result may be null, which
			// the next check handles.
			final SQLAlias alias = (SQLAlias) OEProjectPlugin.getDefault().
											getDatabaseConnectionManager()
												.getSQLAlias(entry.getSqlIdentifier());

			//If SQLAlias does not exist then continue processing.   
			if(isSQLAliasExport && null != alias) {
				
				Element sqlAlias = doc.createElement("SQLAlias");
				Element sqlAutoLogon = doc.createElement("autoLogon");
				Element sqlConnectAtStartup = doc.createElement("connectAtStartup");
				Element sqlDriverIdentifier = doc.createElement("driverIdentifier");
				Element sqlIdentifier = doc.createElement("SQLAliasIdentifier");
				Element sqlName = doc.createElement("SQLAliasName");
				Element sqlPassword = doc.createElement("SQLAliasPassword");
				Element sqlUrl = doc.createElement("url");
				Element sqlUseDriverProperties = doc.createElement("useDriverProperties");
				Element sqlUserName = doc.createElement("userName");
	
				databaseConnection.appendChild(sqlAlias);
				
				sqlAlias.appendChild(sqlAutoLogon);
				sqlAlias.appendChild(sqlConnectAtStartup);
				sqlAlias.appendChild(sqlDriverIdentifier);
				sqlAlias.appendChild(sqlIdentifier);
				sqlAlias.appendChild(sqlName);			
				sqlAlias.appendChild(sqlPassword);
				sqlAlias.appendChild(sqlUrl);
				sqlAlias.appendChild(sqlUseDriverProperties);
				sqlAlias.appendChild(sqlUserName);
	
				if (alias.getIdentifier() != null) sqlIdentifier.appendChild( doc.createTextNode(alias.getIdentifier().toString ( ) ));
				if (alias.getDriverIdentifier() != null) sqlDriverIdentifier.appendChild( doc.createTextNode(alias.getDriverIdentifier().toString ( ) ));
				if (alias.getName ( ) != null) sqlName.appendChild(doc.createTextNode(alias.getName()));	
				// Follows the same rule as the profile password, but encrypts with the key
				// returned by Messages.getString("SQLExplorer.Data") rather than the class key.
				if (alias.getPassword ( ) != null) {
					if( !excludeUserIDandPassword && !alias.getPassword().equals("") ) {
					// Encrypt alias password
					sqlPassword.appendChild(doc.createTextNode(SecurityCipher.Encrypt(alias.getPassword(), Messages.getString("SQLExplorer.Data"))));
					}
					else{
						sqlPassword.appendChild(doc.createTextNode(""));
					}
				}
				if (alias.getUrl ( ) != null) sqlUrl.appendChild( doc.createTextNode( alias.getUrl( ) ));
				// The alias user name is blanked under the same exclusion flag as the profile user
				// ID.
				if (alias.getUserName ( ) != null){ 
					if( !excludeUserIDandPassword ) {
						sqlUserName.appendChild(doc.createTextNode(alias.getUserName()));
					} else {
						sqlUserName.appendChild(doc.createTextNode(""));
					}
				}
				// These three alias booleans are written unconditionally as "true" or "false".
				sqlUseDriverProperties.appendChild(doc.createTextNode(String.valueOf(alias.getUseDriverProperties())));
				sqlAutoLogon.appendChild(doc.createTextNode(String.valueOf(alias.isAutoLogon())));
				sqlConnectAtStartup.appendChild(doc.createTextNode(String.valueOf(alias.isConnectAtStartup())));
			}	
		}
		// An empty profile list returns a document holding only the root.
		return doc;
	}
	
	/**
	 * Method convertMappingEntriesToDoc.
	 * @param connectionEntries
	 * @return Document
	 */
	public static Document convertMappingEntriesToDoc(List connectionEntries){
		// Builds a "connection" root with one connectionentry per list element; each element must
		// be a DatabaseConnectionProfile, otherwise the cast fails.
		DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder docBuilder = null;
	    try{
	    	docBuilder = docfactory.newDocumentBuilder();
	    }catch (ParserConfigurationException e) {
	    	OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
	    }
		Document doc = docBuilder.newDocument();
		Element propath = doc.createElement("connection");
		doc.appendChild(propath);
	
		Iterator itr = connectionEntries.iterator();
		int i = 0;
		while (itr.hasNext()){
			DatabaseConnectionProfile entry = (DatabaseConnectionProfile)itr.next(); 
			Element connectionEntry = doc.createElement("connectionentry");
			propath.appendChild(connectionEntry);
			// A null or empty identifier still produces a connectionentry element, just without
			// the identifier attribute.
			if (entry.getIdentifier() != null && entry.getIdentifier().length() > 0)
			{
				connectionEntry.setAttribute("identifier", entry.getIdentifier());
			}
			i++;
		}
		return doc;
	}	
}
