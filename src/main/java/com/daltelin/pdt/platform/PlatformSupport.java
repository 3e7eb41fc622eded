package com.daltelin.pdt.platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The runtime installations of this machine. The runtime home is the system property DLC, else
 * the environment variable DLC, else /usr/dlc; its version is read from the home's "version"
 * file (e.g. "Release 11.7 as of ..."), its work directory from the WRKDIR setting the same way.
 */
public class PlatformSupport {

	/**
	 * This takes the first "digits.digits" run plus any trailing letters, digits or dots. "Release
	 * 11.7 as of ..." gives "11.7"; "10.2B" gives "10.2B".
	 */
	private static final Pattern VERSION = Pattern.compile("(\\d+\\.\\d+[A-Za-z0-9.]*)");

	/**
	 * @return the installed versions; empty when the runtime home holds no installation
	 */
	public Proversion[] getProversions() {
		Proversion installed = readInstallation(PlatformUtil.getRuntimeHome());
		// The version file is read again on every call; nothing is cached. A missing installation
		// gives an empty array, never null.
		return installed == null ? new Proversion[0] : new Proversion[] { installed };
	}

	/**
	 * @return the installation of that version, null if none is installed
	 */
	public Proversion getProversion(String version) {
		for (Proversion proversion : getProversions()) {
			// The match is exact and case-sensitive, so "11.7" does not find "11.7.1".
			if (proversion.getVersion().equals(version))
				return proversion;
		}
		return null;
	}

	/**
	 * @return the version of the .NET UI controls installed with that runtime version; "" as no
	 * installation here carries them
	 */
	public String getUltraControlVersion(String version) {
		return "";
	}

	private static Proversion readInstallation(File home) {
		File versionFile = new File(home, "version");
		// A home with no version file holds no installation.
		if (!versionFile.isFile())
			return null;
		try (BufferedReader reader = new BufferedReader(new FileReader(versionFile))) {
			String line = reader.readLine();
			Matcher m = line == null ? null : VERSION.matcher(line);
			if (m == null || !m.find())
				return null;
			// The work directory comes only from the environment variable WRKDIR. Unset or empty
			// gives a null workpath.
			String wrkdir = System.getenv("WRKDIR");
			IPath workpath = wrkdir == null || wrkdir.isEmpty() ? null : new Path(wrkdir);
			return new ProversionImpl(m.group(1), new Path(home.getAbsolutePath()), workpath);
		} catch (IOException e) {
			// A version file that cannot be read counts as no installation.
			return null;
		}
	}
}
