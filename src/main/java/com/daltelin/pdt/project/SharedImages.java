package com.daltelin.pdt.project;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Images of the project plug-in.
 */
public class SharedImages
{
	/**
	 * Only static use.
	 */
	private SharedImages()
	{
	}

	/**
	 * @param path the image's path in the plug-in, e.g. <code>icons/connection_wiz.png</code>
	 * @return its descriptor, the "missing image" descriptor when the plug-in has none
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(OEProjectPlugin.PLUGIN_ID, path);
		// Never returns null, so callers can create images without a check.
		return descriptor == null ? ImageDescriptor.getMissingImageDescriptor() : descriptor;
	}
}
