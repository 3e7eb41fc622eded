/*
 * Holds a .NET assembly display name, split into a partial name and the Version, Culture,
 * PublicKeyToken and processorArchitecture parts, and serves it as library info. Every part setter
 * rebuilds fullName through calculateFullName, so fullName always shows the parts in a fixed order
 * and key case. setFullName parses a comma-separated name by calling those setters, so the stored
 * text is replaced by its rebuilt form. Equality, hashing and ordering all go by full name, while
 * the AVM owner context and the availability flag use synchronized accessors.
 */
package com.daltelin.pdt.project;

import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.ooabl.model.IPackageInfo;
import com.daltelin.core.ooabl.model.ITypeInfo;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAssemblyReference;

import java.util.Locale;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;

public class AssemblyReference implements IAdaptable, Comparable, ILibraryInfo, IAssemblyReference 
{
	private String partialName;
	private String version;
	private String fullName;
	private String publicKeyToken;
	private String culture;
	private String architecture;

	/**
	 * The AVM owner this reference belongs to, read and written through the synchronized accessors
	 * below.
	 */
	private volatile IAVMOwner sharedContext;
	private volatile boolean valid;


	private final static String CULTURE = "Culture";
	private final static String VERSION = "Version";
	private final static String TOKEN = "PublicKeyToken";
	private final static String ARCHITECTURE = "processorArchitecture";
	
	public AssemblyReference(){
		
	}
	
	public AssemblyReference(String fullName) 
	{
		this.setFullName(fullName);
	}

	public String getCulture()
	{
		return (culture == null) ? "" : culture;
	}

	public void setCulture(String culture)
	{
		this.culture = culture;
		calculateFullName();
	}

	public String getFullName()
	{
		return (fullName == null) ? "" : fullName;
	}

	/**
	 * fullName must not be null, because it is trimmed at once. Parts are split on commas and then
	 * on "=", and keys are matched ignoring case. A part with no "=" becomes the partial name, and
	 * an unknown key that has a value is ignored. For example, "Foo, version=1.0, Culture=neutral"
	 * sets "Foo", then "1.0", then "neutral", and fullName ends as "Foo, Version=1.0,
	 * Culture=neutral".
	 */
	public void setFullName(String fullName)
	{
		this.fullName = fullName;
		String[] nameParts = fullName.trim().split(",");
		
		for(int i = 0 ; i < nameParts.length ; i++)
		{
			String[] kvp =  nameParts[i].trim().split("=");
			
			if(kvp[0].equalsIgnoreCase(VERSION))
			{
				this.setVersion(kvp[1]);
				continue;
			}		
			
			if(kvp[0].trim().equalsIgnoreCase(CULTURE))
			{
				this.setCulture(kvp[1]);
				continue;
			}

			if(kvp[0].trim().equalsIgnoreCase(TOKEN))
			{
				this.setPublicKeyToken(kvp[1]);
				continue;
			}	
			
			if(kvp[0].trim().equalsIgnoreCase(ARCHITECTURE))
			{
				this.setArchitecture(kvp[1]);
				continue;
			}	
			
			if(kvp.length == 1)
			{
				this.setPartialName(nameParts[i]);
			}				
		}
	}

	public String getPartialName()
	{
		return (partialName == null) ? "" : partialName;
	}

	public void setPartialName(String partialName)
	{
		this.partialName = partialName;
		calculateFullName();
	}

	public String getPublicKeyToken()
	{
		return (publicKeyToken == null) ? "" : publicKeyToken;
	}

	public void setPublicKeyToken(String publicKeyToken)
	{
		this.publicKeyToken = publicKeyToken;
		calculateFullName();
	}

	public String getVersion()
	{
		return (version == null) ? "" : version;
	}

	public void setVersion(String version)
	{
		this.version = version;
		calculateFullName();
	}

	public void setArchitecture(String architecture)
	{
		this.architecture = architecture;
		calculateFullName();
	}
	
	public String getArchitecture()
	{
		return (architecture == null) ? "" : architecture;
	}	

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter)
	{
		return (Platform.getAdapterManager().getAdapter(this, adapter));
	}

	/**
	 * Starts with the partial name, then appends each non-empty part as ", Key=value" in the order
	 * Version, Culture, PublicKeyToken, processorArchitecture. For example, partial "Foo" with
	 * culture "neutral" gives "Foo, Culture=neutral".
	 */
	private void calculateFullName() 
	{
		StringBuffer fullName = new StringBuffer();
		
		fullName.append(this.getPartialName());
		
		if(this.getVersion().length() > 0)
		{
			fullName.append(", ");
			fullName.append(VERSION);
			fullName.append("=");
			fullName.append(this.getVersion());
		}	

		if(this.getCulture().length() > 0)
		{
			fullName.append(", ");
			fullName.append(CULTURE);
			fullName.append("=");
			fullName.append(this.getCulture());
		}	

		if(this.getPublicKeyToken().length() > 0)
		{
			fullName.append(", ");
			fullName.append(TOKEN);
			fullName.append("=");
			fullName.append(this.getPublicKeyToken());
		}		

		if(this.getArchitecture().length() > 0)
		{
			fullName.append(", ");
			fullName.append(ARCHITECTURE);
			fullName.append("=");
			fullName.append(this.getArchitecture());
		}			
		
		this.fullName = fullName.toString();
	}

	/**
	 * Element types must match first, and this class always reports 0. getFullName never returns
	 * null, so the result is the case-insensitive comparison of full names.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ILibraryInfo) 
		{
			ILibraryInfo info = (ILibraryInfo)obj;
			if (this.getElementType() != info.getElementType())
				return false;
			if (this.getFullName() != null)
				return getFullName().equalsIgnoreCase(info.getFullName());
			
			if (this.getName() == null || this.getName() == null)
				return false;
			
			if (this.getName().equalsIgnoreCase(info.getName()) && 
				this.getFullName().equalsIgnoreCase(info.getFullName()))
				return true;
			else
				return false;
		}
		return false;
	}

	@Override
	public int hashCode() 
	{		
		// Hashes the full name ignoring case, as equals does.
		return (getLibraryType() + ":" + getFullName().toLowerCase(Locale.ROOT)).hashCode();
	}

	/**
	 * Unlike equals, this comparison is case-sensitive. Any object that is not library info makes
	 * this method return -1.
	 */
	public int compareTo(Object other)
	{
		if (other instanceof ILibraryInfo)
			return getFullName().compareTo(((ILibraryInfo)other).getFullName());
		return -1;
	}
	
	@Override
	public String toString()
	{
		return this.getFullName();
	}
	
	public final synchronized IAVMOwner getContext()
	{
		return (sharedContext);
	}
	
	public final synchronized void setContext(IAVMOwner oeproject) 
	{
		sharedContext = oeproject;
	}

	/**
	 * The availability flag is set from outside and is only stored here.
	 */
	public synchronized boolean isAvailable()
	{
		return (valid);
	}

	public synchronized void setAvailable(boolean valid)
	{
		this.valid = valid;
	}

	public String getFullPathName()
	{
		return getFullName();
	}

	public Type getLibraryType() {
		return Type.ASSEMBLY;
	}

	public boolean isPath() {
		return false;
	}

	public boolean isBuiltIn() {
		return false;
	}

	public boolean isProcedureLibrary() {
		return false;
	}

	public boolean isAssembly() {
		return true;
	}

	/**
	 * True only for one fixed partial name, compared case-sensitively.
	 */
	public boolean isProgressProvidedLibrary() {
		return (getPartialName().equals("Progress.NetUI"));
	}

	/**
	 * An assembly reference exposes no packages or types here; each call returns a new empty
	 * array.
	 */
	public IPackageInfo[] getPackages() {
		return new IPackageInfo[0];
	}

	public ITypeInfo[] getTypes()
	{
		return new ITypeInfo[0];
	}

	public ITypeInfo[] getTypes(String packageName)
	{
		return new ITypeInfo[0];
	}

	public String getDocumentationId()
	{
		return null;
	}

	/**
	 * This constant is what equals compares against the other object's element type.
	 */
	public int getElementType()
	{
		return 0;
	}

	public String getElementTypeName()
	{
		return "library";
	}

	public ILibraryInfo getLibraryInfo()
	{
		return null;
	}

	/**
	 * The partial name stands as the library name, without the version or other parts.
	 */
	public String getName()
	{
		return this.getPartialName();
	}
}
