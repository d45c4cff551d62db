package Milebex.export;

/**
 * Sets the owning export dialog's canceled flag and then hides the dialog whenever the bound
 * action fires.
 */
final class ExportDialogCloseListener implements java.awt.event.ActionListener
{
	private OExportDialog dialog;

	ExportDialogCloseListener(OExportDialog dialog)
	{
		this.dialog = dialog;
	}

	/* EVENT LISTENER METHODS */
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		dialog.canceled = true;
		dialog.setVisible(false);
	}
}
