package com.daltelin.pdt.ide.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.otm.OBProjectInfo;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.codeinfo.CodeModelManager;
import com.daltelin.pdt.project.objectbrowser.ObjectBrowserManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Supplier;

import org.eclipse.core.resources.IProject;

/**
 * The IDE's code model of a project (built by the code model manager from the projects of
 * the workspace) and the object browser's view of it.
 */
public class CodeModelJobs {

	/**
	 * Polls every 50 ms, at most 200 times, so it gives up after about 10 seconds. A null answer
	 * from the condition counts as not yet.
	 */
	private static boolean await(Supplier<Boolean> condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (Boolean.TRUE.equals(condition.get()))
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	public void projectTypesAndProceduresReachTheCodeModelAndTheObjectBrowser() throws Exception {
		// the object browser is open (it follows the projects created from now on)
		ObjectBrowserManager browser = ObjectBrowserManager.getInstance();
		OEProject oeproject = ProjectJobs.create("model", "<propath version=\"11.7\">"
				+ "<propathentry kind=\"src\" path=\"@{ROOT}/src\"/></propath>");
		IProject project = oeproject.getProject();
		try {
			project.getFolder("src/acme").create(true, true, null);
			project.getFile("src/acme/Customer.cls").create(new ByteArrayInputStream(
					"CLASS acme.Customer:\n  METHOD PUBLIC CHARACTER GetName():\n    RETURN \"x\".\n  END METHOD.\nEND CLASS.\n"
							.getBytes(StandardCharsets.UTF_8)), true, null);
			project.getFile("src/hello.p").create(new ByteArrayInputStream(
					"PROCEDURE greet:\nEND PROCEDURE.\n".getBytes(StandardCharsets.UTF_8)), true, null);
			// what the plug-in's managers run at start when a workbench runs
			((CodeModelManager) OEProjectPlugin.getDefault().getCodeModelManager()).initialize(System.getProperty("DLC"));

			// The code model is filled in the background after initialize, so the type is waited
			// for and only then read.
			assertTrue(await(() -> oeproject.getCodeModel().getType("acme.Customer") != null));
			ITypeInfo customer = oeproject.getCodeModel().getType("acme.Customer");
			// Only the first method is compared; Customer.cls declares GetName alone.
			assertEquals("GetName", Arrays.stream(customer.getMethods()).map(m -> m.getName()).findFirst().orElse(null));
			assertTrue(await(() -> !oeproject.getCodeModel().findProcedures("hello").isEmpty()));

			OBProjectInfo browsed = browser.getOBProject(project);
			assertNotNull(browsed);
			String src = project.getFolder("src").getLocation().toString();
			// The message is built after the wait has returned, so on failure it shows the
			// resource list as the wait left it.
			assertTrue(await(() -> browsed.getResourceList().stream().anyMatch(r -> r.isPath() && src.equals(r.getFullPathName()))),
					browsed.getResourceList().toString());
		} finally {
			// Content and force are both set, so the files go too and a later run can create
			// "model" again.
			project.delete(true, true, null);
		}
	}
}
