package Milebex.export;

/**
 * Passes cancel button events on to the dialog's cancel handler.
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
