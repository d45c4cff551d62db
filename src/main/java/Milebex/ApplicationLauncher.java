package Milebex;

/**
 * This class simply schedules the creation of the application.
 */
final class ApplicationLauncher implements Runnable
{

  private String[] args;

  ApplicationLauncher( String[] args )
  {
    this.args = args;
  }

  /**
   * Creates the application with the given command line arguments.
   */
  @Override
  public final void run()
  {
    // The instance is kept alive by its own construction side effects, not by this local.
    Milebex frame = new Milebex( args );
  }

} // class ApplicationLauncher
