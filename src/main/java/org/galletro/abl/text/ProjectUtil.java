package org.galletro.abl.text;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.IASTManager;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.project.codeinfo.reader.ASTClassCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.ASTProcedureCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.BuildScope;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectUtil {

	private static final Logger log = LoggerFactory.getLogger(ProjectUtil.class);
	
	/**
	 * Return true if the input path is a class file
	 * 
	 * @param path
	 * @return true if the input path is a class file
	 */
	public static boolean isClass(IPath path) {
		if (path != null)
			return "cls".equalsIgnoreCase(path.getFileExtension()); //$NON-NLS-1$
		else
			return false;
	}
	
	
	/**
	 * Return true if the input path is a .propath file
	 * 
	 * @param path
	 * @return true if the input path is a .propath file
	 */
	public static boolean isPropath(IPath path) {
		if (path != null)
			return "propath".equalsIgnoreCase(path.getFileExtension()); //$NON-NLS-1$
		else
			return false;
	}
	
	/**
	 * Return true if the input uri points to a propath.xml file
	 * 
	 * @param uri
	 * @return true if the input uri points to a propath.xml file
	 */
	public static boolean isPropathDOTXML(URI uri) {
		// A URI with no path, such as an opaque URI, yields a null path here and the Path
		// constructor may fail.
		IPath path = new Path(uri.getPath());
		return "propath.xml".equalsIgnoreCase(path.lastSegment()); //$NON-NLS-1$
	}
	
	
	/**
	 * Return true if the input uri is a ABL file path
	 * 
	 * @param uri
	 * @return true if the input uri is a ABL file path
	 */
	public static boolean isABLExtension(URI uri) {
		IPath path = new Path(uri.getPath());
		String extension = path.getFileExtension();
		
		return "p".equalsIgnoreCase(extension) || "cls".equalsIgnoreCase(extension) || "i".equalsIgnoreCase(extension);
	}
	
	/**
	 * get the project name from the input file's absolute path
	 * 
	 * @param file
	 * @return project name
	 */
	public static String getProjectName(File file) {
		// Takes the second path element as the project name, so /root/project/... yields
		// "project"; a path with fewer than two elements throws IllegalArgumentException.
		return file.toPath().getName(1).toString();
	}
	

	/**
	 * get the project location from the input uri's path
	 * 
	 * @param uri
	 * @return project location
	 */
	public static IPath getProjectLocation(URI uri) {
		File file = new File(uri.getPath());
		java.nio.file.Path pathRoot = file.toPath().getRoot();
		// The project location is taken as root plus the first two path elements; this assumes
		// every project sits exactly two levels below the root.
		java.nio.file.Path pathProject = Paths.get(pathRoot.toString(), file.toPath().getName(0).toString(), file.toPath().getName(1).toString());
		return new Path(pathProject.toString());		
	}

	
	/**
	 * get the .propath location from the input file's absolute path
	 * 
	 * @param file
	 * @return .propath location
	 */
	public static File getDOTPropathLocation(File file) {
		java.nio.file.Path pathRoot = file.toPath().getRoot();
		java.nio.file.Path pathProject = Paths.get(pathRoot.toString(), file.toPath().getName(0).toString(), file.toPath().getName(1).toString());
		File dotPropathFile = new File(Paths.get(pathProject.toString(), ".propath").toString());
		return new File(dotPropathFile.toString());
	}
	
	/**
	 * get build.xml from the project
	 * 
	 * @param docURI
	 * @return build.xml file of the project
	 * @throws URISyntaxException
	 */
	public static File getBuildFile(String docURI) throws URISyntaxException {		
		File file = new File(new URI(docURI));
		java.nio.file.Path pathRoot = file.toPath().getRoot();
		java.nio.file.Path pathProject = Paths.get(pathRoot.toString(), file.toPath().getName(0).toString(), file.toPath().getName(1).toString());
		File buildFile = new File(Paths.get(pathProject.toString(), "build.xml").toString());
		return buildFile;
	}
	
	/**
	 * Returns null for a null unit or when reading fails; .cls paths use the class reader and all
	 * others the procedure reader.
	 */
	public static ICodeContainerInfo getCodeContainerInfo(ICompilationUnit cu, String filePath) {
		ICodeContainerInfo info = null;
		
		try {			
			if(cu != null) {
				if  (OEProjectUtil.isClass(new Path(filePath)))
					info = new ASTClassCodeReader(cu).readFileContent(new Path(filePath), BuildScope.FULL);
				else 
					info = new ASTProcedureCodeReader(cu).readFileContent(new Path(filePath), BuildScope.FULL);
				
			}
		} catch (CodeReaderException e) {
			log.info(e.getMessage());
		}
		
		return info;
	}
	


	/**
	 * Generate the Compilation Unit from the given content and return it
	 * 
	 * @param file
	 * @param content
	 * @return ICompilationUnit
	 */
	public static ICompilationUnit getCompilationUnit(File file, String content) {
		ICompilationUnit cu = null;
		try {
			IASTManager astManager = ASTManager.getASTManager();				
			
			// Only the file name is used, as the prefix for the temp file; the original file is
			// never read or written.
			File tempFile = new File(file.getName());

			try {				
				
				tempFile = File.createTempFile(tempFile.getName(), ".tmp");
				
				// Append mode is harmless here because createTempFile always makes a new empty
				// file.
				try (BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile, true))) {
					writer.write(content);
				}								
			} catch (Exception e) {
				log.info(e.getMessage());
			}
						
			cu = astManager.createAST(
					tempFile, 
					new PropathASTContext(null), 
					new NullProgressMonitor(), 
					1);
			
			// The temp file is deleted only after a successful parse; if createAST throws, the
			// file stays on disk.
			tempFile.delete();
			
		} catch (Exception e) {
			log.info(e.getMessage());
		}	
				
		// Returns null when parsing fails, since every exception is logged and swallowed.
		return cu;
	}

}
