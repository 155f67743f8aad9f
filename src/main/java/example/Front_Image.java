/*
 * Full-screen splash canvas that paints a white background, a centred icon and four small text
 * lines stacked up from the bottom edge.
 */
package example;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

//This image pops up right after starting up the application
class Front_Image extends GameCanvas
{
	public Front_Image()
	{
		// False leaves key events delivered to the canvas rather than suppressed.
		super(false);
	}

	public void paint(Graphics g)
	{
		Image img = null;
		try
		{
			// The image is reloaded on every repaint, and since paint cannot throw IOException, a
			// missing resource becomes an unchecked exception.
			img = Image.createImage("/icon/schmain.png");
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Unable to load Image: "+ex);
		}
		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());
		g.drawImage(img, getWidth()/2, getHeight()/2-20, Graphics.HCENTER|Graphics.VCENTER);
		g.setColor(0,0,0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Bottom-anchored lines step 15 pixels; on a 320-pixel-high screen their bottoms land at
		// 275, 290, 305 and 320.
		g.drawString("Copyright 2006 Sample Softworks", getWidth()/2, getHeight()-45, Graphics.HCENTER|Graphics.BOTTOM);
		g.drawString("Inc. All rights reserved.", getWidth()/2, getHeight()-30, Graphics.HCENTER|Graphics.BOTTOM);
		g.drawString("http://www.sample-softworks.example", getWidth()/2, getHeight()-15, Graphics.HCENTER|Graphics.BOTTOM);
		g.drawString("email: info@sample-softworks.example", getWidth()/2, getHeight(), Graphics.HCENTER|Graphics.BOTTOM);
	}
}
