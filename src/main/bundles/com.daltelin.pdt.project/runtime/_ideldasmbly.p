/* _ideldasmbly.p: loads the assemblies of a project into a runtime session.
   This runtime serves no assemblies, so there is nothing to load. */
DEFINE INPUT PARAMETER pcAssemblies AS CHARACTER NO-UNDO.
RETURN "".
