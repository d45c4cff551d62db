/*
 * Lets the user choose a logging interval from a dropdown of fixed and recently used presets, or
 * by entering hours, minutes and seconds in spinners. An extra "fast" choice swaps in a nested
 * panel with its own sub-second presets. postInitComponents must run first, because it builds both
 * preset lists and the two overlapping custom panels. setValue then loads an interval in seconds,
 * clamps it to the allowed range, rebuilds the spinner models and their listeners, trims presets
 * that fall outside the range and selects the matching entry. Spinner edits go through the change
 * handlers, which keep the minute and second limits consistent with the range and broadcast a
 * TIME_CHANGED event; getValue reads the result back in seconds.
 */
package Milebex.utilities;

import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.launch.LaunchInputVerifier;
import Milebex.launch.LoggingIntervalChangeObject;
import Milebex.launch.LoggingIntervalChangeObservable;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PresetEntry values are milliseconds, while setValue and getValue work in seconds. The fast entry
 * carries the marker value -2 and is recognised by equality with one shared object.
 */
public class LoggingIntervalPanel extends PresetsCustomPanel {
    private static ResourceBundle launchStrings = ResourceBundle
            .getBundle("Milebex/Launch");
    private static ResourceBundle preferencesStrings = ResourceBundle
            .getBundle("Milebex/Preferences");
    private static ResourceBundle messageStrings = ResourceBundle
            .getBundle("Milebex/UIMessage");
    private static Logger logger = LogManager.getLogger(LoggingIntervalPanel.class);
        /**
         * Hours, minutes and seconds spinners for intervals of one second or more. Days are
         * hidden, so presets of 24 hours or more are not copied into it.
         */
        TimeSpinnerPanel timeSpinnerPanel;
	/**
	 * The fixed whole-second presets from 1 second to 12 hours, followed by the custom entry, as
	 * built in postInitComponents.
	 */
	private PresetEntry[] presetEntries;
        /**
         * Set by setFastLoggingSupported. setValue installs an input verifier on the fast seconds
         * field only while this is true.
         */
        private boolean fastLoggingSupported = false;

    public LoggingIntervalPanel() {
        super(false);
    }
    /**
     * Adds or removes the shared fast entry in the main dropdown. Insertion uses fastPresetIndex,
     * so postInitComponents must already have run to fix that index.
     */
    public void setFastLoggingSupported(boolean flag) {
       fastLoggingSupported = flag;
       if (flag) {
          ((DefaultComboBoxModel) getComboBoxPresets().getModel()).insertElementAt(
                  getFastPresetEntry(),fastPresetIndex);
       } else {
          ((DefaultComboBoxModel) getComboBoxPresets().getModel()).removeElement(getFastPresetEntry());
       } 
    }
    /**
     * Gives the fast seconds spinner a fractional range between step and 1 - step, so the value
     * stays below one second. For example, step 0.05 allows 0.05 to 0.95 in steps of 0.05.
     */
    public void setFastLoggingStep(double step) {
        SpinnerNumberModel model = new SpinnerNumberModel();
                   model.setMinimum(step);
                   model.setStepSize(step);
                   model.setMaximum(1-step);
                   model.setValue(step);
                   fastTimeSpinnerPanel
                           .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)
                           .setModel(model);

                   // setModel replaces the spinner's default editor, so the listener has to be
                   // attached to the new editor's text field after the model is set.
                   JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) fastTimeSpinnerPanel
                           .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor();
                   JFormattedTextField textField = editor.getTextField();
                   textField.addPropertyChangeListener(new FastSubSecondsListener(this));
    }
        /**
         * Nested preset panel shown for the fast choice. Its custom area is fastTimeSpinnerPanel.
         */
        PresetsCustomPanel fastPanel;      
        private PresetEntry[] fastPresetEntries;
        private static String fastLabel = launchStrings.getString("fast");


        private static PresetEntry fastPresetEntry; 
        /**
         * True only when the main dropdown's selected item equals the shared fast entry; a
         * separator string or any other entry gives false.
         */
        public boolean isFast() {
           return (getComboBoxPresets().getSelectedItem().equals(getFastPresetEntry())) ? true:false;
        }

        /**
         * A fast selection reports as custom, so getSelectedInterval and validateForm take their
         * custom branches in fast mode as well. getValue checks isFast first so that it reads the
         * fast panel instead.
         */
        @Override
        public boolean isCustom() {
           if (isFast()) return true;
           return super.isCustom();
        }
        /**
         * True only when fast is selected and the nested panel is on its custom entry. Any
         * exception, for example from fastPanel before postInitComponents has set it, is logged
         * and yields false.
         */
        public boolean isFastCustom() {
           try {
              return ( isFast() && (fastPanel.isCustom()) ) ? true:false;
           }
           catch (Exception ex) {
              log.error("Exception in isFastCustom: "+ex.getMessage());
              return false;
           }
        }
        /**
         * A fast selection is never counted as a preset, even though the fast entry is a
         * PresetEntry in the main dropdown.
         */
        @Override
        public boolean isPreset() {
           if (isFast()) return false;
           return super.isPreset();
        }
        /**
         * Same guarded pattern as isFastCustom, but for a fixed preset chosen in the nested panel.
         */
        public boolean isFastPreset() {
           try {
              return ( isFast() && (fastPanel.isPreset()) ) ? true:false;
           }
           catch (Exception ex) {
              log.error("Exception in isFastPreset: "+ex.getMessage());
              return false;
           }
        }
        /**
         * Lazily creates a single static entry that every instance shares. The dropdowns and
         * listeners compare against it with equals, so its label and its -2 value are fixed at
         * first use.
         */
        public PresetEntry getFastPresetEntry() {
           if (fastPresetEntry == null)         
              fastPresetEntry = new PresetEntry(fastLabel, -2);
           return fastPresetEntry;
        }
        /**
         * Position where setFastLoggingSupported inserts the fast entry: just after the recent
         * custom entries and their separator. It is 0 with no recent entries and 3 with two recent
         * entries plus the separator.
         */
        private int fastPresetIndex;
        /**
         * Seconds-only spinner that holds a sub-second interval; setFastLoggingStep supplies its
         * model.
         */
        TimeSpinnerPanel fastTimeSpinnerPanel;
        /**
         * Uses the same logger category as logger, and the two are used interchangeably.
         */
        protected static Logger log = LogManager.getLogger(LoggingIntervalPanel.class);
        @Override
	public void postInitComponents() {
           super.postInitComponents();
           
            // The order matters: normal spinner, main presets, fast panel, then the combined
            // container. The preferred size set at the end needs both panels to exist.
            timeSpinnerPanel = new TimeSpinnerPanel();
            timeSpinnerPanel.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
            timeSpinnerPanel.setLabelsMode(true);
            // Clears whatever the combo box already holds, so that only the entries built below
            // remain.
            getComboBoxPresets().removeAllItems();
            // Values are milliseconds; for example, 300000 is five minutes.
            presetEntries = new PresetEntry[] {
    			new PresetEntry(launchStrings.getString("1.second"), 1000),
                        new PresetEntry(launchStrings.getString("10.seconds"), 10000),
                        new PresetEntry(launchStrings.getString("30.seconds"), 30000),
                        new PresetEntry(preferencesStrings.getString("1.minute"), 60000),
                        new PresetEntry(preferencesStrings.getString("5.minutes"), 300000),
                        new PresetEntry(preferencesStrings.getString("10.minutes"), 600000),
                        new PresetEntry(preferencesStrings.getString("15.minutes"), 900000),
                        new PresetEntry(preferencesStrings.getString("30.minutes"), 1800000),
                        new PresetEntry(preferencesStrings.getString("1.hour"), 3600000),
                        new PresetEntry(preferencesStrings.getString("2.hours"), 7200000),
                        new PresetEntry(preferencesStrings.getString("4.hours"), 14400000),
                        new PresetEntry(preferencesStrings.getString("6.hours"), 21600000),
                        new PresetEntry(preferencesStrings.getString("12.hours"), 43200000),
                        getCustomPresetEntry(),
                    };
            setPresets(new DefaultComboBoxModel(presetEntries));

            // Recently used custom intervals, read under these preference names, are placed above
            // the fixed presets starting at index 0 in list order.
            ArrayList<PresetEntry> entries = getRecentCustomIntervals("logging_interval_customs",PreferencesDialog.strLOGGING_INTERVAL_CUSTOMS);
            DefaultComboBoxModel model = (DefaultComboBoxModel) getComboBoxPresets().getModel();
            int n = 0;
            for (PresetEntry entry : entries) {
               model.insertElementAt(entry,n++);
            }
            // The separator is a plain String rather than a PresetEntry, so every loop over the
            // model skips it through instanceof checks. It is added only when at least one recent
            // entry exists.
            if (n > 0) {
               model.insertElementAt("SEPARATOR",n++);
            }
            // At this point n counts the recent entries plus the separator, which is where the
            // fast entry will go.
            fastPresetIndex = n;
            // The selection is made before the listener is added, so this initial choice does not
            // run PresetSelectionListener.
            getComboBoxPresets().setSelectedIndex(0);
            getComboBoxPresets().addItemListener(new PresetSelectionListener(this));
            /*
             * Fast logging panel with sub-second presets
             */
            fastTimeSpinnerPanel = new TimeSpinnerPanel();
            fastTimeSpinnerPanel.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
            fastTimeSpinnerPanel.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
            fastTimeSpinnerPanel.setElementVisible(TimeSpinnerPanel.TimeElement.MINUTES, false);
            fastTimeSpinnerPanel.setLabelsMode(true);

            fastPanel = new PresetsCustomPanel(false);
            fastPanel.setPanelCustom(fastTimeSpinnerPanel);
            fastPanel.getComboBoxPresets().removeAllItems();

            // Each fast preset is 1000 divided by a rate in hertz, in milliseconds. For example, 4
            // hertz gives 250 and 25 hertz gives 40, and every division here is exact.
            fastPresetEntries = new PresetEntry[] {
    			
                        new PresetEntry(launchStrings.getString("2.hertz"), (1000/2)),
                        new PresetEntry(launchStrings.getString("4.hertz"), (1000/4)),
                        new PresetEntry(launchStrings.getString("5.hertz"), (1000/5)),
                        new PresetEntry(launchStrings.getString("10.hertz"), (1000/10)),
                        new PresetEntry(launchStrings.getString("20.hertz"), (1000/20)),
                        new PresetEntry(launchStrings.getString("25.hertz"), (1000/25)),
                        new PresetEntry(launchStrings.getString("50.hertz"), (1000/50)),
                        new PresetEntry(launchStrings.getString("100.hertz"), (1000/100)),
                        getCustomPresetEntry(),
                    };

            fastPanel.setPresets(new DefaultComboBoxModel(fastPresetEntries));
            // The fast dropdown gets the same recent-entries-then-separator layout under its own
            // preference name. No insertion index is kept, since nothing else is inserted later.
            entries = getRecentCustomIntervals("fast_logging_interval_customs",PreferencesDialog.strFAST_LOGGING_INTERVAL_CUSTOMS);
            model = (DefaultComboBoxModel) fastPanel.getComboBoxPresets().getModel();
            n = 0;
            for (PresetEntry entry : entries) {
               model.insertElementAt(entry,n++);
            }
            if (n > 0) {
               model.insertElementAt("SEPARATOR",n);
            }
            fastPanel.getComboBoxPresets().addItemListener(new FastPresetSelectionListener(this));

            JPanel customPanels = new JPanel();
            customPanels.setLayout(new GridBagLayout());
            customPanels.setOpaque(true);
            customPanels.setBackground(null);

            // Both panels are placed in grid cell (0,0), so they occupy the same space on top of
            // each other.
            customPanels.add(timeSpinnerPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            customPanels.add(fastPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            /*
             * use the normal and fast panels as the custom panel
             */
            setPanelCustom(customPanels);
            // Keeps the current width and takes the height from the taller of the two overlapping
            // panels, which is why fastPanel must already exist here.
            setPreferredSize(new Dimension((int) getPreferredSize().getWidth(),(int) getCustomPanelPreferredSize().getHeight() ));

	}

        /*
         * Verify the custom input fields
         * @throws IllegalArgumentException if a field holds an invalid value
         */
        public void validateForm() {
        	// The checks run in order (hours, minutes, seconds, then fast seconds), and the first
        	// bad field throws. Because isCustom is also true in fast mode, the normal spinners
        	// are checked then too. The verifiers are installed by setValue, which therefore has
        	// to run before this.
        	if (isCustom() && ((LaunchInputVerifier) (((JSpinner.NumberEditor) timeSpinnerPanel
                        .getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getEditor()).getTextField()
                        .getInputVerifier())).isBadValue()) {
                throw new IllegalArgumentException(launchStrings
                        .getString("invalid.logging.hours"));
        	}
        	if (isCustom() && ((LaunchInputVerifier) (((JSpinner.NumberEditor) timeSpinnerPanel
                        .getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getEditor()).getTextField()
                        .getInputVerifier())).isBadValue()) {
                throw new IllegalArgumentException(launchStrings
                        .getString("invalid.logging.minutes"));
        	}
        	if (isCustom() && ((LaunchInputVerifier) (((JSpinner.NumberEditor) timeSpinnerPanel
                        .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor()).getTextField()
                        .getInputVerifier())).isBadValue()) {
                throw new IllegalArgumentException(launchStrings
                        .getString("invalid.logging.seconds"));
        	}
        	if (isFastCustom() && ((LaunchInputVerifier) (((JSpinner.NumberEditor) fastTimeSpinnerPanel
                        .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor()).getTextField()
                        .getInputVerifier())).isBadValue()) {
                throw new IllegalArgumentException(launchStrings
                        .getString("invalid.logging.seconds"));
        	}
        }
        
	/**
	 * Splits a count of seconds into days, hours, minutes and seconds by successive subtraction.
	 * For example, 90061 gives 1 day, 1 hour, 1 minute and 1 second, with labels taken from the
	 * numbered UIMessageLibrary messages.
	 */
	public static String secondsToString(double totalSecondsUnRound,boolean useCommaSeparator,boolean includeZeroes) {
		String status = "";
		// The long casts truncate, so days, hours and minutes keep only whole units and any
		// fraction ends up in seconds.
		long units = (long) (totalSecondsUnRound / (24 * 3600));
		double sec = totalSecondsUnRound - units * 86400;
		long h = (long) (sec/3600);
		double secMinusHours = sec - (double)(h * 3600);
		long minutes =  (long) (secMinusHours / (double)60);
		double minutesSeconds = secMinusHours - (double)(minutes * 60);
		double seconds = minutesSeconds;
		String strSeparator = (useCommaSeparator) ? ", ":" ";
		DecimalFormat decimalFormat = new DecimalFormat("0");
		// A count of exactly one day uses message 842; any other count that is shown uses 843,
		// even when includeZeroes is set.
		if (units == 1) {
			status = status + units + " " + UIMessageLibrary.getMessage(842) + strSeparator;
		} else if (units > 1 || includeZeroes) {
			status = status + units + " " + UIMessageLibrary.getMessage(843) + strSeparator;
		}
		// With includeZeroes false, a zero unit is left out but the separator after the earlier
		// part stays. For example, 120 gives the minutes part followed by the separator, because
		// seconds are 0.
		if (h > 0 || includeZeroes) {
			status = status + h + " " + UIMessageLibrary.getMessage(845).toLowerCase() + strSeparator;
		}
		if (minutes > 0 || includeZeroes) {
			status = status + minutes + " " + UIMessageLibrary.getMessage(847).toLowerCase() + strSeparator;
		}
		if (seconds > 0 || includeZeroes) {
			// Fractions under one second are printed as the raw double, so 0.25 becomes "0.25".
			// One second or more is printed without decimals using the DecimalFormat pattern "0".
			Object strSeconds = (seconds < 1) ? seconds:decimalFormat.format(seconds);
			status = status + strSeconds + " " + UIMessageLibrary.getMessage(849).toLowerCase();
		}
		return status;
	}
        /**
         * Range limits split into whole hours, minutes and seconds, set in setValue's normal
         * branch. trimPresetsToRange and the change handlers read them, and all of them are zero
         * until setValue runs.
         */
        int maxHours,maxMinutes,maxSeconds;
        int minHours,minMinutes,minSeconds;
	/**
	 * value, min and max are in seconds. A value strictly between 0 and 1 goes to the fast panel
	 * without clamping. Any other value, including 0 and exactly 1, is clamped and loaded into the
	 * hour, minute and second spinners.
	 */
	public void setValue(double value,double min,double max) {
            if (value < 1 && value > 0) {
               // Set fast logging
               getComboBoxPresets().setSelectedItem(getFastPresetEntry());
               boolean selectCustom = true;
               // Compares value*1000 with every fast entry, recent ones included. For example,
               // 0.25 matches the 4-hertz entry (250), while 0.3 matches no fixed preset and falls
               // through to custom.
               for (int n = 0; n < fastPanel.getComboBoxPresets().getModel().getSize(); n++) {
                  // look to see if this matches any preset values
                  if (fastPanel.getComboBoxPresets().getModel().getElementAt(n) instanceof PresetEntry) {
                     PresetEntry entry = (PresetEntry) fastPanel.getComboBoxPresets().getModel().getElementAt(n);
                     if (entry.getValue() == value*1000) {
                        fastPanel.getComboBoxPresets().setSelectedIndex(n);
                        selectCustom = false;
                        break;
                     }                   
                  }
               }
               if (selectCustom) {
                  fastPanel.getComboBoxPresets().setSelectedItem(getCustomPresetEntry());
               }
               // The spinner is written after the dropdown selection because selecting a fast
               // preset makes FastPresetSelectionListener overwrite the spinner with that preset's
               // value.
               SpinnerNumberModel model = (SpinnerNumberModel) fastTimeSpinnerPanel
                   .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getModel();
               model.setValue(value);
               
            } else {
               // Out-of-range values are clamped before being split; for example, 5 with min 30
               // becomes 30.
               if (value < min) {
                  value = min;
                  log.debug("Setting logging interval "+value+" to minimum "+value);
               }
               if (value > max) {
                  value = max;
                  log.debug("Setting logging interval "+value+" to maximum "+value);
               }
        	   // Example: max 7200 and min 30 give maxHours 2, maxMinutes 0 and maxSeconds 0, and
        	   // minHours 0, minMinutes 0 and minSeconds 30.
        	   maxHours = (int) (max / 3600);
        	   maxMinutes = (int) ((max % 3600) / 60);
        	   maxSeconds = (int) max % 60;
        	   minHours = (int) (min / 3600);
        	   minMinutes = (int) ((min % 3600) / 60);
        	   minSeconds = (int) min % 60;
                   String strMinMessage = messageStrings.getString("min.logging.interval")+" "
        	   	+minHours+" "+UIMessageLibrary.getMessage(845)+" "+minMinutes+" "+UIMessageLibrary.getMessage(847)+" "+minSeconds+" "+UIMessageLibrary.getMessage(849);
                   String strMessageText = UIMessageLibrary.getMessage(126) + " " // Maximum logging interval
                           + maxHours + " " + UIMessageLibrary.getMessage(845) + " " + maxMinutes + " "
                           + UIMessageLibrary.getMessage(847) + " " + maxSeconds + " "
                           + UIMessageLibrary.getMessage(849);
                   String strMaxMessage = strMessageText;
                    // The minimum line is appended to the tooltip, after a "<br>", only when min
                    // exceeds one second.
                    if (min > 1) {
                        strMessageText = strMessageText+ "<br>"+ strMinMessage;
                    }
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).setToolTipText(strMessageText);
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setToolTipText(strMessageText);
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setToolTipText(strMessageText);
                   // The int casts drop fractions; for example, 90 gives 0 hours, 1 minute and 30
                   // seconds.
                   int hours = (int) (value / 3600);
                   int minutes = (int) ((value - hours * 3600) / 60);
                   int seconds = (int) (value % 60);
                   timeSpinnerPanel
                    .getSpinner(TimeSpinnerPanel.TimeElement.HOURS).setModel(new SpinnerNumberModel(
                       hours, minHours, maxHours, 1));
                   // Minutes and seconds widen to 0..59 unless the value sits at the boundary hour
                   // or minute. With max 7200, min 30 and value 90, minutes get 0..59, and seconds
                   // also get 0..59 because minutes (1) exceed minMinutes (0).
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)
                    .setModel(new SpinnerNumberModel(minutes, (hours > minHours) ? 0 : minMinutes,
                            (hours < maxHours) ? 59 : maxMinutes, 1));
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)
                    .setModel(new SpinnerNumberModel(seconds, ((hours > minHours) || (minutes > minMinutes)) ? 0
                            : minSeconds, ((hours < maxHours) || (minutes < maxMinutes)) ? 59
                            : maxSeconds, 1));

                   /*
                    * Set text field widths of the hours and minutes components depending on the
                    * maximum logging interval
                    */
                   if (maxMinutes > 100) {
                    ((JSpinner.DefaultEditor) timeSpinnerPanel
                            .getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getEditor())
                            .getTextField().setColumns(2);
                   }
                   if (maxHours < 10) {
                    ((JSpinner.DefaultEditor) timeSpinnerPanel
                            .getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getEditor())
                            .getTextField().setColumns(2);
                   }

                   /*
                    * add property change listeners to each of three text fields of spinners
                    */
                   JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) timeSpinnerPanel
                        .getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getEditor();
                   JFormattedTextField textField = editor.getTextField();
                   textField.addPropertyChangeListener(new HoursChangeListener(this));

                   editor = (JSpinner.DefaultEditor) timeSpinnerPanel
                        .getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getEditor();
                   textField = editor.getTextField();
                   textField.addPropertyChangeListener(new MinutesChangeListener(this));

                   editor = (JSpinner.DefaultEditor) timeSpinnerPanel
                        .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor();
                   textField = editor.getTextField();
                   textField.addPropertyChangeListener(new LoggingIntervalPanelValueListener(this));

                   // Relies on the min and max fields computed just above.
                   trimPresetsToRange();

                   // Matching is in milliseconds against the presets left after trimming. For
                   // example, 600 selects the 10-minute entry and 90 selects custom. Selecting a
                   // preset runs PresetSelectionListener, which copies its time into the spinners.
                   boolean selectCustom = true;
                   for (int n = 0; n < getComboBoxPresets().getModel().getSize(); n++) {
                      // look to see if this matches any preset values
                      if (getComboBoxPresets().getModel().getElementAt(n) instanceof PresetEntry) {
                         PresetEntry entry = (PresetEntry) getComboBoxPresets().getModel().getElementAt(n);
                         if (entry.getValue() == value*1000) {
                            getComboBoxPresets().setSelectedItem(entry);
                            selectCustom = false;
                            break;
                         }                   
                      }
                   }
                   if (selectCustom) {
                      getComboBoxPresets().setSelectedItem(getCustomPresetEntry());
                   }
               } // end if (value < 1) 
            // The verifiers go onto the current editors after every model has been replaced.
            // validateForm reads them, and the fast seconds field gets one only while fast logging
            // is supported.
            LoggingIntervalPanel panel = this;
            ((JSpinner.NumberEditor) panel.timeSpinnerPanel
                    .getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getEditor()).getTextField()
                    .setInputVerifier(new LaunchInputVerifier(false));
        	((JSpinner.NumberEditor) panel.timeSpinnerPanel
                    .getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getEditor()).getTextField()
                    .setInputVerifier(new LaunchInputVerifier(false));
        	((JSpinner.NumberEditor) panel.timeSpinnerPanel
                    .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor()).getTextField()
                    .setInputVerifier(new LaunchInputVerifier(false));
                if (fastLoggingSupported) {
                    ((JSpinner.NumberEditor) panel.fastTimeSpinnerPanel
                            .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getEditor()).getTextField()
                            .setInputVerifier(new LaunchInputVerifier(false));
                    
                }
            } // end setValue
        /**
         * Removes entries, recent ones included, whose millisecond value lies outside the
         * whole-second range. The custom and fast entries are exempt; the fast entry's -2 would
         * otherwise fall below any minimum. For example, min 60 and max 3600 remove 1, 10 and 30
         * seconds and 2 to 12 hours.
         */
        void trimPresetsToRange() {
     	   PresetEntry selectedItem = (PresetEntry) getComboBoxPresets().getSelectedItem();
    	   long maxInterval = maxHours * 3600 + maxMinutes * 60 + maxSeconds;
    	   long minInterval = minHours * 3600 + minMinutes * 60 + minSeconds;
    	   log.debug("We have to check for trimming out some presets due to the max and min logging intervals");
    	   DefaultComboBoxModel model = (DefaultComboBoxModel) getComboBoxPresets().getModel();
    	   // Entries are collected during the scan and removed afterwards, so removal does not
    	   // shift indices inside the loop.
    	   ArrayList removalList = new ArrayList();
    	   for (int n = 0; n < model.getSize(); n++) {
    	       // look to see if this matches any preset values
    	       if (model.getElementAt(n) instanceof PresetEntry ) {
    	    	  PresetEntry entry = (PresetEntry) model.getElementAt(n);
    	          long value = entry.getValue();
    	          if ((value < minInterval*1000) || (value > maxInterval*1000)) {
    	    		  if (!entry.equals(getCustomPresetEntry()) &&
    	    		      !entry.equals(getFastPresetEntry())) removalList.add(model.getElementAt(n));
    	          }                   
    	       }
    	   }
    	   log.info("Removing "+removalList.size()+" presets from dropdown since out of allowed range");
    	   for (Object strKey : removalList) {
    		   model.removeElement(strKey);
    	   } 
    	   // If every recent entry was removed, the separator is now first and is dropped as well.
    	   if (model.getElementAt(0).equals("SEPARATOR")) {
    		   logger.info("Remove separator since there are no recent items");
    		   model.removeElementAt(0);
    	   }
    	   
    	   // Puts back the selection from before trimming, and falls back to the first item if
    	   // that throws.
    	   try {
                   getComboBoxPresets().setSelectedItem(selectedItem);
                   
           } catch (Exception e) {
               logger.error("updatedPresets: Couldn't restore selection");
               getComboBoxPresets().setSelectedIndex(0);
           }    	   
       }
        /**
         * In fast mode this returns fractional seconds from the nested panel. Otherwise the long
         * division by 1000L drops the millisecond part, so 90500 ms gives 90.0.
         */
        public double getValue() {
            if (isFast()) {
                return fastPanel.getSelectedInterval()/1000D; // convert milliseconds to seconds
            } else {
                return getSelectedInterval()/1000L; // convert milliseconds to seconds
            }               
        }
	@Override
	public long getSelectedInterval() {
       long interval = 0;
		if (isCustom()) {
                    // get interval in milliseconds
			try {
			  interval = (long) (timeSpinnerPanel.getValueInSeconds()*1000);
			} catch (java.lang.ClassCastException ex) {
				// The ClassCastException is printed to standard output and then rethrown to the
				// caller.
				System.out.println("PresetsCustomPanel: Couldn't find TimeSpinnerPanel? "+ex.getMessage());
                                throw ex;
			}
		} else if (isPreset()) {
			if (getComboBoxPresets().getSelectedItem() instanceof PresetEntry) {
             interval = ((PresetEntry) getComboBoxPresets().getSelectedItem()).getValue();		
			}
		}
		return interval;
	}
	public Dimension getCustomPanelPreferredSize() {
	// Takes the larger width and the larger height of the two overlapping panels, so the area fits
	// either one.
	Dimension preferredSize = new Dimension(
	    (int) Math.max(
	      timeSpinnerPanel.getPreferredSize().getWidth(),
	      fastPanel.getPreferredSize().getWidth()
	    ),
	    (int) Math.max(
	      timeSpinnerPanel.getPreferredSize().getHeight(),
	      fastPanel.getPreferredSize().getHeight()
	    )
	  );
	  return preferredSize;
	}
       public Dimension getFastCustomPanelPreferredSize() {
	  // Returns the preferred size of the nested panel's custom area, which postInitComponents
	  // sets to fastTimeSpinnerPanel.
	  return fastPanel.getPanelCustom().getPreferredSize();
       }

       private void fastSubSecondsChanged() {
           // Only broadcasts the change, because the fast spinner's model from setFastLoggingStep
           // already bounds its value.
           log.debug("Sub seconds changed event!");
           LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(
                   LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, this));
       }

       /*
        * Adjust the minutes and seconds limits to the maximum and minimum logging intervals
        */
       private void hoursChanged() {
           // With max 7200, setting hours to 2 while minutes are 15 caps minutes at 0 and sets
           // them to 0, then caps seconds at 0. Setting a spinner value updates its text field,
           // which can in turn run minutesChanged or secondsChanged through their listeners.
           int hours = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getValue();
           int minutes = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getValue();
           int seconds = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getValue();
           log.debug("Hours changed event; hour "+hours+" min "+minutes+" sec "+seconds);
           SpinnerNumberModel minutesModel = (SpinnerNumberModel) timeSpinnerPanel
                   .getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getModel();
           SpinnerNumberModel secondsModel = (SpinnerNumberModel) timeSpinnerPanel
                   .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getModel();
           if (hours >= maxHours) {
               minutesModel.setMaximum(maxMinutes);
               if (minutes >= maxMinutes) {
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setValue(maxMinutes);
                   secondsModel.setMaximum(maxSeconds);
                   if (seconds >= maxSeconds) {
                       timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(maxSeconds);
                   }
               }
           } else {
               // Below the maximum hour, both upper limits go back to the full 0..59 span.
               minutesModel.setMaximum(59);
               secondsModel.setMaximum(59);
           }
           // Mirrors the maximum side. With min 30 at 0 hours and 0 minutes, seconds get a floor
           // of 30, and a lower value is raised to 30.
           if (hours <= minHours) {
               minutesModel.setMinimum(minMinutes);
               if (minutes <= minMinutes) {
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setValue(minMinutes);
                   secondsModel.setMinimum(minSeconds);
                   if (seconds <= minSeconds) {
                       timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(minSeconds);
                   }
               }
           } else {
               minutesModel.setMinimum(0);
               secondsModel.setMinimum(0);
           }
           // The TIME_CHANGED event is sent to the shared observable only after the limits have
           // been adjusted.
           LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(
                   LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, this));
       }

       /*
        * Adjust the seconds limits to the maximum and minimum logging intervals
        */
       private void minutesChanged() {
           int hours = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getValue();
           int minutes = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getValue();
           int seconds = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getValue();
           log.debug("Minutes changed event; hour "+hours+" min "+minutes+" sec "+seconds);
           SpinnerNumberModel secondsModel = (SpinnerNumberModel) timeSpinnerPanel
                   .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getModel();
           // The seconds cap applies only when both hours and minutes are at or past their
           // maximum; with max 7200, 2 hours 0 minutes caps seconds at 0.
           if (hours >= maxHours && minutes >= maxMinutes) {
               secondsModel.setMaximum(maxSeconds);
               if (seconds >= maxSeconds) {
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(maxSeconds);
               }
           } else {
               secondsModel.setMaximum(59);
           }
           // Seconds are pulled up to minSeconds when they are below it at the minimum hour
           // and minute.
           if (hours == minHours && minutes == minMinutes) {
               secondsModel.setMinimum(minSeconds);
               if (seconds < minSeconds) {
                   timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(minSeconds);
               }
           } else {
               secondsModel.setMinimum(0);
           }
           LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(
                   LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, this));
       }

       /*
        * Prevent a zero logging interval
        */
       private void secondsChanged() {
           int hours = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getValue();
           int minutes = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).getValue();
           int seconds = (Integer) timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getValue();
           log.debug("Seconds changed event; hour "+hours+" min "+minutes+" sec "+seconds);
           SpinnerNumberModel secondsModel = (SpinnerNumberModel) timeSpinnerPanel
                   .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).getModel();
           // An all-zero interval is replaced by 1 second; otherwise the minimum is minSeconds at
           // the minimum hour and minute, and 0 elsewhere.
           if (hours == 0 && minutes == 0 && seconds == 0) {
               // The 1-second floor stays until a later change with a non-zero total resets the
               // minimum on the else branch.
               secondsModel.setMinimum(1);
               timeSpinnerPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(1);
           } else {
               secondsModel.setMinimum((hours == minHours && minutes == minMinutes) ? minSeconds : 0);
           }
           LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(
                   LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, this));
       }

/**
 * Update the panel when a preset is selected
 *
 */
static class PresetSelectionListener implements ItemListener {
	LoggingIntervalPanel presetPanel;

	PresetSelectionListener(LoggingIntervalPanel presetPanel) {
		super();
		this.presetPanel = presetPanel;
	}

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            Object item = event.getItem();
            if (item instanceof PresetsCustomPanel.PresetEntry) {
		if (item.equals(presetPanel.getCustomPresetEntry())) {
                   presetPanel.showComponent(item);

		} else if (item.equals(presetPanel.getFastPresetEntry())) {
                   presetPanel.showComponent(item);

		} else {
            		long interval = ((PresetsCustomPanel.PresetEntry) item)
						.getValue();
            		// Set the other panels
        		presetPanel.showComponent(item);

            		// Change the interval value
            		if (interval >= 1000L && interval < 86400000L) {
                		int hours = (int) (interval / 3600000);
                		int minutes = (int) ((interval - hours * 3600000) / 60000);
                		int seconds = (int) ((interval - hours * 3600000 - minutes * 60000) / 1000);
                		presetPanel.timeSpinnerPanel
                        		.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).setValue(hours);
                		presetPanel.timeSpinnerPanel
                        		.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setValue(minutes);
                		presetPanel.timeSpinnerPanel
                        		.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setValue(seconds);
            		}
        	}
            }
        }
    }
}
/**
 * Update the fast logging spinner when a fast preset is selected
 *
 */
static class FastPresetSelectionListener implements ItemListener {
	LoggingIntervalPanel presetPanel;

	FastPresetSelectionListener(LoggingIntervalPanel presetPanel) {
		super();
		this.presetPanel = presetPanel;
	}

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED && event.getItem() instanceof PresetsCustomPanel.PresetEntry) {
            long interval = ((PresetsCustomPanel.PresetEntry) event.getItem())
                    .getValue();
            // Set the other panels
            presetPanel.showComponent(event.getItem());

            // Change the interval value
            if (interval >= 0L && interval < 86400000L) {
                double seconds = interval / 1000.0;
                presetPanel.fastTimeSpinnerPanel
                           .getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).
                           setValue( seconds );
            }
        }
    }
}
/**
 * Forwards only "value" changes with a non-null new value from the hours text field, ignoring the
 * field's other property events.
 */
static class HoursChangeListener implements PropertyChangeListener {
	LoggingIntervalPanel loggingIntervalPanel;

	HoursChangeListener(LoggingIntervalPanel loggingIntervalPanel) {
		super();
		this.loggingIntervalPanel = loggingIntervalPanel;
	}

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("value") && evt.getNewValue() != null) {
            loggingIntervalPanel.hoursChanged();
        }
    }
}
/**
 * Same filter as HoursChangeListener, forwarding to minutesChanged.
 */
static class MinutesChangeListener implements PropertyChangeListener {
	LoggingIntervalPanel loggingIntervalPanel;

	MinutesChangeListener(LoggingIntervalPanel loggingIntervalPanel) {
		super();
		this.loggingIntervalPanel = loggingIntervalPanel;
	}

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("value") && evt.getNewValue() != null) {
            loggingIntervalPanel.minutesChanged();
        }
    }
}
/**
 * Same filter, forwarding edits of the fast seconds field to fastSubSecondsChanged.
 */
static class FastSubSecondsListener implements PropertyChangeListener {
	LoggingIntervalPanel loggingIntervalPanel;

	FastSubSecondsListener(LoggingIntervalPanel loggingIntervalPanel) {
		super();
		this.loggingIntervalPanel = loggingIntervalPanel;
	}

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("value") && evt.getNewValue() != null) {
            loggingIntervalPanel.fastSubSecondsChanged();
        }
    }
}
/**
 * Handle changes of the seconds field
 *
 */
static class LoggingIntervalPanelValueListener implements PropertyChangeListener {
	LoggingIntervalPanel loggingIntervalPanel;

	LoggingIntervalPanelValueListener(LoggingIntervalPanel loggingIntervalPanel) {
		super();
		this.loggingIntervalPanel = loggingIntervalPanel;
	}

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("value") && evt.getNewValue() != null) {
            loggingIntervalPanel.secondsChanged();
        }
    }
}
}
