/*
 * Collects the settings for starting a database server automatically: an auto-start checkbox, a
 * physical database path with a browse dialog, a service, free-form parameters and an
 * auto-shutdown checkbox. createControl builds the widgets and, in Edit or Copy mode, fills them
 * from the wizard's profile; setBtnAutoStart then decides which fields are enabled or editable.
 * Focus events pass through handleEvent to show a hint for the focused field, while key presses,
 * browse results and auto-start toggles raise modified flags that callers can read.
 * getServerParameters turns the fields back into one command-line string. Every getter and setter
 * touches widgets, so createControl must run first.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * One Listener instance serves every widget; only FocusIn and Selection events are acted on, so
 * the Modify and FocusOut events registered below reach handleEvent and are ignored.
 */
public class DBConnectionStartupPage extends WizardPage implements Listener {

	private static final String OEPlugin_PLUGIN_ID = "com.daltelin.pdt.text"; //$NON-NLS-1$
	/**
	 * Height hint, in pixels, for the multi-line parameters box.
	 */
	private static final int PARAMETER_HEIGHT = 70;

	/**
	 * Assigned in createControl and null before it.
	 */
	DBConnectionWizard wizard;

	Button btnAutoStart;
	Button btnAutoShutdown;
	Text txtParameters;
	Text txtPhysicalName;
	Button btnBrowse;
	Text txtService;

	/**
	 * The three modified flags start false and are set only by user actions (keys, browse,
	 * toggling); programmatic setText or setSelection never sets them, so loading a profile does
	 * not count as a change.
	 */
	private boolean isPhysicalNameModified;
	private boolean isServiceModified;
	private boolean isAutoStartModified;
	/**
	 * When false, the physical name stays read-only and Browse disabled whatever the auto-start
	 * state; changed through setPhysicalNameState.
	 */
	private boolean enablePhysicalName = true;

	public DBConnectionStartupPage() {
		super("DBConnectionStartupPage"); //$NON-NLS-1$
	}

	/**
	 * Selection events from widgets other than the auto-start checkbox are ignored.
	 */
	public void handleEvent(Event event) {
		if (event.type == SWT.FocusIn) {
			handleFocusEvent(event.widget);
		} else if (event.type == SWT.Selection){
			if (event.widget != null && event.widget.equals(btnAutoStart)){
				// Reapplies the enabled state of the dependent fields to match the new checkbox
				// value.
				setBtnAutoStart(btnAutoStart.getSelection());
				isAutoStartModified = true;
			}
		}
	}
    
	/**
	 * A null widget yields the default page hint; a widget not listed leaves msg empty, which
	 * clears the message area.
	 */
	private void handleFocusEvent(Widget widget) {
		String msg = ""; //$NON-NLS-1$
		// The wizard name is set before any string lookup, as createControl also does.
		WizardMessages.setWizardName("DBConnectionStartupPage"); //$NON-NLS-1$
		if (widget == null) {
			msg = WizardMessages.getString("SelectAutoStartDefault"); //$NON-NLS-1$
		} else if (widget != null && widget.equals(txtPhysicalName)) {
			msg = WizardMessages.getString("SelectPhysicalName"); //$NON-NLS-1$
		} else if (widget != null && widget.equals(txtService)) {
			msg = WizardMessages.getString("SelectService"); //$NON-NLS-1$
		} else if (widget != null && widget.equals(btnAutoStart)) {
			msg = WizardMessages.getString("SelectAutoStart"); //$NON-NLS-1$
		} else if (widget != null && widget.equals(txtParameters)) {
			msg = WizardMessages.getString("SelectParameters"); //$NON-NLS-1$
		} else if (widget != null && widget.equals(btnAutoShutdown)) {
			msg = WizardMessages.getString("SelectAutoStop"); //$NON-NLS-1$
		}
		setMessage(msg);
	}

	public void createControl(Composite parent) {
		// The page must be hosted by a DBConnectionWizard, or this cast throws ClassCastException.
		wizard = (DBConnectionWizard) getWizard();
		WizardMessages.setWizardName("DBConnectionStartupPage"); //$NON-NLS-1$
		setTitle(WizardMessages.getString("Title")); //$NON-NLS-1$

		Composite sqlComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns: label, field, Browse button; rows without a button span the field over
		// two columns.
		layout.numColumns = 3;
		layout.verticalSpacing = 7;
		layout.marginWidth = 10;
		sqlComposite.setLayout(layout);
		sqlComposite.setLayoutData(new GridData(GridData.FILL));

		setControl(sqlComposite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(sqlComposite, "com.daltelin.pdt.text.DatabaseConnectionWizardServerStartup"); //$NON-NLS-1$

		btnAutoStart = new Button(sqlComposite, SWT.CHECK);
		GridData gd = new GridData(GridData.FILL);
		gd.horizontalSpan = 3;
		btnAutoStart.setLayoutData(gd);
		btnAutoStart.setText(WizardMessages.getString("AutoStart")); //$NON-NLS-1$
		// SWT does not fire a Selection event for setSelection, so the dependent fields stay
		// enabled until loadServerData or a user toggle runs setBtnAutoStart.
		btnAutoStart.setSelection(true);
		btnAutoStart.addListener(SWT.FocusIn, this);
		btnAutoStart.addListener(SWT.Selection, this);
		// Any key press on the checkbox marks it modified, even one that does not toggle it.
		btnAutoStart.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				isAutoStartModified = true;
			}
			public void keyReleased(KeyEvent e){}
		});

		// For a SQL-only connection the checkbox is disabled, leaving its default checked state.
		btnAutoStart.setEnabled(!wizard.isSqlConnectionOnly());

		Label lblPhysicalName = new Label(sqlComposite, SWT.None);
		lblPhysicalName.setText(WizardMessages.getString("PhysicalName")); //$NON-NLS-1$
		txtPhysicalName = new Text(sqlComposite, SWT.BORDER);
		txtPhysicalName.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));
		txtPhysicalName.addListener(SWT.FocusIn, this);
		txtPhysicalName.addListener(SWT.Modify, this);
		txtPhysicalName.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				isPhysicalNameModified = true;
			}
			public void keyReleased(KeyEvent e){}
		});		

		btnBrowse = new Button(sqlComposite, SWT.None);
		btnBrowse.setText(WizardMessages.getString("Browse")); //$NON-NLS-1$
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		btnBrowse.setLayoutData(data);
		btnBrowse.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// A SAVE-style dialog lets the user name a database file that does not exist yet.
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setText(WizardMessages.getString("Browse")); //$NON-NLS-1$

				String[] extensions = new String[] { "*.db" }; //$NON-NLS-1$
				dialog.setFilterExtensions(extensions);
				dialog.setFileName(txtPhysicalName.getText());

				String fileSelection = dialog.open();

				// open returns null on cancel, leaving the field and flag untouched.
				if (fileSelection != null) {
					txtPhysicalName.setText(fileSelection);
					isPhysicalNameModified = true;
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}

		});

		Label lblService = new Label(sqlComposite, SWT.None);
		lblService.setText(WizardMessages.getString("Service")); //$NON-NLS-1$
		data = new GridData();
		lblService.setLayoutData(data);
		txtService = new Text(sqlComposite, SWT.BORDER);
		txtService.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 2, 1));
		txtService.addListener(SWT.FocusIn, this);
		txtService.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				isServiceModified = true;
			}
			public void keyReleased(KeyEvent e){}
		});
		
		Label lblParameter = new Label(sqlComposite, SWT.None);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		lblParameter.setLayoutData(gd);
		lblParameter.setText(WizardMessages.getString("Parameters")); //$NON-NLS-1$
		txtParameters = new Text(sqlComposite, SWT.RESIZE | SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// Spans the field and button columns and grabs extra vertical space.
		gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = PARAMETER_HEIGHT;
		txtParameters.setLayoutData(gd);
		txtParameters.addListener(SWT.FocusIn, this);
		txtParameters.addListener(SWT.FocusOut, this);

		// Let Tab move the focus out of the multi-line field
		txtParameters.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					e.doit = true;
				}
			}
		});

		// Empty filler for the first column so the auto-shutdown checkbox lines up under the
		// fields.
		new Label(sqlComposite, SWT.None);

		btnAutoShutdown = new Button(sqlComposite, SWT.CHECK);
		btnAutoShutdown.setLayoutData(new GridData(GridData.FILL));
		btnAutoShutdown.setText(WizardMessages.getString("AutoStop")); //$NON-NLS-1$
		btnAutoShutdown.addListener(SWT.FocusIn, this);
		
		// Shows the default hint until a field gets focus.
		handleFocusEvent(null);
		// In Add mode the fields keep their defaults; getMode must not be null here.
		if (wizard.getMode().equals("Edit") || wizard.getMode().equals("Copy")){ //$NON-NLS-1$ //$NON-NLS-2$
			loadServerData();
		}
	}

	/**
	 * setBtnAutoStart runs first, so the enabled state matches the loaded value before the texts
	 * are filled.
	 */
	private void loadServerData(){
		DatabaseConnectionProfile dbcp = wizard.getDBConnectionProfile();
		setBtnAutoStart(dbcp.isAutoStartServer());
		setBtnAutoShutdown(dbcp.isAutoShutdownServer());
		
		setPhysicalName(dbcp.getServerDatabase());
		// The service comes from the -S token of the stored parameters, and the parameters box
		// gets a separate profile value, because getServerParameters prepends -db and -S from the
		// fields again.
		setService(dbcp.getToken("-S", dbcp.getServerParameters())); //$NON-NLS-1$
		setServerParameters(dbcp.getServerParametersLessdbAndService());
	}
	
	public boolean getAutoShutdown() {
		return btnAutoShutdown.getSelection();
	}

	public boolean getAutoStart() {
		return btnAutoStart.getSelection();
	}

	/**
	 * Example: path C:\my db\x.db, service 5000 and parameters -n 20 give -db "C:\my db\x.db" -S
	 * 5000 -n 20; all three empty give a single space; an empty path with service 5000 gives " -S
	 * 5000 " followed by the parameters. Returns null when auto-start is unchecked.
	 */
	public String getServerParameters() {
		if (btnAutoStart.getSelection()) {
			String physicalName = txtPhysicalName.getText();
			// A path containing a space is quoted unless it already contains a quote.
			if(physicalName.indexOf(' ') != -1 && physicalName.indexOf("\"") == -1){
				physicalName = "\"" + physicalName + "\"";
			}
			return (txtPhysicalName.getText().equals("") ? "" : ("-db " + physicalName))  //$NON-NLS-1$ //$NON-NLS-2$
					+ (txtService.getText().equals("") ? "" : (" -S "+ txtService.getText())) //$NON-NLS-1$ //$NON-NLS-2$
					+ " " + txtParameters.getText(); //$NON-NLS-1$
		} else {
			return null;
		}
	}

	/**
     * This method is used to enable/disable the AutoStart fields in the dialog if the btnAutoStart()
     * is checked or unchecked (when this field is unchecked both the parameter fields and the autoShutdown
     * feature is disabled).
	 * 
	 * @param autoStart whether the server is started automatically
	 */
	public void setBtnAutoStart(boolean autoStart) {
		// Sets the checkbox without firing an event and without touching isAutoStartModified.
		btnAutoStart.setSelection(autoStart);
		txtParameters.setEnabled(autoStart);
		btnAutoShutdown.setEnabled(autoStart);
		txtService.setEnabled(autoStart);

		// State for the physicalName:
		// when editing of the physical name is turned off the field stays read-only,
		// otherwise it follows the auto start state.
		if(!enablePhysicalName){
			txtPhysicalName.setEditable(false);
			btnBrowse.setEnabled(false);
		}else{
			txtPhysicalName.setEditable(autoStart);	
			btnBrowse.setEnabled(autoStart);
		}
	}

	/**
	 * null leaves the current text unchanged.
	 */
	public void setServerParameters(String value) {
		if (value != null) {
			txtParameters.setText(value);	
		}
	}

	/**
	 * Set the text in the physicalName field. If the value given as input is a relative path the tooltip shows
	 * the workspace root joined with the relative path.
	 * 
	 * @param value the physical name
	 */
	public void setPhysicalName(String value) {
		// A relative path is checked with isFile against the process working directory; when that
		// fails the tooltip is the workspace root joined with the value, e.g. data/x.db becomes
		// <root>/data/x.db, even if that file is also missing.
		if (value != null) {
			txtPhysicalName.setText(value);
		}
		if (value == null) {
			return;
		}
		
		File newFile = new File(value);
		if(newFile.isFile()){
			txtPhysicalName.setToolTipText(value);
		}else{
			File relFile = new File(wizard.getWorkspaceRoot().toString() + File.separator + value);
			txtPhysicalName.setToolTipText(relFile.toString());
		}
	}

	/**
	 * Set whether the physicalName field can be edited.
	 * 
	 * @param value the boolean state
	 */
	public void setPhysicalNameState(boolean value){
		this.enablePhysicalName = value;
		// Reapplies the enabled state with the current checkbox value so the new setting takes
		// effect at once.
		setBtnAutoStart(btnAutoStart.getSelection());
	}
	
	public void setService(String service) {
		if (service != null) {
			txtService.setText(service);	
		}
	}

	public void setBtnAutoShutdown(boolean autoShut) {
		btnAutoShutdown.setSelection(autoShut);
	}

	public boolean isPhysicalNameModified(){
		return isPhysicalNameModified;
	}
	
	public boolean isServiceModified(){
		return isServiceModified;
	}
	
	public boolean isAutoStartModified(){
		return isAutoStartModified;
	}
	
	/**
	 * The only modified flag with a setter, so a caller can reset it.
	 */
	public void setAutoStartModified(boolean value){
		isAutoStartModified = value;
	}
}
