package com.daltelin.pdt.project.codeinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.galletro.abl.editor.contentassist.CodeModelInitializer;
import org.galletro.abl.tools.lsp.TestClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The code model of a project under /projects, built when the language server starts: lookup by
 * name and prefix, inheritance, procedures, updates and removal.
 */
class CodeModelTest {

	/**
	 * A random name keeps runs that share /projects, or folders a failed run left behind, from
	 * colliding.
	 */
	static final String NAME = "cm" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	static final Path ROOT = Path.of("/projects", NAME);
	static CodeModel model;
	static TestClient client;

	static void write(String file, String text) throws IOException {
		TestClient.write(ROOT.resolve(file).toFile(), text);
	}

	/**
	 * Polls up to 600 times, 100 ms apart, so about 60 s. Null means not ready yet, and a timeout
	 * returns null so assertNotNull fails.
	 */
	static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			T result = value.get();
			if (result != null)
				return result;
			Thread.sleep(100);
		}
		return null;
	}

	@BeforeAll
	static void buildProject() throws Exception {
		// The project's only source entry is src, so every source file below goes there.
		write(".propath", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<propath version=\"11.7\">\n"
				+ "  <propathentry kind=\"src\" path=\"@{ROOT}/src\"/>\n</propath>\n");
		// Base has a public property, a public method and a private one, so the inheritance test
		// can tell which members pass down.
		write("src/shop/Base.cls", "CLASS shop.Base:\n  DEFINE PUBLIC PROPERTY Name AS CHARACTER NO-UNDO GET. SET.\n"
				+ "  METHOD PUBLIC INTEGER Count(INPUT pcWhat AS CHARACTER):\n    RETURN 0.\n  END METHOD.\n"
				+ "  METHOD PRIVATE VOID Hidden():\n  END METHOD.\nEND CLASS.\n");
		// Base is unqualified here and is found through USING shop.*.
		write("src/shop/Order.cls", "USING shop.*.\nCLASS shop.Order INHERITS Base:\n"
				+ "  METHOD PUBLIC VOID Ship():\n  END METHOD.\nEND CLASS.\n");
		write("src/Plain.cls", "CLASS Plain INHERITS shop.Base SERIALIZABLE:\nEND CLASS.\n");
		// ttB is LIKE ttA, so its columns start with ttA's.
		write("src/tables.p", "DEFINE TEMP-TABLE ttA NO-UNDO FIELD cName AS CHARACTER.\n"
				+ "DEFINE TEMP-TABLE ttB NO-UNDO LIKE ttA FIELD dAmt AS DECIMAL.\n");
		write("src/orders.p", "DEFINE INPUT PARAMETER piId AS INTEGER NO-UNDO.\nRUN checkOrder.\n"
				+ "PROCEDURE checkOrder:\n  DEFINE VARIABLE lOk AS LOGICAL NO-UNDO.\nEND PROCEDURE.\n");
		// The files are written before the server starts, so the model is built from them at
		// start-up.
		client = TestClient.start();
		client.initialize();
		model = CodeModelInitializer.getInstance().getWorkspaceProject().get(NAME).getCodeModelContext().getCodeModel();
		assertNotNull(waitFor(() -> model.getType("shop.Order")), "the project's classes are read at start");
		// the folder is read in name order, tables.p last
		assertNotNull(waitFor(() -> model.findProcedures("tables").isEmpty() ? null : model), "and its procedures");
	}

	@AfterAll
	static void removeProject() throws Exception {
		// Shutdown is bounded at 30 s and finishes before the folder is deleted.
		client.server.shutdown().get(30, TimeUnit.SECONDS);
		TestClient.delete(ROOT.toFile());
	}

	static List<String> names(IMethodInfo[] methods) {
		List<String> names = new ArrayList<>();
		for (IMethodInfo method : methods)
			names.add(method.getName());
		return names;
	}

	@Test
	void typesByNameAndPackageByPrefix() {
		ITypeInfo base = model.getType("shop.Base");
		assertEquals("shop.Base", base.getFullName());
		assertEquals("Base", base.getName());
		assertNotNull(model.getType("SHOP.ORDER"), "names are looked up ignoring case");
		assertNull(model.getType("shop.Missing"));
		List<String> packages = new ArrayList<>();
		for (IPackageInfo pack : model.findPackages("sh"))
			packages.add(pack.getName());
		assertEquals(List.of("shop"), packages);
		assertTrue(model.findPackages("x").isEmpty());
	}

	@Test
	void subclassInheritsNonPrivateMembers() {
		ITypeInfo order = model.getType("shop.Order");
		assertEquals("shop.Base", order.getSuperClass().getFullName());
		assertTrue(order.isInheritedFrom("shop.Base"));
		assertFalse(model.getType("shop.Base").isInheritedFrom("shop.Order"));
		// getMethods(true) adds inherited members, while getMethods(false) returns only the
		// class's own.
		List<String> methods = names(order.getMethods(true));
		assertTrue(methods.contains("Ship") && methods.contains("Count"), methods.toString());
		assertFalse(methods.contains("Hidden"), "private methods are not inherited");
		assertEquals(List.of("Ship"), names(order.getMethods(false)));
		// Order defines no property of its own, so the first one is Base's.
		assertEquals("Name", order.getProperties(true)[0].getName());
		// read by the header scanner (unpackaged, named as its file): SERIALIZABLE is no type name
		assertEquals("shop.Base", model.getType("Plain").getSuperClass().getFullName());
	}

	@Test
	void procedureWithInternalProcedure() {
		// The name is matched by prefix: "ord" finds orders.p only.
		List<IProcedureInfo> found = model.findProcedures("ord");
		assertEquals(1, found.size());
		IProcedureInfo procedure = found.get(0);
		assertEquals("orders.p", procedure.getFullName());
		assertEquals("piId", procedure.getParameters()[0].getName());
		assertEquals("checkOrder", procedure.getInternalProcedures()[0].getName());
	}

	@Test
	void tempTableLikeAnotherHasItsFieldsFirst() {
		List<String> fields = new ArrayList<>();
		// Temp-tables come in definition order, so index 1 is ttB.
		for (IColumnInfo column : model.findProcedures("tables").get(0).getTempTables()[1].getColumns())
			fields.add(column.getName());
		assertEquals(List.of("cName", "dAmt"), fields);
	}

	@Test
	void updateAndRemoveChangeWhatTheModelFinds() throws Exception {
		CodeModelInitializer initializer = CodeModelInitializer.getInstance();
		Path file = ROOT.resolve("src/shop/Extra.cls");
		write("src/shop/Extra.cls", "CLASS shop.Extra:\nEND CLASS.\n");
		// Writing the file alone leaves the model unchanged. The update below takes its text from
		// the argument, not from disk.
		assertNull(model.getType("shop.Extra"));
		initializer.updateCodeModel(file.toUri(), "CLASS shop.Extra:\n  METHOD PUBLIC VOID Go():\n  END METHOD.\nEND CLASS.\n", NAME);
		assertEquals(List.of("Go"), names(model.getType("shop.Extra").getMethods()));
		initializer.removeFromCodeModel(file.toUri(), NAME);
		assertNull(model.getType("shop.Extra"));
	}
}
