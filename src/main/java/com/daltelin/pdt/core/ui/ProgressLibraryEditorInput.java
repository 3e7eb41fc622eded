package com.daltelin.pdt.core.ui;

import com.daltelin.core.reflect.LibraryEntry;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.editors.text.ILocationProvider;

/**
 * Editor input for an entry inside a library file rather than a workspace resource. Its content
 * comes from ProgressLibraryStorage.
 */
public class ProgressLibraryEditorInput implements IAdaptable, IStorageEditorInput, IPathEditorInput, ILocationProvider {

    private LibraryEntry entry;
    
    public ProgressLibraryEditorInput(LibraryEntry entry) {
        this.entry = entry;
    }

    /**
     * Library relative path.
     * @return IPath
     */
    public IPath getPath() {
        return entry.getPath();
    }
    
    /**
     * @return false, the element is not in the workspace.
     */
    public boolean exists() {
        // Returning false keeps this input out of the workbench's recently opened list.
        return false;
    }

    /**
     * @return the icon.
     */
    public ImageDescriptor getImageDescriptor() {
        return ImageDescriptor.getMissingImageDescriptor();
    }

    /**
     * @return this input name for display.
     */
    public String getName() {
        return getPath().lastSegment();
    }

    /**
     * @return persistable. In our case nothing to persist.
     */
    public IPersistableElement getPersistable() {
        // With no persistable element, the editor is not restored when the workbench restarts.
        return null;
    }

    /**
     * @return tooltip for this input
     */
    public String getToolTipText() {
        return entry.getName();
    }

    /**
     * Will place lookup in adapter manager
     * @return requested adapter or null.
     */
    public Object getAdapter(Class adapter) {
        // IResource is answered with null before the adapter manager is consulted, so callers
        // never treat the entry as a workspace file.
        if (adapter ==  IResource.class)
            return null;

        if (adapter ==  IPathEditorInput.class) 
            return this;
        
        if (adapter ==  ILocationProvider.class) 
            return this;

        // Other adapter types are looked up with the library entry as the adaptable object, not
        // this input.
        return Platform.getAdapterManager().getAdapter(entry, adapter);
    }

    /**
     * @return full-path for this input.
     */
    public IPath getPath(Object element) {
        // The element must be a ProgressLibraryEditorInput; any other type throws
        // ClassCastException. The path returned is the entry's own path.
        ProgressLibraryEditorInput plei = (ProgressLibraryEditorInput) element;
        return plei.getPath();
    }

    public IStorage getStorage() throws CoreException {
        return new ProgressLibraryStorage(entry);
    }
    
    
    
}
