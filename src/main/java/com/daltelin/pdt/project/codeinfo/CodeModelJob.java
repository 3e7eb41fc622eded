/*
 * Base job for long-running code model work that reports membership in two job families. It
 * belongs to CODE_MODEL_JOBS always, and to CODE_MODEL_JOB_FAMILY only once run has set the joined
 * flag.
 */
package com.daltelin.pdt.project.codeinfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class CodeModelJob extends Job
{    
    public static final String CODE_MODEL_JOB_FAMILY = "codemodeljobfamily";
    public static final String CODE_MODEL_JOBS = "codemodeljobs";

    private boolean joined = false;    
    public static final String JOB_NAME = "Initializing OpenEdge tooling";
    public CodeModelJob()
    {
        this(JOB_NAME);
    }
    
    public CodeModelJob(String name)
    {   
        super(name);
        setPriority(Job.LONG);
    }


    protected IStatus run(IProgressMonitor monitor)
    {
        joined = true;
        return Status.OK_STATUS;
    }
    
    public boolean belongsTo(Object family)
    {
       // Families are matched by reference identity, so callers must pass these constants
       // themselves. A subclass whose run never calls this class's run never joins the second
       // family.
       if(CODE_MODEL_JOBS == family)
           return true;
   
        if(joined)
            if(CODE_MODEL_JOB_FAMILY == family)
                return true;
        
        return false;
        
    }
    
}
