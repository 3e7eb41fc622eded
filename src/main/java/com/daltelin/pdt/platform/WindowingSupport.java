package com.daltelin.pdt.platform;

/**
 * Access to the native windows of runtime sessions. Only a Windows desktop gives a session's
 * window to the IDE; elsewhere no owner window is known, and there is none to raise.
 */
public class WindowingSupport {

	/**
	 * @return the handle of the window owning the session's thread, 0 if none is known
	 */
	public int getProgressOwnerWindow(int threadId) {
		// This always returns 0, so callers must treat 0 as meaning no window.
		return 0;
	}

	/**
	 * Raises the window of that handle, if one is known.
	 */
	public void bringWindowToTop(int windowHandle) {
	}
}
