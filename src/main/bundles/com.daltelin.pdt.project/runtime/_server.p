/* _server.p: the program an IDE runtime session runs (launch type abl.launchType).
   The session connects back to the IDE's runtime server on port OEA_PORT, greets it with the
   name of its runtime (ECLIPSE_PROJECT) and then serves the IDE's commands until "quit". */
DEFINE VARIABLE cPort AS CHARACTER NO-UNDO.
cPort = OS-GETENV("OEA_PORT").
IF cPort = ? OR cPort = "" THEN QUIT.
RUN _oeidecontext.p PERSISTENT.
RUN _idelog.p PERSISTENT.
RUN _serverdefault.p (INPUT cPort, INPUT OS-GETENV("ECLIPSE_PROJECT")).
QUIT.
