package Milebex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The busy panel shown over a window while a background job runs: it takes the place of the
 * window's glass pane, so the window takes no input, and shows a message under a running progress
 * bar. When the caller hands in a cancel callback, a cancel button runs it. One shared instance
 * serves the whole program; the job's thread calls stop() when it ends.
 */
public class ProgressPanel extends JPanel implements ActionListener {

    static Logger logger = LogManager.getLogger(ProgressPanel.class);
    /**
     * Created lazily by the synchronized getInstance; every window shares this one panel, so only
     * one job shows at a time.
     */
    private static ProgressPanel instance;

    private final JLabel textLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar();
    private final JButton cancelButton = new JButton(ResourceBundle.getBundle("Milebex/ODialog").getString("cancel"));
    private final JPanel box = new JPanel(new GridBagLayout());

    private JRootPane rootPane;
    private Component savedGlassPane;
    private Runnable cancelCallback;
    /**
     * Written from any thread and read in tasks queued to the event thread.
     */
    private volatile boolean running;

    private ProgressPanel() {
        super(new GridBagLayout());
        // Not opaque, so paintComponent's translucent fill lets the window show through.
        setOpaque(false);
        // swallow the mouse so the window under the panel stays blocked
        addMouseListener(new MouseAdapter() { });
        addMouseMotionListener(new MouseAdapter() { });
        // Indeterminate because no progress value is ever set; only the text changes.
        progressBar.setIndeterminate(true);
        cancelButton.addActionListener(this);
        box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(10, 14, 10, 14)));
        box.add(textLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 6, 0), 0, 0));
        box.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
        box.add(cancelButton, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(box);
    }

    public static synchronized ProgressPanel getInstance() {
        if (instance == null) {
            instance = new ProgressPanel();
        }
        return instance;
    }

    public void start(Component owner, String text) {
        start(owner, text, null);
    }

    /**
     * Shows the panel over the window holding owner, with the given text. A non-null onCancel is
     * run when the user presses cancel; without it no cancel button shows.
     */
    public void start(final Component owner, final String text, final Runnable onCancel) {
        // Set before the task is queued, so a stop() called before this task runs leaves the panel
        // hidden, and stop's own task then removes it.
        running = true;
        onEventThread(new Runnable() {
            public void run() {
                // Gives back any glass pane still held from the previous start; otherwise this
                // panel could be saved as its own replacement.
                restoreGlassPane();
                cancelCallback = onCancel;
                textLabel.setText(text);
                cancelButton.setVisible(onCancel != null);
                // Re-enabled on every start, since setCancel(false) from an earlier job would
                // otherwise persist.
                cancelButton.setEnabled(true);
                // A null owner, or one outside any root pane, shows nothing; running still stays
                // true until stop().
                rootPane = owner == null ? null : SwingUtilities.getRootPane(owner);
                if (rootPane == null) {
                    logger.debug("No window to show progress over: " + text);
                    return;
                }
                savedGlassPane = rootPane.getGlassPane();
                rootPane.setGlassPane(ProgressPanel.this);
                setVisible(running);
                revalidate();
                repaint();
            }
        });
    }

    /**
     * Hides the panel and gives the window its own glass pane back.
     */
    public void stop() {
        running = false;
        onEventThread(new Runnable() {
            public void run() {
                // Skipped if start() ran again after this stop(), so the newer job keeps the panel
                // up.
                if (!running) {
                    restoreGlassPane();
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public void setText(final String text) {
        onEventThread(new Runnable() {
            public void run() {
                textLabel.setText(text);
            }
        });
    }

    /**
     * Allows or forbids cancelling the running job.
     */
    public void setCancel(final boolean enabled) {
        onEventThread(new Runnable() {
            public void run() {
                cancelButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Called on the event thread; the callback runs there too, synchronously.
     */
    public void actionPerformed(ActionEvent e) {
        if (cancelCallback != null) {
            cancelCallback.run();
        }
    }

    /**
     * While the window's code has given the panel its own cursor, the user places something with
     * the mouse: the window under the panel, outside the message box, then takes the mouse.
     */
    @Override
    public boolean contains(int x, int y) {
        // With any standard cursor the whole panel takes the mouse; with a custom one only the
        // message box does.
        return getCursor().getType() != Cursor.CUSTOM_CURSOR || box.getBounds().contains(x, y);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // dim the window under the panel
        g.setColor(new Color(0, 0, 0, 48));
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    private void restoreGlassPane() {
        setVisible(false);
        // Only puts the saved pane back if this panel is still installed; a pane set by others
        // meanwhile is left alone.
        if (rootPane != null && rootPane.getGlassPane() == this) {
            rootPane.setGlassPane(savedGlassPane);
            // The restored pane is left hidden, whatever its visibility was when saved.
            savedGlassPane.setVisible(false);
            rootPane.revalidate();
            rootPane.repaint();
        }
        rootPane = null;
        savedGlassPane = null;
    }

    /**
     * On the event thread the task runs at once; from other threads tasks queue and run in call
     * order.
     */
    private static void onEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
