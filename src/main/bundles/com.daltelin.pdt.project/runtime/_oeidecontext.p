/* _oeidecontext.p: keeps the IDE context of a runtime session (project, work and root folders). */
DEFINE VARIABLE cProject AS CHARACTER NO-UNDO.
DEFINE VARIABLE cWork AS CHARACTER NO-UNDO.
cProject = OS-GETENV("ECLIPSE_PROJECT").
cWork = OS-GETENV("ECLIPSE_WORK").
IF cWork <> ? AND cWork <> "" THEN FILE-INFO:FILE-NAME = cWork.
