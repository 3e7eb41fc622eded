package com.daltelin.pdt.project.projecttypespecification;

/**
 * What a project type (named by its facet) asks of new projects.
 */
public interface IOEProjectTypeSpecification {

	/** Whether projects of this type run in a character (TTY) client by default. */
	boolean getDefaultRuntime();
}
