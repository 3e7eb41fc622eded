/*
 * Stand-in for WST server ui's ServerUICore (not on Maven Central): labels for servers, runtimes
 * and modules.
 */
package org.eclipse.wst.server.ui;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;

public final class ServerUICore {

	private ServerUICore() {
	}

	/**
	 * Gives no images, unlike WST's provider's icons.
	 */
	public static ILabelProvider getLabelProvider() {
		return new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IServer)
					return ((IServer) element).getName();
				if (element instanceof IRuntime)
					return ((IRuntime) element).getName();
				if (element instanceof IModule)
					return ((IModule) element).getName();
				return super.getText(element);
			}
		};
	}
}
