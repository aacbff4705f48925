package com.hg.cyberlords.game;

/**
 * One achievement. A counting achievement sums what add() gets; a bit achievement (countsBits)
 * takes add(n) as "part n done" and counts the distinct parts.
 */
public class AchievementItem {
	public int kind;
	public int score;
	public int maxAmmount;
	/** The running sum, or the bit set of parts done. */
	public int ammount;
	public boolean countsBits;
	public boolean isAchieved;
	public boolean wasShown;

	public AchievementItem(int kind, int maxAmmount, int score, boolean countsBits) {
		this.kind = kind;
		this.maxAmmount = maxAmmount;
		this.score = score;
		this.countsBits = countsBits;
	}

	public void add(int a) {
		if (countsBits) {
			ammount |= 1 << a;
		} else {
			ammount += a;
		}
	}

	public int getAmmount() {
		return countsBits ? Integer.bitCount(ammount) : ammount;
	}

	public int getMaxAmmount() {
		return maxAmmount;
	}
}
