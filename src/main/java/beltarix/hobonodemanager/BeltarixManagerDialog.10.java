package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;
import Milebex.view.Brand;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.utilities.BeltarixUtilities;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.SensorFamily;
import com.quanora.cosmos.persistence.pojos.SensorType;
import com.quanora.cosmos.persistence.pojos.Taggings;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends javax.swing.JFrame {

    private static JFrame dialogFrame = null;
    protected static ResourceBundle hobonodedialogBundle = null;

    static {
        hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    }
    private Deployments currentDeployment = null;
    static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);

    JPopupMenu popupMenu = new JPopupMenu();
    private javax.swing.JComboBox comboBox;

    ProgressSpinner progressSpinner;

    boolean chartsVisible = false;

    int caretPosition;

    List analogProducts;
    List pulseProducts;
    boolean facadesReady = false;
    List pendingList;

    final String searchLabel = this.hobonodedialogBundle.getString("search");

    final String newTagLabel = this.hobonodedialogBundle.getString("new.tag");

    public boolean bolPauseResumeState = true;

    public RealTimeCharts rtCharts = null;

    boolean editing = false;

    private javax.swing.JToggleButton pausePlayButton;

    AlarmsPanel alarmsPanel;

    JXTable deviceTable;

    JButton exportButton;

    JButton tagsButton;

    JPopupMenu tagPopupMenu;

    JTextField searchField;

    JTextField newTagField;

    JMenuItem applyNewTagItem;

     
     JPanel logPanel;

    // Forwards the event to the chart panel of the row under the mouse, in that panel's coordinates.
    private void chartTableMouseEntered(MouseEvent event) {
        try {
            JXTable table = (JXTable) event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            // rowAtPoint gives -1 when the pointer is below the last row or the table is empty;
            // without this return, getValueAt would be called with -1.
            if (row == -1) {
                return;
            }
            // Each table row holds one chart, so shifting the y coordinate up by row * rowHeight
            // puts the event in that row's chart panel space; with a row height of 150, a point at
            // y = 320 in row 2 arrives at y = 20.
            event.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mouseEntered(event);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void chartTableMouseExited(MouseEvent event) {
        JXTable table = (JXTable) event.getComponent();
        int row = table.rowAtPoint(event.getPoint());
        if (row != -1) {
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel();
        }
    }

    private void chartTableMouseDragged(MouseEvent event) {
        JXTable table = (JXTable) event.getComponent();
        int row = table.rowAtPoint(event.getPoint());
        if (row != -1) {
            ChartPanel chartPanel = ((chartRecord) table.getValueAt(row, 0)).getChartPanel();
            // The same per-row offset as on mouse entry is applied here, so a drag reaches the
            // chart panel in its own coordinates rather than in the table's.
            event.translatePoint(0, -row * table.getRowHeight());
            chartPanel.mouseDragged(event);
        }
    }

    // Shows only the tag check boxes whose label starts with the typed text.
    private void filterTagCheckBoxes(String text) {
        String filter = text.trim().toLowerCase();
        System.out.println("Text: " + filter);
        Component[] components = logPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component instanceof JCheckBox) {
                String label = ((JCheckBox) component).getText().toLowerCase();
                // An empty or blank filter shows every check box, because trim() turns
                // whitespace-only input into the empty string; the null test can never fire, since
                // trim() already needs a non-null text.
                if (filter != null && !filter.equals("") && !label.startsWith(filter)) {
                    component.setVisible(false);
                } else {
                    component.setVisible(true);
                }
            }
        }
        // The caret is read and written back with no selection, so focus stays where the user is
        // typing while the check boxes are shown or hidden.
        caretPosition = searchField.getCaretPosition();
        searchField.setCaretPosition(caretPosition);
        searchField.moveCaretPosition(caretPosition);
    }

    private void persistAlarmConditionChanges(List elements, List previousElements) {
        // The two lists are matched by index, so previousElements must be at least as long as
        // elements and keep the same order; a shorter list throws IndexOutOfBoundsException.
        for (int i = 0; i < elements.size(); i++) {
            Element element = (Element) elements.get(i);
            Element previousElement = (Element) previousElements.get(i);
            logger.debug("Updating the alarm conditions for sensor " + element.getFullSensorSerialNumber());
            BeltarixUtilities.persistChangesToAlarmConditions(element, previousElement,
                    getAlarmsPanel1().getController(), logger);
        }
    }

    private void applySensorType(Products products, ArrayList elements) {
        if (elements != null && elements.size() != 0) {
            if (BeltarixUtilities.isBlocked()) {
                logger.debug("Blocked, returning.");
                return;
            }
            // The warning only appears when the chosen product is an actual sensor type; picking
            // "no sensor attached" applies the change without it.
            if (products.isSensorTypeSelected()) {
                // Warn when any selected sensor already has alarm conditions.
                boolean hasAlarms = false;
                for (Element element : (ArrayList<Element>) elements) {
                    // Only the last active DeploymentDeviceSensors of each element is checked for
                    // alarm conditions; an element with no active entries would make get(-1)
                    // throw.
                    if (!((DeploymentDeviceSensors) element.getActiveDeploymentDeviceSensors()
                            .get(element.getActiveDeploymentDeviceSensors().size() - 1)).getAlarmConditions().isEmpty()) {
                        hasAlarms = true;
                        break;
                    }
                }
                if (hasAlarms) {
                    JOptionPane.showMessageDialog(this,
                            hobonodedialogBundle.getString("selected.sensors.alarms.change.sensor.type"),
                            Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                }
            }
            // The progress panel is started before the worker thread, so the user sees progress
            // for the whole update; the thread is expected to close it when it finishes.
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("setting.sensor.type"));
            new SensorTypeUpdateThread(this, products, elements).start();
        }
    }

    private void reloadDeployment() {
        // Taggings are reloaded before the deployment, so the tag popup built later lists tags
        // that match the refreshed data.
        pendingList = getAllTaggings();
        try {
            setCurrentDep(getCurrentDeploymentFromDB());
            replaceDataModelWithDeployment(getCurrentDep(), deviceTable);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        }
        refreshTable();
    }

    private void logDeploymentTags() {
        for (DeploymentDevices devices : (List<DeploymentDevices>) (List) getCurrentDep().getDeploymentDevices()) {
            Iterator iterator = devices.getActiveDeploymentDeviceSensors().iterator();
            while (iterator.hasNext()) {
                DeploymentDeviceSensors sensors = (DeploymentDeviceSensors) iterator.next();
                for (GroupTags tags : (List<GroupTags>) (List) sensors.getGroupTags()) {
                    logger.debug("\tTag: " + tags.getTaggingId().getName());
                }
            }
        }
    }

    private void formWindowClosing(WindowEvent event) {
        closeBasedOnPref();
    }

    private void pausePlayButtonMouseEntered(MouseEvent event) {}

    private void pausePlayButtonMouseExited(MouseEvent event) {}

    private void pausePlayButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // This flips the state: true means the real-time charts are running, and false means they
        // are paused.
        if (!bolPauseResumeState) {
            bolPauseResumeState = true;
        } else {
            bolPauseResumeState = false;
        }
        try {
            // When paused, a persistent alert stays on screen; on resume the persistence is
            // cleared before the alerts are hidden so none remain.
            if (!bolPauseResumeState) {
                showAlertControls(Color.black, false,
                        hobonodedialogBundle.getString("real.time.plots.have.been.paused"));
                setAlertControlPersitence(true);
            } else {
                setAlertControlPersitence(false);
                hideAllAlertControls();
            }
        } catch (Exception e) {}
        // The charts are switched even when the alert update threw, because that exception is
        // swallowed just above.
        rtCharts.enableRealTimeCharts(bolPauseResumeState, true);
    }

    private void printButtonMouseEntered(MouseEvent event) {}

    private void printButtonMouseExited(MouseEvent event) {}

    private void printButtonActionPerformed(ActionEvent event) {
        try {
            rtCharts.printCharts();
        } catch (Exception e) {
        }
    }

    private void checkAllButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void checkAllButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    private void checkAllButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        setAllRowsChecked(true);
    }

    private void uncheckAllButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void uncheckAllButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    private void uncheckAllButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        setAllRowsChecked(false);
    }

    // Toggles the popup listing the sensor types that can be applied to the selected sensors.
    private void sensorTypeButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (!isActionBlocked()) {
            // isShowing is read before the items are removed, so a second click on the button
            // closes an open popup instead of rebuilding it.
            chartsVisible = popupMenu.isShowing();
            popupMenu.removeAll();
            if (!chartsVisible) {
                ArrayList selectedElements = BeltarixUtilities.getSelectedElements(deviceTable);
                boolean valid;
                if (selectedElements != null && selectedElements.size() != 0) {
                    valid = true;
                    for (Element element : (ArrayList<Element>) selectedElements) {
                        // Only external sensors qualify; a device, or a sensor of the INTERNAL
                        // family, stops validation after one warning dialog.
                        if (element.isSensor() && element.getProductId().getSensorFamilyId()
                                .getSensorFamily() != SensorFamily.SENSOR_FAMILY.INTERNAL) {
                            continue;
                        }
                        JOptionPane.showMessageDialog(this,
                                hobonodedialogBundle.getString("choose.only.external.sensors"), Brand.HNM_NAME,
                                JOptionPane.WARNING_MESSAGE);
                        valid = false;
                        break;
                    }
                    if (valid) {
                        // All selected sensors must share the first one's sensor type, because one
                        // product list, analog or pulse, serves them all.
                        SensorType.SENSOR_TYPE sensorType = ((Element) selectedElements.get(0)).getProductId()
                                .getSensorTypeId().getSensorType();
                        for (Element element : (ArrayList<Element>) selectedElements) {
                            if (element.getProductId().getSensorTypeId().getSensorType() != sensorType) {
                                JOptionPane.showMessageDialog(this,
                                        hobonodedialogBundle.getString("all.sensors.must.have.same.type"),
                                        Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                                valid = false;
                                break;
                            }
                        }
                    }
                } else {
                    JOptionPane.showMessageDialog(this,
                            hobonodedialogBundle.getString("please.select.a.sensor.using.the.check.boxes.in.the.left.column.first"),
                            Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                    valid = false;
                }
                if (valid) {
                    ArrayList items = new ArrayList<>();
                    try {
                        // The product lists are filled elsewhere; until facadesReady is set, the
                        // popup is not built and stays empty because it was cleared above.
                        if (!facadesReady) {
                            logger.debug("Products haven't been created, exiting.");
                            return;
                        }
                        SensorType sensorTypeId = ((Element) selectedElements.get(0)).getProductId().getSensorTypeId();
                        List products;
                        // Any description other than "Analog" uses the pulse product list.
                        if (sensorTypeId.getDescription().equals("Analog")) {
                            products = analogProducts;
                        } else {
                            products = pulseProducts;
                        }
                        for (Products product : (List<Products>) products) {
                            String label;
                            // A product with no sensor type selected is shown as the "no sensor
                            // attached" entry rather than by its code and name.
                            if (product.isSensorTypeSelected()) {
                                label = product.getProductCode() + ", " + product.getProduct();
                            } else {
                                label = hobonodedialogBundle.getString("no.sensor.attached");
                            }
                            JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, false);
                            item.setHorizontalTextPosition(11);
                            // Scalable products are marked with the scale icon; the others get an
                            // empty icon so the labels still line up.
                            if (product.getIsScalable() != null && product.getIsScalable().intValue() == 1) {
                                item.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
                                        .getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Scale-Disabled.png"))));
                            } else {
                                item.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
                                        .getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/empty.png"))));
                            }
                            item.addActionListener(new SensorTypeMenuListener(this, product));
                            items.add(item);
                            popupMenu.add(item);
                        }
                    } catch (HOBOSQLException e) {
                        e.printStackTrace();
                    }
                    // The sensor type popup is anchored under exportButton, not under a sensor
                    // type button.
                    popupMenu.show(exportButton, 0, exportButton.getSize().height);
                }
            } else {
                popupMenu.setVisible(false);
            }
        }
    }

    private void sensorTypeButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void sensorTypeButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    // Toggles the tag popup; a tag is checked when every selected sensor carries it actively.
    private void tagsButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (!isActionBlocked()) {
            // The tag popup uses the same open/close toggle as the sensor type popup, with
            // chartsVisible holding whether it was showing.
            chartsVisible = tagPopupMenu.isShowing();
            if (!chartsVisible) {
                if (!facadesReady) {
                    logger.debug("Facades haven't been created, exiting.");
                    return;
                }
                ArrayList selectedElements = BeltarixUtilities.getSelectedElements(deviceTable);
                boolean valid;
                if (selectedElements != null && selectedElements.size() != 0) {
                    // Tags apply only to sensors, so any selected device blocks the popup.
                    if (containsDevices(selectedElements)) {
                        JOptionPane.showMessageDialog(this,
                                hobonodedialogBundle.getString("tags.can.only.be.applied.to.sensors.nplease.deselect.any.devices.from.the.list"),
                                Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                        valid = false;
                    } else {
                        valid = true;
                    }
                } else {
                    JOptionPane.showMessageDialog(this,
                            hobonodedialogBundle.getString("please.select.a.sensor.using.the.check.boxes.in.the.left.column.first"),
                            Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                    valid = false;
                }
                if (valid) {
                    // Both text fields are reset to their gray placeholder labels, and applying a
                    // new tag is disabled until a name is typed.
                    searchField.setText(searchLabel);
                    newTagField.setText(newTagLabel);
                    System.out.println("Disabling apply new tag item");
                    applyNewTagItem.setEnabled(false);
                    searchField.setForeground(Color.gray);
                    newTagField.setForeground(Color.gray);
                    logPanel.removeAll();
                    // One check box is made per known tagging, in the order of pendingList.
                    for (Taggings taggings : (List<Taggings>) pendingList) {
                        boolean allTagged = true;
                        for (Element element : (ArrayList<Element>) selectedElements) {
                            List groupTags = element.getSensor().getGroupTags();
                            boolean tagged = false;
                            for (GroupTags tags : (List<GroupTags>) groupTags) {
                                String name = tags.getTaggingId().getName();
                                // A tag counts only if it is active (isActive == 1) and its name
                                // matches; a sensor with an inactive copy of the tag leaves its
                                // box unchecked.
                                if (name.equals(taggings.getName()) && tags.getIsActive().intValue() == 1) {
                                    tagged = true;
                                    break;
                                }
                            }
                            // One untagged sensor is enough to leave the box unchecked, so mixed
                            // selections show unchecked.
                            if (!tagged) {
                                allTagged = false;
                                break;
                            }
                        }
                        JCheckBox box = new JCheckBox(taggings.getName(), allTagged);
                        logPanel.add(box);
                    }
                    tagPopupMenu.show(tagsButton, 0, tagsButton.getSize().height);
                    // The panel is repainted after showing because its check boxes were replaced
                    // while it was hidden.
                    logPanel.repaint();
                }
            } else {
                tagPopupMenu.setVisible(false);
            }
        }
    }

    private void tagsButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void tagsButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    private void applyTagButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void applyTagButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

}
