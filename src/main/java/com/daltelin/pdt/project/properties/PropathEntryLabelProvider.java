package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathIncludeToolingEntry;
import com.daltelin.pdt.project.PropathPlatformEntry;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Labels of a PROPATH tree: an entry shows its path (and name when it has one), its children
 * show which setting they are.
 */
public class PropathEntryLabelProvider extends LabelProvider
{
	@Override
	public String getText(Object element)
	{
		if (element instanceof PropathEntry)
		{
			PropathEntry entry = (PropathEntry)element;
			// A null path shows as empty, not as "null".
			String path = entry.getPath() == null ? "" : entry.getPath(); //$NON-NLS-1$
			// The name is only prefixed when it is non-empty, e.g. name "core" with path "/src"
			// gives "core - /src".
			return entry.getName() != null && entry.getName().length() > 0 ? entry.getName() + " - " + path : path; //$NON-NLS-1$
		}
		if (element instanceof PropathEnvironmentEntry)
		{
			return "Environment: " + ((PropathEnvironmentEntry)element).getEnvironment(); //$NON-NLS-1$
		}
		if (element instanceof PropathPlatformEntry)
		{
			return "Platform: " + ((PropathPlatformEntry)element).getPlatform(); //$NON-NLS-1$
		}
		if (element instanceof PropathBuildEntry)
		{
			return "R-code folder: " + ((PropathBuildEntry)element).getPath(); //$NON-NLS-1$
		}
		if (element instanceof PropathIncludeToolingEntry)
		{
			return "Include in tooling: " + (((PropathIncludeToolingEntry)element).isIncludeTooling() ? "yes" : "no"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// Any element not handled above falls back to the default label.
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element)
	{
		// Without a running workbench, getWorkbench would fail, so headless use gets no images at
		// all.
		if (!(element instanceof PropathEntry) || !PlatformUI.isWorkbenchRunning())
		{
			return null;
		}
		String kind = ((PropathEntry)element).getKind();
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		if ("proj".equals(kind)) //$NON-NLS-1$
		{
			return images.getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
		}
		// Library and file entries share the file icon.
		if ("lib".equals(kind) || "file".equals(kind)) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return images.getImage(ISharedImages.IMG_OBJ_FILE);
		}
		// Every other kind, including source and container entries, gets the folder icon.
		return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
	}
}
