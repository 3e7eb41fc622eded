package com.daltelin.core.util;

/**
 * Called by FileWalker for each file it finds.
 */
public interface FileVisitor
{
	/**
	 * @param path the absolute path of the file
	 * @return whether the walk should stop
	 */
	boolean visit(String path);
}
