package com.jp.learnjapanese.other;

/**
 * Time conversions for the full-lesson player's seek bar and time labels.
 */
public class UtilFunctions {

	/**
	 * Milliseconds as "m:ss", or "h:mm:ss" from one hour on; e.g. 75000 gives "1:15".
	 */
	public static String getDuration(long milliseconds) {
		long seconds = milliseconds / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * The position as a percentage of the total, 0 to 100; 0 while the total is unknown.
	 */
	public static int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}

	/**
	 * A seek bar percentage back to milliseconds of the total.
	 */
	public static int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}
}
