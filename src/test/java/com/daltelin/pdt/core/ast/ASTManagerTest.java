package com.daltelin.pdt.core.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import antlr.RecognitionException;

import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Parses ABL source with ASTManager and checks the resulting model: class members, procedure files
 * with includes, AppBuilder blocks and recovery after syntax errors.
 */
class ASTManagerTest
{
	@TempDir
	Path dir;

	CompilationUnit parse(String name, String text) throws Exception
	{
		// The text is written to a file in the temporary directory and that file is parsed.
		// procedureFile relies on this to place defs.i beside calc.p.
		File file = dir.resolve(name).toFile();
		Files.writeString(file.toPath(), text);
		return (CompilationUnit)ASTManager.getASTManager().createAST(file, new PropathASTContext(null),
				new NullProgressMonitor(), 1);
	}

	@Test
	void classFile() throws Exception
	{
		CompilationUnit cu = parse("Customer.cls", String.join("\n",
				"USING Progress.Lang.*.",
				"CLASS acme.Customer INHERITS acme.Base IMPLEMENTS acme.IFoo, acme.IBar FINAL:",
				"  DEFINE PUBLIC PROPERTY Name AS CHARACTER NO-UNDO GET. PRIVATE SET.",
				"  DEFINE PRIVATE VARIABLE cnt AS INTEGER EXTENT 3 NO-UNDO.",
				"  DEFINE TEMP-TABLE ttOrder NO-UNDO",
				"    FIELD OrderNum AS INTEGER",
				"    FIELD OrderDate AS DATE",
				"    INDEX idxNum IS PRIMARY UNIQUE OrderNum DESCENDING.",
				"  DEFINE BUFFER bOrder FOR ttOrder.",
				"  DEFINE DATASET dsOrder FOR ttOrder.",
				"  DEFINE QUERY qOrder FOR ttOrder.",
				"  CONSTRUCTOR PUBLIC Customer():",
				"    SUPER().",
				"  END CONSTRUCTOR.",
				"  METHOD PUBLIC INTEGER Add(INPUT a AS INTEGER, OUTPUT b AS CHARACTER):",
				"    FOR EACH ttOrder WHERE ttOrder.OrderNum > a BY ttOrder.OrderDate:",
				"      cnt[1] = cnt[1] + 1.",
				"    END.",
				"    RETURN cnt[1].",
				"  END METHOD.",
				"END CLASS."));
		assertTrue(cu.getAllErrors().isEmpty(), cu.getAllErrors().toString());
		TypeDeclaration type = cu.getTypeDeclaration();
		assertEquals("acme.Customer", type.getName());
		assertEquals("acme.Base", type.getInherits().getName());
		// Implements keeps source order: acme.IFoo at 0, acme.IBar at 1.
		assertEquals(2, type.getImplements().length);
		assertEquals("acme.IBar", type.getImplements()[1].getName());
		assertTrue(type.isFinal());
		// The wildcard of a USING stays part of its name.
		assertEquals("Progress.Lang.*", cu.getUsingDeclarations().get(0).getName());

		MethodDeclaration add = cu.getMethods().get(0);
		assertEquals("Add", add.getName());
		assertEquals("INTEGER", add.getReturnType());
		List<IParameter> params = add.getParameters();
		assertEquals(2, params.size());
		// 238 is the raw mode reported for OUTPUT parameter b. The test pins the value, not its
		// meaning.
		assertEquals(238, params.get(1).getMode());
		assertEquals("CHARACTER", params.get(1).getDataType().getName());
		assertEquals(1, cu.getConstructors().size());

		assertEquals("Name", cu.getProperties().get(0).getName());
		VariableDeclarationStatement cnt = cu.getVariables().get(0);
		assertEquals("cnt", cnt.getName());
		assertEquals(3, cnt.getExtent());
		TemptableDeclaration tt = cu.getTempTables().get(0);
		assertEquals("ttOrder", tt.getTableName());
		assertEquals(2, tt.getColumns().size());
		IndexDeclaration index = (IndexDeclaration)tt.getIndexes().get(0);
		assertTrue(index.isPrimary() && index.isUnique());
		// OrderNum DESCENDING counts as a single index column.
		assertEquals(1, index.getColumnList().size());
		assertEquals("ttOrder", cu.getBuffers().get(0).getTableName().getName());
		assertEquals("dsOrder", cu.getDatasets().get(0).getName());
		assertEquals("qOrder", cu.getQueries().get(0).getName());
	}

	@Test
	void procedureFile() throws Exception
	{
		// The include takes the &name argument, so the variable it defines is named fromInclude
		// and comes before total.
		Files.writeString(dir.resolve("defs.i"), "DEFINE VARIABLE {&name} AS INTEGER NO-UNDO.");
		CompilationUnit cu = parse("calc.p", String.join("\n",
				"{defs.i &name=fromInclude}",
				"DEFINE INPUT PARAMETER pName AS CHARACTER NO-UNDO.",
				"DEFINE OUTPUT PARAMETER pCount AS INTEGER NO-UNDO.",
				"DEF VAR total AS DECIMAL INITIAL 0 NO-UNDO.",
				"FUNCTION square RETURNS INTEGER (INPUT n AS INTEGER):",
				"  RETURN n * n.",
				"END FUNCTION.",
				"PROCEDURE calc:",
				"  DEFINE INPUT PARAMETER pVal AS INTEGER NO-UNDO.",
				"  blk: DO WHILE pVal > 0:",
				"    IF pVal = 3 THEN LEAVE blk. ELSE pVal = pVal - 1.",
				"  END.",
				"  DO:",
				"    REPEAT:",
				"      LEAVE.",
				"    END.",
				"  END.",
				"END PROCEDURE.",
				"RUN calc (5)."));
		assertTrue(cu.getAllErrors().isEmpty(), cu.getAllErrors().toString());
		assertEquals(1, cu.getProcedures().size());
		ProcedureDeclaration calc = cu.getProcedures().get(0);
		assertEquals("calc", calc.getName());
		assertEquals(1, calc.getParameters().size());
		FunctionDeclaration square = cu.getFunctions().get(0);
		assertEquals("square", square.getName());
		assertEquals("INTEGER", square.getReturnType());
		assertEquals(1, square.getParameters().size());
		assertFalse(square.isPrototype());
		// Only the two top-level parameters count here; pVal belongs to calc's own parameters.
		assertEquals(2, cu.getParameters().size());
		assertEquals("pName", cu.getParameters().get(0).getName());
		// the include is expanded in place and attached as a reference
		assertEquals("fromInclude", cu.getVariables().get(0).getName());
		assertEquals("total", cu.getVariables().get(1).getName());
		// The initial value is kept as the source text "0".
		assertEquals("0", cu.getVariables().get(1).getInitial());
		assertEquals("defs.i", cu.getIncludes().get(0).getName());
	}

	@Test
	void appBuilderCodeBlocksAreTheEditableParts() throws Exception
	{
		String text = String.join("\n",
				"&ANALYZE-SUSPEND _VERSION-NUMBER UIB_v9r12",
				"&ANALYZE-RESUME",
				"&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _DEFINITIONS C-Win",
				"DEFINE VARIABLE x AS INTEGER NO-UNDO.",
				"/* _UIB-CODE-BLOCK-END */",
				"&ANALYZE-RESUME",
				"");
		CompilationUnit cu = (CompilationUnit)ASTManager.getASTManager().createAST(new org.eclipse.jface.text.Document(text),
				new PropathASTContext(null), new NullProgressMonitor(), 1);
		// Two analyze blocks: the version-number block and the definitions code block.
		assertEquals(2, cu.getAllAnalyzeBlock().length);
		// Only text inside the _CUSTOM _DEFINITIONS block is editable. The version line and the
		// end marker are not.
		assertTrue(cu.isInsideABEditableBlock(text.indexOf("DEFINE")));
		assertFalse(cu.isInsideABEditableBlock(text.indexOf("UIB_v9r12")));
		assertFalse(cu.isInsideABEditableBlock(text.indexOf("/* _UIB-CODE-BLOCK-END")));
		assertEquals("x", cu.getVariables().get(0).getName());
	}

	@Test
	void brokenStatementIsReportedAndTheRestStillParses() throws Exception
	{
		CompilationUnit cu = parse("Broken.cls", String.join("\n",
				"CLASS Broken:",
				"  DEFINE VARIABLE a AS CHARACTER NO-UNDO.",
				"  DEFINE VARIABLE b AS.",
				"  METHOD PUBLIC VOID (INPUT x AS INTEGER):",
				"  END METHOD.",
				"  DEFINE VARIABLE c AS INTEGER NO-UNDO.",
				"  METHOD PUBLIC VOID m():",
				"    MESSAGE c."));
		List<?> errors = cu.getAllErrors();
		// the last method and the class both lack their END
		assertEquals(4, errors.size(), errors.toString());
		assertEquals(3, ((RecognitionException)errors.get(0)).getLine());
		assertEquals(4, ((RecognitionException)errors.get(1)).getLine());
		// the broken method keeps its END, so the rest stays in the class
		assertEquals(2, cu.getVariables().size());
		// b is dropped, so c, after the broken method, is the second variable and its parent is
		// the class.
		assertEquals("c", cu.getVariables().get(1).getName());
		assertEquals(cu.getTypeDeclaration(), cu.getVariables().get(1).getParent());
		// the method without END is still read
		assertEquals("m", cu.getMethods().get(0).getName());
	}
}
