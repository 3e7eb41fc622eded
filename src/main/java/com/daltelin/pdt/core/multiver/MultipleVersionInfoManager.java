package com.daltelin.pdt.core.multiver;

import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Which IDE actions a runtime version allows. An installation may switch an action off in its
 * oeide/properties/ide.conf ("action.id=false"); any other action is enabled.
 */
public class MultipleVersionInfoManager {

	private static final MultipleVersionInfoManager INSTANCE = new MultipleVersionInfoManager();

	public static MultipleVersionInfoManager getInstance() {
		return INSTANCE;
	}

	public boolean isActionEnabled(String version, String actionId) {
		Proversion proversion = PlatformPlugin.getDefault().getPlatformSupport().getProversion(version);
		// An unknown version, a missing file or an unreadable file all leave the action enabled;
		// only an explicit false disables it.
		if (proversion == null)
			return true;
		File conf = proversion.getDLC().append("oeide").append("properties").append("ide.conf").toFile();
		if (!conf.isFile())
			return true;
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(conf)) {
			properties.load(in);
		} catch (IOException e) {
			return true;
		}
		// A missing key counts as true. The value is trimmed and compared ignoring case, so "
		// FALSE " disables the action.
		return !"false".equalsIgnoreCase(properties.getProperty(actionId, "true").trim());
	}
}
