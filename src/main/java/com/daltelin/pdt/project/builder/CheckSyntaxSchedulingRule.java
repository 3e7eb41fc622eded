/*
 * Scheduling rule that keeps two syntax-check jobs for the same file from running at once. It
 * conflicts only with another rule of this class whose target has an equal file, and it treats
 * containment the same as conflict.
 */
package com.daltelin.pdt.project.builder;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class CheckSyntaxSchedulingRule implements ISchedulingRule {

	private final ResourceBuildTarget target;

	public CheckSyntaxSchedulingRule(ResourceBuildTarget target) {
		if (target == null) {
			throw new IllegalArgumentException("Build target must not be null");
		}
		this.target = target;
	}

	@Override
	public boolean contains(ISchedulingRule rule) {
		return this.isConflicting(rule);
	}

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		if (rule instanceof CheckSyntaxSchedulingRule) {
			CheckSyntaxSchedulingRule csRule = (CheckSyntaxSchedulingRule) rule;
			if (csRule.getTarget().getFile().equals(target.getFile())) {
				return true;
			}
		}
		return false;
	}

	public ResourceBuildTarget getTarget() {
		return target;
	}

}
