/*
 * Collects the accessible projects from the workbench selection in init, hands that same list
 * object to a JetConversionPage in addPages, and on finish runs OEJETAddNatureOperation over it.
 * The page edits the list in place as rows are checked, so finish converts whatever the page left
 * checked. init must run before addPages for the page to start with the selected projects. Errors
 * during the run are logged rather than shown.
 */
package com.daltelin.pdt.core.template.presentation;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.template.action.OEJETAddNatureOperation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to provide JET Conversion Options
 *
 */
public class ConvertToJETProjectWizard extends Wizard implements INewWizard {

    /**
     * Shared with JetConversionPage, which clears and refills it; performFinish reads whatever it
     * holds at that moment.
     */
    private final List<IProject> projectsToConvert;
    private JetConversionPage conversionPage;

    public ConvertToJETProjectWizard() {
        setWindowTitle("JET Conversion");
        // Needed so the container shows a progress area for the operation run in performFinish.
        setNeedsProgressMonitor(true);
        projectsToConvert = new ArrayList<IProject>();
    }

    /**
     * Keeps only open IProject entries; e.g. a selection of two projects, one closed, plus a
     * folder leaves one project in the list.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        Iterator<?> it = selection.iterator();
        while (it.hasNext()) {
            Object current = it.next();
            if (current instanceof IProject) {
                IProject project = (IProject) current;
                if (project.isAccessible()) {
                    projectsToConvert.add(project);
                }
            }
        }
    }

    /**
     * Add the wizard pages.
     */
    public void addPages() {
        super.addPages();
        conversionPage = new JetConversionPage(projectsToConvert);
        addPage(conversionPage);
    }

    /*
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        // When the page is incomplete nothing is converted, yet the method still returns true
        // below.
        if (conversionPage.isPageComplete()) {

            final IRunnableWithProgress op = new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) {
                    try {
                        final OEJETAddNatureOperation addNature = new OEJETAddNatureOperation(
                                projectsToConvert);
                        // A CoreException here is logged and swallowed, so the container sees the
                        // runnable finish normally.
                        addNature.run(monitor);
                    } catch (CoreException e) {
                        OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
                    }
                }
            };

            try {
                // fork=false runs the operation in the UI thread; cancelable=true enables the
                // monitor's cancel button.
                getContainer().run(false, true, op);
            } catch (InterruptedException e) {
                OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
            } catch (InvocationTargetException e) {
                OECommonServicesPlugin.log(e,"com.daltelin.pdt.core");
            }
        }
        return true;
    }
}
