package Milebex;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class ProgressWorkerTask implements Runnable
{
    private String progressMessage; // final
    private MilebexFrame frame; // final

    /**
     * Creates a task that shows the frame's progress worker. Takes the
     * following parameters:
     * @param message String intended for progress
     */
    ProgressWorkerTask(MilebexFrame jFrame, String message)
    {
        this.frame = jFrame;
        this.progressMessage = message;
    }

    // Only shows the progress worker with the message given at construction; it keeps no other
    // state.
    public final void run()
    {
        this.frame.showProgressWorker(this.progressMessage);
    }
}
