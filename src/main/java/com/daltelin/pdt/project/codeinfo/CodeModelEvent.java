package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IOpenEdgeElement;

import java.util.List;

/**
 * A change of the code model of a project.
 */
public class CodeModelEvent implements ICodeModelEvent
{
	private final EventType type;
	private final String project;
	private final IOpenEdgeElement element;
	/**
	 * Kept as given, not copied, so later changes to the caller's list show through
	 * getCodeContainers.
	 */
	private final List<ICodeContainerInfo> codeContainers;

	public CodeModelEvent(EventType type, String project, IOpenEdgeElement element, List<ICodeContainerInfo> codeContainers)
	{
		this.type = type;
		this.project = project;
		this.element = element;
		this.codeContainers = codeContainers;
	}

	@Override
	public EventType getType()
	{
		return type;
	}

	@Override
	public String getOEProject()
	{
		return project;
	}

	@Override
	public IOpenEdgeElement getElement()
	{
		return element;
	}

	@Override
	public List<ICodeContainerInfo> getCodeContainers()
	{
		return codeContainers;
	}
}
