/*
 * Command handler that creates a single JETCAction the first time a selection reaches setEnabled.
 * It passes that action each later selection and runs it on execute.
 */
package com.daltelin.pdt.core.template.action;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.ISelection;

/**
 * The command handler to invoke the template compile action for the current selection 
 */
public class TemplateCompileHandler extends AbstractHandler
{
    private JETCAction action = null;
    
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        // Until a selection has reached setEnabled the action is null, so executing does nothing.
        if(action != null)
        {
            action.run(null);
        }
        return null;
    }
    
    public void setEnabled(Object evaluationContext)
    {
        if(evaluationContext instanceof IEvaluationContext)
        {
            IEvaluationContext context = (IEvaluationContext) evaluationContext;
            // The evaluation context exposes the current selection under the name "selection". A
            // value that is not an ISelection is ignored, and the last selection set stays in
            // place.
            Object objSelection = context.getVariable("selection");
            if(objSelection instanceof ISelection)
            {
                if(action == null)
                {
                    action = new JETCAction();
                }
                action.setSelection((ISelection) objSelection);
            }
        }
    }
}
