/*
 * Builds a JFreeChart pie chart from a map of label-to-number pieces and shows it inside this
 * panel with a popup menu. Callers fill the map with addPiePiece or setPiePieces and then call
 * draw, which rebuilds the dataset, chart and ChartPanel each time. Until a piece is added, draw
 * shows two fixed sample slices. Tooltips come from PieChartToolTipGenerator and section labels
 * from a shared label generator. The popup menu items send their commands to the ChartPanel that
 * was current when the menu was built.
 */
package Milebex.piecharts;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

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
 *  Generates the chart itself
 */
public class PieChartPanel extends JPanel {

    //  Constructors  ----------------------------------------------------------

    /**
     *  Builds and draws the default pie chart.
     */
    public PieChartPanel() {
        super();
        // Field initializers run before this line, so the first draw already has the default title
        // from the resource bundle and shows the sample slices.
        draw();
    }

    //  Instance methods  ------------------------------------------------------

    /**
     *  Sets the chart title, then draws the chart.
     */
    public void draw(String chartTitle) {
        // The title has to be stored first, because draw reads this field when it builds the
        // chart.
        title = chartTitle;
        draw();
    }

    /**
     *  Drawing a pie chart is a two-step process. First, the dataset is filled from the 
     *  pie pieces. Second, a chart is created to display the data visually.
     */
    public void draw() {
        //  generate the data to go in the chart
        dataset = new DefaultPieDataset();
        // Null and empty act differently. A map that was never filled (null) draws the sample
        // 25/75 split. An empty map left by resetPiePieces gives an empty dataset, so the plot
        // shows the no-data message.
        if (piePieces == null) {                // placeholder data when no pieces have been added
            dataset.setValue("One", 25);
            dataset.setValue("Two", 75);
        } else {
            String k;
            Double v;
            // Keys must be Strings and values Doubles, or the casts throw ClassCastException.
            // Slices are added in the HashMap's iteration order, not in the order the pieces were
            // added.
            for ( Object key : piePieces.keySet() ) {
                k = (String)key;
                v = (Double)piePieces.get(k);
                dataset.setValue(k, v);
            }
        }

        //  create the chart itself, with a legend and tooltips but without URLs
        JFreeChart c = ChartFactory.createPieChart(title, dataset, true, true, false);

        //  set features of the chart other than its data, including usual appearance properties,
        //  tooltips and what kind of labels to draw
        PiePlot plot = (PiePlot) c.getPlot();
        // The label gap of 0.02 is a fraction of the plot width, so labels sit 2% of the width
        // away from the pie edge.
        plot.setSectionOutlinesVisible(false);
        plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        plot.setNoDataMessage(pieChartBundle.getString("no.data.for.time.period"));
        plot.setCircular(true);
        plot.setLabelGap(0.02);

        // A new tooltip generator is made on each draw with the current default locale, so tooltip
        // values appear as durations and not as plain numbers.
        plot.setToolTipGenerator(new PieChartToolTipGenerator(Locale.getDefault()));
        plot.setLabelGenerator(labelGenerator);

        pieChart = c;
        pieChart.setBackgroundPaint(Color.LIGHT_GRAY);

        //  add the chart to a panel so it's shown in the dialog and not in a new frame
        chartPanel = new ChartPanel(pieChart);

        // Only the copy item is asked for, so the menu holds that single entry. The menu must be
        // built after chartPanel is assigned, because each item registers the current chartPanel
        // as its listener; built earlier, it would register the previous panel or null.
        JPopupMenu popupMenu = createPopupMenu(false, true, false, false, false);
        chartPanel.setPopupMenu(popupMenu);
        // Each draw adds another ChartPanel. Panels added by earlier calls stay in this panel
        // unless a caller removes them.
        this.add(chartPanel);
        this.setVisible(true);
    }

    public void addPiePiece(String label, Double value) {
        // The map is created on the first piece, and that switches draw from the sample data to
        // real data. Adding a label that is already present replaces its value; the two values are
        // not summed.
        if (piePieces == null) { piePieces = new HashMap(); }
        piePieces.put(label, value);
    }

    public void setPieChart(JFreeChart pieChart) { this.pieChart = pieChart; }
    public JFreeChart getPieChart() { return pieChart; }

    public ChartPanel getChartPanel() { return chartPanel; }
    public void setChartPanel(ChartPanel chartPanel) { this.chartPanel = chartPanel; }

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }

    public int getNumSections() { return numSections; }
    public void setNumSections(int numSections) { this.numSections = numSections; }

    public HashMap getPiePieces() { return piePieces; }
    public void setPiePieces(HashMap piePieces) { this.piePieces = piePieces; }
    public void resetPiePieces() { this.piePieces = new HashMap(); }
    
    // ------------------------------------------------------------------------------

    /**
     *  Create the chart's popup menu with the selected items.
     */
    protected JPopupMenu createPopupMenu(boolean properties,
                                       boolean copy,
                                       boolean save,
                                       boolean print,
                                       boolean zoom) {

        // The separator flag marks that a group has just ended, so the next enabled item gets one
        // separator before it. For example, with properties and copy both true, the menu reads
        // Properties, separator, copy.
        JPopupMenu result = new JPopupMenu("Chart:");
        boolean separator = false;

        if (properties) {
            JMenuItem propertiesItem = new JMenuItem("Properties...");
            propertiesItem.setActionCommand("PROPERTIES");
            propertiesItem.addActionListener(chartPanel);
            result.add(propertiesItem);
            separator = true;
        }

        if (copy) {
            if (separator) {
                result.addSeparator();
                separator = false;
            }
            JMenuItem copyItem = new JMenuItem(graphingBundle.getString("copy.graph.to.clipboard"));
            copyItem.setActionCommand("COPY");
            copyItem.addActionListener(chartPanel);
            result.add(copyItem);
            // The flag is set after copy only when save is false, so copy and save form one group.
            // Save clears the flag, so print follows save with no separator between them.
            separator = !save;
        }

        if (save) {
            if (separator) {
                result.addSeparator();
                separator = false;
            }
            JMenuItem saveItem = new JMenuItem(pieChartBundle.getString("save.pie.chart") + "...");
            saveItem.setActionCommand("SAVE");
            saveItem.addActionListener(chartPanel);
            result.add(saveItem);
            separator = false;
        }

        if (print) {
            if (separator) {
                result.addSeparator();
                separator = false;
            }
            JMenuItem printItem = new JMenuItem(pieChartBundle.getString("print.pie.chart") + "...");
            printItem.setActionCommand("PRINT");
            printItem.addActionListener(chartPanel);
            result.add(printItem);
            separator = true;
        }
        
        if (zoom) {
            if (separator) {
                result.addSeparator();
                separator = false;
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

            // When zoom is enabled, a separator is always added before Auto_Range, even though the
            // zoom-out submenu just before it gets none.
            result.addSeparator();            
            result.add(autoRangeMenu);
        }
        
        return result;
        
    }

    //  Data members  ----------------------------------------------------------
    
    protected static ResourceBundle pieChartBundle  = ResourceBundle.getBundle("Milebex.PieChart");
    /**
     * Both bundles load when the class is initialised. A missing bundle throws
     * MissingResourceException there, so the class fails to initialise.
     */
    protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");

    /**
     * {0} is the section key and {2} its share of the total, so with the sample data a slice is
     * labelled "One, 25%".
     */
    private StandardPieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator("{0}, {2}");
             
    private JFreeChart pieChart;
    private String title = pieChartBundle.getString("pieChartPanel.default.title");
    private int numSections = 0;
    
    /**
     *  Pie pieces, in key->value pairs of label->value
     */
    private HashMap piePieces;

    /**
     *  The data type used for the pie chart's data
     */
    private DefaultPieDataset dataset;
    
    private ChartPanel chartPanel;
    
}
