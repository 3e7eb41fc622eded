/*
 * Eclipse Job that runs a Runnable in the background. It records the progress monitor the job
 * manager passes in, so getMonitor can hand it out while the task runs.
 */
package com.daltelin.pdt.core.runtime;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Background job that runs the given task and keeps its progress monitor.
 */
public class BgJob
    extends Job
{
    Runnable task;
    
    IProgressMonitor monitor = null;

    @Override
    public IStatus run(IProgressMonitor monitor)
    {
        this.monitor = monitor;
        
        // With a null task the job finishes at once with OK status.
        if (task != null) {
            task.run();
        }
        
        return Status.OK_STATUS;
    }

    public BgJob(String title, Runnable task)
    {
        super(title);
        this.task = task;
    }
    
    public IProgressMonitor getMonitor() {
        return monitor;
    }
}
