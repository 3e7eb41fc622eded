/*
 * Checked exception that the readers' partial and full read steps may throw, built from a message,
 * a cause, or both.
 */
package com.daltelin.pdt.project.codeinfo.reader;

public class CodeReaderException extends Exception {

    /** Serial Version Id */
    private static final long serialVersionUID = 2535502167195382530L;

    public CodeReaderException(String exception) {
        super(exception);
    }

    public CodeReaderException(Throwable throwable) {
        super(throwable);
    }

    public CodeReaderException(String exception, Throwable throwable) {
        super(exception, throwable);
    }
}
