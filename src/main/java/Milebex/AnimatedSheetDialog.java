/*
 * Shows an option-pane dialog as a sheet that slides down from the top of this dialog's glass
 * pane. showOKSheet and showYesNoDialogSheet build a JOptionPane dialog, and showDialogAsSheet
 * takes its content pane, reflows the message label to fit, and starts a Swing Timer. On each
 * tick, actionPerformed grows or shrinks an AnimatingSheet snapshot over ANIMATION_DURATION ms,
 * then installs the live content pane or empties the glass pane. showYesNoSheet hands message and
 * icon through fields to a runnable on a new thread, polls the shared blocked flag until hideSheet
 * clears it, then returns the read-and-reset dialogResult.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** This class implements a dialog box as a sheet. */
public class AnimatedSheetDialog extends ODialog implements ActionListener 
{
    // UI message strings
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    
    // Log4j logger
    private static Logger logger = LogManager.getLogger(AnimatedSheetDialog.class);

    /**
     * Content pane taken from the option dialog: it is snapshotted for the animation and, once
     * slid in, added to the glass pane itself.
     */
    private JComponent contentPane;
    private JPanel glassPane;
    /**
     * Paints the snapshot during both slide-in and slide-out.
     */
    private AnimatingSheet sheet;
    /**
     * True from startAnimation until the tick that reaches t = 1; actionPerformed ignores ticks
     * while it is false.
     */
    private boolean animating;
    /**
     * Set true by showDialogAsSheet and showYesNoSheet, cleared by hideSheet; showYesNoSheet's
     * wait loop polls it.
     */
    public boolean blocked = false;
    /**
     * INCOMING or OUTGOING; actionPerformed reads it on every tick to pick growing or shrinking
     * height.
     */
    private int direction;
    /**
     * Starts as CLOSED_OPTION and returns to it after each getDialogResult call.
     */
    int dialogResult = JOptionPane.CLOSED_OPTION;
    
    /**
     * Created on first use and reused for every later animation.
     */
    private Timer animationTimer;
    private long animationStartTime;

    // Message and icon handed to the thread that shows the yes/no sheet
    String message = null;
    Icon icon = null;
    
    /**
     * Only read and written through the two accessors below.
     */
    private boolean psdaExtension = false;
    
    
    
    public AnimatedSheetDialog() {
        super();
    }
    
    public AnimatedSheetDialog(MilebexFrame frame, String title) {
        super(frame, title, true);
    }
    
    public AnimatedSheetDialog(JFrame frame, String title) {
        super (frame, title, true);
    }
    
    public AnimatedSheetDialog(JDialog dlog, String title) {
        super(dlog, title, true);
    }

     /** Put the dialog into "sheet" style.
      * The content pane of the original dialog is animated into this
      * dialog's glass pane. Returns that content pane.
      */

    public JComponent showDialogAsSheet(JDialog originalDialog)
    {
        // Marks the dialog busy before the animation starts, so a caller polling blocked keeps
        // waiting.
        blocked = true;
        
        // Requires the glass pane to be a JPanel; the cast throws otherwise.
        glassPane = (JPanel) getGlassPane();
        
        glassPane.setLayout(new GridBagLayout());
        
        sheet = new AnimatingSheet(this);
        
        LineBorder wireFrame = new LineBorder(Color.black, 1);
        sheet.setBorder(wireFrame);
        
        contentPane = (JComponent) originalDialog.getContentPane();
        
        wireFrame = new LineBorder(Color.black, 1);
        contentPane.setBorder(wireFrame);
        
        // Need to reflow the JLabel that holds the dialog text. It is
        // the component named OptionPane.label
        
        JLabel labelJLabel;
        
        // The label is found by component name; if it is absent the text keeps its original layout
        // and only an info line is logged.
        if ((labelJLabel = (JLabel) OSwingUtilities.findComponent("OptionPane.label", originalDialog)
                )
            != null)
        {
            // Get the ratio for the text
            
            // Set cutoff for left alignment
            
            double cutoffRatio;
            
            m_ParentFrame.getOnsetSystem();
            
            // Fraction of the free width the reflowed text may use, narrower on non-Macintosh
            // platforms.
            if (OnsetSystem.isMacintosh())
                cutoffRatio = 0.84;     // Aqua / Macintosh
            else
                cutoffRatio = 0.77;     // other platforms
            
            // Width the label's parent leaves unused inside its own parent, such as room taken by
            // the icon: a 400 px grandparent with a 320 px parent gives margin 80.
            int margin = labelJLabel.getParent()
                                    .getParent()
                                    .getWidth() -
                         labelJLabel.getParent()
                                    .getWidth();
            
            FontMetrics fontMetrics = labelJLabel.getFontMetrics(labelJLabel.getFont());
            
            logger.debug("About to reflow text for sheet. FontMetrics: "+fontMetrics+"; Pane width: "+getWidth()+"; Icon margin: "+margin);
                
            // getText is expected to be non-null here, since indexOf is called on it.
            String oldText = labelJLabel.getText();

            // Add <HTML>...</HTML> if it's missing
            if (oldText.indexOf("<HTML>") < 0)
                oldText = "<HTML>" + oldText + "</HTML>";

            // Target width in pixels: with dialog width 500, margin 80 and ratio 0.84 this is
            // (int)(0.84 * 420) = 352.
            String newText = OSwingUtilities.reformatUIStringInPixels(oldText,
                                                                  fontMetrics,
                                                                  (int)(cutoffRatio * (getWidth() - margin)));
            
            labelJLabel.setText(newText);
            
            logger.debug("Reflowed text for sheet. New text: "+newText);
        }
        else
            logger.info("Label pane not found.");
        
        // Set the direction
        glassPane.removeAll();
        // Must be set before startAnimation, because every timer tick reads direction.
        direction = INCOMING;
        
        startAnimation();
        
        // Returns at once; the slide-in continues on the timer.
        return contentPane;
    }
    
    public void showOKSheet(String message, Icon icon)
    {        
        JOptionPane dialogPane;

        if (icon != null)
        {
            // Option type -1 is JOptionPane.DEFAULT_OPTION, which gives a single OK button.
            dialogPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, -1, icon);
        }
        else
        {            
            dialogPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, -1);
        }
        
        // The listener receives this dialog so it can act on it when the pane's value changes.
        dialogPane.addPropertyChangeListener(new AnimatedSheetDialogValueListener(this));        
        
        // Note we're not really using the title string at the moment
        JDialog optionDialog = dialogPane.createDialog(this, uimessageBundle.getString("not.used"));
        
        // Only the option dialog's content pane is used; the option dialog itself is not shown.
        showDialogAsSheet(optionDialog);
    }
        
    public int showYesNoSheet(String message, Icon icon)
    {
        // Shows the dialog from its own thread.
        this.message = message;
        this.icon = icon;
        
        // The runnable gets this dialog and can read the message and icon fields set just above.
        AnimatedSheetDialogRunnable dialogRunnable = new AnimatedSheetDialogRunnable(this);
        
        Thread dlog = new Thread(dialogRunnable);
        dlog.start();
        
        // Wait until the sheet is dismissed and blocked becomes false
        blocked = true;
        
        // Blocks the calling thread until hideSheet clears blocked, checking every 200 ms.
        while (blocked)
        {
            try
            {
                // An interrupt is swallowed and the loop keeps waiting.
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                // Do nothing
            }
        }
        
        // Reads the stored result and resets it, so a stale answer cannot leak into the next
        // sheet.
        return getDialogResult();
    }
    
    /** Builds a yes/no option pane and shows it as a sheet. */
    void showYesNoDialogSheet(String message, Icon icon)
    {
        // Package-private, so other classes in this package can call it; otherwise it matches
        // showOKSheet but uses yes/no buttons and the yes/no listener.
        JOptionPane dialogPane;

        if (icon != null)
        {
            dialogPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, icon);
        }
        else
        {
            dialogPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
        }
        
        dialogPane.addPropertyChangeListener(new AnimatedSheetDialogYesNoListener(this));
        
        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Showing sheet dialog...");
        
        JDialog optionDialog = dialogPane.createDialog(this, uimessageBundle.getString("not.used"));
        
        showDialogAsSheet(optionDialog);
    }
    
    /**
     * Read-and-reset: a second call without a new answer returns CLOSED_OPTION.
     */
    public int getDialogResult()
    {
        int localDialog = dialogResult;
        dialogResult = JOptionPane.CLOSED_OPTION;
        return localDialog;
    }
    
    public void hideSheet()
    {
        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Hiding sheet..."); 
        // OUTGOING makes actionPerformed shrink the sheet from full height to zero.
        direction = OUTGOING;
        glassPane.setVisible(false);  // This avoids flicker at the end
        // startAnimation shows the glass pane again with the sheet in it.
        startAnimation();
        // Cleared at once, not at the end of the slide-out, so a waiting showYesNoSheet may return
        // while the sheet is still shrinking.
        blocked = false;
    }
    
    /**
     * Snapshots contentPane at its current size and puts the sheet in the glass pane in place of
     * the live pane, then restarts the timing from now.
     */
    private void startAnimation()
    {
        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Starting animation...");
        
        glassPane.repaint();
        sheet.capture(contentPane);
        glassPane.removeAll();
        GridBagConstraints c = new GridBagConstraints();
        // Anchoring north with glue below keeps the sheet against the top edge as its height
        // changes.
        c.anchor = GridBagConstraints.NORTH;
        glassPane.add(sheet, c);
        c.gridy = 1;
        // The glue takes all spare vertical space, so the sheet row gets only its preferred
        // height.
        c.weighty = Integer.MAX_VALUE;
        glassPane.add(Box.createGlue(), c);
        glassPane.setVisible(true);
 
        // Elapsed time is measured from here, so restarting resets progress to zero.
        animationStartTime = System.currentTimeMillis();
        
        if (animationTimer == null)
            animationTimer = new Timer(ANIMATION_SLEEP, this);
        
        animating = true;
        
        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Starting animation thread...");
        animationTimer.start();
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (animating)
        {
            // t is in [0, 1]
            float t = (float)(System.currentTimeMillis() - animationStartTime) / ANIMATION_DURATION;   
       
            // The last tick often comes past 300 ms, so t is clamped to reach exactly full or zero
            // height.
            t = Math.min(1, t);
            int h;
            if (direction == INCOMING)
            {
                h = (int) (t * contentPane.getHeight());
            }
            else
            {
                h = (int) ((1 - t) * contentPane.getHeight());
            }
            // Mutates the same Dimension that the size getters return, so layout picks up the new
            // height.
            sheet.size.height = h;
            sheet.setSize(sheet.size);
            sheet.repaint();
            
            if (t >= 1) 
            {
                m_ParentFrame.getOnsetSystem().writeLoggingMessage("Stopping animation thread...");
                animationTimer.stop();
                animating = false;
                // At the end of a slide-in the snapshot is replaced by the live content pane, so
                // its buttons can be used.
                if (direction == INCOMING)
                {
                    m_ParentFrame.getOnsetSystem().writeLoggingMessage("Finishing showing sheet...");
                    glassPane.removeAll();
                    GridBagConstraints c = new GridBagConstraints();
                    c.anchor = GridBagConstraints.NORTH;
                    glassPane.add(contentPane, c);
                    c.gridy = 1;
                    c.weighty = Integer.MAX_VALUE;
                    glassPane.add(Box.createGlue(), c);
                    glassPane.revalidate();
                    glassPane.repaint();
                    repaint();
                }
                else
                {
                    // At the end of a slide-out nothing is left in the glass pane and it is
                    // hidden.
                    glassPane.removeAll();
                    glassPane.setVisible(false);
                }
            }
        }
    }

    /**
     * Values for direction.
     */
    public static final int INCOMING = 1;
    public static final int OUTGOING = -1;
    
    /**
     * Length of one slide in milliseconds; with a 20 ms timer delay that is about 15 ticks.
     */
    public static final float ANIMATION_DURATION = 300f;
    public static final int ANIMATION_SLEEP = 20;

    /**
     * @return the psdaExtension
     */
    public boolean isPsdaExtension() {
        return psdaExtension;
    }

    /**
     * @param psdaExtension the psdaExtension to set
     */
    public void setExtenderIsPsda(boolean psdaExtension) {
        this.psdaExtension = psdaExtension;
    }

    /**
     * Panel whose reported size is the shared size field; it paints part of a snapshot instead of
     * live children.
     */
    static class AnimatingSheet extends JPanel {
        
        Dimension size;
        private JComponent target;
        private BufferedImage snapshot;
        
        public AnimatingSheet(AnimatedSheetDialog dialog) {
            // Starts 0 wide and 1 high; capture sets the width and each tick sets the height.
            size = new Dimension(0, 1);
            setOpaque(false);
        }
        
        // Takes a snapshot of the component to slide in or out
        public final void capture(JComponent component) {
            // Width and snapshot come from the component's current size, so it must already be
            // laid out.
            this.target = component;
            size.width = component.getWidth();
            snapshot = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                          .getDefaultScreenDevice()
                                          .getDefaultConfiguration().createCompatibleImage(component.getWidth(),
                         component.getHeight());
            
            // Renders the component into the off-screen image that paint slices from.
            component.paint((Graphics2D) snapshot.getGraphics());
        }
        
        @Override
        public Dimension getPreferredSize()
        {
            // All three size getters return the same mutable object, so GridBagLayout follows each
            // tick's height.
            return size;
        }
        
        @Override
        public Dimension getMinimumSize() {
            return size;
        }
        
        @Override
        public Dimension getMaximumSize() {
            return size;
        }
        
        @Override
        public void paint(Graphics g) {
            BufferedImage subImage;
            // Takes the bottom size.height rows: with a 200 px snapshot and height 50, rows 150 to
            // 199 are drawn at the top, so the sheet seems to slide down from the edge.
            subImage = snapshot.getSubimage(0, snapshot.getHeight() - size.height, target.getWidth(), size.height);
            g.drawImage(subImage, 0, 0, this);
            // Outline drawn around the visible part.
            g.drawRect(0, 0, target.getWidth()-1, size.height-1); 
        }
    }
}
