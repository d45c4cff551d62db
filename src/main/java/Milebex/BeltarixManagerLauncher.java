package Milebex;

import beltarix.hobonodemanager.BeltarixManagerDialog.FUNCTIONS;

/**
 * This class simply schedules the invoking of BeltaRix Manager.
 */
final class BeltarixManagerLauncher implements Runnable
{

  private Milebex frame;

  BeltarixManagerLauncher( Milebex frame )
  {
    this.frame = frame;
  }

  /**
   * Opens the BeltaRix Manager dialog without a preselected function.
   */
  @Override
  public final void run()
  {
    // The frame's own frame field owns the dialog; this launcher only forwards the call.
    frame.frame.startBeltaRixManagerDialog( FUNCTIONS.NONE );
  }

} // class BeltarixManagerLauncher
