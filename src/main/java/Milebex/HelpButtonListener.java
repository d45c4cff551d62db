/*
 * Sends a help click to the owner the listener was built with, since each constructor sets one
 * field: the plot dialog's help handler, the query builder's onHelp, or else web help for the
 * alarms dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that shows help info for the dialog. 
 */
final class HelpButtonListener implements ActionListener
{
	private AlarmsU30Dialog dialog;
	private OPlotDialog plotDialog;
	private QueryBuilder builder;

	/**
	 * Constructs the listener. */
	HelpButtonListener(AlarmsU30Dialog dialog)
	{
		this.dialog = dialog;
	}

	HelpButtonListener(OPlotDialog plotDialog)
	{
		this.plotDialog = plotDialog;
	}

	HelpButtonListener(QueryBuilder builder)
	{
		this.builder = builder;
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (plotDialog != null)
		{
			plotDialog.jButtonHelpActionPerformed(e);
			return;
		}
		if (builder != null)
		{
			builder.onHelp();
			return;
		}
		// Reached only when plotDialog and builder are both null, so the alarms dialog must be set
		// here.
		MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getCshIdentifier());
	}
}
