package Milebex;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ExportPreferenceSelectionListener
    implements ListSelectionListener {

  private ExportPreferencePanel panel;

  ExportPreferenceSelectionListener(ExportPreferencePanel panel) {
    this.panel = panel;
  }

  /**
   * Enable removal button only if a selection has been made.
   *
   * @param event ListSelectionEvent
   */
  // Selection listener for the Columns list needed to determine when to enable the remove
  // column button.
  public final void valueChanged(ListSelectionEvent event) {
    // The source must be the list's selection model; registering this on anything else throws
    // ClassCastException.
    ListSelectionModel lsm = (ListSelectionModel) event.getSource();

    // An empty selection disables remove, so it cannot run with nothing selected.
    panel.removeButton.setEnabled(!lsm.isSelectionEmpty());
  }

} /* class ExportPreferenceSelectionListener */
