package Milebex;

/** A runnable that shows the <i>AnimatedSheetDialog's</i> yes/no sheet.
 */
final class AnimatedSheetDialogRunnable implements Runnable {

	private AnimatedSheetDialog dialog;
	
	/** Creates a new AnimatedSheetDialogRunnable.
	 * @param dialog The dialog to hook up to
	 */
	AnimatedSheetDialogRunnable(final AnimatedSheetDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void run() {

		// Shows the message and icon that showYesNoSheet stored before starting this thread.
		dialog.showYesNoDialogSheet(dialog.message, dialog.icon);

	}
}
/* end of code */
