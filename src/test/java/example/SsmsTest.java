/*
 * Drives ssms through Phone as a user would: the splash and registration forms, the terms screen,
 * then the message box, recipient and date screens. Each test sets up with fresh or messageBox,
 * presses commands by label and waits for screens, alerts, outbox lines and record stores. Tests
 * that break the outbox or swap the alarm implementation restore it in finally, so later tests get
 * the working stubs.
 */
package example;

import static example.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.microedition.io.PushRegistryImpl;

public class SsmsTest
{
	@Test
	public void startShowsTheSplashThenRegistration() throws Exception
	{
		fresh();
		shows("Name: ");
		MIDlet ssms = MIDletBridge.getCurrentMIDlet();
		// The splash canvas is read from the MIDlet's FrontCanvas field and painted onto an
		// offscreen image, which runs its drawing code without a window; the test passes when
		// paint throws nothing.
		Field front = ssms.getClass().getDeclaredField("FrontCanvas");
		front.setAccessible(true);
		GameCanvas splash = (GameCanvas) front.get(ssms);
		Method paint = splash.getClass().getMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(splash, Image.createImage(splash.getWidth(), splash.getHeight()).getGraphics());
	}

	@Test
	public void registrationFormsCheckTheFirstAndGoBack() throws Exception
	{
		fresh();
		Form first = (Form) shows("Name: ");
		((TextField) first.get(0)).setString("Ann");
		((TextField) first.get(1)).setString("30");
		press("Continue");
		// The third field is still empty, so Continue is refused.
		alerts("Sorry!!! Fill all the fields of the Form");
		((TextField) first.get(2)).setString("Leeds");
		press("Continue");
		shows("Sex(M/F): ");
		press("Back");
		shows("Name: ");
	}

	@Test
	public void acceptSendsTheRegistrationAndKeepsTheUser() throws Exception
	{
		fresh();
		register();
		press("Accept");
		shows("Message:");
		// Spaces in the entered name, city and degree come out as underscores in the sent line.
		assertEquals("sms://4545 dns schmsg Ann_Lee 30 New_York 0 B_Sc 0 Yes\n", outbox());
		// user_sch holds three records, name, age and city, which records joins with |.
		assertEquals("Ann_Lee|30|New_York", records("user_sch"));
		// Once a user is kept, a restart goes straight to the message box.
		start();
		shows("Message:");
	}

	@Test
	public void aFailedSendKeepsNoUser() throws Exception
	{
		fresh();
		register();
		System.setProperty("sms.outbox", "target");
		try
		{
			press("Accept");
			alerts("U have NOT Regisered");
		}
		finally
		{
			System.setProperty("sms.outbox", OUTBOX.getPath());
		}
		// The store exists but holds no records, so records gives an empty string rather than
		// null.
		assertEquals("", records("user_sch"));
		press("Not Accept");
		shows("Launcher");
	}

	private static void register() throws Exception
	{
		Form first = (Form) shows("Name: ");
		((TextField) first.get(0)).setString("Ann Lee");
		((TextField) first.get(1)).setString("30");
		((TextField) first.get(2)).setString("New York");
		press("Continue");
		Form second = (Form) shows("Sex(M/F): ");
		((TextField) second.get(1)).setString("B Sc");
		press("Register");
		shows("Terms and Conditions");
	}

	@Test
	public void messageBoxNeedsTextAndShowsAbout() throws Exception
	{
		messageBox("");
		press("Send");
		alerts("Sorry!!! Please enter Message");
		press("About");
		Form about = (Form) shows("About");
		assertTrue(((StringItem) about.get(0)).getText().startsWith("Copyright (c) 2006 Sample Softworks"));
		press("Done");
		shows("Message:");
		press("Exit");
		shows("Launcher");
	}

	@Test
	public void recipientMustBeAPhoneNumber() throws Exception
	{
		messageBox("Hi");
		press("Send");
		TextBox recipient = (TextBox) shows("Recepient: ");
		// A lone plus sign, a letter and an empty string are each refused, while a plus followed
		// by digits is accepted.
		String[] wrong = {"+", "12a", ""};
		for (int i = 0; i < wrong.length; i++)
		{
			recipient.setString(wrong[i]);
			press("Ok");
			alerts("Sorry!!! Invalid phone number");
		}
		recipient.setString("+4412345");
		press("Ok");
		shows("Set Date and Time");
		press("Back");
		shows("Recepient: ");
		press("Back");
		shows("Message:");
	}

	@Test
	public void scheduleKeepsTheMessageAndSetsTheAlarm() throws Exception
	{
		long later = System.currentTimeMillis()+3600000;
		messageBox("Lunch at one");
		resume();
		// Pausing and resuming keeps the typed text in the message box.
		assertEquals("Lunch at one", ((TextBox) current()).getString());
		Date when = schedule("5551234", later);
		shows("Your message to\n5551234\nis Scheduled on\n"+when);
		press("Done");
		shows("Launcher");
		start();
		((TextBox) shows("Message:")).setString("Tea at four");
		when = schedule("5554321", later+60000);
		// msg_sch holds just the latest message and its recipient.
		assertEquals("Tea at four|5554321", records("msg_sch"));
		shows("Your message to\n5554321\nis Scheduled on\n"+when);
		// Registering again returns the time of the alarm still pending, which must be the date
		// the field kept for the second schedule.
		assertEquals(when.getTime(), PushRegistry.registerAlarm("example.SendSMS", later));
		press("Done");
		shows("Launcher");
	}

	@Test
	public void aPhoneWithoutAlarmsSchedulesNothing() throws Exception
	{
		// PushRegistry keeps its implementation in a static field; the AlarmClock stub is saved
		// here and put back in finally.
		Field alarms = PushRegistry.class.getDeclaredField("impl");
		alarms.setAccessible(true);
		Object clock = alarms.get(null);
		alarms.set(null, new PushRegistryImpl());  // MicroEmulator's own, which has no alarms
		try
		{
			messageBox("Lunch at one");
			schedule("5551234", System.currentTimeMillis()+3600000);
			alerts("Sorry!!! Message NOT Scheduled");
		}
		finally
		{
			alarms.set(null, clock);
		}
		// Once the alert is dismissed, the date and time screen is shown again.
		shows("Set Date and Time");
	}
}
