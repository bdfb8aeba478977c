/*
 * MIDlet that starts the options thread, then shows the code-breaker canvas and starts its thread;
 * the static instance lets the static exit() end the MIDlet without a reference.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Davinci extends MIDlet {

static Davinci instance = null;

CodeBreakerCanvas canvas = null;
OptionsThread thread = null;

public Davinci(){
	instance = this;
	}

public final void startApp(){
	thread = new OptionsThread(this);
	thread.start();

	canvas = new CodeBreakerCanvas(this);
	Display.getDisplay(this).setCurrent(canvas);
	canvas.startThread();
	}

public final void pauseApp(){
	}

public final void destroyApp(boolean unconditional){
	}

public static final void exit(){
	instance.notifyDestroyed();
	instance = null;
	}
}
