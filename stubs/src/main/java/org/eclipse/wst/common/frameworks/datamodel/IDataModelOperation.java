/*
 * Stand-in for WST's IDataModelOperation (not on Maven Central): the work a data model stands for.
 */
package org.eclipse.wst.common.frameworks.datamodel;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IDataModelOperation {

	IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;
}
