package beltarix.hobonodemanager;

/**
 * Waits briefly, resets the table flasher's counters and starts
 * its timer.
 */

final class TableFlasherStartThread extends Thread
{
    /**
     * Constructor.
     */

    TableFlasherStartThread(BeltarixManagerDialog.TableFlasher adaptee)
    {
        // Holds the table flasher whose counters and timer are driven from here.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when the thread is started.
     *
     * @see java.lang.Thread#run
     */

    @Override
    public final void run()
    {
        try
        {
            // Waits 100 ms before the counters are reset and the timer is started.
            sleep(100);
            // Both counters are cleared before the timer starts, so each run begins from zero.
            adaptee.currentStep = adaptee.alpha = 0;
            adaptee.timer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The adapted TableFlasher
     */

    private BeltarixManagerDialog.TableFlasher adaptee;

} // TableFlasherStartThread
