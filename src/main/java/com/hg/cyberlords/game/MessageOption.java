package com.hg.cyberlords.game;

import com.hg.cyberlords.util.Language;

/**
 * An answer of a message. Types as HeroCharacterScreen uses them: 0 ok, 1 accept, 2 cancel,
 * 3 remove, 4 remove after a warning, 5 sell amount, 6 buy, 7 rebuy. A dialog answer holds the
 * thread row in amount. x, y, width and height are the box last drawn (for the pointer).
 */
public class MessageOption {
	public int type, amount, image, frame;
	public HeroCharacterScreen screen;
	public DialogScreen dialog;
	public String label;
	public int x, y, width, height;

	private static final int[] LABELS = { 540, 541, 542, 546, 546, 555, 556, 557 };

	public MessageOption(HeroCharacterScreen screen, DialogScreen dialog, int type, int amount, int image, int frame) {
		this.screen = screen;
		this.dialog = dialog;
		this.type = type;
		this.amount = amount;
		this.image = image;
		this.frame = frame;
		label = Language.get(LABELS[type]);
		if (type == 5) {
			label += " " + amount;
		}
	}

	/**
	 * Closes the message first, so an action may open a new one.
	 */
	public void activate() {
		Game.mm.closeSelectMessage();
		if (dialog != null) {
			dialog.answer(amount);
			return;
		}
		switch (type) {
		case 1:
			screen.acceptActivate();
			break;
		case 2:
			screen.rejectActivate();
			break;
		case 3:
			screen.acceptRemove();
			break;
		case 4:
			screen.askForConfirmRemove();
			break;
		case 5:
			screen.acceptSell(amount);
			break;
		case 6:
			screen.acceptBuy(false);
			break;
		case 7:
			screen.acceptBuy(true);
			break;
		default:
			break;
		}
	}
}
