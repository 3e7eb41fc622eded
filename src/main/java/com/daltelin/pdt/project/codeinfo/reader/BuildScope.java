package com.daltelin.pdt.project.codeinfo.reader;

/**
 * Enumeration class to indicate that CodeReaderFactory how much information to gather from AST.
 *
 */
public enum BuildScope {

    /** create only partial information */
    PARTIAL,
    /** Full information is required */
    FULL
}
