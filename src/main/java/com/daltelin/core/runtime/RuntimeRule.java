package com.daltelin.core.runtime;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Serializes runtime jobs per project. Two rules conflict only when they refer to equal projects.
 */
public class RuntimeRule implements ISchedulingRule{
	
	private IProject project;

	/**
	 * @param oeproject the project this rule applies to
	 */
	public RuntimeRule(IProject oeproject) {
		project = oeproject;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	@Override
	public boolean contains(ISchedulingRule rule) {
		return rule.equals(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		return rule.equals(this);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (obj instanceof RuntimeRule) {
			RuntimeRule rr = (RuntimeRule) obj;
			// Throws NullPointerException when the project is null, as does hashCode.
			return rr.getProject().equals(project);
		}
		
		// Any other kind of rule falls back to identity comparison, so it never matches this rule.
		return super.equals(obj);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return project.hashCode();
	}
	
	/**
	 * @return the project this rule applies to
	 */
	public IProject getProject() {
		return project;
	}
	
}
