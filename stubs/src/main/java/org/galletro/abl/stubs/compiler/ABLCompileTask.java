package org.galletro.abl.stubs.compiler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.DirectoryScanner;
import org.eclipse.core.runtime.NullProgressMonitor;

import antlr.RecognitionException;

import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

/**
 * Stand-in for the ABL compiler's Ant task, which comes with the ABL runtime and is not part of
 * this build. It parses each .p and .cls file below srcdir with the project's own parser, prints
 * each syntax error in the compiler's layout ("Error compiling file '...'", a "... in main" line
 * with the line number, the source line, a marker, then the message) and fails the build when it
 * finds one. It writes no r-code.
 *
 * <pre>
 * &lt;taskdef name="ablcompile" classname="org.galletro.abl.stubs.compiler.ABLCompileTask"/&gt;
 * &lt;ablcompile srcdir="src"/&gt;
 * </pre>
 */
public class ABLCompileTask extends Task {

	private File srcdir;

	public void setSrcdir(File srcdir) {
		this.srcdir = srcdir;
	}

	@Override
	public void execute() {
		if (srcdir == null || !srcdir.isDirectory()) {
			throw new BuildException("srcdir is not a directory: " + srcdir);
		}
		DirectoryScanner scanner = new DirectoryScanner();
		scanner.setBasedir(srcdir);
		scanner.setIncludes(new String[] { "**/*.p", "**/*.cls" });
		scanner.scan();
		int failed = 0;
		for (String name : scanner.getIncludedFiles()) {
			File file = new File(srcdir, name).getAbsoluteFile();
			ICompilationUnit cu = ASTManager.getASTManager().createAST(file, new PropathASTContext(null), new NullProgressMonitor(), 1);
			List<?> errors = cu == null ? List.of() : cu.getAllErrors();
			if (errors.isEmpty()) {
				continue;
			}
			failed++;
			List<String> lines = readLines(file);
			for (Object error : errors) {
				RecognitionException e = (RecognitionException) error;
				int line = Math.max(e.getLine(), 1);
				log("Error compiling file '" + file.getPath() + "' :", Project.MSG_ERR);
				log("Line " + line + " ... in main (" + file.getName() + ")", Project.MSG_ERR);
				log(line <= lines.size() ? lines.get(line - 1) : "", Project.MSG_ERR);
				log("^", Project.MSG_ERR);
				log(e.getMessage(), Project.MSG_ERR);
			}
		}
		if (failed > 0) {
			throw new BuildException(failed + " file(s) failed to compile");
		}
		log(scanner.getIncludedFilesCount() + " file(s) compiled");
	}

	private static List<String> readLines(File file) {
		try {
			return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return List.of();
		}
	}
}
