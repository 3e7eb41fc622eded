/* _idelog.p: writes the log lines of a runtime session to its client log. */
PROCEDURE writeLog:
    DEFINE INPUT PARAMETER pcText AS CHARACTER NO-UNDO.
    LOG-MANAGER:WRITE-MESSAGE(pcText, "IDE") NO-ERROR.
END PROCEDURE.
