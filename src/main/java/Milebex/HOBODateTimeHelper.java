/*
 * Converts a chosen local date and time plus a seconds offset into a shifted date string and an
 * eight-digit hexadecimal count of seconds measured from TIME_DIFFERENCE. Both constructors call
 * initComponents and then initSpinner, in that order, because initSpinner configures the spinner
 * that initComponents creates. All conversion happens in the Add button listener: it reads the
 * spinner and the offset field, then writes the result field and the hex field. OK disposes the
 * dialog.
 */
package Milebex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.border.EmptyBorder;

public class HOBODateTimeHelper extends JDialog {

  /**
   * Seconds subtracted from the Unix-epoch second count in the Add listener to give the HOBO time
   * shown in hex.
   */
  public static final long TIME_DIFFERENCE = 946684800L;

  public HOBODateTimeHelper(Frame frame) {
    super(frame);
    initComponents();
    initSpinner();
  }

  public HOBODateTimeHelper(Dialog dialog) {
    super(dialog);
    initComponents();
    initSpinner();
  }

  private void initSpinner() {
    // Replaces the default editor so the spinner shows and parses month/day/year with 24-hour
    // time, the same pattern used to fill resultField.
    JSpinner.DateEditor de = new JSpinner.DateEditor(dateSpinner, "MM/dd/yyyy HH:mm:ss");
    dateSpinner.setEditor(de);
    // Starts at the current instant, so pressing Add with an offset of 0 shows the present time.
    dateSpinner.setValue(new java.util.Date());
  }

  private void initComponents() {
    contentPanel = new JPanel();
    formPanel = new JPanel();
    dateSpinner = new JSpinner();
    dateLabel = new JLabel();
    secondsOffsetField = new JTextField();
    offsetLabel = new JLabel();
    resultField = new JTextField();
    addButton = new JButton();
    hexField = new JTextField();
    hexLabel = new JLabel();
    separator = new JSeparator();
    buttonPanel = new JPanel();
    okButton = new JButton();

    //======== this ========
    setTitle("Date Time Helper");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    //======== contentPanel ========
    {
      contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
      contentPanel.setLayout(new BorderLayout());

      //======== formPanel ========
      {
        // Inputs and outputs sit in column 0, which takes all extra width (weight 1.0), and their
        // labels in column 1, at least 119 pixels wide.
        formPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)formPanel.getLayout()).columnWidths = new int[] {0, 119, 0};
        ((GridBagLayout)formPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0};
        ((GridBagLayout)formPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
        ((GridBagLayout)formPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};

        //---- dateSpinner ----
        dateSpinner.setModel(new javax.swing.SpinnerDateModel());
        dateSpinner.setPreferredSize(new Dimension(150, 24));
        dateSpinner.setMinimumSize(new Dimension(150, 24));
        formPanel.add(dateSpinner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 5), 0, 0));

        //---- dateLabel ----
        dateLabel.setText("Select Date Time (24-hr)");
        formPanel.add(dateLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 0), 0, 0));
        formPanel.add(secondsOffsetField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 5), 0, 0));

        //---- offsetLabel ----
        offsetLabel.setText("Enter Seconds Offset");
        formPanel.add(offsetLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 0), 0, 0));
        formPanel.add(resultField, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 5), 0, 0));

        //---- addButton ----
        addButton.setText("Add");
        addButton.setMinimumSize(new Dimension(65, 24));
        addButton.setPreferredSize(new Dimension(65, 24));
        addButton.addActionListener(e -> {
          java.util.Date date = (java.util.Date) dateSpinner.getModel().getValue();
          Calendar cal = Calendar.getInstance();
          cal.setTime(date);

          // The offset may be negative. Integer.parseInt throws NumberFormatException on empty or
          // non-numeric text, which leaves resultField and hexField unchanged. Example: 23:59:30
          // plus 45 gives 00:00:15 of the next day, because Calendar.add carries into the larger
          // fields.
          cal.add(Calendar.SECOND, Integer.parseInt(secondsOffsetField.getText()));

          resultField.setText(OSwingUtilities.calendarToString("MM/dd/yyyy HH:mm:ss", cal));

          Calendar utcCal = Calendar.getInstance();
          utcCal.setTimeZone(TimeZone.getTimeZone("GMT"));
          // The millisecond value is the same instant whatever the calendar's zone, so the seconds
          // below count from the Unix epoch in UTC.
          utcCal.setTime(cal.getTime());

          // The division drops leftover milliseconds, and the int cast holds epoch seconds only up
          // to Integer.MAX_VALUE.
          int epochTime = (int) (utcCal.getTimeInMillis() / 1000);
          int realHOBOTime = epochTime - (int) HOBODateTimeHelper.TIME_DIFFERENCE;
          int hoboTime = realHOBOTime;

          // %08X pads to eight uppercase digits, and an int never needs more, so hexChars always
          // has exactly eight entries. A negative value prints in two's-complement form, for
          // example -1 as FFFFFFFF.
          String hex = String.format("%08X", hoboTime);
          char[] hexChars = hex.toCharArray();
          // Groups the digits into bytes, most significant first, so 1A2B3C4D becomes "1A 2B 3C
          // 4D".
          char[] newHex = {hexChars[0], hexChars[1], ' ', hexChars[2], hexChars[3], ' ', hexChars[4], hexChars[5], ' ', hexChars[6], hexChars[7]};
          String hexStr = new String(newHex);
          hexField.setText(hexStr);
        });
        formPanel.add(addButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
          new Insets(0, 0, 5, 0), 0, 0));
        formPanel.add(hexField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 5), 0, 0));

        //---- hexLabel ----
        hexLabel.setText("HOBO Time (hex)");
        formPanel.add(hexLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 5, 0), 0, 0));
        formPanel.add(separator, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 0, 0), 0, 0));
      }
      contentPanel.add(formPanel, BorderLayout.CENTER);

      //======== buttonPanel ========
      {
        buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 80};
        ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0};

        //---- okButton ----
        okButton.setText("OK");
        // dispose releases the window, and no value is handed back to the owner.
        okButton.addActionListener(e -> dispose());
        buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
      }
      contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    }
    contentPane.add(contentPanel, BorderLayout.CENTER);
    // pack sizes the dialog first, so setLocationRelativeTo centers it using its final size. With
    // a null owner it centers on the screen.
    pack();
    setLocationRelativeTo(getOwner());
  }

  private JPanel contentPanel;
  private JPanel formPanel;
  /**
   * Its SpinnerDateModel holds a java.util.Date, which the Add listener casts directly.
   */
  private JSpinner dateSpinner;
  private JLabel dateLabel;
  /**
   * Free text, parsed as a whole number of seconds only when Add is pressed.
   */
  private JTextField secondsOffsetField;
  private JLabel offsetLabel;
  private JTextField resultField;
  private JButton addButton;
  /**
   * Shows the HOBO time as four space-separated byte pairs, overwritten on each Add.
   */
  private JTextField hexField;
  private JLabel hexLabel;
  private JSeparator separator;
  private JPanel buttonPanel;
  private JButton okButton;
}
