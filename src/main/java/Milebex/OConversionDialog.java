/*
 * Builds and runs a dialog that lists the plot's non-event series and lets the user pick display
 * units for each one. The constructor only stores the frame, plot control and command, so
 * initComponents must be called before the dialog is shown. initComponents lays out header labels
 * and buttons, then calls addMeasurement once per non-event series. Each row adds one unit control
 * to unitControls: a combo box when a series has several units, otherwise a label. After the
 * dialog closes, callers read getOKClicked and getSelectedUnits; Convert also marks the shared
 * Command valid, while Cancel leaves it untouched.
 */
package Milebex;

import Milebex.Command.Command;
import Milebex.view.Brand;

import Graphing.LGSeries;
import Graphing.PlotControl;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OConversionDialog extends ODialog {
    /**
     * Supplies every user-visible string and tooltip; getString throws MissingResourceException if
     * a key is absent.
     */
    protected static ResourceBundle oconversionBundle
    = ResourceBundle.getBundle("Milebex/OConversion");

    private JButton convertButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton helpButton = new JButton();
    private JPanel gridPanel = new JPanel();
    /**
     * The scroll pane wraps gridPanel, so the unit table scrolls while the header and buttons of
     * the dialog stay fixed.
     */
    private JScrollPane channelScrollPane = new JScrollPane(gridPanel);
    private JLabel selectAllLabel = new JLabel();
    private JLabel seriesLabel = new JLabel();
    private JLabel measurementLabel = new JLabel();
    private JLabel unitsLabel = new JLabel();
    private JLabel redrawNoteLabel = new JLabel();
    private MilebexFrame frame = null;
    private PlotControl plotControl = null;
    /**
     * Convert marks this command valid; it is never read otherwise here.
     */
    private Command command = null;
    private static Logger logger = LogManager.getLogger(OConversionDialog.class);

    /**
     * Holds one entry per table row, either a JComboBox or a JLabel, in row order;
     * getSelectedUnits relies on that order.
     */
    private ArrayList unitControls = new ArrayList();

    public OConversionDialog(MilebexFrame frame,
            PlotControl plotControl_,
            String title,
            boolean modal,
            Command command_)
    {
        super(frame, title, modal);

        DecimalFormat d1 = new DecimalFormat("#0.0");

        this.frame = frame;

        OnsetSystem onsetSystem = frame.getOnsetSystem();
        this.plotControl = plotControl_;
        this.command = command_;

        // Pressing Enter in the dialog fires Convert.
        getRootPane().setDefaultButton(convertButton);
    }

    /**
     * Any exception, including the checked one thrown when plotControl is null, escapes unwrapped
     * through sneakyThrow; the layout and listeners are already built by the time that null check
     * runs.
     */
    public void initComponents() {
      try {

        frame.getUnitsPreference();

        convertButton.setToolTipText(oconversionBundle
        		.getString("convert.plot"));
        convertButton.setVisible(true);
        convertButton.setText(oconversionBundle.getString("convert"));

        cancelButton.setToolTipText(oconversionBundle
                .getString("return.to.main"));
        cancelButton.setVisible(true);
        cancelButton.setText(oconversionBundle.getString("cancel"));

        // On Mac the help button shows only icons, with normal, rollover and pressed images and no
        // border; elsewhere it shows localized text.
        if (OnsetSystem.isMacintosh()) {
            helpButton.setText("");
            helpButton.setIcon(new ImageIcon(getToolkit()
                    .getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon(new ImageIcon(getToolkit()
                    .getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon(new ImageIcon(getToolkit()
                    .getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);
        }
        else {
            helpButton.setText(oconversionBundle.getString("help"));
        }
        helpButton.setToolTipText(oconversionBundle
        		.getString("launch.help"));
        helpButton.setVisible(true);

        // White background everywhere except on Mac.
        if (! OnsetSystem.isMacintosh()) {
        	gridPanel.setBackground(Color.white);
        }
        else {
        	// A null background makes the panel inherit its parent's background.
        	gridPanel.setBackground(null);
        }
        gridPanel.setVisible(true);
        gridPanel.setLayout(new GridBagLayout());
        // scroll pane size is set later, after table is complete.

        selectAllLabel.setVisible(true);
        selectAllLabel.setText(oconversionBundle.getString("select.units.for.all"));
        selectAllLabel.setBackground((gridPanel.getBackground()));
        
        seriesLabel.setVisible(true);
        seriesLabel.setText(oconversionBundle.getString("series"));
        seriesLabel.setBackground((gridPanel.getBackground()));
        Font f = seriesLabel.getFont();
        seriesLabel.setFont(f.deriveFont(Font.BOLD, f.getSize() + 1.0F)); //make heading bold, size a tad bigger 

        measurementLabel.setVisible(true);
        measurementLabel.setText(oconversionBundle.getString("measurement"));
        measurementLabel.setFont(
        		measurementLabel.getFont().deriveFont(Font.BOLD,
        				measurementLabel.getFont().getSize() + 1.0F));
        measurementLabel.setBackground((gridPanel.getBackground()));

        unitsLabel.setVisible(true);
        unitsLabel.setText(oconversionBundle.getString("units"));
        unitsLabel.setFont(unitsLabel.getFont().deriveFont(Font.BOLD,
                unitsLabel.getFont().getSize() + 1.0F));
        unitsLabel.setBackground((gridPanel.getBackground()));

        redrawNoteLabel.setText(oconversionBundle.getString("plot.is.redrawn.if.units.changed"));

        channelScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        channelScrollPane.setVisible(true);
        channelScrollPane.setAutoscrolls(true);
        channelScrollPane.setBackground(Color.white);

        // Set the maximum size of the scroll pane
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        logger.debug("Screen size: " + screenSize);
        // Scroll pane can use up to 50% of full screen width;
        // and up to 40% of height.
        final Dimension maxScrollSize = new Dimension(
        		(int)(0.5 * screenSize.width),
        		(int)(0.4 * screenSize.height)
        		);
        // For example, on a 1920x1080 screen the cap is 960x432; the same numbers are reused below
        // to clamp the preferred size.
        channelScrollPane.setMaximumSize(maxScrollSize);
        logger.debug("Max channel scroll pane size: " + channelScrollPane.getMaximumSize());
        
        
        // Make the scroll pane occupy 3 columns of the dialog

        JPanel buttons = new JPanel();
        // Right alignment keeps Cancel and Convert at the right edge, while Help sits alone at the
        // left.
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));

        //series label
        gridPanel.add(seriesLabel, makeGridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(cellMargin, cellMargin, cellMargin, cellMargin), 0, 0));
        //measurement 
        gridPanel.add(measurementLabel, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(cellMargin, cellMargin, cellMargin, cellMargin), 0, 0));
        //units
        gridPanel.add(unitsLabel, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(cellMargin, cellMargin, cellMargin, cellMargin), 0, 0));

        // Content pane rows: 0 holds the select-all label and redraw note, 1 holds the scroll pane
        // spanning 3 columns, and 5 holds Help and the button panel; the gap in row numbers only
        // orders the rows.
        getContentPane().add(selectAllLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, cellMargin, rightInset), 0, 0));
        getContentPane().add(redrawNoteLabel, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(topInset, leftInset, cellMargin, rightInset), 0, 0));
        getContentPane().add(channelScrollPane, makeGridBagConstraints(0, 1, 3, 2, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(cellMargin, leftInset, cellMargin, rightInset), 0, 0));
          //put Help button on left and  OK, Cancel more to the right
          getContentPane().add(helpButton, makeGridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(cellMargin, leftInset, bottomInset, cellMargin), 0, 0));
          buttons.add(cancelButton);
          buttons.add(convertButton);
          // The button panel spans columns 1 and 2, so it lines up under the right part of the
          // scroll pane.
          getContentPane().add(buttons, makeGridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
        		  GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(cellMargin, cellMargin, bottomInset, rightInset), 0, 0));

          convertButton.addActionListener(new OkActionListener(this));
          cancelButton.addActionListener(new CancelActionListener(this));

          helpButton.addActionListener(new HelpActionListener(this));
          addWindowListener(new ConversionDialogWindowListener(this));
          setResizable(false);

          // Checked only after the static layout is done, because the series loop below is the
          // first use of plotControl.
          if ( plotControl == null ) {
            throw new Exception();
        }

    	// Series come from the plot view's series group in display order.
    	ArrayList<LGSeries> seriesArray = this.plotControl.plotViewState.view.GetSeriesGroup().getAllSeries();
    	int channelRow = 0;
    	for (int iSeries = 0; iSeries < seriesArray.size(); iSeries++) {
            final LGSeries ser = seriesArray.get(iSeries);
            final HOBOViewX.HOBOSeriesX hSer = ser.m_HOBOseries;
            // Event series get no row, so channelRow counts only the rest; with series [temp,
            // event, RH], RH becomes row 1, shown as number 2, not row 2.
            if (! hSer.getEvent()) { 
                addMeasurement(gridPanel, unitControls, channelRow, hSer.getSDesc(), ser.GetUnitOptions(),
                		ser.getCurrentUnitIndex());
                channelRow++;
          	}
            
       }

        // Adjust scroll pane's preferred size again.
        // Preferred size should be less than max size.
    	final Dimension currPrefSize = channelScrollPane.getPreferredSize();
    	// Clamps to the screen-derived cap after rows exist; with the 1920x1080 example, a
    	// 1000x600 table becomes 960x432.
    	channelScrollPane.setPreferredSize(
    			new Dimension(
    					Math.min(currPrefSize.width, maxScrollSize.width),
    					Math.min(currPrefSize.height, maxScrollSize.height)
    					)
    			);

    	// On narrow screens, if the scroll pane is taller than the allowed
    	// fraction of the screen height, limit it to a fixed number of rows.
    	final Dimension screenSizeNoInsets = Toolkit.getDefaultToolkit().getScreenSize();
    	// On an 800x600 screen the ceiling is 180 px; if the clamped height exceeds it, the height
    	// becomes six rows, e.g. (16 + 3) * 6 = 114 px when the header label is 16 px tall.
    	if (screenSizeNoInsets.width < 900) {
    		final int singleRowHt = this.seriesLabel.getPreferredSize().height + cellMargin;
    		final int scrollPaneCeiling = (int)(screenSizeNoInsets.height * screenHeightFraction);
    		final Dimension currSize = this.channelScrollPane.getPreferredSize();
    		if (currSize.height > scrollPaneCeiling) {
    			this.channelScrollPane.setPreferredSize(
    					new Dimension(
    							currSize.width, singleRowHt * scrollHeightRows
    					)
    			);
    		}
    	}
    	logger.debug("Scroll pane preferred size: " + this.channelScrollPane.getPreferredSize());

      } catch (Throwable thrown) {
          // The generic return type lets this be written as a throw statement, so the compiler
          // sees the method end without a declared throws clause.
          throw sneakyThrow(thrown);
      }
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
    }

    @Override
    public void thisWindowClosing(WindowEvent e)
    {
        setVisible(false);
        dispose();
    }

    @Override
    public String getHelpID() {
        // Topic ID used by the base dialog's help mechanism; the Help button here uses
        // getHelpWebPage and getCshIdentifier instead.
        return "working_with_a_datafile_htm";
    }

    public String getHelpWebPage() {
        final String fs = System.getProperty("file.separator");
        // The platform file separator is used, so on Windows the path reads
        // folder\CSH\csh-convert-units.htm.
        return Brand.PRODUCT_NAME_FOLDER + fs + "CSH" + fs + "csh-convert-units.htm";
    }
    
    public String getCshIdentifier() {
        return "Convert_Units";
    }

    
    /**
     * Position i matches the i-th non-event series, not the i-th series overall; rows shown as a
     * label keep the int default 0.
     */
    public int[] getSelectedUnits() {
    	final int[] ret = new int[this.unitControls.size()];
    	for (int i=0; i<this.unitControls.size(); i++) {
    		// Can't determine from our data structures that there are multiple units.
    		// So, check class of unitControl.
    		if ( this.unitControls.get(i) instanceof JComboBox) {
    			JComboBox combo = (JComboBox) this.unitControls.get(i);
    			final int index = combo.getSelectedIndex();
    			// The combo index equals the index into that series' units array, because items
    			// were added in array order.
    			ret[i] = index;
    		}
    	}
    	return ret;
    }
    
    public boolean getOKClicked() {
    	return m_bOKClicked;
    }

    /**
     * Adds one table row at grid row index + 1 (row 0 is the header) and appends exactly one
     * control to unitControls; callers must pass index equal to the list's current size.
     */
    protected void addMeasurement(JPanel c, ArrayList unitControls, int index, String measurement,
    		String[] units, int currentUnitIndex)
    {
    //table row label
    JLabel row = new JLabel((index + 1) + "");
    //measurement label
    JLabel label = new JLabel(measurement);
    label.setBackground((c.getBackground()));
    //units to choose
    JComboBox unitMenu = new JComboBox();
    unitMenu.setBackground(null);
    JLabel unitLabel = new JLabel();
    int longestUnitLen = 5;

    //make units list or a label if only one unit
    if (units != null) {
        // A single unit needs no choice, so it is shown as plain text; an empty array falls into
        // the loop below and adds an empty combo box.
        if (units.length == 1) {
            unitLabel.setText(" " + units[0]);
        } else {
        // Items get a leading space only for display; currentUnitIndex must be -1 or a valid item
        // index, or JComboBox throws IllegalArgumentException.
        for (int iUnit = 0; iUnit < units.length; iUnit++) {
            unitMenu.addItem(" " + units[iUnit]);
            // Track longest unit name, to set width for units menu.
            longestUnitLen = Math.max(units[iUnit].length()+2, longestUnitLen);
        }
  	    //this is where we get saved unit preference: leave unchanged
        unitMenu.setSelectedIndex(currentUnitIndex);
        }
    }
    
    String largestString = "";
    for (int i=0; i<longestUnitLen; i++) {
    	largestString += "W";
    }
    final FontMetrics fm = unitMenu.getFontMetrics(unitMenu.getFont());
    final int unitMenuWidth = fm.stringWidth(largestString);

    //add to grid panel
    //row number
    c.add(row, makeGridBagConstraints(0, index + 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(cellMargin, cellMargin, cellMargin, cellMargin), 0, 0));
    //measurement 
    c.add(label, makeGridBagConstraints(1, index + 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(cellMargin, cellMargin, cellMargin, cellMargin), 0, 0));
    // With null units nothing goes into column 2, but an empty label still takes this row's slot
    // in unitControls.
    if (units != null) {
      // if there are more than one units to choose, display menu, else display label 
      if (units.length > 1) {
          // The combo box fills its column horizontally so that all menus line up to the same
          // width.
          c.add(unitMenu, makeGridBagConstraints(2, index + 1, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST,
                  GridBagConstraints.HORIZONTAL,
                  new Insets(cellMargin, cellMargin, cellMargin, cellMargin), 0, 0));
          // Inserting at index appends only while rows arrive in order; a gap would throw
          // IndexOutOfBoundsException.
          unitControls.add(index, unitMenu);
      } else {
          c.add(unitLabel, makeGridBagConstraints(2, index + 1, 1, 1, 0.0, 0.0,
                  GridBagConstraints.WEST,
                  GridBagConstraints.BOTH,
                  new Insets(cellMargin, cellMargin, cellMargin, cellMargin), 0, 0));
          unitControls.add(index, unitLabel);
      }
  } else {
      // With null units nothing is shown in column 2, yet an empty label still takes the row's
      // slot in unitControls.
      unitControls.add(index, unitLabel);
  }
  }

    /**
     * Makes the plot container visible again before closing; Convert does not do this.
     */
    public void jButtonCancelActionPerformed(ActionEvent e)
    {
        frame.getPlotManager().setPlotContainerVisible(true);
        thisWindowClosing(null);
    }
  
    public void jButtonOKActionPerformed(ActionEvent e)
    {
        // Set before closing so that code waiting on the dialog sees a valid command when it
        // returns.
        this.command.setValid(true);

        // purposely indicate that the user OK'ed the Dialog.
        this.m_bOKClicked = true;

        // Passes null because thisWindowClosing ignores its event argument.
        thisWindowClosing(null);
  }
  
  /**
   * Opens the convert-units web help page using the identifier from getCshIdentifier.
   */
  public void jButtonHelpActionPerformed(ActionEvent e) {
	  MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
  }

  /**
   * Outer margins, in pixels, between the dialog edge and its content.
   */
  private static int leftInset = 14;
  private static int rightInset = 14;
  private static int topInset = 14;
  private static int bottomInset = 14;
  
  /**
   * Padding, in pixels, around every grid cell; also added to the header height when sizing rows
   * on narrow screens.
   */
  private static int cellMargin = 3;
  
  /**
   * Row count the table is cut to on screens narrower than 900 px.
   */
  private static int scrollHeightRows = 6;
  /**
   * Fraction of screen height the table may use on narrow screens before it is cut to
   * scrollHeightRows.
   */
  private static double screenHeightFraction = 0.30;

  /**
   * Defaults to false and becomes true only when Convert is pressed, so closing the window or
   * pressing Cancel leaves it false.
   */
  public boolean m_bOKClicked;

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked and erased, so the original throwable, checked or not, is thrown as
      // is; the method never returns normally.
      throw (T) thrown;
  }

}
