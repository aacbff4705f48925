// Stand-in for the HG framework's ad error: why an ad request failed.
package com.hg.framework.manager;

public class AdError {
	public final String message;

	public AdError(String message) {
		this.message = message;
	}
}
