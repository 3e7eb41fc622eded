/*
 * Keeps a single process-wide code model for the ABL workspace under fixed install and workspace
 * roots, together with a map from project names to ABLProject objects. initialize must run first:
 * it builds the CodeModelManager, creates the project map and fills it by scanning the workspace
 * for propath files. The update, remove and propath methods then look a project up by name and
 * push changes into that project's libraries or propath through the shared manager, so the project
 * name must already be a key in the map.
 */
package org.galletro.abl.editor.contentassist;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.util.FileVisitor;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.project.IPropathChangedEvent4;
import com.daltelin.pdt.project.PropathChangeEvent2;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.codeinfo.CodeModelBuilder;
import com.daltelin.pdt.project.codeinfo.CodeModelManager;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.codeinfo.reader.FileWalker;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.galletro.abl.text.ProjectUtil;
import org.galletro.abl.tools.lsp.internal.ABLProject;
import org.galletro.abl.tools.lsp.internal.handlers.ABLProjectPropathhandler;
import org.galletro.abl.tools.lsp.internal.handlers.DOTPropathWriter;
import org.galletro.abl.tools.lsp.internal.handlers.PropathDotXMLReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodeModelInitializer {
	private final static Logger log =LoggerFactory.getLogger(CodeModelInitializer.class);
	/**
	 * Created eagerly, so getInstance never returns null, but the fields stay null until
	 * initialize is called.
	 */
	private static CodeModelInitializer INSTANCE = new CodeModelInitializer();
	private final static String DLC = "/usr/dlc";
	private final static String WRK_ROOT = "/projects";
	private CodeModelManager cmManager;
	private Map<String, ABLProject> workspaceProject;

	private CodeModelInitializer() {
		super();
	}
	
	public static CodeModelInitializer getInstance()
	{
		return INSTANCE;
	}

	public void initialize()
	{
		// The manager is built before the map is filled, and the map is replaced, discarding
		// projects added earlier through addProjects.
		this.cmManager =CodeModelBuilder.buildCodeModel(DLC, WRK_ROOT);
		this.workspaceProject = new HashMap<>();
		populateProjects();
		log.info("Total Projects"+this.workspaceProject.size());
	}
	
	
	public CodeModelManager getCmManager() {
		return cmManager;
	}

	public Map<String, ABLProject> getWorkspaceProject() {
		return workspaceProject;
	}

	public void buildProjectCodeModel(String projectName)
	{
		// Before initialize the manager is null and the call does nothing. The project is built
		// from its directory under the workspace root, so sales maps to /projects/sales.
		if (cmManager !=null) {
			cmManager.getCodeModelBuildManager().buildCodeModel(new String[] { projectName }, new Path(DLC),
					new Path[] { new Path(WRK_ROOT+"/"+projectName) });
			log.info("Project successfully added "+projectName);
		}
	}
	public void removeFromCodeModel(URI uri,String projectName)
	{
		if (this.cmManager !=null) {
			ABLProject project =this.workspaceProject.get(projectName);
			CodeReaderUtil.removeCodeContainerFromLibrary(uri.getPath(),
					this.cmManager.getLibraries(project.getCodeModelContext()));
			log.info("Code Model Updated - File removed");
		}
	}
	public void updateCodeModel(URI uri,String fileContent,String  projectName)
	{
		File file =new File(uri.getPath());
		ABLProject project =this.workspaceProject.get(projectName);
		// The supplied content is parsed together with the file, and nothing changes when no code
		// container info results.
		ICompilationUnit cu = ProjectUtil.getCompilationUnit(file, fileContent);
		ICodeContainerInfo info =ProjectUtil.getCodeContainerInfo(cu, uri.getPath());
		if (info !=null) {
			ILibraryInfo[] libs =this.cmManager.getLibraries(project.getCodeModelContext());
			log.info("Totals libs : "+libs.length);
			CodeReaderUtil.updateCodeContainerToLibrary(info,
					this.cmManager.getLibraries(project.getCodeModelContext()), true);
			log.info("Code Model Updated");	
		}
	}
	
	// every directory holding a propath file is registered as a project
	private void populateProjects() {
		FileWalker walker = new FileWalker(WRK_ROOT);
		walker.setFileExtensions(new String[] {"propath"});
		walker.setMonitor(new NullProgressMonitor()); 
		walker.accept(new FileVisitor() {

			@Override
			public boolean visit(String path) {
				File	file =new File(path);
				// The parent directory's name becomes the project key, so
				// /projects/sales/x.propath registers sales, and a second propath file in the same
				// directory just replaces the entry.
				if (file.getParentFile().isDirectory())
				{
					String projectName = file.getParentFile().getName();
					workspaceProject.put(projectName,new ABLProject(projectName));
				}
				return false;
			}
		});
		
	}
	public void updateProjectPropath(URI uri, String projectName)
	{
		try {
			File file =new File(uri.getPath());
			// Steps run in order: read entries from the file, write them to the derived
			// dot-propath location, hand them to the project's handler, then build a change event
			// from the handler's added and removed paths and rebuild the propath.
			PropathDotXMLReader handler =new PropathDotXMLReader(file);
			PropathEntry[] propathEntries= handler.getEntries();
			File dotPropathLocation =ProjectUtil.getDOTPropathLocation(file);
			DOTPropathWriter writer =new DOTPropathWriter(new Path(dotPropathLocation.toString()));
			writer.savePropathDefinition(propathEntries, new NullProgressMonitor());
			ABLProjectPropathhandler projectPropathhandler =this.workspaceProject.get(projectName).getProjectPropathhandler();
			projectPropathhandler.setPropathEntries(propathEntries);
			IPropathChangedEvent4 event =new PropathChangeEvent2(projectName,ProjectUtil.getProjectLocation(uri),new Path(DLC),projectPropathhandler.getAddedPaths(),projectPropathhandler.getRemovedPaths());
			this.cmManager.getCodeModelBuildManager().buildPropath(event);
		} catch (CoreException e) {
			log.info(e.getMessage());
		}
	}
	
	public void  addProjects(String projectName) {
		// Registers a name without scanning or building, and an existing entry with the same name
		// is replaced.
		this.workspaceProject.put(projectName,new ABLProject(projectName));
	}
	
}
