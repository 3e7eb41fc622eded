/*
 * UIJob that runs its Runnable on the UI thread when scheduled and reports OK status once the task
 * returns.
 */
package com.daltelin.pdt.core.runtime;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

public class FgJob extends UIJob {
    Runnable task;
    
    @Override
    public IStatus runInUIThread(IProgressMonitor monitor) {
        task.run();
        
        return Status.OK_STATUS;
    }
    
    public FgJob(String title, Runnable task)
    {
        super(title);
        this.task = task;
    }
}
