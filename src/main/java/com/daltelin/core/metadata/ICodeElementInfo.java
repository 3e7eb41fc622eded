package com.daltelin.core.metadata;

/**
 * An element of the code model. getType is one of: 1 model, 2 library, 3 package, 4 procedure folder, 5 procedure,
 * 6 type, 7 function, 8 method, 9 property, 10 variable, 11 parameter, 12 return value, 13 temp-table,
 * 14 column, 15 index, 16 index entry, 17 query, 18 stream, 19 buffer, 20 dataset, 21 data-source,
 * 22 data-relation, 23 field pair, 24 annotation, 25 annotation attribute, 26 handle, 29 event.
 */
public interface ICodeElementInfo extends IOpenEdgeElement
{
	int getType();
	ICodeElementInfo getParent();
	ICodeElementInfo getAncestor(int type);
	/**
	 * Starts at the parent, so a container answers its enclosing container; getAncestor also
	 * checks the element itself.
	 */
	ICodeContainerInfo getCodeContainer();
	ICodeFolderInfo getCodeFolder();
	IElementDescriptor getDescription();
}
