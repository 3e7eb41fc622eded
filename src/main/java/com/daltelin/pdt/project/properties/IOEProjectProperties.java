package com.daltelin.pdt.project.properties;

/**
 * The persistent project properties kept under the <code>com.daltelin.pdt.project</code>
 * qualifier (see {@link OEProperties}).
 */
public interface IOEProjectProperties
{
}
