// Stand-in for the billing wrapper's utilities.
package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

public class Utils {
	public static void kill(int pid) {
		android.os.Process.killProcess(pid);
	}

	/** Leaves the version name printable. */
	public static void filterPackageInfo(PackageInfo info) {
		if (info.versionName == null) {
			info.versionName = "";
		}
	}
}
