package Milebex;
import Milebex.Command.PaneFormatCommand;
import Milebex.builders.ChannelDetailsNodeBuilder;
import Milebex.builders.ProjectPlotControlBuilder;
import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.PlotControl;
import RalreVan.OnsetSystem;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The OPlotManager provides an interface for the individual plots of the
 * application.
 */
public class OPlotManager {
    public static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
    public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");

    private static Logger logger = LogManager.getLogger(OPlotManager.class);
    private static int[] codeSequence = { 1, 1, 2, 3, 4, 5, 6, 7 };

    public static int TREE_INDEX = 2;

    Timer refreshTimer;

    private ArrayList plotControls = new ArrayList();

    private JScrollPane scrollPane;

    public MilebexFrame m_Parent;

    protected OnsetSystem m_OSystem;

    /*
     * ============================= Load/Save Interface ============================
     */

    /**
     * Save the top visible plot to an xml format file.
     */
    public void saveTopPlotToXML() {
        PlotControl control;
        if ((control = this.getPlotControl(getFocusedIndex())) == null) {
            return;
        }
        savePlotToXML(control);
    }

    /**
     * Save the given plot to an xml format file.
     * 
     * @param pc
     *            a reference to the PlotControl representing the plot to save.
     * @param fileName
     *            the name of the file to write.
     */
    protected boolean savePlotToXML(PlotControl pc, String fileName) {
        HOBOViewX plotView = pc.createHOBOViewX();
        FileOutputStream ostream;
        try {
            ostream = new FileOutputStream(new File(fileName));
            m_Parent.getOnsetSystem().writeLoggingMessage("Saved plot format info to: " + fileName);
            XMLEncoder encoder;
            encoder = new XMLEncoder(ostream);
            encoder.writeObject(plotView);
            encoder.close();
        } catch (FileNotFoundException fnfe) {
            OSwingUtilities.printStackTrace(fnfe, m_OSystem);
            m_OSystem.writeLoggingMessage("Failed to write " + fileName);
            JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(953), OPlotManager.oplotBundle.getString("write.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Restore a plot layout from a saved xml file.
     * 
     * @param fileName
     *            the name of the xml file.
     */
    public ProjectPlotControlBuilder restoreTopPlotFromXML(String fileName) {
        ProjectPlotControlBuilder control = null;
        try {
            control = restorePlotFromXML(null, fileName);
        } catch (java.lang.NullPointerException e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
        }
        return control;
    }

    /**
     * Restore a plot layout from an xml file.
     * 
     * @param pc
     *            a reference to the PlotControl representing the plot to restore.
     * @param fileName
     *            the name of the xml file.
     */
    protected ProjectPlotControlBuilder restorePlotFromXML(PlotControl pc, String fileName) {
        File inFile = null;
        FileInputStream istream;
        XMLDecoder decoder;
        try {
            inFile = new File(fileName);
            istream = new FileInputStream(inFile);
            HOBOViewX plotView = null;
            Object decoded;
            try {
                decoder = new XMLDecoder(istream);
                // Backwards compatibility magic happens here - older hob files
                // will have a serialized hoboview object, newer ones will have a
                // serialized hoboviewx object.
                if ((decoded = decoder.readObject()) instanceof HOBOView) {
                    HOBOView pv = (HOBOView) decoded;
                    plotView = convertToHOBOViewX(pv);
                } else {
                    plotView = (HOBOViewX) decoded;
                }
                decoder.close();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(500), oplotBundle.getString("file.format.error"),
                        JOptionPane.ERROR_MESSAGE);
                OSwingUtilities.printStackTrace(e, m_OSystem);
                return null;
            }
            for (HOBOViewX.HOBOSeriesX s : plotView.getSeries()) {
                s.getSeries().dataSetId = plotView.id;
                // would this be necessary if we didn't save this info??
                // maybe we can test if we need to set this or not.
                if (plotView.getVersion() >= 8) {
                    s.setUseDerivedAndReal(Boolean.TRUE);
                } else {
                    s.setUseDerivedAndReal(Boolean.FALSE);
                }
            }

            if (plotView.getSeries().length > 0 && plotView.getSeries()[0].getSamplesN() == null) {
                JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(500), oplotBundle.getString("file.format.error"),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }

            // If the version mismatches, warn that the user may miss certain
            // features. Otherwise, if it's too new, show the warning and return.
            if (plotView.getVersion() < Milebex_2.SAVE_FORMAT_VERSION) {
                String msg = UIMessageLibrary.getMessage(501);
                ODialog.showSuperMessageDialog(m_Parent, OPlotManager.oplotBundle.getString("file.format.warning"), msg,
                        501, JOptionPane.WARNING_MESSAGE);
            }
            if (plotView.getVersion() > Milebex_2.SAVE_FORMAT_VERSION) {
                String msg = UIMessageLibrary.getMessage(502);

                ODialog.showSuperMessageDialog(m_Parent, OPlotManager.oplotBundle.getString("file.format.warning"), msg,
                        501, JOptionPane.WARNING_MESSAGE);
                return null;
            }
            ProjectPlotControlBuilder builder;
            if ((builder = applyHOBOView(pc, plotView, inFile)) != null) {
                return builder;
            }
            JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(500), oplotBundle.getString("file.format.error"),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (java.io.FileNotFoundException fnfe) {
            String errorMessage = MessageFormat.format(oplotBundle.getString("could.not.open.0.file.not.exist"), fileName);
            JOptionPane.showMessageDialog(m_Parent, errorMessage, oplotBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /*
     * Method to convert from a serialized HOBOView to a
     * HOBOViewX
     */
    public HOBOViewX convertToHOBOViewX(HOBOView top) {
        m_Parent.m_OSystem.writeLoggingMessage("In convertToHOBOViewX");
        HOBOViewX ret = new HOBOViewX(top);
        HOBOView.HOBOSeries[] series = top.getSeries();
        HOBOViewX.HOBOSeriesX tempS[] = new HOBOViewX.HOBOSeriesX[series.length];
        for (int i = 0; i < series.length; i++) {
            tempS[i] = new HOBOViewX.HOBOSeriesX(series[i]);
        }
        ret.setSeries(tempS);
        HOBOView.HOBOAxis[] axes = top.getAxes();
        LGAxis[] tempA = new LGAxis[axes.length];
        for (int i = 0; i < axes.length; i++) {
            boolean isXA = false;
            for (int j = 0; j < tempS.length; j++) {
                if (tempS[j].getXAxis() == i) {
                    isXA = true;
                    break;
                }
            }
            tempA[i] = convertAxis(axes[i], isXA);
        }
        ret.setAxes(tempA);
        m_Parent.m_OSystem.writeLoggingMessage("Exiting convertToHOBOViewX");
        return ret;
    }

    /*
     * Method to convert from a HOBOView HOBOAxis to an LGAxis.
     */
    public LGAxis convertAxis(HOBOView.HOBOAxis ha, boolean isXAxis) {
        LGAxis ret = null;
        if (isXAxis) {
            ret = new LGAbsTimeAxis();
        } else {
            ret = new LGValueAxis();
        }
        ret.setLocation(ha.getLocn());
        ret.setName(ha.getLabel());
        if (isXAxis) {
            ret.SetRealBounds(ha.getBndsMin() * 1000.0, ha.getBndsMax() * 1000.0);
        } else {
            ret.SetRealBounds(ha.getBndsMin(), ha.getBndsMax());
        }
        ret.setCustomTicks(ha.getTckType());
        ret.setMajorTick(0);
        ret.setMinorTick(0);

        long major = ha.getTckMjr();
        long minor = ha.getTckMnr();
        double doubleMajor = ha.getDblTckMjr();
        double doubleMinor = ha.getDblTckMnr();

        // time axes are converted from seconds to milliseconds
        if (isXAxis) {
            major *= 1000L;
            minor *= 1000L;
            doubleMajor *= 1e3;
            doubleMinor *= 1e3;
        }
        if (major == 0 && doubleMajor != 0) {
            double mj = doubleMajor;
            ret.setMajorTick(mj);
        } else if (major != 0 && doubleMajor == 0) {
            double mj = (double) major;
            ret.setMajorTick(mj);
        }

        if (minor == 0 && doubleMinor != 0) {
            double mn = (double) doubleMinor;
            ret.setMinorTick(mn);
        } else if (minor != 0 && doubleMinor == 0) {
            double mn = (double) minor;
            ret.setMinorTick(mn);
        }

        ret.setPaneColor(ha.getColor());
        ret.setGrid(ha.getGrid());
        ret.setHidden(ha.getHide());
        ret.setCrosshair(ha.getXHairTag());
        ret.setLocked(ha.getLock());
        return ret;
    }

    public ProjectPlotControlBuilder applyHOBOView(PlotControl pc, HOBOViewX pv) {
        return applyHOBOView(pc, pv, null);
    }

    /**
     * Given a HOBOViewX, create a builder for the plot described therein.
     * 
     * @param pc
     *            a reference to the PlotControl based on the plot that will receive
     *            this plot data.
     * @param pv
     *            a reference to the HOBOViewX object
     * @param inFile
     *            the file the view was read from, or null
     */
    public ProjectPlotControlBuilder applyHOBOView(PlotControl pc, HOBOViewX pv, File inFile) {

        String inputFileName = null;
        if (inFile != null) {
            inputFileName = inFile.getName();
        }

        ProjectPlotControlBuilder ppcb = new ProjectPlotControlBuilder(pv, inputFileName, null, 0, false);
        return ppcb;

    }

    // refresh the details tree with the provided series.
    public void refreshDetailsTree(ArrayList series) {
        refreshDetailsTree(series, getFocusedIndex());
    }

    public void refreshDetailsTree(ArrayList series, int index) {
        OTree tree = getDetailsPaneTree(index);
        LGSeries one;
        ChannelDetailsNodeBuilder cdnb;
        if (series.size() > 0) {
            one = (LGSeries) series.get(0);
            cdnb = new ChannelDetailsNodeBuilder(this, one.getTimeZoneID());
            cdnb.refreshDetailsTree(tree, series);
        }
    }

    // update the details tree for the provided series.
    public void updateDetailsTree(ArrayList series, int s, LGSeries one) {
        OTree tree = getDetailsPaneTree(s);
        LGSeries templgs;
        ChannelDetailsNodeBuilder cdnb;
        if (series.size() > 0) {
            templgs = (LGSeries) series.get(0);
            cdnb = new ChannelDetailsNodeBuilder(this, templgs.getTimeZoneID());
            cdnb.updateDetailsTree(tree, series, one);
        }
    }

    public JTree regenerateDetailsNodes(ArrayList arrSeriesList) {
        return regenerateDetailsNodes(arrSeriesList, getFocusedIndex());
    }

    public JTree regenerateDetailsNodes(ArrayList arrSeriesList, int pos) {
        PlotControl pc = getPlotControl(pos);
        ArrayList detailsSeries = new ArrayList();

        int colids[] = pc.getColumnIds();

        if (arrSeriesList.size() == Array.getLength(colids)) {
            // arrSeriesList is probably a list of most of the series from the
            // samples panel sampleCtrl
            // i.e. all channels (for calc channel & limit calcs)
            logger.debug("Regenerating details nodes");
            for (int i = 0; i < Array.getLength(colids); i++) {
                if (colids[i] < arrSeriesList.size()) {
                    LGSeries one = (LGSeries) arrSeriesList.get(colids[i]);
                    if (one != null) { // may not be an error (ie event or
                                       // unplottable series)
                        detailsSeries.add(one);
                    } else {
                        logger.warn("ColIds[" + i + "] = " + colids[i] + " is null");
                    }
                } else {
                    logger.warn("ColIds[" + i + "] = " + colids[i] + " too large for series list");
                }
            }
        } else {
            // arrSeriesList is a list of selections from the series tree in
            // samples panel
            // ie selected series (manual channel/limit calc)
            for (int i = 0; i < arrSeriesList.size(); i++) {
                LGSeries temp = (LGSeries) arrSeriesList.get(i);
                detailsSeries.add(temp);
            }
        }

        JSplitPane jSplitPaneHorizontal = getSplitPane(pos);
        JSplitPane jSplitPaneVertical = (JSplitPane) jSplitPaneHorizontal.getBottomComponent();
        //Keep the custom renderer so that it doesn't get scrapped and disappear
        //when we reconstruct our split pane.
        DetailsRenderer cr = null;
        if (this.getDetailsPaneTree(pos) != null && this.getDetailsPaneTree(pos).getCellRenderer() != null) {
            cr = (DetailsRenderer) this.getDetailsPaneTree(pos).getCellRenderer();
        }
        JPanel jpDetails;
        jpDetails = createDetailsPanel(detailsSeries);
        JScrollPane jSDetailsPanelScrollPane = new JScrollPane(jpDetails);
        jSDetailsPanelScrollPane.setMinimumSize(new Dimension(0, 0));
        int dividerLocation;
        // @todo what if user has closed details tree but opens stats tree?
        // (stats pane won't change)
        if (isShowingStatsPane(pos)) {
            JSplitPane topSplitPane;
            topSplitPane = (JSplitPane) jSplitPaneVertical.getLeftComponent();
            dividerLocation = topSplitPane.getDividerLocation();
            topSplitPane.setTopComponent(jSDetailsPanelScrollPane);
            topSplitPane.setDividerLocation(dividerLocation);
            topSplitPane.repaint();
        } else {
            dividerLocation = jSplitPaneVertical.getDividerLocation();
            jSplitPaneVertical.setLeftComponent(jSDetailsPanelScrollPane);
            jSplitPaneVertical.setDividerLocation(dividerLocation);
            jSplitPaneVertical.repaint();
        }
        JTree retVal = null;
        try {
            retVal = (JTree) jpDetails.getComponent(OPlotManager.TREE_INDEX);
        } catch (ClassCastException cce) {
            OSwingUtilities.printStackTrace(cce, m_Parent.m_OSystem);
        }

        if (cr != null) {
            retVal.setCellRenderer(cr);
        }

        return retVal;
    }

    public OTree getDetailsPaneTree() {
        return this.getDetailsPaneTree(getFocusedIndex());
    }

    public OTree getDetailsPaneTree(int i) {
        if (isShowingStatsPane()) { // follows a hard-coded component path
            ArrayList pns = this.getPanes();
            JSplitPane b = (JSplitPane) pns.get(i);
            JSplitPane c = (JSplitPane) b.getRightComponent();
            JSplitPane d = (JSplitPane) c.getLeftComponent();
            JScrollPane e = (JScrollPane) d.getLeftComponent();
            JViewport f = (JViewport) e.getComponent(0);
            JPanel g = (JPanel) f.getComponent(0);
            return (OTree) g.getComponent(2);
        } else {
            ArrayList s = this.getPanes();
            JSplitPane b = (JSplitPane) s.get(i);
            JSplitPane c = (JSplitPane) b.getRightComponent();
            JScrollPane e = (JScrollPane) c.getLeftComponent();
            JViewport f = (JViewport) e.getComponent(0);
            JPanel g = (JPanel) f.getComponent(0);
            return (OTree) g.getComponent(2);
        }
    }

    /*
     * ===========================================================
     * Hidden series indices, kept by the details tree's DetailsRenderer.
     */
    public void addHiddenSeries(OTree detailsTree, Integer hiddenIndex) {
        OPlotManager.DetailsRenderer dr = (DetailsRenderer) detailsTree.getCellRenderer();
        dr.addHiddenIndex(hiddenIndex);
    }

    public void removeHiddenSeries(OTree detailsTree, Integer hiddenIndex) {
        OPlotManager.DetailsRenderer dr = (DetailsRenderer) detailsTree.getCellRenderer();
        dr.removeHiddenIndex(hiddenIndex);
    }

    public void realignHiddenSeriesIndices(OTree detailsTree, Integer index, DetailsRendererActions toDo) {
        OPlotManager.DetailsRenderer dr = (DetailsRenderer) detailsTree.getCellRenderer();
        DetailsRendererActions action = toDo;
        Integer i = index;
        DetailsRenderer dr_i = dr;
        if (action == DetailsRendererActions.REMOVE) {
            if (dr_i.hiddenIndices.contains(i)) {
                dr_i.removeHiddenIndex(i);
            }
            for (int j = 0; j < dr_i.hiddenIndices.size(); j++) {
                if (i.compareTo((Integer) dr_i.hiddenIndices.get(j)) < 0) {
                    dr_i.hiddenIndices.set(j, new Integer(((Integer) (dr_i.hiddenIndices.get(j))).intValue() - 1));
                }
            }
            return;
        }
        if (action == DetailsRendererActions.ADD) {
            for (int j = 0; j < dr_i.hiddenIndices.size(); j++) {
                if (i.compareTo((Integer) dr_i.hiddenIndices.get(j)) < 0) {
                    dr_i.hiddenIndices.set(j, new Integer(((Integer) dr_i.hiddenIndices.get(j)).intValue() + 1));
                }
            }
            return;
        }
    }

    // Shows the stats pane of the given plot for its first time axis that has
    // stats turned on.
    public void regenerateStatsPane(PlotControl theTopPlot) {
        int paneIndex = 0;
        ListIterator li = getPlots().listIterator();
        while (li.hasNext()) {
            if (li.next().equals(theTopPlot)) {
                break;
            } else {
                paneIndex++;
            }
        }
        li = theTopPlot.plotViewState.view.getPanes().listIterator();
        while (li.hasNext()) {
            LGPane p = (LGPane) li.next();
            if (p instanceof LGAbsTimeAxis) {
                LGAbsTimeAxis a = (LGAbsTimeAxis) p;
                if (a.getStatsFlag() == true) {
                    showStatsPane(a, paneIndex);
                    break;
                }
            }
        }
    }

    /**
     * Shows the stats pane for the given time axis in the focused plot.
     */
    public void showStatsPane(LGAbsTimeAxis axis) {
        showStatsPane(axis, getFocusedIndex());
    }

    public void showStatsPane(LGAbsTimeAxis axis, int plotNo) {
        if (HOBOware.isLiteVersion() == true) {
            return;
        }
        double fp_min = axis.getMinStats();
        double fp_max = axis.getMaxStats();
        JSplitPane jSplitPaneShowing = getSplitPane(plotNo);
        JSplitPane statsHolder = (JSplitPane) jSplitPaneShowing.getBottomComponent();
        Component returnMyDetailsToMeSir = statsHolder.getLeftComponent();
        if (isShowingStatsPane(plotNo)) {
            // Remember which nodes are expanded, then re-expand them in the
            // rebuilt tree when we're done.
            JPanel temp = (JPanel) ((JScrollPane) ((JSplitPane) returnMyDetailsToMeSir).getBottomComponent()).getViewport().getView();
            OTree statsTree = null;
            int index = 0;
            while (index < temp.getComponents().length) {
                if (temp.getComponent(index) instanceof OTree) {
                    statsTree = (OTree) temp.getComponent(index);
                    break;
                }
                index++;
            }
            Enumeration statsEnumen = statsTree.getExpandedDescendants(statsTree.getPathForLocation(0, 0));
            JScrollPane newStatsScroller = new JScrollPane(createStatsNodes(axis, fp_min, fp_max, plotNo));
            int divLoc = ((JSplitPane) returnMyDetailsToMeSir).getDividerLocation();
            ((JSplitPane) returnMyDetailsToMeSir).setBottomComponent(newStatsScroller);
            ((JSplitPane) returnMyDetailsToMeSir).setDividerLocation(divLoc);
            temp = (JPanel) newStatsScroller.getViewport().getView();
            for (int i = 0; i < temp.getComponents().length; i++) {
                if (temp.getComponent(i) instanceof OTree) {
                    statsTree = (OTree) temp.getComponent(i);
                    break;
                }
            }
            while (statsEnumen.hasMoreElements()) {
                TreePath victim = (TreePath) statsEnumen.nextElement();
                Object[] fElements = victim.getPath();
                if (fElements.length > 0) {
                    DefaultMutableTreeNode expNode = (DefaultMutableTreeNode) fElements[fElements.length - 1];
                    TreeModel dtm = statsTree.getModel();
                    DefaultMutableTreeNode md_root = (DefaultMutableTreeNode) dtm.getRoot();
                    Enumeration preorderEnumu = md_root.preorderEnumeration();
                    while (preorderEnumu.hasMoreElements()) {
                        DefaultMutableTreeNode teleNode = (DefaultMutableTreeNode) preorderEnumu.nextElement();
                        String tele_uu = expNode.toString();
                        String temp_uu = teleNode.toString();
                        if (tele_uu.equals(temp_uu)) {
                            TreePath telePath = new TreePath(teleNode.getPath());
                            statsTree.expandPath(telePath);
                            break;
                        }
                    }
                }
            }
            return;
        } else {
            JSplitPane topSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            JScrollPane bottomStatsSplit = new JScrollPane(createStatsNodes(axis, fp_min, fp_max, plotNo));
            bottomStatsSplit.setVisible(true);
            bottomStatsSplit.setVisible(true);
            int currLoc = statsHolder.getDividerLocation();
            int topMax = statsHolder.getSize().height - topSplitPane.getInsets().right - topSplitPane.getDividerSize()
                    - Math.max(currLoc, 150);
            topSplitPane.setBorder(null);
            topSplitPane.setTopComponent(returnMyDetailsToMeSir);
            topSplitPane.setBottomComponent(bottomStatsSplit);
            topSplitPane.setDividerLocation(statsHolder.getSize().height);
            statsHolder.setLeftComponent(topSplitPane);
            statsHolder.setDividerLocation(currLoc);
            // animate the divider into place when the holder is already laid out
            if (statsHolder.getSize().height != 0) {
                refreshTimer = new Timer(1, new StatsPaneAnimator(this, topMax, topSplitPane, statsHolder, bottomStatsSplit));
                refreshTimer.start();
            } else {
                topSplitPane.setDividerLocation(topMax);
            }
            return;
        }
    }

    protected void resizeStatsButtons() {
        JSplitPane jSplitPaneShowing = getSplitPane(getFocusedIndex());
        JSplitPane statsHolder = (JSplitPane) jSplitPaneShowing.getBottomComponent();
        JSplitPane details_stats = (JSplitPane) statsHolder.getLeftComponent();
        JScrollPane statsPane = (JScrollPane) details_stats.getBottomComponent();
        JScrollBar statsScroller = statsPane.getVerticalScrollBar();
        JPanel bigDaddy = (JPanel) statsPane.getViewport().getView();
        JPanel btnPanel = (JPanel) bigDaddy.getComponent(0);
        int wBar = 0;
        if (statsScroller.isVisible()) {
            wBar = statsScroller.getSize().width;
        }
        // Set the width of the stats button panel.
        int divLoc = statsHolder.getDividerLocation();
        Dimension ohRorschach = new Dimension(divLoc - wBar - 4, btnPanel.getPreferredSize().height);
        btnPanel.setPreferredSize(ohRorschach);
        btnPanel.setSize(ohRorschach);
    }

    /**
     * Pull up full period stats properties dialog box.
     */
    public void showStatsProperties(LGAxis theTimeAx) {
        String newTitle = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("time.axis"));
        PaneFormatCommand pfc = new PaneFormatCommand(newTitle, theTimeAx, getTopMostPlot().plotViewState.view, this);
        pfc.setPlotControl(getTopMostPlot());
        pfc.setCommandType(1);
        pfc.execute();
        if (pfc.isValid()) {
            getTopMostPlot().setDirtyPlot(true);
            getTopMostPlot().getCommandManager().add(pfc);
        }
    }

}
