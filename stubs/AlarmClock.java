/*
 * Stand-in for the phone's push alarms, which MicroEmulator lacks: its PushRegistry.registerAlarm
 * only throws. This one keeps one alarm per MIDlet class of the running suite and, when the time
 * comes (at once if it has passed), starts that MIDlet in place of the running one, as a phone's
 * application manager does. MicroEmulator loads it with --impl AlarmClock.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;
import org.microemu.microedition.io.PushRegistryImpl;

public class AlarmClock extends PushRegistryImpl implements ImplementationInitialization
{
	private Timer timer = new Timer(true);
	private Hashtable alarms = new Hashtable();  // MIDlet class name to its Alarm

	public void registerImplementation(Map parameters)
	{
		ImplFactory.register(PushRegistryDelegate.class, this);
	}

	public void notifyMIDletStart() {}
	public void notifyMIDletDestroyed() {}

	/**
	 * Unlike MIDP's registerAlarm, this never throws ConnectionNotFoundException.
	 */
	public synchronized long registerAlarm(String midlet, long time) throws ClassNotFoundException
	{
		entry(midlet);
		Alarm alarm = new Alarm(midlet, time);
		Alarm previous = (Alarm) alarms.put(midlet, alarm);
		timer.schedule(alarm, new Date(time));
		// An alarm that has already gone off is no longer registered.
		return (previous != null && previous.cancel()) ? previous.time : 0;
	}

	// The suite's MIDlets, as MicroEmulator's launcher keeps them.
	private static MIDletEntry entry(String midlet) throws ClassNotFoundException
	{
		try
		{
			Field entries = Launcher.class.getDeclaredField("midletEntries");
			entries.setAccessible(true);
			Vector all = (Vector) entries.get(null);
			for (int i = 0; i < all.size(); i++)
			{
				MIDletEntry entry = (MIDletEntry) all.elementAt(i);
				if (entry.getMIDletClass().getName().equals(midlet))
				{
					return entry;
				}
			}
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException(ex.toString());
		}
		throw new ClassNotFoundException(midlet);
	}

	static class Alarm extends TimerTask
	{
		private String midlet;
		private long time;

		Alarm(String midlet, long time)
		{
			this.midlet = midlet;
			this.time = time;
		}

		// MicroEmulator's launcher reloads the suite and starts its first MIDlet whatever is
		// selected, so the alarm starts its MIDlet as the launcher would once it has one.
		public void run()
		{
			try
			{
				Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
				start.setAccessible(true);
				start.invoke(MIDletBridge.getMicroEmulator(), entry(midlet).getMIDletClass(), MIDletBridge.getMIDletAccess());
			}
			catch (ReflectiveOperationException ex)
			{
				throw new IllegalStateException(ex.toString());
			}
		}
	}
}
