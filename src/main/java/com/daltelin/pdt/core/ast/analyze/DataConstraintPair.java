package com.daltelin.pdt.core.ast.analyze;

/**
 * The data contexts that consume a proposal and those that supply it.
 */
public class DataConstraintPair {

	/**
	 * Both arrays start empty, so a fresh pair can be iterated without null checks.
	 */
	public DataContext[] consumers = new DataContext[0];

	public DataContext[] sources = new DataContext[0];
}
