package com.daltelin.core.metadata;

/**
 * An element of the code model that a visitor can walk.
 */
public interface IOpenEdgeElement extends java.io.Serializable
{
	/**
	 * The shown implementations check visitor.isDone before visiting, and a container then walks
	 * its members.
	 */
	void accept(IOpenEdgeElementVisitor visitor);
}
