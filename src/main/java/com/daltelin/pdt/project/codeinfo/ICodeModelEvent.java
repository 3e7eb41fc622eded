package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IOpenEdgeElement;

import java.util.List;

/**
 * A change of the code model of a project.
 */
public interface ICodeModelEvent
{
	/**
	 * Which getters carry data depends on the type; getElement and getCodeContainers may both be
	 * null.
	 */
	enum EventType { ADDED, CHANGED, REMOVED, BUILD_COMPLETE }

	EventType getType();

	/** the name of the project */
	String getOEProject();

	/** the element added, changed or removed, or null */
	IOpenEdgeElement getElement();

	/** the containers removed with a folder, or null */
	List<ICodeContainerInfo> getCodeContainers();
}
