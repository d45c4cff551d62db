/*
 * Holds one generator reference and hands every actionPerformed call straight to it, with the
 * event included and no filtering of its own.
 */
package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	Forwards action events to the generator's 1100 datafile handler.
*/
final class Generator1100ActionListener implements ActionListener
{
	private LargeDatafileGenerator generator;

	//	Constructor.
	Generator1100ActionListener(LargeDatafileGenerator generator)
	{
		this.generator = generator;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The call runs on the thread that delivered the event; a null generator is not caught at
		// construction and only fails here.
		generator.generate1100Datafile(event);
	}
}
