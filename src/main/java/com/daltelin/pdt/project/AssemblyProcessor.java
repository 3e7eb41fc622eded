/*
 * Finds the assembly and toolbox files of OpenEdge projects that exist on disk, and reads assembly
 * details from them. A project whose configuration uses the workspace AVM takes both paths from
 * the shared AVM, and any other project takes them from itself. The file getters feed the three
 * higher-level operations: collecting the files of many projects, reading one version string, and
 * merging the assembly sets of both files. Each file is parsed by its own processor,
 * AssemmblyProcessor for the assembly file and ToolboxProcessor for the toolbox file.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;

/**
 *  Processor to make it easy to call assembly related things
 *
 */
public class AssemblyProcessor
{
	private final static String OE_ULTRA_CONTROLS_SUB_KEY = "SOFTWARE\\PSC\\OE Ultra Controls .NET";
	private final static String VERSION = "Version";
	private static Set<VersionInfo> versions = null;
	
	public AssemblyProcessor()
	{
	}
	
	/**
	 * Covers every project in the plugin's OpenEdge model.
	 */
	public static List<IPath> getAssemblyReferenceFiles()
	{
		return getAssemblyReferenceFiles(OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProjects());
	}

	/**
	 * For each project the assembly file is added before its toolbox file, and a null path is
	 * skipped, so one project adds zero, one or two entries. For example, two projects that each
	 * have only an assembly file give a list of two paths. A null array gives an empty list.
	 */
	public static List<IPath> getAssemblyReferenceFiles(IOpenEdgeProject[] oeProjects)
	{
		List<IPath> fileLocatons = new ArrayList<IPath>();

		if (oeProjects != null)
		{
			for (int i = 0; i < oeProjects.length; i++)
			{
				IPath assemblyFile = getAssemblyFile(oeProjects[i]);
				IPath toolboxFile = getToolBoxFile(oeProjects[i]);
				
				if(assemblyFile != null)
				{
					fileLocatons.add(assemblyFile);
				}
				if(toolboxFile != null)
				{
					fileLocatons.add(toolboxFile);
				}
			}
		}
		else
		{
		    return fileLocatons;
		}

		return fileLocatons;
	}

	/**
	 * The project must not be null, because its configuration is read at once. With a workspace
	 * AVM the shared manager is used; otherwise only an OEProject has a manager, so any other
	 * implementation yields null. A path that is set but missing on disk also yields null.
	 */
	public static IPath getAssemblyFile(IOpenEdgeProject selectedProject)
	{
		IPath assemblyFile = null;
		ProjectAssemblyManager pasmMgr = null;
		
		if (selectedProject.getConfiguration().useWorkspaceAVM())
		{
			pasmMgr = SharedAVM.getInstance().getAssemblyManager();
		}
		else if (selectedProject instanceof OEProject)
		{
			pasmMgr = ((OEProject) selectedProject).getAssemblyManager();
		}
		if (pasmMgr != null)
		{
			assemblyFile = pasmMgr.getAssemblyFile();
		}

		if ((assemblyFile != null) && (assemblyFile.toFile().exists()))
		{
			return assemblyFile;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns null for a null project, for an unset toolbox location, or for a location that is
	 * not on disk.
	 */
	public static IPath getToolBoxFile(IOpenEdgeProject selectedProject)
	{
		IPath toolboxFile = null;

		if(selectedProject != null)
		{
			if (selectedProject.getConfiguration().useWorkspaceAVM())
			{
				toolboxFile = SharedAVM.getInstance().getAVMOwnerConfiguration().getToolboxLocation();
			}
			else
			{
				toolboxFile = selectedProject.getConfiguration().getToolboxLocation();
			}
			if (toolboxFile != null && toolboxFile.toFile().exists())
			{
				return toolboxFile;
			}
		}
		
		return null;
	}

	public static Set<VersionInfo> GetUltraControlVersions()
	{
	    return versions;
	}
	
	/**
	 * Passes false as the processors' flag; the next method passes true.
	 */
	public Set<AssemblyInfo> getAssemblies(IOpenEdgeProject selectedProejct)
	{
		return getAssemblies(selectedProejct, false);
	}
	
	public Set<AssemblyInfo> getOEUltraControlAssemblies(IOpenEdgeProject selectedProejct)
	{
		return getAssemblies(selectedProejct, true);
	}

	/**
	 * The assembly file takes priority, and the toolbox file is read only when that gives no
	 * version. Each version comes from the first element that the returned set's iteration yields.
	 * Parse exceptions are swallowed, so a failure in the assembly file falls through to the
	 * toolbox file. An empty string, never null, means neither file gave a version.
	 */
	public static String getOEControlVersion(IOpenEdgeProject selectedProject)
	{
		IPath assemblyFile = getAssemblyFile(selectedProject);
		Set<AssemblyInfo> assemblies = new HashSet();
		String assemblyFileVersion = null;
		String toolBoxVersion = null;

		if (assemblyFile != null)
		{
			AbstractProcessor processor = new AssemmblyProcessor(assemblyFile);
			try
			{
				assemblies = processor.process(true);
				AssemblyInfo[] assemblyArray = assemblies.toArray(new AssemblyInfo[0]);
				
				if (assemblyArray.length > 0)
				{
					assemblyFileVersion = assemblyArray[0].getVersion().toString();
				}
			}
			catch (InvalidContentException e)
			{}
			catch (InvalidVersionException e)
			{}
			
			if (assemblyFileVersion != null)
			{
				return assemblyFileVersion;
			}
		}

		IPath toolBoxFile = getToolBoxFile(selectedProject);
		
		if(toolBoxFile != null)
		{
			AbstractProcessor processor = new ToolboxProcessor(toolBoxFile);
			assemblies = new HashSet();
			try
			{
				assemblies = processor.process(true);
				AssemblyInfo[] assemblyArray = assemblies.toArray(new AssemblyInfo[0]);
				
				if (assemblyArray.length > 0)
				{
					toolBoxVersion = assemblyArray[0].getVersion().toString();
				}
			}
			catch (InvalidContentException e)
			{}
			catch (InvalidVersionException e)
			{}
		}
		
		if(toolBoxVersion != null)
		{
			return toolBoxVersion;
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Both processors get the same flag, and the toolbox results are added to the assembly
	 * results. If the assembly processor throws, the toolbox file is never read and the empty set
	 * is returned. If only the toolbox processor throws, the assembly results are kept.
	 */
	private static Set<AssemblyInfo> getAssemblies(IOpenEdgeProject selectedProject, boolean isInfragistics)
	{
		AbstractProcessor processor = new AssemmblyProcessor(getAssemblyFile(selectedProject));
		Set<AssemblyInfo> assemblies = new HashSet();
		try
		{
			assemblies = processor.process(isInfragistics);
			processor = new ToolboxProcessor(getToolBoxFile(selectedProject));
			assemblies.addAll(processor.process(isInfragistics));
		}
		catch (InvalidContentException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		catch (InvalidVersionException e)
		{
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
		
		return assemblies;
	}
}
