package Milebex;

import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.plaf.basic.BasicDatePickerUI;

/**
 * The UI of the end date picker of the series crop dialog: a BasicDatePickerUI whose month view has no status bar.
 */
final class ODatePickerUI extends BasicDatePickerUI {

  /**
   * @param component the owning date picker, unused
   */
  ODatePickerUI(Object component) {
  }

  /**
   * Builds the default month view and only hides its status bar; all else is as BasicDatePickerUI
   * makes it.
   */
  protected final JMonthView createMonthView() {
    final JMonthView monthView = super.createMonthView();
    monthView.setStatusVisible(false);
    return monthView;
  }
}
