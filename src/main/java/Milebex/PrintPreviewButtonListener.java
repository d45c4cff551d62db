/*
 * Forwards each action event unchanged to PrintPreviewDialog's jButtonPrintActionPerformed, which
 * does the printing.
 */
package Milebex;

import java.awt.event.ActionListener;

final class PrintPreviewButtonListener implements ActionListener
{

	private PrintPreviewDialog dialog;
	
	PrintPreviewButtonListener(PrintPreviewDialog d)
	{
		dialog = d;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.jButtonPrintActionPerformed(e);
	}
	
}
