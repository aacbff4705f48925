package com.hg.cyberlords.game;

import java.util.Vector;

/**
 * One on-screen message: its box content, the answer options and the display timer. Type 1 stays
 * until an option is taken; type 0 runs out after currentTimer ms.
 */
public class Message {
	public int type;
	public int currentTimer;
	public boolean countingToFadeOut;
	public MessageBox messageBox = new MessageBox();
	public Vector options = new Vector();
	public int selectedOption;
	public boolean showOptionsSelector;
}
