package com.daltelin.pdt.ide.jobs.screens;

import static com.daltelin.pdt.ide.jobs.screens.Ui.button;
import static com.daltelin.pdt.ide.jobs.screens.Ui.click;
import static com.daltelin.pdt.ide.jobs.screens.Ui.page;
import static com.daltelin.pdt.ide.jobs.screens.Ui.text;
import static com.daltelin.pdt.ide.jobs.screens.Ui.type;
import static com.daltelin.pdt.ide.jobs.screens.Ui.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.connection.DatabaseConnectionManager;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.connection.SQLAliasProfile;
import com.daltelin.pdt.project.wizards.DBConnectionWizard;

import java.util.Arrays;
import java.util.List;

import net.sourceforge.sqlexplorer.IdentifierFactory;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The database connection wizard in its three modes.
 */
public class DBConnectionJobs {

	/** Next until Finish can be pressed, then Finish. */
	private static void finish(WizardDialog dialog) {
		for (int i = 0; i < 5 && !button(dialog.getShell(), "Finish").isEnabled(); i++)
			click(button(dialog.getShell(), "Next >"));
		click(button(dialog.getShell(), "Finish"));
	}

	public void connectionWizardBuildsTheProfileInAddEditAndCopyModes() throws Exception {
		DatabaseConnectionProfile profile = new DatabaseConnectionProfile();
		ui(() -> {
			WizardDialog dialog = Ui.open(new DBConnectionWizard(profile, "Add"));
			Composite page = page(dialog);
			type(text(page, "Connection name:"), "Sports DB");
			// the database's name typed and taken back: the page asks for it
			type(text(page, "Physical name:"), "s");
			type(text(page, "Physical name:"), "");
			assertEquals("The physical name cannot be blank.", dialog.getCurrentPage().getErrorMessage());
			type(text(page, "Physical name:"), "sports");
			type(text(page, "Host name:"), "dbhost");
			type(text(page, "Service/Port:"), "5555");
			finish(dialog);
			return null;
		});
		assertEquals("Sports_DB|Sports DB|sports|dbhost|5555", describe(profile));

		// given an SQL connection, stored and read back as the project's database page gets it
		ISQLAlias sql = SQLExplorerPlugin.getDefault().getAliasModel().createAlias(IdentifierFactory.getInstance().createIdentifier());
		sql.setName("sports sql");
		SQLExplorerPlugin.getDefault().getAliasModel().addAlias(sql);
		profile.setSqlIdentifier(new SQLAliasProfile(sql).getIdentifier());
		DatabaseConnectionManager connections = OEProjectPlugin.getDefault().getDatabaseConnectionManager();
		List<DatabaseConnectionProfile> before = Arrays.asList(connections.getDatabaseConnectionProfiles());
		connections.writeDatabaseConnectionFile(List.of(profile));
		DatabaseConnectionProfile[] read = new DatabaseConnectionManager().getDatabaseConnectionProfiles();
		connections.writeDatabaseConnectionFile(before);
		DatabaseConnectionProfile stored = read[0];

		ui(() -> {
			WizardDialog dialog = Ui.open(new DBConnectionWizard(stored, "Edit"));
			Composite page = page(dialog);
			assertEquals("sports", text(page, "Physical name:").getText());
			assertTrue(button(dialog.getShell(), "Define an SQL connection for this database").getSelection());
			type(text(page, "Connection name:"), "Sports");
			type(text(page, "Host name:"), "otherhost");
			click(button(dialog.getShell(), "Finish"));
			return null;
		});
		// an edited profile keeps its identifier
		assertEquals("Sports_DB|Sports|sports|otherhost|5555", describe(stored));

		// a new SQL connection whose name is cleared, then Finish from the page before: refused
		ui(() -> {
			WizardDialog dialog = Ui.open(new DBConnectionWizard(stored, "Edit"));
			click(button(dialog.getShell(), "Next >"));
			click(button(page(dialog), "Add a new SQL connection"));
			click(button(dialog.getShell(), "Next >"));
			type(text(page(dialog), "Name:"), "");
			click(button(dialog.getShell(), "< Back"));
			click(button(dialog.getShell(), "Finish"));
			assertTrue(dialog.getShell() != null, "the wizard stays open");
			dialog.close();
			return null;
		});
		assertEquals("sports sql", stored.getSqlName());

		ui(() -> {
			WizardDialog dialog = Ui.open(new DBConnectionWizard(stored, "Copy"));
			type(text(page(dialog), "Connection name:"), "Sports copy");
			finish(dialog);
			return null;
		});
		assertEquals("Sports_copy|Sports copy|sports|otherhost|5555", describe(stored));
	}

	public void sqlConnectionPortMustBeNumeric() throws Exception {
		ui(() -> {
			WizardDialog dialog = Ui.open(new DBConnectionWizard(new DatabaseConnectionProfile(), "Add"));
			type(text(page(dialog), "Connection name:"), "Sports");
			type(text(page(dialog), "Physical name:"), "sports");
			click(button(dialog.getShell(), "Next >"));
			Button sql = button(page(dialog), "Define an SQL connection for this database");
			if (!sql.getSelection())
				click(sql);
			click(button(page(dialog), "Add a new SQL connection"));
			click(button(dialog.getShell(), "Next >"));
			assertEquals("DBConnectionSQLAddPage", dialog.getCurrentPage().getClass().getSimpleName());
			Button port = button(page(dialog), "Port");
			click(port);
			Control[] row = port.getParent().getParent().getChildren();
			Text service = null;
			for (int i = 0; i < row.length - 1; i++) {
				if (row[i] == port.getParent())
					service = (Text) row[i + 1];
			}
			type(service, "sportsdb");
			assertEquals("A port must be numeric.", dialog.getCurrentPage().getErrorMessage());
			type(service, "5556");
			assertTrue(dialog.getCurrentPage().getErrorMessage() == null
					|| !dialog.getCurrentPage().getErrorMessage().equals("A port must be numeric."));
			dialog.close();
			return null;
		});
	}

	private static String describe(DatabaseConnectionProfile profile) {
		return profile.getIdentifier() + '|' + profile.getName() + '|' + profile.getPhysicalName() + '|' + profile.getHost()
				+ '|' + profile.getService();
	}
}
