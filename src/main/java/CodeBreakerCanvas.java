/*
 * Runs a number-drawing game on a full-screen canvas. A background thread calls update and repaint
 * about every 50 ms, and paint and keyPressed dispatch on state (0 title, 2 menu, 3 options, 4
 * game). The title reveals two images and then opens the menu, which leads to the game or to an
 * options screen whose five values are kept in midlet.thread records 1 to 5. In the game,
 * animState moves through five steps: reels dropping in (0), ready (1), spinning (2), revealing
 * one slot every 20 frames (3) and all shown (4). generateAnswer fills answer for slots 7 down to
 * 8 - numberCount, and paintGame puts the first four of those on the top reel and the rest on the
 * bottom one.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run and keyPressed both synchronize on this, so a key is never handled in the middle of update;
 * the loop's wait gives up the lock between frames.
 */
public final class CodeBreakerCanvas extends FullCanvas implements Runnable {
	Davinci midlet = null;
	/**
	 * Marks which thread owns the loop. run keeps going only while this still points to its own
	 * thread, so assigning a new thread ends the earlier loop after its current frame.
	 */
	private volatile Thread gameThread = null;
	SoundPlayer sound = null;

	/**
	 * Screen selector with values 0 title, 2 menu, 3 options and 4 game; no switch in the class
	 * has a case for 1.
	 */
	public byte state = 0;
	/**
	 * Counts finished title reveals: 0 while the first image opens, 1 while the second opens, 2
	 * when done.
	 */
	public int phase = 0;
	public int revealHeight = 0;
	public Image background = null;
	public Image tableImage = null;
	public Image setArrow = null;
	public Image menuArrow = null;
	public Image cryptexImage = null;
	public int menuIndex = 0;
	/**
	 * Menu rows sit at y 168, 180 and 192.
	 */
	public int menuY = 168;
	public int menuSpacing = 12;
	/**
	 * Bobs between -2 and 2, moving one pixel per frame in the direction of arrowStep.
	 */
	public int arrowOffset = 0;
	public int arrowStep = 1;

	/**
	 * Number of slots in play; the options keys keep it between 1 and 8.
	 */
	public int numberCount = 10;
	/**
	 * Inclusive draw range; the options keys keep both ends between 0 and 99.
	 */
	public int rangeMin = 0;
	public int rangeMax = 20;
	public boolean uniqueNumbers = true;
	public boolean soundOn = true;

	public int settingsIndex = 0;
	public String inputText = "";
	/**
	 * Two-digit value being typed on a range row; digits[0] holds the ones and digits[1] the tens.
	 */
	public int inputValue = 0;
	public int[] digits = {0, 0};

	/**
	 * Toggled 0/1 each frame while spinning; 1 shows the second 36-pixel frame of cryptexImage.
	 */
	public int flipPhase = 0;
	public byte animState = 0;
	/**
	 * Both reels start at -36, above the screen, and fall to rest at 90 (top) and 140 (bottom).
	 */
	public int topReelY = -60 + 24;
	public int bottomReelY = -60 + 24;
	public int topSpeed = 0;
	public int bottomSpeed = 0;
	/**
	 * Alternates between 0 and 5 while spinning, lifting the drawn digits.
	 */
	public int scrollOffset = 0;
	/**
	 * Frames counted since STOP (animState 3).
	 */
	public int roundCount = 0;

	/**
	 * Spinning value per slot, from 0 to 96; each is drawn with the next three values, so at most
	 * 99 shows.
	 */
	public int[] reelValues = {0, 12, 7, 55, 81, 17, 28, 73};
	/**
	 * Set to 1 once a slot's answer stops scrolling and is drawn fixed.
	 */
	public int[] revealed = {0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Holds -1 in every slot after resetRound.
	 */
	public int[] answer = {0, 0, 0, 0, 0, 0, 0, 0};

	public Random random = null;
	public FontRenderer textRenderer;

	/**
	 * Does not start the loop; startThread has to be called. If loadResources throws, the trace is
	 * printed and the fields it had not reached keep their defaults.
	 */
	public CodeBreakerCanvas(Davinci midlet) {
		this.midlet = midlet;
		try {
			loadResources();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * All images load in one try block, so a failure leaves that image and every later one null
	 * while the sound player, renderer, random source and settings still load. loadSettings comes
	 * last and overwrites the field defaults with stored records.
	 */
	private void loadResources() throws Exception {
		sound = new SoundPlayer();
		try {
			background = Image.createImage("/back_0.png");
			tableImage = Image.createImage("/back.png");
			setArrow = Image.createImage("/set_arrow.png");
			menuArrow = Image.createImage("/menu_arrow.png");
			cryptexImage = Image.createImage("/cryptex.png");
		} catch (Exception ex) {
			System.out.println("init image error: " + ex);
		}
		textRenderer = new FontRenderer();
		random = new Random();
		loadSettings();
	}

	public final synchronized void run() {
		Thread thread = Thread.currentThread();

		try {
			while (thread == gameThread) {
				long now = System.currentTimeMillis();
				if (isShown()) {
					update();
					repaint();
				}
				long elapsed = System.currentTimeMillis() - now;
				// Pads each frame to 50 ms: if update and repaint took 12 ms, the thread waits 38
				// ms. At 50 ms or more it only yields. The wait also frees the lock so keyPressed
				// can run.
				if (elapsed < 50L) {
					synchronized (this) {
						wait(50L - elapsed);
					}
				} else {
					Thread.yield();
				}
			}
		} catch (InterruptedException e) {
		}
	}

	public final synchronized void startThread() {
		// start gameThread
		gameThread = new Thread(this);
		gameThread.start();
	}

	public final void update() {
		switch (state) {
			case 0: {
				// Each reveal takes 26 frames (104 / 4). After the first, the clip restarts at 0
				// on title.png; after the second, font 3 is selected, the title sound plays and
				// the menu opens.
				if (phase < 2) {
					if (revealHeight < 104)
						revealHeight += 4;
					// Exact equality works because 104 is a multiple of the step 4.
					if (revealHeight == 104) {
						phase++;
						if (phase < 2) {
							revealHeight = 0;
							try {
								background = Image.createImage("/title.png");
							} catch (Exception ex) {
							}
						} else {
							textRenderer.selectFont(3);
							if (soundOn) {
								sound.load("title");
								sound.play();
							}
							state = 2;
						}
					}
				}
				break;
			}
			case 2: {
				// Reverses at either end, so the offset runs 0,1,2,1,0,-1,-2,-1,0 over eight
				// frames.
				if (arrowOffset == 2) {
					arrowStep = -1;
				} else if (arrowOffset == -2) {
					arrowStep = 1;
				}
				arrowOffset += arrowStep;
				break;
			}
			// The options screen changes only through keys, but it is still repainted each frame.
			case 3: // options state
				break;
			case 4: // game state
				// The reels finish dropping before updateGame's spin logic matters, because START
				// is only accepted once animState is 1.
				animateReels();
				updateGame();
				break;
		}
	}

	public final void paintTitle(Graphics graphics) {
		graphics.setClip(0, 0, getWidth(), getHeight());
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		// A square clip of side revealHeight*4, centred on the screen, limits the image. For
		// example, revealHeight 20 shows an 80 by 80 window, and at 104 the square is 416 pixels
		// wide.
		graphics.setClip((getWidth() / 2) - (revealHeight * 2),
				(getHeight() / 2) - (revealHeight * 2), revealHeight * 4, revealHeight * 4);
		if (background != null) {
			graphics.drawImage(background, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		} else {
			System.out.println("!!!!!!");
		}
	}

	public final void paintMenu(Graphics graphics) {
		graphics.setClip(0, 0, getWidth(), getHeight());
		if (background != null) {
			graphics.drawImage(background, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		textRenderer.drawText("START", 104, menuY, 2, graphics);
		textRenderer.drawText("OPTIONS", 104, menuY + menuSpacing, 2, graphics);
		textRenderer.drawText("EXIT", 104, menuY + menuSpacing * 2, 2, graphics);
		// The left arrow clips and draws at 72+offset, showing image columns 0..7. The right arrow
		// clips at 128 but draws at 120, so columns 8..15 show. The two arrows move in opposite
		// directions as arrowOffset changes.
		graphics.setClip(72 + arrowOffset, menuY + menuSpacing * menuIndex - 1, 8, 11);
		graphics.drawImage(menuArrow, 72 + arrowOffset, menuY + menuSpacing * menuIndex - 1, 0);
		graphics.setClip(128 - arrowOffset, menuY + menuSpacing * menuIndex - 1, 8, 11);
		graphics.drawImage(menuArrow, 120 - arrowOffset, menuY + menuSpacing * menuIndex - 1, 0);
	}

	public final void paintOptions(Graphics graphics) {
		graphics.setClip(0, 0, getWidth(), getHeight());
		if (background != null) {
			graphics.drawImage(background, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		graphics.setColor(0xff426384);
		// i = 208 gives y = -208 and i = 0 gives y = 208, so every second row up to 208 is
		// striped. The black band from 40 to 167 then covers the middle.
		for (int i = 208; i >= 0; i--) {
			graphics.drawLine(0, 208 - i * 2, 208, 208 - i * 2);
		}
		graphics.setColor(0xff000000);
		graphics.fillRect(0, 40, 208, 128);
		graphics.setColor(0xffffffff);
		graphics.drawLine(0, 40, 208, 40);
		graphics.drawLine(0, 167, 208, 167);
		textRenderer.drawText("OPTIONS", 104, 50, 2, graphics);
		graphics.setColor(0xff444466);
		// The highlight band starts at 72 + 18*settingsIndex - 2 and is 15 high; for row 2 it
		// spans y 106 to 120.
		graphics.fillRect(0, 72 + 18 * settingsIndex - 2, 208, 15);
		graphics.setColor(0xff9999cc);
		graphics.drawLine(0, 72 + 18 * settingsIndex - 2, 208, 72 + 18 * settingsIndex - 2);
		graphics.drawLine(0, (72 + 18 * settingsIndex - 2) + 14, 208, (72 + 18 * settingsIndex - 2) + 14);
		textRenderer.drawText("SOUND", 40, 72, 0, graphics);
		textRenderer.drawText("UNIQUE", 40, 90, 0, graphics);
		textRenderer.drawText("NUMBERS", 40, 108, 0, graphics);
		textRenderer.drawText("RANG MIN", 40, 126, 0, graphics);
		textRenderer.drawText("RANG MAX", 40, 144, 0, graphics);
		if (soundOn) {
			textRenderer.drawText("ON", 150, 72, 2, graphics);
		} else {
			textRenderer.drawText("OFF", 150, 72, 2, graphics);
		}
		if (uniqueNumbers) {
			textRenderer.drawText("YES", 150, 90, 2, graphics);
		} else {
			textRenderer.drawText("NO", 150, 90, 2, graphics);
		}
		textRenderer.drawText("" + numberCount, 150, 108, 2, graphics);
		// While a range row is selected, the live inputText replaces the stored number on a light
		// box, and INPUT labels key -6, which clears it.
		if (settingsIndex == 3) {
			textRenderer.drawText("INPUT", 6, 198, 0, graphics);
			graphics.setColor(0xffd7d7d7);
			graphics.fillRect(139, 124, 22, 14);
			textRenderer.drawText(inputText, 150, 126, 2, graphics);
		} else {
			textRenderer.drawText("" + rangeMin, 150, 126, 2, graphics);
		}
		if (settingsIndex == 4) {
			textRenderer.drawText("INPUT", 6, 198, 0, graphics);
			graphics.setColor(0xffd7d7d7);
			graphics.fillRect(139, 142, 22, 14);
			textRenderer.drawText(inputText, 150, 144, 2, graphics);
		} else {
			textRenderer.drawText("" + rangeMax, 150, 144, 2, graphics);
		}
		textRenderer.drawText("BACK", 202, 198, 1, graphics);
		graphics.setColor(0xff333399);
		// Each arrow clip is 4 by 7. Left arrows show setArrow columns 0..3, and right arrows,
		// drawn at 159 but clipped at 163, show columns 4..7. The selected row draws the image 7
		// pixels higher, so image rows 7..13 show instead of 0..6.
		for (int i = 0; i < 5; i++) {
			if (settingsIndex == i) {
				graphics.setClip(163, (72 + 18 * i) + 2, 4, 7);
				graphics.drawImage(setArrow, 159, (72 + 18 * i + 2) - 7, 0);
				graphics.setClip(133, (72 + 18 * i) + 2, 4, 7);
				graphics.drawImage(setArrow, 133, (72 + 18 * i + 2) - 7, 0);
			} else {
				graphics.setClip(163, (72 + 18 * i) + 2, 4, 7);
				graphics.drawImage(setArrow, 159, (72 + 18 * i + 2), 0);
				graphics.setClip(133, (72 + 18 * i) + 2, 4, 7);
				graphics.drawImage(setArrow, 133, (72 + 18 * i + 2), 0);
			}
		}
	}

	/**
	 * Slots 7..4 go on the top reel at x 44, 84, 124 and 164 (x = 44 + (7-i)*40), and slots 3..0
	 * go on the bottom reel at the same x values (x = 44 + (3-i)*40). Only slots 7 down to 8 -
	 * numberCount are drawn.
	 */
	public final void paintGame(Graphics graphics) {
		graphics.setClip(0, 0, getWidth(), getHeight());
		if (tableImage != null) {
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		graphics.setClip(0, topReelY, 208, 36);
		graphics.drawImage(cryptexImage, 104, topReelY, Graphics.TOP | Graphics.HCENTER);
		graphics.setClip(0, bottomReelY, 208, 36);
		graphics.drawImage(cryptexImage, 104, bottomReelY, Graphics.TOP | Graphics.HCENTER);
		if (animState == 0 || animState == 1) {
			// With fewer than five slots all of them fit on the top reel; numberCount 3 draws
			// slots 7, 6 and 5 at x 44, 84 and 124.
			if (numberCount < 5) {
				for (int i = 7; i >= (7 - numberCount) + 1; i--) {
					textRenderer.drawText("0", 44 + (7 - i) * 40, topReelY, 2, graphics);
					textRenderer.drawText("1", 44 + (7 - i) * 40, topReelY + 12, 2, graphics);
					textRenderer.drawText("2", 44 + (7 - i) * 40, topReelY + 24, 2, graphics);
				}
			} else {
				for (int i = 7; i >= 4; i--) {
					textRenderer.drawText("0", 44 + (7 - i) * 40, topReelY, 2, graphics);
					textRenderer.drawText("1", 44 + (7 - i) * 40, topReelY + 12, 2, graphics);
					textRenderer.drawText("2", 44 + (7 - i) * 40, topReelY + 24, 2, graphics);
				}
				// The bottom reel takes the remaining numberCount - 4 slots; numberCount 6 draws
				// slots 3 and 2 at x 44 and 84.
				for (int i = 3; i >= (7 - numberCount) + 1; i--) {
					textRenderer.drawText("0", 44 + (3 - i) * 40, bottomReelY, 2, graphics);
					textRenderer.drawText("1", 44 + (3 - i) * 40, bottomReelY + 12, 2, graphics);
					textRenderer.drawText("2", 44 + (3 - i) * 40, bottomReelY + 24, 2, graphics);
				}
			}
			textRenderer.drawText("START", 6, 198, 0, graphics);
		} else if (animState == 2) {
			graphics.setClip(0, topReelY, 208, 36);
			// Drawn over the resting reel, shifted up flipPhase*36, so on odd frames the image's
			// second frame shows.
			graphics.drawImage(cryptexImage, 104, topReelY - flipPhase * 36, Graphics.TOP | Graphics.HCENTER);
			graphics.setClip(0, bottomReelY, 208, 36);
			graphics.drawImage(cryptexImage, 104, bottomReelY - flipPhase * 36, Graphics.TOP | Graphics.HCENTER);
			// Each slot shows its value and the next three, 12 pixels apart with a 16-pixel gap
			// before the last, all raised by scrollOffset.
			for (int i = 7; i >= (7 - numberCount) + 1; i--) {
				if (i > 3) {
					textRenderer.drawText("" + reelValues[i], 44 + (7 - i) * 40, 90 - scrollOffset,
							2, graphics);
					textRenderer.drawText("" + (reelValues[i] + 1), 44 + (7 - i) * 40, 102 - scrollOffset,
							2, graphics);
					textRenderer.drawText("" + (reelValues[i] + 2), 44 + (7 - i) * 40, 114 - scrollOffset,
							2, graphics);
					textRenderer.drawText("" + (reelValues[i] + 3), 44 + (7 - i) * 40, 130 - scrollOffset,
							2, graphics);
				} else {
					textRenderer.drawText("" + reelValues[i], 44 + (3 - i) * 40, 140 - scrollOffset,
							2, graphics);
					textRenderer.drawText("" + (reelValues[i] + 1), 44 + (3 - i) * 40, 152 - scrollOffset,
							2, graphics);
					textRenderer.drawText("" + (reelValues[i] + 2), 44 + (3 - i) * 40, 164 - scrollOffset,
							2, graphics);
					textRenderer.drawText("" + (reelValues[i] + 3), 44 + (3 - i) * 40, 180 - scrollOffset,
							2, graphics);
				}
			}
			// Redraws the table in four bands (80..89, 126..135, 130..139 and 176..191) to hide
			// digits that spill outside the reel windows at 90..125 and 140..175.
			graphics.setClip(0, 80, 208, 10);
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			graphics.setClip(0, 126, 208, 10);
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			graphics.setClip(0, 130, 208, 10);
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			graphics.setClip(0, 176, 208, 16);
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			textRenderer.drawText("STOP", 6, 198, 0, graphics);
		} else if (animState == 3) {
			graphics.setClip(0, topReelY, 208, 36);
			graphics.drawImage(cryptexImage, 104, topReelY - flipPhase * 36, Graphics.TOP | Graphics.HCENTER);
			graphics.setClip(0, bottomReelY, 208, 36);
			graphics.drawImage(cryptexImage, 104, bottomReelY - flipPhase * 36, Graphics.TOP | Graphics.HCENTER);
			for (int i = 7; i >= (7 - numberCount) + 1; i--) {
				// Revealed slots stop scrolling and show their answer on the middle row, y 102 on
				// top or 152 below.
				if (revealed[i] == 1) {
					if (i > 3) {
						textRenderer.drawText("" + answer[i], 44 + (7 - i) * 40, 102, 2,
								graphics);
					} else {
						textRenderer.drawText("" + answer[i], 44 + (3 - i) * 40, 152, 2,
								graphics);
					}
				} else {
					if (i > 3) {
						textRenderer.drawText("" + reelValues[i], 44 + (7 - i) * 40, 90 - scrollOffset,
								2, graphics);
						textRenderer.drawText("" + (reelValues[i] + 1), 44 + (7 - i) * 40, 102 - scrollOffset,
								2, graphics);
						textRenderer.drawText("" + (reelValues[i] + 2), 44 + (7 - i) * 40, 114 - scrollOffset,
								2, graphics);
						textRenderer.drawText("" + (reelValues[i] + 3), 44 + (7 - i) * 40, 130 - scrollOffset,
								2, graphics);
					} else {
						textRenderer.drawText("" + reelValues[i], 44 + (3 - i) * 40, 140 - scrollOffset,
								2, graphics);
						textRenderer.drawText("" + (reelValues[i] + 1), 44 + (3 - i) * 40, 152 - scrollOffset,
								2, graphics);
						textRenderer.drawText("" + (reelValues[i] + 2), 44 + (3 - i) * 40, 164 - scrollOffset,
								2, graphics);
						textRenderer.drawText("" + (reelValues[i] + 3), 44 + (3 - i) * 40, 180 - scrollOffset,
								2, graphics);
					}
				}
			}
			graphics.setClip(0, 80, 208, 10);
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			graphics.setClip(0, 126, 208, 10);
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			graphics.setClip(0, 130, 208, 10);
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			graphics.setClip(0, 176, 208, 16);
			graphics.drawImage(tableImage, getWidth() / 2, getHeight() / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		} else if (animState == 4) {
			// Only the answers are drawn here. Every used slot was revealed before animState
			// reached 4.
			for (int i = 7; i >= (7 - numberCount) + 1; i--) {
				if (revealed[i] == 1) {
					if (i > 3) {
						textRenderer.drawText("" + answer[i], 44 + (7 - i) * 40, 102, 2,
								graphics);
					} else {
						textRenderer.drawText("" + answer[i], 44 + (3 - i) * 40, 152, 2,
								graphics);
					}
				}
			}
			textRenderer.drawText("START", 6, 198, 0, graphics);
		}
		textRenderer.drawText("BACK", 202, 198, 1, graphics);
	}

	/**
	 * The bottom reel falls first, speeding up by 1 each frame. From -36 it reaches 154 on frame
	 * 19 and is clamped to 140. The top reel then falls the same way, reaching 100 on its 16th
	 * frame; it is clamped to 90 and animState becomes 1. Once both reels rest, nothing here
	 * changes.
	 */
	public final void animateReels() {
		if (bottomReelY < 140) {
			bottomSpeed++;
			bottomReelY += bottomSpeed;
			if (bottomReelY > 140) {
				bottomReelY = 140;
			}
		}
		if (bottomReelY == 140 && topReelY < 90) {
			topSpeed++;
			topReelY += topSpeed;
			if (topReelY > 90) {
				topReelY = 90;
				animState = 1; // animation opening done
			}
		}
	}

	public final void updateGame() {
		if (animState == 2) {
			if (flipPhase == 0) {
				flipPhase = 1;
			} else {
				flipPhase = 0;
			}
			// This is a two-frame cycle: first the offset becomes 5, then it returns to 0 and
			// every used slot's value steps, wrapping from 96 to 0.
			if (scrollOffset < 5) {
				scrollOffset += 5;
			} else {
				scrollOffset = 0;
				for (int i = 7; i >= (7 - numberCount) + 1; i--) {
					if (reelValues[i] < 96) {
						reelValues[i]++;
					} else {
						reelValues[i] = 0;
					}
				}
			}
		} else if (animState == 3) {
			if (flipPhase == 0) {
				flipPhase = 1;
			} else {
				flipPhase = 0;
			}
			if (scrollOffset < 5) {
				scrollOffset += 5;
			} else {
				scrollOffset = 0;
				for (int i = 7; i >= (7 - numberCount) + 1; i--) {
					if (reelValues[i] < 96) {
						reelValues[i]++;
					} else {
						reelValues[i] = 0;
					}
				}
			}
			// Every 20 frames one more slot is revealed, from slot 7 downward. roundCount 20 marks
			// slot 7, 40 marks slot 6, and numberCount*20 marks slot 8 - numberCount, the last
			// used slot. The next frame plays resultall and sets 4; with 3 slots that happens 61
			// frames after STOP.
			if (roundCount >= numberCount * 20) {
				if (soundOn) {
					sound.load("resultall");
					sound.play();
				}
				animState = 4;
			} else {
				roundCount++;
				if (roundCount > 0 && roundCount % 20 == 0) {
					revealed[8 - (roundCount / 20)] = 1;
					if (soundOn) {
						sound.load("result1");
						sound.play();
					}
				}
			}
		} else if (animState == 4) {
			// Clears the flip so the next spin starts from the first reel frame.
			flipPhase = 0;
		}
	}

	/**
	 * Rows 0..4 are sound, unique, count, range min and range max. Keys -1 and -2 move between
	 * rows, wrapping from row 0 up to row 4 and from row 4 down to row 0. Keys -3 and -4 change
	 * the value, and digit keys and -6 act only on the two range rows.
	 */
	public final void handleOptionKey(int key) {
		switch (settingsIndex) {
			case 0: // sound
				if (key == -3 || key == -4) {
					soundOn = !soundOn;
				} else if (key == -2) {
					settingsIndex++;
				} else if (key == -1) {
					inputValue = 0;
					// Moving up from row 0 lands on range max, so that row's input is primed as
					// when moving down from row 3.
					inputText = rangeMax + "";
					digits[0] = 0;
					digits[1] = 0;
					settingsIndex = 4;
				}
				break;
			case 1: // unique numbers
				if (key == -3 || key == -4) {
					uniqueNumbers = !uniqueNumbers;
				} else if (key == -2) {
					settingsIndex++;
				} else if (key == -1) {
					settingsIndex--;
				}
				break;
			case 2: // number count
				// The count wraps: left from 1 gives 8, and right from 8 gives 1.
				if (key == -3) {
					if (numberCount > 1) {
						numberCount--;
					} else {
						numberCount = 8;
					}
				} else if (key == -4) {
					if (numberCount < 8) {
						numberCount++;
					} else {
						numberCount = 1;
					}
				} else if (key == -2) {
					settingsIndex++;
					// Only the text is primed here; inputValue and digits keep whatever they held.
					inputText = rangeMin + "";
				} else if (key == -1) {
					settingsIndex--;
				}
				break;
			case 3: // range min
				// Keys 48..57 are the characters '0'..'9'. A digit shifts in only while the value
				// is below 10, so at most two digits are taken: from 0, pressing 4 gives 4, then 7
				// gives 47, and a further 2 is ignored until -6 clears the value. The value is
				// stored at once.
				if (key >= 48 && key <= 57) {
					if (inputValue < 10) {
						digits[1] = digits[0];
						digits[0] = key - 48;
					}
					inputValue = digits[1] * 10 + digits[0];
					rangeMin = inputValue;
					inputText = rangeMin + "";
				} else if (key == -6) {
					digits[0] = 0;
					digits[1] = 0;
					rangeMin = 0;
					inputValue = 0;
					inputText = "";
				} else if (key == -2) {
					inputValue = 0;
					settingsIndex++;
					inputText = rangeMax + "";
					digits[0] = 0;
					digits[1] = 0;
				} else if (key == -1) {
					inputText = "";
					inputValue = 0;
					digits[0] = 0;
					digits[1] = 0;
					settingsIndex--;
				} else if (key == -3) {
					// Steps within 0..99, then splits the result back into digits so typing
					// continues from it. For example, 9 stepped right gives 10 with digits 1 and
					// 0, and later digit presses are ignored.
					if (rangeMin > 0)
						rangeMin--;
					inputText = rangeMin + "";
					inputValue = rangeMin;
					digits[0] = inputValue % 10;
					digits[1] = inputValue / 10;
				} else if (key == -4) {
					if (rangeMin < 99)
						rangeMin++;
					inputText = rangeMin + "";
					inputValue = rangeMin;
					digits[0] = inputValue % 10;
					digits[1] = inputValue / 10;
				}
				break;
			case 4: // range max
				if (key >= 48 && key <= 57) {
					if (inputValue < 10) {
						digits[1] = digits[0];
						digits[0] = key - 48;
					}
					inputValue = digits[1] * 10 + digits[0];
					rangeMax = inputValue;
					inputText = rangeMax + "";
				} else if (key == -6) {
					digits[0] = 0;
					digits[1] = 0;
					// Clearing the maximum sets it to 20 but leaves the text empty.
					rangeMax = 20;
					inputText = "";
					inputValue = 0;
				} else if (key == -2) {
					// With unique numbers, leaving this row resets the range to 0..20 if max - min
					// is below numberCount. For example, min 10, max 15 and count 8 give 5 < 8.
					// generateAnswer needs that many distinct draws from the range.
					if (uniqueNumbers) {
						if ((rangeMax - rangeMin) < numberCount) {
							rangeMax = 20;
							rangeMin = 0;
						}
					}
					// Moving down from the last row wraps back to row 0.
					settingsIndex = 0;
					inputText = "";
					inputValue = 0;
					digits[0] = 0;
					digits[1] = 0;
				} else if (key == -1) {
					if (uniqueNumbers) {
						if ((rangeMax - rangeMin) < numberCount) {
							rangeMax = 20;
							rangeMin = 0;
						}
					}
					inputText = rangeMin + "";
					inputValue = 0;
					digits[0] = 0;
					digits[1] = 0;
					settingsIndex--;
				} else if (key == -3) {
					if (rangeMax > 0)
						rangeMax--;
					inputText = rangeMax + "";
					inputValue = rangeMax;
					digits[0] = inputValue % 10;
					digits[1] = inputValue / 10;
				} else if (key == -4) {
					if (rangeMax < 99)
						rangeMax++;
					inputText = rangeMax + "";
					inputValue = rangeMax;
					digits[0] = inputValue % 10;
					digits[1] = inputValue / 10;
				}
				break;
		}
		// Back from any row applies the range rule, saves all five records and returns to the
		// menu. An empty range, max below min, falls back to 0..20 in either mode.
		if (key == -7) {
			if (uniqueNumbers || rangeMax < rangeMin) {
				if ((rangeMax - rangeMin) < numberCount) {
					rangeMax = 20;
					rangeMin = 0;
				}
			}
			inputValue = 0;
			digits[0] = 0;
			digits[1] = 0;
			settingsIndex = 0;
			saveSettings();
			state = 2;
		}
	}

	public final void loadSettings() {
		//sound enable
		if (Integer.parseInt(midlet.thread.readRecord(1)) == 1) {
			soundOn = true;
		} else {
			soundOn = false;
		}
		//unique numbers
		if (Integer.parseInt(midlet.thread.readRecord(2)) == 1) {
			uniqueNumbers = true;
		} else {
			uniqueNumbers = false;
		}
		numberCount = Integer.parseInt(midlet.thread.readRecord(3));
		rangeMin = Integer.parseInt(midlet.thread.readRecord(4));
		rangeMax = Integer.parseInt(midlet.thread.readRecord(5));
	}

	/**
	 * Writes all five records as text in the same layout that loadSettings reads.
	 */
	public final void saveSettings() {
		if (soundOn) {
			midlet.thread.writeRecord(1, "1");
		} else {
			midlet.thread.writeRecord(1, "0");
		}
		if (uniqueNumbers) {
			midlet.thread.writeRecord(2, "1");
		} else {
			midlet.thread.writeRecord(2, "0");
		}
		midlet.thread.writeRecord(3, numberCount + "");
		midlet.thread.writeRecord(4, rangeMin + "");
		midlet.thread.writeRecord(5, rangeMax + "");
	}

	public final void handleMenuKey(int key) {
		System.out.println("haha");
		switch (key) {
			case -2: // DOWN key
				// The selection wraps through the three rows 0..2.
				if (menuIndex < 2) {
					menuIndex++;
				} else {
					menuIndex = 0;
				}
				break;
			case -1: // UP key
				if (menuIndex > 0) {
					menuIndex--;
				} else {
					menuIndex = 2;
				}
				break;
			case -6:
			case -5:
				// The game is always entered with animState 0, either at first start or after -7
				// reset it, so the reels drop in first.
				if (menuIndex == 0) {
					state = 4;
				} else if (menuIndex == 1) {
					// Reloads the stored records so the options screen shows saved values.
					loadSettings();
					state = 3;
				} else {
					Davinci.exit();
				}
				break;
		}
	}

	public final void handleGameKey(int key) {
		switch (key) {
			case -7:
				// Leaving clears the round, lifts both reels back to -36 and zeroes their speeds,
				// so the next entry replays the drop.
				resetRound();
				topReelY = -60 + 24;
				bottomReelY = -60 + 24;
				bottomSpeed = 0;
				topSpeed = 0;
				animState = 0;
				state = 2;
				break;
			case -6:
			case -5:
				// A new spin starts only from ready (1) or finished (4). resetRound must run
				// before generateAnswer, because the uniqueness check scans all 8 answer entries.
				// During the drop (0) and the reveal (3) the key is ignored.
				if (animState == 1 || animState == 4) {
					resetRound();
					generateAnswer();
					if (soundOn) {
						sound.load("r_start");
						sound.play();
					}
					animState = 2;
				} else if (animState == 2) {
					animState = 3;
				}
				break;
		}
	}

	/**
	 * -1 lies below any range the options keys can set, so cleared slots never count as
	 * duplicates.
	 */
	public final void resetRound() {
		for (int i = 7; i >= 0; i--) {
			answer[i] = -1;
			revealed[i] = 0;
		}
		roundCount = 0;
	}

	public final void generateAnswer() {
		boolean checked = true;
		int currentValue;
		int checkIndex = 0;
		if (uniqueNumbers) {
			// only the shown slots need distinct values; the range is checked against numberCount
			for (int i = 7; i > 7 - numberCount; i--) {
				// rangeMax + 1 is passed because randomInRange excludes its upper bound, so this
				// lets rangeMax itself be drawn.
				currentValue = randomInRange(rangeMin, rangeMax + 1);
				checkIndex = 7;
				// Scans all 8 entries, including unused slots and ones still holding -1; checked
				// ends false at the first match.
				while (checkIndex >= 0) {
					if (currentValue == answer[checkIndex]) {
						checked = false;
						break;
					}
					checked = true;
					checkIndex--;
				}
				if (checked) {
					answer[i] = currentValue;
				} else {
					// i++ cancels the loop's i--, so the same slot draws again. The loop finishes
					// only when each used slot has found an unused value, so the range must hold
					// at least numberCount values.
					i++;
				}
			}
		} else {
			// Without uniqueness, all 8 slots are filled, unused ones too, and repeats are
			// allowed.
			for (int i = 7; i >= 0; i--) {
				answer[i] = randomInRange(rangeMin, rangeMax + 1);
			}
		}
	}

	/**
	 * Draws only the current screen; any other state value draws nothing.
	 */
	public final void paint(Graphics graphics) {
		switch (state) {
			case 0: // title state
				paintTitle(graphics);
				break;
			case 2: // menu state
				paintMenu(graphics);
				break;
			case 3: // options state
				paintOptions(graphics);
				break;
			case 4: // game state
				paintGame(graphics);
				break;
		}
	}

	public final synchronized void keyPressed(int key) {
		// Keys pressed during the title reveal are dropped, since state 0 has no handler.
		switch (state) {
			case 0: // title state
				break;
			case 2: // menu state
				handleMenuKey(key);
				break;
			case 3: // options state
				handleOptionKey(key);
				break;
			case 4: // game state
				handleGameKey(key);
				break;
		}
	}

	/**
	 * The result is in min..max-1. Values below min are rejected and drawn again, so a narrow
	 * range near a large max can take many draws.
	 */
	private int randomInRange(int min, int max) {
		int rand;
		// For min 0 and max 21 every draw lands in 0..20. For min 15 and max 21, draws of 0..14
		// are rejected, which is 15 of the 21 possible values.
		rand = java.lang.Math.abs(random.nextInt()) % max;
		while (rand < min) {
			rand = java.lang.Math.abs(random.nextInt()) % max;
		}
		return rand;
	}
}
