package Milebex.export;

/**
 * Passes preferences button events on to the dialog's preferences handler.
 */
final class ExportDialogCancelListener implements java.awt.event.ActionListener
{
	private OExportDialog dialog;

	ExportDialogCancelListener(OExportDialog dialog)
	{
		this.dialog = dialog;
	}

	/* EVENT LISTENER METHODS */
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		dialog.preferencesButtonActionPerformed(e);
	}
}
