package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAssemblyReference;
import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IPath;
import org.xml.sax.SAXException;

/**
 * Read, parse, and return a list of .Net assemblies
 */
public class DotNetAssemblyProvider 
{
	private IPath assemblyFile;
	private static final String ERROR_MSG = "Error reading assembly file"; //$NON-NLS-1$
	
	/**
	 * .Net Assembly Provider Object. 
	 */
	public DotNetAssemblyProvider( IPath assemblyFile )
	{
		this.assemblyFile = assemblyFile;
	}	
	
	/**
	 * Read assembly file, and return a list of assemblies
	 * @return list of assemblies
	 */
	public IAssemblyReference[] getAssemblies()
	{
		DotNetAssemblyReader		handler = new DotNetAssemblyReader();
		InputStream 				input = null;	
		
		// A missing file or a failed open leaves input null, and the method then returns whatever
		// the handler holds without parsing.
		if ( assemblyFile != null && assemblyFile.toFile().exists())
		{
			try 
			{
				input = new BufferedInputStream(new FileInputStream(assemblyFile.toFile()));
			} 
			catch (FileNotFoundException e) 
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", ERROR_MSG); //$NON-NLS-1$
			}
		}
	
		if ( input != null)
		{ 
			// - read dotnet project file, and parse it to get a list of assemblies.
			SAXParserFactory 	factory = SAXParserFactory.newInstance();
			try {	
					 // do not resolve external entities
					 factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
					 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
					 SAXParser saxParser = factory.newSAXParser();
					 saxParser.parse(input, handler);	
			}
			catch ( ParserConfigurationException e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", ERROR_MSG ); //$NON-NLS-1$
			}
			catch ( SAXException e)
			{
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", ERROR_MSG ); //$NON-NLS-1$
			}
			catch (IOException e) 
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", ERROR_MSG ); //$NON-NLS-1$
			}
			finally
			{
				// Failures while closing are ignored. The parse result has already been captured
				// by the handler.
				if ( input != null)
					try {
						input.close();
					} catch (IOException e) {}
			}		
		}
		// When a parse fails, this may return a partial or empty list.
		return handler.getAssemblies();
	}
}
