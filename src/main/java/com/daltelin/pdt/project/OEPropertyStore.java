/*
 * Reads and writes string properties either for one project, through OEProperties, or in a
 * preference store under an optional key prefix, which is how the shared AVM settings are kept.
 * The constructor fixes the mode, and getOEPropertyStore picks it according to whether a project
 * is given. In the preference-store mode, a changed value is also reported to the shared AVM
 * configuration.
 */
package com.daltelin.pdt.project;

import com.daltelin.pdt.project.properties.IProjectPropertyChangeEvent;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.properties.ProjectPropertyChangeEvent;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Project property store
 *
 */
public class OEPropertyStore
{
    /**
     * True only when the preference-store constructor was used; every method branches on it.
     */
    private boolean usePreferenceStore = false;
    private IProject project;
    private IPreferenceStore preferenceStore;
    private String prefix;
    
    public OEPropertyStore(IProject project)
    {
        super();
        this.project = project;
    }
    
    public OEPropertyStore(IPreferenceStore preferenceStore, String prefix)
    {
        super();
        usePreferenceStore = true;
        this.preferenceStore = preferenceStore;
        this.prefix = prefix;
    }
    
    public void setProperty(String key, String value)
    {
        if (usePreferenceStore)
        {
            // getProperty adds the prefix itself, so the raw key is passed; with prefix
            // "sharedavm" and key "port", both the read and the write use "sharedavm.port".
            String oldValue = getProperty(key);
            String name;
            if (prefix != null)
            {
                name = prefix + "." + key;
            }
            else
            {
                name = key;
            }
            // A null value, or one equal to the stored value, is ignored and fires no event; the
            // event carries no project and uses the unprefixed key.
            if (value != null && !value.equals(oldValue))
            {
                preferenceStore.setValue(name, value);
                IProjectPropertyChangeEvent event = new ProjectPropertyChangeEvent(null, key, value, oldValue);
                SharedAVM.getInstance().getSharedAVMConfiguration().projectPropertyChanged(event);
            }
        }
        else
        {
            OEProperties.setProperty(project,key,value);
        }
    }
    
    public String getProperty(String key)
    {
        if (usePreferenceStore)
        {
            if (prefix!= null)
            {
                key = prefix + "." + key;
            }
            // JFace returns the stored or default value, or an empty string when neither exists,
            // which matches the project branch below.
            return preferenceStore.getString(key);
        }
        else
        {
            String result = OEProperties.getProperty(project, key);
            if (result == null)
            {
                return "";
            }
            else
            {
                return result;
            }
        }
    }
    
    public void setDefault(String key, String value)
    {
        if (usePreferenceStore)
        {
            if (prefix!= null)
            {
                key = prefix + "." + key;
            }
            preferenceStore.setDefault(key, value);
        }
        else
        {
            OEProperties.setDefault(project, key, value);
        }
    }
    
    public boolean isTrue(String key)
    {
        // Case-insensitive, so "TRUE" counts; a missing value counts as false.
        return "true".equalsIgnoreCase(getProperty(key));
    }
    
    public static OEPropertyStore getOEPropertyStore(IProject project)
    {
        // A null project selects the plug-in's own preference store with the "sharedavm" prefix.
        if (project == null)
        {
            return new OEPropertyStore(OEProjectPlugin.getDefault().getPreferenceStore(), "sharedavm");
        }
        else
        {
            return new OEPropertyStore(project);
        }
    }
    
}
