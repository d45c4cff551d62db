/*
 * Builds a JFreeChart pie chart inside this panel from a map of section names to values. Callers
 * fill the map with addPiePiece, setPiePieces or resetPiePieces and then call draw, which rebuilds
 * the dataset, chart, ChartPanel and popup menu from that map and the current title on every call.
 * Section labels show key and percentage, while tooltips come from PieChartToolTipGenerator, which
 * shows values as durations. Until pieces are set, the chart shows two placeholder sections.
 */
package Milebex;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * A chart panel with just a pie in it.
 */
public class PieChartPanel extends JPanel {

    /**
     * Supplies the default title, the no-data message and the save and print menu labels.
     */
    protected static ResourceBundle pieChartBundle = 
        ResourceBundle.getBundle("Milebex.PieChart");
    protected static ResourceBundle graphingBundle = 
        ResourceBundle.getBundle("Graphing/Graphing");

    /**
     * In JFreeChart label patterns {0} is the section key and {2} its share of the total, so a
     * section A worth 30 out of 120 reads as "A, 25%".
     */
    private StandardPieSectionLabelGenerator labelGenerator = 
        new StandardPieSectionLabelGenerator("{0}, {2}");
    private JFreeChart chart;
    private String title = 
        pieChartBundle.getString("pieChartPanel.default.title");
    private int numSections = 0;
    /**
     * Maps section name to Double value; it stays null until pieces are added or set, which draw
     * treats as a request for placeholder data, while an empty map gives an empty dataset.
     */
    private HashMap piePieces;
    private DefaultPieDataset dataset;
    private ChartPanel chartPanel;

    /**
     * Draws at once, so a new panel shows the default title and the 25/75 placeholder pie.
     */
    public PieChartPanel() {
        draw();
    }

    // just set title, must use addPiePiece to add argument objects
    public void draw(String title) {
        this.title = title;
        draw();
    }

    // uses the title currently set
    public void draw() {
        dataset = new DefaultPieDataset();
        
        if (piePieces == null) {
            dataset.setValue("One", 25.0);
            dataset.setValue("Two", 75.0);
        }
        else {
            // HashMap order is unspecified, so sections are not drawn in the order they were
            // added.
            Set keys = piePieces.keySet();
            for (Iterator i = keys.iterator(); i.hasNext(); ) {
                String key = (String)i.next();
                Double value = (Double)piePieces.get(key);
                dataset.setValue(key, value);
            }
        }

        // The three flags turn on the legend and tooltips and leave URLs off.
        chart = ChartFactory.createPieChart(title, dataset, true, true, false);
        PiePlot plot = (PiePlot)chart.getPlot();

        plot.setSectionOutlinesVisible(false);
        plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        // Shown by the plot when the dataset has no sections, as after resetPiePieces followed by
        // draw.
        plot.setNoDataMessage(pieChartBundle.getString("no.data.for.time.period"));
	    plot.setCircular(true);
	    plot.setLabelGap(0.02);
        // Tooltips show the key, the value as a duration and the percentage.
        plot.setToolTipGenerator(new PieChartToolTipGenerator(Locale.getDefault()));
        plot.setLabelGenerator(labelGenerator);
        chart.setBackgroundPaint(Color.LIGHT_GRAY);
        chartPanel = new ChartPanel(chart);
        // Must come after chartPanel is assigned, because the menu items register that panel as
        // their action listener; only the copy item is requested here.
        JPopupMenu menu = createPopupMenu(false, true, false, false, false);
        chartPanel.setPopupMenu(menu);
        this.add(chartPanel);
        setVisible(true);
    }

    // add pieces before draw
    public void addPiePiece(String key, Double value) {
        // Created lazily so draw can tell a map that was never set from an empty one.
        if (piePieces == null) {
            piePieces = new HashMap();
        }
        // A repeated key replaces the earlier value; nothing changes on screen until draw is
        // called.
        piePieces.put(key, value);
    }

    public void setPieChart(JFreeChart chart) {
        this.chart = chart;
    }

    public JFreeChart getPieChart() {
        return chart;
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    public void setChartPanel(ChartPanel panel) {
        chartPanel = panel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getNumSections() {
        return numSections;
    }

    public void setNumSections(int num) {
        this.numSections = num;
    }

    public HashMap getPiePieces() {
        return piePieces;
    }

    public void setPiePieces(HashMap thisPiePieces) {
        piePieces = thisPiePieces;
    }

    /**
     * Leaves an empty map, so the next draw shows the no-data message instead of the placeholder
     * sections.
     */
    public void resetPiePieces() {
        piePieces = new HashMap();
    }

    // builds the chart's popup menu
    protected JPopupMenu createPopupMenu(boolean properties, boolean copy, boolean save, boolean print, boolean zoom) {
        JPopupMenu result = new JPopupMenu("Chart:");
        // Tracks whether the next item added needs a separator before it, so groups are split
        // without a leading or trailing separator.
        boolean separator = false;
        if (properties) {
            JMenuItem propertiesItem = new JMenuItem("Properties...");
            propertiesItem.setActionCommand("PROPERTIES");
            // Items send their action commands to chartPanel, which carries out the properties,
            // copy, save, print and zoom actions.
            propertiesItem.addActionListener(chartPanel);
            result.add(propertiesItem);
            separator = true;
        }
        if (copy) {
            if (separator) {
                result.addSeparator();
            }
            JMenuItem copyItem = new JMenuItem(graphingBundle.getString("copy.graph.to.clipboard"));
            copyItem.setActionCommand("COPY");
            copyItem.addActionListener(chartPanel);
            result.add(copyItem);
            // Copy and save share a group: the flag is cleared when save follows, so with copy and
            // save both true no separator falls between them, while a later item after copy alone
            // gets one.
            separator = save ? false : true;
        }
        if (save) {
            if (separator) {
                result.addSeparator();
            }
            JMenuItem saveItem = new JMenuItem(pieChartBundle.getString("save.pie.chart") + "...");
            saveItem.setActionCommand("SAVE");
            saveItem.addActionListener(chartPanel);
            result.add(saveItem);
            // Save closes its group with no pending separator, so a following print item sits
            // directly beneath it.
            separator = false;
        }
        if (print) {
            if (separator) {
                result.addSeparator();
            }
            JMenuItem printItem = new JMenuItem(pieChartBundle.getString("print.pie.chart") + "...");
            printItem.setActionCommand("PRINT");
            printItem.addActionListener(chartPanel);
            result.add(printItem);
            // Print sets the flag, so a zoom submenu after it is preceded by a separator.
            separator = true;
        }
        if (zoom) {
            if (separator) {
                result.addSeparator();
            }
            JMenu zoomInMenu = new JMenu("Zoom_In");
            JMenuItem zoomInBoth = new JMenuItem("All_Axes");
            zoomInBoth.setActionCommand("ZOOM_IN_BOTH");
            zoomInBoth.addActionListener(chartPanel);
            zoomInMenu.add(zoomInBoth);
            zoomInMenu.addSeparator();
            JMenuItem zoomInDomain = new JMenuItem("Domain_Axis");
            zoomInDomain.setActionCommand("ZOOM_IN_DOMAIN");
            zoomInDomain.addActionListener(chartPanel);
            zoomInMenu.add(zoomInDomain);
            JMenuItem zoomInRange = new JMenuItem("Range_Axis");
            zoomInRange.setActionCommand("ZOOM_IN_RANGE");
            zoomInRange.addActionListener(chartPanel);
            zoomInMenu.add(zoomInRange);
            result.add(zoomInMenu);
            JMenu zoomOutMenu = new JMenu("Zoom_Out");
            JMenuItem zoomOutBoth = new JMenuItem("All_Axes");
            zoomOutBoth.setActionCommand("ZOOM_OUT_BOTH");
            zoomOutBoth.addActionListener(chartPanel);
            zoomOutMenu.add(zoomOutBoth);
            zoomOutMenu.addSeparator();
            JMenuItem zoomOutDomain = new JMenuItem("Domain_Axis");
            zoomOutDomain.setActionCommand("ZOOM_DOMAIN_BOTH");
            zoomOutDomain.addActionListener(chartPanel);
            zoomOutMenu.add(zoomOutDomain);
            JMenuItem zoomOutRange = new JMenuItem("Range_Axis");
            zoomOutRange.setActionCommand("ZOOM_RANGE_BOTH");
            zoomOutRange.addActionListener(chartPanel);
            zoomOutMenu.add(zoomOutRange);
            result.add(zoomOutMenu);
            JMenu autoRangeMenu = new JMenu("Auto_Range");
            JMenuItem autoRangeBoth = new JMenuItem("All_Axes");
            autoRangeBoth.setActionCommand("ZOOM_RESET_BOTH");
            autoRangeBoth.addActionListener(chartPanel);
            autoRangeMenu.add(autoRangeBoth);
            autoRangeMenu.addSeparator();
            JMenuItem autoRangeDomain = new JMenuItem("Domain_Axis");
            autoRangeDomain.setActionCommand("ZOOM_RESET_DOMAIN");
            autoRangeDomain.addActionListener(chartPanel);
            autoRangeMenu.add(autoRangeDomain);
            JMenuItem autoRangeRange = new JMenuItem("Range_Axis");
            autoRangeRange.setActionCommand("ZOOM_RESET_RANGE");
            autoRangeRange.addActionListener(chartPanel);
            autoRangeMenu.add(autoRangeRange);
            // This separator is added whenever zoom is on, splitting Auto_Range from the zoom
            // submenus.
            result.addSeparator();
            result.add(autoRangeMenu);
        }
        // With the call in draw, (false, true, false, false, false), the result holds just the
        // copy item and no separator.
        return result;
    }
}
