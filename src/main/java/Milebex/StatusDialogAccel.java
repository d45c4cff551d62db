/*
 * Builds the accelerometer version of the status dialog: three dial icons for the x, y and z tilt
 * sit in a scroll pane next to the parent's measurement table. initComponents runs first. It calls
 * createTiltPanel, which sets iconSize and the three axis labels that deviceSpecificUpdate later
 * fills. On each update, deviceSpecificUpdate picks the values whose code is 33, 34 or 35 and
 * stores each one as the angle of a new OTiltIcon, which draws itself when Swing paints it.
 * addMeasurement colours table rows with the same per-axis stroke colours, and the refresh
 * interval is read from and saved to the "status_interval_accel" preference.
 */
package Milebex;

import RalreVan.OParameters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/**
 * Status Manager for accelerometer devices
 */
public class StatusDialogAccel extends StatusDialog {
    /* accelerometer status panel components */
    private JScrollPane tiltScrollPane;
    /**
     * Scrolled content built by createTiltPanel; it holds the three axis labels in a single
     * column.
     */
    private JPanel tiltPanel;
    /* spacing of the accelerometer layout: the status window's gap */
    private static final int padding = gap, spacing = gap;
    /**
     * Created in createTiltPanel with static placeholder dials; deviceSpecificUpdate later swaps
     * in drawn tilt icons or disables the label.
     */
    private JLabel xAxisLabel;
    private JLabel yAxisLabel;
    private JLabel zAxisLabel;
    /**
     * Zero until createTiltPanel sets it to 64, so OTiltIcon sizes are only right after
     * initComponents has run.
     */
    private int iconSize;

    /* colors used for accelerometer icons */
    public static final Color X_AXIS_STROKE = new Color(167, 0, 4);
    /**
     * Each axis has a dark stroke colour and a light fill colour. The stroke colour draws the
     * dial, arrow and text and also tints that axis's rows in the measurement table; the fill
     * colour shades the dial segment and one half of the arrowhead.
     */
    public static final Color X_AXIS_FILL = new Color(255, 214, 215);
    public static final Color Y_AXIS_STROKE = new Color(3, 0, 166);
    public static final Color Y_AXIS_FILL = new Color(215, 214, 255);
    public static final Color Z_AXIS_STROKE = new Color(0, 166, 9);
    public static final Color Z_AXIS_FILL = new Color(214, 255, 218);

    /** Creates a new accelerometer status dialog */
    public StatusDialogAccel(MilebexFrame parent, JDialog mDlg, Boolean blkloop) {
        // Passes the extra dialog and blocking flag straight to StatusDialog; all layout happens
        // later in initComponents.
        super (parent, mDlg, blkloop);
    }

    public StatusDialogAccel(MilebexFrame parent, Boolean blkloop) {
        super (parent, blkloop);
    }

    /**
     * Initializes device specific status panel components
     */
    public void initComponents(){
        // The parent builds the header components, measurement scroll pane and footer label, which
        // this method removes and re-adds in its own layout below.
        super.initComponents();

        tiltPanel = createTiltPanel();
        tiltScrollPane = new JScrollPane(tiltPanel);
        // Both scroll bars stay visible at all times, so the pane's preferred size does not change
        // when the content overflows.
        tiltScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        tiltScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        /* conditional code to resize dialog to fit on screen */
        JViewport viewport = tiltScrollPane.getViewport();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension dScreen = tk.getScreenSize();
        Dimension dTiltPanel = tiltScrollPane.getPreferredSize();
        // Caps the dial column only on small screens. Example: a 600 px tall screen with a 250 px
        // preferred pane gives 250 > 150 and 600 < 700, so the viewport is limited to 150 px high
        // and the rest scrolls. On a 768 px screen nothing changes.
        if( dTiltPanel.getHeight() > dScreen.getHeight() * 0.25 && dScreen.getHeight() < 700){
            onsetSystem.writeLoggingMessage("\nStatus Screen Sizing Params");
            onsetSystem.writeLoggingMessage("Screen Height: " + dScreen.getHeight());
            onsetSystem.writeLoggingMessage("Tilt ScrollPane Height: " + dTiltPanel.getHeight());
            viewport.setPreferredSize(new Dimension((int)dTiltPanel.getWidth(), (int)(dScreen.getHeight() * 0.25)));
            viewport.setMaximumSize(new Dimension((int)dTiltPanel.getWidth(), (int)(dScreen.getHeight() * 0.25)));
        }

        // Clears the parent's layout so the header, the dials beside the measurements, and the
        // footer can be placed again in three rows.
        mainPanel.removeAll();
        mainPanel.add(headerLeftComponent, makeGridBagConstraints(0, 0, 1, 1, 0.00, 0.00, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,padding,0,padding), 0, 0));

        mainPanel.add(headerRightComponent, makeGridBagConstraints(1, 0, 1, 1, 0.00, 0.00, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,padding,0,0), 0, 0));

        mainPanel.add(tiltScrollPane, makeGridBagConstraints(0, 1, 1, 1, 0.00, 0.00, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(padding,padding,spacing-2,padding), 0, 0));
        mainPanel.add(measurementScrollPane, makeGridBagConstraints(1, 1, 0, 1, 0.00, 0.00, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(padding,padding,spacing-2,padding), 0, 0));

        mainPanel.add(footerLabel, makeGridBagConstraints(0, 2, 0, 1, 0.0, 0.00, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,padding,padding,padding), 0, 0));
    }

    /**
     * Creates the tilt panel components
     */
    public JPanel createTiltPanel(){
        // Fixed at 64 px; the placeholder images scaled here and the OTiltIcons drawn later both
        // use this size.
        iconSize = 64;
        JPanel iconPanel= new JPanel();
        iconPanel.setBackground(Color.white);
        iconPanel.setLayout(new GridBagLayout());

        xAxisLabel = new JLabel();
        yAxisLabel = new JLabel();
        zAxisLabel = new JLabel();
        int dim = iconSize;

        // Loads the dial images from the classpath and scales them smoothly to 64x64. They stay on
        // screen until the first update that reports that axis.
        xAxisLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Dial-1.png")).getScaledInstance(dim, dim, Image.SCALE_SMOOTH)));
        yAxisLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Dial-2.png")).getScaledInstance(dim, dim, Image.SCALE_SMOOTH)));
        zAxisLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Dial-3.png")).getScaledInstance(dim, dim, Image.SCALE_SMOOTH)));

        iconPanel.add(xAxisLabel, makeGridBagConstraints(0, 0, 1, 1, 0.00, 0.00, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(padding,padding,padding,padding), 0, 0));
        iconPanel.add(yAxisLabel, makeGridBagConstraints(0, 1, 1, 1, 0.00, 0.00, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(padding,padding,padding,padding), 0, 0));
        iconPanel.add(zAxisLabel, makeGridBagConstraints(0, 2, 1, 1, 0.00, 0.00, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(padding,padding,padding,padding), 0, 0));

        return iconPanel;
    }


    /**
     * Accelerometer specific update method used to update tilt measurements
     */
    public void deviceSpecificUpdate(OParameters deviceParams){
        // New icons are created on every update, so no angle carries over from an earlier call.
        OTiltIcon xIcon = new OTiltIcon(iconSize, X_AXIS_STROKE, X_AXIS_FILL, statusBundle.getString("x.tilt"));
        OTiltIcon yIcon = new OTiltIcon(iconSize, Y_AXIS_STROKE, Y_AXIS_FILL, statusBundle.getString("y.tilt"));
        OTiltIcon zIcon = new OTiltIcon(iconSize, Z_AXIS_STROKE, Z_AXIS_FILL, statusBundle.getString("z.tilt"));
        // Negative infinity marks an axis that was not reported in this update.
        double xang =  Double.NEGATIVE_INFINITY, yang = Double.NEGATIVE_INFINITY, zang = Double.NEGATIVE_INFINITY;
        int paramCount = deviceParams.m_vValueCollection.size();
        DecimalFormat formatter = new DecimalFormat();
        for(int i = 0; i < paramCount; ++i)
        {
            String strValue = deviceParams.getParamMember(i, 2);
            deviceParams.getParamMember(i, 3);
            deviceParams.getParamMember(i, 4);
            deviceParams.getParamMember(i, 6);
            deviceParams.getParamMember(i, 1);
            // Member 7 holds the numeric code that tells which axis a row belongs to, and member 2
            // holds its value.
            String strParam = deviceParams.getParamMember(i, 7);
            double dValue;
            int iParam;
            try{
                // DecimalFormat uses the default locale and intValue truncates, so "33.0" gives
                // 33. A row whose code or value cannot be parsed is skipped by the catch below.
                iParam = formatter.parse(strParam).intValue();
                dValue = formatter.parse(strValue).doubleValue();
            }catch(Exception e){
                continue;
            }

            // Codes other than 33–35 are ignored. If a code repeats, the last row wins.
            switch(iParam){
                case 33: // x axis tilt
                    xang = dValue;
                break;
                case 34: // y axis tilt
                    yang = dValue;
                break;
                case 35: // z axis tilt
                    zang = dValue;
                break;
            }
        }

        // A missing axis keeps its previous icon but shows it in the disabled look, so the dial
        // appears greyed out instead of vanishing.
        if(xang != Double.NEGATIVE_INFINITY){
            xAxisLabel.setEnabled(true);
            xAxisLabel.setIcon(rotateImage(xIcon, xang));
        }else{
            xAxisLabel.setEnabled(false);
        }

        if(yang != Double.NEGATIVE_INFINITY){
            yAxisLabel.setEnabled(true);
            yAxisLabel.setIcon(rotateImage(yIcon, yang));
        }else{
            yAxisLabel.setEnabled(false);
        }

        if(zang != Double.NEGATIVE_INFINITY){
            zAxisLabel.setEnabled(true);
            zAxisLabel.setIcon(rotateImage(zIcon, zang));
        }else{
            zAxisLabel.setEnabled(false);
        }
    }

    /**
     * Rotates icon passed in.  Accepts angle in degrees.
     * Returns labeled dial at the specified degrees.
     */
    public ImageIcon rotateImage(OTiltIcon icon, double degrees) {
        // Only records the angle; the rotation itself happens in paintIcon, and the same icon
        // object is returned.
        icon.setAngle(degrees);
        return icon;
    }

    /*
     * Initializes refresh rate settings
     */
    protected void initRefreshPanel(){
        super.initRefreshPanel();
        // Spinner range runs from the logger's minimum to 3600 in 0.1 steps. SpinnerNumberModel
        // rejects a start value outside that range, which is why initRefreshIntervalValue clamps
        // to the same minimum.
        SpinnerNumberModel model = new SpinnerNumberModel(refreshInterval, logger.getMinimumStatusInterval(), 3600.0, .1);
        refreshIntervalSpinner.setModel(model);
    }

    /**
     * Creates the parameter panels and adds the elements into the primary panel
     */
    protected void addMeasurement(JPanel panel, int paramCount, String strName, String strValue, String strUnits, String strParam, String strOrigin, String strGroup, boolean important) {
        // Important rows get vertical weight 1 so they take up any extra height in the panel.
        double weightY = 0;
        if(important)
            weightY = 1.0;
        // Rows are shown 1-based and placed at grid row paramCount + 1.
        JLabel numLabel = new JLabel(Integer.toString(paramCount + 1));
        JLabel nameLabel = new JLabel(strName);
        JLabel valueLabel = new JLabel(strValue);
        JLabel unitsLabel = new JLabel();
        // Group "10" shows the localized "n.a" text instead of its units.
        if (strGroup.equals("10")) {
            unitsLabel.setText(statusBundle.getString("n.a"));
        } else {
            unitsLabel.setText(strUnits);
        }

        DecimalFormat formatter = new DecimalFormat();
        Color c = nameLabel.getForeground();
        try {
            // A non-numeric group throws and prints a stack trace. In that case none of the labels
            // are recoloured and they keep their default foreground.
            switch (formatter.parse(strGroup).intValue()) {
                case 33: // x axis tilt
                    c = X_AXIS_STROKE;
                    break;
                case 34: // y axis tilt
                    c = Y_AXIS_STROKE;
                    break;
                case 35: // z axis tilt
                    c = Z_AXIS_STROKE;
                    break;
            }

            nameLabel.setForeground(c);
            numLabel.setForeground(c);
            valueLabel.setForeground(c);
            unitsLabel.setForeground(c);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Boolean parsing is true only for "true" in any letter case; null or any other text
        // counts as disabled. Disabled rows grey out everything except the row number.
        Boolean enabled = new Boolean(strParam);
        if (!enabled) {
            nameLabel.setForeground(Color.gray);
            valueLabel.setForeground(Color.gray);
            unitsLabel.setForeground(Color.gray);
        }

        initChannelValue(valueLabel, strGroup, strUnits);

        panel.add(numLabel, makeGridBagConstraints(0, paramCount + 1, 1, 1, 0.00, weightY, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(padding,padding,padding,10), 0, 0));
        panel.add(nameLabel, makeGridBagConstraints(1, paramCount + 1, 1, 1, 0.00, weightY, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(padding,padding,padding,10), 0, 0));
        panel.add(valueLabel, makeGridBagConstraints(2, paramCount + 1, 1, 1, 0.00, weightY, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(padding,padding,padding,10), 0, 0));
        panel.add(unitsLabel, makeGridBagConstraints(3, paramCount + 1, 1, 1, 0.00, weightY, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(padding,padding,padding,10), 0, 0));
    }

    /**
     * Initializes the accelerometer refresh rate
     */
    public double initRefreshIntervalValue(){
        double refreshIntvl;
        Preferences p = parentFrame.getPreferences();
        // Falls back to the PreferencesDialog default when nothing is stored, then raises the
        // value to the logger minimum. Example: a stored 0.05 with a minimum of 1.0 gives 1.0.
        refreshIntvl = p.getDouble("status_interval_accel", PreferencesDialog.dSTATUS_INTERVAL_ACCEL);
        refreshIntvl = Math.max(refreshIntvl, logger.getMinimumStatusInterval());
        return refreshIntvl;
    }

    /*
     * Class used to generate icons in an on-the-fly fashion.
     */
    private class OTiltIcon extends ImageIcon {
        /**
         * Stored in radians with 90 degrees subtracted. Screen y grows downward, so an input of 0
         * gives -π/2, which points up.
         */
        private double angle = 0;
        private int size = 0;
        private Color strokeColor = Color.black;
        private Color fillColor = Color.white;
        private BasicStroke stroke = new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
        private double diameter;
        private double radius;
        private String label = "";

        /**
         * Creates a new instance of OTiltIcons
         */
        OTiltIcon(int iconSize, Color lineColor, Color shadeColor, String name) {
            size = iconSize;
            // Shrinks the circle by twice the stroke width to keep the outline inside the icon: 64
            // - 2*0.5 = 63, so the radius is 31.5.
            diameter = size - 2 * stroke.getLineWidth();
            radius = diameter / 2.0;
            strokeColor = lineColor;
            fillColor = shadeColor;
            label = name;
        }

        /**
         * Takes in angle in degrees and adjusts it by 90 degrees.  It then converts the
         * adjusted angle to radians.
         */
        public final void setAngle(double angleInDegrees) {
            // Example: 90 degrees becomes 0 rad (cos 1, sin 0), pointing right; 180 becomes π/2,
            // pointing down.
            angle = Math.toRadians(angleInDegrees - 90);
        }

        /**
         * Draws an arrow that points in the direction of measured by the
         * accelerometer.  This arrow rotates around an imaginary dial displaying
         * the quadrant.  If the measured angle is 0 degrees, then the arrow
         * should point up.  If the measured angle is 90, 180, or 270 degrees,
         * then the arrow should point to the right, down, and left respectively.
         *
         * A shaded segment is drawn in the background, bounded by a chord
         * running 65 degrees to each side of the measured angle.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Ellipse2D.Double dial = new Ellipse2D.Double(x, y, diameter, diameter);
            // Arc2D counts degrees counterclockwise from 3 o'clock. For input 0 the start is 425 +
            // 90 = 515, which equals 155, and the 230-degree extent ends at 25. The shaded region
            // is therefore the larger segment on the far side from the arrow, and its chord
            // matches arcLine's endpoints at ±65 degrees.
            Arc2D.Double arc = new Arc2D.Double(x, y, diameter, diameter, 425 - Math.toDegrees(angle), 115 * 2, Arc2D.CHORD);
            g2.setColor(fillColor);
            g2.fill(arc);

            /* adjust the x, y axes to the center of the circle */
            g2.translate(radius, radius);

            /* create arc radian line */
            double arcX1 = radius * Math.cos(angle + Math.toRadians(65));
            // Chord endpoints sit on the circle 65 degrees either side of the pointer direction.
            double arcY1 = radius * Math.sin(angle + Math.toRadians(65));
            double arcX2 = radius * Math.cos(angle - Math.toRadians(65));
            double arcY2 = radius * Math.sin(angle - Math.toRadians(65));
            Line2D.Double arcLine = new Line2D.Double(arcX1, arcY1, arcX2, arcY2);

            /* create directional line */
            double lineX1 = radius * Math.cos(angle);
            double lineY1 = radius * Math.sin(angle);
            double lineX2 = 0;
            double lineY2 = 0;
            Line2D.Double arrowLine = new Line2D.Double(lineX1, lineY1, lineX2, lineY2);

            g2.setStroke(stroke);
            g2.setColor(strokeColor);
            g2.draw(arcLine);

            /* draw arrowhead */
            double tipX = (radius * Math.cos(angle));
            double tipY = (radius * Math.sin(angle));
            // Arrowhead geometry: the base corners lie on the radius incR (31.5 - 10 = 21.5). Each
            // is offset by asin(9 / 43), about 12.1 degrees, so the chord between them is dR = 9
            // px wide. otrR puts a notch point 1.5 px farther out on the pointer line.
            double dR = 9.0;
            double incR = radius - 10;
            double otrR = incR + 1.5;
            GeneralPath outerArrowHead = new GeneralPath();
            GeneralPath innerArrowHead = new GeneralPath();
            outerArrowHead.moveTo((float) tipX, (float) tipY);
            innerArrowHead.moveTo((float) tipX, (float) tipY);

            double extX = Math.asin(dR / (incR * 2.0));
            double ix1 = incR * Math.cos(angle + extX);
            double iy1 = incR * Math.sin(angle + extX);
            double ix2 = incR * Math.cos(angle - extX);
            double iy2 = incR * Math.sin(angle - extX);

            double ox1 = otrR * Math.cos(angle);
            double oy1 = otrR * Math.sin(angle);
            outerArrowHead.lineTo((float) ix1, (float) iy1);
            outerArrowHead.lineTo((float) ox1, (float) oy1);
            innerArrowHead.lineTo((float) ix2, (float) iy2);
            innerArrowHead.lineTo((float) ox1, (float) oy1);
            // The two halves are drawn in two tones: the inner half is filled with the light
            // colour and outlined, and the outer half is filled solid with the stroke colour.
            g2.setColor(fillColor);
            g2.fill(innerArrowHead);
            g2.setColor(strokeColor);
            g2.draw(innerArrowHead);
            g2.fill(outerArrowHead);
            g2.draw(outerArrowHead);

            /* print in middle of dial */
            long degV = Math.round(Math.toDegrees(angle) + 90);
            DecimalFormat fmt = new DecimalFormat("##");
            String degLabel = fmt.format(degV) + "\u00B0";
            Rectangle2D bounds = g2.getFontMetrics().getStringBounds(degLabel, g2);
            Rectangle2D labelBounds = g2.getFontMetrics().getStringBounds(label, g2);
            // Centres the degree text horizontally with its baseline a quarter of its height below
            // the centre, and puts the axis name one text height lower.
            g2.drawString(degLabel, (float) (-bounds.getWidth() / 2.0), (float) (bounds.getHeight() / 4));
            g2.drawString(label, (float) (-labelBounds.getWidth() / 2), (float) (bounds.getHeight() + labelBounds.getHeight() / 4.0f));

            /* draw dial markings */
            g2.setColor(strokeColor.darker());
            // Notches are drawn darker and without antialiasing. They are 2 px ticks inward from
            // the rim, spaced 45 degrees apart from the bottom through the right side to the top.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            double lineHW = 2;
            double dimX1;
            double dimY1;
            double dimX2;
            double dimY2;
            // Cos and sin of 45 degrees, used to place the diagonal notches.
            double dimPhi = Math.sqrt(2) / 2;
            double rC = radius;

            /* draw 0 notch */
            dimX1 = 0;
            dimY1 = rC;
            dimX2 = 0;
            dimY2 = rC - lineHW;
            g2.draw(new Line2D.Double(dimX1, dimY1, dimX2, dimY2));

            /* draw 45 notch */
            dimX1 = dimPhi * rC;
            dimY1 = dimPhi * rC;
            dimX2 = dimPhi * (rC - lineHW);
            dimY2 = dimPhi * (rC - lineHW);
            g2.draw(new Line2D.Double(dimX1, dimY1, dimX2, dimY2));

            /* draw 90 notch */
            dimX1 = rC;
            dimY1 = 0;
            dimX2 = rC - lineHW;
            dimY2 = 0;
            g2.draw(new Line2D.Double(dimX1, dimY1, dimX2, dimY2));

            /* draw 135 notch */
            dimX1 = dimPhi * rC;
            dimY1 = -dimPhi * rC;
            dimX2 = dimPhi * (rC - lineHW);
            dimY2 = -dimPhi * (rC - lineHW);
            g2.draw(new Line2D.Double(dimX1, dimY1, dimX2, dimY2));

            /* draw 180 notch */
            dimX1 = 0;
            dimY1 = -rC;
            dimX2 = 0;
            dimY2 = -(rC - lineHW);
            g2.draw(new Line2D.Double(dimX1, dimY1, dimX2, dimY2));

            g2.setColor(strokeColor);

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Undoes the earlier shift to the centre so the dial outline is drawn at its original
            // place, last, above the fill and markings.
            g2.translate(-radius, -radius);
            g2.draw(dial);

        }

        /**
         * Reports the full 64 px, one pixel more than the drawn diameter, so the outline is not
         * clipped.
         */
        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            // Keeps the icon square.
            return this.getIconWidth();
        }
    }
 
    /*
     * Saves the refresh interval preference, unblocks the main frame and
     * disposes of this dialog.
     */
    public void thisWindowClosing(WindowEvent winEvt) {
        onsetSystem.writeLoggingMessage("StatusDialogAccel closing");
        // Flags the dialog as closing before the interval is read and the window is torn down.
        closing = true;
        double refreshInterval = getRefreshIntvlPref();
        Preferences p = parentFrame.getPreferences();
        // Saves under the same key that initRefreshIntervalValue reads, so the next dialog starts
        // with this interval.
        p.putDouble("status_interval_accel", refreshInterval);

        /* reenable main frame buttons */
        parentFrame.setAllBlocked(false);
        dispose();
        finalizeMe();
    }
}
