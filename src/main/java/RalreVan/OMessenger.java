package RalreVan;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Messenger allows messages to be passe between different processes.
 * The messages are linked to a JLabel, JProgressBar, JTextArea or table model
 * so the user can be shown some info. about what is happening.
 *
 */
public class OMessenger {
    
 /**
  * The bundle is loaded when the class initialises; if it cannot be found, getBundle throws and
  * the class fails to load. It is the same base name that OMessageLibrary uses.
  */
 protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
       
 /**
  * After the task is complete, the method setTaskComplete() should be
  * called by whoever is doing the task and then the method getTaskComplete
  * will return true so other processes know that the task is complete.
  */
 private boolean taskComplete = false;
 
 /**
  * The method setWorkerQuit() sets this boolean
  * to true, which tells any process that is running
  * a task that it should quit as soon as possible.
  * The method getWorkerQuit() tells the process if
  * it should quit.
  */
 private boolean workerQuit = false;
   
 /**
  * errorCode.  Initialized to zero : no error.
  */
 private int errorCode = OMessageLibrary.STATUS_SUCCESS;
    
 /**
  * The integer percentComplete is initialized to zero
  * but can be updated with a method during the course
  * of a process.
  */
 private int percentComplete = 0;
 
 /**
  * label Component so talker can keep user informed
  */
 private JLabel labelComp;
 
 /**
  * This progress Bar so talker can keep user informed
  * about percent complete of the process
  */
 private JProgressBar progressBar;
 
 /**
  * Talker's text area, and so any other process that has
  * access to it can write messages to the user
  */
 private JTextArea textArea;
 
 /**
  * if the display is a table, where to put the data
  */
 private DefaultTableModel tableModel;
    
 /**
  * Constructor.  This constructor uses a jLabel and a Progress Bar.
  * The label can be used to send out informative messages about
  * what processing is occurring.
  * 
  * With the progress bar, the method setValue is available.  That
  * method allows processes using this method to keep the user
  * informed about how much of the process is complete.
  * 
  * @param userMsgComp A jLabel on which a message can be set to
  * inform the user about the current status of the process.
  * @param percentage A jProgressBar which shows the user
  * about how much of a process is complete (e.g. downloading firmware)
  */
 public OMessenger(JLabel userMsgComp, JProgressBar percentage) {
    // The bar is fixed to a 0-100 range, so setPercentComplete values are treated as percentages.
    // A null bar throws a NullPointerException at setMinimum.
    setjLabelComp(userMsgComp);
    percentage.setMinimum(0);
    percentage.setMaximum(100);
    percentage.setValue(0);
    setjProgressBar(percentage);    
 }
   
 /**
  * This version constructs with just a label available, so the
  * method setValue is not available for use, and old-style calls
  * to this method will not call setValue.
  * 
  * @param userMsgComp A label on which a message can be placed to
  * keep the user informed about the current status of the process.
  */
 public OMessenger(JLabel userMsgComp) {
    setjLabelComp(userMsgComp);
    // With no progress bar, setPercentComplete and setProgressBarIndeterminate just skip their UI
    // update.
    progressBar = null;      // not in use with this constructor
 }
 
 /**
  * Or just a TextArea, logging messages for asynch processes
  * @param txtArea the text area on a Swing component where text is written
  */
 public OMessenger(JTextArea txtArea) {
     setjTextArea(txtArea);
     progressBar = null;
     labelComp = null;
 }
 
 /**
  * Finally, or just a simple table, to have someplace to put the location
  * of the captured data
  * @param tableMod the table model that receives the messages
  */
 public OMessenger(DefaultTableModel tableMod) {
     // Only the table model is set; the label and text area stay null, so the string overloads of
     // updateUIWrite print to the console.
     setTableModel(tableMod);
     textArea = null;
     progressBar = null;
     labelComp = null;
 }
 
 /**
  * Communicate the completion of a download chunk.
  * @param completed The bytes completed so far.
  * @param total The total of bytes for the 
  * process.
  */
 public synchronized void updateUIRead(int completed, int total) {
     // For example, completed 512 and total 2048 fill the bundle pattern's {0} and {1}.
     // MessageFormat applies locale number formatting, so large values may show grouping
     // separators.
     String msg = MessageFormat.format(olmessageBundle.getString("read.0.bytes.of.1"), completed, total);
     if (getjLabelComp() != null) {
       getjLabelComp().setText(msg);
     }
     else {
       System.out.println(msg);
     }
 }
    
 /**
  * This method is used to update the user message on the label,
  * or on the console if there is no label.
  * 
  * It gives a message to the user about the bytes processed so far
  * out of what we think is the total number of bytes that will be
  * downloaded, and the time taken.
  * 
  * @param completed The bytes completed so far.
  * @param total The total of bytes for the 
  * process.
  * @param  ms  The time taken for the operation
  */
 public synchronized void updateUIRead(int completed, int total, int ms) {
     String msg = MessageFormat.format(olmessageBundle.getString("read.0.bytes.of.1.2.ms"), completed, total, ms);
     if (getjLabelComp() != null) {
       getjLabelComp().setText(msg);
     }
     else {
       System.out.println(msg);
     }
 }
 
  /**
  * Communicate the completion of a write chunk.
  * @param completed The bytes completed so far.
  * @param total The total of bytes for the 
  * process.
  */
 public synchronized void updateUIWrite(int completed, int total) {
     String msg = MessageFormat.format(olmessageBundle.getString("wrote.0.bytes.of.1"), completed, total);
     if (getjLabelComp() != null) {
       getjLabelComp().setText(msg);
     }
     else {
       System.out.println(msg);
     }
 }    
 
 /**
  * Update the UI with a simple string, put out in the label or text area
  * @param msg the message to show
  */
 public synchronized void updateUIWrite(String msg) {
     // The label takes priority. When a label is set, the text area is never written, even if one
     // exists.
     if (getjLabelComp() != null) {
       getjLabelComp().setText(msg);
     }
     else if (getjTextArea() != null) {
         // A newline is appended after each message, so the text is never empty here and length()
         // - 1 is a valid position.
         getjTextArea().append(msg + "\n");
         // This moves the caret to the end, which scrolls the area to the newest line. The
         // position sits just before the trailing newline.
         getjTextArea().setCaretPosition(getjTextArea().getText().length() - 1);
     }
     else {
       System.out.println(msg);
     }
     
 }
 
 /**
  * Update the UI with a simple string, put into the table cell at row/column,
  * and also appended to the text area if textToo is set.
  * @param msg the message to show
  * @param row the table row
  * @param column the table column
  * @param textToo whether to also write the message to the text area
  */
 public synchronized void updateUIWrite(String msg, int row, int column, boolean textToo) {
     if (getTableModel() != null) {
       // The row and column must already exist in the model, or setValueAt throws an index
       // exception.
       getTableModel().setValueAt(msg, row, column);
     }
     else {
       System.out.println(msg);
     }
     // This runs whether or not the table was written. When textToo is set but there is no text
     // area, it does nothing.
     if (textToo) {
       if (getjTextArea() != null) {
           getjTextArea().append(msg + "\n");
           getjTextArea().setCaretPosition(getjTextArea().getText().length() - 1);
       }
     }
     
 }
 
 /**
  * If a background thread has done its work, it
  * can use this method and getTaskComplete to
  * communicate to other processes that the task
  * is done.
  */
 public synchronized void setTaskComplete() {
    taskComplete = true;
 }
    
 /**
  * The getTaskComplete method is used by any
  * process that may be doing work in a background
  * thread. The setTaskComplete should be called 
  * when the task is done and then the task returns 
  * true when asked and does not return false
  * prematurely.
  *
  * @return A boolean which is true if the UI should be updated.
  */
 public synchronized boolean getTaskComplete() {
    return taskComplete;
 }
 
 /**
  * If a process wants the UI to see its success or failure code in a top-down managent context
  * 
  * @param value The success/failure
  */
 public synchronized void setErrorCode(int value) {
    // This accepts any integer without checking it, including values that have no entry in
    // OMessageLibrary.
    errorCode = value;
 }
    
 /**
  * @return The success/failure code set by the process.
  */
 public synchronized int getErrorCode() {
    return errorCode;
 }  
    
 /**
  * @param value The percentage of completion of the task.
  */
 public synchronized void setPercentComplete(int value) {
    // The value is stored unclamped. JProgressBar itself clamps the displayed value to the 0-100
    // range that the two-argument constructor set.
    percentComplete = value;
    if (getjProgressBar() != null) { // could have been defaulted on constructor
      getjProgressBar().setValue(percentComplete);
    }
 }
    
 /**
  * @return The percentage of completion of the task.
  */
 public synchronized int getPercentComplete() {
    return percentComplete;
 }
 
 /**
  * When we want the progress bar to display while disregarding the logger
  * memory size - a sort of "undefined" length.
  * 
  * @param value boolean determinateOrNot
  */
 public synchronized void setProgressBarIndeterminate(boolean value) {
     // When the bar is indeterminate, the value from setPercentComplete is stored but not shown.
     if (getjProgressBar() != null) { 
         getjProgressBar().setIndeterminate(value);
     }
 }
    
 /**
  * When we stop a task, we can set the workerQuit boolean
  * to true, and then the process can check to see if it
  * should stop using the getWorkerQuit() method.
  */
 public synchronized void setWorkerQuit() {
    System.out.println("Task has been told to stop");
    workerQuit = true;
 }
    
 /**
  * @return Should worker quit because user cancelled.
  */
 public synchronized boolean getWorkerQuit() {
    return workerQuit;
 }  
 
   /**
  * Accessor for the JLabel Component.  This Swing component is set
  * by a method and then another method can look at it to figure out
  * what kind of update is needed.
  * 
  * @return The Component to be updated.
  */
 public JLabel getjLabelComp() {
    // These accessors are not synchronized, unlike the update methods. Swapping a component while
    // an update runs is therefore not coordinated by this lock.
    return labelComp;
 }
    
 /**
  * Sets the label that is used to show status messages to the user.
  * 
  * @param labelComp The label that should be updated.
  */
 public void setjLabelComp(JLabel labelComp) {
    this.labelComp = labelComp;
 }
 
 /**
  * JProgressBar accessor
  * @return JprogressBar 
  */
 public JProgressBar getjProgressBar() {
     return progressBar;
 }
 
 /**
  * Sets the JProgressbar
  */
 public void setjProgressBar(JProgressBar pbar) {
     this.progressBar = pbar;
 }
 
 /**
  * text area capabilty
  * @return textArea
  */
 public JTextArea getjTextArea() {
     return textArea;
 }
    
 /**
  * Set the text area
  * @param txtArea
  */
 public void setjTextArea(JTextArea txtArea) {
     this.textArea = txtArea;
 }
 
 /**
  * Access to table model to do writes
  * @return tableModel
  */
 public DefaultTableModel getTableModel() {
     return tableModel;
 }
 
  /**
   * Sets the table model
   * @param tableModel
  */
 public void setTableModel(DefaultTableModel tableModel) {
     this.tableModel = tableModel;
 }
 
 
}
