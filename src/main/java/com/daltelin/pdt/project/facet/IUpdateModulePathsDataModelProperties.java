package com.daltelin.pdt.project.facet;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;

import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OpenEdgeModuleFactory;

/**
 * The data model that changes the name and content of an existing ABL module. It holds
 * "IFacetDataModelProperties.FACET_PROJECT_NAME", "IUpdateModulePathsDataModelProperties.MODULE_ID",
 * "IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID", "IOEModuleDataProvider.MODULE_NAME" and
 * "IOEModuleDataProvider.CONTENT_DEFINITION" (ModulePath[]); its operation is
 * {@link UpdateModulePathsOperation}.
 */
public interface IUpdateModulePathsDataModelProperties
{
	/**
	 * Writes the module's new name and paths into the project's module definitions.
	 */
	class UpdateModulePathsOperation implements IDataModelOperation
	{
		private final IDataModel model;

		public UpdateModulePathsOperation(IDataModel model)
		{
			this.model = model;
		}

		/**
		 * Every value comes from the data model; the monitor is handed on to writeModule.
		 */
		public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
		{
			// getProject only makes a handle; the project need not exist or be open at this point.
			IProject project = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(model.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME")); //$NON-NLS-1$
			Object paths = model.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION"); //$NON-NLS-1$
			try
			{
				// Content that is missing or not a ModulePath[] writes the module with no paths.
				OpenEdgeModuleFactory.writeModule(project,
						model.getStringProperty("IUpdateModulePathsDataModelProperties.MODULE_ID"), //$NON-NLS-1$
						model.getStringProperty("IOEModuleDataProvider.MODULE_NAME"), //$NON-NLS-1$
						model.getStringProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID"), //$NON-NLS-1$
						paths instanceof ModulePath[] ? (ModulePath[])paths : new ModulePath[0], monitor);
			}
			catch (CoreException e)
			{
				// Rethrown with its message and the CoreException as cause.
				throw new ExecutionException(e.getMessage(), e);
			}
			// Reached only when the write did not throw.
			return Status.OK_STATUS;
		}
	}
}
