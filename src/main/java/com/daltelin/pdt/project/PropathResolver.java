package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.platform.Proversion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Resolves PROPATH entries to file system paths for one runtime installation, working directory
 * and environment (tty or gui). Entries of other environments and platforms and user variable
 * definitions ("var") are left out; a container entry ("con") stands for the entries of its
 * container; <code>@{DLC}</code> and <code>@{WORK}</code> are substituted and relative paths are
 * taken from the working directory.
 */
public class PropathResolver
{
	/** Id of the container of the runtime's standard paths. */
	static final String STANDARD_PATHS = "com.daltelin.pdt.project.STANDARD_PATHS"; //$NON-NLS-1$

	/**
	 * One container storage is shared by every resolver.
	 */
	private static final IPropathContainerStorage CONTAINERS = new PropathContainerManager();

	protected final Proversion proversion;
	protected final IPath workingDirectory;
	protected final PropathEnvironmentEntry environment;

	public PropathResolver(Proversion proversion, IPath workingDirectory, PropathEnvironmentEntry environment)
	{
		this.proversion = proversion;
		this.workingDirectory = workingDirectory;
		this.environment = environment;
	}

	public List<IPath> resolvePropathEntries(PropathEntry[] entries)
	{
		List<IPath> paths = new ArrayList<IPath>();
		for (PropathEntry entry : entries)
		{
			// Entries without a path are dropped here, container entries among them. The
			// environment and platform filters apply to container entries too, before they are
			// expanded.
			if ("var".equals(entry.getKind()) || entry.getPath() == null //$NON-NLS-1$
					|| (entry.getEnvironment() != null && !entry.getEnvironment().appliesTo(environment))
					|| (entry.getPlatformEntry() != null && !entry.getPlatformEntry().isCurrentPlatform()))
			{
				continue;
			}
			if ("con".equals(entry.getKind())) //$NON-NLS-1$
			{
				// An unknown container id contributes no paths.
				IPropathContributor container = CONTAINERS.getContainerbyId(entry.getPath());
				if (container != null)
				{
					// Container entries go through the same filters and may themselves be
					// containers.
					paths.addAll(resolvePropathEntries(container.getPropathEntries()));
				}
				continue;
			}
			IPath path = resolveEntry(entry);
			if (path != null)
			{
				paths.add(path);
			}
		}
		return paths;
	}

	/**
	 * @return the PROPATH the runtime starts with: the working directory and the standard paths
	 */
	public IPropath getDefaultPropath() throws CoreException
	{
		// Order matters: the working directory comes before the standard paths in the resulting
		// PROPATH.
		PropathEntry work = new PropathEntry("dir"); //$NON-NLS-1$
		work.setPath("@{WORK}"); //$NON-NLS-1$
		PropathEntry standard = new PropathEntry("con"); //$NON-NLS-1$
		standard.setPath(STANDARD_PATHS);
		List<IPath> paths = resolvePropathEntries(new PropathEntry[] { work, standard });
		return new Propath(workingDirectory, paths.toArray(new IPath[paths.size()]));
	}

	/**
	 * @return the absolute path of a directory, library, source or project entry
	 */
	protected IPath resolveEntry(PropathEntry entry)
	{
		// Backslashes become slashes before parsing, so Windows-style entries parse everywhere.
		// Substituting first lets "@{DLC}/tty" count as absolute once DLC is absolute.
		IPath path = new Path(substituteVariables(entry.getPath().replace('\\', '/')));
		// With no working directory, relative paths are returned relative.
		if (!path.isAbsolute() && workingDirectory != null)
		{
			path = workingDirectory.append(path);
		}
		return path;
	}

	/**
	 * Substitute <code>@{DLC}</code> and <code>@{WORK}</code>, in any letter case.
	 */
	protected String substituteVariables(String path)
	{
		// DLC is replaced before WORK. A variable with no value is left as literal text. Example:
		// "@{work}/src" with working directory /proj gives "/proj/src".
		if (proversion != null && proversion.getDLC() != null)
		{
			path = substitute(path, "DLC", proversion.getDLC().toString()); //$NON-NLS-1$
		}
		if (workingDirectory != null)
		{
			path = substitute(path, "WORK", workingDirectory.toString()); //$NON-NLS-1$
		}
		return path;
	}

	private static String substitute(String path, String variable, String value)
	{
		// quoteReplacement keeps "$" and "\" in the value literal; without it a Windows path would
		// be read as a group reference.
		return Pattern.compile("@\\{" + variable + "\\}", Pattern.CASE_INSENSITIVE).matcher(path) //$NON-NLS-1$ //$NON-NLS-2$
				.replaceAll(Matcher.quoteReplacement(value));
	}
}
