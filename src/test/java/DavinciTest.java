/*
 * Starts the MIDlet headless before each test, waits for its canvas to reach the menu, then drives
 * it by calling keyPressed with key codes and digit characters. It checks the canvas fields and
 * the stored option records. The tests share the midlet and canvas fields that startMidlet sets. A
 * key sequence means something only in order, because each key acts on whatever row or menu entry
 * the earlier keys left selected. waitFor polls for state that the MIDlet's own threads change,
 * such as animation and reveal progress.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

/** Runs the MIDlet as its host does, headless, and presses the keys that the canvas reads. */
public class DavinciTest {
	/**
	 * Soft keys arrive as -6 and -7 because the FullCanvas stub makes the canvas full screen.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, BACK = -7;

	Davinci midlet;
	CodeBreakerCanvas canvas;

	@Before
	public void startMidlet() throws Exception {
		// The old instance is kept so the wait can tell a freshly started MIDlet from the one an
		// earlier test left behind.
		Davinci previous = Davinci.instance;
		Headless.main(new String[] {"--usesystemclassloader", "Davinci"});
		// The canvas returns to state 2 on BACK from the options and from a round.
		waitFor(() -> Davinci.instance != previous && Davinci.instance != null
				&& Davinci.instance.canvas != null && Davinci.instance.canvas.state == 2);
		midlet = Davinci.instance;
		canvas = midlet.canvas;
	}

	@Test
	public void startSeedsTheOptionsAndReachesTheMenu() {
		assertEquals(2, canvas.phase);
		// Records 1 to 5 hold sound, unique, count, min and max, and "1" reads back as true.
		assertRecords("1", "1", "8", "0", "20");
		assertTrue(canvas.soundOn);
		assertTrue(canvas.uniqueNumbers);
		assertEquals(8, canvas.numberCount);
		assertEquals(0, canvas.rangeMin);
		assertEquals(20, canvas.rangeMax);
		// Draws on an off-screen image only to show the renderer runs; nothing about the output is
		// asserted.
		new FontRenderer().drawText("START", 104, 0, 2, Image.createImage(208, 208).getGraphics());
	}

	@Test
	public void menuWrapsOpensTheSavedOptionsAndExits() {
		// UP from entry 0 wraps to 2, and DOWN from 2 wraps back to 0.
		press(UP);
		assertEquals(2, canvas.menuIndex);
		press(DOWN);
		assertEquals(0, canvas.menuIndex);
		press(DOWN);
		canvas.numberCount = 3; // an edit that was never saved
		press(SELECT);
		assertEquals(3, canvas.state);
		// Opening the options reloads them from the store, so the unsaved 3 gives way to the
		// stored 8.
		assertEquals(8, canvas.numberCount);
		press(BACK, DOWN, LEFT_SOFT);
		assertNull(Davinci.instance);
	}

	@Test
	public void optionsEditedWithKeysAreSavedOnBackAndKeptOnTheNextStart() {
		press(DOWN, SELECT, LEFT, DOWN, RIGHT);
		assertFalse(canvas.soundOn);
		assertFalse(canvas.uniqueNumbers);
		press(DOWN, RIGHT);
		// The count wraps: RIGHT from 8 gives 1, and two LEFTs from 1 give 8 then 7.
		assertEquals(1, canvas.numberCount);
		press(LEFT, LEFT);
		assertEquals(7, canvas.numberCount);
		// The third digit is ignored, so an entry holds at most two digits.
		press(DOWN, '4', '2', '7');
		assertEquals(42, canvas.rangeMin);
		press(LEFT);
		assertEquals(41, canvas.rangeMin);
		press(RIGHT);
		assertEquals(42, canvas.rangeMin);
		press(LEFT_SOFT);
		// LEFT_SOFT clears the typed entry, and an empty min reads as 0.
		assertEquals(0, canvas.rangeMin);
		assertEquals("", canvas.inputText);
		press('1', '2', DOWN, '3', '0');
		assertEquals(30, canvas.rangeMax);
		press(LEFT_SOFT);
		assertEquals(20, canvas.rangeMax);
		press('3', '5', BACK);
		assertEquals(2, canvas.state);
		assertRecords("0", "0", "7", "12", "35");

		// Restarting builds a new canvas from the saved records.
		midlet.startApp(); // as the host resumes it: the store is not seeded again
		waitFor(() -> midlet.canvas != canvas && midlet.canvas.state == 2);
		assertFalse(midlet.canvas.soundOn);
		assertEquals(12, midlet.canvas.rangeMin);
		assertEquals(35, midlet.canvas.rangeMax);
	}

	@Test
	public void theRangeFallsBackToZeroToTwentyWhenNarrowerThanTheCountOrEmpty() {
		press(DOWN, SELECT, DOWN, DOWN, DOWN, '1', '2', BACK);
		// With count 8, the range 12..20 is kept, but 13..20 below is reset. The difference max
		// minus min must reach the count.
		assertRecords("1", "1", "8", "12", "20");
		press(SELECT, DOWN, DOWN, DOWN, '1', '3', BACK);
		assertRecords("1", "1", "8", "0", "20");
		// unique off, min 30 above max 10
		press(SELECT, DOWN, RIGHT, DOWN, DOWN, '3', '0', DOWN, '1', '0', BACK);
		assertRecords("1", "0", "8", "0", "20");
	}

	@Test
	public void aRoundDrawsDistinctAnswersAndRevealsThemRightToLeft() {
		// seven numbers in 0..7
		press(DOWN, SELECT, DOWN, DOWN, LEFT, DOWN, DOWN, '7', BACK, UP, SELECT);
		assertEquals(4, canvas.state);
		waitFor(() -> canvas.animState == 1);
		press(SELECT);
		assertEquals(2, canvas.animState);
		// With seven numbers, slot 0 stays -1 and slots 1 to 7 hold the draws.
		assertEquals(-1, canvas.answer[0]);
		boolean[] drawn = new boolean[8];
		for (int i = 1; i < 8; i++) {
			assertTrue(canvas.answer[i] >= 0 && canvas.answer[i] <= 7);
			assertFalse("drawn twice: " + canvas.answer[i], drawn[canvas.answer[i]]);
			drawn[canvas.answer[i]] = true;
		}
		press(SELECT);
		// Slot 7 is revealed while slot 1 is still hidden, so the reveal runs from the highest
		// index down.
		waitFor(() -> canvas.revealed[7] == 1);
		assertEquals(0, canvas.revealed[1]);
		waitFor(() -> canvas.animState == 4);
		assertArrayEquals(new int[] {0, 1, 1, 1, 1, 1, 1, 1}, canvas.revealed);
		press(SELECT);
		assertEquals(2, canvas.animState);
		assertArrayEquals(new int[8], canvas.revealed);
		press(BACK);
		assertEquals(2, canvas.state);
		assertEquals(0, canvas.animState);
		assertEquals(-36, canvas.topReelY);
		assertEquals(-36, canvas.bottomReelY);
	}

	@Test
	public void withoutUniqueModeEverySlotIsDrawnInTheRange() {
		// unique off, range 3..4, eight numbers
		press(DOWN, SELECT, DOWN, RIGHT, DOWN, DOWN, '3', DOWN, '4', BACK, UP, SELECT);
		waitFor(() -> canvas.animState == 1);
		press(SELECT);
		for (int value : canvas.answer) {
			assertTrue(value == 3 || value == 4);
		}
	}

	@Test
	public void aToneIsLoadedWithItsBytesAndAMissingOneKeepsThePrevious() {
		SoundPlayer player = canvas.sound;
		Sound title = player.sound;
		assertNotNull(title);
		assertArrayEquals(new byte[] {0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x02, 0x41, 0x00, 0x00}, player.data);
		// A missing resource leaves the previously loaded Sound in place.
		player.load("none");
		assertSame(title, player.sound);
	}

	void press(int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
		}
	}

	void assertRecords(String... values) {
		for (int i = 0; i < values.length; i++) {
			// Record ids start at 1, so values[i] is compared with record i + 1.
			assertEquals("record " + (i + 1), values[i], midlet.thread.readRecord(i + 1));
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 60 seconds. An interrupt becomes a test failure rather than
		// letting the loop continue.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
