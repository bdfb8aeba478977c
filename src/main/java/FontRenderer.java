/*
 * Draws text from a bitmap font sheet by clipping to one glyph cell and drawing the whole sheet
 * shifted so the wanted cell lands under the clip. selectFont sets the sheet and cell size that
 * drawText uses. drawText maps each character code to a sheet row and column and moves a pen
 * rightward, aligning the string left, right or centred on x.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer{
private Image altFontA = null;
private Image altFontB = null;

private Image font = null;

/**
 * Cell size of the active sheet; the pen advances charWidth-1 per glyph, so neighbouring glyphs
 * share one pixel column.
 */
private int charWidth = 5;
private int charHeight = 8;
/**
 * Scratch state of drawText: the character being drawn and the pen position within the current
 * string.
 */
private char currentChar = ' ';
private int cursorX = 0;
private int cursorY = 0;

/**
 * Sheet that drawText reads from; assigned only in selectFont.
 */
private Image activeFont = null;
	
public FontRenderer(){
	try{font = Image.createImage("/Font.png");
	// Only the 7x11 sheet is loaded, so it is the font until another is selected.
	selectFont(3);
	}catch(Exception e){System.out.println("loading Font Image error: "+e);}
}

/**
 * Cases 1 and 2 use 5x8 cells and case 3 uses 7x11; any other value leaves the sheet and cell size
 * unchanged.
 */
public final void selectFont(int m){
switch(m){
case 1: activeFont=altFontA;charWidth=5;charHeight=8;break;
case 2: activeFont=altFontB;charWidth=5;charHeight=8;break;
case 3: activeFont=font;charWidth=7;charHeight=11;break;
}
}

/**
 * dir 0 puts the left edge at x, 1 ends the string at x, and 2 centres it on x; any other dir
 * draws nothing but still resets the clip. y is the top of every glyph.
 */
public final void drawText(String str, int x, int y, int dir, Graphics gr){
cursorY = y;
switch(dir){
case 0:
	cursorX = x;
	for(int i=0;i<str.length();i++){
		currentChar=str.charAt(i);
		// Row 0 of the sheet holds 'A' to 'M'. The sheet is shifted left by column times
		// charWidth, so with 7-pixel cells 'C' (67) is drawn at cursorX-14 and its third cell
		// fills the clip.
		if(currentChar>64 && currentChar<78){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-65)*charWidth,cursorY,0);
			}
		else if(currentChar>77 && currentChar<91){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-78)*charWidth,cursorY-charHeight,0);
			}
		else if(currentChar>96 && currentChar<110){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-97)*charWidth,cursorY-2*charHeight,0);
			}
		else if(currentChar>109 && currentChar<123){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-110)*charWidth,cursorY-3*charHeight,0);
			}
		else if(currentChar>47 && currentChar<58){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-48)*charWidth,cursorY-4*charHeight,0);
			}
		else if(currentChar>32 && currentChar<48){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-33)*charWidth,cursorY-5*charHeight,0);
			}
		else if(currentChar>57 && currentChar<65){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-58)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar>90 && currentChar<97){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			// On the seventh row, '[' to '`' follow the seven symbols ':' to '@', so they start seven
			// cells in.
			gr.drawImage(activeFont,cursorX-7*charWidth-(currentChar-91)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar>122 && currentChar<127){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			// '{' to '~' start thirteen cells into the seventh row, after '[' to '`'.
			gr.drawImage(activeFont,cursorX-13*charWidth-(currentChar-123)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar==32){
			cursorX-=2;
			}
		else if(currentChar==169){
			gr.setClip(cursorX,cursorY,charWidth+1,charHeight);
			gr.drawImage(activeFont,cursorX-17*charWidth,cursorY-6*charHeight,0);
			}
		// Every character moves the pen charWidth-1, including codes that match no branch and draw
		// nothing.
		cursorX+=(charWidth-1);
		}
	break;
case 1:
	// Right alignment assumes an advance of charWidth-1 per character: "ABC" with 7-wide cells at
	// x=100 starts at 100-18=82.
	cursorX = x-(charWidth-1)*str.length();
	for(int i=0;i<str.length();i++){
		currentChar=str.charAt(i);
		if(currentChar>64 && currentChar<78){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-65)*charWidth,cursorY,0);
			}
		else if(currentChar>77 && currentChar<91){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-78)*charWidth,cursorY-charHeight,0);
			}
		else if(currentChar>96 && currentChar<110){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-97)*charWidth,cursorY-2*charHeight,0);
			}
		else if(currentChar>109 && currentChar<123){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-110)*charWidth,cursorY-3*charHeight,0);
			}
		else if(currentChar>47 && currentChar<58){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-48)*charWidth,cursorY-4*charHeight,0);
			}
		else if(currentChar>32 && currentChar<48){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-33)*charWidth,cursorY-5*charHeight,0);
			}
		else if(currentChar>57 && currentChar<65){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-58)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar>90 && currentChar<97){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-7*charWidth-(currentChar-91)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar>122 && currentChar<127){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-13*charWidth-(currentChar-123)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar==32){
			cursorX-=2;
			}
		else if(currentChar==169){
			gr.setClip(cursorX,cursorY,charWidth+1,charHeight);
			gr.drawImage(activeFont,cursorX-17*charWidth,cursorY-6*charHeight,0);
			}
		cursorX+=(charWidth-1);
		}
	break;
case 2:
	// Centring subtracts half that estimated width with integer division: "ABC" at x=100 with
	// 7-wide cells starts at 100-9=91.
	cursorX = x-((charWidth-1)*str.length())/2;
	for(int i=0;i<str.length();i++){
		currentChar=str.charAt(i);
		if(currentChar>64 && currentChar<78){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-65)*charWidth,cursorY,0);
			}
		else if(currentChar>77 && currentChar<91){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-78)*charWidth,cursorY-charHeight,0);
			}
		else if(currentChar>96 && currentChar<110){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-97)*charWidth,cursorY-2*charHeight,0);
			}
		else if(currentChar>109 && currentChar<123){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-110)*charWidth,cursorY-3*charHeight,0);
			}
		else if(currentChar>47 && currentChar<58){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-48)*charWidth,cursorY-4*charHeight,0);
			}
		else if(currentChar>32 && currentChar<48){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-33)*charWidth,cursorY-5*charHeight,0);
			}
		else if(currentChar>57 && currentChar<65){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-(currentChar-58)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar>90 && currentChar<97){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-7*charWidth-(currentChar-91)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar>122 && currentChar<127){
			gr.setClip(cursorX,cursorY,charWidth,charHeight);
			gr.drawImage(activeFont,cursorX-13*charWidth-(currentChar-123)*charWidth,cursorY-6*charHeight,0);
			}
		else if(currentChar==32){
			cursorX-=2;
			}
		else if(currentChar==169){
			gr.setClip(cursorX,cursorY,charWidth+1,charHeight);
			gr.drawImage(activeFont,cursorX-17*charWidth,cursorY-6*charHeight,0);
			}
		cursorX+=(charWidth-1);
		}
	break;
}//switch
// The clip ends as a fixed 208 by 208 area at the origin, not whatever clip the caller had set.
gr.setClip(0,0,208,208);
}//drawText()
}
