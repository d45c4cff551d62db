package Milebex;

import BrinoRia.OCEFWUpdateTarget;
import BrinoRia.OCEFirmwareUpdate;

import RalreVan.OMessenger;

/**
 * Updates the firmware of the checked nodes of the bulk firmware update dialog one after the
 * other; runs on its own thread. The updater writes its progress into each node's status cell
 * and into the dialog's log. A cancel request takes effect before the next node. A node that was
 * updated is unchecked and can no longer be checked.
 */
final class updateFirmware implements Runnable {

 private OBulkFirmwareUpdateDialog dialog;

 updateFirmware(OBulkFirmwareUpdateDialog dialog) {
  this.dialog = dialog;
 }

 public final void run() {
  OBulkFirmwareUpdateDialog.NodesTableModel model = dialog.getTableModel();
  OMessenger messenger = new OMessenger(model);
  messenger.setjTextArea(dialog.logTextArea);
  OCEFirmwareUpdate updater = new OCEFirmwareUpdate(dialog.server, true);
  try {
   // The cancel flag is read only between nodes, so a node whose update has begun always runs to
   // its end.
   for (int row = 0; row < model.getRowCount() && !dialog.isCancelRequested(); row++) {
    // Column 1 holds the check mark; any value but Boolean.TRUE, null included, skips the row.
    if (!Boolean.TRUE.equals(model.getValueAt(row, 1))) {
     continue;
    }
    // String.valueOf turns an empty cell into the text "null" rather than throwing.
    String serialNumber = String.valueOf(model.getValueAt(row, 4));
    OCEFWUpdateTarget target = updater.checkSerialNumber(serialNumber);
    OBulkFirmwareUpdateDialog.logWriter.info("updateFirmware: updating node " + serialNumber);
    // Success needs both a true result and the success code; failing either writes the error
    // message into column 2 of this row.
    if (updater.updateDeviceFW(target, messenger, row, true) && updater.getErrorCode() == updater.STATUS_SUCCESS) {
     model.setValueAt(Boolean.FALSE, row, 1);
     // Clearing the editable flag keeps an updated node from being checked again, so a later run
     // passes over it.
     model.getRowEditableFlags().set(row, Boolean.FALSE);
    } else {
     messenger.updateUIWrite(updater.getErrorMessage(), row, 2, true);
    }
   }
  } finally {
   // Runs even when an update throws, so the dialog never stays in its updating state and the next
   // run starts without a pending cancel.
   dialog.setDuringUpdate(false);
   dialog.setCancelRequested(false);
   dialog.updateCancelButton.setText(OBulkFirmwareUpdateDialog.rbNodeFirmwareUpdateBundle.getString("UpdateCancelButton"));
   dialog.updateCancelButton.setToolTipText(OBulkFirmwareUpdateDialog.rbNodeFirmwareUpdateBundle.getString("UpdateCancelButton.toolTipText"));
   dialog.updateCancelButton.setEnabled(true);
   dialog.checkAllButton.setEnabled(true);
   dialog.uncheckAllButton.setEnabled(true);
   dialog.exitButton.setEnabled(true);
   dialog.saveButton.setEnabled(true);
  }
 }
}
