package com.daltelin.pdt.project;

/**
 * Holds the PROPATH containers: the standard paths bundled with the plug-in.
 */
public class PropathContainerManager implements IPropathContainerStorage
{
	private IPropathContributor[] containers;

	public synchronized void dispose()
	{
		containers = null;
	}

	@Override
	public synchronized IPropathContributor getContainerbyId(String id)
	{
		// Containers load on the first lookup; after dispose, the next lookup loads them again.
		if (containers == null)
		{
			containers = new StandardPathProvider().getContainers();
		}
		for (IPropathContributor container : containers)
		{
			// Exact, case-sensitive match; a null id finds nothing.
			if (container.getId().equals(id))
			{
				return container;
			}
		}
		return null;
	}
}
