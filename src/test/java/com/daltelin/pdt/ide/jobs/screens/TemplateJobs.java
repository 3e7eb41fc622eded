package com.daltelin.pdt.ide.jobs.screens;

import static com.daltelin.pdt.ide.jobs.screens.Ui.button;
import static com.daltelin.pdt.ide.jobs.screens.Ui.click;
import static com.daltelin.pdt.ide.jobs.screens.Ui.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.core.template.action.TemplateCompileHandler;
import com.daltelin.pdt.core.template.presentation.ConvertToJETProjectWizard;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

/**
 * Convert to JET project, then the template compile of a template of that project.
 */
public class TemplateJobs {

	public void convertToJetProjectThenCompileATemplate() throws Exception {
		Path home = Ui.runtimeHome();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("jetProject");
		IProject closed = ResourcesPlugin.getWorkspace().getRoot().getProject("closedProject");
		try {
			project.create(null);
			project.open(null);
			closed.create(null);
			IProjectDescription description = project.getDescription();
			description.setNatureIds(new String[] { "com.daltelin.pdt.text.progressNature" });
			project.setDescription(description, null);
			ui(() -> {
				ConvertToJETProjectWizard wizard = new ConvertToJETProjectWizard();
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
				WizardDialog dialog = Ui.open(wizard);
				// a closed project is not offered
				assertFalse(Arrays.stream(Ui.all(Ui.page(dialog), Table.class, t -> true).get(0).getItems())
						.anyMatch(row -> row.getText().equals(closed.getName())));
				assertTrue(button(dialog.getShell(), "Finish").isEnabled());
				// no project chosen: nothing to convert
				click(button(dialog.getShell(), "Deselect All"));
				assertFalse(button(dialog.getShell(), "Finish").isEnabled());
				click(button(dialog.getShell(), "Select All"));
				click(button(dialog.getShell(), "Finish"));
				return null;
			});
			assertTrue(project.hasNature("org.eclipse.emf.codegen.jet.IJETNature"));
			assertTrue(project.hasNature("org.eclipse.jdt.core.javanature"));
			assertTrue(project.getFile(".jetproperties").exists() && project.getFile(".classpath").exists());

			// the conversion made the templates folder
			IFile template = project.getFile("templates/Hello.javajet");
			template.create(new ByteArrayInputStream("<%@ jet package=\"hello\" class=\"HelloTemplate\" %>Hello <%=argument%>\n"
					.getBytes(StandardCharsets.UTF_8)), true, null);
			TemplateCompileHandler handler = new TemplateCompileHandler();
			handler.setEnabled(new EvaluationContext(null, new Object()) {
				{
					addVariable("selection", new StructuredSelection(template));
				}
			});
			handler.execute(null);
			// into the source container of the project's JET settings: the JET nature, added
			// before the Java one, names the project itself
			IFile compiled = project.getFile("hello/HelloTemplate.java");
			for (int i = 0; i < 100 && !compiled.exists(); i++)
				Thread.sleep(100);
			// the compile job holds the workspace until it has written the file
			ResourcesPlugin.getWorkspace().run(monitor -> { }, ResourcesPlugin.getWorkspace().getRoot(), 0, null);
			assertTrue(compiled.exists());
			String java = new String(compiled.getContents().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(true, java.contains("class HelloTemplate") && java.contains("\"Hello \""), java);
		} finally {
			project.delete(true, null);
			closed.delete(true, null);
			Ui.delete(home);
		}
	}
}
