package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Stops the runtime session of an owner, if one runs, and starts a new one.
 */
public class RestartRuntimeJob extends Job
{
    private final IAVMOwner owner;

    public RestartRuntimeJob(IAVMOwner owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
        // The task total is 10 units.
        monitor.beginTask(getName(), 10);
        try
        {
            // Stop comes before start. A failing stop skips the start, and its status is returned
            // as the job's result.
            owner.stopRuntimeClient(monitor);
            owner.startRuntimeClient(monitor);
            return Status.OK_STATUS;
        }
        catch (CoreException e)
        {
            return e.getStatus();
        }
        finally
        {
            // Runs on success and on failure alike.
            monitor.done();
        }
    }
}
