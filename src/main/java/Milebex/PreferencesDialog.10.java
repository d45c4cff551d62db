package Milebex;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Handle the various preferences.
 *
 */
public class PreferencesDialog extends AnimatedSheetDialog
{
    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle( "Milebex/Preferences" );

    public static int PROCESSORS_PANE_DATA_POST_PROCESSORS = 0;

    MilebexFrame frame;

    private ArrayList displayList = new ArrayList();
    private ArrayList showHideGroups = new ArrayList();	//contains displayLists
    ArrayList emailRecipients = new ArrayList();
    private double scaleFactor;

    protected String m_strBLOCKED_PROCESSORS;

    //Create a scroll pane listing the data processors, each with a help button and a show/hide checkbox.
    public JScrollPane createProcessorsPane( int iProcessorsPane )
    {
        JPanel panel = new JPanel();
        panel.setBorder( OSwingUtilities.createTitledBorder( "" ) );
        panel.setBackground( Color.white );
        panel.setLayout( new GridBagLayout()  );

        emailRecipients = new ArrayList();
        ArrayList al = new ArrayList();
        // m_strBLOCKED_PROCESSORS must not be null, since StringTokenizer rejects null. It holds
        // display names separated by "|", and empty tokens are skipped, so "A||B" gives two names.
        StringTokenizer st = new StringTokenizer( m_strBLOCKED_PROCESSORS, "|" );
        while( st.hasMoreTokens()  )
            al.add( st.nextToken() );
        
        JButton selectAllCheckBoxes = new JButton( preferencesBundle.getString( "show.all" ) );
        JButton deselectAllCheckBoxes = new JButton( preferencesBundle.getString( "hide.all" ) );
        SelectAllCheckBoxesListener allListener = new SelectAllCheckBoxesListener( this );
        DeselectAllCheckBoxesListener noneListener = new DeselectAllCheckBoxesListener( this );
        selectAllCheckBoxes.addActionListener( allListener );
        deselectAllCheckBoxes.addActionListener( noneListener );

        JPanel buttons = new JPanel();
        buttons.setBackground( Color.white );
        buttons.setLayout( new GridBagLayout() );
        // y starts at -1 so that the first ++y places the buttons on row 0. Each processor row
        // then increments it further.
        int y = -1;
        buttons.add( selectAllCheckBoxes, makeGridBagConstraints( 0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( PAD, LEFT, PAD, PAD ), 0, 0 ) );
        buttons.add( deselectAllCheckBoxes, makeGridBagConstraints( 1, y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(  PAD, PAD, PAD, PAD ), 0, 0 ) );

        JLabel timeHeader = new JLabel( preferencesBundle.getString( "show.the.data.assistants" ) );
        buttons.add( timeHeader, makeGridBagConstraints( 0, ++y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(  PAD, LEFT, PAD, PAD ), 0, 0 ) );

        boolean bnNoDataAssistantsFound = true;
        if( frame.m_oProcessorList.size() > 0 )
        {
            bnNoDataAssistantsFound = false;
            for( int i = 0; i < frame.m_oProcessorList.size(); i++ )  //Loop over all processors.
            {
                OProcessor oProcessor = ( OProcessor )frame.m_oProcessorList.get( i );

                // Initialise each processor first, so that its description, help listener and icon
                // are read after initObject.
                oProcessor.initObject( frame, false );
                String displayName = oProcessor.getShortDescription();
                JCheckBox checkBox = new JCheckBox( displayName );

                JButton help = new JButton( preferencesBundle.getString( "?" ) );
                help.addActionListener( oProcessor.getWhatsThisListener( this ) );
                Image image = oProcessor.getIcon().getImage();
                // The processor icon is scaled to 16x16 so every help button has the same size.
                help.setIcon( new ImageIcon( image.getScaledInstance( 16, 16, Image.SCALE_SMOOTH ) ) );
                help.setBackground( null );


                Dimension dimension = help.getPreferredSize();
                // Buttons wider than 1.45 times their height get a smaller margin. For example,
                // 30x20 (ratio 1.5) is shrunk, while 29x20 (ratio exactly 1.45) is not.
                if( ( ( ( double )dimension.width ) / ( ( double )dimension.height ) ) > 1.45 )  //Shrink the margin of wide buttons.
                    help.setMargin(  new Insets( 2, 3, 2, 3 ) );

                help.setHorizontalTextPosition( AbstractButton.CENTER );
                help.setVerticalTextPosition( AbstractButton.CENTER );
                help.setVerticalAlignment( AbstractButton.CENTER );
                help.setHorizontalAlignment( AbstractButton.CENTER );

                JPanel newPanel = new JPanel();
                newPanel.setLayout( new GridBagLayout() );

                checkBox.setSelected( true );

                // A processor starts unchecked when its short description exactly matches any
                // blocked name, case included. Duplicate blocked names have no further effect.
                for( int j = 0; j < al.size(); j++ )  //Loop over all blocked processors.
                    if( ( ( String )al.get( j ) ).equals( displayName ) )
                        checkBox.setSelected( false );
                // emailRecipients is rebuilt on every call and holds one checkbox per processor,
                // in m_oProcessorList order.
                emailRecipients.add( checkBox );

                newPanel.add( help, makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD, LEFT, 0, PAD ), 0, 0 ));
                newPanel.add( checkBox, makeGridBagConstraints( 1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD, PAD, 0, RIGHT ), 0, 0 ));
                buttons.add( newPanel, makeGridBagConstraints( 0, ++y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, LEFT, 0, RIGHT  ), 0, 0 ) );
            }
        }

        if( bnNoDataAssistantsFound ){
            JLabel label = new JLabel( preferencesBundle.getString( "no.data.assistants.found" ) );
            // Row 2 is the first free row, because the show/hide buttons take row 0 and the header
            // takes row 1.
            buttons.add( label, makeGridBagConstraints( 0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(  PAD, LEFT, PAD, RIGHT ), 0, 0 ) );
        }

        // Only the PROCESSORS_PANE_DATA_POST_PROCESSORS pane id (0) passes true here. Every other
        // id passes false.
        JPanel showHideForm = createShowHidePanel( preferencesBundle.getString( "data.assistants" ), buttons, displayList, ( iProcessorsPane == PROCESSORS_PANE_DATA_POST_PROCESSORS ) );
        panel.add( showHideForm, makeGridBagConstraints( 0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( PAD, PAD, PAD, PAD ), 0, 0 ) );

        showHideGroups.add( displayList );
        JScrollPane scroller = new JScrollPane( panel );
        Dimension scroll = Toolkit.getDefaultToolkit().getScreenSize();
        // The pane is sized from the screen: the width is scaled by scaleFactor and the height is
        // half the screen. For example, a 1920x1080 screen with scaleFactor 0.5 gives 960x540.
        scroller.setPreferredSize( new Dimension( ( int )( scroll.width * scaleFactor ), ( int )( scroll.height * .50 ) ) );
        scroller.setMaximumSize( new Dimension( ( int )( scroll.width * scaleFactor ), ( int )( scroll.height * .50 ) ) );
        // Scroll 16 pixels per wheel or arrow step, so a long list of processors does not crawl.
        scroller.getVerticalScrollBar().setUnitIncrement( 16 );
        return scroller;
    }
}
