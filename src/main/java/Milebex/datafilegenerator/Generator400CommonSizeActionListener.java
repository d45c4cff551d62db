package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	Another listener forwarding action events to the generator's 400 datafile handler.
*/
final class Generator400CommonSizeActionListener implements ActionListener
{
	/**
	 * The dialog every event is forwarded to; set once by the constructor, which the dialog calls
	 * with itself.
	 */
	private LargeDatafileGenerator generator;

	//	Constructor.
	Generator400CommonSizeActionListener(LargeDatafileGenerator generator)
	{
		this.generator = generator;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Same handler as Generator400ActionListener, so both sources trigger identical
		// generation.
		generator.generate400Datafile(event);	
	}
}
