package com.daltelin.pdt.project.codeinfo;

/**
 * Builds the code model outside the workbench: every directory under a root is a project.
 */
public class CodeModelBuilder
{
	/**
	 * Starts building the code models of the projects under root, with the runtime installed at
	 * dlc; the build goes on in the background.
	 */
	public static CodeModelManager buildCodeModel(String dlc, String root)
	{
		// Returns before the build finishes; the manager keeps building in the background.
		CodeModelManager manager = new CodeModelManager(root);
		manager.initialize(dlc);
		return manager;
	}
}
