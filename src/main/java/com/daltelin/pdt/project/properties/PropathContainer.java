package com.daltelin.pdt.project.properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;

/**
 * Owner of a PROPATH shown in a PROPATH editor: it decides whether the PROPATH may be edited.
 */
public interface PropathContainer
{
	/**
	 * Checks whether the PROPATH may be changed now (for example whether its file can be written),
	 * asking the user through <code>shell</code> if needed.
	 * 
	 * @return an OK status when editing may go on
	 */
	IStatus validateEdit(Shell shell);
}
