package com.daltelin.core.metadata;

/**
 * Walks code model elements; visit answers whether the children are visited too.
 */
public interface IOpenEdgeElementVisitor
{
	/**
	 * Checked before each element; once true, the walk stops, even partway through a container's
	 * members.
	 */
	boolean isDone();
	boolean visit(IOpenEdgeElement element);
}
