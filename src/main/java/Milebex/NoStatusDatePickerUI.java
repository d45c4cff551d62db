/*
 * Date picker UI that lets BasicDatePickerUI build its month view, then switches the view's status
 * display off before returning it.
 */
package Milebex;

import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.plaf.basic.BasicDatePickerUI;

final class NoStatusDatePickerUI
  extends BasicDatePickerUI
{
  NoStatusDatePickerUI(Object component)
  {
  }

  @Override
  protected final JMonthView createMonthView()
  {
    JMonthView view = super.createMonthView();
    view.setStatusVisible(false);
    return view;
  }
}
