package com.daltelin.core.runtime;

import com.daltelin.core.reflect.LibraryEntry;
import com.daltelin.core.reflect.LibraryReadException;
import com.daltelin.core.reflect.ProgressLibrary;
import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Ordered list of search directories and .pl libraries, resolved against a fixed absolute working
 * directory. Entry indexes matter: library paths returned by search carry the index of the entry
 * they came from, and resolve looks it up again by that index.
 */
public class Propath implements IPropath{
	
	//the current working directory path
	private final IPath workingDirectory;
	//the original set of paths
	private final String[] paths;
	//the array of converted paths as IPath objects
	//relative paths are qualified against the working directory when expansion is requested
	private final IPath[] ipaths;
	
	public Propath(IPath workingDirectory , String[] paths){
		this(workingDirectory, paths,true);
	}
	
	public Propath(IPath workingDirectory , IPath[] ipaths){
		this(workingDirectory, ipaths,true);
	}
	/**
	 * Null entries, and entries the working directory reports as invalid, stay null in the
	 * converted array, so the index of every other entry is unchanged. The two arrays always have
	 * the same length.
	 */
	public Propath(IPath workingDirectory, String[] paths, boolean expandRelativePaths) {
		// test the validity of the inputs
		this.workingDirectory = workingDirectory;
		if (!this.workingDirectory.isAbsolute())
			throw new IllegalArgumentException("Working directory must be full absolute path");
		if (paths == null)
			throw new IllegalArgumentException("Path list must not be null");
		this.paths = paths;
		ipaths = convertPaths(paths,expandRelativePaths);
	}

	public Propath(IPath workingDirectory, IPath[] ipaths, boolean expandRelativePaths) {
		this(workingDirectory, ipaths, expandRelativePaths, true);
	}

	/**
	 * When checkPathIsAbsolute is false a relative working directory is accepted, so expanded
	 * entries may themselves be relative. EMPTY_PROPATH passes through here with "/" and no
	 * entries.
	 */
	public Propath(IPath workingDirectory, IPath[] ipaths, boolean expandRelativePaths, boolean checkPathIsAbsolute) {
		// test the validity of the inputs
		this.workingDirectory = workingDirectory;
		if (checkPathIsAbsolute && !this.workingDirectory.isAbsolute())
			throw new IllegalArgumentException("Working directory must be full absolute path");
		if (ipaths == null)
			throw new IllegalArgumentException("Path list must not be null");

		// The original strings are rebuilt from the given paths so that getPaths and the string
		// constructor work from the same form.
		String[] paths = new String[ipaths.length];
		for (int i = 0; i < ipaths.length; i++) {
			paths[i] = ipaths[i].toOSString();
		}

		this.paths = paths;
		this.ipaths = convertPaths(paths, expandRelativePaths);
	}
	
	/**
	 * Search the propath for a file name.
	 * @param fileName file name to search for
	 * @param searchLibraries whether .pl libraries on the propath are searched as well
	 * @return the full pathname to the file it found, null otherwise
	 * @throws IllegalArgumentException file name is null or blank
	 */
	@Override
	public IPath search(String fileName, boolean searchLibraries) throws IllegalArgumentException
	{
		if (fileName == null)
			throw new IllegalArgumentException("Search filename cannot be null");
		
		if (fileName.equals(""))
			throw new IllegalArgumentException("Search filename cannot be blank");
		
		IPath filePath = new Path(fileName);
		IPath resolvedPath = null;
		
		// search for relative filepath within propath
		if (!filePath.isAbsolute()) {
			// Entries are tried in list order and the first hit wins, so an earlier directory
			// shadows a later library holding the same name.
			for (int i = 0; i < ipaths.length; i++) {
				if (ipaths[i] != null) {
					String ext = ipaths[i].getFileExtension();
					// A .pl entry is searched as a library only when searchLibraries is set.
					// Otherwise the library file is treated as a directory and the file system
					// check simply fails.
					if (ext != null && ext.equals("pl") && searchLibraries){
						resolvedPath = searchPLFile(ipaths[i],filePath,i);
					}else{
						IPath full = ipaths[i].append(filePath);
						if (full.toFile().exists()) {
							resolvedPath = full;
						}
					}
				}
				if (resolvedPath != null){
					return resolvedPath;
				}
			}
			return resolvedPath;
		}else{
			File absFile = new File(filePath.toOSString());
			if (absFile.exists()){
				resolvedPath = filePath;
			}
		}
		return resolvedPath;
	}
	
	/**
	 * Given an absolute file path determine its relative location in the provided
	 * propath.
	 * 
	 * @param absolutePath absolute path to the file to convert to a relative path.
	 * @param mustExist whether the file has to exist
	 * @return the path relative to the longest matching propath entry, null if no entry matches
	 * @throws IllegalArgumentException path is null, blank or not absolute, or it does
	 * not exist while mustExist is set
	 */
	@Override
	public IPath searchRelative(String absolutePath, boolean mustExist) throws IllegalArgumentException {
		if (absolutePath == null)
			throw new IllegalArgumentException("Search filename cannot be null");
		
		if (absolutePath.equals(""))
			throw new IllegalArgumentException("Search filename cannot be blank");
		
		IPath filePath = new Path(absolutePath);
		if (!filePath.isAbsolute())
			throw new IllegalArgumentException("Search filename must be absolute");
		
		File absoluteFile = new File(absolutePath);
		if (mustExist && !absoluteFile.exists())
			throw new IllegalArgumentException("Search filename must exist");

		// Only a longer entry replaces the current match. With entries "c:/progress" and
		// "c:/progress/openedge101a", the file "c:/progress/openedge101a/gui/x.p" keeps the
		// 3-segment match and yields "gui/x.p".
		int longest = 0;
		
		IPath relative = null;
		//find the longest prefix and chop it to make the relative
		for (int i = 0; i < ipaths.length; i++) {
			//ignore null entries
			if (ipaths[i] != null) {
				//only use entries that are a proper prefix of the file path
				if (ipaths[i].isPrefixOf(filePath) && (!ipaths[i].equals(filePath))) {
					if (ipaths[i].segmentCount() > longest) {
						longest =  ipaths[i].segmentCount();
						relative =  filePath.removeFirstSegments(longest);
					}
				}
			}
		}
		//strip out any device data, for progress
		if (relative != null) {
			// Removing the device leaves "c:" out of the relative result, so it can be appended to
			// any entry.
			relative = relative.setDevice(null);
		}
		
		return relative;
	}
	
	/**
	 * Provide the library entry associated with the library (LibraryEntry)
     *
	 * @param libraryEntry 'path' to library entry
	 * @return the LibraryEntry associated with the proper path element, will return null
	 * if the path does not point to a library entry
     *
	 * @throws IllegalArgumentException if the path is null or does not use the library device
	 */
	@Override
	public LibraryEntry resolve(IPath libraryEntry) throws IllegalArgumentException {
        
		LibraryEntry libEntry = null;
		if (libraryEntry == null)
			throw new IllegalArgumentException("IPath must not be null");
		
		if (!"library:".equals(libraryEntry.getDevice()))
			throw new IllegalArgumentException("IPath does not indicate the proper device");
		
		//determine which propath entry it is
		int lib = Integer.parseInt(libraryEntry.segment(0));
		
		if (lib >= ipaths.length)
			return null;
		
		IPath plLibrary = ipaths[lib];
		if (plLibrary == null)
			return null;
		File library = plLibrary.toFile();
		if (!library.exists())
			return null;
		
		ProgressLibrary pl = null;
		try{
			//open and examine library
			pl = new ProgressLibrary(library);
			pl.open();
			List libraryEntries = pl.list();
			
			LibraryEntry entry = null;
			IPath entryPath = null;
			IPath iEntry = null;

			Iterator<?> iter = libraryEntries.iterator();
			while (iter.hasNext()){
				entry = (LibraryEntry) iter.next();
				entryPath = new Path(entry.getName());
				// This builds each candidate in the same form searchPLFile produces, "library:" +
				// index + "/" + entry name, so a plain equals comparison identifies the entry.
				iEntry = new Path("library:", Integer.toString(lib) + entryPath.makeAbsolute());
				if (iEntry.equals(libraryEntry)){
					libEntry = entry; 
					break;
				}
			}
		}catch(IllegalArgumentException e){
			OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
		} catch (LibraryReadException e) {
			OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
		} catch (IOException e) {
			OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
		}finally{
			// The library is always closed, even when the entry is found and the loop ends early.
			if (pl != null){
				pl.close();
			}
		}
		
		return libEntry;
	}

	/**
	 * Trimming happens after the validity check, so whitespace is judged on the raw string.
	 * Relative entries are expanded only on request; otherwise they are kept relative to whatever
	 * resolves them later.
	 */
	private IPath[] convertPaths(String[] paths, boolean expandRelativePaths)
	{
		IPath[] ipaths = new IPath[paths.length];
		IPath newPath = null;
		//assign to array the relative versions of these it handles the . and .. automatically.
		for(int i = 0; i < paths.length; i++){
		
			if (paths[i] != null && workingDirectory.isValidPath(paths[i])){
				//remove surrounding whitespace, like \r (carriage return)
				newPath = new Path(paths[i].trim());
				if (newPath.isAbsolute()){
					ipaths[i] = newPath;
				}else{
					if(expandRelativePaths)
						ipaths[i] = workingDirectory.append(newPath);
					else
						ipaths[i] = newPath;
				}
			}
		}	
		return ipaths;
	}
	
	//look the file up inside a .pl library and build its library: path
	private IPath searchPLFile(IPath plLibrary, IPath filePath, int libNumber) {

		String fileString = filePath.toString();
		File library = plLibrary.toFile();
		IPath plPath = null;
		
		if (!library.exists())
			return null;
		
		ProgressLibrary pl = null;
		try{
			//open and examine library
			pl = new ProgressLibrary(library);
			pl.open();
			List<LibraryEntry> libraryEntries = pl.list();
			if (libraryEntries != null) {
				Iterator<LibraryEntry> iterator = libraryEntries.iterator();
				LibraryEntry entry;
				while(iterator.hasNext()) {
					entry = iterator.next();
					if (entry.getName().equals(fileString)) {
						plPath = new Path("library:", Integer.toString(libNumber)+filePath.makeAbsolute());
						break;
					}
				}
			}
		} catch (IOException e) {
			OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
		} catch (LibraryReadException e) {
			OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
		} finally {
			if (pl != null) {
				pl.close();
			}
		}
		
		return plPath;
	}
	
	public static void main(String[] args)
	{
		String[] paths = {	"c:/progress/openedge101a/gui/adecomp.pl",
							"c:/progress/openedge101a/gui/adecomm.pl",
							"test 101",
							"c:/progress/",
							"c:/progress/openedge101a",
							"c:/progress/openedge101a/gui"};
		// The single "test 101" entry is relative, so it expands under the working directory.
		IPropath p = new Propath(new Path("C:\\eclipse\\runtime-workbench-workspace"), paths);
		try{
			System.out.println("Test Search " + p.search("C:\\eclipse/runtime-workbench-workspace/test 101/test.p", true));
			System.out.println("Test Search " + p.search("test.p", true));
			System.out.println("Test Search " + p.search("adecomm/_pwin.r", true));
			System.out.println("Test Search " + p.search("b", true));
			System.out.println("Test Resolve " + p.resolve(p.search("adecomm/_pwin.r", true)));
			System.out.println("Relative search " + p.searchRelative("c:/progress/openedge101a/gui/adecomp.pl",false));
			String absolutePath = "c:/progress/openedge101a/gui/adecomp.pl"; //$NON-NLS-1$
			// searchRelative can return null, which would throw NullPointerException here.
			System.out.println("Round trip search " + absolutePath + " = " + p.search(p.searchRelative(absolutePath,false).toString(),false)); //$NON-NLS-1$ //$NON-NLS-2$
		}catch(IllegalArgumentException e){
			OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
		}
		
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Propath ["); //$NON-NLS-1$
		for (int i = 0; i < ipaths.length; i++) {
			if (i>0) buf.append(", "); //$NON-NLS-1$
			// This loop and the one in hashCode assume every entry is
			// non-null. An entry dropped by convertPaths throws NullPointerException here.
			buf.append(ipaths[i].toOSString());
		}
		buf.append("] "); //$NON-NLS-1$
		return buf.toString();
	}
	
	public IPath getWorkingDirectory() {
		return workingDirectory;
	}

	@Override
	public IPath[] getPropathEntries()
	{
		// The clone is shallow. It protects the array itself but shares the IPath elements.
		return ipaths.clone(); 
	}

	/**
	 * Get the Propath expressed in the input format, as the paths were originally given.
	 * 
	 * @return the original paths
	 */
	public IPath[] getPaths() {
		IPath[] origPaths = new IPath[paths.length];
		for (int i=0;i<paths.length;i++) {
			// Throws NullPointerException if an original entry was null.
			origPaths[i] = new Path(paths[i]);
		}
		return origPaths;
	}

	@Override
	public String toRuntimeString() {
		StringBuffer buf = new StringBuffer(500);
		boolean first = true;
		for (int i = 0; i < ipaths.length; i++){
			if (ipaths[i] == null)
				continue;
			if (!first) {
				// Entries are joined with commas, with no separator after the last one.
				buf.append(",");
			}
			first = false;
			buf.append(ipaths[i].toOSString());
		}
		return buf.toString();
	}

	@Override
	public boolean equals(Object o) {
		// Only the entries are compared. The working directory is ignored here and in hashCode.
		if (o instanceof IPropath) {
			IPropath propath = (IPropath)o;
			IPath[] entries = propath.getPropathEntries();
			if (entries != null) {
				if (entries.length == ipaths.length) {
					for (int i=0;i<entries.length;i++) {
						// Throws NullPointerException when the other propath has a null entry at a
						// position where this one has a value.
						if (!entries[i].equals(ipaths[i])) {
							return false;
						}
					}
					return true;
				}
				return false; //size differs
			}
			return false; // new propath invalid
		}
		return false;// not a propath
	}

	@Override
	public int hashCode() {
		int code = 0;
		for (IPath path : ipaths) {
			code += path.hashCode();
		}
		return code;
	}

    /**
     * This field is public and not final, so it can be reassigned.
     */
    public static IPropath EMPTY_PROPATH = new Propath(new Path("/"), new IPath[0]);
    
    /**
     * Used where no propath is available: searches find nothing, and searchRelative returns its
     * input unchanged.
     */
    public static IPropath NULL_PROPATH = new IPropath(){
        @Override
        public IPath[] getPropathEntries() {
            return new IPath[0];
        }

        @Override
        public LibraryEntry resolve(IPath libraryEntry) throws IllegalArgumentException {
            return null;
        }

        @Override
        public IPath search(String fileName, boolean searchLibraries) throws IllegalArgumentException {
            return null;
        }

        @Override
        public IPath searchRelative(String absolutePath, boolean mustExist) throws IllegalArgumentException {
            return new Path(absolutePath);
        }

        @Override
        public String toRuntimeString() {
            return "";
        }

        @Override
        public InputStream getResourceAsStream(String fileName) {
            return null;
        }
    };

	/**
	 * Return an InputStream corresponding to the file that best satisfies the name
	 * taken from this Propath.
	 * 
	 * @param fileName the fileName of the file you want.
	 * 
	 * @return InputStream containing the contents of the file.
	 */
	@Override
	public InputStream getResourceAsStream(String fileName)
	{
		IPath path = search(fileName, true);

		InputStream stream = null;
		if (path != null) {
			//if IPath is not to a library, return the stream
			if (path.getDevice() != "library:") {
				try {
					stream = new BufferedInputStream(new FileInputStream(path.toFile()));
				} catch (IOException e) {
					// Just means we can't get a stream..
				}
			} else {
				//resolve the LibraryEntry
				LibraryEntry entry = resolve(path);

				//if it exists, get the stream from the library entry
				if (entry != null) {
					stream = entry.getResourceAsStream();
				}
			}
		}
		
		return stream;
	}

}
