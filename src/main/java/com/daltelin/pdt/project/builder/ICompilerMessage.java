package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.builder.CompilerMessage.MessageType;

import org.eclipse.core.runtime.IPath;

/**
 * A message of the compiler about one source line.
 */
public interface ICompilerMessage
{
	public IPath getFileName();

	public String getMessage();

	/** @return the message with the temporary compile file replaced by the resource, or <code>null</code> */
	public String getFakeMessage();

	public int getMessageNumber();

	public int getMessageLine();

	public int getMessageColumn();

	public int getSeverity();

	public MessageType getMessageType();
}
