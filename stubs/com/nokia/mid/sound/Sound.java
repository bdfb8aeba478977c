// Stand-in for the Nokia UI API's Sound, the phone's tone player: no package registry serves it
// and none plays its OTT tones. It keeps the tone's bytes, and play() prints one line for each
// tone played.
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;

	private final byte[] data;

	/**
	 * The type is ignored here, unlike Nokia's Sound.
	 */
	public Sound(byte[] data, int type) {
		this.data = data;
	}

	public void play(int loop) {
		System.out.println("Sound: tone of " + data.length + " bytes, loop " + loop);
	}
}
