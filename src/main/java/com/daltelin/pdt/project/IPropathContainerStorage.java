package com.daltelin.pdt.project;

/**
 * Where the PROPATH containers are looked up by id.
 */
public interface IPropathContainerStorage
{
	/**
	 * PropathContainerManager returns null when no container has the id.
	 */
	public IPropathContributor getContainerbyId(String id);
}
