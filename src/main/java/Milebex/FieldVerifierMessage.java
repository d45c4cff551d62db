/*
 * Holds one field-verification result: a label, the Swing component that was checked, a reason
 * code from the FIELD_VERIFY_ERROR constants, and an allowed range that defaults to the whole
 * double range. Both constructors that take a reason pass it through setWarningReason, so codes
 * outside 0 to 3 are stored as FIELD_VERIFY_ERROR_UNKNOWN.
 */
package Milebex;

import javax.swing.JComponent;

public class FieldVerifierMessage {
	private String label;
	private JComponent component;
	private int warningReason;
	private double rangeMaximum;
	private double rangeMinimum;
	
	public static final int FIELD_VERIFY_ERROR_UNKNOWN = -1;
	public static final int FIELD_VERIFY_ERROR_NONE    = 0;		
	public static final int FIELD_VERIFY_ERROR_BLANK   = 1;
	public static final int FIELD_VERIFY_ERROR_PARSE   = 2;
	public static final int FIELD_VERIFY_ERROR_RANGE   = 3;

	public FieldVerifierMessage() {
		label            = "";
		component        = null;
		warningReason    = FIELD_VERIFY_ERROR_NONE;
		rangeMaximum     =  Double.MAX_VALUE;
		// -Double.MAX_VALUE is the most negative double, whereas Double.MIN_VALUE would be the
		// smallest positive one.
		rangeMinimum     = -Double.MAX_VALUE;
	}
	
	public FieldVerifierMessage(String label, JComponent component, int 
			warningReason) {
		super();
		this.label = label;
		this.component = component;
		this.setWarningReason(warningReason);
		rangeMaximum     =  Double.MAX_VALUE;
		rangeMinimum     = -Double.MAX_VALUE;
	}

	/**
	 * Note the argument order: the maximum comes before the minimum.
	 */
	public FieldVerifierMessage(String label, JComponent component, int 
			warningReason, double rangeMaximum, double rangeMinimum) {
		super();
		this.label = label;
		this.component = component;
		this.setWarningReason(warningReason);
		this.rangeMaximum = rangeMaximum;
		this.rangeMinimum = rangeMinimum;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public JComponent getComponent() {
		return component;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}

	public int getWarningReason() {
		return warningReason;
	}

	public void setWarningReason(int 
			warningReason) {
		// Only 0 to 3 are kept as given; values such as 5 or -2, and -1 itself, are all stored as
		// -1.
		if (warningReason >= FIELD_VERIFY_ERROR_NONE &&
			warningReason <= FIELD_VERIFY_ERROR_RANGE)
			this.warningReason = warningReason;
		else
			this.warningReason = FIELD_VERIFY_ERROR_UNKNOWN;
	}

	public double getRangeMaximum() {
		return rangeMaximum;
	}

	public void setRangeMaximum(double rangeMaximum) {
		this.rangeMaximum = rangeMaximum;
	}

	public double getRangeMinimum() {
		return rangeMinimum;
	}

	public void setRangeMinimum(double rangeMinimum) {
		this.rangeMinimum = rangeMinimum;
	}
}
