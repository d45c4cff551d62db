package beltarix.hobonodemanager;
import Milebex.Milebex_2;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.view.Brand;
import BrinoRia.OCEException;
import BrinoRia.OnsetCEMBServer;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.Taggings;
import com.quanora.cosmos.persistence.sql.SqlTaggingsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer;
import beltarix.utilities.BeltarixUtilities;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.xito.dazzle.widget.progress.ProgressSpinner;
import org.xito.dazzle.widget.progress.ProgressSpinner.SpinnerTheme;

public class BeltarixManagerDialog extends JFrame
{
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle
        .getBundle("Milebex/BeltarixManager");
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);
    private static JFrame dialogFrame = null;
    private Deployments currentDeployment = null;
    JPopupMenu popupMenu = new JPopupMenu();
    MapViewerPanel mapViewerPanel = new MapViewerPanel();
    private JComboBox comboBox;
    private JComboBox measSortCombo;
    private JToggleButton sensorSortOrderToggle = new JToggleButton();
    private JToggleButton measSortOrderToggle = new JToggleButton();
    ProgressSpinner progressSpinner;
    private boolean alertControlPersistence = false;
    boolean alertControlPending = false;
    public boolean networkFormInProgress = false;
    public boolean networkCancelInProgress = false;
    public int numDevicesBefore = 0;
    private RealTimeChartRenderer sensorChartRenderer = new RealTimeChartRenderer(
        RealTimeChartRenderer.PLOT_TYPES.SENSOR);
    private RealTimeChartRenderer measChartRenderer = new RealTimeChartRenderer(
        RealTimeChartRenderer.PLOT_TYPES.MEASUREMENT);
    JTabbedPane tabbedPane;
    private JPanel contentPanel;
    private JButton actionButton;
    private JPanel footerPanel;
    JXTable sensorTable;
    JXTable measurementTable;
    JXTable deviceTable;
    JButton exportButton;
    JButton tagsButton;
    private JButton configureButton;
    private JPanel errorPanel;
    JTextArea statusTextArea;
    
    /**
     * Gets a list of all the tags from the Database
     * 
     * @return List of taggings objects, or null on a database error
     */
    final List getAllTaggings()
    {
        logger.debug("Getting list of tags from database");
        SqlTaggingsFacade facade = new SqlTaggingsFacade();
        try
        {
            List taggingsOrderName = facade.getTaggingsOrderName();
            for (Taggings taggings : (List<Taggings>) taggingsOrderName)
                logger.debug("Database tag: " + taggings.getName());

            return taggingsOrderName;
        }
        catch (HOBOSQLException e)
        {
            OSwingUtilities.printStackTrace(e, logger);
            JOptionPane.showMessageDialog(this, hobonodedialogBundle
                .getString("error.getting.tags.from.the.database"), hobonodedialogBundle
                .getString("database.error"), JOptionPane.WARNING_MESSAGE);
            
            return null;
        }
    }
    
    /**
     * Applies a tag to all of the selected sensors in the array list
     * 
     * @param tags
     *            The tags to be applied
     * @param selectedElement
     *            sensors that the tag is to be applied to
     */
    private void applyTag(GroupTags tags, ArrayList selectedElement)
    {
        logger.debug("Applying tag: " + tags.getTaggingId().getName());
        // Marked active before it is attached, since doesTagExistOnSensor ignores tags whose
        // active value is not 1.
        tags.setIsActive(Integer.valueOf(1));
        for (Iterator iterator = selectedElement.iterator(); iterator.hasNext();)
        {
            Element element = (Element) iterator.next();
            if (element.isSensor())
            {
                logger.debug("Tag being applied to sensor: "
                    + element.getFullSensorSerialNumber());
                DeploymentDeviceSensors sensor = element.getSensor();
                if (sensor.getGroupTags() == null)
                    sensor.setGroupTags(new ArrayList<GroupTags>());
                // Matching is by tag name, ignoring case, and only active tags count, so an
                // inactive copy of the same name does not block adding this one.
                if (!hasTagOnSensor(tags, element))
                {
                    logger.debug("Setting tag \"" + tags.getTaggingId().getName()
                        + "\" to sensor "
                        + BeltarixUtilities.formatSensorSN(element.getSerialNumber(), 
                            element.getSubSerialNumber()));
                    (sensor.getGroupTags()).add(tags);
                }
                else
                    logger.debug("Not setting tag \"" + tags.getTaggingId().getName()
                        + "\" to sensor "
                        + BeltarixUtilities.formatSensorSN(element.getSerialNumber(), 
                            element.getSubSerialNumber()) + ", already exists.");
            }
        }

        // Every selected row is refreshed, including non-sensors that were skipped above; a
        // failure on one row is logged and does not stop the rest.
        for (Iterator iterator1 = selectedElement.iterator(); iterator1.hasNext();)
        {
            Element element1 = (Element) iterator1.next();
            try
            {
                updateElementInTable(element1);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
        }

    }

    /**
     * Removes the tag from the list of sensors selected in the device list
     * 
     * @param tags
     *            The tag to be removed
     * @param selectedElement
     *            The list of sensors the tag is applied to
     */
    private void removeTag(GroupTags tags, ArrayList selectedElement)
    {
        // Runs before any change so a mixed selection is refused whole and no tag is removed from
        // part of it.
        if (containsNonSensor(selectedElement))
        {
            JOptionPane.showMessageDialog(
                this,
                hobonodedialogBundle.getString("tags.can.only.be.applied.to.sensors.nplease.deselect.any.devices.from.the.list"),
                Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }
        // With several sensors the tag is removed only if every one of them carries it; if any
        // lacks it, nothing is removed, though every row is still refreshed. A single selection
        // removes without this check, and an empty list would fail at get(0).
        if (selectedElement.size() != 1)
        {
            boolean allTagged = true;
            for (Iterator it = selectedElement.iterator(); it.hasNext();)
                if (!hasTagOnSensor(tags, (Element) it.next()))
                {
                    allTagged = false;
                    break;
                }

            if (allTagged)
            {
                for (Iterator it2 = selectedElement.iterator(); it2.hasNext();)
                {
                    Element element = (Element) it2.next();
                    BeltarixUtilities.removeTagFromSensor(element, tags);
                }

            }
        }
        else
        {
            BeltarixUtilities.removeTagFromSensor((Element) selectedElement.get(0), tags);
        }
        for (Iterator iterator1 = selectedElement.iterator(); iterator1.hasNext();)
        {
            Element element1 = (Element) iterator1.next();
            try
            {
                updateElementInTable(element1);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
        }
    }

    private static boolean hasTagOnSensor(GroupTags groupTag, Element element)
    {
        return doesTagExistOnSensor(groupTag.getTaggingId(), element);
    }

    /**
     * Checks to see if the selected tag is active on the selected sensor
     * 
     * @param tagSelected
     *            The Tag to be checked for
     * @param element
     *            Sensors to look at the tags for
     * @return True if tag exists and is selected on the tag, false if not
     */
    public static boolean doesTagExistOnSensor(Taggings tagSelected, Element element)
    {
        // Assumes the element has a sensor with a non-null tag list; applyTag creates an empty
        // list before calling this, other callers must do the same.
        DeploymentDeviceSensors sensor = element.getSensor();
        List groupTags = sensor.getGroupTags();
        for (Iterator iterator = groupTags.iterator(); iterator.hasNext();)
        {
            GroupTags tagCurrent = (GroupTags) iterator.next();
            if (tagCurrent.getTaggingId().getName().equalsIgnoreCase(tagSelected.getName())
                && (tagCurrent.getIsActive()).intValue() == 1)
                return true;
        }

        return false;
    }

    /**
     * Sets the states of the buttons in bottom of the HNM according to what was
     * selected in the device table
     */
    public void setButtonStates()
    {
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(deviceTable);
        configureButton.setEnabled(selectedElements.size() == 1);
        // No elements selected. Disable tag and export buttons.
        if (selectedElements.size() == 0)
        {
            exportButton.setEnabled(false);
            tagsButton.setEnabled(false);
            return;
        }
        // Non-sensor selected. Disable tag and export buttons.
        for (Iterator itNonSensor = selectedElements.iterator(); itNonSensor.hasNext();)
        {
            Element currentElement = (Element) itNonSensor.next();
            if (!currentElement.isSensor()) // At least one non-sensor
            {
                exportButton.setEnabled(false);
                tagsButton.setEnabled(false);
                return;
            }
        }
        // Must all be sensors. Enable tag and export buttons.
        exportButton.setEnabled(true);
        tagsButton.setEnabled(true);
    }

    /**
     * Shows the alert controls (icons and such) under the table for showing
     * that an action is taking place
     * 
     * @param foregroundColor
     *            A Color to set the text of the alert controls to, so that it
     *            contrasts with the panel background
     * @param hasChanged
     *            Fills in alert controls with the provided colorif set to true,
     *            plain if false
     * @param iconStatus
     *            Status to display
     */
    public void showAlertControls(Color foregroundColor, boolean hasChanged,
        String iconStatus)
    {
        // While persistence is on, both showing and hiding are ignored so the current alert stays
        // on screen.
        if (alertControlPersistence)
            return;
        
        AlertControlsThread alertControlsThread = new AlertControlsThread(this, foregroundColor,
            iconStatus, hasChanged);
        alertControlsThread.start();
    }
    
    /**
     * Hides (makes invisible) all alert controls under the list
     */
    public void hideAllAlertControls()
    {
        if (alertControlPersistence)
            return;
        
        // Busy-waits on the flag while another caller is hiding the controls, so this must not run
        // on a thread that the other holder needs in order to finish. An interrupt does not end
        // the wait.
        if (alertControlPending)
            logger.debug("alertControlPending flag set, spinning waiting for it to be unset.");
        while (alertControlPending)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                // ignored, keep waiting
            }
        }
        try
        {
            // Set before touching the spinner and always cleared in finally, so a failure here
            // cannot leave later callers spinning forever.
            alertControlPending = true;
            if (progressSpinner != null && progressSpinner.isVisible())
                progressSpinner.stop();
            statusTextArea.setText("");
        }
        catch (NullPointerException e)
        {
            logger.debug("Exception stopping progress spinner, removing & re-adding.");
            OSwingUtilities.printStackTrace(e, logger);
            createAndAddProgressSpinner();
        }
        finally
        {
            alertControlPending = false;
        }
    }
    
	/**
     * Removes the spinner if already there, creates a new one and adds it
     * to errorPanel.
     */
	protected void createAndAddProgressSpinner()
	{
		try
		{
			if (progressSpinner != null)
				errorPanel.remove(progressSpinner);
		}
		catch (Exception ex)
		{
			logger.debug("Exception trying to remove progress spinner");
			OSwingUtilities.printStackTrace(ex, logger);
		}
		SpinnerTheme spinnerTheme = ProgressSpinner.defaultTheme.copy().setSize(25);
		progressSpinner = new ProgressSpinner(spinnerTheme);
		errorPanel.add(progressSpinner, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
		    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
	}

    public synchronized void setAlertControlPersitence(boolean alertControlPersistenceTemp)
    {
        alertControlPersistence = alertControlPersistenceTemp;
    }
    
    /**
     * Shows the tutorial message once.
     * 
     * @return true if the message was shown, false if it had been shown before
     */
    final boolean showTutorialWarning()
    {
        // Shown only while the stored flag is false; the flag is written right after, so the
        // message appears once per preferences node.
        if (!prefs.getBoolean("beltarix_check_warning_shown",
                    PreferencesDialog.bBELTARIX_CHECK_WARNING_SHOWN))
        {
            String tutorial = hobonodedialogBundle.getString("button.tutorial1");
            String sec2 = hobonodedialogBundle.getString("button.tutorial2");
            // Both texts are reflowed to width 60 and joined with two paragraph breaks.
            String startHnm1 = OSwingUtilities.reformatUIString(tutorial, 60);
            String startHnm2 = OSwingUtilities.reformatUIString(sec2, 60);
            JOptionPane.showMessageDialog(this, startHnm1 + "<p><p>" + startHnm2, Brand.HNM_NAME, 
                JOptionPane.INFORMATION_MESSAGE);
            prefs.putBoolean("beltarix_check_warning_shown", true);
            return true;
        }
        return false;
    }

    /**
     * Assigns the given product to the sensor.
     * 
     * @param newProduct
     * @param elementToChange
     * @return the element that now holds the product
     */
    private Element assignProduct(Products newProduct, Element elementToChange)
    {
        // If no sensor type was chosen yet, the product is set in place; otherwise a copy is made
        // under the current deployment and the caller must use the returned element, not the one
        // passed in.
        if (!elementToChange.getProductId().isSensorTypeSelected())
        {
            elementToChange.setProductId(newProduct);
        }
        else
        {
            logger.debug("Creating new deployment device sensor and element for product change");
            elementToChange = BeltarixUtilities.copySensorForProductChange(elementToChange,
                getCurrentDep());
            elementToChange.setProductId(newProduct);

            try
            {
                updateElementInTable(elementToChange);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
        }
        
        return elementToChange;
    }
    
    
    /**
     * Starts forming the network on all available nodes.
     */
    final void startFormingNetwork()
    {
        // Returns early while another blocking operation runs; otherwise the blocked flag stays
        // set until networkFormComplete clears it.
        if (BeltarixUtilities.isBlocked())
        {
            logger.debug("Blocked, returning from startFormingNetwork.");
            return;
        }
        logger.debug("Form network started, disabling tabbed pane.");
        tabbedPane.setEnabled(false);
        // Device count is recorded before forming starts so the result can be compared with it
        // after completion.
        numDevicesBefore = getCurrentDep().getDeploymentDevices().size();
        FormNetworkProgressCallback formNetwork = new FormNetworkProgressCallback(this);
        logger.debug("Form network progress panel popping up and blocking flag being set true...");
        ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("forming.network"),
            formNetwork);
        BeltarixUtilities.setBlocked(true);
        networkFormInProgress = true;
        try
        {
            logger.debug("Calling startAllAvailableNodes on CE...");
            if (!((OnsetCEMBServer) Milebex_2.getServiceInterface().getManagementObject())
                .startAllAvailableNodes(prefs.getLong("beltarix_form_timeout",
                    PreferencesDialog.lngBELTARIX_FORM_TIMEOUT) / 1000L))
            {
                // On a false return the tabbed pane is re-enabled here, but the blocked flag and
                // progress panel are left as they were.
                networkFormInProgress = false;
                logger.debug("Error forming network, enabling tabbed pane.");
                tabbedPane.setEnabled(true);
                JOptionPane.showMessageDialog(this,
                    hobonodedialogBundle.getString("error.forming.network"),
                    MessageFormat.format(hobonodedialogBundle.getString("beltarix.error"), Brand.PRODUCT_DESCRIPTOR),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (OCEException e)
        {
            JOptionPane.showMessageDialog(this, e.getExceptionMessage(), MessageFormat.format(hobonodedialogBundle.getString("beltarix.error"), Brand.PRODUCT_DESCRIPTOR),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Finishes forming the network and re-enables the tabbed pane.
     */
    final void networkFormComplete()
    {
        // A cancel in progress takes over the cleanup, so this call only clears the in-progress
        // flag and returns.
        if (networkCancelInProgress)
        {
            networkFormInProgress = false;
            logger.debug("Network cancellation in process, returning from networkFormComplete.");
            return;
        }
        try
        {
            logger.debug("Network form has been stopped, enabling tabbed pane");
            NetworkFormCompleteThread formCompleteThread = new NetworkFormCompleteThread(this);
            formCompleteThread.start();
        }
        finally
        {
            // Flags, tabbed pane and blocked state are reset even if starting the completion
            // thread throws.
            networkFormInProgress = false;
            networkCancelInProgress = false;
            tabbedPane.setEnabled(true);
            BeltarixUtilities.setBlocked(false);
        }
    }
    
    protected void cancelNetworkForm_Thread()
    {
        logger.debug("cancelNetworkForm_Thread called");
        // Guards against starting a second cancel once the form has ended or a cancel has already
        // cleared the flag.
        if (!networkFormInProgress)
        {
            logger.debug("Already canceled network form, returning.");
            return;
        }
        logger.debug("Network form in progress, ok to call cancelNetworkForm and change text in spinner...");
        ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("stopping.form.network"));
        // Cancel is disabled on the progress panel so the user cannot ask to stop the network form
        // again.
        ProgressPanel.getInstance().setCancel(false);
        CancelNetworkFormThread cancelThread = new CancelNetworkFormThread(this);
        cancelThread.start();
    }
    
    protected void cancelNetworkForm()
    {
        // Set first so that a completion call arriving while the server call runs returns early
        // instead of cleaning up twice.
        networkCancelInProgress = true;
        networkFormInProgress = false;
        try
        {
            // Random number used only to pair the before and after log lines of one call.
            int id = (int)(Math.random() * 10000);
            logger.debug("Calling cancelFormNetwork on serviceInterface, ID = " + id);
            ((OnsetCEMBServer) Milebex_2.getServiceInterface().getManagementObject()).cancelFormNetwork();
            logger.debug("Return from cancelFormNetwork on serviceInterface, ID = " + id);
        }
        finally
        {
            logger.debug("In cancelNetworkForm, calling networkFormComplete");
            // Both flags are cleared before networkFormComplete so that it runs its full cleanup
            // instead of taking the cancel shortcut.
            networkFormInProgress = false;
            networkCancelInProgress = false;
            this.networkFormComplete();
        }
    }
    
    /**
     * Stores the view-to-model mapping as "view:model" pairs joined by commas, e.g. three columns
     * with the first two swapped give "0:1,1:0,2:2". Zero columns store an empty string, which
     * restoreColumnOrder treats as nothing to restore.
     */
    private void saveColumnOrder(JXTable table, String key)
    {
        String tokens = "";
        int largestModel = table.getColumnCount() - 1;
        for (int j = 0; j < largestModel + 1; j++)
        {
            int i = table.convertColumnIndexToModel(j);
            tokens += j + ":" + i;
            if (j != largestModel)
                tokens += ",";
        }

        logger.debug("Tokens: " + tokens);
        prefs.put(key, tokens);
    }

    private static int[] getColumnOrder(JXTable table)
    {
        int[] columnOrder = new int[table.getColumnCount()];
        String message = "Column Order: ";
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            int convertColumnIndexToModel = table.convertColumnIndexToModel(i);
            columnOrder[i] = convertColumnIndexToModel;
            message += " " + convertColumnIndexToModel;
        }
        logger.debug(message);
        return columnOrder;
    }

    private void restoreColumnOrder(JXTable table, String string,
        String string2)
    {
        // Entries are applied in stored order, one moveColumn each. Because every move shifts the
        // other columns, the current position is searched again for each token instead of being
        // taken from a precomputed order. Example: "0:2,1:0,2:1" moves model column 2 to view 0,
        // then model 0 to view 1, then model 1 to view 2.
        String tokens = prefs.get(string, string2);
        if (tokens == null || tokens.equals(""))
            return;
        StringTokenizer st = new StringTokenizer(tokens, ",");
        while (st.hasMoreTokens())
        {
            String currentToken = st.nextToken();
            logger.debug("currentToken: " + currentToken);
            int colonIndex = currentToken.indexOf(":");
            String p1String = currentToken.substring(0, colonIndex);
            String p2String = currentToken.substring(colonIndex + 1, currentToken
                .length());
            int p1 = Integer.parseInt(p1String);
            int p2 = Integer.parseInt(p2String);
            logger.debug("p1: " + p1 + ", p2: " + p2);
            int currentPosition = -1;
            int[] columnOrder = getColumnOrder(table);
            for (int i = 0; i < columnOrder.length; i++)
                if (columnOrder[i] == p2)
                {
                    currentPosition = i;
                    logger.debug("Found " + p2 + " at position " + i);
                    break;
                }

            // A model index missing from the table (for example after the column count shrank)
            // stops the restore at this point and leaves earlier moves applied. A token without a
            // colon or with non-numeric parts throws from substring or parseInt instead.
            if (currentPosition == -1)
            {
                logger.debug("Error, currentPosition = -1");
                return;
            }
            logger.debug("Moving position: " + currentPosition + " to " + p1);
            table.moveColumn(currentPosition, p1);
        }
    }

    /**
     * Only the named optional columns are checked; names are joined with ':' so a column name
     * containing ':' would not survive restoreHiddenColumns. A lookup failure leaves the column
     * counted as visible, so it is not saved as hidden.
     */
    private void saveHiddenColumns(JXTable table, 
            String[] optionalColumnNames, String keyName)
    {
        String hiddenColumns = "";
        for (String currentColumnName : optionalColumnNames)
        {
            boolean visible = true;
            try
            {
                TableColumnExt tColumnExt = table.getColumnExt(currentColumnName);
                visible = tColumnExt.isVisible();
            }
            catch (Exception ex)
            {
                OSwingUtilities.printStackTrace(ex, logger);
            }
            if (!visible)
                hiddenColumns += currentColumnName + ":";
        }
        // Drops the trailing ':' added after the last name, e.g. "Min:Max:" becomes "Min:Max".
        if (hiddenColumns.length() > 0)
            hiddenColumns = hiddenColumns.substring(0, hiddenColumns.length() - 1);
        
        logger.debug("Hidden Columns: " + hiddenColumns);
        prefs.put(keyName, hiddenColumns);
    }

    /**
     * Hides each stored column name; names no longer present in the table are reported and
     * skipped, and columns not listed are left in their current visibility.
     */
    private void restoreHiddenColumns(JXTable table, String keyName,
        String defaultValue)
    {
        String hiddenColumns = prefs.get(keyName, defaultValue);
        if (hiddenColumns != null && hiddenColumns.length() > 0)
        {
            logger.debug("Hidden Columns: " + hiddenColumns);
            StringTokenizer hiddenTokens = new StringTokenizer(hiddenColumns,
                ":");
            while (hiddenTokens.hasMoreTokens())
            {
                String currentColumnName = hiddenTokens.nextToken();
                try
                {
                    TableColumnExt tColumnExt = table.getColumnExt(currentColumnName);
                    tColumnExt.setVisible(false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Update the sensor plot sort option based on the current index of the
     * combo box, and sort the plots if requested.
     * @param sortNow
     */
    public void sensorPlotSortIndexChanged(boolean sortNow)
    {
        // Index values must follow the combo box item order; an index outside 0 to 6, such as -1
        // with nothing selected, changes nothing and does not sort.
        int selPos = comboBox.getSelectedIndex();
        switch (selPos)
        {
            case 0: // Sensor label
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.LABEL);
                break;
            
            case 1:
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.MEAS_TYPE);
                break;
                
            case 2: // Device serial number
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.SN);
                break;
               
            case 3: // Current value
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.VALUE);
                break;
                
            case 4: // Last update time
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.TIME);
                break;
                
            case 5: // Active alarm
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.ALARM);
                break;
                
            case 6: // Sensor type
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.SEN_TYPE);
                break;
                
            default:
                return; // Do nothing
        }
        if (sortNow)
            sortPlots(sensorTable, sensorChartRenderer);
    }
    
    /**
     * Update the measurement plot sort option based on the current index of
     * the combo box, and sort the plots if requested.
     * @param sortNow
     */
    public void measPlotSortIndexChanged(boolean sortNow)
    {
        // Only two entries are handled; any other index leaves the sort option unchanged and skips
        // sorting.
        switch (measSortCombo.getSelectedIndex())
        {
            case 0: // Measurement Type
                measChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.MEAS_TYPE);
                break;
                
            case 1: // Last Update Time
                measChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.TIME);
                break;
                
            default:
                return;
        }
        if (sortNow)
            sortPlots(measurementTable, measChartRenderer);
    }
    
    /**
     * Update the plot sort order.
     * @param sortNow
     */
    public void sensorPlotSortOrderChanged(boolean sortNow)
    {
        // A selected toggle means descending order.
        sensorChartRenderer.setAscending(!sensorSortOrderToggle.isSelected());
        if (sortNow)
            sortPlots(sensorTable, sensorChartRenderer);
    }
    
    /**
     * Update the plot sort order.
     * @param sortNow
     */
    public void measPlotSortOrderChanged(boolean sortNow)
    {
        measChartRenderer.setAscending(!measSortOrderToggle.isSelected());
        if (sortNow)
            sortPlots(measurementTable, measChartRenderer);
    }
    
    /**
     * This will sort the plot list given the current plot sort comparator.
     * It will also repaint the associated table.
     */
    public void sortPlots(JXTable table, Comparator plotSortComparator)
    {
        logger.debug("Sorting plots...");
        Vector dataVec = ((DefaultTableModel)table.getModel()).getDataVector();
        // Sorts the model's row vector in place with the renderer as comparator, so the renderer's
        // sort option and ascending flag must be set before this call. No model change event is
        // fired; only a repaint follows, so views that cache row data are not told.
        Collections.sort(dataVec, plotSortComparator);
        table.repaint();
    }
    
    /**
     * Returns the path of the help page for this dialog.
     */
    public String getHelpWebPage()
    {
        // The path is relative and built with the platform separator.
        String sep = System.getProperty("file.separator");
        String help = Brand.PRODUCT_NAME_FOLDER + sep + "CSH" + sep + "csh-hnm-main.htm";
        return help;
    }

    public String getHelpCshIdentifier()
    {
        return "HNM_Main";
    }
}
