/*
 * Window action delegate that keeps the workbench's latest selection in a static field. On run, it
 * creates a new JETCAction and runs it with the triggering action.
 */
package com.daltelin.pdt.core.template.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The workbench delegate to invoke the template compile action for the current selection 
 */
public class TemplateCompileActionDelegate implements
        IWorkbenchWindowActionDelegate
{
  
    /**
     * Static, so one value is shared across all instances. dispose resets it to null.
     */
    public static ISelection selection;

    public void dispose() {
    	selection = null;
    }

    public void init(IWorkbenchWindow window) {
    
    }

    public void run(IAction action) {
    	JETCAction jetcAction = new JETCAction();
    	jetcAction.run(action);
    }

    public void selectionChanged(IAction action, ISelection sel) {
    	selection = sel;
    }
}
