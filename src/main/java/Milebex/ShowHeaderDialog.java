package Milebex;

import Milebex.utilities.system.ArrayHelper;

import RalreVan.ODevice;
import RalreVan.OIO;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerHFGeneric;
import RalreVan.logger.usb.OLoggerUFGeneric;
import RalreVan.logger.usb.OLoggerUSB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

//======================================================================
/**
 *  Class that displays the header information for all loggers or for the
 *  logger selected by the user.  The information is displayed in a tree format.
 */
public class ShowHeaderDialog extends ODialog {  
  
  //-----Class Accessible Variables-----------------------------------------
  protected static ResourceBundle showHeaderBundle = ResourceBundle.getBundle("Milebex/ShowHeader");
  private JScrollPane treeScrollPane;
  private OTree tree;
  private JButton closeButton = new JButton(showHeaderBundle.getString("close")); 
  private JButton chooseLoggerButton = new JButton(showHeaderBundle.getString("choose.logger")); 
  private JButton openFromFileButton = new JButton(showHeaderBundle.getString("open.from.file")); 
  private JButton saveButton = new JButton(showHeaderBundle.getString("save")); 
  
  private JButton expandAllButton = new JButton(showHeaderBundle.getString("expand.all")); 
  private JButton collapseAllButton = new JButton(showHeaderBundle.getString("collapse.all")); 
  private Preferences preferences;
  private MilebexFrame parentFrame;
  //-----Constructors-------------------------------------------------------
  /**
   *  Creates empty dialog.
   */
  public ShowHeaderDialog(MilebexFrame parent,String title,boolean modal) {
    super(parent,title,modal);
    parentFrame=parent;
  }
  
  /**
   *  Initializes the dialog's components and lays them out.
   */
  public void initComponents() {
    
    JLabel defaultLabel = new JLabel(showHeaderBundle.getString("no.logger.selected"));
    defaultLabel.setHorizontalAlignment(SwingConstants.CENTER);
    defaultLabel.setBackground(java.awt.Color.white);
    
    treeScrollPane = new JScrollPane(defaultLabel);
    treeScrollPane.getViewport().setBackground (Color.white);
    
    
    // Add component listeners
    closeButton.addActionListener(new CloseHeaderListener(this));
    openFromFileButton.addActionListener(new OpenHeaderFileListener(this));
    chooseLoggerButton.addActionListener(new ChooseLoggerListener(this));
    expandAllButton.addActionListener(new ExpandAllListener(this));
    collapseAllButton.addActionListener(new CollapseAllListener(this));
    saveButton.addActionListener(new SaveTreeListener(this));
    
    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(chooseLoggerButton, makeGridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,
    		GridBagConstraints.NONE,new Insets(TOP,LEFT,PAD,PAD), 0, 0));
    getContentPane().add(openFromFileButton, makeGridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
    		GridBagConstraints.NONE,new Insets(TOP,PAD,PAD,PAD), 0, 0));
    getContentPane().add(saveButton, makeGridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
    		GridBagConstraints.NONE,new Insets(TOP,PAD,PAD,RIGHT), 0, 0));
    
    getContentPane().add(treeScrollPane, makeGridBagConstraints(0,1,0,1,0.0,0.0,GridBagConstraints.NORTHWEST,
    		GridBagConstraints.BOTH,new Insets(PAD,LEFT,PAD,RIGHT), 0, 0));
    getContentPane().add(expandAllButton, makeGridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
    		GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD), 0, 0));
    getContentPane().add(collapseAllButton, makeGridBagConstraints(1,2,0,1,0.0,0.0,GridBagConstraints.NORTHWEST,
    		GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD), 0, 0));
    getContentPane().add(closeButton, makeGridBagConstraints(3,3,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,
    		GridBagConstraints.NONE,new Insets(PAD,PAD,BOTTOM,RIGHT), 0, 0));
    
    // Calculates size
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    treeScrollPane.setPreferredSize(new Dimension
    		(treeScrollPane.getPreferredSize().width, (int)(screenSize.height * 0.6)));
    
    preferences = parentFrame.getPreferences();
    
  }
  
  /**
   *  Closes this dialog.
   */
  public void jButtonCloseActionPerformed(ActionEvent ae) {
    thisWindowClosing(null);
  }
  
  /**
   *  Lets the user choose a logger and displays the selected logger's
   *  header as a tree.
   */
  public void jButtonChooseLoggerActionPerformed(ActionEvent ae) {
    // Passing -1 lets the frame prompt for a logger; with none selected the dialog stays as it is.
    m_ParentFrame.selectLogger(-1);
    if (m_ParentFrame.m_OLogger == null) return;
    byte [] origHeader = null;
    // For USB loggers with a recovered header, the original header is also read so the tree can
    // show it. A failed read leaves origHeader null.
    if(m_ParentFrame.m_OLogger instanceof OLoggerUSB){
      if (((OLoggerUSB)m_ParentFrame.m_OLogger).wasHeaderRecovered()) {
        try {origHeader = ((OLoggerUSB)m_ParentFrame.m_OLogger).readOriginalHeader();} catch (Exception e) {}
      }
    }
    
    // A null origHeader means only the current header is shown.
    tree = m_ParentFrame.m_OLogger.generateHeaderTree(origHeader);
    
    // JTree Renderer
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
    
    	private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object
          value, boolean sel, boolean expanded, boolean leaf, int row, boolean
          hasFocus) {
        //Let it do most of the work.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        
        //Make the label use the foreground color of a list selection,
        //if the leaf is selected and hasFocus is true, otherwise use
        //the text color of a List list.
        if (sel && hasFocus) {
          setForeground(getTextSelectionColor());
        } else {
          setForeground(getTextNonSelectionColor());
        }
        
        //No icons are shown.
        setIcon(null);
        //We need a label to return.  In this implementation we use the
        //component we inherited from, but it could be any component that
        //is derived from Component and implements TreeCellRenderer.
        return this;
      }
    });
    
    // "Angled" asks the look and feel to draw connecting lines between nodes. Look and feels that
    // do not support it ignore it.
    tree.putClientProperty("JTree.lineStyle", "Angled");
    
    treeScrollPane.setViewportView(tree);
    
    // Calculate Size
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The view height is reset to 60% of the screen height each time, e.g. 1080 px gives 648 px.
    // Width keeps the current preferred value.
    treeScrollPane.setPreferredSize(new Dimension
    		(treeScrollPane.getPreferredSize().width, (int)(screenSize.height * 0.6)));
    
    pack();
    repaint();
    OSwingUtilities.centerWindow(this);  
  }
  
  /**
   *  Opens a file chooser that allows the user to select a file to be opened.
   *  The header of the selected file is displayed in tree format.
   */
  public void jButtonReadInFileActionPerformed(ActionEvent ae) {
    File file;

	if ((file = chooseFile()) != null) {
    	OIO oio = new OIO(this.m_ParentFrame.getOnsetSystem());
      
      byte data[] = null;
      // A failed read leaves data null, so nothing changes and no error is shown.
      try {data = oio.read(file.getAbsolutePath());} catch (Exception e) {}
      if (data != null) {
      	OLogger ologgerHFG;
        // A name containing ".dtf" anywhere, in any case, is parsed with the HF generic logger
        // type. Any other file uses the UF generic type.
        if (file.getAbsolutePath().toLowerCase().indexOf(".dtf") >=0) {
          ODevice m_Device = new ODevice("999",0);
          ologgerHFG = new OLoggerHFGeneric(this.m_ParentFrame.getOnsetSystem(),m_Device);
        } else {
          ODevice m_Device = new ODevice("999",2);
          ologgerHFG = new OLoggerUFGeneric(this.m_ParentFrame.getOnsetSystem(),m_Device);
        }
        
        // Errors from getLoggerInfo are ignored, and the tree is still generated from the raw
        // data.
        try {ologgerHFG.getLoggerInfo(data);} catch (Exception e) {}
        tree = ologgerHFG.generateHeaderTree(data);
        
        // JTree Renderer
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
        
        	private static final long serialVersionUID = 2L;

			public Component getTreeCellRendererComponent
            (JTree tree, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean hasFocus) {
          //Let it do most of the work.
          super.getTreeCellRendererComponent(tree, value, sel, exp, leaf, row, hasFocus);
          
          //Make the label use the foreground color of a list selection,
          //if the leaf is selected and hasFocus is true, otherwise use
          //the text color of a List list.
          if (sel && hasFocus) {
            setForeground(getTextSelectionColor());
          } else {
            setForeground(getTextNonSelectionColor());
          }
          
          //No icons are shown.
          setIcon(null);
          //We need a label to return.  In this implementation we use the
          //component we inherited from, but it could be any component that
          //is derived from Component and implements TreeCellRenderer.
          return this;
        }
      });
      
      tree.putClientProperty("JTree.lineStyle", "Angled");
      
      treeScrollPane.setViewportView(tree);
      
      // Recalculate Height
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      treeScrollPane.setPreferredSize(new Dimension
      		(treeScrollPane.getPreferredSize().width, (int)(screenSize.height * 0.6)));
      
      pack();
      repaint();
      OSwingUtilities.centerWindow(this);
      }
    }
  }
  
  protected void jButtonExpandAllActionPerformed(ActionEvent ae) {
    DefaultMutableTreeNode node;
    
    // Nothing to expand until a header has been loaded.
    if (tree == null) return;
    try {
      TreeModel model = tree.getModel();
      DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)model.getRoot();
      
      // Get all recursive children nodes of topNode.
      for (Enumeration e = topNode.preorderEnumeration(); e.hasMoreElements();) {
        node = (DefaultMutableTreeNode) e.nextElement();
        // Only expand nodes whose children are all leaves.
        if (node.getLeafCount() == node.getChildCount())
          tree.expandPath(new TreePath(node.getPath()));
      }
    } catch (ClassCastException e) {
      return;
    }
  }

  protected void jButtonCollapseAllActionPerformed(ActionEvent ae) {
    DefaultMutableTreeNode node;
    
    if (tree == null) return;
    try {
      TreeModel model = tree.getModel();
      DefaultMutableTreeNode topNode = (DefaultMutableTreeNode)model.getRoot();
      
      // Get all recursive children nodes of topNode.
      for (Enumeration e = topNode.postorderEnumeration(); e.hasMoreElements();) {
        node = (DefaultMutableTreeNode) e.nextElement();
        // Skip leaf nodes and the top node.
        if (!node.isLeaf() && !node.equals(topNode)) {
          tree.collapsePath(new TreePath(node.getPath()));
        }
      }
    } catch (ClassCastException e) {
      return;
    }
  }

  public boolean saveTreeToText () {
    String title = showHeaderBundle.getString("logger.header");
    // Get the last data path
    StringBuffer strDefPath = new StringBuffer(m_ParentFrame.getPreferences().get
    		("data_directory",PreferencesDialog.strDATA_DIRECTORY));
    File fileToSave; 
    if ((fileToSave =OSwingUtilities.saveExportFile(m_ParentFrame, title,strDefPath, "txt")) != null) {
      // If no tree is loaded, false is returned even after a file was chosen.
      if (tree != null) {
        // The encoding comes from the preferences cached in initComponents, which must run before
        // saving.
        String encoding = this.preferences.get(PreferencesDialog.DATA_ENCODING,"utf-8");
        this.m_ParentFrame.getOnsetSystem().writeLoggingMessage("Saving Tree to Text and Data Encoding is: " + encoding);
        if (tree.writeTree(fileToSave,OnsetSystem.isMacintosh(), encoding)==true) {
          return true;
        }
        else {
          return false;
        }
      }
    } 
    return false;
  }
  
  public File chooseFile() {
    final String fileSep = System.getProperty("file.separator");
    // Retrieve the default open directory
    String text_BoxTxt = m_ParentFrame.getPreferences().get("data_directory",
    		PreferencesDialog.strDATA_DIRECTORY);
    // A trailing file separator is dropped from the default directory before it is given to the
    // dialogs.
    if (text_BoxTxt.lastIndexOf(System.getProperty("file.separator")) >= text_BoxTxt.length()-1) {
      text_BoxTxt = text_BoxTxt.substring(0,text_BoxTxt.length() - 1);
    }
    this.m_ParentFrame.getOnsetSystem().writeLoggingMessage("Default open file dir: " + text_BoxTxt);
    String fullName="", fileName="";
    if (OnsetSystem.isMacintosh()) {
      // Native open file dialog - show only the supported files
      String dialogTitle = showHeaderBundle.getString("open.datafile");
      HoboFilenameFilter filenameFilter = new HoboFilenameFilter(new String[] {"hobo", "hob","dtf"});
      FileDialog fileDialog = new FileDialog(m_ParentFrame,dialogTitle,FileDialog.LOAD);
      fileDialog.setFilenameFilter(filenameFilter);
      fileDialog.setDirectory(text_BoxTxt);
      fileDialog.setVisible(true);
      // getDirectory is null when the user cancels, and null is returned. The chosen directory is
      // stored with a trailing separator.
      String strTemp = fileDialog.getDirectory();
      if (strTemp == null) {
        return(null);
      }
      if (!strTemp.substring(strTemp.length()-1,strTemp.length()).equals(fileSep)) {
        strTemp += fileSep;
      }
      m_ParentFrame.getPreferences().put("data_directory",strTemp);
      
      // The chosen directory and file name are joined into the full path.
      fullName = fileDialog.getDirectory() + fileDialog.getFile();
      fileName = fileDialog.getFile();
    }
    else {
      this.m_ParentFrame.getOnsetSystem().writeLoggingMessage("defaultDir = " + text_BoxTxt);
      JFileChooser fc = new JFileChooser (text_BoxTxt);
      
      // If this is the lite version, don't offer the "all files" filter
      if (Milebex.isLiteVersion()) {
        fc.setAcceptAllFileFilterUsed(false);
      }
      String hobofilter[] = HOBOware.getHOBOExtensions();
      hobofilter = ArrayHelper.concat(hobofilter, new String[] {"dtf"});
      fc.setFileFilter(new HoboFileFilter(hobofilter, MessageFormat.format
      		(showHeaderBundle.getString("hobo.and.dtf.files"), HOBOware.getHOBOExtension())));
      
      fc.setCurrentDirectory(new File(text_BoxTxt));
      
      // set file lookup preference
      if(fc.showOpenDialog(m_ParentFrame)==fc.APPROVE_OPTION) {
        String tempstr = fc.getCurrentDirectory().toString();
        if (!tempstr.substring(tempstr.length()-1,tempstr.length()).equals(fileSep)) {
          tempstr += fileSep;
        }
        this.m_ParentFrame.getOnsetSystem().writeLoggingMessage("Default open file dir set to: " + tempstr);
        m_ParentFrame.getPreferences().put("data_directory", tempstr);
        this.m_ParentFrame.getOnsetSystem().writeLoggingMessage("Default open file dir is now: " + m_ParentFrame.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY));
        
        
        fullName = (fc.getSelectedFile()).toString();
        // The result keeps the leading separator, which is removed below.
        fileName = fullName.substring(fullName.lastIndexOf(fileSep));
        
        String fileExtention = fileName.substring(fileName.lastIndexOf('.')+1);
        // In the lite version, files other than .dtf or .proj clear fileName. fullName is still
        // returned, because fileName is never null.
        if (Milebex.isLiteVersion() && (!fileExtention.equalsIgnoreCase("dtf")) && (!fileExtention.equalsIgnoreCase("proj"))) {
          fileName = "";
        }
        
        if (fileName.indexOf(fileSep) == 0) {
          fileName = fileName.substring(1);
        }
        
      } else {
        // canceled open file dialogue
        return(null);
      }
    }
    
    // fileName is never null at this point, so the file is returned whenever this line is reached.
    if (fileName != null) {
      try {
        File file = new File(fullName);
        this.m_ParentFrame.getOnsetSystem().writeLoggingMessage("File chosen: " + fullName);
        return file; 
      } catch(NullPointerException err) {
        // Show "no file opened" message
        String text_BoxTxtNoFile = showHeaderBundle.getString("no.file.detected");
        JOptionPane.showMessageDialog(m_ParentFrame, text_BoxTxtNoFile,
        		showHeaderBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
      }
    }
    return(null);
  }
}
