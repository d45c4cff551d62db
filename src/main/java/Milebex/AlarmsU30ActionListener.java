/*
 * Routes every action event to AlarmsU30Dialog.performAction, which takes no arguments, so the
 * event and its source are not passed on.
 */
package Milebex;

import java.awt.event.ActionListener;

final class AlarmsU30ActionListener implements ActionListener
{

	private AlarmsU30Dialog dialog;
	
	AlarmsU30ActionListener(AlarmsU30Dialog d)
	{
		dialog = d;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.performAction();
	}
	
}
