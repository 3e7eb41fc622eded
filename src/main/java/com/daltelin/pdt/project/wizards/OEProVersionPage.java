/*
 * Wizard page that lists installed Progress versions from the platform support and stores the
 * chosen one, as a Proversion, in the shared creation data, with its DLC path shown below.
 * createControl fills the list once, pre-selecting the default version or else the first entry.
 * doListWidgetChanged runs at that point and again on each selection. The page reports complete
 * only after it has been the container's current page.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.util.OEMessageUtil;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.PlatformUI;

public class OEProVersionPage extends WizardPage
{
	private List select;
	private Label DLC;

	private final NewOEProjectCreationData newProjectData;

	/**
	 * Set to true the first time the page is current, and never reset.
	 */
	private boolean isPageComplete = false;
	
	public OEProVersionPage(NewOEProjectCreationData newProjectData)
	{
		super("proversionpage"); //$NON-NLS-1$
		this.newProjectData = newProjectData;
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);		
		composite.setLayoutData(gd);

		SelectionListener listener = new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				doListWidgetChanged();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		};

		createTitle(composite, "Please select Progress version to be used for this project"); //$NON-NLS-1$

		createLabel(composite, "OpenEdge Version"); //$NON-NLS-1$
		select = new List(composite, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		select.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Proversion[] proversions = PlatformPlugin.getDefault().getPlatformSupport().getProversions();

		if (proversions == null || proversions.length == 0)
		{
			// Display message
			OEMessageUtil.message("Cannot find any installed versions of Progress in the registry!"); //$NON-NLS-1$

		}
		else
		{

			String cDefaultProVersion = CorePdtUtil.getDefaultProgressVersion();

			for (int i = 0; i < proversions.length; i++)
			{
				// Keeps 10.1 and later: major 10 with a minor above 0, or any major above 10. For
				// example, 9.1 and 10.0 are left out, while 10.2 and 11.0 are kept.
				if (proversions[i].getMajorVersion() == 10 && proversions[i].getMinorVersion() > 0
						|| proversions[i].getMajorVersion() > 10)
				{
					String version = proversions[i].getVersion(); 
					select.add(version);
					// The default version from the core settings is selected when it is listed; if
					// it appears twice, indexOf picks the first entry.
					if (version.equals(cDefaultProVersion))
						select.select(select.indexOf(version));
				}
			}

			// When the default is not listed, the first version is selected, so a non-empty list
			// always has a selection.
			if (select.getItemCount() > 0 && select.getSelectionCount() == 0)
			{
				select.select(0);
			}

			select.addSelectionListener(listener);
		}

		DLC = createLabel(composite, "DLC:"); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		DLC.setLayoutData(gd);
		
		createWarningLabel(composite, ""); //$NON-NLS-1$
		

		// Called once here so the initial selection reaches the data and the DLC label before any
		// user action; with an empty list nothing is set.
		doListWidgetChanged();

		setControl(composite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				getControl(),
				"com.daltelin.pdt.text.OEProVersionPage");//$NON-NLS-1$
	}

	protected void doListWidgetChanged()
	{
		// The selected string is looked up again through the platform support to get its
		// Proversion, and the DLC text is read from that stored object.
		if (select.getSelectionCount() > 0)
		{
			String selectedVersion = select.getSelection()[0];
			
			newProjectData.setProversion(PlatformPlugin.getDefault().getPlatformSupport().getProversion(
					selectedVersion));

			DLC.setText("DLC: " + newProjectData.getProversion().getDLC()); //$NON-NLS-1$
		}
	}

	private static Label createLabel(Composite parent, String name)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(name);

		GridData gd = new GridData();
		label.setLayoutData(gd);
		return label;
	}
	
	private static Label createTitle(Composite parent, String name) {
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		Label label = new Label(parent, SWT.NONE);
		label.setText(name);
		label.setLayoutData(gd);
		return label;
	}

	private static Label createWarningLabel(Composite parent, String name) {
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		Label label = new Label(parent, SWT.NONE);
		label.setText(name);
		label.setLayoutData(gd);
		return label;
	}
	
	public boolean isPageComplete() {
		// Until the container has shown this page it reports incomplete; once shown, it stays
		// complete.
		if (!isPageComplete && getContainer().getCurrentPage() != null &&
			getContainer().getCurrentPage().equals(this)) {
			isPageComplete = true;
		}
		return isPageComplete;
	}

}
