// Stand-in for the HG framework's ad listener (the app's callbacks for an ad slot).
package com.hg.framework.listener;

import com.hg.framework.manager.AdError;

public interface IAdBackendListener {
	void onDismissAd(String id);
	void onLeaveApplication(String id);
	void onPresentAd(String id);
	void onPressRemoveAdButton(String id);
	void onRequestAdFailure(String id, AdError error);
	void onRequestAdSuccess(String id);
}
