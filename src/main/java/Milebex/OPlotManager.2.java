package Milebex;
import Data.PerFileEhCache;
import Graphing.PlotControl;
import RalreVan.OnsetSystem;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OPlotManager {
    public static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
    private static Logger logger = LogManager.getLogger(OPlotManager.class);
    private ArrayList panes = new ArrayList<>();
    private ArrayList frames = new ArrayList<>();
    private ArrayList plotControls = new ArrayList<>();
    private ArrayList seriesArrays;
    JDesktopPane desktopPane;
    public MilebexFrame m_Parent;
    private boolean pieChartEnabled;
    // Plot layout: 0 = tabbed, 1 = horizontal, 2 = vertical
    private int defaultIndex;
    private JTabbedPane plotTabs;
    public static Map selectedIndexMap = new HashMap<>();
    public static List listeners = new ArrayList<>();
    protected OnsetSystem m_OSystem;

    protected void addPlotToWindow(String title, JSplitPane splitPlotSummary, boolean newPlot) {

        PlotControl plotControl;

        int numberOfPlots = this.getNumberOfPlots();
        if (defaultIndex == 1 || defaultIndex == 2) {
            setInternalFramesVisible(false);
        }

        JScrollPane plotScrollPane = this.m_Parent.getPlotScrollPane();
        JScrollBar vBar = plotScrollPane.getVerticalScrollBar();
        JScrollBar hBar = plotScrollPane.getHorizontalScrollBar();
        // The scroll bar sizes plus a 5-pixel margin are taken off the visible area, so tiled
        // frames fit without scrolling.
        int vBarWidth = ((int) vBar.getPreferredSize().getWidth()) + 5;
        int hBarWidth = ((int) hBar.getPreferredSize().getHeight()) + 5;
        m_OSystem.writeLoggingMessage("vBarWidth = " + vBarWidth);
        m_OSystem.writeLoggingMessage("hBarWidth = " + hBarWidth);
        int scrollPaneWidth = plotScrollPane.getWidth() - vBarWidth;
        int scrollPaneHeight = plotScrollPane.getHeight() - hBarWidth;

        if (newPlot == true) {
            // A new plot is the last control. Only its divider state is set before it is placed.
            setPlotInfoState(this.getNumberOfPlots() - 1, newPlot, 5);
        }

        int row = 0, col = 0, plotIndex = -1;
        switch (defaultIndex) {
            case 0:
                String frameConfig = "tabbed";
                m_OSystem.writeLoggingMessage("Adding plot in " + frameConfig + " config");
                // get the plot control from the list of controls based on the index
                if (newPlot == true) {
                    ArrayList plots = this.getPanes();
                    for (int i = 0; i < plots.size(); i++) {
                        if (splitPlotSummary.equals((JSplitPane) plots.get(i))) {
                            plotIndex = i;
                            break;
                        }
                    }

                    // The split pane must already be registered in panes. Otherwise nothing is
                    // added.
                    if (plotIndex == -1) {
                        m_OSystem.writeLoggingMessage("Error getting plotIndex: " + plotIndex);
                        return;
                    }

                    plotControl = this.getPlotControl(plotIndex);
                    // give the plot control the plot container
                    plotControl.setPlotContainer(this.plotTabs);
                }

                m_Parent.setReady();

                // Reset the plot containers while the tabbed pane holds no tabs yet
                if (plotTabs.getTabCount() == 0) {
                    m_OSystem.writeLoggingMessage("JTabbedPane has no tabs yet.");
                    initializePlotContainers();
                    m_OSystem.writeLoggingMessage("Removing all components from plot container");
                    desktopPane.removeAll();
                    try {
                        desktopPane.add(plotTabs);
                    } catch (Exception e) {
                        m_OSystem.writeLoggingMessage("Exception thrown trying to add tabbed pane to desktop pane, not critical, moving on...");
                    }
                    plotTabs.removeAll();
                }

                try {
                    m_OSystem.writeLoggingMessage("Adding tab: " + title);

                    m_OSystem.writeLoggingMessage("Before... # Tabs = " + plotTabs.getTabCount());
                    plotTabs.addTab(title, m_Parent.logoIcon, splitPlotSummary);
                    m_OSystem.writeLoggingMessage("After... # Tabs = " + plotTabs.getTabCount());
                            
                } catch (ArrayIndexOutOfBoundsException e) {
                    m_OSystem.writeLoggingMessage("Exception... # Tabs = " + plotTabs.getTabCount());
                    OSwingUtilities.printStackTrace(e, m_OSystem);
                }

                break;
            case 1:
                frameConfig = "horizontal";
                m_OSystem.writeLoggingMessage("Adding plot in " + frameConfig + " config");
                // A full relayout clears the desktop and rebuilds every frame. A new plot keeps
                // the existing frames.
                if (newPlot == false) {
                    initializePlotContainers();
                    m_OSystem.writeLoggingMessage("Removing all components from plot container");
                    desktopPane.removeAll();
                }
                m_OSystem.writeLoggingMessage("Adding " + numberOfPlots + " " + "JInternalFrames");
                JInternalFrame jif;
                for (int i = 0; i < numberOfPlots; i++) {
                    if (newPlot == true) {
                        // For a new plot the loop jumps straight to the last index. Only the newly
                        // added frame is sized and placed, and the loop ends after one pass.
                        i = numberOfPlots - 1;
                    }
                    // get the plot control from the list of controls based on the index
                    plotControl = this.getPlotControl(i);
                    // get the internal frame from the list of frames based on the index
                    jif = (JInternalFrame) frames.get(i);
                    // Hide JInternalFrame while resizing and repositioning
                    jif.setVisible(false);
                    // set the title of the internal frame
                    jif.setTitle(plotControl.getPlotDescription());
                    // give the plot control the internal frame container
                    plotControl.setPlotContainer(jif);
                    Dimension preferredSize;
                    int x, y;
                    if (newPlot == true) {
                        // Size new window to 80% of the visible area, centered
                        preferredSize = new Dimension((int) (scrollPaneWidth * .8), (int) (scrollPaneHeight * .8));
                        x = (int) ((scrollPaneWidth - preferredSize.getWidth()) / 2);
                        y = (int) ((scrollPaneHeight - preferredSize.getHeight()) / 2);
                    } else {
                        // Stack the plots one below the other
                        if (numberOfPlots < 6) {
                            // Below six plots each frame spans the full width and an equal share
                            // of the height. For example, 3 plots in 900 pixels give 300-pixel
                            // frames at y = 2, 302 and 602.
                            preferredSize = new Dimension((int) (scrollPaneWidth), (int) (scrollPaneHeight / numberOfPlots));
                            x = 2;
                            y = 2 + i * ((int) (scrollPaneHeight / numberOfPlots));
                            m_Parent.setReady();
                        } else {
                            // From six plots upward the frames tile in a grid with floor(sqrt(n))
                            // columns and enough rows to hold the rest. For example, 7 plots give
                            // 2 columns and 4 rows, each cell being width/2 by height/4.
                            int div = (int) Math.sqrt(numberOfPlots);
                            // Calculate rows
                            int rows = numberOfPlots / div;
                            if ((numberOfPlots % div) > 0) {
                                rows++;
                            }
                            // Calculate column width and row height
                            int colWidth = (int) (scrollPaneWidth / div);
                            int rowHeight = (int) (scrollPaneHeight / rows);

                            // Calculate JInternalFrame size
                            preferredSize = new Dimension(colWidth, rowHeight);

                            // Calculate position, then advance to the next grid cell
                            x = 2 + col * colWidth;
                            y = 2 + row * rowHeight;
                            // col and row persist across loop passes, so each frame takes the next
                            // cell left to right, then the next row.
                            col++;
                            if (col >= div) {
                                col = 0;
                                row++;
                            }
                            // Notify user that they've hit their limit
                            m_Parent.updateStatusCallback(oplotBundle.getString("exceeded.horizontal.tiling.limit"));
                        }
                    }
                    jif.setPreferredSize(preferredSize);
                    jif.setLocation(x, y);
                    jif.getContentPane().add((JSplitPane) panes.get(i));
                    jif.setVisible(true);
                    desktopPane.add(jif);
                    jif.pack();
                }
                break;
            case 2:
                frameConfig = "vertical";
                m_OSystem.writeLoggingMessage("Adding plot in " + frameConfig + " config");
                if (newPlot == false) {
                    initializePlotContainers();
                    m_OSystem.writeLoggingMessage("Removing all components from plot container");
                    desktopPane.removeAll();
                }
                m_OSystem.writeLoggingMessage("Adding " + numberOfPlots + " JInternalFrames");
                for (int i = 0; i < frames.size(); i++) {
                    if (newPlot == true) {
                        // As in the horizontal case, a new plot lays out only its own frame, at
                        // the last index.
                        i = numberOfPlots - 1;
                    }
                    // get the plot control from the list of controls based on the index
                    plotControl = this.getPlotControl(i);
                    // get the internal frame from the list of frames based on the index
                    jif = (JInternalFrame) frames.get(i);
                    // Hide JInternalFrame while resizing and repositioning
                    jif.setVisible(false);
                    // set the title of the internal frame
                    jif.setTitle(plotControl.getPlotDescription());
                    // give the plot control the internal frame container
                    plotControl.setPlotContainer(jif);
                    Dimension preferredSize;
                    int x, y;
                    if (newPlot == true) {
                        // Size new window to 80% of the visible area, centered
                        preferredSize = new Dimension((int) (scrollPaneWidth * .8), (int) (scrollPaneHeight * .8));
                        x = (int) ((scrollPaneWidth - preferredSize.getWidth()) / 2);
                        y = (int) ((scrollPaneHeight - preferredSize.getHeight()) / 2);
                    } else {
                        // Place the plots side by side
                        if (numberOfPlots < 6) {
                            // Below six plots each frame spans the full height and an equal share
                            // of the width, placed left to right.
                            preferredSize = new Dimension((int) (scrollPaneWidth / numberOfPlots), (int) (scrollPaneHeight));
                            x = 2 + i * ((int) (scrollPaneWidth / numberOfPlots));
                            y = 2;
                            m_Parent.setReady();
                        } else {
                            // This is the same grid as the horizontal layout: floor(sqrt(n))
                            // columns, with rows rounded up.
                            int compare = (int) Math.sqrt(numberOfPlots);
                            // Calculate rows
                            int rows = numberOfPlots / compare;
                            if ((numberOfPlots % compare) > 0) {
                                rows++;
                            }
                            // Calculate column width and row height
                            int colWidth = (int) (scrollPaneWidth / compare);
                            int rowHeight = (int) (scrollPaneHeight / rows);

                            // Calculate JInternalFrame size
                            preferredSize = new Dimension(colWidth, rowHeight);

                            // Calculate position, then advance to the next grid cell
                            x = 2 + col * colWidth;
                            y = 2 + row * rowHeight;
                            col++;
                            if (col >= compare) {
                                col = 0;
                                row++;
                            }
                            // Notify user that they've hit their limit
                            m_Parent.updateStatusCallback(oplotBundle.getString("exceeded.vertical.tiling.limit"));
                        }
                    }
                    jif.setPreferredSize(preferredSize);
                    jif.setLocation(x, y);
                    jif.getContentPane().add((JSplitPane) panes.get(i));
                    jif.setVisible(true);
                    desktopPane.add(jif);
                    jif.pack();
                }
                break;
            default:
                break;
        }

        // The first plot added switches the parent into its plots-available state.
        if (newPlot && getNumberOfPlots() == 1) {
            m_Parent.setPlotsAvailable(true);
        }
        // After a full relayout the divider state of every plot is recomputed.
        if (newPlot == false) {
            setPlotInfoState(-1, newPlot, 5);
        }
        if (defaultIndex == 1 || defaultIndex == 2) {
            setInternalFramesVisible(true);
            // The last frame added to the desktop becomes the selected one, which getFocusedIndex
            // then reports.
            JInternalFrame[] jifArray = desktopPane.getAllFrames();
            try {
                // Select the last frame added
                jifArray[jifArray.length - 1].setSelected(true);
            } catch (PropertyVetoException e) {
                m_OSystem.writeLoggingMessage("Could not set InternalFrame selected");
                OSwingUtilities.printStackTrace(e, m_OSystem);
            }
        }
        desktopPane.repaint();
        m_OSystem.writeLoggingMessage("Done with addPlotToWindow");

    }
    
    public boolean isPieChartEnabled() {
        return pieChartEnabled;
    }
    
    public void setPieChartEnabled(boolean pieChartEnabled) {
        this.pieChartEnabled = pieChartEnabled;
    }
    
    
    protected void replaceHoboSeriesArray(HOBOViewX.HOBOSeriesX [] array) {
        // Array shares same index as plotControl
        int selIndex = getFocusedIndex();
        // The series arrays share the plot control index, so the focused plot's entry is replaced.
        // A focused index of -1 makes set throw.
        seriesArrays.set(selIndex, array);
    }
    
    protected void addHoboSeriesArray(HOBOViewX.HOBOSeriesX [] array) {
        // Array shares same index as plotControl
        seriesArrays.add(array);
    }
    
    public HOBOViewX.HOBOSeriesX [] getHoboSeriesArray(int selIndex) {
        // A null result covers no arrays, no focus and an index past the end.
        if ((seriesArrays == null) || (seriesArrays.size() == 0) || (selIndex == -1)) {
            return null;
        }
        if (selIndex >= seriesArrays.size()) {
            return null;
        }
        return (HOBOViewX.HOBOSeriesX[])seriesArrays.get(selIndex);
    }

    public int getNumberOfPlots() {
        return this.plotControls.size();
    }
    
    public PlotControl getTopMostPlot() {
        if (getNumberOfPlots() == 0) {
            return null;
        }
        int topIndex = getFocusedIndex();
        if (topIndex == -1) {
            return null;
        }
        return this.getPlotControl(topIndex);
    }
    
    public HOBOViewX.HOBOSeriesX [] getTopMostHoboSeriesArray() {
        if (getNumberOfPlots() == 0) {
            return null;
        }
        int topIndex = getFocusedIndex();
        if (topIndex == -1) {
            return null;
        }
        return getHoboSeriesArray(topIndex);
    }
    
    /**
     * Flag 0 yields the plot panel and 1 the data table of the focused plot. All other flags yield
     * null.
     */
    public Component getPlotToPrint(int pageFlag) {
        
        int selIndex = getFocusedIndex();
        
        switch (pageFlag) {
            case 0:
                return getPlotPanel(selIndex);
            case 1:
                return getDataTable(selIndex);
            case 2:
                return null;
            case 3:
                return null;
            case 4:
                return null;
            }
        return null;
    }
    
    public int getFocusedIndex() {
        
        // In tabbed layout the tab index is the plot index. Otherwise the first selected internal
        // frame decides, and the result is -1 when none is selected.
        if (defaultIndex == 0) {
            // Tabbed case
            return plotTabs.getSelectedIndex();
        } else {
            // Other possibilities
            int selIndex = -1;
            ArrayList allFrames = getFrames();
            for (ListIterator iter = allFrames.listIterator(); iter.hasNext(); ) {
                JInternalFrame jif = (JInternalFrame)iter.next();
                if (jif.isSelected()) {
                    // After next(), previousIndex() is the index of the frame just returned. The
                    // frame list shares indexes with the plot controls.
                    selIndex = iter.previousIndex();
                    break;
                }
            }
            
            m_OSystem.writeLoggingMessage("Focused index: " + selIndex);
            if (selIndex == -1) {
                m_OSystem.writeLoggingMessage("No focus owner found for tiled configuration");
            }
            return selIndex;
        }
    }
    
    protected void setFocusedIndex(int selIndex) {
        
        m_OSystem.writeLoggingMessage("Focusing on index: " + selIndex);
        if (defaultIndex == 0) {
            // Tabbed case
            try {
                // This takes a 1-based position. Callers pass getNumberOfPlots() to focus the last
                // plot, hence the minus one here and for frames below.
                plotTabs.setSelectedIndex(selIndex - 1);
            } catch (IndexOutOfBoundsException e) {
                OSwingUtilities.printStackTrace(e, m_OSystem);
            }
        } else if ((defaultIndex == 1) || (defaultIndex == 2)) {
            JInternalFrame jif = (JInternalFrame)frames.get(selIndex - 1);
            m_OSystem.writeLoggingMessage("Moving " + jif.getTitle() + " to front");
            jif.toFront();
            try {
                jif.setSelected(true);
            } catch (PropertyVetoException e) {
                OSwingUtilities.printStackTrace(e, m_OSystem);
            }
        }
        m_Parent.refreshUndoRedoControls(false);
        computePieChartEnabled();
        m_OSystem.writeLoggingMessage("-> Done setting focus to index: " + selIndex);
    }

    protected boolean removeVectorElements(int selIndex) {
        // Removes all elements from every collection relating to a plot displayed
        // at a given index
        try {
            // The four lists run parallel by plot index, so the same index is removed from each.
            // If one removal throws, the lists after it keep their entry and false is returned.
            removeCollectionItem(plotControls, selIndex);
            removeCollectionItem(panes, selIndex);
            removeCollectionItem(frames, selIndex);
            removeCollectionItem(seriesArrays, selIndex);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    
    public void closeTopMostPlot(boolean gc, boolean skipSave) {
        
        // If we don't have plot data saved, allow it to be saved now
        if (!skipSave) {
            boolean userCancelled;
            
            // Platform 3 uses the Windows save path and all others use the default one. A true
            // return means the user cancelled, and the plot stays open.
            switch (OnsetSystem.getPlatform()) {
                case 3:
                    userCancelled = m_Parent.saveHoboFileIfNeededWindows(false);
                    break;
                case 1:
                default:
                    userCancelled = m_Parent.saveHoboFileIfNeeded(false);
            }
            if (userCancelled) {
                return;
            }
        }
        int topIndex = -1;

        if (defaultIndex == 0) {
            // Tabbed case
            topIndex = plotTabs.getSelectedIndex();
            m_OSystem.writeLoggingMessage("Top tab index = " + topIndex);
            if (topIndex >= 0) {
                m_OSystem.writeLoggingMessage("Removing tab index " + topIndex);
                plotTabs.removeTabAt(topIndex);
                // The tabbed pane is hidden and shown again so it redraws after the removal. The
                // last remaining tab is then selected.
                plotTabs.setVisible(false);
                plotTabs.setVisible(true);
                // after removing an item need to set the tab selected
                if (plotTabs.getTabCount() > 0) {
                    plotTabs.setSelectedIndex(plotTabs.getTabCount() - 1);
                }
            }
        } else if ((defaultIndex == 1) || (defaultIndex == 2)) {
            // Other possibilities
            topIndex = getFocusedIndex();

            m_OSystem.writeLoggingMessage("topIndex: " + topIndex);
            // Tiled layouts need a selected frame to know which plot to close.
            if (topIndex < 0) {
                // No plot found error
                m_OSystem.writeLoggingMessage("Error getting top index: " + topIndex);
                return;
            }
            JInternalFrame jif = (JInternalFrame) frames.get(topIndex);
            m_OSystem.writeLoggingMessage("Removing one JInternalFrame from m_DesktopPane");
            jif.dispose();
        }
        boolean allRemoved;
        allRemoved = removeVectorElements(topIndex);

        // update the selected index map
        int mapSize= selectedIndexMap.size();
        // Plots are keyed by display index in the shared map. Closing one shifts every later key
        // down by one to keep the keys dense. For example, closing index 1 of four moves the
        // values at 2 and 3 to 1 and 2. mapSize is read before the removal so the loop still
        // reaches the last old key.
        String fileId = (String)selectedIndexMap.get(topIndex);
        selectedIndexMap.remove(topIndex);
        for (int i = topIndex + 1; i < mapSize; i++) {
            String stringValue = (String) selectedIndexMap.get(i);
            selectedIndexMap.remove(i);
            selectedIndexMap.put(i - 1, stringValue);
        }
        // Caches registered for the closed plot's file id are released and unregistered. Listeners
        // of any other type are left alone.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            PropertyChangeListener listener = (PropertyChangeListener)iter.next();
            if (listener instanceof PerFileEhCache) {
                PerFileEhCache cache = (PerFileEhCache)listener;
                // fileId comes from the map entry of the closed index, so that entry is expected
                // to exist here.
                if (fileId.equals(cache.getFileId())) {
                    cache.release();
                    iter.remove();
                }
            }
        }

        // In tiled layouts the last remaining frame takes focus, passed as a 1-based count.
        if ((defaultIndex == 1) || (defaultIndex == 2)) {
            // Other possibilities
            if (getNumberOfPlots() != 0) {
                setFocusedIndex(getNumberOfPlots());
            }
        }
        // Once no plots remain, both containers are emptied.
        if (allRemoved) {
            if (getNumberOfPlots() == 0) {
                m_OSystem.writeLoggingMessage("Removing all tabs from m_jTabbedPanePlots");
                plotTabs.removeAll();
                m_OSystem.writeLoggingMessage("Removing all components from m_DesktopPane");
                desktopPane.removeAll();
            }
        }

        if (getNumberOfPlots() == 0) {
            m_Parent.setPlotsAvailable(false);
            m_Parent.refreshUndoRedoControls(true);
        }
        if (gc == true) {
            m_OSystem.writeLoggingMessage("Performing GC");
            // Run the garbage collection later on the event thread
            SwingUtilities.invokeLater(new GcRunner(this));
        }
        computePieChartEnabled();
    }

    public void setPlotInfoState(int selIndex, boolean newPlot, int ssFlag) {

        JSplitPane splitPlotSummary;
        PlotControl plotControl;
        JSplitPane lastPane;
        int size = getNumberOfPlots();
        int height;
        int width;
        int div;

        m_OSystem.writeLoggingMessage("Found " + size + " plots");
        for (int i = 0; i < size; i++) {

            // A non-negative selIndex limits the pass to that one plot. The loop breaks after it.
            if (selIndex != -1) {
                i = selIndex;
            }

            // get the plot control from the list of controls based on the index
            plotControl = this.getPlotControl(i);

            splitPlotSummary = this.getSplitPane(i);
            // The bottom component is the split pane that holds the details
            lastPane = (JSplitPane) splitPlotSummary.getBottomComponent();
            boolean lastPlot = false;
            if ((newPlot == true) && (i == (size - 1))) {
                lastPlot = true;
            }

            // ssFlag 1 skips the details divider and ssFlag 2 skips the points divider. Any other
            // value updates both.
            switch (ssFlag) {
                case 1:
                    break;
                default:
                    if (plotControl.getShowDetails()) {
                        m_OSystem.writeLoggingMessage("Showing Details");
                        // The details divider sits at frame width / div. For example, a 1000-pixel
                        // width gives 200. In vertical layout with 3 plots div becomes 15, giving
                        // 66. With six or more plots in a tiled layout div is multiplied by
                        // floor(sqrt(size)).
                        int half = (int) Math.sqrt(size);
                        div = 5;
                        // The plot just added is left at the base divisor, since it gets its own
                        // 80% frame.
                        if ((defaultIndex == 2) && (lastPlot == false) && (size < 6)) {
                            div *= size;
                        }
                        if ((defaultIndex != 0) && (size >= 6) && (lastPlot == false)) {
                            div *= half;
                        }
                        width = m_Parent.getWidth();
                        height = 0;
                        if (div != 0) {
                            height = width / div;
                        }
                        lastPane.setDividerLocation(height);
                        lastPane.setResizeWeight(0.2);
                    } else {
                        m_OSystem.writeLoggingMessage("Hiding Details");
                        // A divider at 0.0 collapses the detail area when details are hidden.
                        lastPane.setDividerLocation(0.0);
                        lastPane.setResizeWeight(0.0);
                    }
            }

            switch (ssFlag) {
                case 2:
                    break;
                default:
                    // The points divider is frame height / div, with a base of 6, scaled by the
                    // plot count in horizontal layout.
                    if (plotControl.getShowPoints()) {
                        m_OSystem.writeLoggingMessage("Showing Points");
                        int half = (int) Math.sqrt(size);
                        div = 6;
                        if ((defaultIndex == 1) && (lastPlot == false) && (size < 6)) {
                            div *= size;
                        }
                        if ((defaultIndex != 0) && (size >= 6) && (lastPlot == false)) {
                            div *= half;
                        }
                        height = m_Parent.getHeight();
                        width = 0;
                        if (div != 0) {
                            width = height / div;
                        }
                        splitPlotSummary.setDividerLocation(width);
                        splitPlotSummary.setResizeWeight(0.2);
                    } else {
                        m_OSystem.writeLoggingMessage("Hiding Points");
                        splitPlotSummary.setDividerLocation(0.);
                        splitPlotSummary.setResizeWeight(0.0);
                    }
            }
            splitPlotSummary.repaint();
            lastPane.repaint();
            
            if (selIndex != -1) {
                // Value known/selected, no more processing required
                break;
            }
        }
    }

    public void savePlotToXML(PlotControl pc) {
        
        String fileSeparator = System.getProperty("file.separator");
        
        String fileName, dirName, trimmed, filePath, saveDir;
        Preferences prefs = m_Parent.getPreferences();
        boolean okToReplace;

        int index;
        File projFile, pfTmp;
        int i;

        String strOrigFileName = pc.getPlotDescription();
        // The default name comes from the plot title with spaces turned into underscores. Data
        // file extensions are stripped in both cases and a .hproj suffix is ensured.
        fileName = strOrigFileName.trim();
        // Make a default file name for the plot format save file,
        // based on the descriptive title for the plot.
        if (fileName == null) {
            // use a generic name for no name
            fileName = "Plot_Data";
        }

        // need to make sure the fileName has no leading/trailing white space
        // for the replace all to work correctly
        fileName = fileName.trim();
        if (fileName.length() == 0) {
            // use a generic name for no name
            fileName = "Plot_Data";
        }

        // need to remove any spaces in the plot name
        fileName = fileName.trim();
        fileName = fileName.replaceAll(" ", "_");
        for (i = 0; i < MilebexFrame.FILE_EXTS.length; i++) {
            // Strip the data file extensions, in lower and upper case
            fileName = fileName.replaceAll("." + MilebexFrame.FILE_EXTS[i], "");
            fileName = fileName.replaceAll("." + 
                    MilebexFrame.FILE_EXTS[i].toUpperCase(), "");
        }
        
        // Make sure we don't save with a wildcard character
        if (fileName.indexOf("*") >= 0) {
            // Asterisks become spaces, then surrounding space is trimmed.
            fileName = fileName.replace('*', ' ');
            fileName = fileName.trim();
        }
        
        // append the project extension
        if (fileName.indexOf(".hproj") == -1) {
            fileName = fileName + ".hproj";
        }

        // Make a default output path for the plot format save file,
        // based on the last project directory.
        dirName = prefs.get("proj_directory",
                PreferencesDialog.strPROJ_DIRECTORY);
        
        // check if a file with the same name already exists. if so, increment number
        projFile = new File(dirName + fileName);

        // An existing name gets a numeric suffix counted from 0 until free. For example,
        // Plot.hproj becomes Plot_0.hproj, then Plot_1.hproj.
        if (projFile.exists()) {
            // name the file with unique iterator to avoid filename mayhem
            index = 0;
            trimmed = fileName.replaceAll(".hproj", "");

            do {
                fileName = trimmed + "_" + Integer.toString(index++) + ".hproj";
            } while (new File(dirName + fileName).exists());
        }
        
        okToReplace = false;
        pfTmp = null;
        
        // The save dialog repeats until the user agrees to replace an existing file or picks a new
        // one. Cancel returns without saving.
        do {
            filePath = OSwingUtilities.saveFile(m_Parent, dirName, fileName, "hproj", false, false);
            
            // Return if user clicked "Cancel" button
            if (filePath == null) {
                // The dialog has been destroyed by the user clicking cancel or close
                return;
            }
            // The directory part of the chosen path is kept so it can be remembered as the next
            // default.
            saveDir = filePath.substring(0, filePath.lastIndexOf(fileSeparator));
            // On platform 3 replacement counts as already agreed. A path given without the
            // extension also counts as agreed, and the extension is appended.
            if (OnsetSystem.getPlatform() == 3) {
                // Windows: confirm replacement here
                okToReplace = true;
            }
            try {
                if (filePath.indexOf(".hproj") == -1) {
                    okToReplace = true;
                    filePath = filePath + ".hproj";
                }
                pfTmp = new File(filePath);
            } catch (NullPointerException e) {
                OSwingUtilities.printStackTrace(e, m_OSystem);
            }
            
            // Check for an existing file and issue a warning
            if (OSwingUtilities.replaceExistingFile(pfTmp, okToReplace)) {
                break;
            }
        } while(true);
        
        m_Parent.getOnsetSystem().writeLoggingMessage("Saving plot format info to: " + filePath);


        // if the file can be written
        if (savePlotToXML(pc, filePath)) {
            // This is for saving the last path used for saving projects
            if (saveDir.substring(saveDir.length() - 1, saveDir.length()).equals(
                    fileSeparator) == false) {
                // append the file separator to the path, to ensure we don't lose the last
                // char of a directory name
                saveDir += fileSeparator;
            }
            // The remembered directory always ends with a separator, since default paths are built
            // by plain concatenation with the file name.
            prefs.put("proj_directory", saveDir);
            m_Parent.addRecentFile(filePath);

            // The current state is saved, so the plot is no longer dirty
            pc.setDirtyPlot(false);

        }

    }
}
