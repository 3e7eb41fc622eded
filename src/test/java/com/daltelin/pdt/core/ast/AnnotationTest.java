package com.daltelin.pdt.core.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

class AnnotationTest
{
	@Test
	void annotationsAttachToTheNextStatementWithTheirAttributes()
	{
		String src = String.join("\n",
			"CLASS acme.Test:",
			"  @Test(expected = \"acme.Error\", timeout=5).",
			"  @Ignore.",
			"  METHOD PUBLIC VOID failing ():",
			"  END METHOD.",
			"  METHOD PUBLIC VOID plain ():",
			"  END METHOD.",
			"END CLASS.");
		ICompilationUnit cu = ASTManager.getASTManager().createAST(new Document(src),
			new PropathASTContext(null), new NullProgressMonitor(), 1);

		// Both annotations attach to the method that follows them, in source order. A method with
		// none before it gets an empty list.
		List<Annotation> annotations = cu.getMethods().get(0).getAnnotations();
		assertEquals(2, annotations.size());
		Annotation test = annotations.get(0);
		assertEquals("Test", test.getName());
		// Quoted values lose their quotes, and spaces around = make no difference.
		assertEquals(Map.of("expected", "acme.Error", "timeout", "5"), test.getAttributes());
		assertEquals(242, test.getScopeType());
		assertEquals("Ignore", annotations.get(1).getName());
		assertTrue(annotations.get(1).getAttributes().isEmpty());
		assertTrue(cu.getMethods().get(1).getAnnotations().isEmpty());
	}
}
