package com.daltelin.pdt.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.pdt.platform.Proversion;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Resolving PROPATH entries to paths: built-in, configuration and user variables, entries of
 * the other environment or platform left out, containers, relative entries, duplicates; and the
 * added/removed paths the language server's handler reports when a <code>.propath</code> changes.
 */
class PropathResolutionTest
{
	/**
	 * Null environment and platform make an entry apply in both tty and gui on any platform, as
	 * the first entry shows in both runs below.
	 */
	private static PropathEntry entry(String kind, String path, String env, String platform)
	{
		PropathEntry e = new PropathEntry(kind);
		e.setPath(path);
		e.setEnvironment(new PropathEnvironmentEntry(env));
		e.setPlatformEntry(new PropathPlatformEntry(platform));
		return e;
	}

	/**
	 * A user variable: name is matched against @{name}, and path replaces it.
	 */
	private static PropathEntry var(String name, String path)
	{
		PropathEntry e = new PropathEntry("var");
		e.setName(name);
		e.setPath(path);
		return e;
	}

	/** A PROPATH handler of a runtime with the given home, working directory and environment. */
	private static AbstractPropathHandler handler(IPath dlc, IPath work, boolean tty)
	{
		Proversion proversion = new Proversion()
		{
			public String getVersion()
			{
				return "11.7";
			}

			public int getMajorVersion()
			{
				return 11;
			}

			public int getMinorVersion()
			{
				return 7;
			}

			public IPath getDLC()
			{
				return dlc;
			}

			public IPath getWorkpath()
			{
				return work;
			}
		};
		IOpenEdgeProjectConfiguration config = new IOpenEdgeProjectConfiguration()
		{
			public Proversion getProversion()
			{
				return proversion;
			}

			public IPath getWorkingDirectory()
			{
				return work;
			}

			public IPath getRCodePath()
			{
				return work.append("rcode");
			}

			public String getStartupParameters()
			{
				return "";
			}

			public boolean useTTY()
			{
				return tty;
			}

			public boolean isHideTTY()
			{
				return false;
			}

			public IStatus getConfigurationStatus()
			{
				return Status.OK_STATUS;
			}

			public IPath getApplicationPath()
			{
				return work.append("app");
			}

			public IPath getDatabasePath()
			{
				return work.append("db");
			}

			public IPath getToolboxLocation()
			{
				return null;
			}

			public boolean useWorkspaceAVM()
			{
				return false;
			}
		};
		// Only home, working directory and the tty flag vary. Container, project, source and the
		// .propath IFile are null, so these tests resolve from paths alone.
		return new AbstractPropathHandler()
		{
			protected IOpenEdgeProjectConfiguration getAVMOwnerConfiguration()
			{
				return config;
			}

			protected IAVMRuntimeConfiguration getAVMRuntimeConfiguration()
			{
				return config;
			}

			protected IContainer getContainer()
			{
				return null;
			}

			protected IProject getProject()
			{
				return null;
			}

			protected IAVMOwner getSource()
			{
				return null;
			}

			protected IFile getPropathFile()
			{
				return null;
			}

			protected IPath getPropathFilePath()
			{
				return work.append(".propath");
			}
		};
	}

	@Test
	void resolvesVariablesEnvironmentsPlatformsAndContainers()
	{
		IPath dlc = new Path("/usr/dlc");
		IPath work = new Path("/work/p");
		// Worked examples: @{WORK}/src becomes /work/p/src, and lower-case @{dlc} still means the
		// home. relative\sub becomes /work/p/relative/sub, and @{RCODE} becomes /work/p/rcode. The
		// Windows entry drops out on Linux, and the last entry repeats the first.
		PropathEntry[] entries = {
				entry("src", "@{WORK}/src", null, null),
				entry("dir", "@{dlc}/gui", "gui", null),
				entry("dir", "@{Lib}/common", null, null),
				entry("lib", "@{App}/x.pl", null, null),
				entry("dir", "@{Db}/dump", "tty", "Unix"),
				entry("dir", "c:\\win", null, "Windows"),
				entry("dir", "relative\\sub", null, null),
				entry("dir", "@{RCODE}", null, null),
				entry("con", PropathResolver.STANDARD_PATHS, null, null),
				entry("dir", "/work/p/src", null, null) };
		AbstractPropathHandler tty = handler(dlc, work, true);
		tty.setUserVariables(new PropathEntry[] { var("Lib", "/opt/libs") });
		tty.setPropathEntries(entries);
		// Paths keep entry order, a duplicate keeps only its first place, and the container
		// expands where it stands: tty folder, home, then bin.
		assertArrayEquals(new IPath[] { new Path("/work/p/src"), new Path("/opt/libs/common"), new Path("/work/p/app/x.pl"),
				new Path("/work/p/db/dump"), new Path("/work/p/relative/sub"), new Path("/work/p/rcode"),
				new Path("/usr/dlc/tty"), dlc, new Path("/usr/dlc/bin") }, tty.getPropath().getPropathEntries());

		AbstractPropathHandler gui = handler(dlc, work, false);
		// Without the Lib variable, @{Lib}/common stays literal and resolves against the working
		// directory. The tty-only dump entry drops out.
		gui.setPropathEntries(entries);
		// no user variable Lib here; the container's gui entry repeats the second entry
		assertArrayEquals(new IPath[] { new Path("/work/p/src"), new Path("/usr/dlc/gui"), new Path("/work/p/@{Lib}/common"),
				new Path("/work/p/app/x.pl"), new Path("/work/p/relative/sub"), new Path("/work/p/rcode"), dlc,
				new Path("/usr/dlc/bin") }, gui.getPropath().getPropathEntries());
	}

	@Test
	void languageServerHandlerReportsAddedAndRemovedPaths(@TempDir File dir) throws Exception
	{
		File src = new File(dir, "src");
		File lib = new File(dir, "lib");
		src.mkdir();
		lib.mkdir();
		// @{ROOT} is the folder holding the .propath. The path that does not exist is left out of
		// the result.
		Files.writeString(new File(dir, ".propath").toPath(), "<propath version=\"11.7\">"
				+ "<propathentry kind=\"src\" path=\"@{ROOT}/src\"/>"
				+ "<propathentry kind=\"dir\" path=\"" + lib.getAbsolutePath() + "\"/>"
				+ "<propathentry kind=\"dir\" path=\"/no/such/dir\"/></propath>");
		org.galletro.abl.tools.lsp.internal.handlers.ABLProjectPropathhandler handler =
				new org.galletro.abl.tools.lsp.internal.handlers.ABLProjectPropathhandler(new Path(dir.getAbsolutePath()));
		IPath srcPath = new Path(src.getAbsolutePath());
		IPath libPath = new Path(lib.getAbsolutePath());
		assertArrayEquals(new IPath[] { srcPath, libPath }, handler.getPropath().getPropathEntries());
		// On the first read every resolved path counts as added.
		assertArrayEquals(new IPath[] { srcPath, libPath }, handler.getAddedPaths());

		// Index 1 is the lib entry. Keeping only it removes src and adds nothing, since changes
		// are measured against the previous PROPATH.
		handler.setPropathEntries(new PropathEntry[] { handler.getPropathEntries()[1] });
		assertArrayEquals(new IPath[] { srcPath }, handler.getRemovedPaths());
		assertEquals(0, handler.getAddedPaths().length);
	}
}
