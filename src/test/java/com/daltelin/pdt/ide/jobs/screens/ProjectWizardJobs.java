package com.daltelin.pdt.ide.jobs.screens;

import static com.daltelin.pdt.ide.jobs.screens.Ui.button;
import static com.daltelin.pdt.ide.jobs.screens.Ui.click;
import static com.daltelin.pdt.ide.jobs.screens.Ui.text;
import static com.daltelin.pdt.ide.jobs.screens.Ui.type;
import static com.daltelin.pdt.ide.jobs.screens.Ui.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.OENature;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.DatabaseConnectionReference;
import com.daltelin.pdt.project.facet.openedge.OENewProjectFacetBasedWizard;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OEModuleUtil;
import com.daltelin.pdt.project.module.OpenEdgeModule;
import com.daltelin.pdt.project.module.OpenEdgeModuleFactory;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.properties.OpenEdgeModulePropertyPage;
import com.daltelin.pdt.project.wizards.OENewProjectWizard;
import com.daltelin.pdt.project.wizards.ProjectPropathWizardPage;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * The new-project wizards, the module property page and the PROPATH editors; with the
 * classic wizard also the project database connection page.
 */
public class ProjectWizardJobs {

	public void newProjectWizardCreatesTheProjectItsPagesDescribe() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("wizardProject");
		// This sets DLC for the wizard's runtime checks. The finally block clears it and deletes
		// the home.
		Path home = Ui.runtimeHome();
		DatabaseConnectionManager connections = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		List<DatabaseConnectionProfile> before = Arrays.asList(connections.getDatabaseConnectionProfiles());
		DatabaseConnectionProfile sports = new DatabaseConnectionProfile();
		sports.setIdentifier("sports-1");
		sports.setName("sports");
		sports.setPhysicalName("sports");
		// The workspace's connections become this one profile, so the first table row is it. The
		// earlier list is written back in finally.
		connections.writeDatabaseConnectionFile(List.of(sports));
		try {
			ui(() -> {
				OENewProjectWizard wizard = new OENewProjectWizard();
				wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
				WizardDialog dialog = Ui.open(wizard);
				Shell shell = dialog.getShell();
				// a name typed and taken back: the page says the name is missing, Finish is off
				type(text(shell, "Project name:"), "x");
				type(text(shell, "Project name:"), "");
				assertEquals("Project name must be specified", ((WizardPage) dialog.getCurrentPage()).getMessage());
				assertFalse(button(shell, "Finish").isEnabled());

				type(text(shell, "Project name:"), project.getName());
				click(button(shell, "Create separate folders for source and r-code"));
				type(text(shell, "Source folder:"), "abl");
				type(text(shell, "R-code folder:"), "bin");
				// Next is pressed at most three times, stopping at the PROPATH page wherever it
				// falls.
				for (int i = 0; i < 3 && !(dialog.getCurrentPage() instanceof ProjectPropathWizardPage); i++)
					click(button(shell, "Next >"));
				// the PROPATH editor: the standard paths removed, then added again through its dialog
				Tree propath = Ui.all(Ui.page(dialog), Tree.class, t -> true).get(0);
				// The page starts with two entries. The second is removed and then brought back
				// through the standard-paths dialog.
				assertEquals(2, propath.getItemCount());
				Ui.select(propath.getItem(1));
				click(button(Ui.page(dialog), "Remove"));
				assertEquals(1, propath.getItemCount());
				// The answer is queued before the click that opens the dialog, because that click
				// does not return until the dialog closes.
				Ui.answer(list -> {
					click(button(list, "Select All"));
					click(button(list, "OK"));
				});
				click(button(Ui.page(dialog), "Add Standard Paths..."));
				assertEquals(2, propath.getItemCount());
				// the project's database connections: a tick on the workspace's one reaches it, then all chosen
				click(button(shell, "Next >"));
				TableItem row = Ui.all(Ui.page(dialog), Table.class, t -> true).get(0).getItem(0);
				// Ticking fires a Selection event with detail CHECK, which is what the page reads
				// to mark the reference.
				Ui.check(row);
				assertTrue(((DatabaseConnectionReference) row.getData()).isChecked());
				click(button(Ui.page(dialog), "Select All"));
				click(button(shell, "Finish"));
				return null;
			});
			assertTrue(project.isOpen());
			assertTrue(project.hasNature(OENature.PROGRESS_NATURE_ID));
			assertTrue(project.getFolder("abl").exists() && project.getFolder("bin").exists());
			String propath = new String(project.getFile(".propath").getContents().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(propath.contains("@{ROOT}/abl") && propath.contains("@{ROOT}/bin") && propath.contains("STANDARD_PATHS"), propath);
			// Only "sports-1" is expected, since it is the only profile in the connection file.
			assertEquals("sports-1", project.getPersistentProperty(OEProject.GUID_DATABASES));
		} finally {
			connections.writeDatabaseConnectionFile(before);
			project.delete(true, null);
			Ui.delete(home);
		}
	}

	public void facetBasedWizardCreatesTheProjectItsPagesDescribe() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("facetProject");
		Path home = Ui.runtimeHome();
		try {
			ui(() -> {
				WizardDialog dialog = Ui.open(new OENewProjectFacetBasedWizard());
				Shell shell = dialog.getShell();
				type(text(shell, "Project name:"), "x");
				type(text(shell, "Project name:"), "");
				// An emptied name must turn off both Next and Finish.
				assertFalse(button(shell, "Next >").isEnabled() || button(shell, "Finish").isEnabled());
				type(text(shell, "Project name:"), project.getName());
				click(button(shell, "Next >"));
				click(button(Ui.page(dialog), "Create separate folders for source and r-code"));
				for (String folder : new String[] { "Source folder:", "R-code folder:" }) {
					// Each box is clicked only when unticked, since a click toggles a check box.
					if (!button(Ui.page(dialog), folder).getSelection())
						click(button(Ui.page(dialog), folder));
				}
				click(button(shell, "Finish"));
				return null;
			});
			assertTrue(project.hasNature(OENature.PROGRESS_NATURE_ID));
			String propath = new String(project.getFile(".propath").getContents().readAllBytes(), StandardCharsets.UTF_8);
			// With no folder names typed, the folders are "src" and "rcode". The PROPATH text is
			// the failure message.
			assertTrue(project.getFolder("src").exists() && project.getFolder("rcode").exists(), propath);
			assertTrue(propath.contains("@{ROOT}/src") && propath.contains("@{ROOT}/rcode"), propath);
			// the facets chosen were installed
			assertTrue(project.hasNature("org.eclipse.wst.common.project.facet.core.nature"));
			// the terminal mode is the one the platform forces
			assertEquals(PlatformUtil.isLinuxPlatform(), OEProperties.isTrue(project, "pvm_usetty"));
		} finally {
			project.delete(true, null);
			Ui.delete(home);
		}
	}

	/** The tree item (at any depth) whose text contains this. */
	private static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			if (item.getText().contains(text))
				return item;
			TreeItem found = item(item.getItems(), text);
			if (found != null)
				return found;
		}
		return null;
	}

	public void modulePropertyPageChangesTheModulePaths() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("modulePage");
		try {
			project.create(null);
			project.open(null);
			project.getFolder("appsrv").create(true, true, null);
			project.getFolder("common").create(true, true, null);
			// Module "m1" is named "orders" with the one path "appsrv/". The page must rename it
			// and add "common/".
			OpenEdgeModuleFactory.writeModule(project, "m1", "orders", OEModuleUtil.APPSERVER_MODULE,
					new ModulePath[] { new ModulePath("appsrv/", true) }, null);
			ui(() -> {
				OpenEdgeModulePropertyPage page = new OpenEdgeModulePropertyPage();
				page.setElement(project);
				PreferenceManager manager = new PreferenceManager();
				manager.addToRoot(new PreferenceNode("modules", page));
				PreferenceDialog dialog = new PreferenceDialog(null, manager);
				dialog.setBlockOnOpen(false);
				dialog.open();
				// The page's control exists only after the dialog has opened.
				Tree modules = Ui.all((Composite) page.getControl(), Tree.class, t -> true).get(0);
				Ui.select(item(modules.getItems(), "orders"));
				// Queued before the "Modify..." click that opens the module dialog and waits for
				// it.
				Ui.answer(wizard -> {
					// a module without a name cannot be kept
					type(text(wizard, "Module name:"), "");
					assertFalse(button(wizard, "OK").isEnabled());
					type(text(wizard, "Module name:"), "sales");
					Ui.check(item(Ui.all(wizard, Tree.class, t -> true).get(0).getItems(), "common"));
					click(button(wizard, "OK"));
				});
				click(button((Composite) page.getControl(), "Modify..."));
				click(button(dialog.getShell(), "Apply and Close"));
				return null;
			});
			OpenEdgeModule module = null;
			// The module may be written after the dialog closes, so it is read again every 100 ms
			// for at most 10 s. If the rename never lands, the assertion below reports the last
			// read.
			for (int i = 0; i < 100 && (module == null || !module.getName().equals("sales")); i++) {
				Thread.sleep(100);
				module = (OpenEdgeModule) new OpenEdgeModuleFactory().getModules(project)[0].loadAdapter(OpenEdgeModule.class, null);
			}
			assertEquals("m1 sales [appsrv/, common/]", module.getId() + " " + module.getName() + " " + Arrays.toString(module.getModulePaths()));
		} finally {
			project.delete(true, null);
		}
	}
}
