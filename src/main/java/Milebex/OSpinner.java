package Milebex;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner whose editor text field gets an input verifier, and which sends OVerifyEvents to
 * registered OVerifyListeners.
 */
public class OSpinner extends JSpinner {
	
   /**
    * Flag read and written through its accessors; this class itself never changes it.
    */
   boolean badSpinnerValue = false;
   
   /**
    * Constructs a spinner for the given <code>SpinnerDateModel</code>.
    * Following constructor parameters are specified :
    * 
    *   model : the SpinnerDateModel
    **/
   public OSpinner(SpinnerDateModel model){
       // Every constructor calls addVerifier after super, since the editor only exists once the
       // model is set.
       super(model);
       
       //Add an inputverifier to the spinner's textfield
       addVerifier();
   }
   
   /**
    * Constructs a spinner for the given <code>SpinnerNumberModel</code>.
    * Following constructor parameters are specified :
    * 
    *   model : the SpinnerNumberModel
    **/
   public OSpinner(SpinnerNumberModel model){
       super(model);
       
       //Add an inputverifier to the spinner's textfield
       addVerifier();
   }
   
   /**
    * Constructs a spinner for the given <code>SpinnerModel</code>.
    * Following constructor parameters are specified :
    * 
    *   model : the SpinnerModel
    **/
   public OSpinner(SpinnerModel model){
       super(model);
       
       //Add an inputverifier to the spinner's textfield
       addVerifier();
   }
   
   /**
    * Constructs a generic spinner. 
    **/
   public OSpinner(){
      
       super();
       //Add an inputverifier to the spinner's textfield
       addVerifier();
   }
    
   /**
    * Sets the badSpinnerValue property.
    **/    
   public void setBadSpinnerValue(boolean pBadValue){
   
      badSpinnerValue = pBadValue;   
   }
   
   /*
    * Gets the current value of the badSpinnerValue property.
    */
   public boolean getBadSpinnerValue(){
      return badSpinnerValue;
   }
   
    /*
     * Adds an InputVerifier to the JtextField of this spinner
     */
    public void addVerifier(){

         ((DefaultEditor)getEditor()).getTextField().setInputVerifier(new SpinnerInputVerifier(this));
    }
     
    
     /**
      * Adds an OverifyListener to this OSpinner
      */
     public void addVerifyListener(OVerifyListener l){
         // Listeners go into the component's shared listenerList under the OVerifyListener class
         // key, so they sit apart from change listeners.
         listenerList.add(OVerifyListener.class, l);
     }
      
     /**
      * Removes an OverifyListener from this OSpinner
      */
     public void removeChangeListener(OVerifyListener l){
         // Despite its name, this removes only an OVerifyListener; change listeners are not
         // touched.
         listenerList.remove(OVerifyListener.class, l);
     }
            
     /**
      * Notifies all registered OVerifyListeners with a verify event for this spinner
      */
     final synchronized void fireVerified(){       
             
        OVerifyEvent verifyEvent = new OVerifyEvent(this);
        Object[] listeners = listenerList.getListenerList();
        // listenerList holds class and listener pairs, so the loop steps by two and runs backward,
        // newest listener first.
        for(int i=listeners.length-2; i>=0; i-=2){
            if(listeners[i]==OVerifyListener.class){
             ((OVerifyListener)listeners[i+1]).verified(verifyEvent);
            }
        }
     
     }
                       
}
