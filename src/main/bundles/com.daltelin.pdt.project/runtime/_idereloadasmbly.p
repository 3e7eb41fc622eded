/* _idereloadasmbly.p: reloads a project's assemblies file (assemblies.xml) in a runtime session. */
DEFINE INPUT PARAMETER pcAssembliesFile AS CHARACTER NO-UNDO.
RUN _ideldasmbly.p (INPUT pcAssembliesFile).
