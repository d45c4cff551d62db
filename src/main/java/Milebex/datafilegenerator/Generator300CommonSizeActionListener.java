package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	Another listener forwarding action events to the generator's 300 datafile handler.
*/
final class Generator300CommonSizeActionListener implements ActionListener
{
	/**
	 * The dialog every event is forwarded to; set once by the constructor, which the dialog calls
	 * with itself.
	 */
	private LargeDatafileGenerator generator;

	//	Constructor.
	Generator300CommonSizeActionListener(LargeDatafileGenerator generator)
	{
		this.generator = generator;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Same handler as Generator300ActionListener, so both sources trigger identical
		// generation.
		generator.generate300Datafile(event);	
	}
}
