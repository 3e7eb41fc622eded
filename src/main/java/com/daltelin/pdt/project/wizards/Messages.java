package com.daltelin.pdt.project.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the new-project wizards and their pages, from <code>messages.properties</code> beside
 * this class.
 */
public class Messages extends NLS
{
	/**
	 * The bundle base name is this package plus "messages".
	 */
	private static final String BUNDLE_NAME = "com.daltelin.pdt.project.wizards.messages"; //$NON-NLS-1$

	/**
	 * Each field is filled from the key with the same name. Renaming a field requires renaming its
	 * key, and a field without a key gets NLS's "missing message" text instead of failing.
	 */
	public static String ABLUnit;
	public static String ABLUnitDesc;
	public static String AppBuilder;
	public static String AppBuilderDesc;
	public static String AppserverProjectWizardPage_0;
	public static String AppserverProjectWizardPage_content_directory_label;
	public static String AppserverProjectWizardPage_content_directory_message;
	public static String AppserverProjectWizardPage_content_directory_missing_error;
	public static String AppserverProjectWizardPage_module_name_label;
	public static String AppserverProjectWizardPage_module_name_message;
	public static String AppserverProjectWizardPage_module_name_missing_error;
	public static String AppserverProjectWizardPage_page_description;
	public static String AppserverProjectWizardPage_page_title;
	public static String AppserverProjectWizardPage_publish_on_finish_message;
	public static String AppserverProjectWizardPage_server_selection_message;
	public static String AppserverProjectWizardPage_use_tty_label;
	public static String AppserverProjectWizardPage_use_tty_message;
	public static String BackendEndDev;
	public static String ChUI;
	public static String ChUIDesc;
	public static String Classic;
	public static String Classic_APSVDesc;
	public static String Classic_DODesc;
	public static String Classic_RestDesc;
	public static String Client;
	public static String Custom;
	public static String CustomDesc;
	public static String DatabaseConnection_ConnectionString;
	public static String DatabaseConnection_DeselectAll;
	public static String DatabaseConnection_SelectAll;
	public static String DatabaseConnection_ShowAll;
	public static String DatabaseConnection_ShowSelected;
	public static String Description;
	public static String DesktopApp;
	public static String Dynamics;
	public static String DynamicsDesc;
	public static String EditConnectionDialog_connectionFailed;
	public static String EditConnectionDialog_connectionSuccessful;
	public static String EditConnectionDialog_connectionresultconsolemessage;
	public static String FrontEndDev;
	public static String GUIDesc;
	public static String GUINet;
	public static String General;
	public static String GenerateCatalog;
	public static String OENewProjectWizardDBConnectionPage_description;
	public static String OENewProjectWizardDBConnectionPage_sharedavm_description;
	public static String OENewProjectWizardDBConnectionPage_title;
	public static String OENewProjectWizard_creation_page_description;
	public static String OENewProjectWizard_creation_page_title;
	public static String OENewProjectWizard_error_creation;
	public static String OENewProjectWizard_error_title;
	public static String OENewProjectWizard_proversion_page_description;
	public static String OENewProjectWizard_proversion_page_title;
	public static String OENewProjectWizard_wizard_window_title;
	public static String OEWizardNewProjectCreationPage_build_dir_message;
	public static String OEWizardNewProjectCreationPage_create_build_dir_message;
	public static String OEWizardNewProjectCreationPage_create_source_dir_message;
	public static String OEWizardNewProjectCreationPage_openedge_avm_group_label;
	public static String OEWizardNewProjectCreationPage_package_root_label;
	public static String OEWizardNewProjectCreationPage_project_layout_group_label;
	public static String OEWizardNewProjectCreationPage_rcode_blank_error;
	public static String OEWizardNewProjectCreationPage_rcode_dir_label;
	public static String OEWizardNewProjectCreationPage_simple_layout_label;
	public static String OEWizardNewProjectCreationPage_simple_layout_message;
	public static String OEWizardNewProjectCreationPage_source_blank_error;
	public static String OEWizardNewProjectCreationPage_source_dir_message;
	public static String OEWizardNewProjectCreationPage_split_layout_label;
	public static String OEWizardNewProjectCreationPage_split_layout_message;
	public static String OEWizardNewProjectCreationPage_use_project_avm_label;
	public static String OEWizardNewProjectCreationPage_use_project_avm_message;
	public static String OEWizardNewProjectCreationPage_use_shared_avm_label;
	public static String OEWizardNewProjectCreationPage_use_shared_avm_message;
	public static String OpenEdgeBasic;
	public static String OpenEdgeDesc;
	public static String OpenEdgeDev;
	public static String OpenEdgeModuleInstallPage_folders_selection_label;
	public static String OpenEdgeModuleInstallPage_module_name_label;
	public static String OpenEdgeModuleInstallPage_module_name_missing_error;
	public static String OpenEdgeModuleInstallPage_null_module_paths_error;
	public static String PASOE;
	public static String PAS_APSVDesc;
	public static String PAS_DoDesc;
	public static String PAS_DoWebDesc;
	public static String PAS_RestDesc;
	public static String PAS_WebSpeedDesc;
	public static String SelectCategory;
	public static String SelectServer;
	public static String SelectTransport;
	public static String Server;
	public static String ServerSelectionWizardPage_publish_when_finished_label;
	public static String ServerSelectionWizardPage_server_name_column_label;
	public static String ServerSelectionWizardPage_servers_table_label;
	public static String WebApplication;
	public static String WebSpeed;
	public static String WebSpeedDesc;
	public static String WebUI;
	public static String WebUIDesc;
	public static String customText;

	/**
	 * This runs once, when the class is first used, and assigns every public static String field
	 * from the bundle.
	 */
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * There are no instances; the texts are only read through the static fields.
	 */
	private Messages()
	{
	}
}
