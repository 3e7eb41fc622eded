package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * loads the PASOE specific configuration from the .pdtpas file in the
 * project
 * <pre> <PASOEConfigDetails>
    <deployAsRoot>true</deployAsRoot>
	<webapp>mananer</webapp>
	<servers>
		<server>pasoetest4</server>
		<server>pasoetest2</server>
	</servers>
</PASOEConfigDetails></pre>
 *
 */
public class PASOEConfigReader {
	/**
	 * Details are held in a field, so calling getPasOEConfig twice on one reader adds to and
	 * returns the same object, keeping values from the earlier file where the later one lacks
	 * them.
	 */
	private PASOEConfigDetails configDetails = new PASOEConfigDetails();

	/** The Constant PASOE_CONFIG_DETAILS. */
	public final static String PASOE_CONFIG_DETAILS = "PASOEConfigDetails";
	
	/** The Constant DEPLOY_AS_ROOT. */
	public final static String DEPLOY_AS_ROOT = "deployAsRoot";
	
	/** The Constant WEB_APP. */
	public final static String WEB_APP = "webapp";
	
	/** The Constant SERVERS. */
	public final static String SERVERS = "servers";
	
	/** The Constant SERVER. */
	public final static String SERVER = "server";
	
	/**
	 * Returns the PASOEConfig from a given file. All the configured IServer are
	 * added to the configDetails passed
	 *
	 * @param file  the file resource
	 * @return the pas o E config
	 */
	public PASOEConfigDetails getPasOEConfig(IFile file) {
		final IServer[] availableServers = ServerCore.getServers();
		final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		final DocumentBuilder dBuilder;
		try {
			// Reject DOCTYPE declarations to prevent external entity resolution
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dBuilder = dbFactory.newDocumentBuilder();
			final Document doc = dBuilder.parse(file.getContents());
			doc.getDocumentElement().normalize();
			// Only the first PASOEConfigDetails element is read; later ones are ignored.
			final NodeList nList = doc.getElementsByTagName(PASOE_CONFIG_DETAILS);
			if (nList != null && nList.getLength() > 0) {
				final Node nNode = nList.item(0);
				if (nNode instanceof Element) {
					final NodeList childNodes = ((Element) nNode).getChildNodes();
					if (childNodes != null) {
						for (int i = 0; i < childNodes.getLength(); i++) {
							final Node node = childNodes.item(i);
							if (node != null && DEPLOY_AS_ROOT.equalsIgnoreCase(node.getNodeName())) {
								final String textContent = node.getTextContent();
								// Boolean parsing yields true only for "true" ignoring case; any
								// other text, including whitespace around it, gives false.
								configDetails.setDeployAsRoot(new Boolean(textContent));
							} else if (node != null && WEB_APP.equalsIgnoreCase(node.getNodeName())) {
								final String webAppName = node.getTextContent();
								configDetails.setWebappName(webAppName);
							} else if (node != null && SERVERS.equalsIgnoreCase(node.getNodeName())) {
								final List<IServer> serversList = new ArrayList<>();
								final NodeList serverNodes = ((Element) node).getChildNodes();
								// An empty servers element leaves the earlier server array
								// untouched rather than setting an empty one.
								if (serverNodes != null && serverNodes.getLength() > 0) {
									for (int j  = 0; j < serverNodes.getLength(); j++) {
										final Node serverNode = serverNodes.item(j);
										if (serverNode != null && SERVER.equalsIgnoreCase(serverNode.getNodeName())) {
											final String serverName = serverNode.getTextContent();
											// Names with no matching workspace server are dropped
											// silently, so the array can be shorter than the list
											// in the file.
											final IServer server = getIServerWithName(availableServers, serverName);
											if (server != null) {
												serversList.add(server);
											}
										}
									}
									final IServer[] servers = serversList.toArray(new IServer[0]);
									configDetails.setServers(servers);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and whatever was set before it is still returned, so the
			// result may be partly filled.
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		return this.configDetails;
	}

	/**
	 * Returns the IServer reference from the list of averageserver
	 * by having name as comparator .
	 *
	 * @param availableServers the available servers
	 * @param serverName  the server name in deploy file
	 * @return the i server with name
	 */
	private IServer getIServerWithName(IServer[] availableServers,
			String serverName) {
		if (availableServers != null && availableServers.length > 0) {
			for (IServer iServer : availableServers) {
				// Matching ignores case and returns the first hit, so two servers differing only
				// in case resolve to the earlier one.
				if (iServer.getName().equalsIgnoreCase(serverName)) {
					return iServer;
				}
			}
		}
		return null;
	}
}
