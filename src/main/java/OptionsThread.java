/*
 * Keeps game options in a record store and runs a thread that sleeps until notified, then loads
 * the title image into the canvas when splashPending is set.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class OptionsThread extends Thread{

public Davinci app = null;
public boolean running = true;
public boolean splashPending = false;
	
private static RecordStore store = null;

public OptionsThread(Davinci app_){
	app = app_;
	try{
	store = RecordStore.openRecordStore("davinciOptions",true);
	// A new store gets five default records, numbered 1 to 5 by the record store.
	if(store.getNumRecords()==0){ // първо стартиране
		appendRecord("1");
		appendRecord("1");
		appendRecord("8");
		appendRecord("0");
		appendRecord("20");
	}
	}catch(Exception e){
		System.out.println("init options error: "+e);
	}
}

/**
 * Synchronized because wait() needs this monitor; a waker must set splashPending and call notify()
 * under the same lock, after app.canvas exists.
 */
public final synchronized void run(){
	while(running){
		try{System.out.println("try to start");wait();}catch(Exception e){}
		if(splashPending){
			try{
			app.canvas.background = Image.createImage("/title.png");
				}catch(Exception e){System.out.println("init image error: "+e);}
			System.out.println("splash is ready");
			splashPending = false;
		}
	}
}

public final String readRecord(int index){
	// A record over 100 bytes makes getRecord fail; on any failure bytes stays 0 and an empty
	// string is returned.
	byte buffer[] = new byte[100];
	int bytes = 0;
	try{
		bytes = store.getRecord(index,buffer,0);
	}catch(Exception e){System.err.println("read record "+index+" "+e.toString());}
	return new String(buffer,0,bytes);
}
public final void writeRecord(int index, String data){
	byte buffer[] = data.getBytes();
	try{
		store.setRecord(index,buffer,0,buffer.length);
	}catch(Exception e){System.err.println(e.toString());}
}
public final void appendRecord(String data){
	byte buffer[] = data.getBytes();
	try{
		store.addRecord(buffer,0,buffer.length);
	}catch(Exception e){System.err.println(e.toString());}
}

}
