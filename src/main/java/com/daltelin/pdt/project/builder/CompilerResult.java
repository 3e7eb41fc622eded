package com.daltelin.pdt.project.builder;

/**
 * What a compile gave: the messages and, for a class, its name.
 */
public abstract class CompilerResult
{
	/**
	 * Starts empty, so a result with no messages returns an empty array, not null.
	 */
	private ICompilerMessage[] compilerMessages = new ICompilerMessage[0];
	private String className;

	public ICompilerMessage[] getCompilerMessages()
	{
		return compilerMessages;
	}

	protected void setCompilerMessages(ICompilerMessage[] compilerMessages)
	{
		this.compilerMessages = compilerMessages;
	}

	public String getClassName()
	{
		return className;
	}

	protected void setClassName(String className)
	{
		this.className = className;
	}
}
