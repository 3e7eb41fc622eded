package com.daltelin.pdt.project;

import com.daltelin.pdt.core.analytics.AnalyticsHandler;

/**
 * Records at shutdown how many ABL projects use .NET assemblies (the .NET UI).
 */
public class NetUIAnalyticsTracker
{
	private NetUIAnalyticsTracker()
	{
	}

	public static void track(AnalyticsHandler handler)
	{
		int count = 0;
		for (IOpenEdgeProject project : OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects())
		{
			// Only OEProject instances are counted; a null manager or an empty assembly list does
			// not count.
			if (project instanceof OEProject && ((OEProject)project).getAssemblyManager() != null
					&& ((OEProject)project).getAssemblyManager().getAssemblies().length > 0)
			{
				count++;
			}
		}
		// Sent even when the count is zero.
		handler.trackFeatureValue("Shutdown.NetUIProjects", count); //$NON-NLS-1$
	}
}
