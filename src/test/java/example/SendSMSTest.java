/*
 * Checks the send that an alarm starts. A past time fires at once and sends the kept message a
 * single time, and a send that cannot write the outbox shows its failure.
 */
package example;

import static example.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.io.PushRegistry;

import org.junit.Test;

public class SendSMSTest
{
	@Test
	public void theAlarmSendsTheKeptMessageOnce() throws Exception
	{
		messageBox("See you");
		schedule("5550000", System.currentTimeMillis()-60000);
		assertEquals("sms://5550000 See you\n", outbox());
		assertNull(records("msg_sch"));
		resume();
		assertEquals("sms://5550000 See you\n", outbox());
		// Time 0 has passed, so this starts SendSMS at once, now with no kept message.
		PushRegistry.registerAlarm("example.SendSMS", 0);
		shows("Sorry!!!..No message to send");
		press("Done");
		shows("Launcher");
	}

	@Test
	public void aFailedSendIsShown() throws Exception
	{
		messageBox("See you");
		// A directory as the outbox makes the stub's file write fail.
		System.setProperty("sms.outbox", "target");
		try
		{
			schedule("5550000", 0);
			shows("Sorry!!!..Message not sent");
		}
		finally
		{
			System.setProperty("sms.outbox", OUTBOX.getPath());
		}
		press("Done");
		shows("Launcher");
	}
}
