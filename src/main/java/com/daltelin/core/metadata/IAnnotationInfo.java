package com.daltelin.core.metadata;

/**
 * An annotation.
 */
public interface IAnnotationInfo extends ICodeElementInfo
{
	/**
	 * AnnotationInfo leaves its scope and policy null until they are set.
	 */
	enum AnnotationPolicy { COMPILE, RUN };
	enum AnnotationScope { FILE, UNIT, STATEMENT };
}
