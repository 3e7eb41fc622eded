package com.daltelin.pdt.project.properties;

import java.util.ArrayList;
import java.util.List;

import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.StandardPathProvider;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of a PROPATH tree. The input is the list of PROPATH entries; each entry shows its
 * environment, platform, r-code folder (source entries) and tooling setting as children, and a
 * container entry ("con") shows the entries of its standard-path container.
 */
public class PropathContentProvider implements ITreeContentProvider
{
	public Object[] getElements(Object inputElement)
	{
		// Lists and arrays are shown as top-level entries. Any other input gives an empty tree.
		if (inputElement instanceof List)
		{
			return ((List<?>)inputElement).toArray();
		}
		if (inputElement instanceof Object[])
		{
			return (Object[])inputElement;
		}
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement)
	{
		if (!(parentElement instanceof PropathEntry))
		{
			return new Object[0];
		}
		PropathEntry entry = (PropathEntry)parentElement;
		List<Object> children = new ArrayList<Object>();
		// A container entry lists the entries of every contributor whose id equals the entry's
		// path. With no match it has no children and shows no expand arrow.
		if ("con".equals(entry.getKind())) //$NON-NLS-1$
		{
			// A new provider is built on every call, so the container's contents are read fresh
			// each time.
			for (IPropathContributor container : new StandardPathProvider().getContainers())
			{
				if (container.getId().equals(entry.getPath()))
				{
					for (PropathEntry child : container.getPropathEntries())
					{
						children.add(child);
					}
				}
			}
			return children.toArray();
		}
		// Entries inside a container show no settings of their own, so they are leaves.
		if (entry.isContainerChild())
		{
			return new Object[0];
		}
		if (entry.getEnvironment() != null)
		{
			children.add(entry.getEnvironment());
		}
		if (entry.getPlatformEntry() != null)
		{
			children.add(entry.getPlatformEntry());
		}
		if ("src".equals(entry.getKind()) && entry.getBuild() != null) //$NON-NLS-1$
		{
			children.add(entry.getBuild());
		}
		// This is added unconditionally. Every other entry therefore has at least one child and
		// always shows as expandable.
		children.add(entry.getIncludeToolingEntry());
		return children.toArray();
	}

	/**
	 * Null means a viewer cannot walk up from a child, so reveal and expand-to-element do not
	 * work.
	 */
	public Object getParent(Object element)
	{
		return null;
	}

	public boolean hasChildren(Object element)
	{
		// This builds the full child list, and for a container entry that means querying the
		// contributors again.
		return getChildren(element).length > 0;
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
