/*
 * Eclipse project nature that adds the builder with this id to a project's build spec when
 * configured and removes it when deconfigured. setProject must run first, since configure and
 * deconfigure use the stored project. The static helpers read the project description, rebuild its
 * command list, and write it back; any exception is logged rather than thrown, so callers never
 * see a failure.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

public class OENature implements IProjectNature {

	public static final String 		PROGRESS_NATURE_ID = "com.daltelin.pdt.text.progressNature";

	private IProject			project;

	@Override
	public void configure() throws CoreException {
		addBuilder(project, "com.daltelin.pdt.text.progressBuilder");
	}

	@Override
	public void deconfigure() throws CoreException {
		removeBuilder(project, "com.daltelin.pdt.text.progressBuilder");
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}

	public static void addBuilder(IProject project, String builder) {
		try {
			IProjectDescription description = project.getDescription();
			ICommand newcmd = description.newCommand();
			newcmd.setBuilderName(builder);
			List cmds = new ArrayList();
			// The new command goes first, ahead of the existing commands, and the list is not
			// checked for that builder, so a second call adds a second entry.
			cmds.add(newcmd);
			cmds.addAll(Arrays.asList(description.getBuildSpec()));
		    description.setBuildSpec((ICommand[]) cmds.toArray(new ICommand[cmds.size()]));
		    // The edited description has no effect on the project until it is saved here.
		    project.setDescription(description, null);
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}

	public static void removeBuilder(IProject project, String builder) {
		try {
			IProjectDescription description = project.getDescription();
			List cmds = new ArrayList();
			for (ICommand cmd : description.getBuildSpec()) {
				// Drops every command with this builder name and keeps the rest in their order, so
				// the call does nothing if the builder is absent.
				if (!builder.equals(cmd.getBuilderName()))
					cmds.add(cmd);
			}
		    description.setBuildSpec((ICommand[]) cmds.toArray(new ICommand[cmds.size()]));
		    project.setDescription(description, null);
		} catch (Exception e) {
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
		}
	}
}
