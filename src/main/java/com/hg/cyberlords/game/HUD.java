package com.hg.cyberlords.game;

import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.Language;
import com.hg.j2me.lcdui.Graphics;

/**
 * Strip left of the map with a portrait, hit point and energy bar for each hero; below them the
 * soft keys sleep (key 12) and back (key 19). Touching a portrait selects that hero.
 */
public class HUD {

	// map draw offsets: the strip's width and the height above the map
	public int height;
	public int width;

	private HeroCharacterRoster hcr;

	public HUD(int height, int width, HeroCharacterRoster hcr) {
		this.height = height;
		this.width = width;
		this.hcr = hcr;
	}

	private int softkeyHeight() {
		return Math.max(Config.POINTER_SOFTKEY_HEIGHT, width / 2);
	}

	public void draw(Graphics g) {
		g.setColor(0x181818);
		g.fillRect(0, 0, width, Gfx.canvasHeight);
		int h = (Gfx.canvasHeight - 2 * softkeyHeight()) / HeroCharacterRoster.MAX_NUMBER_OF_HEROES;
		int bar = Math.max(2, width / 12);
		for (int i = 0; i < hcr.numberOfHeroes; i++) {
			MovingObjectHero hero = hcr.activeHeroes[i];
			int y = i * h;
			Pointer.setPointerBox(Pointer.POINTER_HUD_HERO_0 + i, 0, y, width, h);
			g.setColor(hero.isSelected ? 0x2f7f2f : 0x303030);
			g.fillRect(1, y + 1, width - 2, h - 2);
			// dead heroes show the dead head, living ones face down (row 1)
			if (hero.isDead) {
				Gfx.drawImage(g, width / 2, y + h / 2 - bar, hero.headImage + 1, 0, 3);
			} else {
				Gfx.drawImage(g, width / 2, y + h / 2 - bar, hero.headImage, 16, 3);
			}
			drawBar(g, y + h - 3 * bar, hero.hitPoints, hero.maxHitPoints, 0x30d030);
			drawBar(g, y + h - 2 * bar + 1, hero.energyPoints, hero.maxEnergyPoints, 0x3070ff);
			if (hero.showPossibleUpgrade) {
				g.setColor(0xffe030);
				g.fillRect(width - 3 * bar, y + bar, 2 * bar, 2 * bar);
			}
		}
	}

	private void drawBar(Graphics g, int y, int value, int max, int color) {
		int w = width - 4;
		g.setColor(0x000000);
		g.fillRect(2, y, w, width / 12 + 1);
		if (max > 0 && value > 0) {
			g.setColor(color);
			g.fillRect(2, y, Math.min(w, w * value / max), width / 12 + 1);
		}
	}

	public void drawSoftkeys(Graphics g) {
		int h = softkeyHeight();
		int y = Gfx.canvasHeight - 2 * h;
		// sleep: the blue of the sleep tint, brighter while sleeping
		g.setColor(Game.sleepMode ? 0x8080ff : 0x404080);
		g.fillRect(1, y + 1, width - 2, h - 2);
		Gfx.drawString(g, width / 2, y + h / 2, Language.get(6000), 1, Graphics.HCENTER | Graphics.VCENTER, 0, 0xffffff, 0);
		Pointer.setPointerBox(Pointer.POINTER_SOFTKEY_SLEEP, 0, y, width, h);
		// back: on red
		y += h;
		g.setColor(0x802020);
		g.fillRect(1, y + 1, width - 2, h - 2);
		Gfx.drawString(g, width / 2, y + h / 2, Language.get(6001), 1, Graphics.HCENTER | Graphics.VCENTER, 0, 0xffffff, 0);
		Pointer.setPointerBox(Pointer.POINTER_SOFTKEY_BACK, 0, y, width, h);
	}
}
