// Stand-in for the licence server: there is no key offline, so every check is refused.
package com.hg.framework.dummy;

import com.hg.framework.manager.LicenseVerificationManager;

public class LicenseVerificationBackendDummy implements LicenseVerificationManager.Backend {
	public boolean verify() {
		return false;
	}
}
