package Milebex.export;

/**
 * Forwards every action event it receives to the export dialog's okButtonActionPerformed, which
 * does all of the work.
 */
final class ExportDialogOptionListener implements java.awt.event.ActionListener
{
	private OExportDialog dialog;

        ExportDialogOptionListener(OExportDialog dialog)
        {
		this.dialog = dialog;
        }

	/* EVENT LISTENER METHODS */
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		dialog.okButtonActionPerformed(e);
	}
}
