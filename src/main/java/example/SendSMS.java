package example;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Alarm-launched MIDlet that sends the message stored in "msg_sch", then deletes the store so it
 * is sent once.
 */
public class SendSMS extends MIDlet implements CommandListener, Runnable
{
	private Display display;  // Display for application
	private MessageConnection mcc;  // The connection
	private RecordStore rs = null;  // RecordStore for the message
	private Thread thread;  // Thread to send sms
	private String send_addr;    // used to store the send address
	private String msg;       // used to store the send message
	private boolean msg_found;  // set when a scheduled message record exists
	private Command CMD_OK;       // the ok command for message stored
	
	public SendSMS()
	{
		display = Display.getDisplay(this);
	}
	
	public void startApp()
	{
		// A resume, after a call say, finds the kept message already read and handed to the send.
		if (msg_found)
		{
			return;
		}
		try
		{
			rs = RecordStore.openRecordStore("msg_sch",true);
			// Record 1 holds the message and record 2 the recipient digits, in the order ssms adds
			// them.
			if ((rs.getNumRecords() != 0))  // if records in message schedule
			{
				//get the message
				msg_found = true;
				byte r[] = new byte[rs.getRecordSize(1)];
				rs.getRecord(1,r,0);
				msg = new String(r);
				//get the send address
				r = new byte[rs.getRecordSize(2)];
				rs.getRecord(2,r,0);
				send_addr = new String(r);
				send_addr = ("sms://"+send_addr); //append to address for connection
				rs.closeRecordStore();
			}
			else //if no record then create a popup to notify
			{
				notice("Sorry!!!..No message to send");
				rs.closeRecordStore();
			}
		}
		catch (RecordStoreException recordStoreException)
		{}
		// msg_found is only set when records were read, so the send never runs with a null address
		// or message.
		if (msg_found)
		{
			TosendSMS();
		}
	}
		
	public void pauseApp()
	{
		thread = null;
	}
	
	public void destroyApp(boolean unconditional)
	{
		thread = null;
		if (mcc != null)
		{
			try
			{
				mcc.close();
			}
			catch (IOException ex)
			{}
		}
	}

	public MessageConnection newMessageConnection(String addr) throws Exception
	{
		return (MessageConnection) Connector.open(addr);
	}
   
	public void sendTextMessage(MessageConnection conn, String payloadText) 
	{
		try
		{
			TextMessage txtmsg 
					= (TextMessage) conn.newMessage (MessageConnection.TEXT_MESSAGE);
			txtmsg.setPayloadText (payloadText);
			conn.send (txtmsg);
		}
		catch (Exception e) // things didn't work out so well
		{
			notice("Sorry!!!..Message not sent");
		}
	}
	
	//popup with Done, which ends the MIDlet
	private void notice(String text)
	{
		Form once = new Form("");
		CMD_OK = new Command("Done", Command.SCREEN, 0);
		StringItem notice_string = new StringItem(null, text);
		notice_string.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
		once.append(notice_string);
		once.addCommand(CMD_OK);
		once.setCommandListener(this);
		display.setCurrent(once);
	}
	
	/**
	 * The send runs on its own thread because opening a connection and sending can block the event
	 * thread.
	 */
	public void TosendSMS()
	{
		if (thread == null)
		{
			thread = new Thread(this);
			thread.start();	
		}
		try
		{
			// The store is deleted right after the thread starts, and the records were already
			// read into fields, so a later launch finds no records and shows the notice.
			RecordStore.deleteRecordStore("msg_sch");
		}
		catch(RecordStoreException e){}
	}
	
	/**
	 * A failed open leaves mcc null; sendTextMessage then throws inside its own catch, which says
	 * the message was not sent.
	 */
	public void run()
	{
		if (mcc == null)
		{
			try
			{
				mcc = newMessageConnection(send_addr);
			}
			catch (Exception ex)
			{}
		}
		sendTextMessage (mcc, msg);
	}
	
	public void commandAction(Command c, Displayable d)
	{
		if(c == CMD_OK)
		{
			notifyDestroyed();
		}
	}
}
