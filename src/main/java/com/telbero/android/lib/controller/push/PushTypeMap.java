package com.telbero.android.lib.controller.push;

/**
 * Maps the PushType values to local indices for use in a switch block.
 */
public final class PushTypeMap {

	/**
	 * Indexed by PushType value minus one, so the constants must start at 1.
	 */
	public static final int[] typeIndexMap = new int[PushType.values().length];
	static {
		// Each entry is guarded separately so a missing constant only leaves its slot at 0.
		try {
			typeIndexMap[PushType.LINK -1] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			typeIndexMap[PushType.BUNDLE -1] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
