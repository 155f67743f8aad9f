package example;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

//This class is used to send sms when registering
/**
 * Helper used by ssms to send the registration text to a fixed short-code address.
 */
public class Send_SMS
{
	private MessageConnection mcc;  // The connection
	private String msg;
	private String send_addr;
	private boolean sendsms;
	public void CloseConn()
	{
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

	/**
	 * Returns true only when send completes; mcc is closed and cleared after success so the next
	 * call opens a new connection.
	 */
	public boolean sendTextMessage(MessageConnection conn, String payloadText) 
	{
		try
		{
			TextMessage txtmsg 
					= (TextMessage) conn.newMessage (MessageConnection.TEXT_MESSAGE);
			txtmsg.setPayloadText (payloadText);
			conn.send (txtmsg);
			sendsms = true;
			CloseConn();
			mcc = null;
		}
		catch (Exception e) // No msg sent
		{}
		return sendsms;
	}

	public boolean TosendSMS(String str)
	{
		// Reset first so a failed send returns false rather than an earlier result.
		sendsms = false;
		msg = str;
		send_addr = "sms://4545";
		if (mcc == null)
		{
			try
			{
				mcc = newMessageConnection(send_addr);
			}
			catch (Exception ex)
			{}
		}
		sendsms = sendTextMessage (mcc, msg);
		return sendsms;
	}
}
