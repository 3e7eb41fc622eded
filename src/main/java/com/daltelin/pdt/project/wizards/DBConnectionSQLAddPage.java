/*
 * Wizard page that collects a named SQL connection: a display name, a JDBC driver from the SQL
 * Explorer driver model, a URL, user credentials and two startup checkboxes. For drivers whose URL
 * template starts with the JDBC_DATADIRECT_OPENEDGE prefix, the URL can instead be assembled from
 * host, port or service, database name and extra parameters. buildURL rewrites the URL after edits
 * that reach the shared handleEvent listener. Edits to the listened fields end in validateFields,
 * which sets the page's error message and completion flag. Test Connection opens and closes a
 * connection from a test alias, and the wizard reads the results through the getters and the
 * keystroke-driven modified flags.
 */
package com.daltelin.pdt.project.wizards;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.IdentifierFactory;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.sql.ISQLDriver;
import net.sourceforge.squirrel_sql.fw.sql.SQLConnection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DBConnectionSQLAddPage extends WizardPage implements Listener
{
	private static final String OEPlugin_PLUGIN_ID = "com.daltelin.pdt.text";

	// URL prefix that marks a driver whose URL this page can assemble from the detail fields; it
	// is also the prefix buildURL falls back to when the current URL has fewer than four
	// colon-separated parts.
	private static final String JDBC_DATADIRECT_OPENEDGE = "jdbc:datadirect:openedge";

	DBConnectionWizard wizard;

	Text txtName;

	// Set only from keyPressed, so it turns true on the first keystroke in the name field and then
	// stays true; setTxtName and other programmatic setText calls leave it false. The other
	// ...Modified flags follow the same rule for their fields.
	private boolean isNameModified;

	Combo cmbDriver;

	Text txtHostName;

	private boolean isHostNameModified;

	Text txtService;

	private boolean isServiceModified;

	Text txtUserID;

	private boolean isUserIDModified;

	Text txtPassword;

	private boolean isPasswordModified;

	Text txtDbName;

	private boolean isDBNameModified;

	Text txtParameters;

	Button btnOpenOnStartup;

	Button btnAutoLogon;

	Text txtURL;

	Button btnURL;

	Button btnTest;

	// Maps each driver's display string to its URL template; filled in createControl and read only
	// when picking the default driver. Drivers that share a display string keep the last URL put.
	private Map urlMap = new HashMap();

	// Fetched when the page is constructed. Combo indices match this model's indices because the
	// combo items are added in model order, which getDriver, testConnection and the combo listener
	// rely on.
	final DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();

	Button btnService;

	Button btnPort;

	public DBConnectionSQLAddPage()
	{
		super("DBConnectionSQLPage");
	}

	// Builds a four-column grid (a label plus a field spanning three columns), wires the inputs to
	// this page as Listener, then picks a default driver and radio button. The listeners are
	// attached before the default is applied, so the trailing buildURL call validates the page
	// once all controls exist.
	public void createControl(Composite parent)
	{
		// Cached because validateFields and getNextPage call back into the wizard.
		wizard = (DBConnectionWizard)getWizard();
		WizardMessages.setWizardName("DBConnectionSQLAddPage");

		setTitle(WizardMessages.getString("Title"));
		Composite sqlComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		sqlComposite.setLayout(layout);
		sqlComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		setControl(sqlComposite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(sqlComposite,
				"com." + "openedge" + ".pdt" + ".text" + "."
						+ "DatabaseConnectionWizardSQLAdd");

		Label lblName = new Label(sqlComposite, SWT.NONE);
		lblName.setText(WizardMessages.getString("Name"));
		txtName = new Text(sqlComposite, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1));
		txtName.addListener(SWT.FocusIn, this);
		txtName.addListener(SWT.Modify, this);
		txtName.addKeyListener(new KeyListener()
		{

			public void keyPressed(KeyEvent e)
			{
				isNameModified = true;
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		//Driver
		Label lblDriver = new Label(sqlComposite, SWT.WRAP);
		lblDriver.setText(WizardMessages.getString("Driver"));
		cmbDriver = new Combo(sqlComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		cmbDriver
				.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1));

		// Each driver's display string is both its combo item and its urlMap key.
		int size = driverModel.size();

		for (int i = 0; i < size; ++i)
		{
			cmbDriver.add(driverModel.getElement(i).toString());
			urlMap.put(driverModel.getElement(i).toString(), driverModel.getElement(i)
					.getUrl());
		}

		cmbDriver.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			// Replaces the URL with the chosen driver's template. With the prefix, buildURL
			// overwrites it again from the detail fields and the URL-details checkbox is forced
			// on; otherwise the checkbox is cleared and disabled so the user edits the raw URL.
			// enableOpenEdgeFields runs after setSelection because it reads the checkbox state.
			public void widgetSelected(SelectionEvent e)
			{
				int selIndex = cmbDriver.getSelectionIndex();
				txtURL.setText(driverModel.getElement(selIndex).getUrl());
				if (txtURL.getText().startsWith(JDBC_DATADIRECT_OPENEDGE))
				{
					buildURL();
					btnURL.setSelection(true);
					btnURL.setEnabled(true);
					enableOpenEdgeFields();
				}
				else
				{
					btnURL.setSelection(false);
					btnURL.setEnabled(false);
					enableOpenEdgeFields();
					validateFields();
				}
			}
		});

		//URL
		Label lblURL = new Label(sqlComposite, SWT.NONE);
		lblURL.setText(WizardMessages.getString("URL"));
		txtURL = new Text(sqlComposite, SWT.BORDER);
		txtURL.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, false, false, 3, 1));
		txtURL.addListener(SWT.FocusIn, this);
		// Disabled while the URL is built from the detail fields; enableOpenEdgeFields flips it.
		txtURL.setEnabled(false);

		//UserID
		Label lblUserID = new Label(sqlComposite, SWT.NONE);
		lblUserID.setText(WizardMessages.getString("UserID"));
		txtUserID = new Text(sqlComposite, SWT.BORDER);
		txtUserID.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, true, false, 3, 1));
		txtUserID.addListener(SWT.FocusIn, this);
		// Prefilled with the operating-system user name before the Modify listener is attached, so
		// this setText does not reach handleEvent, which would read btnURL before that button
		// exists.
		txtUserID.setText(System.getProperty("user.name"));
		txtUserID.addListener(SWT.Modify, this);
		txtUserID.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				isUserIDModified = true;
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		//Password
		Label lblPassword = new Label(sqlComposite, SWT.NONE);
		lblPassword.setText(WizardMessages.getString("Password"));
		GridData data = new GridData();
		lblPassword.setLayoutData(data);

		txtPassword = new Text(sqlComposite, SWT.PASSWORD | SWT.BORDER);
		txtPassword.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, true, false, 3, 1));
		txtPassword.addListener(SWT.FocusIn, this);
		// No Modify listener, so password edits never rebuild the URL or revalidate the page.
		txtPassword.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				isPasswordModified = true;
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		//blank label
		Label lblBlank = new Label(sqlComposite, SWT.NONE);
		// The blank label above fills the first column so the checkbox lines up with the fields.
		btnOpenOnStartup = new Button(sqlComposite, SWT.CHECK);
		btnOpenOnStartup.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, true, false,
				3, 1));
		btnOpenOnStartup.setText(WizardMessages.getString("OpenEclipse"));
		btnOpenOnStartup.addListener(SWT.FocusIn, this);

		//blank label
		lblBlank = new Label(sqlComposite, SWT.NONE);
		btnAutoLogon = new Button(sqlComposite, SWT.CHECK);
		btnAutoLogon.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, true, false, 3,
				1));
		btnAutoLogon.setText(WizardMessages.getString("AutoLogon"));
		btnAutoLogon.setSelection(true);
		btnAutoLogon.addListener(SWT.FocusIn, this);
		// Selection is routed to handleEvent so validation reruns; validateFields requires a user
		// ID only while this box is checked.
		btnAutoLogon.addListener(SWT.Selection, this);

		//Use URL?
		btnURL = new Button(sqlComposite, SWT.CHECK);
		btnURL.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, false, false, 3, 1));
		btnURL.setText(WizardMessages.getString("URLDetails"));
		btnURL.setSelection(true);
		btnURL.addListener(SWT.FocusIn, this);
		// Toggling switches which side is editable (raw URL or detail fields) and revalidates; the
		// URL itself is not rebuilt until a detail field changes.
		btnURL.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				enableOpenEdgeFields();
				validateFields();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Two-column group: each label, or the radio pair, sits to the left of its text field.
		Group urlDetailsGroup = new Group(sqlComposite, SWT.H_SCROLL | SWT.V_SCROLL);
		urlDetailsGroup.setText(WizardMessages.getString("URLDetails"));
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 10;
		layout.marginBottom = 0;
		urlDetailsGroup.setLayout(layout);
		data = new GridData(GridData.FILL, SWT.BEGINNING, true, false, 4, 1);
		urlDetailsGroup.setLayoutData(data);

		Label lblHostName = new Label(urlDetailsGroup, SWT.NONE);
		lblHostName.setText(WizardMessages.getString("HostName"));
		data = new GridData();
		lblHostName.setLayoutData(data);
		txtHostName = new Text(urlDetailsGroup, SWT.BORDER);
		txtHostName.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, true, false, 1,
				1));
		txtHostName.addListener(SWT.FocusIn, this);
		txtHostName.addListener(SWT.Modify, this);
		txtHostName.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				isHostNameModified = true;
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		// The Service/Port radio pair stands in as the label for the service field and decides how
		// buildURL writes it.
		Composite radioComposite = new Composite(urlDetailsGroup, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		radioComposite.setLayout(layout);
		btnService = new Button(radioComposite, SWT.RADIO);
		btnService.setText(WizardMessages.getString("Service"));
		data = new GridData(GridData.BEGINNING);
		data.widthHint = 55;
		btnService.setLayoutData(data);
		btnService.addListener(SWT.FocusIn, this);
		btnService.addListener(SWT.Selection, this);
		btnPort = new Button(radioComposite, SWT.RADIO);
		btnPort.setText(WizardMessages.getString("Port"));
		data = new GridData(GridData.BEGINNING);
		btnPort.setLayoutData(data);
		btnPort.addListener(SWT.FocusIn, this);
		btnPort.addListener(SWT.Selection, this);

		txtService = new Text(urlDetailsGroup, SWT.BORDER);
		txtService.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, true, false, 1,
				1));
		txtService.addListener(SWT.FocusIn, this);
		txtService.addListener(SWT.Modify, this);
		txtService.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				isServiceModified = true;
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		Label lblPhysicalName = new Label(urlDetailsGroup, SWT.NONE);
		lblPhysicalName.setText(WizardMessages.getString("DBName"));
		txtDbName = new Text(urlDetailsGroup, SWT.BORDER);
		txtDbName.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, true, false, 1, 1));
		txtDbName.addListener(SWT.FocusIn, this);
		txtDbName.addListener(SWT.Modify, this);
		txtDbName.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				isDBNameModified = true;
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		Label lblSQLParams = new Label(urlDetailsGroup, SWT.NONE);
		lblSQLParams.setText(WizardMessages.getString("SQLParameters"));
		txtParameters = new Text(urlDetailsGroup, SWT.BORDER);
		txtParameters.setLayoutData(new GridData(GridData.FILL, SWT.BEGINNING, true, false, 1,
				1));
		txtParameters.addListener(SWT.FocusIn, this);
		txtParameters.addListener(SWT.Modify, this);

		btnTest = new Button(sqlComposite, SWT.NONE);
		// The ampersand makes T the button's mnemonic.
		btnTest.setText("&Test Connection");
		data = new GridData(GridData.BEGINNING);
		data.verticalIndent = 5;
		btnTest.setLayoutData(data);
		btnTest.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				testConnection();
			}

		});

		//default to an OpenEdge driver
		Iterator it = urlMap.keySet().iterator();

		// HashMap key order is unspecified, so when several drivers match the prefix, which one is
		// preselected is not fixed. setText on the read-only combo selects the matching item. If
		// none matches, the combo stays unselected and the URL empty.
		while (it.hasNext())
		{
			Object key = it.next();
			String urlMapString = (String)urlMap.get(key.toString());
			if (urlMapString.startsWith(JDBC_DATADIRECT_OPENEDGE)
					&& cmbDriver.indexOf(key.toString()) >= 0)
			{
				cmbDriver.setText(key.toString());
				txtURL.setText(urlMapString);
				break;
			}
		}
		// Runs with neither radio selected, so the URL is written in service form; with an empty
		// service field isPort is false and the Service radio is chosen below.
		buildURL();
		if (isPort())
		{
			btnPort.setSelection(true);
		}
		else
		{
			btnService.setSelection(true);
		}
	}

	public void buildURL()
	{
		String[] urlSplit = txtURL.getText().split(":");
		String newURL = "";
		if (urlSplit.length >= 4)
		{
			// With no host typed, the old host is kept: the fourth part is "//h1", so its leading
			// slashes are dropped before "://" is added back.
			if (txtHostName.getText().equals(""))
			{
				newURL = urlSplit[0] + ":" + urlSplit[1] + ":" + urlSplit[2] + "://"
						+ ((urlSplit[3].startsWith("//")) ? urlSplit[3].substring(2)
								: urlSplit[3]) + ":";
			}
			else
			{
				newURL = urlSplit[0] + ":" + urlSplit[1] + ":" + urlSplit[2] + "://"
						+ txtHostName.getText().trim() + ":";
			}
		}
		else
		{
			// Fewer than four parts, such as an empty URL, falls back to the prefix followed by
			// the typed host alone.
			newURL = "jdbc:datadirect:openedge://" + txtHostName.getText().trim() + ":";
		}
		if (btnPort.getSelection())
		{
			newURL += txtService.getText().trim() + ";" + "databaseName="
					+ txtDbName.getText();
		}
		else
		{
			// Service form puts -1 in the port slot and names the service: service "svc" and
			// database "db" give "...://h2:-1;databaseName=db;serviceName=svc".
			newURL += "-1" + ";" + "databaseName=" + txtDbName.getText().trim() + ";"
					+ "serviceName=" + txtService.getText();
		}
		// Concatenate any SQL Params as well.
		if (!txtParameters.getText().equals(""))
		{
			// Extra parameters are appended as typed after a semicolon; their syntax is not
			// checked.
			newURL += ";" + txtParameters.getText().trim();
		}
		// txtURL has no Modify listener, so this setText does not re-enter handleEvent.
		txtURL.setText(newURL);
		validateFields();
	}

	// True when the service text parses as a Java int: "5000" and "-1" count as ports, while
	// "svc", an empty field, surrounding spaces or a value beyond int range do not.
	private boolean isPort()
	{
		boolean isInteger = true;
		try
		{
			@SuppressWarnings("unused")
			int serviceNumber = Integer.parseInt(txtService.getText());
		}
		catch (NumberFormatException e)
		{
			isInteger = false;
		}
		return isInteger;
	}

	private void enableOpenEdgeFields()
	{
		// Exactly one side is editable: the detail fields and radios while URL details is checked,
		// otherwise the raw URL text.
		if (!btnURL.getSelection())
		{
			txtHostName.setEnabled(false);
			txtService.setEnabled(false);
			txtDbName.setEnabled(false);
			txtParameters.setEnabled(false);
			btnPort.setEnabled(false);
			btnService.setEnabled(false);
			txtURL.setEnabled(true);
		}
		else
		{
			txtHostName.setEnabled(true);
			txtService.setEnabled(true);
			txtDbName.setEnabled(true);
			txtParameters.setEnabled(true);
			btnPort.setEnabled(true);
			btnService.setEnabled(true);
			txtURL.setEnabled(false);
		}
	}

	// Fills a test alias from the current field values and asks the SQL Explorer driver manager
	// for a connection, reporting success or the exception message in a dialog. Any Throwable,
	// including one raised while filling the alias, lands in the error dialog.
	private void testConnection()
	{
		SQLConnection conn = null;
		WizardMessages.setWizardName("DBConnectionSQLAddPage");

		Cursor BUSY_CURSOR = new Cursor(Display.getDefault(), SWT.CURSOR_WAIT);
		Cursor DEFAULT_CURSOR = new Cursor(Display.getDefault(), SWT.CURSOR_ARROW);

		btnTest.setCursor(BUSY_CURSOR);

		IdentifierFactory factory = IdentifierFactory.getInstance();
		AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();

		final ISQLAlias testAlias = aliasModel.createAlias(factory.createIdentifier());

		try
		{
			testAlias.setName(txtName.getText().trim());
			int selIndex = cmbDriver.getSelectionIndex();
			testAlias.setDriverIdentifier(driverModel.getElement(selIndex).getIdentifier());
			testAlias.setUrl(txtURL.getText().trim());
			testAlias.setUserName(txtUserID.getText().trim());
			// The password is encrypted into the alias and decrypted again with the same key for
			// getConnection, so the alias holds it only in encrypted form.
			testAlias.setPassword(SecurityCipher.Encrypt(txtPassword.getText().trim(),
					net.sourceforge.sqlexplorer.Messages
							.getString("SQLExplorer.Data")));
			ISQLDriver dv = driverModel.getDriver(testAlias.getDriverIdentifier());
			conn = SQLExplorerPlugin
					.getDefault()
					.getSQLDriverManager()
					.getConnection(
							dv,
							testAlias,
							testAlias.getUserName(),
							SecurityCipher.Decrypt(
									testAlias.getPassword(),
									net.sourceforge.sqlexplorer.Messages
											.getString("SQLExplorer.Data")));
			// The connection is closed right after the success dialog, so the test leaves nothing
			// open.
			if (conn != null)
			{
				MessageDialog.openInformation(getShell(), WizardMessages
						.getString("TextConnection"), WizardMessages
						.getString("ConnectioNSucceeded"));
				conn.close();
			}
		}
		catch (Throwable e)
		{
			MessageDialog.openError(getShell(), WizardMessages
					.getString("TextConnection"), WizardMessages
					.getString("ConnectionFailed") + e.getMessage());
		}
		// Reached on both the success and failure paths, since the catch block does not return.
		btnTest.setCursor(DEFAULT_CURSOR);
	}

	// Single listener for the focus, Modify and Selection events registered in createControl. In
	// raw-URL mode an edit only revalidates, leaving the typed URL as it is.
	public void handleEvent(Event event)
	{
		// The focus help text is set before the whole field is selected. Modify and Selection
		// events instead rebuild the URL while it is built from the detail fields, which also
		// covers the Auto Logon checkbox and the radios.
		if (event.type == SWT.FocusIn)
		{
			handleFocusEvent(event);
			if (event.widget instanceof Text)
			{
				Text txt = (Text)event.widget;
				txt.selectAll();
			}
		}
		else if (event.type == SWT.Modify || event.type == SWT.Selection)
		{
			if (btnURL.getSelection())
			{
				buildURL();
			}
			else
			{
				validateFields();
			}
		}

	}

	// Checks run in order and the first failure wins, so a blank name hides every later problem.
	// Name uniqueness is delegated to the wizard's validator. The service checks apply only while
	// URL details is checked: with Service chosen a numeric value is rejected, with Port chosen a
	// non-numeric one, and a blank value fails in either mode.
	private void validateFields()
	{
		String errorMsg = null;
		WizardMessages.setWizardName("DBConnectionSQLAddPage");

		if (txtName.getText().trim().equals(""))
		{
			errorMsg = WizardMessages.getString("NameNoBlank");
		}
		else if (cmbDriver.getSelectionIndex() < 0)
		{
			errorMsg = WizardMessages.getString("SelectDriver");
		}
		else

		if (txtURL.getText().equals(""))
		{
			errorMsg = WizardMessages.getString("URLNoBlank");
		}
		else

		if (btnAutoLogon.getSelection() && txtUserID.getText().equals(""))
		{
			errorMsg = WizardMessages.getString("UserNoBlank");
		}
		else if (!wizard.getValidator().isSQLUnique("", txtName.getText()))
		{
			errorMsg = WizardMessages.getString("isUnique");
		}
		else if (btnURL.getSelection())
		{
			if (!txtService.getText().equals("") && btnService.getSelection()
					&& isPort())
			{
				errorMsg = WizardMessages.getString("ServiceNotNumeric");
			}
			else if (!txtService.getText().equals("") && btnPort.getSelection()
					&& !isPort())
			{
				errorMsg = WizardMessages.getString("PortNotAlpha");
			}
			else if (txtService.getText().equals(""))
			{
				errorMsg = WizardMessages.getString("ServicePortBlank");
			}
		}

		// A failure also marks the page incomplete, which keeps the wizard from moving to the next
		// page.
		if (errorMsg != null)
		{
			setErrorMessage(errorMsg);
			setPageComplete(false);
		}
		else
		{
			setErrorMessage(null);
			setPageComplete(true);
		}

	}

	// Focusing the name field fires FocusIn, so this also shows the name hint and selects the
	// field's text.
	public void enterPage()
	{
		txtName.setFocus();
	}

	// Picks a hint for the focused control; a control not listed gets an empty hint.
	private void handleFocusEvent(Event event)
	{
		String msg = "";
		WizardMessages.setWizardName("DBConnectionSQLAddPage");

		if (event.widget != null)
		{
			if (event.widget.equals(txtName))
			{
				msg = WizardMessages.getString("SelectUniqueName");
			}

			else if (event.widget.equals(cmbDriver))
			{
				msg = WizardMessages.getString("SelectDriver");
			}
			else if (event.widget.equals(txtHostName))
			{
				msg = WizardMessages.getString("SelectrHost");
			}
			else if (event.widget.equals(txtService))
			{
				msg = WizardMessages.getString("SelectPort");
			}
			else if (event.widget.equals(txtUserID))
			{
				msg = WizardMessages.getString("SelectUserID");
			}
			else if (event.widget.equals(txtPassword))
			{
				msg = WizardMessages.getString("SelectPassword");
			}
			else if (event.widget.equals(txtDbName))
			{
				msg = WizardMessages.getString("SelectDBName");
			}
			else if (event.widget.equals(txtParameters))
			{
				msg = WizardMessages.getString("SelectParameters");
			}
			else if (event.widget.equals(txtURL))
			{
				msg = WizardMessages.getString("SelectURL");
			}
			else if (event.widget.equals(btnURL))
			{
				msg = WizardMessages.getString("SelectURLButton");
			}

			else if (event.widget.equals(btnOpenOnStartup))
			{
				msg = WizardMessages.getString("SelectStartEclipse");

				// The startup hint gains the credentials note when Auto Logon is off.
				if (!btnAutoLogon.getSelection())
				{
					msg += WizardMessages.getString("SelectUserIDPassword");
				}
			}
			else if (event.widget.equals(btnAutoLogon))
			{
				msg = WizardMessages.getString("Autologin");
			}
			else if (event.widget.equals(btnService))
			{
				msg = WizardMessages.getString("btnService");
			}
			else if (event.widget.equals(btnPort))
			{
				msg = WizardMessages.getString("btnPort");
			}

		}

		// Set only when no error is pending, so the hint never replaces a validation message.
		if (getErrorMessage() == null)
		{
			setMessage(msg);
		}
	}

	// Always goes to the wizard's startup page, whatever the state of this page.
	@Override
	public IWizardPage getNextPage()
	{
		return wizard.getDbConnectionStartupPage();
	}

	public String getSQLName()
	{
		return txtName.getText();
	}

	// Uses the combo index directly as a driver-model index; the index is -1 when no driver is
	// selected.
	public IIdentifier getDriver()
	{
		int selIndex = cmbDriver.getSelectionIndex();
		return driverModel.getElement(selIndex).getIdentifier();
	}

	public String getURL()
	{
		return txtURL.getText();
	}

	public String getUserID()
	{
		return txtUserID.getText();
	}

	public String getPassword()
	{
		return txtPassword.getText();
	}

	public boolean isAutoLogon()
	{
		return btnAutoLogon.getSelection();
	}

	// setText fires Modify on fields wired to handleEvent, so this and the other field setters
	// rebuild the URL or revalidate; setTxtPassword does not, since the password field has no
	// Modify listener. None of them sets a modified flag.
	public void setTxtDbName(String txtDbName)
	{
		this.txtDbName.setText(txtDbName);
	}

	public boolean getConnectionAtStartup()
	{
		return btnOpenOnStartup.getSelection();
	}

	public void setTxtHostName(String txtHostName)
	{
		this.txtHostName.setText(txtHostName);
	}

	public void setTxtName(String txtName)
	{
		this.txtName.setText(txtName);
	}

	public void setTxtPassword(String txtPassword)
	{
		this.txtPassword.setText(txtPassword);
	}

	// A numeric value switches the radios to Port and clears the error message; a non-numeric
	// value leaves the radios as they were.
	public void setTxtService(String txtService)
	{
		this.txtService.setText(txtService);
		if (isPort())
		{
			btnPort.setSelection(true);
			btnService.setSelection(false);
			setErrorMessage(null);
		}
	}

	public void setTxtUserID(String txtUserID)
	{
		this.txtUserID.setText(txtUserID);
	}

	// These flags report whether the user typed into each field, as set by the keyPressed
	// listeners in createControl.
	public boolean isDBNameModified()
	{
		return isDBNameModified;
	}

	public boolean isHostNameModified()
	{
		return isHostNameModified;
	}

	public boolean isNameModified()
	{
		return isNameModified;
	}

	public boolean isPasswordModified()
	{
		return isPasswordModified;
	}

	public boolean isServiceModified()
	{
		return isServiceModified;
	}

	public boolean isUserIDModified()
	{
		return isUserIDModified;
	}

}
