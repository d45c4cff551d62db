package Milebex;

import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class SplashWindow extends Window {
    
    /**
     * Localized splash strings, loaded once when the class initializes, so a missing bundle makes
     * class loading fail.
     */
    protected static ResourceBundle splashBundle = ResourceBundle.getBundle("Milebex/Splash");
  
    /** Reference to singleton instance */
    private static SplashWindow splashWindowInstance;
    
    /**
     * Offscreen image and its graphics, recreated on every paint at the window's current size.
     */
    private Graphics graphicsBuffer   = null;
    private Image    imageBuffer      = null;
    
    /** Width and height of window */
    private int width, height;
    /**
     * Title size in points; the title ascent also sets the icon size, because the icons are scaled
     * to it.
     */
    private static int titleFontSize = 80;
    private static Font titleFont    = new Font("Impact", Font.PLAIN, titleFontSize);
    
    /** Flag indicating whether the window has been painted yet */
    boolean loaded      = false;
    /**
     * When true, the constructor adds the mouse listener and paintMe draws the dismiss hint.
     */
    boolean dismissable = false;
    
    /**
     * Set by paintMe to the text actually drawn, so null until the first paint; beta and dealer
     * stay null unless their branch runs.
     */
    public String    applicationName        = null;
    public String    applicationDescription = null;    
    public String    copyright              = null;
    public String    dealer                 = null;
    public String    companyShortName       = null;
    public ImageIcon hoboIcon               = null;
    public String    beta                   = null;
    
     /**
     * Private constructor initializes class variables.
     *
     * @param  owner  Parent window
     * @param  dismissable  Whether a click dismisses the window
     */
    private SplashWindow(Frame owner, boolean dismissable) {
        // A Window needs an owner frame; splash() supplies a new Frame when its caller passes
        // null.
        super(owner);
        this.dismissable = dismissable;
        
        MediaTracker mt = new MediaTracker(this);
        try {
            mt.waitForID(0);
        } catch (InterruptedException ie) { }
        
        /* Determine whether image was loaded. */
        if (mt.isErrorID(0)) {
            // Zero size keeps the window from showing, but loaded is still set and waiters are
            // notified so splash() does not wait for a paint that shows nothing.
            setSize(0, 0);
            System.err.println("Warning: SplashWindow couldn't load splash image.");
            synchronized (this) {
                loaded = true;
                notifyAll();
            }
            return;
        }

        /* Set size and center on screen. */
        sizeToContent();
        
        // The listener receives this window so a click can act on it; it is added only when the
        // image check passes.
        addMouseListener(new SplashMouseListener(this));
    }

    /**
     * Override paint(g) method to paint through an offscreen buffer.
     *
     * @param g  Graphics context
     */
    @Override
    public void paint(Graphics g) {
        // Each repaint renders paintMe into a fresh window-sized image and copies it with one
        // drawImage, so the screen receives the finished frame in a single step.
        Graphics2D g2d = (Graphics2D) g;
        imageBuffer    = createImage(this.getWidth(), this.getHeight());
        graphicsBuffer = imageBuffer.getGraphics();
        paintMe(graphicsBuffer);
        g2d.drawImage(imageBuffer, 0, 0, this);
    } // End paint method.
    
    /**
     * Paint method.
     * 
     * @param g  Graphics context
     */
    public boolean paintMe(Graphics g) {        
        /* Re-center on screen before painting. */
        sizeToContent();
        
        int x, y;
        
        Color brandedAppColor     = Milebex.getApplicationColor().darker();
        Color brandedPriTextColor = Milebex.getPrimaryTextColor();
        Color brandedSecTextColor = Milebex.getSecondaryTextColor();

        Graphics2D g2d = (Graphics2D) g;
        
        String font          = "Impact"; 
        // The default button font serves the smaller text. Under a Japanese, Chinese or Korean
        // default locale, both fonts switch to a fixed face for that language.
        String secondaryFont = new JButton().getFont().getFontName();
        Locale locale        = Locale.getDefault();

        if (locale.getLanguage().equals(new Locale("ja").getLanguage()))
           font = secondaryFont = "MS Mincho";
        else if (locale.getLanguage().equals(new Locale("zh").getLanguage()))
           font = secondaryFont = "SimSun";
        else if (locale.getLanguage().equals(new Locale("ko").getLanguage()))
           font = secondaryFont = "Malgun";
        
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // brighter() on pure black gives only a near-black gray, so the gradient would be almost
        // flat; starting from (10,10,10), two brighter() calls give (20,20,20) at the top.
        Color stickyColor = brandedAppColor;
        
        if (brandedAppColor.equals(Color.black))
            stickyColor = new Color(10, 10, 10);
        
        /* Draw shaded background. */
        g2d.setPaint(new GradientPaint(0, 0, stickyColor.brighter().brighter(), 0, height/2, stickyColor));
        // The gradient runs from the twice-brightened color at the top to the base color at half
        // height; below that line GradientPaint keeps the end color.
        g2d.fillRect(0, 0, width, height);
        
        g2d.setFont(titleFont);
        Dimension d = new Dimension(width, height);
        
        FontMetrics fm = g2d.getFontMetrics();
        
        // The icons are scaled to the title ascent so they match the height of the title letters.
        int iconSize = fm.getAscent();
        ImageIcon reflectionIcon;
        
        if (Milebex.isLiteVersion()) {
            hoboIcon       = new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwareLite.png")).getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH));
            reflectionIcon = new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwareLiteReflection.png")).getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH));
        } else {
            hoboIcon       = new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png")).getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH));
            reflectionIcon = new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwareProReflection.png")).getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH));
        }

        /* Horizontal center of the text, shifted right by half the icon width. */
        int centerX = (int)(d.getWidth() * 0.5) + (int)(hoboIcon.getImage().getWidth(null) * 0.5);

        /*------------------*
         * HOBOware
         *-------------------
         */
        x = centerX;
        // The title is centered on centerX, which is half an icon right of the window center,
        // leaving room for the icon on its left; e.g. width 900 and a 60-pixel icon give centerX
        // 480, and a 600-pixel title then starts at x 180.
        x -= fm.stringWidth(HOBOware.getFullApplicationName()) / 2;

        // The baseline is 45% down plus half the ascent, so the body of the title sits around the
        // 45% line.
        y = (int) (d.getHeight() * 0.45);
        
        y += fm.getAscent() / 2;
        
        if (HOBOware.isBranded()) {
            g2d.setPaint(brandedPriTextColor);
        } else {
            // Unbranded titles fade from the text color at the top of the ascent to a doubly
            // darkened shade at the baseline.
            g2d.setPaint(new GradientPaint(0, y - fm.getAscent(), brandedPriTextColor, 0, y, brandedPriTextColor.darker().darker()));
        }
        
        applicationName = HOBOware.getFullApplicationName();

        g2d.drawString(applicationName, x, y);
        
        if (!HOBOware.isBranded()) {
            g2d.setFont(new Font(font, Font.PLAIN, 14));
            
            String reg = "\u00AE";
            
            // fm still holds the title metrics, so the registered sign lands after the product
            // name's title width, raised 60% of the title ascent, and is centered by its own
            // 14-point width; the title font is restored afterwards for the reflection.
            g2d.drawString(reg, x + fm.stringWidth(Brand.PRODUCT_NAME) - (g2d.getFontMetrics().stringWidth(reg) / 2), y - (int)(fm.getAscent() * 0.6));
            
            g2d.setFont(titleFont);
        }
        
        /* Draw reflections. */
        if (!HOBOware.isBranded()) {
            // Flipping y mirrors the title: drawing at -y-4 in flipped space puts an upside-down
            // copy 4 pixels below the baseline, fading into the background; the second scale
            // undoes the flip.
            g2d.scale(1, -1);
            g2d.setPaint(new GradientPaint(centerX, -y, stickyColor.brighter().brighter(), centerX, -y - fm.getAscent() / 2, stickyColor));
            g2d.drawString(HOBOware.getFullApplicationName(), x, -y - 4);
            g2d.scale(1, -1);
        }
        
        // Company name and tagline use a 24-point secondary font, bold except on Mac.
        if (!OnsetSystem.isMacintosh()) {
            g2d.setFont(new Font(secondaryFont,  Font.BOLD,  24));
        } else {
            g2d.setFont(new Font(secondaryFont, Font.PLAIN, 24));
        }
        
        // The company baseline is one title ascent above the title baseline, placing the name just
        // over the title.
        int companyY = y - fm.getAscent();
        
        if (HOBOware.isBranded()) {
            g2d.setPaint(brandedSecTextColor);
        } else {
            g2d.setPaint(new GradientPaint(0, companyY - g2d.getFontMetrics().getAscent(), brandedSecTextColor, 0, companyY, brandedSecTextColor.darker().darker()));
        }
        
        if (HOBOware.isBranded()) {
            companyShortName = Brand.COMPANY_SHORT_NAME;
        } else {
            companyShortName = Brand.COMPANY_SHORT_NAME.toLowerCase();
        }
        
        // Branded builds center the company name on centerX; unbranded ones align it with the
        // title's left edge x.
        int companyX = centerX - g2d.getFontMetrics().stringWidth(companyShortName) / 2;
        
        if (HOBOware.isBranded()) {
            g2d.drawString(companyShortName, companyX, companyY);
        } else {
            g2d.drawString(companyShortName, x, companyY);
        }
        
        // The tagline baseline is half a title ascent below the title baseline.
        int descriptionY = y + (int)(fm.getAscent()*0.5);

        // Unbranded text fills the bundle pattern with the product descriptor; branded builds use
        // the brand tag line instead.
        String flagShip = MessageFormat.format(splashBundle.getString("software.for.hobo"), Brand.PRODUCT_DESCRIPTOR);
        
        if (HOBOware.isBranded()) {
            flagShip = Brand.PRODUCT_TAG_LINE;                      
        }
        
        applicationDescription = flagShip;
        
        int descriptionFontSize = 24;
        
        /* Shrink the font until the description fits. */
        while ((g2d.getFontMetrics().stringWidth(flagShip) + 100) > width) {
           // Steps the font down 2 points at a time (24, 22, 20, …) until the tagline plus a
           // 100-pixel margin fits the window width.
           descriptionFontSize -= 2;
           if(!OnsetSystem.isMacintosh()) {
                g2d.setFont(new Font(secondaryFont,  Font.BOLD,  descriptionFontSize));
           } else {
                g2d.setFont(new Font(secondaryFont, Font.PLAIN, descriptionFontSize));
           }
        }
        
        int descriptionX = centerX - g2d.getFontMetrics().stringWidth(flagShip) / 2;
        
        if (HOBOware.isBranded()) {
            g2d.setPaint(brandedSecTextColor);
            g2d.drawString(flagShip, descriptionX, descriptionY);
        } else {
            g2d.setPaint(new GradientPaint(0, descriptionY - g2d.getFontMetrics().getAscent(), brandedSecTextColor, 0, descriptionY, brandedSecTextColor.darker().darker()));
            g2d.drawString(flagShip, descriptionX, descriptionY);
        }

        g2d.scale(1, -1);
        g2d.setPaint(new GradientPaint(centerX, -descriptionY, stickyColor.brighter().brighter(), centerX, -descriptionY - (int)(g2d.getFontMetrics().getAscent() * 0.75), stickyColor));
        g2d.scale(1, -1);
        
        // The icon sits left of the title with a gap of 20% of its width and its bottom 4 pixels
        // under the baseline; unbranded builds hang the reflection icon directly below the
        // baseline.
        int iconX = x - (int)(hoboIcon.getImage().getWidth(null)*1.2);        
        
        g2d.drawImage(hoboIcon.getImage(), iconX, y - hoboIcon.getImage().getHeight(null) + 4, null);

        if (!HOBOware.isBranded()) {
            g2d.drawImage(reflectionIcon.getImage(), iconX, y, null);
        }
        
        g2d.setFont(new Font(secondaryFont, Font.BOLD, 16));
        /* Retrieve the version number. */
        String versionText = getVersionText();

        /*------------------*
         * Left
         *------------------*
         */
        g2d.setPaint(brandedSecTextColor);
        // The version is drawn top-left with a 15-pixel margin, its baseline one 16-point ascent
        // down.
        g2d.drawString(versionText, 15, 15 + g2d.getFontMetrics().getAscent());
        
        if (HOBOware.isBeta()) {
            beta = "BETA VERSION";
            // The beta banner is rotated 25 degrees about the window origin and drawn in 32-point
            // red, then the 16-point font is set again for the text that follows.
            int betaAngle = 25;
            int betaPaddingX = 105, betaPaddingY = 7;
            g2d.setPaint(Color.RED);
            g2d.setFont(new Font(secondaryFont,  Font.BOLD, 32));
            
            AffineTransform transforms = g2d.getTransform();
            g2d.rotate(Math.toRadians(betaAngle));
            g2d.drawString(beta, betaPaddingX, 15 + 2 * g2d.getFontMetrics().getAscent() + betaPaddingY);
            g2d.setTransform(transforms); // restore Graphics to pre-Rotation
            
            g2d.setFont(new Font(secondaryFont, Font.BOLD, 16));
        } else if ("true".equals(System.getProperty("hoboware.enable.dealer"))) {
            // The dealer notice appears only in non-beta builds whose system property
            // hoboware.enable.dealer is exactly "true", one line below the version.
            dealer = MessageFormat.format(splashBundle.getString("for.onset.dealers.only"), Brand.COMPANY_SHORT_NAME);
            g2d.setPaint(Color.ORANGE.darker());
            g2d.drawString(dealer, 15, 15 + 2 * g2d.getFontMetrics().getAscent() + 7);
        }

        /*------------------*
         * Right
         *------------------*
         */        
        
        copyright =  getCopyrightText();
        x = width - g2d.getFontMetrics().stringWidth(copyright) - 15;
        g2d.setPaint(brandedSecTextColor);
        g2d.drawString(copyright, x, 15 + g2d.getFontMetrics().getAscent());
        
        if (dismissable) {
            String dismissString = splashBundle.getString("click.anywhere.to.dismiss");
            
            x = 15;
            // The dismiss hint goes bottom-left, its baseline 15 pixels plus one ascent above the
            // bottom edge.
            y = height - 15 - g2d.getFontMetrics().getAscent();
            
            if (!HOBOware.isBranded()) {
                g2d.setPaint(brandedSecTextColor.darker().darker());
            } else {
                g2d.setPaint(brandedSecTextColor);
            }
            
            g2d.drawString(dismissString, x, y);
        }

        /* Notify that the window has been painted */
        if (!loaded) {
            // The first paint sets loaded and wakes any thread waiting in splash(); later paints
            // skip this step.
            loaded = true;
            synchronized (this) { notifyAll(); }
        }
        return (true);
    }

    /**
     * Sizes the window to fit its text and centers it on the screen.
     */
    private void sizeToContent() {
        /* determine size of window. */
        JLabel label = new JLabel();

        // Font metrics come from a throwaway JLabel, so sizing needs no graphics context of this
        // window.
        label.setFont(titleFont);

        int appNameWidth = label.getFontMetrics(titleFont).stringWidth(HOBOware.getFullApplicationName());
        System.out.println("appNameWidth = " + appNameWidth);
        
        String copyrightText    = getCopyrightText();
        String versionText      = getVersionText();

        label.setFont(new Font(new JButton().getFont().getFontName(), Font.BOLD, 16));
        int topTextWidth = label.getFontMetrics(label.getFont()).stringWidth(copyrightText + versionText);
        
        System.out.println("topTextWidth = " + topTextWidth);
        if (topTextWidth > appNameWidth) {
            appNameWidth = topTextWidth;
        }
        
        width = (int)(appNameWidth * 1.5);
        height = (int)(width * 0.50);

        /* Reqest size of window. */
        setSize(width, height);

        /* Determine screen width and height. */
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        
        int screenHeight = d.height;
        int screenWidth  = d.width;

        /* Centre on screen. */
        setLocation((screenWidth - width) / 2, 
            (screenHeight - height) / 2);
    } // End sizeToContent method.

    private static String getVersionText() {
        // Joins the localized version pattern, the Mac or PC build descriptor, and the build
        // number unless the build is an RC.
        String versionText = MessageFormat.format(splashBundle.getString("version.0"), Milebex.getApplicationVersion());
        
        if (OnsetSystem.isMacintosh()) {
            versionText += Milebex.getMacBuildDescriptor();
        } else {
            versionText += Milebex.getPCBuildDescriptor();
        }
        
        if(!HOBOware.isRC()) {
            versionText += Milebex.getBuildNumber();
        }
        
        return versionText;
    }
    
    private static String getCopyrightText() {
        String copyright = "";
        
        if (Brand.INCLUDE_COPYRIGHT) {
            String copyrightYear = "";
            if (!"".equals(Brand.COPYRIGHT_YEAR.trim())) {
                 copyrightYear = Brand.COPYRIGHT_YEAR + " ";
            }
            
            /* Copyright notice = copyright symbol + year + owner. */
            copyright = "\u00A9" + copyrightYear + Brand.COMPANY_NAME;
        }
        
        return copyright;
    }
    
    /**
     * Displays the splash window if it is not shown yet. Off the
     * event-dispatching thread on a single processor, waits until it has
     * been painted.
     *
     * @param myFrame  Owner frame, or null to create one
     * @param dismissable  Whether a click dismisses the window
     */
    public static void splash(Frame myFrame, boolean dismissable) {
        /* Set up window only if it hasn't already been set up. */
        if (splashWindowInstance == null) {
            // A null owner gets a new Frame, which disposeSplash later disposes as the owner.
            if (myFrame==null) {
                myFrame = new Frame();
            }
            
            /* Instantiate and display SplashWindow. */
            splashWindowInstance = new SplashWindow(myFrame, dismissable);
            splashWindowInstance.setVisible(true);
            
            // Only off the event thread on a single processor does the caller block; blocking on
            // the event thread would keep the paint that sets loaded from ever running.
            if (!EventQueue.isDispatchThread()
                && Runtime.getRuntime().availableProcessors() == 1) {
                /* Wait until the window is painted before returning. */
                synchronized (splashWindowInstance) {
                    while (!splashWindowInstance.loaded) {
                        // Interrupts are ignored and the wait repeats until loaded is set.
                        try { splashWindowInstance.wait(); } catch (InterruptedException ie) { }
                    }
                }
            }
        }
    } // End splash method.
    
    /**
     * Dispose of splash window.
     */
    public static void disposeSplash() {
        if (splashWindowInstance != null) {
             // With a JFrame owner only the splash is disposed; any other owner, such as the Frame
             // made in splash(), is disposed itself, which also disposes the windows it owns.
             if (splashWindowInstance.getOwner() instanceof JFrame) {
                splashWindowInstance.dispose();
            } else {
                splashWindowInstance.getOwner().dispose();
            }
            
            // Clearing the reference lets a later splash() build a new window.
            splashWindowInstance = null;
        }
    } // End disposeSplash method.

    /**
     * Invoke the main method of the specified class name.
     *
     * @param  className  Name of class
     * @param  args  Command-line arguments
     */
    public static void invokeMain(String className, String[] args) {
        try {
            // Finds a static main(String[]) by reflection; args is wrapped in an Object array so
            // it is passed as the single argument rather than spread as varargs.
            Class.forName(className).getMethod("main", 
                String[].class).invoke(null,
                    new Object[] {args});
        } catch (Exception e) {
            InternalError error;
            
            // Any failure, including an exception thrown inside main and wrapped by invoke,
            // becomes an InternalError that names the class and the exception type, with the
            // original exception as its cause.
            error = new InternalError("Failed to invoke main method in " + 
                "class " + className + " " + e.getClass().getCanonicalName());
            error.initCause(e);
            throw error;
        }
    } // End invokeMain method.
  
} // End SplashWindow class.
