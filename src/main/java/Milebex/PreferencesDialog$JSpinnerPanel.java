/*
 * Lays out hour, minute and second spinners in one row, each followed by a small gap and its
 * label, and reads them back as a total number of seconds. The constructor only stores the dialog.
 * initComponents must run before anything else, because the spinner and label fields stay null
 * until it builds them. It logs through the dialog whenever a starting value falls outside a
 * spinner's range. Field numbers 0, 1 and 2 in setValue, getValue and getModel stand for hours,
 * minutes and seconds.
 */
package Milebex;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class PreferencesDialog$JSpinnerPanel extends JPanel
{
	public OSpinner jSpinnerHour;
	public OSpinner jSpinnerMin; 
	public OSpinner jSpinnerSec;
	private JLabel hourLabel;
	private JLabel minLabel;
	private JLabel secLabel; 
	private PreferencesDialog dialog;
	
	public PreferencesDialog$JSpinnerPanel(PreferencesDialog dialog) 
	{
		super();
		this.dialog = dialog;
	}
	
	public OSpinner getHourSpinner()
	{ 
		return jSpinnerHour;	
	}
	
	public OSpinner getMinSpinner()
	{ 
		return jSpinnerMin;	
	}
	
	public OSpinner getSecSpinner()
	{ 
		return jSpinnerSec;	
	}
	
	public JLabel getHourLabel()
	{ 
		return hourLabel;	
	}
	
	public JLabel getMinLabel()
	{ 
		return minLabel;	
	}
	
	public JLabel getSecLabel()
	{ 
		return secLabel;	
	}

    public void initComponents(int hr, int min, int sec)
    {

		SpinnerNumberModel hrModel;
		// SpinnerNumberModel throws IllegalArgumentException when the value lies outside its
		// bounds. An hour below 0 or above 100 therefore falls back to 0, with an upper bound of
		// Integer.MAX_VALUE instead of 100.
		try{
			hrModel = new SpinnerNumberModel(hr, 0, 100, 1);
		}    	
		catch(IllegalArgumentException err)
		{
			dialog.onsetSystem.writeLoggingMessage("Hours spinner reverting to defaults.");
			hrModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		}
		jSpinnerHour = new OSpinner((SpinnerModel)hrModel);

		SpinnerNumberModel minModel = null;
		try
		{
			// A minute outside 0 to 59, such as 75, is replaced by 0.
			minModel = new SpinnerNumberModel(min, 0, 59, 1);
		}    	
		catch(IllegalArgumentException err)
		{
			dialog.onsetSystem.writeLoggingMessage("Minutes spinner reverting to defaults.");
			minModel = new SpinnerNumberModel(0, 0, 59, 1);
		}
		jSpinnerMin = new OSpinner((SpinnerModel)minModel);
		
		SpinnerNumberModel secModel = null;
		
		// at least one second when no interval is given
		if (hr > 0 || min > 0 || sec > 0)
			sec = sec;
		else
			sec = 1;
		
		// With 0, 0, 0 the seconds start at 1, so the first interval is 1 second.
		try
		{
			secModel = new SpinnerNumberModel(sec, 0, 59, 1);
		}    	
		catch(IllegalArgumentException err)
		{
			dialog.onsetSystem.writeLoggingMessage("Seconds spinner reverting to defaults.");
			secModel = new SpinnerNumberModel(1, 0, 59, 1);
		}
		jSpinnerSec = new OSpinner((SpinnerModel)secModel);

		// A null background makes each spinner take its parent's background.
		jSpinnerHour.setBackground(null);
		jSpinnerMin.setBackground(null);
		jSpinnerSec.setBackground(null);
		
		hourLabel = new JLabel(UIMessageLibrary.getMessage(845) + " "); 
		minLabel = new JLabel(UIMessageLibrary.getMessage(847) + " ");
		secLabel =  new JLabel(UIMessageLibrary.getMessage(849) + " ");
		
		this.setBackground(null);
		this.setBorder(null);
		
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		this.add(jSpinnerHour);
		this.add(Box.createRigidArea(new Dimension(2, 0)));
		this.add(hourLabel);
		this.add(jSpinnerMin);
		this.add(Box.createRigidArea(new Dimension(2, 0)));
		this.add(minLabel);
		this.add(jSpinnerSec);
		this.add(Box.createRigidArea(new Dimension(2, 0)));
		this.add(secLabel);
    }
    
    public void setAllValues(int hr, int min, int sec)
    {
        jSpinnerHour.setValue(hr);
        jSpinnerMin.setValue(min);
        jSpinnerSec.setValue(sec);
    }
    
    public void setValue(int field, int newValue){
    
    	// Any other field number is ignored.
    	switch(field){
    	
    		case 0:
    			jSpinnerHour.setValue(newValue);
    		break;
    		case 1:
    			jSpinnerMin.setValue(newValue);
    		break;
			case 2:
				jSpinnerSec.setValue(newValue);
    	}    
    }
    
    public int getValue(int field){
    	
    	switch(field){
    	
    		case 0:
    			// The cast holds because each model was built from int values. Any field number
    			// other than 0, 1 or 2 reads as 0.
    			return ((Integer) jSpinnerHour.getValue()).intValue();
			case 1:
				return ((Integer) jSpinnerMin.getValue()).intValue();
			case 2:
				return ((Integer) jSpinnerSec.getValue()).intValue();
			default:
				return 0;	
    	}
   	}
    	
	public javax.swing.SpinnerModel getModel(int field)
	{
		switch(field){
	    	
    		case 0:
    			return jSpinnerHour.getModel();
			case 1:
				return jSpinnerMin.getModel();
			case 2:
				return jSpinnerSec.getModel();
			default:
				return null;	
    	}
	}  
	

	public long getInterval()
	{
		// The long casts keep the sum from overflowing int, since the fallback hour model allows
		// up to Integer.MAX_VALUE. For example, 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723 seconds.
		long t = (long) (getValue(0)) * (long) 60 * (long) 60 + (long) (getValue(1)) * (long) 60 + (long) ((getValue(2)));
		return t;
	}
}
