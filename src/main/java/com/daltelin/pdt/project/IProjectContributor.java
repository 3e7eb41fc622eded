package com.daltelin.pdt.project;

/**
 * A contributor to the new OpenEdge project wizard, registered at the extension point
 * <code>com.daltelin.pdt.text.wizard</code> (element <code>newProjectContributor</code>).
 */
public interface IProjectContributor
{
}
