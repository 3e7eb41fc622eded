package com.daltelin.pdt.project;

import org.eclipse.wst.server.core.IServer;

/**
 * The PASOE deployment settings of a project (its <code>.pdtpas</code> file): web application
 * name, whether it deploys as ROOT, and the servers it deploys to.
 */
public class PASOEConfigDetails
{
	private boolean deployAsRoot;
	private String webappName;
	/**
	 * Starts empty, not null.
	 */
	private IServer[] servers = new IServer[0];

	/**
	 * Boxed so an absent setting is accepted; null and FALSE both mean false.
	 */
	public void setDeployAsRoot(Boolean deployAsRoot)
	{
		this.deployAsRoot = Boolean.TRUE.equals(deployAsRoot);
	}

	public void setWebappName(String webappName)
	{
		this.webappName = webappName;
	}

	public void setServers(IServer[] servers)
	{
		this.servers = servers;
	}
}
