package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.IElementInfo;
import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.ooabl.model.IPackageInfo;
import com.daltelin.core.ooabl.model.ITypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Plain stand-in for the type service of the ABL runtime, which supplies the built-in types and
 * the types of r-code, procedure libraries and .NET assemblies. Without the runtime there is no such
 * information: this stand-in serves no built-in library, no assemblies and no dynamic libraries,
 * so its lookups and searches find nothing and every caller falls back to the types read from
 * source.
 */
public class OTM
{
	private static final OTM INSTANCE = new OTM();
	private final List<IOTMListener> listeners = new CopyOnWriteArrayList<IOTMListener>();

	/** Told when the libraries of the type service change. */
	public interface IOTMListener
	{
		void handleEvent(OTMEvent event);
	}

	/** A change of the libraries of the type service. */
	public static class OTMEvent
	{
	}

	public static OTM getInstance()
	{
		return INSTANCE;
	}

	/** whether the runtime's type service is there: never, in this stand-in */
	public static boolean isAvailable()
	{
		return false;
	}

	/** the assemblies loaded for every project: none */
	public static String[] getCoreAssemblies()
	{
		return new String[0];
	}

	public void addOTMListener(IOTMListener listener)
	{
		listeners.add(listener);
	}

	public void removeOTMListener(IOTMListener listener)
	{
		listeners.remove(listener);
	}

	public ILibraryInfo getProgressBuiltIn()
	{
		return null;
	}

	public ILibraryInfo getProgressLibrary_OpenEdge()
	{
		return null;
	}

	public ILibraryInfo getProgressLibrary_ProgressNetUI()
	{
		return null;
	}

	public ILibraryInfo getProgressLibrary_ProgressTelerik()
	{
		return null;
	}

	public ILibraryInfo getLibrary_TelerikWinControlsUI()
	{
		return null;
	}

	public boolean isDynamicBrowsingEnabled()
	{
		return false;
	}

	public ILibraryInfo getDynamicLibrary()
	{
		return null;
	}

	public IPath getDotNetFrameworkDirectory()
	{
		return null;
	}

	/** the library of that kind and name: none is served */
	public ILibraryInfo getLibraryInfo(ILibraryInfo.Type type, String name, IPath assembliesPath)
	{
		return null;
	}

	/** the package of that name in a library of the service */
	public IPackageInfo getPackageInfo(ILibraryInfo library, String packageName)
	{
		if (library != null)
			for (IPackageInfo packageInfo : library.getPackages())
				if (packageInfo.getName().equals(packageName))
					return packageInfo;
		return null;
	}

	public ITypeInfo getConstructedType(String constructedTypeName)
	{
		return null;
	}

	/** Nothing is loaded, so there is nothing to remove. */
	public void removeLibrary(ILibraryInfo library)
	{
	}

	/** Nothing is loaded, so there is nothing to drop. */
	public void reset()
	{
	}

	/** Assemblies are not served, so their folder is not needed. */
	public void otmSetAssembliesPath(String path)
	{
	}

	/** No long operation runs, so no monitor is needed. */
	public void setProgressMonitor(IProgressMonitor monitor)
	{
	}

	/** a search over the served libraries: nothing matches */
	public SearchResult search(String text)
	{
		return new SearchResult(new ArrayList<IElementInfo>(), new ArrayList<IElementInfo>());
	}
}
