package com.daltelin.core.runtime;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This interface represents an assembly (.NET Assembly)
 */
public interface IAssemblyReference extends IAdaptable {
	
	/**
	 * Assembly identity parts: full name, plain name, version, public key token, architecture and
	 * culture.
	 */
	public String getFullName();

	public String getName();

	public String getVersion();

	public String getPublicKeyToken();

	public String getArchitecture();
	
	public String getCulture();
	
	@Override
	public Object getAdapter(Class adapterType);

	/**
	 * Returns true if the assembly is available, false otherwise
	 * @return boolean
	 */
	public boolean isAvailable();
	
	/**
	 * Returns the partial name of the assembly
	 */
	public String getPartialName();
	
}
