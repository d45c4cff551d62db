package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Runnable that notifies the OPlotManager its (client) listeners that the index associated with
 * a particular plot has changed. */
final class IndexChangeNotifier implements Runnable
{
	private String value;
	
	private OPlotManager	manager;
	
	/**
	 * Constructs an IndexChangeNotifier object with the specified string value.
	 * @param manager The owning OPlotManager.
	 * @param value The index string. */
	IndexChangeNotifier(OPlotManager manager, String value)
	{
		this.manager = manager;
		this.value = value;
	}

	/**
	 * Notifies listeners that the current index has changed. */
	public final void run()
	{
		// notify my listeners
		PropertyChangeEvent evnt = new PropertyChangeEvent(this, "indexchanged", null, value);

		// Listeners are held statically on OPlotManager, so every manager's notifiers reach the
		// same listeners.
		for (int i = 0; i < OPlotManager.listeners.size(); i++)
		{
			PropertyChangeListener listener = (PropertyChangeListener)OPlotManager.listeners.get(i);
			listener.propertyChange(evnt);
		}

		// request a garbage collection
		manager.m_OSystem.writeLoggingMessage("Performing GC");
		// A collection is requested after every index change notification.
		System.gc();
	}
}
