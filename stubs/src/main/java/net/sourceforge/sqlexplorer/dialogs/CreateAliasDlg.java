/*
 * Stand-in for SQL Explorer's alias dialog (not on Maven Central): edits an alias's name, driver,
 * URL, user, password (kept enciphered) and logon flags; in create mode the alias is then added to the alias model.
 */
package net.sourceforge.sqlexplorer.dialogs;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.Messages;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;
import net.sourceforge.squirrel_sql.fw.util.DuplicateObjectException;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateAliasDlg extends TitleAreaDialog {

	public static final int CREATE = 1;
	public static final int MODIFY = 2;

	/** Alias passwords are kept enciphered with this key, as the wizards keep them. */
	private static final String KEY = Messages.getString("SQLExplorer.Data");

	private final DriverModel driverModel;
	private final int mode;
	private final ISQLAlias alias;
	private final AliasModel aliasModel;

	private Text name, url, user, password;
	private Combo driver;
	private Button autoLogon, connectAtStartup;

	public CreateAliasDlg(Shell parentShell, DriverModel driverModel, int mode, ISQLAlias alias, AliasModel aliasModel) {
		super(parentShell);
		this.driverModel = driverModel;
		this.mode = mode;
		this.alias = alias;
		this.aliasModel = aliasModel;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(mode == CREATE ? "Create SQL alias" : "Change SQL alias");
		Composite area = (Composite) super.createDialogArea(parent);
		Composite c = new Composite(area, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		name = field(c, "Name", alias.getName(), SWT.BORDER);
		new Label(c, SWT.NONE).setText("Driver");
		driver = new Combo(c, SWT.READ_ONLY | SWT.BORDER);
		for (int i = 0; i < driverModel.size(); i++) {
			driver.add(driverModel.getElement(i).getName());
			if (driverModel.getElement(i).getIdentifier().equals(alias.getDriverIdentifier()))
				driver.select(i);
		}
		url = field(c, "URL", alias.getUrl(), SWT.BORDER);
		user = field(c, "User", alias.getUserName(), SWT.BORDER);
		password = field(c, "Password", plainPassword(), SWT.BORDER | SWT.PASSWORD);
		autoLogon = check(c, "Auto logon", alias.isAutoLogon());
		connectAtStartup = check(c, "Connect at startup", alias.isConnectAtStartup());
		return area;
	}

	/** The alias's password in clear; one not enciphered with the key shows empty. */
	private String plainPassword() {
		try {
			return SecurityCipher.Decrypt(alias.getPassword(), KEY);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static Text field(Composite c, String label, String value, int style) {
		new Label(c, SWT.NONE).setText(label);
		Text text = new Text(c, style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(value == null ? "" : value);
		return text;
	}

	private static Button check(Composite c, String label, boolean value) {
		Button b = new Button(c, SWT.CHECK);
		b.setText(label);
		b.setSelection(value);
		b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return b;
	}

	@Override
	protected void okPressed() {
		try {
			alias.setName(name.getText());
			if (driver.getSelectionIndex() >= 0)
				alias.setDriverIdentifier(driverModel.getElement(driver.getSelectionIndex()).getIdentifier());
			alias.setUrl(url.getText());
			alias.setUserName(user.getText());
			alias.setPassword(SecurityCipher.Encrypt(password.getText(), KEY));
			alias.setAutoLogon(autoLogon.getSelection());
			alias.setConnectAtStartup(connectAtStartup.getSelection());
			if (mode == CREATE)
				aliasModel.addAlias(alias);
		} catch (ValidationException e) {
			setErrorMessage(e.getMessage());
			return;
		} catch (DuplicateObjectException e) {
			SQLExplorerPlugin.error("Duplicate alias", e);
		}
		SQLExplorerPlugin.getDefault().stm.getRoot2().refresh();
		SQLExplorerPlugin.getDefault().stm.modelChanged(null);
		super.okPressed();
	}
}
