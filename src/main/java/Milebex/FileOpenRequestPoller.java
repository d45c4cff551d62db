package Milebex;

import java.util.StringTokenizer;
import java.util.prefs.BackingStoreException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens the files that later launches queued for this running instance. A second launch stores its
 * file argument in the "file_ready" preference (several files separated by '|') and exits; this
 * poller reads the queue every second, clears it and opens each file like a command line argument.
 */
final class FileOpenRequestPoller implements Runnable
{
    private static Logger log = LogManager.getLogger(FileOpenRequestPoller.class);
    private Milebex app;

    FileOpenRequestPoller(Milebex app)
    {
        this.app = app;
    }

    public final void run()
    {
        // Runs until interrupted; an interrupt during the sleep ends the thread.
        while (true)
        {
            try
            {
                Thread.sleep(1000L);
                // The queue is written by another process, so the stored preferences are read
                // again first.
                HOBOware.m_UserPrefs.sync();
            }
            catch (InterruptedException e)
            {
                return;
            }
            catch (BackingStoreException e)
            {
                // A failed sync is only logged, and the queue is still read from the values
                // already held.
                log.debug("Could not read the file open queue: " + e.getMessage());
            }
            String queued = HOBOware.m_UserPrefs.get("file_ready", "");
            if (queued == null || queued.length() == 0)
                continue;
            // The queue is cleared before the files open, so anything queued while they open waits
            // for the next pass.
            HOBOware.m_UserPrefs.put("file_ready", "");
            // StringTokenizer skips empty entries, so doubled or trailing separators open nothing.
            StringTokenizer files = new StringTokenizer(queued, String.valueOf(PreferencesDialog.pipeSeparator));
            while (files.hasMoreTokens())
                openFile(files.nextToken());
        }
    }

    // Data files open in mode 0 and project files in mode 4; other files are ignored.
    private void openFile(String fileName)
    {
        log.info("Opening queued file " + fileName);
        // The text after the last dot, lower-cased; a name without a dot gives the whole name,
        // which matches no extension.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        boolean dataFile = extension.equals("hsec")
                || (MilebexFrame.ENABLE_SERIAL && (extension.equals("dtf") || extension.equals("dsec")));
        // Extensions from the shared list also count as data files.
        for (String hoboExtension : HOBOware.getHOBOExtensions())
            dataFile |= extension.equals(hoboExtension);
        if (dataFile)
            app.frame.handleOpenFilePC(fileName, 0);
        else if (extension.equals("hproj"))
            app.frame.handleOpenFilePC(fileName, 4);
    }
}
