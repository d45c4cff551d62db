/*
 * Turns the gap between two millisecond timestamps into a localized phrase, such as minutes,
 * hours, days, months or years ago, using strings from the BeltarixManager bundle. Because only
 * the absolute difference is used, the order of the two times doesn't matter.
 */
package beltarix.utilities;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class TimeInWords {

  protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager"); // NOI18N

  /**
   * Private, so the class is only used through its static method.
   */
  private TimeInWords() {
  }

  /**
   * Converts time to words, relative to an earlier or later point
   * @param t1 time 1
   * @param t2 time 2
   * @param includeSeconds show seconds
   * @return string descriptor
   */
  public static String distanceOfTimeInWords(long t1, long t2, boolean includeSeconds) {
    // Both times are cut to whole seconds before they are subtracted.
    long t1secs = t1 / 1000;
    long t2secs = t2 / 1000;
    // The division already floors to whole minutes, so 119 seconds gives 1.
    int deltaMinutes = Math.round(Math.abs(t2secs - t1secs) / 60);
    int deltaSeconds = Math.round(Math.abs(t2secs - t1secs));
    // Gaps of under two minutes get the finer wording. Without seconds, 0 minutes reads as under a
    // minute and 1 minute as one minute.
    if (deltaMinutes <= 1) {
      if (!includeSeconds) {
        return (deltaMinutes == 0)
            ? hobonodedialogBundle.getString("less.than.a.min.ago") // NOI18N
            : hobonodedialogBundle.getString("1.minute.ago"); // NOI18N
      }
      // Seconds are bucketed at 4, 9, 19, 39 and 59. From 60 to 119 seconds the result falls
      // through to one minute.
      if (deltaSeconds <= 4) {
        return hobonodedialogBundle.getString("less.than.5.sec.ago"); // NOI18N
      } else if (deltaSeconds <= 9) {
        return hobonodedialogBundle.getString("less.than.10.sec.ago"); // NOI18N
      } else if (deltaSeconds <= 19) {
        return hobonodedialogBundle.getString("less.than.20.sec.ago"); // NOI18N
      } else if (deltaSeconds <= 39) {
        return hobonodedialogBundle.getString("half.a.minute.ago"); // NOI18N
      } else if (deltaSeconds <= 59) {
        return hobonodedialogBundle.getString("less.than.a.min.ago"); // NOI18N
      } else {
        return hobonodedialogBundle.getString("1.minute.ago"); // NOI18N
      }
    } else if (deltaMinutes <= 44) {
      return MessageFormat.format(hobonodedialogBundle.getString("0.minutes.ago"), deltaMinutes); // NOI18N
    } else if (deltaMinutes <= 89) {
      return hobonodedialogBundle.getString("about.1.hour.ago"); // NOI18N
    } else if (deltaMinutes <= 1439) {
      // 150 minutes is 2.5 hours, which rounds to 3.
      long hours = Math.round(Integer.valueOf(deltaMinutes).floatValue() / 60.0);
      return MessageFormat.format(hobonodedialogBundle.getString("about.0.hours.ago"), hours); // NOI18N
    } else if (deltaMinutes <= 2879) {
      return hobonodedialogBundle.getString("1.day.ago"); // NOI18N
    } else if (deltaMinutes <= 43199) {
      // 1440 minutes make a day, so 4000 minutes is about 2.78 days, which rounds to 3.
      long days = Math.round(Integer.valueOf(deltaMinutes).floatValue() / 1440.0);
      return MessageFormat.format(hobonodedialogBundle.getString("about.0.days.ago"), days); // NOI18N
    } else if (deltaMinutes <= 86399) {
      return hobonodedialogBundle.getString("about.1.month.ago"); // NOI18N
    } else if (deltaMinutes <= 525959) {
      // A month is counted as 30 days, or 43200 minutes, so 100000 minutes rounds to 2 months.
      long months = Math.round(Integer.valueOf(deltaMinutes).floatValue() / 43200.0);
      return MessageFormat.format(hobonodedialogBundle.getString("about.0.months.ago"), months); // NOI18N
    } else if (deltaMinutes <= 1051919) {
      return hobonodedialogBundle.getString("about.1.year.ago"); // NOI18N
    } else {
      // 525960 minutes is 365.25 days.
      long years = Math.round(Integer.valueOf(deltaMinutes).floatValue() / 525960.0);
      return MessageFormat.format(hobonodedialogBundle.getString("over.0.years.ago"), years); // NOI18N
    }
  }
}
