/*
 * Reads a .ott resource into memory and wraps it as a tone-format Nokia Sound that play() sounds
 * once.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class SoundPlayer {

public byte[]data = null;
public Sound sound = null;

public SoundPlayer(){}

public final void load(String file){
	data = readData(file);
	// If reading failed, sound keeps its previous value.
	if(data!=null)sound = new Sound(data,Sound.FORMAT_TONE);
	}
	
public final void play(){
	if(sound!=null)sound.play(1);
	}

public final byte[] readData(String name) {
	InputStream str = null;
	byte data[] = null;
	ByteArrayOutputStream baos = null;
	try{
		// Any exception during the read, including one from a missing resource, makes this return
		// null.
		str = getClass().getResourceAsStream("/"+name+".ott");
		if(str==null)System.err.println("not found "+name);
		baos = new ByteArrayOutputStream();
		for(int ch = str.read(); ch>=0; ch=str.read()) baos.write(ch);
		data = baos.toByteArray();
		}catch(Exception e){
			data = null;
			System.err.println("Exception at SoundPlayer.readData "+e.toString());
			}finally{
				try{if(str!=null)str.close();}catch(Exception e){}
			}
	return data;
	}
}//SoundPlayer
