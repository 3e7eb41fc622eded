package org.galletro.abl.langref.help;

/**
 * Stub implementation of an Eclipse plugin that provides access to the shared
 * help manager.
 *
 *
 */
public class HelpPlugin
{
    /** The plug-in ID. */
    public static final String PLUGIN_ID = "com.daltelin.pdt.langref.help"; //$NON-NLS-1$

    // The shared instance.
    private static HelpPlugin plugin = new HelpPlugin();
    /**
     * Created on the first getHelpManager call and reused by every later call.
     */
    private static HelpManager helpManager;

	/**
	 * Private so that the instance created eagerly in this class stays the only one returned by
	 * getDefault.
	 */
	private HelpPlugin() {}

    /**
     * Returns the shared instance.
     *
     * @return Singleton instance for the plugin
     */
    public static HelpPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Returns the help manager
     *
     * @return Singleton instance of help manager
     */
    public HelpManager getHelpManager()
    {
    	if (helpManager == null) {
    		helpManager = new HelpManager();
    	}
        return helpManager;
    }

	public static void main(String[] args){
		
	}
}
