package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.Annotation;

import java.util.List;

public interface IStatement extends IASTNode
{
	IStatement getNextStatement();

	IBlockStatement getParentBlock();

	void addAnnotation(Annotation ann);

	List<Annotation> getAnnotations();

	void addScope(IScope scope);

	IScope getScope();

	/**
	 * This looks up a scope by a type value such as IScope.VARIABLE_SCOPE.
	 */
	IScope getScope(int scopeType);
}
