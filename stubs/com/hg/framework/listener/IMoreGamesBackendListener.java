// Stand-in for the HG framework's more-games listener: told when the player leaves the more-games screen to play.
package com.hg.framework.listener;

public interface IMoreGamesBackendListener {
	void onPlayButtonClicked(String extras);
}
