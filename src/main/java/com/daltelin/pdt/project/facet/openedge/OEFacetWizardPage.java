package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.wizards.ProjectPropathWizardPage;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.ui.AbstractFacetWizardPage;

/**
 * Base of the ABL facet pages: they edit the ABL project data model handed to them as
 * their configuration, and reach the wizard's PROPATH page.
 */
public abstract class OEFacetWizardPage extends AbstractFacetWizardPage
{
	/** Name of the wizard's PROPATH page. */
	public static final String PROPATH_PAGE = "propath.content.page"; //$NON-NLS-1$

	private static final String USE_TTY = "IOECommonDataModelProperties.USE_TTY"; //$NON-NLS-1$

	/** The ABL project data model. */
	protected IDataModel model;

	protected OEFacetWizardPage(String pageName)
	{
		super(pageName);
	}

	@Override
	public void setConfig(Object config)
	{
		// The configuration must be an IDataModel; any other object fails here with a
		// ClassCastException.
		model = (IDataModel)config;
	}

	protected IFacetedProjectWorkingCopy getFacetedProjectWorkingCopy()
	{
		return OEFacetUtil.getWorkingCopy(model);
	}

	/**
	 * @return the wizard's PROPATH page, or null when the wizard has none
	 */
	protected ProjectPropathWizardPage getProjectPropathWizardPage()
	{
		// Null while the page is not in a wizard, or when the wizard has no PROPATH page or one of
		// another type.
		IWizardPage page = getWizard() == null ? null : getWizard().getPage(PROPATH_PAGE);
		return page instanceof ProjectPropathWizardPage ? (ProjectPropathWizardPage)page : null;
	}

	protected void addPropathEntry(PropathEntry entry, int index)
	{
		// Without a PROPATH page the entry is dropped silently.
		if (getProjectPropathWizardPage() != null)
		{
			getProjectPropathWizardPage().addPropathEntry(entry, index);
		}
	}

	protected void removePropathEntry(PropathEntry entry)
	{
		if (entry != null && getProjectPropathWizardPage() != null)
		{
			getProjectPropathWizardPage().removePropathEntry(entry);
		}
	}

	/** Sets whether the project's runtime is a character client, as the user chose. */
	protected void setTTY(boolean tty)
	{
		model.setBooleanProperty(USE_TTY, tty);
	}

	protected boolean isTTY()
	{
		return model.getBooleanProperty(USE_TTY);
	}

	/**
	 * Sets the runtime a project type asks for; on Linux the runtime is always a character client.
	 */
	protected void setUseTTY(boolean tty)
	{
		// On Linux this always stores true, whatever the project type asks for.
		setTTY(tty || PlatformUtil.isLinuxPlatform());
	}
}
