package Milebex;

import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.plaf.basic.BasicDatePickerUI;

/**
 * The UI of the start date picker of the series crop dialog: a BasicDatePickerUI whose month view has no status bar.
 */
final class OStartDatePickerUI extends BasicDatePickerUI {

  /**
   * @param component the owning date picker, unused
   */
  OStartDatePickerUI(Object component) {
  }

  /**
   * Hides the status bar on each month view this UI creates; everything else comes from
   * BasicDatePickerUI.
   */
  protected final JMonthView createMonthView() {
    final JMonthView monthView = super.createMonthView();
    monthView.setStatusVisible(false);
    return monthView;
  }
}
