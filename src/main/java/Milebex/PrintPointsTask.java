/*
 * Prints the points with progress shown first, then unblocks the frame and sets it ready once
 * printPoints returns.
 */
package Milebex;

final class PrintPointsTask implements Runnable
{
	private MilebexFrame frame = null;
	PrintPointsTask( MilebexFrame frameRef )
	{
		this.frame = frameRef;
	}

	@Override
	public final void run( )
	{
		frame.showProgress(MilebexFrame.uimessageBundle.getString("printing.points"), false );
		frame.printPoints();
		frame.setAllBlocked( false );
		frame.setReady();
	}
}
