package com.hg.cyberlords.game;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Graphics;

/**
 * Messages are built with createNewMessage, the add methods and finishNewMessage, and stacked from
 * the top of the screen right of the HUD, oldest first. A message with options (type 1) takes the
 * answer keys (messageOptionSelectMode) until one is activated; the others fade out after their
 * time.
 */
public class MessageManager {
	public static final int MAX_MESSAGES = 6;
	public static final int SHOW_TIME = 3000;
	public static final int FADE_TIME = 200;
	public static int PADDING;

	public Message[] messages = new Message[MAX_MESSAGES];
	public int currentSelectMessage;
	public boolean hasAnyMessage;

	private Message newMessage;

	public MessageManager() {
		PADDING = 3 * Game.scale / 2;
	}

	public void createNewMessage(int type) {
		newMessage = new Message();
		newMessage.type = type;
		newMessage.currentTimer = SHOW_TIME;
	}

	public void addTxt(String txt, int font) {
		newMessage.messageBox.add(txt, font);
	}

	public void addTxt(String txt, int font, int time) {
		addTxt(txt, font);
		newMessage.currentTimer = time;
	}

	public void addSmallSpacer() {
		newMessage.messageBox.add("", -1);
	}

	public void addItems(InventoryItem item) {
		newMessage.messageBox.add(item, 0);
	}

	public void addTxtForItems(InventoryItem item) {
		addTxt(Language.get(535) + ": " + Language.get(item.name) + (item.stackSize > 1 ? " x" + item.stackSize : ""), 2);
	}

	public void addMap(int map, int font) {
		newMessage.messageBox.add(new Integer(map), font);
	}

	public void addOption(HeroCharacterScreen screen, int type) {
		addOption(screen, type, 0, -1, 0);
	}

	public void addOption(HeroCharacterScreen screen, int type, int amount) {
		addOption(screen, type, amount, -1, 0);
	}

	public void addOption(HeroCharacterScreen screen, int type, int amount, int image, int frame) {
		newMessage.options.addElement(new MessageOption(screen, null, type, amount, image, frame));
	}

	/**
	 * A dialog answer: activating it hands the thread row back to the dialog.
	 */
	public void addDialogOption(DialogScreen dialog, int row, int text) {
		MessageOption o = new MessageOption(null, dialog, 0, row, -1, 0);
		o.label = Language.get(text);
		newMessage.options.addElement(o);
	}

	/**
	 * Appends the message; when all slots are taken the oldest one not awaiting an answer goes. A new
	 * message of type 1 replaces an unanswered one and becomes the selected message.
	 */
	public void finishNewMessage() {
		if (newMessage.type == 1 && Game.messageOptionSelectMode && messages[currentSelectMessage] != null) {
			removeMessage(currentSelectMessage);
		}
		if (messages[MAX_MESSAGES - 1] != null) {
			for (int i = 0; i < MAX_MESSAGES; i++) {
				if (messages[i].type != 1 || messages[i].countingToFadeOut) {
					removeMessage(i);
					break;
				}
			}
		}
		for (int i = 0; i < MAX_MESSAGES; i++) {
			if (messages[i] == null) {
				messages[i] = newMessage;
				if (newMessage.type == 1) {
					currentSelectMessage = i;
					Game.messageOptionSelectMode = true;
				}
				break;
			}
		}
		hasAnyMessage = true;
		newMessage = null;
	}

	/**
	 * Ends the answer mode of the selected message and lets it fade out.
	 */
	public void closeSelectMessage() {
		Message msg = messages[currentSelectMessage];
		msg.countingToFadeOut = true;
		msg.currentTimer = FADE_TIME;
		Game.messageOptionSelectMode = false;
	}

	private void removeMessage(int index) {
		for (int i = index; i < MAX_MESSAGES - 1; i++) {
			messages[i] = messages[i + 1];
		}
		messages[MAX_MESSAGES - 1] = null;
		if (currentSelectMessage > index) {
			currentSelectMessage--;
		}
	}

	public void run() {
		hasAnyMessage = false;
		for (int i = 0; i < MAX_MESSAGES; i++) {
			Message msg = messages[i];
			if (msg == null) {
				continue;
			}
			if (msg.type != 1 || msg.countingToFadeOut) {
				msg.currentTimer -= HG.CURRENT_DELAY;
				if (msg.currentTimer < FADE_TIME) {
					msg.countingToFadeOut = true;
				}
				if (msg.currentTimer <= 0) {
					removeMessage(i--);
					continue;
				}
			}
			hasAnyMessage = true;
		}
	}

	public void draw(Graphics g) {
		int x = Game.hudWidth + PADDING;
		int w = Gfx.canvasWidth - x - PADDING;
		int y = PADDING;
		int buttonHeight = Gfx.getFontHeight(2) + 2 * PADDING;
		for (int i = 0; i < MAX_MESSAGES; i++) {
			Message msg = messages[i];
			if (msg == null) {
				continue;
			}
			int alpha = msg.countingToFadeOut ? Math.max(0, msg.currentTimer) * 255 / FADE_TIME : 255;
			// answers side by side below the text, in as many rows as their labels need
			int n = msg.options.size();
			int perRow = n;
			while (perRow > 1 && !labelsFit(msg, (w - (perRow + 1) * PADDING) / perRow)) {
				perRow--;
			}
			int rows = n > 0 ? (n + perRow - 1) / perRow : 0;
			int optionsHeight = rows * (buttonHeight + PADDING);
			MessageBox box = msg.messageBox;
			box.layout(x, y + PADDING, w, Gfx.canvasHeight - y - 3 * PADDING - optionsHeight);
			int h = box.height + 2 * PADDING + optionsHeight;

			g.setAlpha(255);
			g.setColor(Gfx.getColor(9));
			g.fillRect(x, y, w, h, alpha * 220 / 255);
			g.setAlpha(alpha);
			g.setColor(Gfx.getColor(25));
			g.drawRect(x, y, w - 1, h - 1);
			box.draw(g);

			for (int o = 0; o < n; o++) {
				MessageOption opt = (MessageOption) msg.options.elementAt(o);
				opt.width = (w - (perRow + 1) * PADDING) / perRow;
				opt.height = buttonHeight;
				opt.x = x + PADDING + o % perRow * (opt.width + PADDING);
				opt.y = y + h - optionsHeight + o / perRow * (buttonHeight + PADDING);
				boolean selected = msg.showOptionsSelector && msg.selectedOption == o;
				g.setColor(Gfx.getColor(selected ? 24 : 25));
				g.drawRect(opt.x, opt.y, opt.width - 1, opt.height - 1);
				if (selected) {
					g.drawRect(opt.x + 1, opt.y + 1, opt.width - 3, opt.height - 3);
				}
				int textX = opt.x + opt.width / 2;
				if (opt.image >= 0) {
					Gfx.drawImage(g, opt.x + PADDING, opt.y + opt.height / 2, opt.image, opt.frame, Graphics.LEFT | Graphics.VCENTER);
					textX += Gfx.getImageWidth(opt.image) / 2;
				}
				// a label wider than its button takes the smaller font
				int font = Gfx.getFont(2).stringWidth(opt.label) > opt.width - 2 * PADDING ? 1 : 2;
				Gfx.drawString(g, textX, opt.y + opt.height / 2, opt.label, font, Graphics.HCENTER | Graphics.VCENTER, 0, -1, 0);
			}
			g.setAlpha(255);
			y += h + PADDING;
		}
	}

	/** Whether every answer's image and label fit a button of this width in the smaller font. */
	private static boolean labelsFit(Message msg, int width) {
		for (int o = 0; o < msg.options.size(); o++) {
			MessageOption opt = (MessageOption) msg.options.elementAt(o);
			int image = opt.image >= 0 ? Gfx.getImageWidth(opt.image) : 0;
			if (image + Gfx.getFont(1).stringWidth(opt.label) > width - 2 * PADDING) {
				return false;
			}
		}
		return true;
	}
}
