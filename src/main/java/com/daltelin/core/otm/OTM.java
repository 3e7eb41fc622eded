package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.IElementInfo;
import com.daltelin.core.ooabl.model.IMemberInfo;
import com.daltelin.core.ooabl.model.IMethodInfo;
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
 * information: this stand-in serves no built-in library, no assemblies and no dynamic libraries.
 * It serves PROPATH folders and procedure libraries as libraries holding the classes the code
 * model tells it of (loadRcodeTypes), without members, as r-code is not read; searches find
 * nothing and every other caller falls back to the types read from source.
 */
public class OTM
{
	/**
	 * Created eagerly with the class; getInstance always returns this object.
	 */
	private static final OTM INSTANCE = new OTM();
	/**
	 * Copy-on-write, so listeners may be added or removed while another thread walks the list.
	 */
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
		// These library getters always answer null, so callers get no library from them.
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

	/**
	 * The library of that kind and name: a PROPATH folder or procedure library (available when it
	 * exists); assemblies are not served (null).
	 */
	public ILibraryInfo getLibraryInfo(ILibraryInfo.Type type, String name, IPath assembliesPath)
	{
		// Only PATH_ENTRY and PROCEDURE_LIBRARY are served. ASSEMBLY and BUILTIN get null, and so
		// does a null type.
		if (type != ILibraryInfo.Type.PATH_ENTRY && type != ILibraryInfo.Type.PROCEDURE_LIBRARY)
			return null;
		// Each call makes a new library. OBLibraryInfo and PathLibrary keep Object equality, so
		// two calls for the same name give libraries that OBProjectInfo.addResource stores twice.
		OBLibraryInfo library = new PathLibrary(type, name);
		// Checked once, at this call. A relative name is taken against the working directory.
		library.setIsAvailable(new java.io.File(name).exists());
		return library;
	}

	/** Makes the classes and interfaces the code model found in a library's r-code its types. */
	public void loadRcodeTypes(OBLibraryInfo library, List<ClassFileReference> classes, List<ClassFileReference> interfaces)
	{
		// A library not made by getLibraryInfo is left as it is.
		if (library instanceof PathLibrary)
		{
			PathLibrary pathLibrary = (PathLibrary) library;
			// Classes go first, then interfaces. Both lists must be non-null.
			List<RcodeType> types = new ArrayList<RcodeType>();
			for (ClassFileReference reference : classes)
				types.add(new RcodeType(pathLibrary, reference, false));
			for (ClassFileReference reference : interfaces)
				types.add(new RcodeType(pathLibrary, reference, true));
			// Replaces any earlier types. The new list is filled before it is put in the volatile
			// field, so readers see either the old list or the whole new one.
			pathLibrary.types = types;
		}
	}

	/** A class of a library, known by name and r-code file, with its modifiers. */
	public static class ClassFileReference
	{
		private final String fullName;
		private final String rCodeFileName;
		/**
		 * Modifiers stay false unless set; RcodeType reads these fields directly.
		 */
		private boolean isFinal;
		private boolean isAbstract;
		private boolean isSerializable;

		public ClassFileReference(String fullName, String rCodeFileName)
		{
			this.fullName = fullName;
			this.rCodeFileName = rCodeFileName;
		}

		public void setIsFinal(boolean value)
		{
			isFinal = value;
		}

		public void setIsAbstract(boolean value)
		{
			isAbstract = value;
		}

		public void setIsSerializable(boolean value)
		{
			isSerializable = value;
		}
	}

	/** A PROPATH folder or procedure library with the types loaded into it. */
	private static class PathLibrary extends OBLibraryInfo
	{
		private final Type type;
		private final String path;
		/**
		 * Empty until loadRcodeTypes sets it. Each reader reads the field once and walks that
		 * list.
		 */
		private volatile List<RcodeType> types = new ArrayList<RcodeType>();

		PathLibrary(Type type, String path)
		{
			this.type = type;
			this.path = path;
		}

		@Override
		public String getName()
		{
			// The last path segment: "work/lib.pl" gives "lib.pl".
			return new java.io.File(path).getName();
		}

		@Override
		public String getFullName()
		{
			return path;
		}

		@Override
		public String getFullPathName()
		{
			return path;
		}

		@Override
		public int getElementType()
		{
			return 0;
		}

		@Override
		public Type getLibraryType()
		{
			return type;
		}

		@Override
		public boolean isAssembly()
		{
			return false;
		}

		@Override
		public boolean isPath()
		{
			return type == Type.PATH_ENTRY;
		}

		@Override
		public boolean isProcedureLibrary()
		{
			return type == Type.PROCEDURE_LIBRARY;
		}

		@Override
		public List<ITypeInfo> getListTypes()
		{
			// A copy, so changes to it do not reach the library.
			return new ArrayList<ITypeInfo>(types);
		}

		@Override
		public ITypeInfo[] getTypes()
		{
			return types.toArray(new ITypeInfo[0]);
		}

		@Override
		public ITypeInfo[] getTypes(String packageName)
		{
			List<ITypeInfo> found = new ArrayList<ITypeInfo>();
			for (RcodeType t : types)
				if (t.getPackageName().equals(packageName))
					found.add(t);
			return found.toArray(new ITypeInfo[found.size()]);
		}

		@Override
		public IPackageInfo[] getPackages()
		{
			// TreeMap keeps the packages sorted by name, one per name; types with no package share
			// the package "". Package objects are new on each call.
			java.util.Map<String, IPackageInfo> packages = new java.util.TreeMap<String, IPackageInfo>();
			for (RcodeType t : types)
				packages.computeIfAbsent(t.getPackageName(), name -> new Package(this, name));
			return packages.values().toArray(new IPackageInfo[packages.size()]);
		}
	}

	/** A package of a served library. */
	private static class Package implements IPackageInfo
	{
		private final PathLibrary library;
		private final String name;

		Package(PathLibrary library, String name)
		{
			this.library = library;
			this.name = name;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public String getFullName()
		{
			return name;
		}

		@Override
		public int getElementType()
		{
			return 3;
		}

		@Override
		public ILibraryInfo getLibraryInfo()
		{
			return library;
		}

		@Override
		public ITypeInfo[] getTypes()
		{
			// Asked anew each time, so types loaded after this package was made also show.
			return library.getTypes(name);
		}
	}

	/** A type of a served library: its name and modifiers; members are not known without r-code. */
	private static class RcodeType implements ITypeInfo
	{
		private final PathLibrary library;
		private final ClassFileReference reference;
		private final boolean isInterface;

		RcodeType(PathLibrary library, ClassFileReference reference, boolean isInterface)
		{
			this.library = library;
			this.reference = reference;
			this.isInterface = isInterface;
		}

		@Override
		public String getName()
		{
			// getName gives the full name too; only getShortName drops the package.
			return reference.fullName;
		}

		@Override
		public String getFullName()
		{
			return reference.fullName;
		}

		@Override
		public int getElementType()
		{
			return 6;
		}

		@Override
		public String getShortName()
		{
			// "a.b.C" gives "C"; a name without a dot is returned whole.
			return reference.fullName.substring(reference.fullName.lastIndexOf('.') + 1);
		}

		@Override
		public String getDisplayName()
		{
			return reference.fullName;
		}

		@Override
		public String getShortDisplayName()
		{
			return getShortName();
		}

		@Override
		public String getPackageName()
		{
			int dot = reference.fullName.lastIndexOf('.');
			return dot < 0 ? "" : reference.fullName.substring(0, dot);
		}

		@Override
		public ILibraryInfo getLibraryInfo()
		{
			return library;
		}

		@Override
		public String getRfilePath()
		{
			return reference.rCodeFileName;
		}

		@Override
		public ITypeInfo getBaseType()
		{
			// r-code is not read, so no base type, interfaces or members are known.
			return null;
		}

		@Override
		public String getBaseTypeName()
		{
			return null;
		}

		@Override
		public ITypeInfo[] getInterfaces()
		{
			// A new empty array on each call.
			return new ITypeInfo[0];
		}

		@Override
		public IMethodInfo[] getConstructors()
		{
			return new IMethodInfo[0];
		}

		@Override
		public IMemberInfo[] getMembers()
		{
			return new IMemberInfo[0];
		}

		@Override
		public IMemberInfo[] getMembers(boolean includeInherited)
		{
			return new IMemberInfo[0];
		}

		@Override
		public boolean isAbstract()
		{
			return reference.isAbstract;
		}

		@Override
		public boolean isFinal()
		{
			return reference.isFinal;
		}

		@Override
		public boolean isInterface()
		{
			return isInterface;
		}

		@Override
		public boolean isSerializable()
		{
			return reference.isSerializable;
		}

		@Override
		public boolean isBrowsable()
		{
			return true;
		}

		@Override
		public boolean isGeneric()
		{
			return false;
		}

		@Override
		public String[] getGenericArguments()
		{
			return new String[0];
		}

		@Override
		public boolean isConstructedType()
		{
			return false;
		}
	}

	/** the package of that name in a library of the service */
	public IPackageInfo getPackageInfo(ILibraryInfo library, String packageName)
	{
		// A null library gives null. Names match exactly, case included, and the first match wins.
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
	public static void setProgressMonitor(IProgressMonitor monitor)
	{
	}

	/** a search over the served libraries: nothing matches */
	public SearchResult search(String text)
	{
		// New empty lists on each call.
		return new SearchResult(new ArrayList<IElementInfo>(), new ArrayList<IElementInfo>());
	}
}
