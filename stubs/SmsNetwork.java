/*
 * Stand-in for the phone's SMS network, which MicroEmulator lacks. Connector.open("sms://<address>")
 * gives a MessageConnection whose send appends one line, the address and the text, to the outbox
 * file named by the system property sms.outbox (sms-outbox.txt in the working directory by
 * default). MicroEmulator loads it with --impl SmsNetwork.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization
{
	public void registerImplementation(Map parameters)
	{
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart() {}
	public void notifyMIDletDestroyed() {}

	public Connection open(String name, int mode, boolean timeouts)
	{
		return new Outbox(name);
	}

	// The rest of a MessageConnection is MicroEmulator's own, which sends nothing.
	static class Outbox extends org.microemu.cldc.sms.Connection
	{
		private String address;

		Outbox(String address)
		{
			this.address = address;
		}

		/**
		 * Always a text message, whatever the type; WMA gives a binary one for "binary" and
		 * rejects unknown types.
		 */
		public Message newMessage(String type)
		{
			Text text = new Text();
			text.setAddress(address);
			return text;
		}

		public void send(Message message) throws IOException
		{
			FileWriter out = new FileWriter(System.getProperty("sms.outbox", "sms-outbox.txt"), true);
			try
			{
				out.write(message.getAddress()+" "+((TextMessage) message).getPayloadText()+"\n");
			}
			finally
			{
				out.close();
			}
		}
	}

	static class Text implements TextMessage
	{
		private String address;
		private String payload;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public String getPayloadText()
		{
			return payload;
		}

		public void setPayloadText(String payload)
		{
			this.payload = payload;
		}

		public Date getTimestamp()
		{
			return null;
		}
	}
}
