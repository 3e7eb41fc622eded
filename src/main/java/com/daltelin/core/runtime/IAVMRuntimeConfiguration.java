package com.daltelin.core.runtime;

import com.daltelin.pdt.platform.Proversion;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * How a runtime session is started.
 */
public interface IAVMRuntimeConfiguration {

	/**
	 * @return the runtime installation the session runs
	 */
	public Proversion getProversion();

	/**
	 * The directory the session starts in.
	 */
	public IPath getWorkingDirectory();

	/**
	 * @return where compiled r-code is written, null for beside the source
	 */
	public IPath getRCodePath();

	/**
	 * The parameters the runtime is started with, as one string.
	 */
	public String getStartupParameters();

	/**
	 * Whether the session runs with a TTY. isHideTTY gives the TTY's visibility.
	 */
	public boolean useTTY();

	public boolean isHideTTY();

	/**
	 * @return OK when the session can be started with this configuration
	 */
	public IStatus getConfigurationStatus();
}
