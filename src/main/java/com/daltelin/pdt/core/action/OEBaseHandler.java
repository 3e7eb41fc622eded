/*
 * Base for command handlers that follow the workbench selection and keep their own enabled and
 * toggle state. The constructor registers with the active window's selection service, reads the
 * current selection and calls the selectionChanged() hook. Part selection events also register the
 * handler on that part's selection provider, so later provider changes arrive through
 * selectionChanged(SelectionChangedEvent); both paths store the selection before calling the hook.
 * setChecked mirrors the checked flag into the command's toggle state only when a subclass
 * supplies a command ID.
 */
package com.daltelin.pdt.core.action;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.HandlerEvent;
import org.eclipse.core.commands.State;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public abstract class OEBaseHandler extends AbstractHandler implements IElementUpdater, ISelectionListener,
		ISelectionChangedListener {

	protected ISelection selection;
	protected IWorkbenchWindow activeWorkbenchWindow;

	private boolean enabled = true;
	private boolean checked = false;

	/**
	 * Needs an active workbench window, since the result is dereferenced directly.
	 */
	public OEBaseHandler() {
		activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		activeWorkbenchWindow.getSelectionService().addPostSelectionListener(this);
		selection = activeWorkbenchWindow.getSelectionService().getSelection();
		// A subclass override of the hook runs here, before that subclass's own field
		// initializers.
		selectionChanged();
	}

	/**
	 * isEnabled reads only the enabled field, which only setEnabled(boolean) changes.
	 */
	public void setEnabled(Object evaluationContext) {
		super.setEnabled(evaluationContext);
	}

	@SuppressWarnings("rawtypes")
	public void updateElement(UIElement element, Map parameters) {
		element.setChecked(isChecked());
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean isChecked) {
		String commandID = getCommandID();
		// Does nothing when the value is unchanged or when getCommandID returns null, as the
		// default implementation does.
		if (commandID != null && checked != isChecked) {
			this.checked = isChecked;
			// Reports both an enabled change and a handled change.
			fireHandlerChanged(new HandlerEvent(this, true, true));
			ICommandService service = PlatformUI.getWorkbench().getAdapter(ICommandService.class);
			Command command = service.getCommand(commandID);
			// Commands without this toggle state still get the handler event, but no state value.
			State state = command.getState("org.eclipse.ui.commands.toggleState");
			if (state != null) {
				state.setValue(isChecked);
			}
		}
	}

	/**
	 * Return a Command ID
	 */
	protected String getCommandID() {
		return null;
	}

	/**
	 * Set the enabled state of the handler
	 */
	public void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
		// Reports an enabled change only.
		fireHandlerChanged(new HandlerEvent(this, true, false));
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (part instanceof ISelectionProvider) {
			((ISelectionProvider) part).addSelectionChangedListener(this);
		} else {
			part.getSite().getSelectionProvider().addSelectionChangedListener(this);
		}
		this.selection = selection;
		selectionChanged();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		selection = event.getSelection();
		selectionChanged();
	}

	protected void selectionChanged() {
	}

}
