package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.IPath;

/**
 * A message of the compiler.
 */
public class CompilerMessage implements ICompilerMessage
{
	/**
	 * The kind of a message; the value is its type number in the runtime's compile reply (warning
	 * and error as the status bits of the reply).
	 */
	public enum MessageType
	{
		/**
		 * The values are the type numbers of the compile reply; renumbering breaks reading
		 * replies.
		 */
		UNKNOWN(0), WARNING(1), ERROR(2), PREPROCESSOR(3);

		private final int value;

		MessageType(int value)
		{
			this.value = value;
		}

		public int value()
		{
			return value;
		}
	}

	private IPath fileName;
	private String message;
	private String fakeMessage;
	private int messageNumber;
	private int messageLine;
	private int messageColumn;
	/**
	 * Separate from messageType; CompileJob picks marker severity from the type only.
	 */
	private int severity;
	/**
	 * UNKNOWN by default, which gives an info marker.
	 */
	private MessageType messageType = MessageType.UNKNOWN;

	@Override
	public IPath getFileName()
	{
		return fileName;
	}

	public void setFileName(IPath fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	@Override
	public String getFakeMessage()
	{
		return fakeMessage;
	}

	public void setFakeMessage(String fakeMessage)
	{
		this.fakeMessage = fakeMessage;
	}

	@Override
	public int getMessageNumber()
	{
		return messageNumber;
	}

	public void setMessageNumber(int messageNumber)
	{
		this.messageNumber = messageNumber;
	}

	@Override
	public int getMessageLine()
	{
		return messageLine;
	}

	public void setMessageLine(int messageLine)
	{
		this.messageLine = messageLine;
	}

	@Override
	public int getMessageColumn()
	{
		return messageColumn;
	}

	public void setMessageColumn(int messageColumn)
	{
		this.messageColumn = messageColumn;
	}

	@Override
	public int getSeverity()
	{
		return severity;
	}

	public void setSeverity(int severity)
	{
		this.severity = severity;
	}

	@Override
	public MessageType getMessageType()
	{
		return messageType;
	}

	public void setMessageType(MessageType messageType)
	{
		this.messageType = messageType;
	}
}
