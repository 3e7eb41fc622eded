/*
 * Modal dialog that lists each accessible workspace project with the progress nature and lets the
 * user pick one. OK or a double-click stores the first selected project and closes the dialog, and
 * Cancel closes it without changing the choice. Callers read the result through getProjectSelected
 * after the dialog has closed, and get null when nothing was picked. Failures while filling the
 * list or reading the selection are logged rather than thrown.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class DBConnectionGetProjectDialog extends TitleAreaDialog
{

	private List list;
	private ListViewer listViewer = null;
	private IProject projectSelected;
	/**
	 * Only projects that have this nature enabled are listed.
	 */
	private static final String NATURE_ID = "com.daltelin.pdt.text.progressNature";
	
	public DBConnectionGetProjectDialog(Shell parentShell)
	{
		super(parentShell);
		// Adds SWT.RESIZE to the inherited shell style so the dialog can be resized.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite area = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		area.setLayout(gridLayout);
		setTitle("Test Connection");
		listViewer = new ListViewer (area, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.list = listViewer.getList ();
        GridData grid = new GridData(GridData.FILL_BOTH);
        // Sets the list's preferred height to 150 pixels, and FILL_BOTH lets it grow with the
        // dialog.
        grid.heightHint = 150;
        list.setLayoutData(grid);
        listViewer.getList().addMouseListener(new MouseListener()
		{
			@Override
			public void mouseUp(MouseEvent e) 
			{
				
			}
			
			@Override
			public void mouseDown(MouseEvent e) 
			{
				
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) 
			{
				// A double-click acts like OK. With nothing selected, it closes the dialog and
				// leaves projectSelected unchanged.
				buttonPressed(IDialogConstants.OK_ID);
			}
		});
		try
		{
			listViewer.setContentProvider(new IStructuredContentProvider() 
			{
			     public Object[] getElements(Object inputElement)
			     {
			         // The input must be a java.util.List, which is what getProjectResources
			         // returns.
			         Object[] objs = ((java.util.List<?>)inputElement).toArray();
			         return objs;
			     }

			     public void dispose() 
			     {
			         
			     }
			     
			     public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
			     {
			         
			     }
			 });
			 listViewer.setLabelProvider(new LabelProvider() 
			 {
			     // Projects are shown with their name and file-system location. Any element that
			     // is not an IResource gets an empty label.
			     public String getText(Object element) 
			     {
			    	String fileDetail = ""; 
			    	if(element instanceof IResource){
			    	 IResource resource = (IResource) element;
				     fileDetail = " Project: " + resource.getProject().getName()+" ("+resource.getLocation().toOSString() + ") ";
			    	}
			    	 return fileDetail;
			     }
			 });
			 // This local list shadows the field of the same name.
			 ArrayList list = getProjectResources();
			 // With no matching projects, no input is set and the list stays empty. Otherwise the
			 // first entry is preselected, so pressing OK straight away returns it.
			 if (list != null && list.size() > 0)  {
			 listViewer.setInput(list);
			 listViewer.getList().select (0);
			 }

		}	
		catch (Exception ex)
		{
			OECommonServicesPlugin.log(ex, "com.daltelin.pdt.core");
		}
		
		setMessage("Select the project from which to test the connection");
		
		
		return area;
	}
	
	/**
	 * isAccessible is tested before isNatureEnabled, because the nature check throws CoreException
	 * for closed or missing projects. Any throwable is logged, and the projects gathered so far
	 * are returned.
	 */
	private ArrayList getProjectResources()
	{
		ArrayList projectList = new ArrayList<IResource>();
		try
		{
			IProject[] projects =  ResourcesPlugin.getWorkspace().getRoot().getProjects();
		
			for (int i = 0; i < projects.length; i++)
			{
				if (projects[i] != null
						&& projects[i].isAccessible()
						&& projects[i]
								.isNatureEnabled(NATURE_ID))
					projectList.add(projects[i]);
			}
	
			return projectList;
		}
		catch (Throwable t)
		{
			OECommonServicesPlugin.log(t, "com.daltelin.pdt.core");					
		}
		return projectList;
	}
	
	@Override      
	protected void createButtonsForButtonBar(Composite parent) 
	{
		createButton(parent, IDialogConstants.OK_ID,
		IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
		IDialogConstants.CANCEL_LABEL, false);
	}      

	   @Override      
	   protected void configureShell(Shell newShell)
	   {	
		  super.configureShell(newShell); 
		  newShell.setText("Select project");
	   }
	   
	   /**
	    * super.buttonPressed is not called, so only the OK and Cancel ids do anything. The chosen
	    * project is read from projectSelected rather than from a return code.
	    */
	   @Override
	   protected void buttonPressed(int buttonId) 
	   {
	      if (buttonId == IDialogConstants.CANCEL_ID) 
	      {
	         close();
	      }
	      
	      if (buttonId == IDialogConstants.OK_ID) 
	      {
	         try
	         {
	        	 IStructuredSelection selection = (IStructuredSelection) listViewer.getSelection();
				
	        	 if (!selection.isEmpty()){
		        	 // The cast holds because the list input contains only IProject instances.
		        	 projectSelected = (IProject)selection.getFirstElement();	          	
	        	 }
		 	 }
			 catch (Exception ex)
			 {
				OECommonServicesPlugin.log(ex, "com.daltelin.pdt.core");
			 }
	         close(); 
	       }
	   }
	   
	   public IProject getProjectSelected() 
	   {
		   return projectSelected;
	   }

}
