/*
 * Stand-in for WST componentcore's IVirtualComponent (not on Maven Central): a project's
 * deployable layout.
 */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IProject;

public interface IVirtualComponent {

	IProject getProject();

	IVirtualFolder getRootFolder();
}
