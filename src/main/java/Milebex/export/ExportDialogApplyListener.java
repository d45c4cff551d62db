package Milebex.export;

/**
 * Passes default order button events on to the dialog's default order handler.
 */
final class ExportDialogApplyListener implements java.awt.event.ActionListener
{
	private OExportDialog dialog;

        ExportDialogApplyListener(OExportDialog dialog)
        {
                this.dialog = dialog;
        }

	/* EVENT LISTENER METHODS */
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		dialog.defaultOrderButtonActionPerformed(e);
	}
}
