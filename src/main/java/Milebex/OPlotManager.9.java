package Milebex;
import Milebex.Command.CrosshairCommand;
import Milebex.Command.MergeCropSeriesCommand;
import Milebex.builders.AppendPlotControlBuilder;
import Milebex.builders.PlotControlBuilder;
import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;
import Graphing.LGAbsTimeAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.PlotControl;
import Graphing.ULGHelp;
import RalreVan.ODataSet;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Owns the open plot controls, builds the points table shown beside a plot, keeps that table's
 * column order in step with the plot's series order, and links table selections to the plot's
 * crosshair.
 */
public class OPlotManager {

  public static ResourceBundle oplotBundle = ResourceBundle.getBundle(
      "Milebex/OPlot");

  public static ResourceBundle commandNameBundle =
      ResourceBundle.getBundle(
      "Milebex/Command/CommandName");

  private static Logger logger = LogManager.getLogger(
      OPlotManager.class);

  private CrosshairCommand crosshairCommand = null;

  Timer refreshTimer;

  private ArrayList plotControls = new ArrayList();

  JDesktopPane desktopPane;

  public MilebexFrame m_Parent;

  private int defaultIndex;
  private JTabbedPane plotTabs;

  private String timeColumnName;

  public static Map selectedIndexMap = new HashMap();

  protected Preferences m_UserPrefs;
  protected OnsetSystem m_OSystem;

   public static final String NUMBER_COLUMN_NAME = oplotBundle.getString("#");

  /**
   * Builds the points table without column reordering, so the column order set by
   * reorderPointsTableForDisplay is the only one used. Only the value columns get the
   * right-aligned renderer.
   */
  protected JTable constructPointsTable(TableModel model) {

    JTable table = new JTable(model) {
      protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
      }

      protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
      }

    };

    table.setShowGrid(true);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(true);
    table.setGridColor(Color.lightGray);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setColumnSelectionAllowed(true);
    table.setRowSelectionAllowed(true);

    // Add a cell renderer to right justify numbers
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(JLabel.RIGHT);

    JTableHeader header = table.getTableHeader();
    header.setReorderingAllowed(false);

    TableColumnModel columnModel = table.getColumnModel();

    FontMetrics metrics = table.getFontMetrics(table.getFont());
    // The number column is sized by the digit count of the row count. For example, 12345 rows are
    // measured as "12345" plus 18 pixels.
    String pointsStr = Integer.toString(model.getRowCount());
    TableColumn column;
    int pad = 20;
    for (int i = 0; i < model.getColumnCount(); ++i) {
      column = columnModel.getColumn(i);
      if ( column.getHeaderValue().toString().equals(NUMBER_COLUMN_NAME)) {
        column.setPreferredWidth(metrics.stringWidth(pointsStr) + 18);
      }
      else if ( column.getHeaderValue().toString().equals(timeColumnName)) {
        // The time column width is taken from row 0 only. If reading that row throws
        // ArrayIndexOutOfBoundsException, the trace is printed and the column keeps its default
        // width.
        try {
          String sampleMin = (String)model.getValueAt(0, i);
          column.setPreferredWidth(metrics.stringWidth(sampleMin) + 15);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
          OSwingUtilities.printStackTrace(ex, m_OSystem);
        }
      }
      else {
        // Only the last column gets the wider 80-pixel pad. Once set, pad stays 80 for the rest of
        // the loop.
        if (i == model.getColumnCount() - 1)
          pad = 80;
        column.setPreferredWidth(metrics.stringWidth(model.getColumnName(i)) +
                                 pad);
        column.setCellRenderer(renderer);
      }
    }

    return table;
  }

  /**
   * Moves points-table columns so they follow the top plot's series order. Normal series are
   * placed first and special-case series after them. Table column n+2 holds series position n,
   * because the first two table columns come before the series, which matches the col - 2 lookup
   * in selectPointInGraph.
   */
  public void reorderPointsTableForDisplay(JTable pointsTable) {
    PlotControl topPlot = getTopMostPlot();
    if (topPlot == null) {
      return;
    }
    logger.info("Reordering points table columns");
    ArrayList seriesList = topPlot.plotViewState.view.GetSeriesGroup().
                           getAllSeries();
    ArrayList normalSeries = new ArrayList();
    ArrayList specialSeries = new ArrayList();
    for (int i = 0; i < seriesList.size(); i++) {
      LGSeries tmpSeries = (LGSeries)seriesList.get(i);
      if (tmpSeries.GetSpecialCase(2)) {
        specialSeries.add(tmpSeries);
      }
      else {
        normalSeries.add(tmpSeries);
      }
    }

    int normalDisplayIndex = normalSeries.size();
    if (normalSeries.size() > 0) {
      int inputIndex = ( (LGSeries)normalSeries.get(0)).GetGroupIndex();
      int tempOutputIndex = ( (LGSeries)normalSeries.get(normalSeries.size() - 1)).GetGroupIndex();
      int[] seriesOrder;

      ListIterator iterator = normalSeries.listIterator();
      while (iterator.hasNext()) {
        LGSeries tempSeries = (LGSeries)iterator.next();

        int i = iterator.nextIndex() - 1;
        // The column ids are read again on every pass because the top plot's order can differ from
        // the series list, and a stale copy would give the wrong source column.
        seriesOrder = topPlot.getColumnIds();
        if (i >= Array.getLength(seriesOrder)) {
          logger.warn("Series index i: " + i + " > colIds length");
          break;
        }
        if (seriesOrder[i] != tempSeries.GetGroupIndex()) {
          logger.debug("Moving column colIds[" + i + "] = " + seriesOrder[i]);
          logger.debug("for Series named: " + tempSeries.getName());
          if (pointsTable == null) {
            return;
          }
          // The first normal series goes to the first series column, and the last normal series
          // goes to the last normal slot, normalDisplayIndex - 1. Any other series is moved from
          // wherever its group index now sits.
          if (seriesOrder[i] == inputIndex) {
            pointsTable.moveColumn(i + 2, 2);
          }
          else if (seriesOrder[i] == tempOutputIndex) {
            pointsTable.moveColumn(i + 2, normalDisplayIndex - 1 + 2);
          }
          else {
            pointsTable.moveColumn(getSeriesColumnIndex(tempSeries.
                GetGroupIndex(), seriesOrder) + 2, i + 2);
          }
        }
      }
    }
    if (specialSeries.size() > 0) {
      int specialInputIndex = ( (LGSeries)specialSeries.get(0)).GetGroupIndex();
      int specialTempOutputIndex = ( (LGSeries)specialSeries.get(specialSeries.size() - 1)).
          GetGroupIndex();
      int[] seriesOrder;
      int specialDisplayIndex = normalDisplayIndex;

      ListIterator iterator = specialSeries.listIterator();
      while (iterator.hasNext()) {
        LGSeries tempSeries = (LGSeries)iterator.next();

        // Special series positions are offset by the count of normal series, so they always land
        // after every normal column.
        int i = iterator.nextIndex() - 1 + specialDisplayIndex;
        seriesOrder = topPlot.getColumnIds();
        if (i >= Array.getLength(seriesOrder)) {
          logger.warn("Series index i: " + i + " > colIds length");
          break;
        }
        if (seriesOrder[i] != tempSeries.GetGroupIndex()) {
          logger.debug("Moving column colIds[" + i + "] = " + seriesOrder[i]);
          logger.debug("for Series named: " + tempSeries.getName());
          if (pointsTable == null) {
            return;
          }
          if (seriesOrder[i] == specialInputIndex) {
            pointsTable.moveColumn(i + 2, specialDisplayIndex + 2);
          }
          else if (seriesOrder[i] == specialTempOutputIndex) {
            // The last special series goes to the very last column of the whole order, not just
            // the last special slot.
            pointsTable.moveColumn(i + 2, seriesOrder.length - 1 + 2);
          }
          else {
            pointsTable.moveColumn(getSeriesColumnIndex(tempSeries.
                GetGroupIndex(), seriesOrder) + 2, i + 2);
          }
        }
      }
    }
  }

  /**
   * Gives the position of groupIndex in seriesOrder. An id that is absent gives 0, the first
   * series position, not an error value.
   */
  protected int getSeriesColumnIndex(int groupIndex, int[] seriesOrder) {
    for (int j = 0; j < seriesOrder.length; j++) {
      if (seriesOrder[j] == groupIndex) {
        return j;
      }
    }
    return 0;
  }

  public boolean addPlotControl(PlotControlBuilder builder) {
    ArrayList list = new ArrayList();
    list.add(builder);
    return addPlotControl(list,false, null,null);
  }

  public boolean addPlotControl(PlotControlBuilder builder, boolean
      isBoombox, MergeCropSeriesCommand mscc, MilebexFrame
                                frame, boolean undoAppend) {
    ArrayList list = new ArrayList();
    list.add(builder);
    return addPlotControl(list,isBoombox, mscc, frame);
  }

  /**
   * Code 1 gives an HTML message that includes the detected interval. Every other code gives a
   * plain wrapped message without HTML tags.
   */
  public static String getTimeShiftMessage(ODataSet.TimeShiftDataInfo tsiData) {
    String s = new String("");
    switch(tsiData.getCode()) {
    case 1:
        double timeShiftInterval = ((Double)(tsiData.getInformation())).doubleValue();
        s += "<HTML>" +
                OSwingUtilities.reformatUIString(
                MessageFormat.format(oplotBundle.
                                     getString("hoboware.has.detected.a.possible.issue.in.this.ux100.data"),
                                     Brand.PRODUCT_NAME,
                                     OSwingUtilities.intervalDisplayText(timeShiftInterval, false)), 80, true) +
                "<br><br>" +
            OSwingUtilities.reformatUIString(MessageFormat.format(oplotBundle.
                getString("time.accuracy.review"),Brand.COMPANY_SHORT_NAME), 80, true) +
                "</HTML>";
        return s;
    default:
      s += "" + OSwingUtilities.reformatUIString(MessageFormat.format(oplotBundle.
          getString("hoboware.has.detected.a.possible.issue"),Brand.PRODUCT_NAME) + " " +
            MessageFormat.format(oplotBundle.
                                 getString("time.accuracy.review"),Brand.COMPANY_SHORT_NAME), 80);
    }
    return s;
  }

  /**
   * Builds and shows each builder in order. The first failed build returns false at once, and
   * plots added by earlier builders stay in place. In boombox mode nothing new is shown; the data
   * set is only attached to the top plot.
   */
  public boolean addPlotControl(ArrayList buildersList, boolean
      isBoombox, MergeCropSeriesCommand mscc, MilebexFrame
                                frame) {
    PlotControl pc;
    PlotControlBuilder controlBuilder;
    for(int k = 0 ; k < buildersList.size(); k++) {
      controlBuilder = (PlotControlBuilder)buildersList.get(k);

      if(controlBuilder.getDataSet()!=null && controlBuilder.getDataSet().getTimeShiftInData() != null) {
        OPlotManager.logger.info("Detected Time Shift Data in the ODataset!");
        // A failure while showing the time-shift warning is logged and does not stop the plot from
        // loading.
        try {
          JOptionPane.showMessageDialog(frame,getTimeShiftMessage(controlBuilder.getDataSet().getTimeShiftInData()),
                                      oplotBundle.getString("possible.time.shift.in.data"),
                                      JOptionPane.WARNING_MESSAGE,null);
        }
        catch(Exception e) {
          OPlotManager.logger.error("Exception trying to report Time Shift Data from the ODataSet",e);
        }
      }

    if (controlBuilder instanceof AppendPlotControlBuilder) {
      AppendPlotControlBuilder appendBuilder = (AppendPlotControlBuilder)
          controlBuilder;
      boolean successfulBuild = appendBuilder.
          buildFor(this,isBoombox, mscc, frame);
      if (!successfulBuild) {
        return false;
      }
    }
    else {
      boolean successfulBuild = controlBuilder.buildFor(this,isBoombox);
      if (!successfulBuild) {
        return false;
      }
    }

    // The plot, split pane and frame are registered before the points table is reordered, because
    // the reordering reads the top plot.
    if (!isBoombox) {
      pc = controlBuilder.getPlotControl();
      addPlotControl(pc);
      addSplitPane(controlBuilder.getSplitPaneParent());
      addFrame(controlBuilder.getInternalFrame());
      pc.setPlotDescription(controlBuilder.getPlotDesc());
      pc.setTable(controlBuilder.getTablePoints());
      if (controlBuilder.getHoboView() == null) {
        pc.plotViewState.view.UnionAll();
      }
      pc.setVisible(true);
      pc.updateAxis(LGSeries.USE_AXIS_RULES, LGSeries.AXIS_RULES,m_OSystem);
      if (getPreferences().
          getBoolean("use_same_series_color",
                     PreferencesDialog.bUSE_SAME_SERIES_COLOR)) {
        pc.updateLines(LGSeries.USE_SAME_SERIES_COLOR,
                       LGSeries.USE_LINE_RULES, LGSeries.LINE_RULES);
      }
      int plotCount = getNumberOfPlots();
      String channelSetName;
      // With no data set, the channel set name comes from the view id. Otherwise it comes from the
      // first channel, which requires the data set to hold at least one channel.
      if (controlBuilder.getDataSet() == null) {
        channelSetName = controlBuilder.getHoboView().id;
      }
      else {
        OChannel pChannel = (OChannel) controlBuilder.getDataSet().
                                              getChannels().get(0);
        channelSetName = pChannel.getDataSetId();
        pc.setDataSet(controlBuilder.getDataSet());
      }

      // The plot count is read after this plot was added, so plotCount - 1 is the key for the new
      // plot.
      selectedIndexMap.put(plotCount - 1, channelSetName);
      addPlotToWindow(controlBuilder.getPlotDesc(),
                      controlBuilder.getSplitPaneParent(), true);
      setPlotContainerVisible(true);
      setFocusedIndex(plotCount);
      setupPieChartData();
      if (!desktopPane.isVisible()) {
        desktopPane.setVisible(true);
      }

      if ( (defaultIndex == 0) && !plotTabs.isVisible()) {
        plotTabs.setVisible(true);
      }
      if (controlBuilder.getHoboView() != null) {
        if (controlBuilder.getHoboView().getXHair() != 0) {
          m_OSystem.writeLoggingMessage("Setting XHair pending...");
          pc.plotViewState.SetXHairPending(controlBuilder.getHoboView().
                                           getXHair());
        }
        regenerateStatsPane(pc);
      }

      reorderPointsTableForDisplay(controlBuilder.getTablePoints());
      pc.REFRESH();

      m_Parent.killProgress(true);

      pc.handleKeyEvent(getToolCode(), 0);
      m_OSystem.writeLoggingMessage("Done with addPlot");
    }
    else {
      if (controlBuilder.getDataSet() != null) {
        pc = getTopMostPlot();
        pc.setDataSet(controlBuilder.getDataSet());
      }
    }
   }
    return true;
  }

  /**
   * Returns a copy of columnIds with the entry at position a moved to position b and the entries
   * between shifted by one; src and dest are first reduced by numSpecialSeries. Example with
   * columnIds {10,11,12,13} and no special series: src 1, dest 3 gives {10,12,13,11}, and src 3,
   * dest 1 gives {10,13,11,12}. The input array is never changed.
   */
  protected static int[] updateColumnIds(int src, int dest, int numSpecialSeries, int[] columnIds) {
      int[] newColumnIds = new int[columnIds.length];
      int a = src - numSpecialSeries;
      int b = dest - numSpecialSeries;
      boolean offset = false;
      if (a < b) {
        for (int index = 0; index < columnIds.length; index++) {
          // Moving right: positions from a up to b-1 take their right neighbour, and position b
          // receives the moved entry.
          if (index == b) {
            offset = false;
            newColumnIds[index] = columnIds[a];
          }
          else {
            if (index == a) {
              offset = true;
            }
            if (offset) {
              newColumnIds[index] = columnIds[index + 1];
            }
            else {
              newColumnIds[index] = columnIds[index];
            }
          }
        }
      }
      else if (a > b) {
        for (int index = 0; index < columnIds.length; index++) {
          // Moving left: position b receives the moved entry, then positions b+1 through a take
          // their left neighbour. The flag is cleared only after index a has been filled, so a
          // itself is shifted too.
          if (index == b) {
            offset = true;
            newColumnIds[index] = columnIds[a];
          }
          else {
            if (offset) {
              newColumnIds[index] = columnIds[index - 1];
            }
            else {
              newColumnIds[index] = columnIds[index];
            }
            if (index == a) {
              offset = false;
            }
          }
        }
      }
      return newColumnIds;
    }

  /**
   * Adds a bold label with an extra 12 pixels of minimum height, placed between two hidden 5-point
   * labels that act as spacers in the legend layout.
   */
  protected void addLegendLabel(String labelText, OPanel legend) {
      JLabel label = new JLabel(labelText);
      label.setFont(label.getFont()
                    .deriveFont(Font.BOLD, label.getFont().getSize()));
      Dimension size = label.getPreferredSize();
      label.setMinimumSize(new Dimension(size.width, size.height + 12));
      label.setVerticalTextPosition(SwingConstants.CENTER);
      JLabel checkspace = new JLabel(oplotBundle.getString("junk"));
      checkspace.setFont(new Font("Application", Font.PLAIN, 5));
      checkspace.setVisible(false);
      JLabel spacer = new JLabel(oplotBundle.getString("junk"));
      spacer.setFont(new Font("Application", Font.PLAIN, 5));
      spacer.setVisible(false);
      legend.add(checkspace);
      legend.add(label);
      legend.add(spacer);
    }

    /**
     * Reports the state of the first check box found in the label's parent panel. If there is no
     * check box, or the parent is not a JPanel, the result is false.
     */
    protected boolean isChannelDisplayed(JLabel channelLabel) {
      try {
        JPanel panel = (JPanel)channelLabel.getParent();
        Component[] items = panel.getComponents();
        for(int k = 0; k < items.length;k++ ) {
          if(items[k] instanceof JCheckBox ) {
            boolean state = ((JCheckBox)items[k]).isSelected();
            return state;
          }
        }
        return false;
      }catch(java.lang.ClassCastException e) {
        OSwingUtilities.printStackTrace(e,m_OSystem);
        return false;
      }
    }

  /**
   * Puts the plot crosshair on the time of the selected table cell. Clicks with no column
   * selected, clicks on the time or number column, and cells that cannot be read are ignored.
   */
  protected void selectPointInGraph(InputEvent event) {
    JTable table = (JTable)event.getComponent();
    int row = table.getSelectedRow();
    int col = table.getSelectedColumn();
    if (col == -1) {
      return;
    }
    TableColumnModel columnModel = table.getTableHeader().getColumnModel();
    TableColumn column = columnModel.getColumn(col);
    String headerValue = (String) column.getHeaderValue();
    int timeColumn = 1;
    int pointsColumn = 0;
    boolean foundTimeColumn = false;
    boolean foundPointsColumn = false;
    // Columns are matched by a header substring. The defaults, time at 1 and number at 0, stay in
    // place when no header matches.
    for (int i = 0; i < table.getColumnCount(); ++i) {
      if(foundTimeColumn && foundPointsColumn ) break;
      if (!foundTimeColumn) {
        if (table.getColumnName(i).indexOf(timeColumnName) != -1) {
          timeColumn = i;
          foundTimeColumn = true;
        }
      }
      if (!foundPointsColumn) {
        if (table.getColumnName(i).indexOf(NUMBER_COLUMN_NAME) != -1) {
          pointsColumn = i;
          foundPointsColumn = true;
        }
      }
    }
    int index = getFocusedIndex();
    PlotControl pc = (PlotControl)plotControls.get(index);

    String value;
    try {
      value = (String)table.getValueAt(row, col);
      if(col == timeColumn || col == pointsColumn || value.equals("") || value == null || value.equals("")) {
        return;
      }
    }catch(Exception e ) {
      return;
    }

    String timeString = (String) table.getValueAt(row, timeColumn);
    String valueString = (String) table.getValueAt(row, col);
    int seriesIndex = pc.getColumnIds()[col - 2];
    // The time text is parsed in the time zone of the selected series, after the time zone
    // characters are removed from the pattern, so the marked time matches that series' axis.
    TimeZone gmt = TimeZone.getTimeZone(pc.plotViewState.view.getTimeZoneID(seriesIndex));
    SimpleDateFormat inputdf = OSwingUtilities.getDateFormat(2);
    String pattern = inputdf.toPattern();
    pattern = OSwingUtilities.removeTimeZoneChars(pattern);
    pattern = pattern.trim();
    inputdf.applyLocalizedPattern(pattern);
    inputdf.setTimeZone(gmt);
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(gmt);
    cal.setTime(ULGHelp.parseSpecial(inputdf,timeString));
    double x = ULGHelp.DateTimeToDoubleMillis(cal, null);

    if(m_UserPrefs.getBoolean("scroll",true) ) {
      ListIterator iterator;
        ArrayList items = pc.plotViewState.view.getPanes();
        iterator = items.listIterator();
        while (iterator.hasNext()) {
          LGPane pane = (LGPane) iterator.next();
          if (pane instanceof LGAbsTimeAxis) {
            LGAbsTimeAxis xAxis = (LGAbsTimeAxis) pane;
            double[] bounds = new double[2];
            xAxis.GetRealBounds(bounds);
            // The bounds are strict, so a point lying exactly on an edge also triggers a rescale.
            // A rescale keeps the span and centres it on the point. For example, bounds 100..300
            // and x = 500 give 400..600.
            if (x < bounds[1] && x > bounds[0]) {
              m_OSystem.writeLoggingMessage("Inside of plot at x = " + x);
            }
            else {
              m_OSystem.writeLoggingMessage("Outside of plot... rescaling");
              double newbound = Math.abs(bounds[1] - bounds[0]) * .5;
              xAxis.SetRealBounds( (x - newbound), (x + newbound));
              pc.plotViewState.view.UpdateSeriesToAxisBounds(xAxis);
            }
          }
          else if (pane instanceof LGSeries) {
            LGSeries tmpSeries = (LGSeries) pane;
            String uName = tmpSeries.getName() + ", " + tmpSeries.getUnitName();

            // A series is matched to the column by the header text "name, unit".
            if (uName.equals(headerValue)) {
              LGValueAxis yAxis = (LGValueAxis) tmpSeries.GetAxis(1);
              double[] yBounds = new double[2];
              yAxis.GetRealBounds(yBounds);
              DecimalFormat df;
              df = new DecimalFormat(
                  tmpSeries.m_HOBOseries.getValPatt());

              try {
                double yValue = df.parse(valueString).doubleValue();
                if (yValue < yBounds[1] && yValue > yBounds[0]) {
                  m_OSystem.writeLoggingMessage("Inside of plot at y = " + yValue);
                }
                else {
                  m_OSystem.writeLoggingMessage("Outside of plot... rescaling");
                  double newbound = Math.abs(yBounds[1] - yBounds[0]) * .5;
                  yAxis.SetRealBounds( (yValue - newbound), (yValue + newbound));
                  pc.plotViewState.view.UpdateSeriesToAxisBounds(yAxis);
                }
              }
              catch (ParseException ex) {
              }
            }
          }
        }
    }
    String crossHairName = commandNameBundle.getString("table.crosshair");
    crosshairCommand = new CrosshairCommand(crossHairName, pc.plotViewState);
    crosshairCommand.setCommandType(3);
    crosshairCommand.setSeriesIndex(seriesIndex);
    crosshairCommand.setMarkedTime(x);
    crosshairCommand.execute();
    // Only a valid command marks the plot dirty and goes on the undo list.
    if (crosshairCommand.isValid()) {
      pc.setDirtyPlot(true);
      pc.getCommandManager().add(crosshairCommand);
    }
    pc.REFRESH();
  }

  public int getPlotConfig() {
    return this.defaultIndex;
  }

  // ipadx is always set to 0, whatever is passed in.
  private static GridBagConstraints createGridBagConstraints(int gridx,
                                                             int gridy,
                                                             int gridwidth,
                                                             int gridheight,
                                                             double weightx,
                                                             double weighty,
                                                             int anchor,
                                                             int fill,
                                                             Insets insets,
                                                             int ipadx,
                                                             int ipady) {
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = gridx;
    constraints.gridy = gridy;

    constraints.gridwidth = gridwidth;
    constraints.gridheight = gridheight;

    constraints.weightx = weightx;
    constraints.weighty = weighty;

    constraints.anchor = anchor;
    constraints.fill = fill;

    constraints.insets = insets;

    constraints.ipadx = 0;
    constraints.ipady = ipady;

    return constraints;
  }

  // Tells the user that memory ran out, stops usage tracking and closes the application.
  private void shutDownOutOfMemory() {
    // The dialog is modal, so usage tracking stops and the application exits only after the user
    // has dismissed the message.
    JOptionPane.showMessageDialog(m_Parent,
        MessageFormat.format(oplotBundle.getString("run.out.of.memory.0.closing"), Brand.PRODUCT_NAME),
        oplotBundle.getString("out.of.memory"), JOptionPane.ERROR_MESSAGE);
    UsageMonitor.trackCategorizedFeature("ExceptionShutDown", "OutOfMemory");
    UsageMonitor.stopMonitor();
    m_Parent.exitApplication();
  }

}
