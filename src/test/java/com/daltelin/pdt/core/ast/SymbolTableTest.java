package com.daltelin.pdt.core.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.IASTToken;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

/**
 * The symbol table of a parsed class: what is visible at an offset, and the node found at an
 * offset (the hover and content-assist lookups).
 */
class SymbolTableTest
{
	private static final String SRC = String.join("\n",
		"CLASS acme.Shop:",
		"  DEFINE TEMP-TABLE ttItem NO-UNDO FIELD itemNum AS INTEGER.",
		"  DEFINE PRIVATE VARIABLE cTitle AS CHARACTER NO-UNDO.",
		"  METHOD PUBLIC INTEGER countItems (INPUT pFilter AS CHARACTER, BUFFER bItem FOR ttItem):",
		"    DEFINE VARIABLE iCount AS INTEGER NO-UNDO.",
		"    RETURN iCount. /*IN-COUNT*/",
		"  END METHOD.",
		"  METHOD PUBLIC VOID reset ():",
		"    DEFINE VARIABLE lDone AS LOGICAL NO-UNDO.",
		"  END METHOD.",
		"END CLASS.");

	private static ICompilationUnit parse(String src)
	{
		return ASTManager.getASTManager().createAST(new Document(src), new PropathASTContext(null),
			new NullProgressMonitor(), 1);
	}

	private static List<String> names(List<Symbol> symbols)
	{
		List<String> names = new ArrayList<String>();
		for (Symbol s : symbols)
			names.add(s.getName());
		return names;
	}

	private static Symbol find(List<Symbol> symbols, String name)
	{
		for (Symbol s : symbols)
			if (s.getName().equals(name))
				return s;
		return null;
	}

	@Test
	void symbolsVisibleInsideAMethod()
	{
		ICompilationUnit cu = parse(SRC);
		SymbolTable st = cu.getSymbolTable();
		int offset = SRC.indexOf("/*IN-COUNT*/");

		List<Symbol> visible = st.getVisibleSymbolsAt(offset);
		List<String> names = names(visible);
		// the method's own symbols first, then the class's; none of the other method
		assertEquals(List.of("pFilter", "bItem", "iCount"), names.subList(0, 3));
		assertTrue(names.containsAll(List.of("ttItem", "cTitle", "countItems", "reset")));
		assertFalse(names.contains("lDone"));

		assertEquals(73, find(visible, "pFilter").getKind());
		assertEquals("CHARACTER", find(visible, "pFilter").getType());
		assertEquals("Buffer", find(visible, "bItem").getType());
		assertEquals(1, find(visible, "iCount").getKind());
		assertEquals(5, find(visible, "countItems").getKind());
		assertEquals(19, find(visible, "ttItem").getKind());

		SymbolTable methodTable = st.findSymbolTable(st, offset, 0);
		assertEquals("countItems", ((MethodDeclaration) methodTable.getContainingNode()).getName());
		assertSame(st, methodTable.getParent());
		assertEquals("acme.Shop", methodTable.getContainingType());
		assertTrue(find(visible, "cTitle").getContainingBlock() instanceof TypeDeclaration);
	}

	@Test
	void outsideTheMethodsOnlyTheClassMembersAreVisible()
	{
		ICompilationUnit cu = parse(SRC);
		SymbolTable st = cu.getSymbolTable();
		List<String> names = names(st.getVisibleSymbolsAt(SRC.indexOf("cTitle")));

		assertTrue(names.containsAll(List.of("ttItem", "cTitle", "countItems", "reset")));
		assertFalse(names.contains("iCount"));
		assertFalse(names.contains("pFilter"));
		assertSame(st, st.findSymbolTable(st, SRC.indexOf("cTitle"), 0));
		assertNull(st.findSymbol("nothing"));
		assertEquals("lDone", st.findSymbol("LDONE").getName());
	}

	@Test
	void aDatasetsTablesAreTheDeclarationsOfTheirNames()
	{
		ICompilationUnit cu = parse(String.join("\n",
			"DEFINE TEMP-TABLE ttOrder NO-UNDO FIELD ordNum AS INTEGER.",
			"DEFINE BUFFER bOrder FOR ttOrder.",
			"DEFINE DATASET dsOrder FOR ttOrder, bOrder.",
			"DEFINE DATASET dsOther FOR ttMissing."));

		List<?> tables = cu.getDatasets().get(0).getTables();
		assertSame(cu.getTempTables().get(0), tables.get(0));
		assertSame(cu.getBuffers().get(0), tables.get(1));
		// a name without a declaration stays its TableName
		assertTrue(cu.getDatasets().get(1).getTables().get(0) instanceof TableName);
	}

	@Test
	void nodesAreFoundByTheirTokenStart()
	{
		ICompilationUnit cu = parse(SRC);
		int returnAt = SRC.indexOf("RETURN");

		// the hover asks with offset + 1 (a token start), on any character of the token
		IASTToken token = cu.locateToken(returnAt + 1, 0, true, false);
		assertEquals(462, token.getType());
		assertEquals(462, cu.locateToken(returnAt + "RETURN".length(), 0, true, false).getType());

		// a name token is reported as its Identifier, whose statement is the declaration
		IASTNode name = cu.locateNode(SRC.indexOf("lDone") + 1, 0);
		assertTrue(name instanceof Identifier);
		assertEquals("lDone", ((VariableDeclarationStatement) name.getContainingStatement()).getName());

		// white space inside a block gives the innermost node around it
		IASTNode around = cu.locateNode(returnAt - 2 + 1, 0);
		assertEquals("countItems", ((MethodDeclaration) around).getName());
		assertNull(cu.locateToken(returnAt - 2 + 1, 0, true, false));

		// a parser-made node spans its tokens
		MethodDeclaration reset = cu.getMethods().get(1);
		assertEquals(SRC.indexOf("METHOD PUBLIC VOID reset"), reset.getStartPosition());
		assertEquals(SRC.indexOf("END METHOD.", SRC.indexOf("reset")) + "END METHOD.".length(),
			reset.getStartPosition() + reset.getLength());
	}
}
