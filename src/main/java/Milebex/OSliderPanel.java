/*
 * Wraps a two-thumb OSlider in a panel with two formatted number fields and min/max labels,
 * mapping a channel's working range of doubles onto the slider's integer scale. The constructor
 * only stores its arguments and creates the slider; initComponents must be called next to read the
 * range and value pattern from the channel, set up formatters, slider bounds and ticks, lay out
 * the parts for the orientation and attach listeners. Thumb 0 carries the high value and thumb 1
 * the low value. jftfPropertyChange pushes a field's new value onto its thumb, and
 * oSliderStateChanged copies both thumbs back into the enabled fields.
 */
package Milebex;

import RalreVan.channel.OChannel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.text.NumberFormatter;

public class OSliderPanel extends javax.swing.JPanel {

    /**
     * Supplies the "max.0" and "min.0" patterns used for the range labels.
     */
    protected static ResourceBundle osliderPanelBundle = 
                                        ResourceBundle.getBundle("Milebex/OSliderPanel");
    
    /**
     * Package-private so LowValueCheckAction can reach the fields; the NumberFormatter is replaced
     * with the channel's pattern and bounds in initComponents.
     */
    JFormattedTextField highValueField = new JFormattedTextField(new NumberFormatter());

    private JLabel highValueDesc = new JLabel();

    JFormattedTextField lowValueField = new JFormattedTextField(new NumberFormatter());

    private JLabel lowValueDesc = new JLabel();

    private OSlider slider = null;

    private JLabel maxLabel = new JLabel();

    private JLabel minLabel = new JLabel();

    private OChannel channel = null;

    private int orientation = OSlider.VERTICAL;

    /**
     * Power of ten applied when converting doubles to slider ints; it stays 0 until initComponents
     * runs, so doubleToInt returns 0 and intToDouble divides by zero before then.
     */
    private int scale = 0;

    private double maxValue = 0.0;

    private double minValue = 0.0;
    
    /**
     * workingRange[0] = working low
     * workingRange[1] = working high
     */
    private double[] workingRange;
    
    private static int gap = 3;
    
    public OSliderPanel(int orientation, OChannel channel, double[] workingRange, 
                            boolean channelhasrange) {
        this.orientation = orientation;
        // The one-argument OSlider constructor gives two thumbs on 0..100, both at 50, until
        // initComponents sets the real bounds.
        this.slider = new OSlider(orientation);
        this.channel = channel;
        // Kept only until initComponents, which replaces it with the channel's own working range.
        this.workingRange = workingRange;
    }

    public void initComponents() {

        this.highValueField.setColumns(5);
        this.lowValueField.setColumns(5);
        
        // Enter runs the "check" action: invalid text beeps and is selected for retyping, valid
        // text is committed, which sets the field's value and fires its "value" property change.
        this.highValueField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        this.highValueField.getActionMap().put("check", new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                if (!highValueField.isEditValid()) { //The text is invalid.
                    Toolkit.getDefaultToolkit().beep();
                    highValueField.selectAll();;
                } else try {                 //The text is valid,
                    highValueField.commitEdit();     //so use it.
                } catch (ParseException e) {}
            }
        });
        this.lowValueField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        this.lowValueField.getActionMap().put("check", new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                if (!lowValueField.isEditValid()) { //The text is invalid.
                    Toolkit.getDefaultToolkit().beep();
                    lowValueField.selectAll();;
                } else try {                 //The text is valid,
                    lowValueField.commitEdit();     //so use it.
                } catch (ParseException e) {}
            }
        });
        this.slider.setVisible(true);
        this.slider.setPaintTicks(true);
        this.slider.setPaintTrack(true);
        this.slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        
        // NaN ends become 0 before comparing, then the ends are swapped if reversed; the swap
        // rereads the raw array, so NaN can come back and is cleared again below. Example {5,
        // NaN}: high becomes 0, 5 > 0 swaps to low NaN and high 5, then low becomes 0, giving
        // 0..5. Example {NaN, -3}: low 0, high -3, swapped to low -3 and high NaN, then high takes
        // low, giving -3..-3.
        workingRange = channel.getChannelWorkingRange();
        double low = workingRange[0];
        double high = workingRange[1];
        if (Double.isNaN(low)) {
            low = 0.0;
        }
        if (Double.isNaN(high)) {
            high = 0.0;
        }
        if (low > high) {
            low = workingRange[1];
            high = workingRange[0];
        }
        if (Double.isNaN(low)) {
            low = 0.0;
        }
        if (Double.isNaN(high)) {
            high = low;
        }
        minValue = low;
        maxValue = high;
        String valuePattern = channel.getValuePattern();
        
        // Formatting and reparsing rounds both bounds to the pattern's precision, so the fields,
        // labels and slider all share the same limits; a parse failure keeps the unrounded values.
        DecimalFormat df = new DecimalFormat(valuePattern);
        try {
            maxValue = df.parse(df.format(maxValue)).doubleValue();
            minValue = df.parse(df.format(minValue)).doubleValue();
        } catch(ParseException e) {
        }
        // Example: a pattern with two fraction digits gives scale 100, so 3.14 becomes slider
        // value 314.
        this.scale = (int) Math.pow(10, df.getMaximumFractionDigits());
  
        NumberFormatter nf = (NumberFormatter)this.highValueField.getFormatter();
        nf.setFormat(df);
        nf.setMinimum(minValue);
        nf.setMaximum(maxValue);
        // Each field gets its own DecimalFormat instance from the same pattern.
        DecimalFormat loPatternDF = new DecimalFormat(valuePattern);
        nf = (NumberFormatter)this.lowValueField.getFormatter();
        nf.setFormat(loPatternDF);
        nf.setMinimum(minValue);
        nf.setMaximum(maxValue);
        
        // DefaultBoundedRangeModel clamps each thumb into the new bounds, so the starting 50s
        // move. Example range 2..8 with scale 1: setMaximum(8) pulls both values to 8, then
        // setMinimum(2) leaves them at 8.
        this.slider.setMaximum(doubleToInt(maxValue));
        this.slider.setMinimum(doubleToInt(minValue));
        double sliderRange = maxValue - minValue;
        // Ticks use the same scaled units as the thumbs. Example range 0..10 with scale 100: major
        // spacing 200, minor spacing 100.
        this.slider.setMajorTickSpacing(doubleToInt(sliderRange / 5));
        this.slider.setMinorTickSpacing(doubleToInt(sliderRange / 10));

        // The formatted bound is passed as the single MessageFormat argument.
        this.maxLabel.setText(MessageFormat.format(osliderPanelBundle.getString("max.0"), df.format(maxValue)));
        this.minLabel.setText(MessageFormat.format(osliderPanelBundle.getString("min.0"), df.format(minValue)));
        
        this.maxLabel.setVisible(true);
        this.maxLabel.setForeground(Color.RED);
        this.minLabel.setVisible(true);
        this.minLabel.setForeground(Color.BLUE);

        this.setLayout(new GridBagLayout());
        // Vertical: the slider spans four rows in column 2, with the max label at its top and the
        // min label lower down in column 1, and the two fields grouped in a sub-panel between them
        // that takes the vertical weight; the empty panels with horizontal weight push these to
        // the right.
        if (orientation == OSlider.VERTICAL ) {
            JPanel highLow = new JPanel();
            highLow.setLayout(new GridBagLayout());
            highLow.add(this.highValueDesc,
                ODialog.makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,gap), 0, 0));
            highLow.add(this.highValueField,
                ODialog.makeGridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap,0,gap,gap), 0, 0));
            highLow.add(this.lowValueDesc,
                ODialog.makeGridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,gap), 0, 0));
            highLow.add(this.lowValueField,
                ODialog.makeGridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap,0,gap,gap), 0, 0));

            this.add(new JPanel(),
                ODialog.makeGridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

            this.add(this.maxLabel,
                ODialog.makeGridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap,gap,gap,0), 0, 0));
            this.add(this.slider,
                ODialog.makeGridBagConstraints(2, 1, 1, 4, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,gap), 0, 0));
            this.add(highLow,
                ODialog.makeGridBagConstraints(0, 2, 2, 1, 0, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(gap,gap,gap,gap), 0, 0));
            this.add(new JPanel(),
                ODialog.makeGridBagConstraints(0, 3, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
            this.add(this.minLabel,
                ODialog.makeGridBagConstraints(1, 3, 1, 1, 0, 0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap,gap,gap,0), 0, 0));
       
        } else {
        
            // Horizontal: low description and field sit at the left, high ones at the right, with
            // weighted empty panels between them; below, the slider spans columns 1 to 4 between
            // the min label in column 0 and the max label in column 5.
            this.add(this.lowValueDesc, 
                ODialog.makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(gap,0,0,0), 0, 0));
            this.add(new JPanel(),
                ODialog.makeGridBagConstraints(2, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
            this.add(this.highValueDesc, 
                ODialog.makeGridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(gap,0,0,0), 0, 0));
            this.add(this.lowValueField, 
                ODialog.makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap,0,gap,gap), 0, 0));
            this.add(new JPanel(),
                ODialog.makeGridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            this.add(this.highValueField, 
                ODialog.makeGridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap,0,gap,gap), 0, 0));
            this.add(this.minLabel, 
                ODialog.makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,gap), 0, 0));
            this.add(this.slider, 
                ODialog.makeGridBagConstraints(1, 2, 4, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(gap,gap,gap,gap), 0, 0));
            this.add(this.maxLabel, 
                ODialog.makeGridBagConstraints(5, 2, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap,gap,gap,gap), 0, 0));
                    
        }
        // Listeners are attached last, so the setup above fires no field or slider events into the
        // panel.
        this.highValueField.addPropertyChangeListener(
            new SliderPanelHighValueListener(this));
        this.lowValueField.addPropertyChangeListener(
            new SliderPanelLowValueListener(this));
        this.slider.addChangeListener(
            new SliderPanelChangeListener(this));
    }

    public void setSliderUnits(String text) {
        // Appends to the label text, so it should follow initComponents and be called once; each
        // further call adds the units again.
        this.maxLabel.setText(this.maxLabel.getText() + " " + text);
        this.minLabel.setText(this.minLabel.getText() + " " + text);
    }

    public void setHighValueDesc(String text) {
        this.highValueDesc.setText(text);
    }

    public void setLowValueDesc(String text) {
        this.lowValueDesc.setText(text);
    }

    public boolean isHighValueEnabled() {
        return this.highValueField.isEnabled();
    }

    public boolean isLowValueEnabled() {
        return this.lowValueField.isEnabled();
    }

    public void setHighValueEnabled(boolean enable) {
        // The whole slider is disabled only when both fields end up disabled; otherwise only thumb
        // 0 follows the flag. A disabled field is blanked and oSliderStateChanged no longer fills
        // it.
        if (!this.lowValueField.isEnabled() && !enable) {
            this.slider.setEnabled(false);
        } else {
            this.slider.setEnabled(true);
        }
        this.highValueField.setEnabled(enable);
        this.slider.setEnabled(0, enable);
        if (!enable) { 
            this.highValueField.setText("");
        }
    }

    public void setLowValueEnabled(boolean enable) {
        // Mirror of setHighValueEnabled for the low field and thumb 1.
        if (!this.highValueField.isEnabled() && !enable) {
            this.slider.setEnabled(false);
        } else {
            this.slider.setEnabled(true);
        }
        this.lowValueField.setEnabled(enable);
        this.slider.setEnabled(1, enable);
        if (!enable) { 
            this.lowValueField.setText("");
        }
    }

    public double getHighValue() {
        // Casts the field's value, so a field with no value set or committed yet throws
        // NullPointerException.
        return ((Number)this.highValueField.getValue()).doubleValue();
    }

    public void setHighValue(double value) {
        this.highValueField.setValue(value);
        // OSlider.setValue returns early when the thumb already holds the value. With a bound UI,
        // a high value below the low thumb drags the low thumb down with it, e.g. high 20 over low
        // 30 moves both to 20.
        this.slider.setValue(0, doubleToInt(value));
    }

    public double getLowValue() {
        return ((Number)this.lowValueField.getValue()).doubleValue();
    }

    public void setLowValue(double value) {
        this.lowValueField.setValue(value);
        this.slider.setValue(1, doubleToInt(value));
    }

    protected int doubleToInt(double value) {
        // Example with scale 100: 2.345 becomes round(234.5), which is 235.
        return (int) Math.round(value * this.scale);
    }

    public double intToDouble(int value) {
        // Inverse of doubleToInt; 314 with scale 100 gives 3.14.
        return (double) value / (double) this.scale;
    }

    public OSlider getOSlider() {
        return this.slider;
    }

    public void jftfPropertyChange(PropertyChangeEvent evt) {
        // Only "value" changes matter; a null new value is ignored, and a source or value of an
        // unexpected type ends the call through the ClassCastException handler.
        if ("value".equals(evt.getPropertyName())) {
            try {
                JFormattedTextField jftf = (JFormattedTextField) evt.getSource();
                Number number = (Number) evt.getNewValue();
                if (number != null &&  this.slider != null) {
                    if (jftf == this.highValueField) {
                        this.slider.setValue(0, doubleToInt(number.doubleValue()));
                    } else if (jftf == this.lowValueField) {
                        this.slider.setValue(1, doubleToInt(number.doubleValue()));
                    }
                }
            } catch (ClassCastException cce) {
                return;
            }
        }
    }

    public void oSliderStateChanged(ChangeEvent evt) {
        OSlider osld = (OSlider) evt.getSource();
        // Thumb 1 is the low value and thumb 0 the high value, each divided back by scale.
        double lowValue = this.intToDouble(osld.getValue(1));
        double highValue = this.intToDouble(osld.getValue(0));
        //Update the text fields
        if (this.lowValueField.isEnabled()) {
            this.lowValueField.setValue(lowValue);
        }
        if (this.highValueField.isEnabled()) {
            this.highValueField.setValue(highValue);
        }
    }

    /**
     * Same check as the inline Enter action on the low field, but holding the panel explicitly:
     * invalid text beeps, is selected and left uncommitted, and valid text is committed.
     */
    static class LowValueCheckAction extends AbstractAction {
        private OSliderPanel panel;

        LowValueCheckAction(OSliderPanel panel) {
            super();
            this.panel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            if (!panel.lowValueField.isEditValid()) {
                Toolkit.getDefaultToolkit().beep();
                panel.lowValueField.selectAll();
                return;
            }
            try {
                panel.lowValueField.commitEdit();
            } catch (ParseException e) {}
        }
    }
}
