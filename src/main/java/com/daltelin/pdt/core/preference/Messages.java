package com.daltelin.pdt.core.preference;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the preference pages, from <code>messages.properties</code> beside this class.
 */
public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.daltelin.pdt.core.preference.messages"; //$NON-NLS-1$

    /**
     * Each field is filled by initializeMessages from the messages.properties key of the same
     * name.
     */
    public static String ADD_ONLY_ONCE;
    public static String CACHE_DATA;
    public static String INCLUDE_FILE_LABEL;
    public static String TRIM_CONTENT;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }
}
