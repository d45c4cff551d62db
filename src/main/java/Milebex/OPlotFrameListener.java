package Milebex;

import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * InternalFrameListener dedicated to repsonding to PlotControl frame-associated events. 
 */
final class OPlotFrameListener implements InternalFrameListener
{
	/**
	 * The owning manager, whose desktop pane, logging system and plot closing the handlers use.
	 */
	private OPlotManager manager;
			
	/**
	 * Construct a OPlotFrameListener with the specified owning OPlotManager. */
	OPlotFrameListener(OPlotManager manager)
	{
		this.manager = manager;
	}

	/**
	 * Called when an internal frame closes. */
	public final void internalFrameClosing(InternalFrameEvent e)
	{
		// Runs while the frame is closing, before it is gone, so it can still be selected.
		manager.m_OSystem.writeLoggingMessage("JInternalFrame Closing");

		// get the JInternalFrame object
		JInternalFrame plotFrame = e.getInternalFrame();

		// shift focus to this frame
		try
		{
			// deselect all the other frames
			Component[] components = manager.desktopPane.getComponents();

			// Every internal frame on the desktop is deselected so that afterwards only the
			// closing one is selected.
			for (int i = 0; i < components.length; i++)
			{
				// The exact class name is compared, so subclasses of JInternalFrame are not
				// deselected here.
				if (components[i].getClass().getName().equals("javax.swing.JInternalFrame") == true)
				{
					// The cast cannot fail because the class name matched exactly.
					JInternalFrame frame = ((JInternalFrame)components[i]);
					// A veto thrown here ends the loop early, so the frames after it stay selected
					// and the closing frame is not selected.
					frame.setSelected(false);
				}
			}

			// The closing frame must be the selected one because the manager next closes the
			// topmost plot.
			plotFrame.setSelected(true);
		}
		catch (PropertyVetoException exc)
		{
			// A veto is only logged; the close still proceeds below.
			OSwingUtilities.printStackTrace(exc, manager.m_OSystem);
		}

		// Runs even if selection was vetoed.
		manager.closeTopMostPlot(true, false);
	}

	/**
	 * Called when an internal frame is deactivated. */
	public final void internalFrameDeactivated(InternalFrameEvent e)
	{
	}

	/**
	 * Called when an internal frame is activated. */
	public final void internalFrameActivated(InternalFrameEvent e)
	{
		// let the manager perform the actual work for the sake of neatness
		manager.jInternalFrameActivated(e);
	}

	/**
	 * Called when an internal frame closes. */
	public final void internalFrameClosed(InternalFrameEvent e)
	{
	}

	/**
	 * Called when an internal frame is deiconified. */
	public final void internalFrameDeiconified(InternalFrameEvent e)
	{
		// The frame just restored, taken from the event rather than from the manager.
		JInternalFrame jif = e.getInternalFrame();

		// bring the frame to the front
		jif.moveToFront();

		// attempt to (re)obtain focus
		try
		{
			// A vetoed selection is ignored; the frame stays in front without focus.
			jif.setSelected(true);
		}
		catch (PropertyVetoException exc)
		{       // Eat it.
		}
	}

	/**
	 * Called when an internal frame is iconified. */
	public final void internalFrameIconified(InternalFrameEvent e)
	{
	}

	/**
	 * Called when an internal frame is opened. */
	public final void internalFrameOpened(InternalFrameEvent e)
	{
	}
}
