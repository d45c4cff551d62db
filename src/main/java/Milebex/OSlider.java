package Milebex;

import java.util.ArrayList;
import java.util.ListIterator;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;

/**
 * A slider with several thumbs, each backed by its own model.
 *
 */
public class OSlider extends JSlider {

    protected ArrayList sliderModels;
    
    public static final int UPPER_THUMB = 0;
    public static final int LOWER_THUMB = 1;

    /**
     * Builds one DefaultBoundedRangeModel per entry of initThumbVals, each with extent 0 and the
     * same min and max. A null array gives two thumbs, both at (min + max) / 2; for example, 0 and
     * 100 put both at 50.
     */
    public OSlider(int orientation, int min, int max, int initThumbVals[]) {
        // The orientation is checked before any model exists, so a bad value throws
        // IllegalArgumentException with no partial state left behind.
        checkOrientation(orientation);
        this.orientation = orientation;
        int thumbCount, v;

        sliderModels = new ArrayList();
        if (initThumbVals == null) {
            // two thumbs, both starting in the middle of the range
            thumbCount = 2;
            initThumbVals = new int[thumbCount];
            initThumbVals[0] = (min + max) / 2;
            initThumbVals[1] = (min + max) / 2;
            v = 0;
        } else {
            v = 0;
            thumbCount = initThumbVals.length;
        }
        for (; v < thumbCount; v ++) {
            DefaultBoundedRangeModel newModel = new DefaultBoundedRangeModel(
                                        initThumbVals[v],
                                        0,
                                        min,
                                        max);
            // Every model reports through the shared changeListener, so a move of any thumb
            // reaches the slider's own listeners.
            newModel.addChangeListener(changeListener);
            sliderModels.add(newModel);
        }

        // updateUI runs after sliderModels is filled so that the new UI is given the right thumb
        // count.
        updateUI();
    }

    public OSlider() {
        this(HORIZONTAL, 0, 100, null);
    }
    public OSlider(int orientation) {
        this(orientation, 0, 100, null);
    }
    public OSlider(int min, int max) {
        this(HORIZONTAL, min, max, null);
    }
    public OSlider(int min, int max, int value) {
        // The value goes only to model 0, the upper thumb; model 1 stays at the midpoint.
        this(HORIZONTAL, min, max, null);
        ((BoundedRangeModel) sliderModels.get(0)).setValue(value);
    }
    public OSlider(int orientation, int min, int max, int value) {
        // This delegates through a horizontal constructor, which already installs a UI;
        // orientation is then overwritten directly, without a property change.
        this(min, max, value);
        checkOrientation(orientation);
        this.orientation = orientation;
    }
    public OSlider(BoundedRangeModel brm) {
        // sliderModels is still null here, so it is created and filled after
        // setModel(BoundedRangeModel) installs brm as the single JSlider model.
        orientation = HORIZONTAL;
        setModel(brm);
        sliderModels = new ArrayList();
        sliderModels.add(brm);
        ((BoundedRangeModel) sliderModels.get(0)).addChangeListener(changeListener);
        updateUI();
    }
    
    /**
     * Installs a new OSliderUI with one thumb per model.
     *
     * @see JComponent#updateUI
     */
    public void updateUI() {
        // The JSlider super constructor calls updateUI before sliderModels is assigned, which is
        // why the null check below is needed.
        updateLabelUIs();
        OSliderUI mSliUi = new OSliderUI();
        if (sliderModels != null) {
            (mSliUi).setThumbCount(sliderModels.size());
        }
        setUI(mSliUi);
    }

    /**
     * Returns true if the thumb is enabled.
     */
    public boolean isEnabled(int index) {
        // Thumbs are indexed in the same order as sliderModels; index 0 is the upper thumb and 1
        // the lower.
        return (((OSliderUI) ui).thumbs[index]).isEnabled();
    }

    /**
     * Sets the thumb enabled or disabled.
     */
    public void setEnabled(int index, boolean b) {
        (((OSliderUI) ui).thumbs[index]).setEnabled(b);
    }

    /**
     * Returns the model's extent.
     *
     * @see BoundedRangeModel#getExtent
     */
    public int getExtent(int index) {
        return getModel(index).getExtent();
    }

    /**
     * Sets the model's extent.
     *
     * @param e The new extent
     * @see BoundedRangeModel#setExtent
     */
    public void setExtent(int e, int index) {
        getModel(index).setExtent(e);
    }

    /**
     * Return the data model for this Slider.
     *
     * @see #setModel
     */
    public BoundedRangeModel getModel() {
        // This covers the period before sliderModels exists, when the single JSlider model is all
        // there is.
        if (sliderModels == null) {
            return this.sliderModel;
        } else {
            return (BoundedRangeModel) sliderModels.get(0);
        }
    }
    
    public BoundedRangeModel getModel(int index) {
        // An index past the end gives null, not an exception; a negative index still throws from
        // ArrayList.get.
        if ((sliderModels == null) || (index >= sliderModels.size())) {
            return null;
        } else {
            return (BoundedRangeModel) sliderModels.get(index);
        }
    }    

    /**
     * Returns the ArrayList of models.
     *
     */    
    public ArrayList getModels() {
        return sliderModels;
    }

    /**
     * The list is stored as given, with no listeners added and no UI rebuild, so the thumb count
     * can differ from the list size.
     */
    public void setModels(ArrayList models) {
        this.sliderModels = models;
    }

    /**
     * Set the data model for this Slider.
     *
     * @see #getModel
     */
    public void setModel(BoundedRangeModel newModel, int index) {
        BoundedRangeModel oldModel = getModel(index);
        if (oldModel != null) {
            oldModel.removeChangeListener(changeListener);
        }
        // The index must already exist; set() cannot append a new thumb.
        sliderModels.set(index, newModel);
        if (newModel != null) {
            newModel.addChangeListener(changeListener);
            if (accessibleContext != null) {
                accessibleContext.firePropertyChange(
                    AccessibleContext.ACCESSIBLE_VALUE_PROPERTY,
                    (oldModel == null
                     ? null : new Integer(oldModel.getValue())),
                    (newModel == null
                     ? null : new Integer(newModel.getValue())));
            }
        }
        firePropertyChange("model", oldModel, (BoundedRangeModel) sliderModels.get(index));
    }

    /**
     * Returns the current slider value, which is the current value of the
     * data model.
     *
     * @see #setValue
     * @see BoundedRangeModel#getValue
     */
    public int getValue() {
        // Without an index, the value read is that of the thumb the UI currently reports as
        // active.
        int index = ((OSliderUI) ui).getThumbIndex();
        return getValue(index);
    }
    
    public int getValue(int index) {
        // A missing model reads as 0 instead of throwing.
        if (getModel(index) == null) {
            return 0;
        } else {
            return getModel(index).getValue();
        }
    }
    
    /**
     * Sets the slider's current value to <code>n</code>.  This
     * method forwards the new value to the model. 
     * If the value of the model is changed:
     * <ul>
     * <li> a ChangeEvent is fired
     * </ul>
     * <p>
     *
     * @param n         the new value 
     * @see #getValue
     * @see DefaultBoundedRangeModel#setValue
     */
    public void setValue(int n) {
        int index = ((OSliderUI) ui).getThumbIndex();
        setValue(index, n);
    }
    
    public void setValue(int index, int n) {
        BoundedRangeModel brm = getModel(index);
        // getModel returns null for an index past the end, so brm.getValue() throws
        // NullPointerException there.
        int oldValue = brm.getValue();
        if (oldValue == n) {
            return;
        }

        OSliderUI mSliUi = (OSliderUI) getUI();
        // When the UI is bound, upper thumb 0 may not go below lower thumb 1. The other thumb is
        // pushed along first; for example, with 0 at 40 and 1 at 30, setting thumb 0 to 20 first
        // moves thumb 1 to 20.
        if (mSliUi.isBound()) {
            if ((index == 0) && (n < getValue(1))) {
                getModel(1).setValue(n);
            } else if((index == 1) && (n > getValue(0))){
                getModel(0).setValue(n);
            }
        }
        // The final value can still be clamped by the model to its min and max, so the
        // accessibility event reports brm.getValue() and not n.
        brm.setValue(n);
        if (accessibleContext != null) {
            accessibleContext.firePropertyChange(
                AccessibleContext.ACCESSIBLE_VALUE_PROPERTY,
                oldValue, new Integer(brm.getValue()));
        }
        
    }

    /**
     * Returns the valueIsAdjusting property of the model which
     * indicates that a handle motion is in progress and its current
     * value may change.
     * @return the value of the model's valueIsAdjusting property
     * @see #setValueIsAdjusting
     * @see #setValue
     * @see BoundedRangeModel#getValueIsAdjusting
     */
    public boolean getValueIsAdjusting() {
        int index = ((OSliderUI) ui).getThumbIndex();
        return getModel(index).getValueIsAdjusting();
    }
    
    public boolean getValueIsAdjusting(int index) {
        return getModel(index).getValueIsAdjusting();
    }    

    /**
     * Sets the <code>valueIsAdjusting</code> property of the model,
     * which determines whether a handle motion is in progress and its
     * current value may change.
     * @param b if true, indicates that a drag (handle moving) is in progress
     * @see #getValueIsAdjusting
     * @see #setValue
     * @see BoundedRangeModel#setValueIsAdjusting
     */
    public void setValueIsAdjusting(boolean b) {
        int index = ((OSliderUI) ui).getThumbIndex();
        BoundedRangeModel brm = getModel(index);
        boolean oldValue = brm.getValueIsAdjusting();
        brm.setValueIsAdjusting(b);
        // The BUSY state is announced only when the flag actually changes.
        if ((oldValue != b) && (accessibleContext != null)) {
            accessibleContext.firePropertyChange(
                AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                (oldValue ? AccessibleState.BUSY : null),
                (b ? AccessibleState.BUSY : null));
        }
    }
    
    public void setValueIsAdjusting(int index, boolean b) {
        BoundedRangeModel brm = getModel(index);
        boolean oldValue = brm.getValueIsAdjusting();
        brm.setValueIsAdjusting(b);
        if ((oldValue != b) && (accessibleContext != null)) {
            accessibleContext.firePropertyChange(
                AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
                (oldValue ? AccessibleState.BUSY : null),
                (b ? AccessibleState.BUSY : null));
        }
    }    

    /**
     * Returns the slider's maximum value (the value of the model's
     * maximum property) to <code>maximum</code>.
     * @see #setMaximum
     * @see DefaultBoundedRangeModel#getMaximum
     */
    public int getMaximum() {
        // Every model shares one range, so the range of model 0 stands for the whole slider.
        if (getModels() == null) {
            return getModel().getMaximum();
        } else {
            return getModel(0).getMaximum();
        }
    }

    /**
     * Sets the slider's maximum to <code>maximum</code>. This method
     * forwards the new maximum value to the model which in turn may
     * fire a 
     * ChangeEvent.
     * @param maximum maximum value for the model
     * @see #getMaximum
     * @see DefaultBoundedRangeModel#setMaximum
     */
    public void setMaximum(int maximum) {
        int oldValue = getModel(0).getMaximum();
        ArrayList smodels = getModels();
        // Every thumb model gets the same maximum to keep the range shared.
        // DefaultBoundedRangeModel may move values down to stay within it.
        for (ListIterator li = smodels.listIterator(); li.hasNext();) {
            BoundedRangeModel brm = (BoundedRangeModel) li.next();
            brm.setMaximum(maximum);
        }
        firePropertyChange("maximum", oldValue, maximum);
    }
    
    /**
     * Returns the slider's minimum value (the value of the model's
     * minimum property) to <code>minimum</code>.
     * @see #setMinimum
     * @see DefaultBoundedRangeModel#getMinimum
     */
    public int getMinimum() {
        if (getModels() == null) {
            return getModel().getMinimum();
        } else {
            return getModel(0).getMinimum();
        }
    }

    /**
     * Sets the slider's minimum to <code>minimum</code>. This method
     * forwards the new minimum value to the model which in turn may
     * fire a 
     * ChangeEvent.
     * @param minimum minimum value for the model
     * @see #getMinimum
     * @see DefaultBoundedRangeModel#setMinimum
     */
    public void setMinimum(int minimum) {
        int oldValue = getModel(0).getMinimum();
        ArrayList smodels = getModels();
        // Every thumb model gets the same minimum. As with the maximum, values below it may be
        // moved up.
        for (ListIterator li = smodels.listIterator(); li.hasNext();) {
            BoundedRangeModel brm = (BoundedRangeModel) li.next();
            brm.setMinimum(minimum);
        }
        firePropertyChange("minimum", oldValue, minimum);
    }

    private static void checkOrientation(int orientation) {
        switch (orientation) {
        case VERTICAL:
        case HORIZONTAL:
            break;
        default:
            throw new IllegalArgumentException(
                "orientation must be one of: VERTICAL, HORIZONTAL");
        }
    }    
}
