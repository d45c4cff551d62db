/*
 * Builds a modal dialog that lists the nodes with a firmware update waiting, lets the user tick
 * some of them, and starts the update run on a background thread. The constructor builds the Swing
 * layout first, then swaps in a NodesTableModel filled from the server's device cache and firmware
 * update list, and reapplies the column widths. Two fields, duringUpdate and cancelRequested, hold
 * the dialog's state. While duringUpdate is set, the tick buttons, the table's checkbox handler,
 * Save, Exit and window closing all do nothing or are disabled. The same button first starts the
 * run, then on a second click asks for cancellation.
 */
package Milebex;

import Milebex.utilities.HoverMouseAdapter;
import Milebex.view.Brand;

import BrinoRia.OCEDeviceCacheEntry;
import BrinoRia.OCEFWUpdateTarget;
import BrinoRia.hoboCEServer;

import RalreVan.OnsetSystem;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import interfaces.ApplicationInterface;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;

/**
 * The Bulk Firmware Update Dialog provides the user with the list of nodes for the network
 * that have a firmware update available, together with their "Target Firmware Version".
 * In order to perform a firmware update on a node, user has to select the node from the list.
 * Bulk Firmware Update Dialog shows the Status of each node from the selected list.
 * <br>
 * The nodes are held in {@link NodesTableModel}; the list of nodes for the network is provided
 * by the hobo server object that serves this dialog.
 */
public class OBulkFirmwareUpdateDialog extends ODialog {
 /**
  * Error, info or debug messages are to be printed to this log writer
  */
 protected static Logger logWriter = LogManager.getLogger(OBulkFirmwareUpdateDialog.class);

 /**
  * Shared by every instance: it supplies the column titles, the per-row "waiting" status and the
  * captions for the update/cancel button.
  */
 protected static ResourceBundle rbNodeFirmwareUpdateBundle = ResourceBundle.getBundle("Milebex/OBulkFirmwareUpdate"); //$NON-NLS-1$
 /**
  * Source of the device cache and firmware update list the table is built from; the constructor
  * dereferences it at once, so it must not be null.
  */
 hoboCEServer server = null;
 /**
  * Replaces the one-row placeholder model that initComponents installs; isCellEditable reads its
  * editable flags through this field.
  */
 NodesTableModel tableModel = null;

 /**
  * Set by the first click of the update/cancel button and passed to the update thread through
  * getters; close, exit, save and the checkbox handlers test it to refuse action mid-run.
  */
 private boolean duringUpdate = false;
 /**
  * Set only by the second click of the update/cancel button; it is exposed through
  * isCancelRequested so the running update can read it.
  */
 private boolean cancelRequested = false;
 private JPanel mainPanel;
 private JPanel formPanel;
 private JPanel checkPanel;
 private JLabel selectPromptLabel;
 JButton checkAllButton;
 JButton uncheckAllButton;
 JLabel selectionLabel;
 private JScrollPane tableScrollPane;
 private JXTable firmwareTable;
 private JPanel cancelPanel;
 JButton updateCancelButton;
 private JScrollPane logScrollPane;
 JTextArea logTextArea;
 private JPanel buttonBarPanel;
 private JButton helpButton;
 JButton saveButton;
 JButton exitButton;

 /**
  * Creates an instance of OBulkFirmwareUpdateDialog
  * <br>
  * Gets column names from properties
  */
 public OBulkFirmwareUpdateDialog(JFrame frame, String title, boolean modal, hoboCEServer server) {
  super(frame, title, modal);
  this.server = server;
  // Cleared before initComponents so the listeners it registers see a consistent idle state from
  // the first event.
  this.setDuringUpdate(false);
  initComponents();
  // Starts disabled because no row is ticked yet; tableClicked and the tick-all button enable it
  // once a row is checked.
  this.updateCancelButton.setEnabled(false);

  this.server.getOCEFirmwareUpdates().getFWUpdateList().size();

  // populate table with names
  tableModel = new NodesTableModel(server, new String[]{" ", " ", //$NON-NLS-1$//$NON-NLS-2$
   rbNodeFirmwareUpdateBundle.getString("status.column"), //$NON-NLS-1$
   rbNodeFirmwareUpdateBundle.getString("node.type.column"), //$NON-NLS-1$
   rbNodeFirmwareUpdateBundle.getString("serial.number.column"), //$NON-NLS-1$
   rbNodeFirmwareUpdateBundle.getString("fw.version.column"), //$NON-NLS-1$
   rbNodeFirmwareUpdateBundle.getString("target.fw.column")}); //$NON-NLS-1$


  // Set the TableModel for the Firmware Table
  this.firmwareTable.setModel(tableModel);

  // JTable.setModel rebuilds the table columns from the new model by default, so the widths set in
  // initComponents are lost and must be set again here.
  TableColumnModel tableColumns = this.firmwareTable.getColumnModel();

  // set properties of row number column
  TableColumn column = tableColumns.getColumn(0); // get the column for row number
  column.setResizable(false);
  column.setMinWidth(20);
  column.setMaxWidth(20);
  column.setPreferredWidth(20);

  // set properties of selected checkbox column
  column = tableColumns.getColumn(1); // get column that represents the selected checkbox
  column.setResizable(false);
  column.setMinWidth(20);
  column.setMaxWidth(20);
  column.setPreferredWidth(20);

  // set properties of status column
  column = tableColumns.getColumn(2); // get column that represents the status
  // Fixed at 280 pixels so changing status text cannot resize the other columns.
  column.setResizable(false);
  column.setMinWidth(280);
  column.setMaxWidth(280);
  column.setPreferredWidth(280);

  // set properties of node type column
  column = tableColumns.getColumn(3); // get column that represents current node type
  // Columns 3 to 6 may be resized by the user, but only between 100 and 150 pixels.
  column.setResizable(true);
  column.setMinWidth(100);
  column.setMaxWidth(150);
  column.setPreferredWidth(150);

  // set properties of serial number column
  column = tableColumns.getColumn(4); // get column that represents serial number
  column.setResizable(true);
  column.setMinWidth(100);
  column.setMaxWidth(150);
  column.setPreferredWidth(130);

  // set properties of Firmware Version column
  column = tableColumns.getColumn(5); // get column that represents Firmware Version
  column.setResizable(true);
  column.setMinWidth(100);
  column.setMaxWidth(150);
  column.setPreferredWidth(120);

  // set properties of Target Firmware column
  column = tableColumns.getColumn(6); // get column that represents Target Firmware
  column.setResizable(true);
  column.setMinWidth(100);
  column.setMaxWidth(150);
  column.setPreferredWidth(130);

  // Notification to the TableModel that data has changed, this is required here to show the nodes from the list of updatenodes
  tableModel.fireTableDataChanged();
  // Nothing in this file enables the Save button.
  this.saveButton.setEnabled(false); // disabled by default

  // On macOS the help button shows only an icon, with a hover listener and no painted border;
  // elsewhere it shows a text caption.
  if (OnsetSystem.isMacintosh()) {
   this.helpButton.setText("");
   this.helpButton.addMouseListener(new HoverMouseAdapter());
   this.helpButton.setIcon(new ImageIcon(this.getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
   this.helpButton.setBorderPainted(false);
  } else {
   this.helpButton.setText(UIMessageLibrary.getMessage(828));
  }
 }

 /**
  * Builds the widget tree once, in the order containers, layouts, children, then pack; the
  * constructor relies on every field assigned here being non-null afterwards.
  */
 private void initComponents() {
  ResourceBundle bundle = ResourceBundle.getBundle("Milebex.OBulkFirmwareUpdate"); //$NON-NLS-1$
  mainPanel = new JPanel();
  formPanel = new JPanel();
  checkPanel = new JPanel();
  selectPromptLabel = new JLabel();
  checkAllButton = new JButton();
  uncheckAllButton = new JButton();
  selectionLabel = new JLabel();
  tableScrollPane = new JScrollPane();
  firmwareTable = new JXTable();
  cancelPanel = new JPanel();
  updateCancelButton = new JButton();
  logScrollPane = new JScrollPane();
  logTextArea = new JTextArea();
  buttonBarPanel = new JPanel();
  helpButton = new JButton();
  saveButton = new JButton();
  exitButton = new JButton();

  setTitle(bundle.getString("this.title_2")); //$NON-NLS-1$
  setModal(true);
  // With no window decorations there is no title bar close control, so the Exit button and
  // closeDialog are the normal ways out.
  setUndecorated(true);
  addWindowListener(new WindowAdapter() {
   @Override
   public void windowClosed(WindowEvent e) {
    thisWindowClosed(e);
   }
  });
  Container contentPane = getContentPane();
  contentPane.setLayout(new BorderLayout());

  mainPanel.setBorder(Borders.DIALOG);
  mainPanel.setLayout(new BorderLayout());

  // Rows work out as 1 to 4 for the top pair, 5 growing, 6 to 25 from the repeat, 26 gap, 27
  // growing, 28 gap, 29 last; the table spans 5 to 13, the cancel panel sits at 15 and the log
  // spans 17 to 28, so both growing rows go to the table and the log.
  formPanel.setLayout(new FormLayout("default",
   "2*(default, $lgap), default:grow, 10*($lgap, default), $lgap, default:grow, $lgap, default"));

  // Column 1 is 38dlu for the prompt, 3 and 5 take the two tick buttons, 6 is a 10dlu spacer and 7
  // is 257dlu for the selection label, matching the CC.xy calls below.
  checkPanel.setLayout(new FormLayout("38dlu, 2*($lcgap, default), 10dlu, 257dlu", "default"));

  selectPromptLabel.setText(bundle.getString("label3.text_4")); //$NON-NLS-1$
  checkPanel.add(selectPromptLabel, CC.xy(1, 1));

  checkAllButton.setText(bundle.getString("chkAllButton.text_4")); //$NON-NLS-1$
  checkAllButton.setToolTipText(bundle.getString("chkAllButton.toolTipText")); //$NON-NLS-1$
  checkAllButton.setMargin(new Insets(2, 3, 2, 3));
  checkAllButton.addActionListener(new ActionListener() {
   @Override
   public void actionPerformed(ActionEvent e) {
    chkAllButtonActionPerformed(e);
   }
  });
  checkPanel.add(checkAllButton, CC.xy(3, 1));

  uncheckAllButton.setText(bundle.getString("uncheckAllButton.text_4")); //$NON-NLS-1$
  uncheckAllButton.setToolTipText(bundle.getString("uncheckAllButton.toolTipText")); //$NON-NLS-1$
  uncheckAllButton.setMargin(new Insets(2, 3, 2, 3));
  uncheckAllButton.addActionListener(new ActionListener() {
   @Override
   public void actionPerformed(ActionEvent e) {
    uncheckAllButtonActionPerformed(e);
   }
  });
  checkPanel.add(uncheckAllButton, CC.xy(5, 1));

  selectionLabel.setText(bundle.getString("label2.text_4")); //$NON-NLS-1$
  checkPanel.add(selectionLabel, CC.xy(7, 1));
  formPanel.add(checkPanel, CC.xy(1, 3));

  firmwareTable.setToolTipText(bundle.getString("table1.toolTipText")); //$NON-NLS-1$
  // Placeholder model with one empty row, used only until the constructor installs
  // NodesTableModel; its column 0 is typed Byte while the real model uses Integer.
  firmwareTable.setModel(new DefaultTableModel(
   new Object[][]{
    {null, null, null, null, null, null, null},
   },
   new String[]{
    " ", " ", "Status", "ZW Node Type (Model)", "Serial Number", "FW Version", "Target FW Version"
   }
  ) {
   // Column 1 is Boolean so the table renders and edits it as a checkbox.
   Class<?>[] columnTypes = new Class<?>[]{
    Byte.class, Boolean.class, Object.class, String.class, String.class, String.class, String.class
   };

   @Override
   public Class<?> getColumnClass(int columnIndex) {
    return columnTypes[columnIndex];
   }
  });
  {
   // These widths apply to the placeholder columns only and are discarded when the constructor
   // calls setModel.
   TableColumnModel cm = firmwareTable.getColumnModel();
   cm.getColumn(0).setResizable(false);
   cm.getColumn(0).setMinWidth(20);
   cm.getColumn(0).setMaxWidth(20);
   cm.getColumn(0).setPreferredWidth(20);
   cm.getColumn(1).setMinWidth(20);
   cm.getColumn(1).setMaxWidth(20);
   cm.getColumn(1).setPreferredWidth(20);
   cm.getColumn(2).setMinWidth(280);
   cm.getColumn(2).setMaxWidth(280);
   cm.getColumn(2).setPreferredWidth(280);
   cm.getColumn(3).setMinWidth(150);
   cm.getColumn(3).setMaxWidth(150);
   cm.getColumn(3).setPreferredWidth(150);
   cm.getColumn(4).setMinWidth(135);
   cm.getColumn(4).setMaxWidth(135);
   cm.getColumn(4).setPreferredWidth(135);
   cm.getColumn(5).setResizable(false);
   cm.getColumn(5).setMinWidth(110);
   cm.getColumn(5).setMaxWidth(110);
   cm.getColumn(5).setPreferredWidth(110);
   cm.getColumn(6).setResizable(false);
   cm.getColumn(6).setMinWidth(110);
   cm.getColumn(6).setMaxWidth(110);
   cm.getColumn(6).setPreferredWidth(110);
  }
  // Row highlighting is turned off; tableClicked still reads the selected row and column to find
  // which cell was clicked.
  firmwareTable.setRowSelectionAllowed(false);
  firmwareTable.setShowHorizontalLines(false);
  firmwareTable.setShowVerticalLines(false);
  // Ticking is handled by the table's own checkbox editor; this listener only updates the update
  // button's enabled state afterwards.
  firmwareTable.addMouseListener(new MouseAdapter() {
   @Override
   public void mouseClicked(MouseEvent e) {
    tableClicked(e);
   }
  });
  tableScrollPane.setViewportView(firmwareTable);
  formPanel.add(tableScrollPane, CC.xywh(1, 5, 1, 9));

  // The button sits in the first 112dlu column; the remaining columns and the second row stay
  // empty.
  cancelPanel.setLayout(new FormLayout("112dlu, 3*($lcgap, default), $lcgap, 7dlu, $lcgap, 63dlu", "2*(default)"));

  updateCancelButton.setText(bundle.getString("UpdateCancelButton")); //$NON-NLS-1$
  updateCancelButton.setToolTipText(bundle.getString("UpdateCancelButton.toolTipText")); //$NON-NLS-1$
  updateCancelButton.setHorizontalAlignment(SwingConstants.LEFT);
  updateCancelButton.setHideActionText(true);
  updateCancelButton.setFocusPainted(false);
  updateCancelButton.setMaximumSize(new Dimension(160, 29));
  updateCancelButton.addActionListener(new ActionListener() {
   @Override
   public void actionPerformed(ActionEvent e) {
    UpdateCancelButtonActionPerformed(e);
   }
  });
  cancelPanel.add(updateCancelButton, CC.xy(1, 1, CC.LEFT, CC.DEFAULT));
  formPanel.add(cancelPanel, CC.xy(1, 15));

  logTextArea.setToolTipText(bundle.getString("textArea1.toolTipText")); //$NON-NLS-1$
  // The log is read-only for the user; only the code appends to it, such as the cancellation note.
  logTextArea.setEditable(false);
  logScrollPane.setViewportView(logTextArea);
  formPanel.add(logScrollPane, CC.xywh(1, 17, 1, 12));
  mainPanel.add(formPanel, BorderLayout.CENTER);

  buttonBarPanel.setBorder(Borders.BUTTON_BAR_PAD);
  buttonBarPanel.setLayout(new GridBagLayout());
  ((GridBagLayout) buttonBarPanel.getLayout()).columnWidths = new int[]{0, 6, 0, 6, 0, 0, 0};
  ((GridBagLayout) buttonBarPanel.getLayout()).rowHeights = new int[]{0, 0};
  ((GridBagLayout) buttonBarPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0001};
  ((GridBagLayout) buttonBarPanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};

  helpButton.setToolTipText(bundle.getString("helpButton.toolTipText")); //$NON-NLS-1$
  helpButton.setText(bundle.getString("helpButton.text_4")); //$NON-NLS-1$
  helpButton.addActionListener(new ActionListener() {
   @Override
   public void actionPerformed(ActionEvent e) {
    helpButtonActionPerformed(e);
   }
  });
  buttonBarPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

  saveButton.setText(bundle.getString("saveButton.text_2")); //$NON-NLS-1$
  saveButton.setToolTipText(bundle.getString("saveButton.toolTipText")); //$NON-NLS-1$
  saveButton.setMaximumSize(new Dimension(79, 29));
  saveButton.setMinimumSize(new Dimension(79, 29));
  saveButton.addActionListener(new ActionListener() {
   @Override
   public void actionPerformed(ActionEvent e) {
    saveButtonActionPerformed(e);
   }
  });
  buttonBarPanel.add(saveButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

  exitButton.setText(bundle.getString("exitButton.text")); //$NON-NLS-1$
  exitButton.setToolTipText(bundle.getString("exitButton.toolTipText")); //$NON-NLS-1$
  exitButton.addActionListener(new ActionListener() {
   @Override
   public void actionPerformed(ActionEvent e) {
    exitButtonActionPerformed(e);
   }
  });
  buttonBarPanel.add(exitButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  mainPanel.add(buttonBarPanel, BorderLayout.SOUTH);
  contentPane.add(mainPanel, BorderLayout.CENTER);
  // pack runs before centring, so setLocationRelativeTo works from the final size.
  pack();
  setLocationRelativeTo(getOwner());

  // Icons are set after packing, so the sizes computed by pack do not include them.
  checkAllButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
  uncheckAllButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
 }


 /**
  * Closes the dialog
  */
 @Override
 public void thisWindowClosing(WindowEvent e) {
  // Overrides the base dialog's closing hook; while duringUpdate is set the request is logged and
  // the dialog stays open.
  logWriter.info("OBulkFirmwareUpdateDialog.thisWindowClosing(e)"); //$NON-NLS-1$
  if (isDuringUpdate()) {
   logWriter.info("OBulkFirmwareUpdateDialog.thisWindowClosing(e): handled - within an update, so ignored"); //$NON-NLS-1$
   return;
  }
  closeDialog();
 }

 /**
  * Hides and then disposes the dialog, releasing its native resources; it repeats the duringUpdate
  * guard so callers need not test it first.
  */
 final void closeDialog() { // used by window closing and the exit button
  if (isDuringUpdate()) {
   logWriter.info("OBulkFirmwareUpdateDialog.thisWindowClosing(): handled - within an update, so ignored"); //$NON-NLS-1$
   return;
  }
  logWriter.info("OBulkFirmwareUpdateDialog.thisWindowClosing()"); //$NON-NLS-1$
  this.setVisible(false);
  this.dispose();
 }

 /**
  * Runs the update work off the Swing event thread so the dialog stays responsive; the runnable
  * gets this dialog and can reach the table and the flags through its getters.
  */
 public void performFirmwareUpdatesThread() {
  Thread aThread = new Thread(new updateFirmware(this));
  aThread.start();
 }

 public String getHelpWebPage() {
  String sepr = System.getProperty("file.separator");
  // With "/" as the separator this yields the product folder followed by
  // "/CSH/csh-hnm-firmware.htm".
  return Brand.PRODUCT_NAME_FOLDER + sepr + "CSH" + sepr + "csh-hnm-firmware.htm";
 }

 public String getHelpCshIdentifier() {
  return "ZW_firmware";
 }


 /**
  * Keeps the update button's enabled state in step with the checkboxes: enabled if the clicked box
  * is now ticked, otherwise enabled only if some other row is still ticked. It does nothing during
  * an update or for clicks outside column 1.
  */
 protected void tableClicked(MouseEvent e) {
  logWriter.debug("Click count: " + e.getClickCount()); //$NON-NLS-1$
  int row = this.firmwareTable.getSelectedRow();
  int col = this.firmwareTable.getSelectedColumn();
  Boolean oBool = null;
  // A value of -1 means no cell is selected, so there is nothing to inspect.
  if ((row != -1) && (col != -1)) {
   if (this.firmwareTable.isCellEditable(row, col)) {
    if (col == 1) { // the checkbox column was clicked (again)

     try {
      // check if checked or unchecked...
      oBool = (Boolean) this.firmwareTable.getValueAt(row, col);
      if (!this.isDuringUpdate()) {
       // Unboxing a null value here throws, and the catch below turns that into a logged return.
       if (oBool) {
        this.updateCancelButton.setEnabled(true);
        return;
       } else {
        // make sure we should disable the Apply button
        for (int chkrow = 0; chkrow < this.tableModel.getRowCount(); chkrow++) {
         Boolean oChkBool = (Boolean) this.tableModel.getValueAt(chkrow, 1);
         if (oChkBool) {
          // found at least one checked row, keep Apply button enabled
          this.updateCancelButton.setEnabled(true);
          return;
         }
        }
        // we only get here if there are no checked rows
        this.updateCancelButton.setEnabled(false);
        return;
       }
      }// end if Firmware update was not occurring
     } catch (Exception ex) {
      logWriter.debug("Value at row is not a Boolean, exiting mouseClicked: " + this.firmwareTable.getValueAt(row, col).getClass().getName()); //$NON-NLS-1$
      return;
     }// end catch
    } else {
     logWriter.debug("column clicked is not the checkbox column so ignore"); //$NON-NLS-1$
     return;
    }// end if the click occured on the checkbox column

   } else {
    logWriter.debug("cell clicked is not editable so ignore"); //$NON-NLS-1$
    return;
   }// end if the selected cell is not editable
  } else {
   logWriter.debug("row,col = " + row + "," + col + "... returning from tableClicked."); //$NON-NLS-1$ //$NON-NLS-2$
   return;
  }// end if no table item is selected
 }

 void thisWindowClosed(WindowEvent e) {
  logWriter.info("OBulkFirmwareUpdateDialog.thisWindowClosed(e)"); //$NON-NLS-1$
 }

 /**
  * Ticks only rows whose editable flag is TRUE, and enables the update button only if at least one
  * row was ticked, so an empty table leaves it as it was. A failure partway is logged and the rows
  * ticked so far stay ticked.
  */
 private void chkAllButtonActionPerformed(ActionEvent e) {
  logWriter.info("OBulkFirmwareUpdateDialog.chkAllButtonActionPerformed"); //$NON-NLS-1$
  if (!isDuringUpdate()) {
   boolean anyChecked = false;
   try {
    for (int row = 0; row < this.tableModel.getRowCount(); row++) {
     if (this.tableModel.isCellEditable(row, 1)) {
      this.tableModel.setValueAt(Boolean.TRUE, row, 1);
      anyChecked = true;
     }
    }
    if (anyChecked) {
     this.updateCancelButton.setEnabled(true);
    }
   } catch (Exception ex) {
    logWriter.info("OBulkFirmwareUpdateDialog.chkAllButtonActionPerformed - caught exception"); //$NON-NLS-1$
   }
  }
 }

 private void uncheckAllButtonActionPerformed(ActionEvent e) {
  logWriter.info("OBulkFirmwareUpdateDialog.uncheckAllButtonActionPerformed"); //$NON-NLS-1$
  if (!isDuringUpdate()) {
   try {
    // Unlike tick-all, this clears every row whether or not its checkbox is editable.
    for (int row = 0; row < this.tableModel.getRowCount(); row++) {
     this.tableModel.setValueAt(Boolean.FALSE, row, 1);
    }
    // With no row ticked, the update cannot be started.
    this.updateCancelButton.setEnabled(false);
   } catch (Exception ex) {
    logWriter.info("OBulkFirmwareUpdateDialog.uncheckAllButtonActionPerformed - caught exception"); //$NON-NLS-1$
   }
  }
 }

 /**
  * Acts as a toggle on duringUpdate: the first click marks the run started, relabels the button as
  * cancel, locks the tick buttons and starts the worker thread; any later click only records a
  * cancel request. Exit is disabled on every click, and this handler never clears duringUpdate.
  */
 private void UpdateCancelButtonActionPerformed(ActionEvent e) {
  logWriter.info("OBulkFirmwareUpdateDialog.UpdateCancelButtonActionPerformed"); //$NON-NLS-1$
  this.exitButton.setEnabled(false);
  if (!isDuringUpdate()) {
   // The flag is set before the thread starts, so guards elsewhere already see an update in
   // progress when the worker runs.
   setDuringUpdate(true);
   this.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("cancel.button")); //$NON-NLS-1$
   this.updateCancelButton.setToolTipText(rbNodeFirmwareUpdateBundle.getString("tt.click.request.cancellation")); //$NON-NLS-1$
   this.checkAllButton.setEnabled(false);
   this.uncheckAllButton.setEnabled(false);
   performFirmwareUpdatesThread();
   return;
  }
  logWriter.info("OBulkFirmwareUpdateDialog.UpdateCancelButtonActionPerformed invoked while action is running - ignored for now"); //$NON-NLS-1$
  // Cancellation is only a request: the flag is set, the button is disabled so it cannot be
  // requested twice, and a note is added to the log; stopping is left to whatever reads
  // isCancelRequested.
  setCancelRequested(true);
  this.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("cancel.requested")); //$NON-NLS-1$
  this.updateCancelButton.setToolTipText(rbNodeFirmwareUpdateBundle.getString("tt.user.requested.cancellation")); //$NON-NLS-1$
  this.updateCancelButton.setEnabled(false);
  this.logTextArea.append(rbNodeFirmwareUpdateBundle.getString("tt.user.requested.cancellation") //$NON-NLS-1$
   + System.getProperty("line.separator"));
 }

 private void helpButtonActionPerformed(ActionEvent e) {
  logWriter.info("OBulkFirmwareUpdateDialog.helpButtonActionPerformed"); //$NON-NLS-1$
  try {
   ApplicationInterface.useInstance().getMainApplication().getFrame();
   // Opens the page from getHelpWebPage under the identifier from getHelpCshIdentifier; any
   // exception is logged with its stack trace and the dialog carries on.
   MilebexFrame.showWebHelp(getHelpWebPage(), getHelpCshIdentifier());
  } catch (Exception ex) {
   logWriter.debug("OBulkFirmwareUpdateDialog.helpButtonActionPerformed - caught exception"); //$NON-NLS-1$
   OSwingUtilities.printStackTrace(ex, logWriter);
  }
 }

 /**
  * Saves the log text to a file the user picks, with "FirmwareUpdateLog.txt" as the suggested
  * name; it is refused while an update runs, and cancelling the chooser writes nothing.
  */
 private void saveButtonActionPerformed(ActionEvent e) {
  logWriter.info("OBulkFirmwareUpdateDialog.saveButtonActionPerformed"); //$NON-NLS-1$
  if (!isDuringUpdate()) {
   JFileChooser chooser = new JFileChooser();
   chooser.setSelectedFile(new File("FirmwareUpdateLog.txt"));
   if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
    PrintWriter writer = null;
    try {
     logWriter.info("OBulkFirmwareUpdateDialog.saveButtonActionPerformed - writing text to file " //$NON-NLS-1$
      + chooser.getSelectedFile().getAbsolutePath());
     writer = new PrintWriter(new FileWriter(chooser.getSelectedFile()));
     // write the log text paragraph by paragraph
     Element root = this.logTextArea.getDocument().getDefaultRootElement();
     int paragraphCount = root.getElementCount();
     for (int i = 0; i < paragraphCount; i++) {
      Element paragraph = root.getElement(i);
      int startOffset = paragraph.getStartOffset();
      int endOffset = paragraph.getEndOffset();
      try {
       writer.append(this.logTextArea.getText(startOffset, endOffset - startOffset)
        + System.getProperty("line.separator"));
      } catch (BadLocationException ex) {
       logWriter.error("OBulkFirmwareUpdateDialog.saveButtonActionPerformed - caught exception in paragraph loop = " //$NON-NLS-1$
        + ex.getLocalizedMessage());
      }
     }
     writer.close();
    } catch (Exception ex) {
     logWriter.error("OBulkFirmwareUpdateDialog.saveButtonActionPerformed - caught exception in writer block = " //$NON-NLS-1$
      + ex.getLocalizedMessage());
     if (writer != null) {
      writer.close();
     }
    }
   }
  }
 }

 /**
  * Same guard as window closing: during an update the click is logged and ignored, otherwise
  * closeDialog runs.
  */
 private void exitButtonActionPerformed(ActionEvent e) {
  logWriter.info("OBulkFirmwareUpdateDialog.exitButtonActionPerformed"); //$NON-NLS-1$
  if (isDuringUpdate()) {
   logWriter.info("OBulkFirmwareUpdateDialog.exitButtonActionPerformed: Exit button handled - within an update, so ignored"); //$NON-NLS-1$
   return;
  }
  closeDialog();
 }

 /**
  * Table model for the dialog: one row per node that has a firmware update target. It keeps a
  * parallel list of per-row editable flags that decides whether a row's checkbox can change.
  */
 class NodesTableModel extends DefaultTableModel {
  /**
   * Column 0 holds the 1-based row number and column 1 the tick Boolean; the other columns hold
   * the status and the target's model, serial number, current version and target version.
   */
  private Class[] columnClasses = {
   Integer.class,
   Boolean.class,
   Object.class,
   String.class,
   String.class,
   String.class,
   String.class
  };

  /**
   * Holds one entry per added row, in row order, and each starts as TRUE; isCellEditable indexes
   * it by row, so it must stay the same length as the row data.
   */
  private ArrayList rowEditableFlags = new ArrayList();

  /**
   * super creates the named columns plus one empty row, and the removeRow below clears it so only
   * real nodes remain.
   */
  NodesTableModel(hoboCEServer server, String[] aCols) {
   super(aCols, 1);

   try {
    // Clear all rows from the table model
    this.removeRow(0);
    int currentRow = -1;

    // Copying the keys into a TreeSet sorts them, so rows appear in ascending serial number order;
    // each key is cast to Long.
    Set key = new TreeSet(server.getDeviceCache().keySet());
    Iterator it = key.iterator();
    while (it.hasNext()) {
     Long oSerNum = (Long) it.next();
     OCEDeviceCacheEntry oEntry = server.getDeviceCache().get(oSerNum);
     // An entry is skipped if it is null, belongs to a receiver, has no firmware available, has no
     // device yet, or is an endpoint already at firmware version "64".
     if (oEntry == null) {
      continue;
     }
     if (oEntry.isEntryForReceiver()) {
      continue;
     }
     if (!oEntry.isFirmwareAvailable()) {
      continue;
     }
     com.quanora.cosmos.persistence.pojos.Element oDevice = oEntry.getDevice();
     if (oDevice == null) {
      continue;
     } // end if device data is not quite available yet, so next
     // Skips a Sleepy Sensor (endpoint) that is at firmware version 64 (0x40)
     if (oDevice.isEndpoint()) {
      if (oDevice.getFirmwareVersion().equals("64")) {
       logWriter.info("OBulkFirmwareUpdateDialog." + "Node with SN " + oDevice.getSerialNumber() + " is a Sleepy Sensor at firmware version " + oDevice.getFirmwareVersion() + ", will be skipped");
       continue;
      }
     }

     // The update list is keyed by the serial number as a decimal string, so serial 1234 is looked
     // up as "1234"; a node with no target gets no row.
     OCEFWUpdateTarget oFWTarget = server.getOCEFirmwareUpdates().getFWUpdateList().get(Long.toString(oEntry.getSerialNumber()));
     if (oFWTarget != null) {
      // currentRow starts at -1, so the first node added is row 0 and shows 1. For example, with
      // serials 100, 200 and 300 where 200 is skipped, 100 shows 1 and 300 shows 2.
      currentRow++;
      Object oRow[] = new Object[7];
      oRow[0] = new Integer(currentRow + 1);
      oRow[1] = Boolean.FALSE;
      oRow[2] = new String(rbNodeFirmwareUpdateBundle.getString("waiting")); //$NON-NLS-1$
      oRow[3] = oFWTarget.getTargetModel();
      oRow[4] = oFWTarget.getSerialNumber();
      oRow[5] = oFWTarget.getDeviceFWVersion();
      oRow[6] = oFWTarget.getFWVersion();
      this.addRow(oRow);
      rowEditableFlags.add(Boolean.TRUE);

     }// end if device has a firmware update available


    }// end while there are more devices

   } catch (Exception ex) {
    logWriter.info("OBulkFirmwareUpdateDialog." + "caught exception in NodesTableModel constructor");
   }
  } // end of nodesTableModel Constructor

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  public Class getColumnClass(int columnIndex) {
   // Returning Boolean for column 1 makes the table draw and edit it as a checkbox.
   return columnClasses[columnIndex];
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
   // Reads the backing row vector directly, so the count covers every row added by addRow.
   return dataVector.size();
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
   return columnIdentifiers.size();
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int row, int column) {
   // A row out of range gives null instead of throwing; the column index is not checked.
   if (row < 0 || row >= getRowCount())
    return null;
   return dataVector.elementAt(row).elementAt(column);
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int row, int col) {

   // only the checkbox columns are editable
   if (col != 1) {
    return false;
   }

   // The flags are read through the dialog's tableModel field, which the dialog constructor sets
   // to this instance; the row must be below the flags list size.
   OBulkFirmwareUpdateDialog.NodesTableModel oTableModel = OBulkFirmwareUpdateDialog.this.getTableModel();
   if (!((Boolean) oTableModel.rowEditableFlags.get(row)).booleanValue())
    return false;
   return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object aValue, int row, int column) {
   // Writes straight into the row vector and then notifies listeners, so the checkbox repaints and
   // the dialog's click handler sees the new value.
   dataVector.elementAt(row).set(column, aValue);
   fireTableCellUpdated(row, column);
  }

  /**
   * Returns the live list, so setting a row's entry to FALSE locks its checkbox and makes tick-all
   * skip that row.
   */
  public final ArrayList getRowEditableFlags() {
   return rowEditableFlags;
  }

 } // end class NodesTableModel

 public NodesTableModel getTableModel() {
  return tableModel;
 }

 /**
  * A replacement model must keep its editable flags in step with its rows, because isCellEditable
  * reads them through this field.
  */
 public void setTableModel(NodesTableModel tableModel) {
  this.tableModel = tableModel;
 }


 /**
  * @return Returns the duringUpdate.
  */
 public boolean isDuringUpdate() {
  // Read by every guard in the dialog and available to the update thread through this getter.
  return duringUpdate;
 }

 /**
  * @param duringUpdate The duringUpdate to set.
  */
 public void setDuringUpdate(boolean duringUpdate) {
  // The dialog itself sets this only in the constructor (false) and on the first update click
  // (true).
  this.duringUpdate = duringUpdate;
 }

 /**
  * @return Returns the cancelRequested.
  */
 public boolean isCancelRequested() {
  return cancelRequested;
 }

 /**
  * @param cancelRequested The cancelRequested to set.
  */
 public void setCancelRequested(boolean cancelRequested) {
  // The dialog sets this only when cancel is clicked during an update; nothing in the dialog
  // resets it.
  this.cancelRequested = cancelRequested;
 }

}// end class OBulkFirmwareUpdateDialog
