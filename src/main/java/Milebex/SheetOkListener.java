package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * ActionListener that shows an OK sheet on the animated sheet dialog. 
 */
final class SheetOkListener implements ActionListener
{
	private AnimatedSheetDialog dialog;
	private OProcessor processor;

	/**
	 * Constructs a SheetOkListener with the specified AnimatedSheetDialog object.
	 * @param processor The OProcessor that fired a message for the user.
	 * @param dialog The AnimatedSheetDialog to show the sheet on. */
	SheetOkListener(OProcessor processor, AnimatedSheetDialog dialog)
	{
		super();

		this.processor = processor;
		this.dialog = dialog;
	}

	/**
	 * Shows the OK sheet unless the dialog is blocked. */
	public final void actionPerformed(ActionEvent e)
	{
		// While the dialog is blocked clicks are dropped rather than queued.
		if (dialog.blocked == true)
		{
			return;
		}
		else
		{
			// Description and icon are read at click time, so they reflect the processor's current
			// state.
			String description = processor.self.getDescription();
			ImageIcon icon = processor.self.getIcon();
			dialog.showOKSheet(description, icon);
		}
	}
}
