package beltarix.hobonodemanager;

import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.events.PillButtonEvent;
import Milebex.view.Brand;
import BrinoRia.OnsetCEMBServerMBean;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Taggings;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.utilities.BeltarixUtilities;
import java.awt.CardLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.JFreeChart;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends JFrame
{
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);
    private static JFrame dialogFrame = null;

    // Cache some global instances
    private Deployments currentDeployment = null;
    JPopupMenu popupMenu = new JPopupMenu();

    MapViewerPanel mapViewerPanel = new MapViewerPanel();
    CreateNewDeploymentDialog createDeploymentDialog;
    // This is the menu to sort on, the toggle is for direction
    private JComboBox comboBox;
    private JComboBox measSortCombo;
    // These are for the sort order on each combo
    private JToggleButton sensorSortOrderToggle = new JToggleButton();
    private JToggleButton measSortOrderToggle = new JToggleButton();
    ProgressSpinner progressSpinner;

    List analogProducts; // This is the list of product ids that have Analog Inputs.
    List pulseProducts; // This is the list of product ids that have Pulse Inputs.
    List pendingList;

    final String searchLabel = hobonodedialogBundle.getString("search");
    final String newTagLabel = hobonodedialogBundle.getString("new.tag");
    JFreeChart sensorChart = null;
    JFreeChart measurementChart = null;
    // Basic plot functions
    public RealTimeCharts rtCharts = null;
    public boolean bolPauseCEProcessing = false;
    // A common hibernate database query facade
    public static RegisterDeploymentFacade deploymentFacade;

    JTabbedPane tabbedPane;
    private JPanel buttonPanel;
    JXTable sensorTable;
    private JScrollPane measPlotScrollPane;
    JXTable measurementTable;
    private JPanel alarmsPanelHolder;
    AlarmsPanel alarmsPanel;
    JXTable deviceTable;
    JPopupMenu tagPopupMenu;

    JMenuItem applyNewTagItem;

    private JPopupMenu devicePopupMenu;

    protected void tableClicked(MouseEvent event){
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Check if add by mousee
        if (((MapViewerPanel)mapViewerPanel).getAddElementByClickingMode()){
            logger.debug("In clicking mode...");
            return;
        }
        
        // If it is a right mouse button, use the right-click menu
        if (event.getButton() == MouseEvent.BUTTON3){
             logger.debug("Showing popup menu...");
            devicePopupMenu.show(event.getComponent(), event.getX(), event.getY());
            return;
        } 
        
        logger.debug("Click count: "+ event.getClickCount());
         
        // Work out which column and row was clicked
        int row = deviceTable.getSelectedRow();
        int col = deviceTable.getSelectedColumn();
        if ( ( row != -1 )&&( col != -1 )){
            int modelCol = deviceTable.convertColumnIndexToModel(col);
            String colName = deviceTable.getColumnName(col);
            logger.debug("Click column name: "+ colName);
            logger.debug("Clicked row, viewCol, modelCol: "+row+","+col+","+modelCol);
            // This repeats the check above with modelCol added; convertColumnIndexToModel returns
            // -1 only for an invalid view column.
            if ( ( row != -1 )&&( col != -1 )&&( modelCol != -1 )){
                Element element = null;
                try{
                    // A cell that does not hold an Element ends the click. The log call in the
                    // catch calls getClass on the value, so a null cell would throw there instead.
                    element = (Element)deviceTable.getValueAt(row, col);
                }catch(Exception ex){
                    logger.debug("Value at row is not an element, exiting mouseClicked: " + deviceTable.getValueAt(row, col).getClass().getName());
                    return;
                }
                // If the user clicked the alarm column
                if (modelCol == 11 ){
                    logger.debug("Button clicked at row "+row);
                    selectAlarm(element);
                }else if(modelCol == 0){
                    // Selected cell for device table
                    element.setChecked(!element.isChecked());
                    refreshTable();
                }else if (modelCol == 10){
                    return;
                }else if (modelCol == 9){
                    return;
                }else{
                    // Do an edit with a mouse double-click, show the plot row with a single click
                    if (event.getClickCount() == 2){
                        logger.debug("Mouse double clicked on row "+row);
                        editElementConfiguration(element);
                    }else 
                        if (event.getClickCount() == 1){
                            logger.debug("Mouse single clicked on row "+row);
                            showAndFadePlotRow(element, this.sensorTable);
                    }
                }
            }else{
                logger.debug("Clicked table outside of filled in rows, ignoring click.");
            }
        }else{
            logger.debug("row,col = "+row+","+col+"... returning from tableClicked.");
            return;
        }
    }

    public void showHideMap(Element element){
        logger.debug("Map check box clicked.");
        if (((MapViewerPanel)mapViewerPanel).getAddElementByClickingMode()){
            logger.debug("getAddElementByClickingMode true, returning.");
            return;
        }
        logger.debug("Map box checked, disabling table and tabbed pane.");
        // The table and tabs are disabled here and are never enabled again in this method, not
        // even on the early return for sensor rows.
        deviceTable.setEnabled(false);
        tabbedPane.setEnabled(false);
        if (!element.isSensor()){  // Are we on a device row?
            // Find the device of this node in the current deployment
            Deployments dep = getCurrentDep();
            // The flag is set both on the table row and on the matching device in the current
            // deployment, so the two agree.
            Element devElement = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dep).getDeviceId();
            // A value of 1 means shown; any other value is treated as hidden and turned on.
            if (element.getShowOnMap().intValue() == 1){
                element.setShowOnMap(0);
                devElement.setShowOnMap(0);
                logger.debug("Removing device from map.");
                // Remove the map symbol
                removedDeviceFromMap(element);
            }else{
                element.setShowOnMap(1);
                devElement.setShowOnMap(1);
                logger.debug("Adding device to map");
                addDeviceToMap(element);
            }
            // Refresh the table
            refreshTable();
            
        }
    }

    public void showHidePlot(Element element){
        logger.debug("entry to showHidePlot");
        if (!element.isSensor()){
            logger.debug("Plot column clicked, but not on sensor row.");
            return;
        }
        // Select the plot tab
        selectTab(FUNCTIONS.PLOT);
        // Now toggle
        boolean bolRemovePlot = false;
        logger.debug("before getting sensor");
        
        // The last entry in the element's sensor list is used; an empty list throws
        // IndexOutOfBoundsException, which nothing here catches.
        DeploymentDeviceSensors sensor =  (DeploymentDeviceSensors)element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
        try{
            logger.debug("before getting showOnPlot");
            // A null showOnPlot shows up as a NullPointerException and counts as "not plotted", so
            // the toggle then adds the plot.
            bolRemovePlot = (sensor.getShowOnPlot().intValue() == 1)?true:false;
        }
        catch (NullPointerException ex)
        {
            bolRemovePlot = false;
        }
        if (bolRemovePlot)
        {
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("removing.plot"));
            removeElementFromPlot(element, true, true);
            
        }else{
            boolean bolReturn = false;
            logger.debug("before checkForMaximumPlots");
            // When the maximum number of plots has been reached, no plot is added and no progress
            // panel is started, but the toggle thread below still runs with bolRemovePlot false.
            if (!(bolReturn = rtCharts.checkForMaximumPlots(true))){
                ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("creating.plot"));
                logger.debug("before addElementToPlot");
                addElementToPlot(element, true);
            }
        }
        // Finish the toggle on a background thread
        PlotToggleThread pToggleThread = new PlotToggleThread(this, sensor, bolRemovePlot);
        Thread subThread = new Thread(pToggleThread);
        subThread.start();

    }
    
        
    protected void processTypedTagMenuKey(KeyEvent evt) {
        // If it's a match or not, either way enable the menuitem so the user can either save the tag or add or remove devices from it
        final char keyChar = evt.getKeyChar();
        JTextField tagField = (JTextField)evt.getComponent();
        // When the key listener fires, the typed character is not yet in the field, so it is added
        // by hand before the check.
        String typedValue = tagField.getText() + keyChar;
        typedValue = typedValue.trim();
        // The apply item is enabled only for non-blank text that differs from the placeholder
        // label.
        applyNewTagItem.setEnabled(typedValue != null && typedValue.length() > 0 && !newTagLabel.equals(typedValue));
        // Enter saves the text as it stands. VK_ENTER equals the newline character delivered as
        // the key char.
        if (keyChar == KeyEvent.VK_ENTER){
            saveTypedTag(typedValue);
        }
    }

    private void saveTypedTag(String typedValue) {
        // Check if null, if it isn't, check if it is the newTagLabel
        if (typedValue == null || typedValue.length() == 0 || typedValue.equals(newTagLabel)){
            //  Exit quietly...
            return;
        }else{
            /*
             * Check for existence, first, in the pendingList
             */
            Iterator iPendingList = pendingList.iterator();
            Taggings tag, existingTag;
            while (iPendingList.hasNext()){
                tag = existingTag = ((Taggings)iPendingList.next());
                // Names are compared without regard to case, so "Pump" and "pump" resolve to the
                // same pending tag.
                if (tag.getName().equalsIgnoreCase(typedValue)){
                    // Tag exists, so continue on tagging the devices
                    logger.debug("Tag already exists, using that existing tag.");
                    // The first one in the list of group tags is the one to use, add the selected elements
                    applyTag((GroupTags)tag.getGroupTags().get(0), BeltarixUtilities.getSelectedElements(deviceTable));
                    // The progress monitor is sent to the thread to stop when finished
                    ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
                    ExistingTagSaveThread tagThread = new ExistingTagSaveThread(this, existingTag);
                    tagThread.start();
                    // This return skips the popup close at the end of the method, so after a match
                    // the menu stays open.
                    return;
                }
            }
            // Tag does not exist
            tag = new Taggings();
            tag.setName(typedValue);
            // Tag now has a name.
            GroupTags groupTag = new GroupTags();
            // The new tag and its group tag are linked both ways before the devices are applied
            // and saved.
            groupTag.setTaggingId(tag);
            // Associate this new group tag to the tag
            ArrayList groupTagList = new ArrayList();
            groupTagList.add(groupTag);
            // This tag descriptor contains the devices for this new tag
            tag.setGroupTags(groupTagList);
            // Tag up the devices
            applyTag(groupTag, BeltarixUtilities.getSelectedElements(deviceTable));
            // Now save the tag to the database...
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
            // The save runs on its own thread, which is handed the progress panel's job of
            // stopping when done.
            TagPersistenceThread tagThread = new TagPersistenceThread(this, groupTag);
            tagThread.start();
        }
        // Close the menu if no longer used
        tagPopupMenu.setVisible(false);
    }
    

    private void showChartView(int chartIndex){
        // Work out which card is selected
        final CardLayout cardLayout = (CardLayout)buttonPanel.getLayout();
        // Index 0 shows the first card of the button panel; any other index shows the last card.
        if (chartIndex == 0){
            cardLayout.first(buttonPanel);
        }else{
            cardLayout.last(buttonPanel);
        }
        // Set the index
        if (rtCharts != null){
            rtCharts.setActiveChartIndex(chartIndex);
        }

        // Show the sort options for the sensor index, not the measurement index.
        comboBox.setVisible(chartIndex == 0);
        sensorSortOrderToggle.setVisible(chartIndex == 0);
        measSortCombo.setVisible(chartIndex!= 0);
        measSortOrderToggle.setVisible(chartIndex!= 0);
    }

    // Act like the window or panel is closed, but save the tableModelData
    public void closeBasedOnPref(){
        // The close waits for the CE thread lock only when the preference to keep CE open is off.
        close(!prefs.getBoolean("beltarix_ce_open", PreferencesDialog.bBELTARIX_KEEP_CE_OPEN));
    }

    // Act like the window or panel is closed, but save the tableModelData
    public void close(boolean bolWaitForCEThreadLock){
        // If blocked, do nothing
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
           return;
        }
        try{
            // Save the meta-data for the devices
            formToData();        
            // Metadata is saved before shutdown. If either step fails, the window stays open and a
            // warning is shown.
            shutdown(bolWaitForCEThreadLock, false);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
            JOptionPane.showMessageDialog(this, "Device communication pending, please wait a few seconds and try again.", Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }
    }

    public void jButtonZoomInActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
           return;
        }
        // Each chart button does nothing until at least one chart exists.
        if (this.rtCharts != null && rtCharts.getCountOfCharts() > 0){
            rtCharts.zoomIn(MouseEvent.BUTTON1);
        }
    }

   public void jButtonZoomOutActionPerformed(ActionEvent evt) {
       if (BeltarixUtilities.isBlocked()){
           logger.debug("DB Utilities blocked, returning.");
           return;
       }
        if (this.rtCharts != null && rtCharts.getCountOfCharts() > 0){
            rtCharts.zoomOut();
        }
    }

    public void jButtonRevertActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (this.rtCharts != null && rtCharts.getCountOfCharts() > 0){
            rtCharts.restorePlot();
        }
    }

    public void jButtonTogglePointsActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (this.rtCharts != null && rtCharts.getCountOfCharts() > 0){
            rtCharts.togglePointsMarkers(false);
        }
    }

    // Printout the device table
   final void printDeviceTable(){
       if (BeltarixUtilities.isBlocked()){
           logger.debug("DB Utilities blocked, returning.");
           return;
       }
        try{
            // The table is printed scaled to page width with a localised header and no footer.
            deviceTable.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(hobonodedialogBundle.getString("beltarix.device.table")), null);
        }
        catch(java.awt.print.PrinterException failure){
            OSwingUtilities.printStackTrace(failure, logger);
        }
    }


    public List getAnalogProducts()
    {
        return analogProducts;
    }

    public List getPulseProducts()
    {
        return pulseProducts;
    }

    public JTabbedPane getTabbedPane1()
    {
        return tabbedPane;
    }

    public AlarmsPanel getAlarmsPanel1(){
        return alarmsPanel;
    }


    public JXTable getTable()
    {
        return deviceTable;
    }

    public Deployments getCurrentDep() {return currentDeployment;}

    public void setCurrentDep(Deployments dep) {currentDeployment = dep;}

    public static RegisterDeploymentFacade getDatabaseFacade()
    {
        return deploymentFacade;
    }

   public Logger getLogWriter()
   {
       return logger;
   }

   public JFrame getParentFrame()
   {
       return dialogFrame;
   }

   public CENotifier createCENotifier(boolean bolFetchSystemConfig, boolean bolExternalCall, boolean bolTrickleLoad, boolean bolUpdateDeviceConfig, int ceMode, int sampleInterval, Element element, OnsetCEMBServerMBean ceRef)
   {
        return new CENotifier(this, bolFetchSystemConfig, bolExternalCall, bolTrickleLoad, bolUpdateDeviceConfig, ceMode, sampleInterval, element, ceRef);
   }

    // Scroll the device table so that the row above the given one sits in the middle of the view
    private void scrollRowToCenter(int row, boolean flag){
        boolean isModelIndex = false;
        // isModelIndex is always false here, so the row is always treated as a view index and
        // never converted.
        if (isModelIndex){
            row = deviceTable.convertRowIndexToView(row);
        }
        JViewport viewport = (JViewport)deviceTable.getParent();
        // The cell rectangle is taken one row above the requested row, so that earlier row is the
        // one placed near the centre; row 0 asks for row -1.
        Rectangle cellRect = deviceTable.getCellRect(row - 1, 0, true);
        Rectangle viewRect = viewport.getViewRect();
        // Makes the cell rectangle relative to the visible area, since scrollRectToVisible on the
        // viewport works in view coordinates. Example: a cell at y=400 with the view starting at
        // y=300 gives y=100.
        cellRect.setLocation(cellRect.x - viewRect.x, cellRect.y - viewRect.y);
        // Half the spare space around the cell in each direction. Example: a view 300 high with
        // rows 20 high gives centerY = (300-20)/2 = 140.
        int centerX = (viewRect.width - cellRect.width) / 2;
        int centerY = (viewRect.height - cellRect.height) / 2;
        // A cell left of or above the centre is pushed the other way, so the requested rectangle
        // reaches past the cell on the side that brings it towards the middle.
        if (cellRect.x < centerX){
            centerX = -centerX;
        }
        if (cellRect.y < centerY){
            centerY = -centerY;
        }
        cellRect.translate(centerX, centerY);
        viewport.scrollRectToVisible(cellRect);
    }

    // Ask the user whether to form the network now
    private void showFormNetworkRequest(){
        String requestText1 = MessageFormat.format(hobonodedialogBundle.getString("request.string1"), Brand.PRODUCT_DESCRIPTOR);
        String requestText2 = hobonodedialogBundle.getString("request.string2");
        String formatted1 = OSwingUtilities.reformatUIString(requestText1, 60);
        String formatted2 = OSwingUtilities.reformatUIString(requestText2, 60);
        String message = formatted1 + "<p><p>" + formatted2;
        Object[] options = {hobonodedialogBundle.getString("form.network.now"), hobonodedialogBundle.getString("not.yet")};
        // The scale hint 4 is Image.SCALE_SMOOTH.
        ImageIcon icon = new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/zw-rcvr.png")).getScaledInstance(108, 90, 4));
        int choice = JOptionPane.showOptionDialog(this, message, Brand.HNM_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, icon, options, options[0]);
        // Index 0 is the first option, "form network now". Closing the dialog returns -1, which
        // counts as "not yet".
        if (choice == 0){
            formNetwork();
        }
    }

    private void pillButtonChartViewClicked(PillButtonEvent event){
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        int selectedIndex = event.getSelectedIndex();
        try{
            showChartView(selectedIndex);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void pillButtonPlotSpanClicked(PillButtonEvent event){
        try{
            if (BeltarixUtilities.isBlocked()){
                logger.debug("DB Utilities blocked, returning from pillButtonPlotSpanClicked.");
                return;
            }
            int selectedIndex = event.getSelectedIndex();
            logger.debug("Before calling rtCharts.setPlotTimeFrame");
            // The flag is cleared on every path, including the blocked return, through the finally
            // block.
            bolPauseCEProcessing = false;
            rtCharts.setPlotTimeFrame(selectedIndex);
            logger.debug("After calling rtCharts.setPlotTimeFrame");
        }catch(Exception e){
            e.printStackTrace();
            bolPauseCEProcessing = false;
            return;
        }finally{
            bolPauseCEProcessing = false;
        }
    }

    // Pass a click on a chart table row on to the chart panel in that row
    private void chartTableMouseClicked(MouseEvent event){
        try{
            JXTable table = (JXTable)event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1){
                return;
            }
            // Column 0 of a chart table is expected to hold a chartRecord; any other value raises
            // a ClassCastException, which the catch below logs.
            chartRecord record = (chartRecord)table.getValueAt(row, 0);
            if (event.getButton() == MouseEvent.BUTTON1){
                // The chart is selected first so the click or menu acts on the chart that was
                // clicked.
                if (table.equals(sensorTable)){
                    selectSensorChart(record, event);
                }else if (table.equals(measurementTable)){
                    selectMeasurementChart(record, event);
                }
                // Move the point into the chart panel's coordinates
                event.translatePoint(0, -row * table.getRowHeight());
                record.getChartPanel().mouseClicked(event);
                return;
            }
            if (event.getButton() == MouseEvent.BUTTON3){
                if (table.equals(sensorTable)){
                    selectSensorChart(record, event);
                }else if (table.equals(measurementTable)){
                    selectMeasurementChart(record, event);
                }
                JPopupMenu chartMenu = record.getChartPanel().getPopupMenu();
                // The popup is shown at the untranslated table point because the table, not the
                // chart panel, owns it.
                chartMenu.show(table, event.getX(), event.getY());
            }
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void chartTableMousePressed(MouseEvent event){
        try{
            JXTable table = (JXTable)event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1){
                return;
            }
            // Same shift as for clicks: subtract the height of the rows above so the chart panel
            // gets coordinates inside its own row.
            event.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord)table.getValueAt(row, 0)).getChartPanel().mousePressed(event);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void chartTableMouseReleased(MouseEvent event){
        try{
            JXTable table = (JXTable)event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1){
                return;
            }
            event.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord)table.getValueAt(row, 0)).getChartPanel().mouseReleased(event);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void chartTableMouseExited(MouseEvent event){
        try{
            JXTable table = (JXTable)event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1){
                return;
            }
            event.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord)table.getValueAt(row, 0)).getChartPanel().mouseExited(event);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

}
