// Stand-in for the offline ad backend: no ad is served, every request fails.
package com.hg.framework.dummy;

import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;

public class AdBackendDummy implements AdManager.Backend {
	public void requestAd(String id, IAdBackendListener listener) {
		if (listener != null) {
			listener.onRequestAdFailure(id, new AdError("no ads offline"));
		}
	}
}
