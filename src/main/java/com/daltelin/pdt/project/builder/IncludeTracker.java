package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Tracks include references: reads the compilable sources of the projects for
 * <code>{file.i ...}</code> references and keeps, per include file name, the sources that include
 * it.
 */
public class IncludeTracker implements IIncludeTracker
{
	/**
	 * Captures the name after "{" and optional blanks, up to a blank or "}". "{ inc/util.i &x=1}"
	 * gives "inc/util.i". A name starting with "&", as in "{&FOO}", is not captured.
	 */
	private static final Pattern INCLUDE = Pattern.compile("\\{\\s*([^&\\s}][^\\s}]*)"); //$NON-NLS-1$

	/**
	 * Keys are lower-cased include names. Access goes only through the synchronized methods.
	 */
	private final Map<String, Set<IFile>> includers = new HashMap<String, Set<IFile>>();

	@Override
	public synchronized void initializeSourceDependencyTracking(IProject project)
	{
		// References are only added, never removed here, so tracking a project again keeps what
		// was learned before. Only dispose clears them.
		if (project != null)
		{
			track(project);
			return;
		}
		if (OEProjectPlugin.getDefault().getProjectManager() == null)
		{
			// the plug-in's start asks before its project manager exists: no project is known yet
			return;
		}
		for (IOpenEdgeProject oeproject : OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects())
		{
			track(oeproject.getProject());
		}
	}

	private void track(IProject project)
	{
		try
		{
			// Returning true visits every member of every folder.
			project.accept(resource -> {
				// Resources with no local location cannot be read and are skipped.
				if (resource.getType() == IResource.FILE && OEProjectUtil.isCompilable(resource) && resource.getLocation() != null)
				{
					try
					{
						// Read as UTF-8 whatever the file's encoding. Bytes that are not valid
						// UTF-8 are replaced, not thrown.
						String text = new String(Files.readAllBytes(resource.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
						Matcher m = INCLUDE.matcher(text);
						while (m.find())
						{
							// Lower-casing makes lookups case-insensitive. The set keeps one entry
							// when a source includes the same file twice.
							includers.computeIfAbsent(m.group(1).toLowerCase(), k -> new HashSet<IFile>()).add((IFile)resource);
						}
					}
					catch (IOException e)
					{
						// an unreadable source includes nothing we can know of
					}
				}
				return true;
			});
		}
		catch (CoreException e)
		{
			// Logged only; references learned before the failure are kept.
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
		}
	}

	@Override
	public synchronized void dispose()
	{
		includers.clear();
	}
}
