package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Manages persistent properties of a project. Note that all values are stored
 * as Strings and some will have to be converted to an integer or a boolean.
 * Persistent properties exist across Eclipse sessions.
 */
public class OEProperties implements IOEProjectProperties
{
    /** List containing the configured property listeners */
    private static final ListenerList LISTENERS = new ListenerList();

    /** Maximum length of alert message text */
    public static final int ALERT_MSG_LEN = 200;
    
    /**
     * Sets the default value of a named persistent property. This has no effect
     * if a property has already been set for the given name.
     * 
     * @param project
     *            The project for which to store the property.
     * @param property
     *            The name of the property.
     * @param value
     *            The value of the property.
     * @see #getProperty(IProject, String)
     * @see #setProperty(IProject, String, String)
     */
    public static void setDefault(IProject project, String property,
            String value)
    {
        try
        {
            // All properties share the "com.daltelin.pdt.project" qualifier, so property names
            // must be unique across the project's settings.
            QualifiedName token = new QualifiedName(
                    "com.daltelin.pdt.project", property); //$NON-NLS-1$
            String old = project.getPersistentProperty(token);

            // A property that is already set, even to an empty string, is left as it is; only an
            // unset property receives the default.
            if (old == null)
            {
                project.setPersistentProperty(token, value);
            }
        }
        catch (CoreException e)
        {
            OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
        }
    }

    /**
     * Sets the value of a named persistent property for an IProject without
     * firing an event describing the change. Setting the value to be the same
     * as the current value will not cause a change.
     * 
     * @param project
     *            The project for which to store the property.
     * @param property
     *            The name of the property.
     * @param value
     *            The value of the property.
     * @see #getProperty(IProject, String)
     * @see #setProperty(IProject, String, String)
     */
    public static void setPropertyWithoutRestart(IProject project,
            String property, String value)
    {
        // The value must not be null, or this throws NullPointerException. An equal value returns
        // early, and listeners are never notified from this method.
        if (value.equals(getProperty(project, property)))
        {
            return;
        }
        try
        {
            QualifiedName token = new QualifiedName(
                    "com.daltelin.pdt.project", property); //$NON-NLS-1$
            project.setPersistentProperty(token, value);
        }
        catch (CoreException e)
        {
            OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
        }
    }
    
    /**
     * Sets the value of a named persistent property for an IProject. Setting
     * the value to be the same as the current value will not cause a change. If
     * the value has been set and it is changed, then a project property changed
     * event will be fired describing the change.
     * 
     * @param project
     *            The project for which to store the property.
     * @param property
     *            The name of the property.
     * @param value
     *            The value of the property.
     * @see #setPropertyWithoutRestart(IProject, String, String)
     * @see #getProperty(IProject, String)
     */
    public static void setProperty(IProject project, String property,
            String value)
    {
        // The old value is read before writing so the event can carry both values; it is null if
        // the property was unset.
        String oldValue = getProperty(project, property);
        // The value must not be null. An unchanged value fires no event.
        if (value.equals(oldValue))
        {
            return;
        }
        try
        {
            QualifiedName token = new QualifiedName(
                    "com.daltelin.pdt.project", property); //$NON-NLS-1$
            project.setPersistentProperty(token, value);
            IProjectPropertyChangeEvent event = new ProjectPropertyChangeEvent(
                    project, property, value, oldValue);

            // Listeners are notified only after the write succeeds; a CoreException from the write
            // skips notification and is only logged.
            Object[] listeners = LISTENERS.getListeners();
            for (Object listener : listeners)
            {
                // Registered listeners that are not IProjectPropertyChangeListener are skipped.
                if (listener instanceof IProjectPropertyChangeListener)
                {
                    ((IProjectPropertyChangeListener) listener)
                            .projectPropertyChanged(event);
                }
            }
        }
        catch (CoreException e)
        {
            OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
        }
    }

    /**
     * Returns the named persistent property. If the property could not be
     * retrieved a null is returned.
     * 
     * @param project
     *            The project for which to retrieve the property.
     * @param property
     *            The name of the property.
     * @return The value of the property if it has been set. Otherwise returns a
     *         null.
     * @see #setProperty(IProject, String, String)
     */
    public static String getProperty(IProject project, String property)
    {
        try
        {
            // Returns null both for an unset property and when reading fails, so callers cannot
            // tell the two apart.
            return project.getPersistentProperty(new QualifiedName(
                    "com.daltelin.pdt.project", property)); //$NON-NLS-1$
        }
        catch (CoreException e)
        {
            OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
        }
        return null;
    }

    /**
     * Checks if the named persistent property is set to a value of "true".
     * 
     * @param project
     *            The project for which to retrieve the property.
     * @param property
     *            The name of the property.
     * @return Returns true if the named property is set to a value of "true".
     *         Otherwise returns false.
     */
    public static boolean isTrue(IProject project, String property)
    {
        // The comparison ignores case, so "TRUE" and "True" count as true; null or any other value
        // counts as false.
        return "true".equalsIgnoreCase(getProperty(project, property));
    }

    /**
     * Registers an IProjectPropertyChangeListener that is to be notified of
     * changes to persistent properties. Has no effect if identical listener is
     * already registered.
     */
    public static void addPropertyChangeListener(
            IProjectPropertyChangeListener listener)
    {
        // The shared static list means listeners receive changes for every project and stay
        // registered until removed.
        LISTENERS.add(listener);
    }

    /**
     * Removes the registered IProjectPropertyChangeListener. Has no effect if
     * the specified listener is not found.
     */
    public static void removePropertyChangeListener(
            IProjectPropertyChangeListener listener)
    {
        LISTENERS.remove(listener);
    }
}
