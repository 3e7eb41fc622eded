package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;
import com.daltelin.core.runtime.IAVMOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;

/**
 * The .NET assemblies an AVM owner references, read from the <code>assemblies.xml</code> file of
 * its assemblies folder; listeners are told when a new read changes them.
 */
public class ProjectAssemblyManager
{
	private static final String ASSEMBLY_FILE = "assemblies.xml"; //$NON-NLS-1$

	/**
	 * Null until connect; getAssemblyFile returns null until then.
	 */
	private AbstractAVMOwner owner;
	private IAssemblyReference[] assemblies = new IAssemblyReference[0];
	private final ListenerList<IAssemblyChangeListener> listeners = new ListenerList<IAssemblyChangeListener>();

	public void connect(AbstractAVMOwner owner)
	{
		this.owner = owner;
		// The first read tells no listeners; only updateAssembliesFromFile does.
		assemblies = new DotNetAssemblyProvider(getAssemblyFile()).getAssemblies();
	}

	public IAVMOwner getAVMOwner()
	{
		return owner;
	}

	/**
	 * @return the owner's <code>assemblies.xml</code>, or <code>null</code> when it has no assemblies folder
	 */
	public IPath getAssemblyFile()
	{
		// Only an AbstractAVMConfiguration has an assemblies folder, so any other configuration
		// yields no file.
		if (owner == null || !(owner.getAVMOwnerConfiguration() instanceof AbstractAVMConfiguration))
		{
			return null;
		}
		IPath folder = ((AbstractAVMConfiguration)owner.getAVMOwnerConfiguration()).getAssembliesPath();
		return folder == null ? null : folder.append(ASSEMBLY_FILE);
	}

	public IAssemblyReference[] getAssemblies()
	{
		return assemblies;
	}

	public void addAssemblyChangeListener(IAssemblyChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeAssemblyChangeListener(IAssemblyChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Read the assembly file again and tell the listeners what was added and removed.
	 */
	public void updateAssembliesFromFile()
	{
		IAssemblyReference[] old = assemblies;
		assemblies = new DotNetAssemblyProvider(getAssemblyFile()).getAssemblies();
		// Compared by full name both ways, e.g. old {A, B} and new {B, C} give added {C} and
		// removed {A}.
		final IAssemblyReference[] added = difference(assemblies, old);
		final IAssemblyReference[] removed = difference(old, assemblies);
		// A new order alone adds and removes nothing, so no event is sent.
		if (added.length == 0 && removed.length == 0)
		{
			return;
		}
		// Captured so the event keeps this list even if a later update replaces the field.
		final IAssemblyReference[] current = assemblies;
		IAssemblyChangedEventExtension event = new IAssemblyChangedEventExtension()
		{
			@Override
			public OEProject getOEProject()
			{
				// Read at call time, so the result is null for any owner that is not an OEProject.
				return owner instanceof OEProject ? (OEProject)owner : null;
			}

			@Override
			public IAssemblyReference[] getAssembles()
			{
				return current;
			}

			@Override
			public IAssemblyReference[] getAdditions()
			{
				return added;
			}

			@Override
			public IAssemblyReference[] getRemovals()
			{
				return removed;
			}
		};
		// ListenerList iterates over a snapshot, so a listener may add or remove listeners during
		// the call.
		for (IAssemblyChangeListener listener : listeners)
		{
			listener.assembliesChanged(event);
		}
	}

	/**
	 * Returns the entries of a whose full name is absent from b; duplicates in a are kept.
	 */
	private static IAssemblyReference[] difference(IAssemblyReference[] a, IAssemblyReference[] b)
	{
		List<String> names = new ArrayList<String>();
		for (IAssemblyReference r : b)
		{
			names.add(r.getFullName());
		}
		List<IAssemblyReference> result = new ArrayList<IAssemblyReference>(Arrays.asList(a));
		// Works on a copy, because the list from Arrays.asList is fixed-size and removeIf would
		// throw.
		result.removeIf(r -> names.contains(r.getFullName()));
		return result.toArray(new IAssemblyReference[result.size()]);
	}
}
