/*
 * Turns the text reply of a compile command into CompilerMessage objects for one CompileUnit. The
 * reply is split on control character 3 into a status bit field, a class name, a message count and
 * then one record per message. Each record is split on control character 4 into six fields: file,
 * row, column, text, number and type. Each record gets a type and severity, from its own type
 * field or else from the status flags, and has temp-file paths mapped back to the workspace
 * resource. The constructor then hands the messages to the superclass.
 */
package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.builder.CompilerMessage.MessageType;
import com.daltelin.pdt.project.util.OEBuildUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class ABLCommandCompileResult extends CompilerResult {

	private static final char COMMAND_SEPARATOR = (char) 3;
	private static final char OPTION_SEPARATOR = (char) 4;
	private static final int UNKNOWN_MESSAGE_TYPE = -1;
	private static final int COMPILE_OK = 0;
	/**
	 * The status values are bits, so one status can carry several of them; for example, 6 means
	 * error and failure together.
	 */
	private static final int COMPILE_WARNING = 1 << 0; // 1
	private static final int COMPILE_ERROR = 1 << 1; // 2
	private static final int COMPILE_FAILURE = 1 << 2; // 4
	private static final int COMPILE_STOPPED = 1 << 3; // 8
	private static final int COMPILE_MESSAGES = 1 << 4; // 16
	private static final int MESSAGE_IDENTIFIER = 4345;

	private final CompileUnit compileUnit;

	/**
	 * Parsing happens in the constructor, so a malformed reply surfaces as a CoreException from
	 * construction and no partly filled result is returned.
	 */
	public ABLCommandCompileResult(CompileUnit compileUnit, String commandResult) throws CoreException {
		this.compileUnit = compileUnit;
		ICompilerMessage[] messages = processCompilerResult(commandResult);
		setCompilerMessages(messages);
	}

	private IResource getResource() {
		return compileUnit.getFile();
	}

	private CompilerMessage[] processCompilerResult(String compilerOutput) throws CoreException {
		List<CompilerMessage> compilerMessages = new ArrayList<>();
		// A null reply is treated as a failed compile, while an empty reply below means a clean
		// compile with no messages.
		if (compilerOutput == null) {
			String msg = new StringBuilder("An unexpected error occurred during compile.\nResource:")
					.append(this.getResource().getFullPath()).append("\nCompiler Response was null").toString();
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", COMPILE_OK, msg, null));
		}
		if ("".equals(compilerOutput)) {
			return new CompilerMessage[0];
		}
		// Example: the fields "1", "Foo", "1" and one record give flags 1, class name Foo and one
		// message; with type -1 that record becomes a WARNING.
		String[] messages = compilerOutput.split(String.valueOf(COMMAND_SEPARATOR));
		String compilerStatus = messages[0];
		this.setClassName(messages[1]);
		// The count sets the size of the record array, and the records copied into it are the
		// fields after the first three.
		int messageCount = Integer.parseInt(messages[2]);
		String[] compressedMessages = new String[messageCount];
		System.arraycopy(messages, 3, compressedMessages, 0, messages.length - 3);
		int flags = 0;
		try {
			flags = Integer.parseInt(compilerStatus);
		} catch (NumberFormatException ex) {
			String msg = new StringBuilder("An unexpected error occurred during compile.\nResource:")
					.append(this.getResource().getFullPath()).append("\nCompiler status response was invalid.")
					.toString();
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", COMPILE_OK, msg, null));
		}
		for (int i = 0; i < compressedMessages.length; i++) {
			String[] message = compressedMessages[i].split(String.valueOf(OPTION_SEPARATOR));
			if (message.length != 6) {
				String msg = new StringBuilder("An unexpected error occurred during compile.\nResource:")
						.append(this.getResource().getFullPath()).append("\nResponse:").append(compressedMessages[i])
						.toString();
				throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", COMPILE_OK, msg, null));
			}
			String fileName = message[0];
			String row = message[1];
			String column = message[2];
			String msg = message[3];
			String number = message[4];
			String type = message[5];
			int messageNumber = 0;
			int messageRow = 0;
			int messageColumn = 0;
			int messageType = 0;
			// A blank number field is filled from a trailing "(digits)" in the text; for example,
			// "Unknown field (201)" yields 201.
			if (number.trim().length() == 0) {
				number = this.getErrorNumber(msg);
			}
			// Numeric fields that do not parse fall back to 0 instead of rejecting the record.
			try {
				messageNumber = Integer.parseInt(number);
			} catch (NumberFormatException ex) {}
			try {
				messageRow = Integer.parseInt(row);
			} catch (NumberFormatException ex) {}
			try {
				messageColumn = Integer.parseInt(column);
			} catch (NumberFormatException ex) {}
			try {
				messageType = Integer.parseInt(type);
			} catch (NumberFormatException ex) {}

			// message 15090 is skipped when the runtime is started with -sw
			String startupParameters;
			if (messageNumber == 15090 && CorePdtUtil.isNotEmptyOrNull((startupParameters = this.compileUnit
					.getOpenEdgeProject().getRuntime().getConfiguration().getStartupParameters()))
					&& startupParameters.contains("-sw")) {
				continue;
			}

			CompilerMessage.MessageType errorType = MessageType.UNKNOWN;
			int messageSeverity = 0;
			// Message 4345 is always a preprocessor message with severity 0, whatever its type
			// field says.
			if (messageNumber == MESSAGE_IDENTIFIER) // preprocessor message
			{
				messageSeverity = 0;
				errorType = MessageType.PREPROCESSOR;
			} else if (messageType == UNKNOWN_MESSAGE_TYPE) {
				if ((flags & COMPILE_ERROR) == COMPILE_ERROR || (flags & COMPILE_FAILURE) == COMPILE_FAILURE) {
					messageSeverity = COMPILE_ERROR;
					errorType = MessageType.ERROR;
				} else if ((flags & COMPILE_WARNING) == COMPILE_WARNING) {
					messageSeverity = COMPILE_WARNING;
					errorType = MessageType.WARNING;
				} else {
					messageSeverity = COMPILE_OK;
					errorType = MessageType.UNKNOWN;
				}
			} else if (messageType == MessageType.ERROR.value()) {
				messageSeverity = COMPILE_ERROR;
				errorType = MessageType.ERROR;
			} else if (messageType == MessageType.WARNING.value()) {
				messageSeverity = COMPILE_WARNING;
				errorType = MessageType.WARNING;
			} else if (messageType == MessageType.PREPROCESSOR.value()) {
				messageSeverity = COMPILE_OK;
				errorType = MessageType.PREPROCESSOR;
			} else {
				messageSeverity = COMPILE_WARNING;
				errorType = MessageType.WARNING;
			}
			CompilerMessage ce = new CompilerMessage();

			IPath tempFile = this.compileUnit.getTempFileName();
			// A message whose file is the temporary compile file gets the resource's location as
			// its file name. For SpeedScript resources the same happens when the file name ends
			// with the temp name using a .w or .i extension.
			if (tempFile != null && tempFile.equals(new Path(fileName))) {
				// we don't want to map the .cls or .p file, we map the current
				// resource
				ce.setFileName(this.getResource().getLocation());
			} else if (tempFile != null && OEBuildUtil.isSpeedScriptFile(this.getResource())) {
				if (fileName.endsWith(tempFile.removeFileExtension().addFileExtension("w").toOSString())
						|| fileName.endsWith(tempFile.removeFileExtension().addFileExtension("i").toOSString())) {
					ce.setFileName(this.getResource().getLocation());
				}
			} else {
				ce.setFileName(new Path(fileName));
			}

			if (this.compileUnit.getTempFileName() != null) {
				// If the text contains the temp file path, a copy with that path replaced by the
				// resource location is stored as the fake message; the unchanged text is still
				// kept as the message.
				int idx = msg.indexOf(this.compileUnit.getTempFileName().toOSString());
				if (idx > -1) {
					StringBuilder newMsg = new StringBuilder(msg.substring(0, idx));
					newMsg.append(this.getResource().getLocation().toOSString());
					newMsg
							.append(msg.substring(idx
									+ this.compileUnit.getTempFileName().toOSString().length()));
					ce.setFakeMessage(newMsg.toString());
				}
			}

			ce.setMessage(msg);
			ce.setMessageNumber(messageNumber);
			ce.setMessageLine(messageRow);
			ce.setSeverity(messageSeverity);
			ce.setMessageType(errorType);
			ce.setMessageColumn(messageColumn);
			compilerMessages.add(ce);
		}
		return compilerMessages.toArray(new CompilerMessage[compilerMessages.size()]);
	}

	private String getErrorNumber(String errorMessage) {
		// The greedy first group makes the match use the parenthesized digits at the very end of
		// the text. Text without them yields "", which the caller's failed parseInt turns into
		// message number 0.
		Pattern messagePattern = Pattern.compile("(.*)\\((\\d*)\\)");
		Matcher matcher = messagePattern.matcher(errorMessage);

		if (matcher.matches())
			return matcher.group(2);
		return "";
	}
}
