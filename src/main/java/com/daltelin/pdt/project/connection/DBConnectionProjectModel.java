package com.daltelin.pdt.project.connection;

import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * The workspace connections offered to a project, checked when the project (found by its
 * location) uses them; without a location (the shared AVM) none is checked.
 */
public class DBConnectionProjectModel
{
	private final DatabaseConnectionReference[] elements;

	public DBConnectionProjectModel()
	{
		// Without a location every connection is offered, none of them checked.
		this(null);
	}

	public DBConnectionProjectModel(IPath projectLocation)
	{
		DatabaseConnectionManager manager = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		DatabaseConnectionProfile[] profiles = manager.getDatabaseConnectionProfiles();
		List<DatabaseConnectionProfile> used = null;
		if (projectLocation != null)
		{
			for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
			{
				// Projects are matched by location, not by name; if several share the location,
				// the last one in the workspace decides.
				if (projectLocation.equals(project.getLocation()))
				{
					used = manager.getProjectDBConnectionProfiles(project, null);
				}
			}
		}
		elements = new DatabaseConnectionReference[profiles.length];
		for (int i = 0; i < profiles.length; i++)
		{
			// contains compares the profile objects themselves, as the profile has no equals, so
			// both lists must come from the same read of the manager's profiles.
			elements[i] = new DatabaseConnectionReference(profiles[i], used != null && used.contains(profiles[i]));
		}
	}

	public DatabaseConnectionReference[] getElements()
	{
		return elements;
	}
}
