package com.daltelin.pdt.project.sharedavm;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.OEProjectPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Defaults of the shared AVM settings (plug-in preferences prefixed <code>sharedavm.</code>).
 */
public class SharedAVMPreferences
{
	private SharedAVMPreferences()
	{
	}

	public static void initDefaults()
	{
		IPreferenceStore store = OEProjectPlugin.getDefault().getPreferenceStore();
		// Every key is the "sharedavm." prefix plus the local name that SharedAVM.propertyName
		// builds.
		store.setDefault("sharedavm.pvm_prover", CorePdtUtil.getDefaultProgressVersion()); //$NON-NLS-1$
		// Empty means the workspace root, as SharedAVMConfiguration resolves it.
		store.setDefault("sharedavm.pvm_workdir", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("sharedavm.pvm_startup", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// TTY use defaults to true only on Linux.
		store.setDefault("sharedavm.pvm_usetty", String.valueOf(PlatformUtil.isLinuxPlatform())); //$NON-NLS-1$
		store.setDefault("sharedavm.pvm_hidetty", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		// Empty leaves the shared runtime without an r-code path (Path.EMPTY).
		store.setDefault("sharedavm.bld_rcodepath", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("sharedavm.pvm_use_default_assemblies_directory", "true"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
