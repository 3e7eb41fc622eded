package com.daltelin.pdt.project;

import com.daltelin.core.metadata.IOpenEdgeElement;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.codeinfo.CodeModel;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * A workspace project with the ABL nature: its configuration, PROPATH, runtime (AVM) and
 * code model.
 */
public interface IOpenEdgeProject extends IAVMOwner, IOpenEdgeElement, ISchedulingRule, IAdaptable
{
	/**
	 * The workspace project behind this model element.
	 */
	public IProject getProject();

	public IPath getLocation();

	public IOpenEdgeProjectConfiguration getConfiguration();

	public Proversion getProversion();

	/**
	 * Whether the project runs on the shared AVM rather than its own.
	 */
	public boolean useWorkspaceAVM();

	/**
	 * The handler keeps the raw entries; getPropath gives the PROPATH resolved from them.
	 */
	public IPropathHandler getPropathHandler();

	public IPropath getPropath();

	public CodeModel getCodeModel();

	public String getProperty(String key);

	public void setAVMProperty(QualifiedName key, String value);

	public IPath getAVMOwnerScratchPath();

	/**
	 * removeDatabases and reloadDatabases act on the same databases this reports.
	 */
	public boolean hasDatabases();

	public void removeDatabases();

	public void reloadDatabases();

	public void generateDBSchemas(String name);

	/**
	 * Connection profiles; getDatabaseSchemaReferences gives the schemas built from them.
	 */
	public List<DatabaseConnectionProfile> getDBConnectionProfiles();

	public IDatabaseSchemaReference[] getDatabaseSchemaReferences();

	/**
	 * Publish an IDE event (such as a file opened in an editor) to the project's runtime.
	 */
	public void publishEvent(String event, String parameter1, String parameter2);

	public int getType();
}
