// Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas that
// covers the whole screen and so receives the soft keys as the key codes -6 and -7.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, this does not refuse addCommand.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
