/*
 * Serves one library entry's bytes as a read-only IStorage. getContents opens the library file,
 * maps the entry's offset and length region, copies it into a byte array and returns a stream over
 * that copy, closing the file before returning. Path and name come straight from the entry, and
 * adapters are looked up through the platform adapter manager.
 */
package com.daltelin.pdt.core.ui;

import com.daltelin.core.reflect.LibraryEntry;
import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class ProgressLibraryStorage implements IStorage {

    private LibraryEntry entry;

    public ProgressLibraryStorage(LibraryEntry entry) {
        this.entry = entry;
    }

    /**
     * Contents for this IStorage.
     */
    public InputStream getContents() throws CoreException {
            File libraryFile = entry.getLibrary().getFile();
            long offset = entry.getOffset();
            long length = entry.getLength();

            RandomAccessFile rf = null;
            try {
                rf = new RandomAccessFile(libraryFile, "r"); //$NON-NLS-1$

                // Maps only the entry's region; e.g. offset 1024 and length 300 maps bytes 1024
                // through 1323 of the library file.
                MappedByteBuffer mbb = rf.getChannel().map(FileChannel.MapMode.READ_ONLY, offset, length);

                // Sized to the entry length so the get below copies exactly the mapped region.
                byte[] bb = new byte[(int) entry.getLength()];

                mbb.get(bb);
                
                // The stream reads the copied array, so it remains usable after the finally block
                // closes the file.
                return new ByteArrayInputStream(bb);

            } catch (IOException e) {
                OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
                // The IOException is logged, then wrapped in an ERROR status with code 1 for the
                // caller.
                throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.core", 1, null, e));
            } finally {
                if (rf != null)
                    try {
                        // A failure while closing is ignored so it cannot replace the returned
                        // stream or the CoreException already being thrown.
                        rf.close();
                    } catch (IOException e) {}
            }
        }

    /**
     * Library relative path.
     * @return IPath
     */
    public IPath getFullPath() {
        return entry.getPath();
    }

    /**
     * Name of Progress entry.
     * @return this IStorage name string.
     */
    public String getName() {
        return entry.getName();
    }

    /**
     * ProgressLibraryEntry are read ONLY for now.
     * @return true.
     */
    public boolean isReadOnly() {
        return true;
    }

    /**
     * Will fall to the adapterManager.
     */
    public Object getAdapter(Class adapter) {
        // Passes this storage object, not the entry, to the adapter manager.
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

    
}
