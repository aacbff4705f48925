// Stand-in for the more-games backend: no catalogue offline, so it goes straight to the play button.
package com.hg.framework.dummy;

import com.hg.framework.listener.IMoreGamesBackendListener;
import com.hg.framework.manager.MoreGamesManager;

public class MoreGamesBackendDummy implements MoreGamesManager.Backend {
	public void display(IMoreGamesBackendListener listener) {
		listener.onPlayButtonClicked(null);
	}
}
