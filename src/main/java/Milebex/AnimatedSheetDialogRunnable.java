package Milebex;

/** A runnable that wraps the <i>AnimatedSheetDialog's</i> hide method.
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

		// Hides whatever sheet and owner are pending at the moment run executes, not when this
		// runnable was made.
		dialog.hideSheet(dialog.pendingSheet, dialog.pendingOwner);

	}
}
/* end of code */
