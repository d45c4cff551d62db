/*
 * Shows the logger's configurable sensors as a tree of sensor and channel nodes, and lets the user
 * enable, disable or configure one channel at a time. The constructor builds the layout and calls
 * refreshSensors, which puts a wait panel in the scroll pane and starts a SelectSensorRebuildTask
 * on a new thread. rebuildTree replaces m_tree with a new tree and keeps the user's expanded
 * nodes, but only while the attached logger's serial number still matches. The tree listeners and
 * buttons call back into updateToolsPanel, enableDisableSensor and configureSensors, and the last
 * two end by calling refreshSensors again when the change went through.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import RalreVan.OnsetSystem;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.oserial.OLoggerSF22;
import RalreVan.logger.oserial.OLoggerUF769;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** This class is a dialog context which pops up to display the currently available
 * sensor configuration, allowing the user to enable, disable and configure its channels.
 */
public class SelectSensorDialog extends ODialog
{
    /**
     * Strings for the wait panels; "reconnect.logger.0" is run through MessageFormat with the
     * logger serial number as its first argument.
     */
    protected static ResourceBundle selectSensorBundle = ResourceBundle.getBundle( "Milebex/SelectSensor" );

    /**
     * Cast from the frame's logger in the constructor, so the frame must hold an OLoggerOSER or
     * the constructor throws before any setup runs.
     */
    private OLoggerOSER m_logger;

    MilebexFrame  m_frame;
    /**
     * Holds the result of the last enumerateAvailableSensors call and is passed back into the next
     * one; it is null on the first rebuild.
     */
    private ArrayList           m_sensors;


    private JScrollPane         m_sensorPane        = new JScrollPane();
    /**
     * Replaced by a new JTree on every successful rebuild, so listeners are added to each new
     * instance in rebuildTree rather than once here.
     */
    JTree                       m_tree                      = new JTree();
    /**
     * One bar is created once and moved into each new wait panel that refreshSensors builds.
     */
    private JProgressBar        m_treeProgressBar;

    private JPanel              m_buttonPanel       = new JPanel();
    /**
     * Starts with the disable label; updateToolsPanel switches it between enable and disable to
     * match the selected channel.
     */
    JButton                     m_toggleButton      = new JButton( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_DISABLE_BUTTON) );
    JButton                     m_configureButton   = new JButton( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CONFIGURE_BUTTON) );
    JButton                     m_refreshButton     = new JButton( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_REFRESH_BUTTON) );
    private JPanel   		   	m_bottomPanel     	= new JPanel();
    private JButton             m_helpButton        = new JButton( UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON) );
    private JButton             m_okButton          = new JButton( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CLOSE_BUTTON) );


    /** Constructor for SelectSensorDialog.
       * @param parent The parent frame of the dialog.
       * @param modal True if the dialog is modal.
       * @param bStop True if we should stop logger before this dialog runs.
	 */
    public SelectSensorDialog( MilebexFrame parent, boolean modal, boolean bStop )
    {
        // Shows the wait cursor on the frame during setup; the default cursor is restored at the
        // end even if setup threw, because the catch only logs.
        super( parent, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_TITLE),  modal );

        m_frame = parent;

        parent.getPreferences();

        // The cast throws ClassCastException for any other logger type.
        m_logger = (OLoggerOSER)parent.getOLogger();

        m_frame.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
        // When bStop is true the logger is stopped before any sensor is read, so the enumeration
        // runs against a stopped logger.
        if( bStop )
        {
            m_logger.stopLogger();
        }

        try
        {
            double dSensorTreeScaleFactor;
            // Sizes the sensor pane from the screen shape. A 1920x1080 screen gives a ratio of
            // about 1.78, which is above 4/3, so the factor is 0.2 and the pane is 384x162. A
            // 1024x768 screen gives exactly 4/3, which is not above it, so the factor is 0.4 and
            // the pane is 409x115 after truncation.
            Dimension dm = this.getToolkit().getScreenSize();

            double dRatio = (double)dm.width / (double)dm.height;

            if( dRatio > 4.0 / 3.0 )
            {
                dSensorTreeScaleFactor = 0.2;
            }
            else
            {
                dSensorTreeScaleFactor = 0.4;
            }

            m_sensorPane.setPreferredSize( new Dimension( (int)( dm.getWidth() * dSensorTreeScaleFactor ), (int)( dm.getHeight() * 0.15 ) ) );

            this.getContentPane().setLayout( new GridBagLayout() );
            m_buttonPanel.setLayout( new GridBagLayout() );
            m_bottomPanel.setLayout( new GridBagLayout() );

            // Gives the three side buttons the configure button's preferred size, so their widths
            // match whatever label each one shows.
            m_toggleButton.setPreferredSize( m_configureButton.getPreferredSize() );
            m_refreshButton.setPreferredSize( m_configureButton.getPreferredSize() );

            m_toggleButton.setToolTipText( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_DISABLE_BUTTON_TOOLTIP) );
            m_configureButton.setToolTipText( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CONFIGURE_BUTTON_TOOLTIP) );
            m_refreshButton.setToolTipText( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_REFRESH_BUTTON_TOOLTIP) );
            m_okButton.setToolTipText( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CLOSE_BUTTON_TOOLTIP) );
            m_helpButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_TOOLTIP));

            // Toggle and configure stay off until updateToolsPanel sees a configurable channel
            // selected.
            m_toggleButton.setEnabled( false );
            m_configureButton.setEnabled( false );

            m_treeProgressBar = new JProgressBar();
            m_treeProgressBar.setOrientation( SwingConstants.HORIZONTAL );
            m_treeProgressBar.setIndeterminate( true );
            m_treeProgressBar.setVisible( true );
            m_treeProgressBar.setForeground( MilebexFrame.PROGRESS_COLOR );
            m_treeProgressBar.setBackground( Color.gray );
            // The bar is 50 pixels narrower than the pane at the same scale factor, so it fits
            // inside the wait panel with room for the padding.
            m_treeProgressBar.setPreferredSize( new Dimension( (int)( dm.getWidth() * dSensorTreeScaleFactor ) - 50, 7 ) );

			// On Macintosh the text label is cleared and replaced by normal, rollover and pressed
			// images loaded from the system class path.
			if (OnsetSystem.isMacintosh()) {
				m_helpButton.setText("");
				m_helpButton.setIcon(new ImageIcon(this.getToolkit().getImage(
						ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
				m_helpButton.setRolloverIcon(new ImageIcon(this.getToolkit()
						.getImage(ClassLoader
								.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
				m_helpButton.setPressedIcon(new ImageIcon(this.getToolkit()
						.getImage(ClassLoader
								.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
				m_helpButton.setBorderPainted(false);
			}

            // establish enter button press.
            this.getRootPane().setDefaultButton( m_okButton );

            //////// button listeners
            m_toggleButton.addActionListener( new SelectSensorEnableListener( this ) );
            // Each listener gets this dialog, so button presses reach the public methods below.
            m_configureButton.addActionListener( new SelectSensorConfigureListener( this ) );
            m_okButton.addActionListener( new SelectSensorOkListener( this ) );
            m_refreshButton.addActionListener( new SelectSensorRefreshListener( this ) );
            m_helpButton.addActionListener(new SelectSensorHelpListener( this ));

            // Starts the first tree build on a background thread before the layout below has been
            // added to the content pane.
            refreshSensors();
        }
        catch( Exception ex )
        {
            // Any setup failure is only logged, so the dialog is still laid out with whatever
            // state was reached.
            OSwingUtilities.printStackTrace( ex, m_frame.m_OSystem );
        }

        // Sensor pane at column 0, row 0, spanning two rows; the button column sits at column 1,
        // and help and OK share row 2 on the west and east sides.
        this.getContentPane().add( m_sensorPane,
            makeGridBagConstraints( 0, 0, 1, 2, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets( PAD, PAD, PAD, PAD ), 0, 0 ) );

        m_buttonPanel.add( m_refreshButton,
            makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( PAD, PAD, 0, PAD ), 0, 0 ) );

        m_buttonPanel.add( m_toggleButton,
            makeGridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( PAD, PAD, 0, PAD ), 0, 0 ) );

        m_buttonPanel.add( m_configureButton,
            makeGridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( PAD, PAD, PAD, PAD ), 0, 0 ) );

        this.getContentPane().add( m_buttonPanel,
            makeGridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets( PAD, PAD, PAD, PAD ), 0, 0 ) );

        this.getContentPane().add( m_helpButton,
        		makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(PAD, PAD, PAD, PAD), 0, 0));

        this.getContentPane().add( m_okButton,
            makeGridBagConstraints( 1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets( PAD, PAD, PAD, PAD ), 0, 0 ) );

     m_frame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );

    }

    /**
     * Disables all three side buttons and shows a "finding ports" label with the progress bar
     * while the rebuild runs on its own thread; this method returns right after starting that
     * thread.
     */
    public void refreshSensors()
    {
        m_refreshButton.setEnabled( false );
        m_toggleButton.setEnabled( false );
        m_configureButton.setEnabled( false );

        // clear the tree contents
        JPanel waitPanel = new JPanel();
        waitPanel.setBackground( Color.white );
        waitPanel.setLayout( new GridBagLayout() );
        JLabel waitLabel = new JLabel( selectSensorBundle.getString( "finding.configurable.ports" ) );
        waitPanel.add( waitLabel,
            makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( PAD, PAD, 0, PAD ), 0, 0 ) );

        waitPanel.add( m_treeProgressBar,
            makeGridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( PAD, PAD, 0, PAD ), 0, 0 ) );

        m_sensorPane.setViewportView( waitPanel );

        // A new thread is started on every call, so a second refresh can start before the first
        // has finished.
        Thread runner = new Thread( new SelectSensorRebuildTask( this ) );
        runner.start();
    }

    /**
     * Rebuilds the tree from a fresh sensor enumeration, or shows a reconnect message when the
     * serial number read fails or does not match. Only sensors whose isConfigurable is true get a
     * node, and each of their channels becomes a child node.
     */
    public void rebuildTree()
    {
        boolean bBadChannel = false;

        // only rebuild if the logger's serial number still matches
        OParameters params = m_logger.readSerialNumber();

        Enumeration e = null;

        // compareTo returning 0 means the serial read back from the device equals the one stored
        // on m_logger; any read failure or mismatch goes to the else branch.
        if( params.m_bReturnValue && m_logger.getSerialNumber().compareTo( params.m_strLoggerSerialNumber ) == 0 )
        {
            if( m_tree != null )
            {
                // Captures the expanded paths of the old tree before it is replaced, taken from
                // the path at point (0,0). When no row is at that point, the path is null and
                // there is nothing to restore.
                e = m_tree.getExpandedDescendants( m_tree.getPathForLocation( 0, 0 ) );
            }

            DefaultMutableTreeNode root = new DefaultMutableTreeNode( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_TREE_ROOT) );

            // The previous list is handed in, and the returned list becomes the current one for
            // the loop below and the next rebuild.
            m_sensors = m_logger.enumerateAvailableSensors( m_sensors );

            for( int i = 0; i < m_sensors.size(); i++ )
            {
                OSensor sensor = (OSensor)m_sensors.get( i );

                if( sensor.isConfigurable() )
                {
                    DefaultMutableTreeNode sensorNode = new DefaultMutableTreeNode( m_sensors.get( i ) );
                    ArrayList chList = ((OSensor)m_sensors.get( i )).getChannels();

                    for( int j = 0; j < chList.size(); j++ )
                    {

                        OSensorChannel channel = (OSensorChannel)chList.get( j );
                        // One invalid channel anywhere is enough to show the warning after the
                        // tree is displayed; the channel still gets a node.
                        if( !channel.isValid() )
                        {
                            bBadChannel = true;
                        }

                        DefaultMutableTreeNode channelNode = new DefaultMutableTreeNode( channel );

                        sensorNode.add( channelNode );
                    }

                    root.add( sensorNode );
                }
            }

            m_tree = new JTree( root );

            Image img = m_frame.getToolkit().getImage(
                ClassLoader.getSystemResource(
                "Milebex/Images/newschenkcons/channel.png" ) ) ;

            // Single selection keeps getLastSelectedPathComponent tied to one node, which
            // configureSensors and enableDisableSensor rely on.
            m_tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

            HWSTreeRenderer channelRenderer = new HWSTreeRenderer( this, new ImageIcon( img ) );

            m_tree.setCellRenderer( channelRenderer );

            // Client property read by look and feels that support it, asking for angled connector
            // lines.
            m_tree.putClientProperty( "JTree.lineStyle", "Angled" );

            // re-expand the nodes that were expanded in the previous tree
            if( m_tree != null && e != null )
            {
                while( e.hasMoreElements() )
                {
                    // Old nodes belong to the discarded tree, so each one is matched to a new node
                    // by its toString text and not by identity.
                    TreePath nextPath = (TreePath)e.nextElement();
                    Object[] path = nextPath.getPath();

                    if( path.length > 0 )
                    {
                        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path[path.length - 1];

                        String studiedNode = selectedNode.toString();


                        System.out.println( studiedNode );

                        TreeModel model = m_tree.getModel();
                        DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)model.getRoot();

                        // Walks the new tree in preorder and expands only the first node whose
                        // text matches, so of two nodes with the same text only the earlier one is
                        // reopened.
                        for( Enumeration nodes = treeRoot.preorderEnumeration(); nodes.hasMoreElements(); )
                        {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();

                            if( selectedNode.toString().equals( node.toString() ) )
                            {
                                TreePath newPath = new TreePath( node.getPath() );
                                m_tree.expandPath( newPath );
                                break;
                            }
                        }
                    }
                }
            }

            // Swaps the wait panel for the finished tree and attaches the selection, will-expand
            // and mouse listeners to this new tree instance.
            m_sensorPane.setViewportView( m_tree );
            m_sensorPane.getViewport().setBackground( Color.white );
            m_tree.addTreeSelectionListener( new SelectSensorTreeSelectionListener( this ) );
            m_tree.addTreeWillExpandListener( new SelectSensorTreeExpansionListener( this ) );
            m_tree.addMouseListener( new SelectSensorMouseListener( this ) );

            if( bBadChannel )
            {
                JOptionPane.showMessageDialog( this, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_CONFIGURATION_ERRORS_FOUND), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_CONFIGURATION_ERRORS_FOUND_TITLE), JOptionPane.WARNING_MESSAGE );
            }

            repaint();
        }
        else
        {
            // On a missing or different logger, shows the message and leaves a reconnect panel in
            // place of the tree; m_tree and m_sensors keep their previous values.
            JOptionPane.showMessageDialog( this, UIMessageLibrary.getMessage(UIMessageLibrary.LAUNCH_LOGGER_NOT_ATTACHED,m_logger.getSerialNumber()) );

            JPanel waitPanel = new JPanel();
            waitPanel.setBackground( Color.white );
            waitPanel.setLayout( new GridBagLayout() );
            JLabel waitLabel = new JLabel( MessageFormat.format( selectSensorBundle.getString( "reconnect.logger.0" ), m_logger.getSerialNumber() ) );
            waitPanel.add( waitLabel,
                makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets( PAD, PAD, 0, PAD ), 0, 0 ) );

            m_sensorPane.setViewportView( waitPanel );
        }
    }


    /**
     * Opens the configurator for the selected channel together with the channels that come after
     * it on the same sensor. Selecting a sensor node is rejected with an error; selecting the root
     * string node does nothing.
     */
    public void configureSensors()
    {
        if( m_tree.getLastSelectedPathComponent() == null )
        {
            JOptionPane.showMessageDialog( m_frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_NO_CHANNEL_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE );
            return ;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();

        if( node.getUserObject() instanceof OSensor )
        {
            JOptionPane.showMessageDialog( m_frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_MODULE_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE );
            return ;
        }

        if( !node.isRoot() )
        {
            OSensorChannel selectedChannel = (OSensorChannel)node.getUserObject();
            // Clones the parent's channel list so the removals below leave the sensor's own list
            // unchanged.
            ArrayList list = (ArrayList)selectedChannel.getParentSensor().getChannels().clone();

            // keep only the channels that follow the selected one
            for( int i = 0; i < list.size(); i++ )
            {
                OSensorChannel channel = (OSensorChannel)list.get( i );
                if( channel.getChannelNum() == selectedChannel.getChannelNum() )
                {
                    for( int j = 0; j < i + 1; j++ )
                    {
                        list.remove( 0 );
                    }
                    break;
                }
            }

            // The dialog is built modal, so cancelled is read after the user has closed it; the
            // tree is refreshed only when the user did not cancel.
            HWSConfiguratorDialog hwst = new HWSConfiguratorDialog( m_frame, this, true, selectedChannel, list );

            if( !hwst.cancelled )
            {
                refreshSensors();
            }
        }
    }

    /**
     * Flips the enabled state of the selected channel on the logger, after checking that a channel
     * (not a sensor) is selected, that it is configurable, and that disabling it would not leave
     * its sensor with no enabled channels.
     */
    public void enableDisableSensor()
    {
        if( m_tree.getLastSelectedPathComponent() == null )
        {
            JOptionPane.showMessageDialog( m_frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_NO_CHANNEL_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE );
            return ;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_tree.getLastSelectedPathComponent();

        if( node.getUserObject() instanceof OSensor )
        {
            JOptionPane.showMessageDialog( m_frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_MODULE_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE );
            return ;
        }

        OSensorChannel selectedChannel = (OSensorChannel)node.getUserObject();

        if( !selectedChannel.isConfigurable() )
        {
            JOptionPane.showMessageDialog( m_frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DISABLE_UNAVAILABLE), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE );
            return ;
        }

        int numEnabled = 0;
        ArrayList list = selectedChannel.getParentSensor().getChannels();

        for( int j = 0; j < list.size(); j++ )
        {
            OSensorChannel chan = (OSensorChannel)list.get( j );
            if( chan.isEnabled() )
            {
                numEnabled++;
            }
        }

        // Stops the last enabled channel from being turned off. With one enabled channel that is
        // also the one selected, the count is 1 and the request is refused; enabling a disabled
        // channel always gets past this check.
        if( numEnabled < 2 && selectedChannel.isEnabled() )
        {
            JOptionPane.showMessageDialog( m_frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_CANNOT_DISABLE_ALL), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE );
            return ;
        }

        // ret starts nonzero, so a logger that is neither an OLoggerSF22 nor an OLoggerUF769 falls
        // into the error dialog below with this code.
        int ret = 1058;

        if (m_logger instanceof OLoggerSF22)
        {
            // The requested state is the opposite of the current one, so the same button both
            // enables and disables.
            ret = ((OLoggerSF22)m_logger).setSensorChannelEnabled( selectedChannel, !selectedChannel.isEnabled() );

        }
        else if (m_logger instanceof OLoggerUF769)
        {
            ret = ((OLoggerUF769)m_logger).setSensorChannelEnabled( selectedChannel, !selectedChannel.isEnabled() );
        }

        // Any nonzero return is shown as an error through OMessageLibrary, and the tree is left as
        // it is; only a zero result triggers a refresh.
        if( ret != 0 )
        {
            JOptionPane.showMessageDialog( m_frame, OMessageLibrary.getMessage(ret), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_ENABLE_ERROR), JOptionPane.ERROR_MESSAGE );
            return ;
        }

        refreshSensors();
    }

    /**
     * Called with the newly selected object. Both tools start disabled and are turned on only for
     * a configurable channel, with the toggle's label set to the action it would perform.
     */
    public void updateToolsPanel(Object oSelectedObject)
    {
        m_toggleButton.setEnabled( false );
        m_configureButton.setEnabled( false );

        if( oSelectedObject instanceof OSensorChannel )
        {
            if( ( (OSensorChannel)oSelectedObject ).isConfigurable() )
            {
                m_toggleButton.setEnabled( true );
                m_configureButton.setEnabled( true );

                if( ( (OSensorChannel)oSelectedObject ).isEnabled() )
                {
                    m_toggleButton.setText( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_DISABLE_BUTTON) );
                }
                else
                {
                    m_toggleButton.setText( UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_ENABLE_BUTTON) );
                }
            }
        }
    }

    @Override
    public void thisWindowClosing( WindowEvent e )
    {
        // Unblocks the parent frame before the dialog is disposed.
        m_frame.setAllBlocked( false );
        dispose();
    }

	public String getHelpWebPage()
	{
		// Joins the help path with the platform separator, for example a backslash on Windows,
		// under the product folder's CSH directory.
		String s = System.getProperty("file.separator");
		return Brand.PRODUCT_NAME_FOLDER + s + "CSH" + s + "csh-select_channel.htm";
	}

	public String getCshIdentifier()
	{
		// Context identifier passed with the help page to showWebHelp.
		return "Select_Channel";
	}

	public void jButtonHelpActionPerformed( ActionEvent e )
	{
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

    /**
     * Draws every non-root leaf with the channel image and every other node with no icon. A
     * configurable sensor without channels is also a leaf, so it gets the channel image as well.
     */
    static class HWSTreeRenderer
      extends DefaultTreeCellRenderer
    {
      private Icon m_icon;
  
      public HWSTreeRenderer(SelectSensorDialog dialog, Icon icon)
      {
        this.m_icon = icon;
      }
  
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
      {
        // Lets the default renderer set text, colours and selection first; only the icon is
        // changed afterwards.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        if ((node.isLeaf()) && (!node.isRoot())) {
          setIcon(this.m_icon);
        } else {
          setIcon(null);
        }
        return this;
      }
    }
}
