package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.ooabl.model.ITypeInfo;

import java.util.List;

/**
 * A library of the type service as the object browser shows it: whether it is there, whether a
 * project uses it (internal) and whether the user added it (external, under a reference name).
 * The libraries themselves are served only by the runtime.
 */
public abstract class OBLibraryInfo implements ILibraryInfo
{
	/**
	 * All flags start false and referenceName null. OTM.getLibraryInfo sets available from whether
	 * the path exists when it is called; nothing here refreshes it.
	 */
	private boolean available;
	/**
	 * Internal and external are set apart and may both be true.
	 */
	private boolean internalResource;
	private boolean externalResource;
	private String referenceName;

	/** the types of the library as a list */
	public abstract List<ITypeInfo> getListTypes();

	@Override
	public boolean isAvailable()
	{
		return available;
	}

	public void setIsAvailable(boolean available)
	{
		this.available = available;
	}

	public boolean isInternalResource()
	{
		return internalResource;
	}

	public void setIsInternalResource(boolean internalResource)
	{
		this.internalResource = internalResource;
	}

	public boolean isExternalResource()
	{
		return externalResource;
	}

	public void setIsExternalResource(boolean externalResource)
	{
		this.externalResource = externalResource;
	}

	public String getReferenceName()
	{
		return referenceName;
	}

	public void setReferenceName(String referenceName)
	{
		this.referenceName = referenceName;
	}
}
