package com.daltelin.pdt.project;

/**
 * Holder of the PASOE deployment settings the plug-in hands out; the settings themselves are
 * read per project file by {@link PASOEConfigReader}.
 */
public class PASOEConfigManager
{
}
