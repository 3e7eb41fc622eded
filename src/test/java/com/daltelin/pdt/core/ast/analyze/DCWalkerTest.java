package com.daltelin.pdt.core.ast.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

import antlr.collections.AST;

/**
 * The data contexts the walker finds at an offset of a parsed procedure.
 */
class DCWalkerTest
{
	private static final String SRC = String.join("\n",
		"DEFINE TEMP-TABLE ttOrder NO-UNDO FIELD ordNum AS INTEGER.",
		"DEFINE TEMP-TABLE ttCust NO-UNDO FIELD custNum AS INTEGER.",
		"DEFINE QUERY qOrd FOR ttOrder.",
		"/*BEFORE*/",
		"FOR EACH ttOrder WHERE ttOrder.ordNum > 0 BY ttOrder.ordNum:",
		"  DO:",
		"    FIND FIRST ttCust NO-ERROR.",
		"    /*IN-DO*/",
		"  END.",
		"  /*IN-FOR*/",
		"END.",
		"/*AFTER*/",
		"FIND FIRST ttLater NO-ERROR.");

	private static final ICompilationUnit CU = ASTManager.getASTManager().createAST(new Document(SRC),
		new PropathASTContext(null), new NullProgressMonitor(), 1);

	/** The contexts at the marker, as type:value, after the main procedure scope. */
	private static List<String> contextsAt(String marker)
	{
		DCWalker walker = new DCWalker();
		walker.setOffset(SRC.indexOf(marker));
		try
		{
			walker.openedge__unit((AST) CU);
		}
		catch (ReachedBoundsException e)
		{
			// the walk ends at the first statement past the offset
		}
		catch (antlr.RecognitionException e)
		{
			throw new AssertionError(e);
		}
		List<String> result = new ArrayList<String>();
		for (DataContext dc : walker.getDataContexts())
		{
			if (dc.getType() != 290)
				result.add(dc.getType() + ":" + dc.getData());
		}
		return result;
	}

	@Test
	void recordScopesOfTheBlocksAroundTheOffset()
	{
		assertEquals(List.of("100:qOrd"), contextsAt("/*BEFORE*/"));
		// FOR EACH's table lives in its block; FIND's outlives the nested DO
		assertEquals(List.of("100:qOrd", "50:ttOrder", "50:ttCust"), contextsAt("/*IN-DO*/"));
		assertEquals(List.of("100:qOrd", "50:ttOrder", "50:ttCust"), contextsAt("/*IN-FOR*/"));
		// statements past the offset add nothing
		assertEquals(List.of("100:qOrd", "50:ttCust"), contextsAt("/*AFTER*/"));
	}
}
