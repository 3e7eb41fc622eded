package com.daltelin.pdt.project.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltelin.pdt.project.builder.CompilerMessage.MessageType;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

/**
 * Reading the runtime's compile reply: status, class name, count, then per message file, row,
 * column, text, number and type (CHR(3) between fields, CHR(4) within a message).
 */
class ABLCommandCompileResultTest
{
	private static final String S = "\u0003";
	private static final String O = "\u0004";

	private static CompileUnit unit()
	{
		IFile file = (IFile)Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class },
				(proxy, method, args) -> method.getName().equals("getFullPath") || method.getName().equals("getLocation")
						? new Path("/p/src/a.p") : null);
		return new CompileUnit(new ResourceBuildTarget(file), null);
	}

	private static String message(String file, int row, int column, String text, String number, int type)
	{
		return file + O + row + O + column + O + text + O + number + O + type;
	}

	private static ICompilerMessage[] compile(String reply) throws CoreException
	{
		return new ABLCommandCompileResult(unit(), reply).getCompilerMessages();
	}

	@Test
	void errorsAndWarningsTakeTheirSeverityFromTheTypeOrTheStatus() throws CoreException
	{
		ABLCommandCompileResult result = new ABLCommandCompileResult(unit(), "3" + S + "pkg.Cls" + S + "3"
				+ S + message("/p/src/a.p", 12, 5, "** Unable to understand after -- \"x\". (247)", "247", -1)
				+ S + message("/p/src/inc.i", 3, 1, "Something may be wrong.", "214", 1)
				+ S + message("/p/src/a.p", 20, 0, "Bad thing (1234)", " ", 2));
		ICompilerMessage[] m = result.getCompilerMessages();
		assertEquals("pkg.Cls", result.getClassName());
		assertEquals(3, m.length);
		assertEquals(MessageType.ERROR, m[0].getMessageType()); // from the status: error bit
		assertEquals(12, m[0].getMessageLine());
		assertEquals(5, m[0].getMessageColumn());
		assertEquals(247, m[0].getMessageNumber());
		assertEquals(new Path("/p/src/a.p"), m[0].getFileName());
		assertEquals(MessageType.WARNING, m[1].getMessageType());
		assertEquals(new Path("/p/src/inc.i"), m[1].getFileName());
		assertEquals(MessageType.ERROR, m[2].getMessageType());
		assertEquals(1234, m[2].getMessageNumber()); // no number field: read from the text

		ICompilerMessage[] warnings = compile("1" + S + S + "1" + S + message("/p/src/a.p", 4, 1, "Watch out", "100", -1));
		assertEquals(MessageType.WARNING, warnings[0].getMessageType());
		assertEquals(1, warnings[0].getSeverity());
	}

	@Test
	void preprocessorMessagesAndEmptyOrMissingReplies() throws CoreException
	{
		ICompilerMessage[] m = compile("18" + S + S + "2"
				+ S + message("/p/src/a.p", 1, 1, "&MESSAGE text", "4345", 2)
				+ S + message("/p/src/a.p", 2, 1, "listing", "99", 3));
		assertEquals(MessageType.PREPROCESSOR, m[0].getMessageType()); // 4345 whatever the type
		assertEquals(0, m[0].getSeverity());
		assertEquals(MessageType.PREPROCESSOR, m[1].getMessageType());

		assertEquals(0, compile("").length);
		assertThrows(CoreException.class, () -> compile(null));
		assertThrows(CoreException.class, () -> compile("0" + S + S + "1" + S + "too" + O + "few"));
	}
}
