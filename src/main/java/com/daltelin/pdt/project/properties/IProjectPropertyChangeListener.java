package com.daltelin.pdt.project.properties;

/**
 * Told of each change to a persistent project property made through {@link OEProperties}.
 */
public interface IProjectPropertyChangeListener
{
    /**
     * Called once per changed property; the event carries both values.
     */
    void projectPropertyChanged(IProjectPropertyChangeEvent event);
}
