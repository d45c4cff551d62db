package Milebex;

import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.plaf.basic.BasicDatePickerUI;

/**
 * Implements a BasicDatePickerUI which has no status bar.
 *
 */
final class NoStatusPickerUIStart
    extends BasicDatePickerUI {

  /**
   * Creates a new NoStatusPickerUIStart object.
   *
   * @param component the owning object, unused
   */
  NoStatusPickerUIStart(Object component) {
  }

  /**
   * Creates the month view for this date picker.
   */
  protected final JMonthView createMonthView() {
    // Builds the standard month view, then hides its status bar so this picker shows no status
    // bar.
    final JMonthView monthView = super.createMonthView();
    monthView.setStatusVisible(false);
    return monthView;
  }

}
