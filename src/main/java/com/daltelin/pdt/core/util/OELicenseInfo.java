package com.daltelin.pdt.core.util;

import com.daltelin.pdt.platform.Proversion;

import java.io.File;

/**
 * The licence of one product of a runtime installation. The licence data belongs to the
 * installation (its progress.cfg); its format is the runtime's own and no reader of it is part
 * of this build. A product therefore counts as licensed only through that data: with none
 * installed, or none this build can verify, it is not, and there is no other way to pass.
 */
public class OELicenseInfo {

	private final Proversion proversion;
	private final int product;
	private String serialNumber;

	/**
	 * @param proversion the installation
	 * @param product the product number asked for
	 */
	public OELicenseInfo(Proversion proversion, int product) {
		this.proversion = proversion;
		this.product = product;
	}

	/**
	 * @return whether the installation's licence data licenses the product
	 */
	public boolean checkInstalled() {
		// Without an installation or its directory there is no licence data to look at, so the
		// product is not licensed.
		if (proversion == null || proversion.getDLC() == null)
			return false;
		// The licence data is the file progress.cfg directly in the installation directory.
		File licenceData = proversion.getDLC().append("progress.cfg").toFile();
		// A missing file, or a directory with that name, means there is no licence data.
		if (!licenceData.isFile())
			return false;
		// The data exists but cannot be read and verified here, so product is not licensed.
		return false;
	}

	/**
	 * @return the serial number of the licence checkInstalled found, null if none
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
}
