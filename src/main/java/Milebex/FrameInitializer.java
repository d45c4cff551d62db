package Milebex;

/**
 * This class simply schedules the full initialization of the application.
 */
final class FrameInitializer implements Runnable
{

  private Milebex frame;

  FrameInitializer( Milebex frame )
  {
    this.frame = frame;
  }

  /**
   * Waits two seconds, then initializes the frame.
   */
  @Override
  public final void run()
  {
    try
    {
      // The two second pause runs on whatever thread executes this runnable, so it must not be the
      // event thread or the UI freezes.
      Thread.sleep( 2000 );
      // Any failure here, including an interrupted sleep, is only printed; the frame stays
      // uninitialized.
      frame.initializeFrame( 0 );
    }
    catch ( Exception ex )
    {
      ex.printStackTrace();
    }
  } // run(...)

} // FrameInitializer [ class ]
