package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs target/ssms.jar in MicroEmulator without a window, record stores in memory, with the
 * stand-ins of stubs/, and works its screens as a user does: the current Displayable, its items
 * and its commands.
 */
class Phone
{
	static final File OUTBOX = new File("target/sms-outbox.txt");

	/**
	 * Runs once, when a test first uses Phone, so every test class shares one emulator; the --impl
	 * classes put the stubs in place of its SMS and alarms.
	 */
	static
	{
		System.setProperty("sms.outbox", OUTBOX.getPath());
		Headless.main(new String[] {"--impl", "SmsNetwork", "--impl", "AlarmClock", "target/ssms.jar"});
	}

	/** Ends the running MIDlet, empties the record stores and the outbox, and starts ssms. */
	static void fresh() throws Exception
	{
		clear();
		start();
	}

	static void clear()
	{
		ends();
		MIDletBridge.getRecordStoreManager().deleteStores();
		// A missing file has length 0, so outbox() then waits for a new send rather than returning
		// an old line.
		OUTBOX.delete();
	}

	/** Starts ssms for a registered user, and writes that text in its message box. */
	static void messageBox(String text) throws Exception
	{
		clear();
		// A record in user_sch before ssms starts makes it open on the message box instead of
		// registration.
		RecordStore users = RecordStore.openRecordStore("user_sch", true);
		users.addRecord("Ann".getBytes(), 0, 3);
		users.closeRecordStore();
		start();
		((TextBox) shows("Message:")).setString(text);
	}

	/** Ends the running MIDlet and presses Start in the launcher, which starts the suite's first MIDlet. */
	static void start() throws Exception
	{
		ends();
		shows("Launcher");
		press("Start");
	}

	/** Ends the running MIDlet, unless it is the launcher. */
	static void ends()
	{
		if (!MIDletBridge.getMIDletContext().isLauncher())
		{
			MIDletBridge.notifyDestroyed();
		}
	}

	/** Pauses the running MIDlet, as a call does, resumes it, and gives it time to act on that. */
	static void resume() throws Exception
	{
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		midlet.pauseApp();
		midlet.startApp();
		Thread.sleep(200);
	}

	/** The running MIDlet's screen, or null between two MIDlets. */
	static Displayable current()
	{
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		return (midlet == null || midlet.getDisplayAccess() == null) ? null : midlet.getDisplayAccess().getCurrent();
	}

	/** Waits for a screen of that title, or a form whose first item has that label or text, and returns it. */
	static Displayable shows(String name) throws InterruptedException
	{
		// 500 polls 10 ms apart: about 5 s before the test fails.
		for (int i = 0; i < 500; i++)
		{
			Displayable current = current();
			if (current != null && name.equals(current.getTitle()))
			{
				return current;
			}
			if (current instanceof Form && ((Form) current).size() > 0)
			{
				Object first = ((Form) current).get(0);
				if (name.equals(((Item) first).getLabel())
						|| (first instanceof StringItem && name.equals(((StringItem) first).getText())))
				{
					return current;
				}
			}
			Thread.sleep(10);
		}
		fail("\""+name+"\" is not shown");
		return null;
	}

	/** Waits for an alert with that text and dismisses it. */
	static void alerts(String text) throws Exception
	{
		// With no alert after about 5 s, the cast below throws ClassCastException.
		for (int i = 0; i < 500 && !(current() instanceof Alert); i++)
		{
			Thread.sleep(10);
		}
		assertEquals(text, ((Alert) current()).getString());
		press("OK");
		// Waits for the alert to go, so the next step acts on the screen behind it.
		for (int i = 0; i < 500 && current() instanceof Alert; i++)
		{
			Thread.sleep(10);
		}
	}

	static void press(String label) throws Exception
	{
		Displayable current = current();
		// MIDP lists no commands publicly, so this calls Displayable's non-public getCommands; the
		// first command with that label is fired.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(current);
		for (int i = 0; i < all.size(); i++)
		{
			Command command = (Command) all.elementAt(i);
			if (command.getLabel().equals(label))
			{
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, current);
				return;
			}
		}
		fail("no "+label+" on \""+current.getTitle()+"\"");
	}

	/** The records of that store as text, or null when there is no such store. */
	static String records(String name) throws RecordStoreException
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(name, false);
			String all = "";
			// Ids 1 to getNumRecords match the records only while none was deleted. Three records
			// read, e.g., "Ann_Lee|30|New_York"; an empty store gives "".
			for (int id = 1; id <= store.getNumRecords(); id++)
			{
				all += (id > 1 ? "|" : "")+new String(store.getRecord(id));
			}
			store.closeRecordStore();
			return all;
		}
		catch (RecordStoreNotFoundException none)
		{
			return null;
		}
	}

	/** Waits for the outbox to hold something, and returns it. */
	static String outbox() throws Exception
	{
		for (int i = 0; i < 500 && OUTBOX.length() == 0; i++)
		{
			Thread.sleep(10);
		}
		return new String(Files.readAllBytes(OUTBOX.toPath()));
	}

	/** Sends the message in the message box to that recipient, schedules it at that time, and returns the date set. */
	static Date schedule(String recipient, long time) throws Exception
	{
		// "Recepient: " must match the title exactly, trailing space included.
		press("Send");
		((TextBox) shows("Recepient: ")).setString(recipient);
		press("Ok");
		DateField date = (DateField) ((Form) shows("Set Date and Time")).get(0);
		date.setDate(new Date(time));
		press("Schedule");
		return date.getDate();
	}
}
