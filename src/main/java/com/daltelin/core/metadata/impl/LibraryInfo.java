package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A propath entry or procedure library with the types (by package) and procedures (by folder)
 * read from it. Names are looked up ignoring case. The readers fill it while the model is read,
 * so access is synchronized.
 */
public class LibraryInfo extends AbstractElementInfo implements ILibraryInfo, ICacheableElement
{
	private static final long serialVersionUID = 1L;
	private final LibraryType libraryType;
	private final String path;
	/**
	 * Keys are lower-cased names (see key), so lookups ignore case, and the TreeMap iterates in
	 * that key order.
	 */
	private final Map<String, PackageInfo> packages = new TreeMap<String, PackageInfo>();
	private final Map<String, ProcedureFolderInfo> folders = new TreeMap<String, ProcedureFolderInfo>();
	private boolean completelyBuilt;

	public LibraryInfo(LibraryType libraryType, IPath path, String name)
	{
		super(null);
		this.libraryType = libraryType;
		// A null path becomes "", which isAvailable reports as unavailable.
		this.path = path == null ? "" : path.toString();
		setName(name);
	}

	private static String key(String name)
	{
		// Locale.ROOT keeps the folding the same under any default locale. A null name keys as "",
		// the unnamed package or the top folder.
		return name == null ? "" : name.toLowerCase(Locale.ROOT);
	}

	private static boolean startsWith(String name, String prefix)
	{
		// Both sides are lower-cased to match the case-blind keys. A null name never matches; the
		// prefix must not be null.
		return name != null && name.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT));
	}

	public synchronized void setCompletelyBuilt(boolean completelyBuilt)
	{
		this.completelyBuilt = completelyBuilt;
	}

	public synchronized boolean isCompletelyBuilt()
	{
		return completelyBuilt;
	}

	@Override
	public LibraryType getLibraryType()
	{
		return libraryType;
	}

	@Override
	public String getFullName()
	{
		return path;
	}

	@Override
	public String getFullPath()
	{
		return path;
	}

	@Override
	public IPath getFullIPath()
	{
		return new Path(path);
	}

	@Override
	public boolean isAvailable()
	{
		// An empty path has no location; any other path is checked on disk at every call.
		return path.length() > 0 && getFullIPath().toFile().exists();
	}

	@Override
	public int getType()
	{
		return 2;
	}

	private boolean holds(ICodeContainerInfo container)
	{
		// A container without a path is accepted. Otherwise its path must lie under this library
		// by whole segments, so "/lib/a" does not hold "/lib/ab/x.p".
		return container.getFullPath() == null || getFullIPath().isPrefixOf(new Path(container.getFullPath()));
	}

	public boolean addClassEntry(ITypeInfo type)
	{
		return addClassEntry(type, true);
	}

	/**
	 * Adds a type read from a file of this library to its package. Returns false when the file is
	 * not in this library; a type already there is replaced only when updateIfExists is set.
	 */
	public synchronized boolean addClassEntry(ITypeInfo type, boolean updateIfExists)
	{
		// Null or a file outside this library: nothing changes.
		if (type == null || !holds(type))
			return false;
		String packageName = type.getPackageName();
		// A package entry is created on first use.
		PackageInfo packageInfo = packages.get(key(packageName));
		if (packageInfo == null)
		{
			packageInfo = new PackageInfo(this, packageName);
			packages.put(key(packageName), packageInfo);
		}
		// Without updateIfExists the first type added under a name is kept.
		if (updateIfExists || !packageInfo.members.containsKey(key(type.getName())))
		{
			packageInfo.members.put(key(type.getName()), type);
			// Only a CodeContainerInfo is re-parented to the package.
			if (type instanceof CodeContainerInfo)
				((CodeContainerInfo) type).setParentCodeElementInfo(packageInfo);
		}
		// True even when an existing entry was kept.
		return true;
	}

	public boolean addProcedureEntry(IProcedureInfo procedure)
	{
		return addProcedureEntry(procedure, true);
	}

	/**
	 * Adds a procedure to the folder its relative path names.
	 */
	public synchronized boolean addProcedureEntry(IProcedureInfo procedure, boolean updateIfExists)
	{
		if (procedure == null || !holds(procedure))
			return false;
		// A null relative path files the procedure in the top folder "".
		String folderName = procedure.getRelativePath() == null ? "" : procedure.getRelativePath();
		ProcedureFolderInfo folder = folders.get(key(folderName));
		if (folder == null)
		{
			folder = new ProcedureFolderInfo(this, folderName);
			folders.put(key(folderName), folder);
		}
		// The full name includes the relative path and extension, so "a.p" and "a.w" are separate
		// entries.
		String name = key(procedure.getFullName());
		if (updateIfExists || !folder.members.containsKey(name))
		{
			folder.members.put(name, procedure);
			if (procedure instanceof CodeContainerInfo)
				((CodeContainerInfo) procedure).setParentCodeElementInfo(folder);
		}
		return true;
	}

	/**
	 * Removes the type or procedure read from that file.
	 */
	public synchronized void removeCodeContainer(String filePath)
	{
		if (filePath == null)
			return;
		// Normalized once so it compares with the normalized source or r-code path of each
		// container.
		String removed = CodeInfoUtil.normalizePath(filePath);
		for (Iterator<PackageInfo> packs = packages.values().iterator(); packs.hasNext();)
		{
			PackageInfo pack = packs.next();
			pack.members.values().removeIf(type -> isFile(type, removed));
			// An emptied package is dropped, so listings never show empty packages.
			if (pack.members.isEmpty())
				packs.remove();
		}
		for (Iterator<ProcedureFolderInfo> dirs = folders.values().iterator(); dirs.hasNext();)
		{
			ProcedureFolderInfo folder = dirs.next();
			folder.members.values().removeIf(procedure -> isFile(procedure, removed));
			// An emptied folder is dropped the same way.
			if (folder.members.isEmpty())
				dirs.remove();
		}
	}

	private static boolean isFile(ICodeContainerInfo container, String filePath)
	{
		// normalizePath(null) is null and equals(null) is false, so a container without a path
		// never matches.
		return filePath.equals(CodeInfoUtil.normalizePath(container.getSourceFilePath()))
				|| filePath.equals(CodeInfoUtil.normalizePath(container.getRfilePath()));
	}

	/** the packages that hold types, the unnamed package left out */
	@Override
	public synchronized List<IPackageInfo> getPackages()
	{
		// The empty prefix matches every name.
		return findPackages("");
	}

	public synchronized List<IPackageInfo> findPackages(String prefix)
	{
		List<IPackageInfo> found = new ArrayList<IPackageInfo>();
		for (PackageInfo pack : packages.values())
			if (pack.getName().length() > 0 && startsWith(pack.getName(), prefix))
				found.add(pack);
		return found;
	}

	@Override
	public synchronized IPackageInfo findPackageInfo(String packageName, boolean ignoreCase)
	{
		PackageInfo pack = packages.get(key(packageName));
		// With ignoreCase off, the stored name must also match exactly.
		return pack == null || (!ignoreCase && !pack.getName().equals(packageName)) ? null : pack;
	}

	@Override
	public synchronized List<ITypeInfo> getAllTypes()
	{
		return findAllTypes("");
	}

	/** the types whose qualified name starts with the prefix */
	public synchronized List<ITypeInfo> findAllTypes(String prefix)
	{
		List<ITypeInfo> found = new ArrayList<ITypeInfo>();
		for (PackageInfo pack : packages.values())
			for (ITypeInfo type : pack.members.values())
				if (startsWith(type.getFullName(), prefix))
					found.add(type);
		return found;
	}

	/** the types whose own name (without package) starts with the prefix */
	public synchronized List<ITypeInfo> findTypes(String prefix)
	{
		List<ITypeInfo> found = new ArrayList<ITypeInfo>();
		for (PackageInfo pack : packages.values())
			for (ITypeInfo type : pack.members.values())
				if (prefix == null || startsWith(type.getName(), prefix))
					found.add(type);
		return found;
	}

	public synchronized ITypeInfo getType(String qualifiedName)
	{
		// No dot means the unnamed package: "Item" looks up ("", "Item"); "Ns.Sub.Item" looks up
		// ("Ns.Sub", "Item"). The name must not be null.
		int dot = qualifiedName.lastIndexOf('.');
		return getType(dot < 0 ? "" : qualifiedName.substring(0, dot), qualifiedName.substring(dot + 1));
	}

	public synchronized ITypeInfo getType(String packageName, String className)
	{
		PackageInfo pack = packages.get(key(packageName));
		return pack == null ? null : pack.members.get(key(className));
	}

	@Override
	public synchronized List<IProcedureFolderInfo> getProcedureFolders()
	{
		return findProcedureFolders("");
	}

	/** the named folders whose relative path starts with the prefix */
	public synchronized List<IProcedureFolderInfo> findProcedureFolders(String prefix)
	{
		List<IProcedureFolderInfo> found = new ArrayList<IProcedureFolderInfo>();
		for (ProcedureFolderInfo folder : folders.values())
			if (folder.getName().length() > 0 && startsWith(folder.getName(), prefix.replace('\\', '/')))
				found.add(folder);
		return found;
	}

	public synchronized List<IProcedureInfo> getAllProcedures()
	{
		return findProcedures("");
	}

	/** the procedures whose full name ("sub/name.p") starts with the prefix */
	public synchronized List<IProcedureInfo> findProcedures(String prefix)
	{
		List<IProcedureInfo> found = new ArrayList<IProcedureInfo>();
		for (ProcedureFolderInfo folder : folders.values())
			for (IProcedureInfo procedure : folder.members.values())
				if (startsWith(procedure.getFullName(), prefix.replace('\\', '/')))
					found.add(procedure);
		return found;
	}

	/** a procedure by its full name, "sub/name.p" */
	public synchronized IProcedureInfo getProcedure(String fullName)
	{
		IPath procedurePath = new Path(fullName);
		// "sub/name.p" looks up folder "sub" and "name.p"; "name.p" alone looks up the top folder
		// "".
		return getProcedure(procedurePath.removeLastSegments(1).toString(), procedurePath.lastSegment());
	}

	/**
	 * The procedure of that file name ("name.p") or procedure name ("name") in the folder.
	 */
	@Override
	public synchronized IProcedureInfo getProcedure(String relativePath, String procedureName)
	{
		// Looked up by the same lower-cased key that addProcedureEntry stores.
		ProcedureFolderInfo folder = folders.get(key(new Path(relativePath).toString()));
		if (folder == null || procedureName == null)
			return null;
		for (IProcedureInfo procedure : folder.members.values())
		{
			String fullName = procedure.getFullName();
			String fileName = fullName.substring(fullName.lastIndexOf('/') + 1);
			// Matches the file name with its extension or the plain procedure name, ignoring case;
			// the first match in key order wins.
			if (procedureName.equalsIgnoreCase(fileName) || procedureName.equalsIgnoreCase(procedure.getName()))
				return procedure;
		}
		return null;
	}

	@Override
	public void accept(IOpenEdgeElementVisitor visitor)
	{
		if (visitor.isDone() || !visitor.visit(this))
			return;
		// The children are copied under the lock and visited without it, so a visitor that takes
		// long or calls back into this library does not hold the monitor.
		List<ICodeFolderInfo> children = new ArrayList<ICodeFolderInfo>();
		synchronized (this)
		{
			children.addAll(packages.values());
			children.addAll(folders.values());
		}
		for (ICodeFolderInfo child : children)
		{
			// Checked before each child, so a visitor can stop early.
			if (visitor.isDone())
				return;
			child.accept(visitor);
		}
	}

	/**
	 * A folder of this library holding its members by key: a package of types or a folder of
	 * procedures.
	 */
	abstract static class FolderInfo<T extends ICodeElementInfo> extends AbstractElementInfo implements ICodeFolderInfo
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Guarded by the owning library's monitor, not this folder's; LibraryInfo changes it
		 * directly from its synchronized methods.
		 */
		final Map<String, T> members = new TreeMap<String, T>();

		FolderInfo(LibraryInfo library, String name)
		{
			super(library);
			setName(name);
		}

		List<T> members()
		{
			// The same monitor LibraryInfo's synchronized methods hold, since the parent is the
			// library; a copy is returned so callers iterate without the lock.
			synchronized (getLibrary())
			{
				return new ArrayList<T>(members.values());
			}
		}

		@Override
		public String getFullName()
		{
			return getName();
		}

		@Override
		public ILibraryInfo getLibrary()
		{
			return (ILibraryInfo) getParent();
		}

		@Override
		public int getType()
		{
			// 3 for a package of types, 4 for a folder of procedures.
			return isClassPackage() ? 3 : 4;
		}

		@Override
		public void accept(IOpenEdgeElementVisitor visitor)
		{
			if (visitor.isDone() || !visitor.visit(this))
				return;
			for (T member : members())
			{
				if (visitor.isDone())
					return;
				member.accept(visitor);
			}
		}
	}

	/**
	 * A package of this library; its name is the qualified package name.
	 */
	static class PackageInfo extends FolderInfo<ITypeInfo> implements IPackageInfo
	{
		private static final long serialVersionUID = 1L;

		PackageInfo(LibraryInfo library, String name)
		{
			super(library, name);
		}

		@Override
		public List<ITypeInfo> getTypes()
		{
			return members();
		}

		@Override
		public boolean isClassPackage()
		{
			return true;
		}
	}

	/**
	 * A folder of procedures; its name is the path relative to the library ("" at the top).
	 */
	static class ProcedureFolderInfo extends FolderInfo<IProcedureInfo> implements IProcedureFolderInfo
	{
		private static final long serialVersionUID = 1L;

		ProcedureFolderInfo(LibraryInfo library, String name)
		{
			super(library, name);
		}

		@Override
		public List<IProcedureInfo> getProcedures()
		{
			return members();
		}

		@Override
		public boolean isClassPackage()
		{
			return false;
		}
	}
}
