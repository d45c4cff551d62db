/*
 * Presents a dialog for merging channels, series and events from one or more sources into the
 * top-most open plot, with per-row units, an existing plot series to merge into, and an offset
 * from the reference time zone. The constructor sorts the plot control builders into logger data
 * sets and project series. initComponents must run next: it gathers the plot's non-event series,
 * lays out the controls and calls initChannels to fill the channel and event panels. Rows live in
 * parallel row-indexed lists that jButtonOKActionPerformed turns into OPlotParameters. Data
 * assistants (OProcessor objects) can be loaded, managed and run on a combined data set, after
 * which both panels are rebuilt.
 */
package Milebex;

import Milebex.builders.LoggerPlotControlBuilder;
import Milebex.builders.PlotControlBuilder;
import Milebex.builders.ProjectPlotControlBuilder;
import Milebex.view.Brand;

import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMeasurement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *	This class is the dialog that is invoked when the user tries to merge logger data
 *	into another existing plot.
 */
public class OMergeDialog extends OPlotDialog
{
	/* Log4j2 logger. */
	private static Logger logger = LogManager.getLogger(OMergeDialog.class);
	
	// Define and initialize the String resources bundle for this class
	protected static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
	/**
	 * Supplies the localized description and short name for every entry of m_localEvents below, so
	 * the bundle must hold each key used there or constructing the dialog throws
	 * MissingResourceException.
	 */
	protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
	
	/**
	 * Maps event codes 0 through 15 to a localized description and short name. addCheckedSeries
	 * looks a description up here to find the code recorded in allEventTypes2 for an event shown
	 * as a series, and the first matching description wins.
	 */
	public OLoggerUSB.EventTable[] m_localEvents = {	
				new OLoggerUSB.EventTable((byte) 0, 	olmessageBundle.getString("button.up"),		olmessageBundle.getString("button")),
				new OLoggerUSB.EventTable((byte) 1,		olmessageBundle.getString("button.down"),	olmessageBundle.getString("button")),
				new OLoggerUSB.EventTable((byte) 2,		olmessageBundle.getString("started"),		olmessageBundle.getString("start")),
				new OLoggerUSB.EventTable((byte) 3, 	olmessageBundle.getString("stopped"),   	olmessageBundle.getString("stop")),
				new OLoggerUSB.EventTable((byte) 4,		olmessageBundle.getString("bad.battery"),	olmessageBundle.getString("bad.batt")),
				new OLoggerUSB.EventTable((byte) 5,		olmessageBundle.getString("good.battery"),	olmessageBundle.getString("good.batt")),
				new OLoggerUSB.EventTable((byte) 6,		olmessageBundle.getString("host.connected"),olmessageBundle.getString("connected")),
				new OLoggerUSB.EventTable((byte) 7,		olmessageBundle.getString("ext.line.event"),olmessageBundle.getString("event")),
				new OLoggerUSB.EventTable((byte) 8,		olmessageBundle.getString("line.1.open"),	olmessageBundle.getString("line.1")),
				new OLoggerUSB.EventTable((byte) 9, 	olmessageBundle.getString("line.1.closed"), olmessageBundle.getString("line.1")),
				new OLoggerUSB.EventTable((byte) 10,	olmessageBundle.getString("line.2.open"),   olmessageBundle.getString("line.2")),
				new OLoggerUSB.EventTable((byte) 11,	olmessageBundle.getString("line.2.closed"), olmessageBundle.getString("line.2")),
				new OLoggerUSB.EventTable((byte) 12,	olmessageBundle.getString("line.3.open"),   olmessageBundle.getString("line.3")),  
				new OLoggerUSB.EventTable((byte) 13,	olmessageBundle.getString("line.3.closed"), olmessageBundle.getString("line.3")),
				new OLoggerUSB.EventTable((byte) 14, 	olmessageBundle.getString("custom.event"), 	olmessageBundle.getString("custom")),
			    new OLoggerUSB.EventTable((byte) 15, 	olmessageBundle.getString("end.of.file"),   olmessageBundle.getString("eof"))};

	/**
	 * Each All and None pair passes its check box list to setVectorChecked; initChannels disables
	 * a pair when it finds nothing for that pair to toggle.
	 */
	private JButton allChannelsButton2 = new JButton();
	private JButton noChannelsButton2  = new JButton();
	private JButton allEventsButton2 = new JButton();
	private JButton noEventsButton2  = new JButton();
	/**
	 * Left package-private and made the root pane's default button in the constructor, so Enter
	 * activates it; its action listener is attached in initComponents.
	 */
	JButton plotButton2  = new JButton();
	private JButton cancelButton2  = new JButton();
	private JButton helpButton3    = new JButton();
	
	private JLabel offsetLabel2 = new JLabel();	
	/**
	 * Formats with one decimal place and is used only for the sample hour values in the
	 * instruction and error texts, so 18.0 appears as "18.0".
	 */
	private DecimalFormat offsetFormat2   = new DecimalFormat("#0.0");
	/**
	 * Holds the offset in hours as text; initComponents fills it from the first plot series' time
	 * zone and setGMTOffset parses it with Double.parseDouble.
	 */
	private JLabel offsetValueLabel     = new JLabel();
	
	/**
	 * Both panels use GridBagLayout with their column headings as their first components;
	 * getSelectedSeries and the rebuild after processing count on those heading positions.
	 */
	private JPanel channelPanel2 = new JPanel();
	private JPanel eventPanel2 = new JPanel();
	
	/**
	 * The scroll panes wrap the two panels; initComponents caps their preferred heights once the
	 * rows are known.
	 */
	private JScrollPane channelScrollPane2 = new JScrollPane(channelPanel2);
	private JScrollPane eventScrollPane2 = new JScrollPane(eventPanel2);

	private JLabel selectSeriesLabel = new JLabel();
	private JLabel seriesHeaderLabel2 = new JLabel();
	private JLabel measurementHeaderLabel = new JLabel();
	private JLabel unitsHeaderLabel = new JLabel();
	private JLabel labelHeaderLabel2 = new JLabel();
	private JLabel serialNumberHeaderLabel = new JLabel();
	/**
	 * One bold heading per source, allocated in initComponents with channelNames.length slots and
	 * indexed by builder position in initChannels, so channelNames needs an entry for every
	 * builder.
	 */
	private JLabel channelNameLabels[];
	private JLabel mergeWithLabel = new JLabel();
	private JLabel selectEventsLabel = new JLabel();
	private JLabel eventHeaderLabel = new JLabel();
	private JLabel eventTypeHeaderLabel = new JLabel();
	private JLabel eventUnitsHeaderLabel = new JLabel();
	
	JLabel showHideLabel2 = new JLabel();
	private JLabel assistantsLabel;
	/**
	 * The list's rows follow processors2's order, so a selected row index is also the index of the
	 * OProcessor to run or describe.
	 */
	private JList processorList2;
	private DefaultListModel processorListModel;
	JScrollPane processorScrollPane2 = new JScrollPane();
	JButton processButton2;
	JButton whatsThisButton2;
	JButton loadButton2;
	JButton manageButton2;

	/**
	 * OProcessor objects usable with at least one data set in dataSets, freed of duplicates
	 * through a HashSet in initComponents and jButtonManageActionPerformed; browseForProcessors
	 * appends to it directly.
	 */
	ArrayList processors2 = new ArrayList();
	private MilebexFrame frame4 = null;
	private OnsetSystem onsetSystem2 = null;
	
	/**
	 * The ODataSet of each builder that has one, in builder order; setGMTOffset walks it in step
	 * with firstSampleTimes and timeZoneOffsets.
	 */
	private ArrayList dataSets = null;
	private ArrayList plotControlBuilders;
	/**
	 * Every series of the HOBO views of builders without a data set; only its first element is
	 * read, in initComponents, and only when dataSets is empty.
	 */
	private ArrayList hoboSeries = new ArrayList();
	/**
	 * Null until jButtonOKActionPerformed accepts the choices; the nothing-to-plot paths set it
	 * back to null.
	 */
	private OPlotParameters plotParameters2 = null;
	/**
	 * Parallel to dataSets: the first sample time and the time zone offset of each data set, or a
	 * single entry from the first project series when there are no data sets. setGMTOffset casts
	 * the offsets to Integer and treats them as milliseconds.
	 */
	private ArrayList firstSampleTimes = new ArrayList();
	private ArrayList timeZoneOffsets = new ArrayList();
	/**
	 * userGmtShift is the chosen offset minus a source's own offset and gmtOffset2 the chosen
	 * offset, both in milliseconds and both written by setGMTOffset; the getters truncate them to
	 * int.
	 */
	private double userGmtShift = 0;
	private double gmtOffset2=0;
	/**
	 * One display name per builder, used for the source headings and appended to channel long
	 * descriptions in prepareDataSet.
	 */
	private String[] channelNames;
	
	/**
	 * Row-indexed lists filled by addMeasurement: channelCheckBoxes2 holds the check box of
	 * channel row n at index n, unitComboBoxes the row's unit widget (a JComboBox, or a JLabel for
	 * a single unit), and seriesIndices the starting index of the row's merge combo.
	 */
	private ArrayList channelCheckBoxes2    = new ArrayList();
	/**
	 * Non-event LGSeries of the top-most plot, in pane order; they are the merge candidates
	 * offered in each row's combo.
	 */
	private ArrayList seriesList = new ArrayList();
	/**
	 * Scratch list of candidate series for the row being built: initChannels fills it,
	 * addMeasurement reads it, and it is cleared after each row so candidates don't carry over to
	 * the next.
	 */
	private ArrayList seriesComboItems = new ArrayList();
	private ArrayList seriesIndices = new ArrayList();
	private ArrayList unitComboBoxes        = new ArrayList();
	/**
	 * eventCheckBoxes2 holds one check box per event row and allEventTypes2 the matching Integer
	 * event code in the same order, so getSelectedEventTypes and getAllEventTypes line up index
	 * for index.
	 */
	private ArrayList eventCheckBoxes2      = new ArrayList();
	private ArrayList allEventTypes2 		= new ArrayList();
	
	/**
	 * Set to true only on the path that builds plotParameters2.
	 */
	private boolean okClicked2 = false;
	/**
	 * Read from the frame's preference in initComponents; chooses the preferred US or the
	 * preferred SI unit index for each row.
	 */
	private boolean useUsUnits = false;
	
	/**
	 * True when processors2 is empty after initComponents assembled it.
	 */
	boolean noProcessors;
	
	/**
	 * Time zone ID of the first non-event series found among the plot's panes; stored in the plot
	 * parameters when the merge is accepted.
	 */
	private String seriesTimeZoneId = null;
	
	/**
	 * Arrow icons for the show/hide label of the data assistants section; the right arrow is set
	 * when no processor is available.
	 */
	ImageIcon downArrowIcon2 = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Down Arrow South.png")));
	ImageIcon rightArrowIcon2  = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Right Arrow East.png")));
	
	/**
	 * Outer margins and the gap between grid cells, in pixels.
	 */
	private static int  leftMargin             	= 14; 
	private static int  rightMargin            	= 14; 
	private static int  topMargin              	= 14;
	private static int  bottomMargin           	= 14;
	private static int  gridSpacing            	= 3;  
	
	/* Define scroll pane height limits */
	private static int visibleRowLimit 		   	= 5;  
	/**
	 * visibleRowLimit above and this ratio cap the scroll pane heights; visibleRowLimit is static
	 * and initComponents raises it to 7 and then 8 on screens taller than 780 pixels, which
	 * carries over to later instances.
	 */
	private static double scrollHeightRatio		= 0.25;
	
	/**
	 * Counts project (non-logger) builders met so far in an initChannels pass; while non-zero it
	 * keeps the channel All and None buttons enabled.
	 */
	private int processorChannelCount = 0;
	/**
	 * combinedDataSet holds the channels of every logger source, built by prepareDataSet;
	 * combinedChannelStart is its channel count before a processor runs, so channels at or past
	 * that index are the ones added during processing.
	 */
	private ODataSet combinedDataSet;
	private int combinedChannelStart = 0;
	
    /**
     * Stores the inputs and splits the builders: one with a data set is treated as a
     * LoggerPlotControlBuilder and contributes that set to dataSets, any other is treated as a
     * ProjectPlotControlBuilder whose view series go to hoboSeries. No controls are built here;
     * initComponents must be called afterwards.
     */
    public OMergeDialog(MilebexFrame frame, ArrayList plotControlBuilders, String title, boolean useUSUnits, String[] channelNames){
        super(frame, title);
        
        this.channelNames = channelNames;
        
        try {
			this.frame4 = frame;
			this.onsetSystem2 = frame.getOnsetSystem();
			this.plotControlBuilders = plotControlBuilders;
			
			dataSets = new ArrayList();
			for(int i = 0; i < plotControlBuilders.size(); i++)
			{
				if(((PlotControlBuilder) plotControlBuilders.get(i)).getDataSet() != null)
				{
					// A builder with a data set that isn't a LoggerPlotControlBuilder throws
					// ClassCastException here; the catch below prints it and the remaining
					// builders are skipped.
					LoggerPlotControlBuilder plotControlBuilder = (LoggerPlotControlBuilder) this.plotControlBuilders.get(i);
					dataSets.add(plotControlBuilder.getDataSet());
				}
				else
				{
					// A project builder contributes every series of its HOBO view, in view order.
					for(int j = 0; j < ((PlotControlBuilder)this.plotControlBuilders.get(i)).getHoboView().getSeries().length; j++)
					{
						hoboSeries.add(((ProjectPlotControlBuilder) plotControlBuilders.get(i)).getHoboView().getSeries()[j]);
					}
				}
			}
			// Enter anywhere in the dialog triggers the plot button.
			getRootPane().setDefaultButton(plotButton2);                                // Default button is Plot
        } catch (Exception ex) {
        	// Errors are only printed, so the dialog can be constructed with partly filled lists.
        	ex.printStackTrace();
		}
    }
    
    /**
     * Fills the channel panel with one row per channel or series and the event panel with one row
     * per event type, under a bold heading per source. Runs from initComponents and again after a
     * successful processor run, with the row lists newly created both times. channelRow counts
     * rows across all sources and becomes each row's list index, while seriesCount restarts at 1
     * per source and is the number shown on the row's check box.
     */
    public void initChannels()
    {
    	int channelRow = 0;
    	int eventRow = 0;
    	// sum is the index in events where the current source's events begin; events accumulates
    	// across sources and is scanned only from sum on.
    	int sum = 0;
    	ArrayList events = new ArrayList();
    	processorChannelCount = 0;
    	
    	for(int i = 0; i < plotControlBuilders.size(); i++)
		{
    		// Null for a project builder, whose channels come from its HOBO view instead.
    		ODataSet dataSet = ((PlotControlBuilder) plotControlBuilders.get(i)).getDataSet();
    		
    		// The heading for source i goes in grid row channelRow+i+1, and its rows land from
    		// channelRow+i+2 on because addMeasurement adds 1 plus the source number i+1 to the
    		// row index. With three rows in source 0, they fill grid rows 2 to 4, source 1's
    		// heading takes row 5 and its first row row 6.
    		channelNameLabels[i] = new JLabel(channelNames[i] + ": ");
    		channelNameLabels[i].setFont(seriesHeaderLabel2.getFont().deriveFont(Font.BOLD, seriesHeaderLabel2.getFont().getSize()+1f));
    		// Only logger sources are offered to the processors; a project source just raises
    		// processorChannelCount.
    		if(plotControlBuilders.get(i) instanceof ProjectPlotControlBuilder)
    			processorChannelCount++;
    		else
    		{
    			dataSet = ((PlotControlBuilder) plotControlBuilders.get(i)).getDataSet();
    			for(int k = 0; k < processors2.size(); k++)
    			{
    				OProcessor processor = (OProcessor) processors2.get(k);
    				if(processor != null)
    				{
    					// Each available processor is given the data set first; a positive return
    					// code from preLoadPreSetData leads to generatePreDataSeries on the same
    					// set, before the channels are read below.
    					int rc = processor.preLoadPreSetData(dataSet);
    					if(rc > 0)
    						processor.generatePreDataSeries(dataSet);
    				}
    			}
    		}
    		
    		ArrayList channels = new ArrayList();
    		// A logger source lists its ODataSet channels and a project source its view's
    		// HOBOSeriesX objects, so the loop below handles both types.
    		if(dataSet != null)
    			channels = dataSet.getChannels();
    		else
    		{
    			for(int j = 0; j < ((PlotControlBuilder) plotControlBuilders.get(i)).getHoboView().getSeries().length; j++)
    			{
    				channels.add(((PlotControlBuilder) plotControlBuilders.get(i)).getHoboView().getSeries()[j]);
    			}
    		}
    		// Stays true only if this source has no enabled OChannel; series rows never clear it.
    		boolean disableChannelButtons = true;
    		
    		channelPanel2.add(channelNameLabels[i],
    				makeGridBagConstraints( 0, channelRow+i+1, 4, 1, 0.0, 0.0,
    						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    						new Insets(gridSpacing,( 3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));
    		
    		int seriesCount = 1;
    		for(int j = 0; j < channels.size(); j++)
    		{
	    		// Series from a project view: events go to the event list, and other series get a
	    		// row whose unit choices come from a measurement instance when one is made.
	    		if(channels.get(j) instanceof HOBOViewX.HOBOSeriesX)
	    		{
					HOBOViewX.HOBOSeriesX series = (HOBOViewX.HOBOSeriesX) channels.get(j);
					// A series with ID 9 and a blank unit name takes its unit name from the name
					// of its Y axis, so the unit comparison below and the single-unit label have
					// text; a failure is logged and processing continues.
					if(series.getID() == 9 && series.getSeries().getUnitName().equals(""))
					{
						try {
							LGAxis[] axes = ((PlotControlBuilder)plotControlBuilders.get(i)).getHoboView().getAxes();
							series.getSeries().setUnitName(axes[series.getYAxis()].getName());
							logger.debug("Set the units explicitly for an event series to " + series.getSeries().getUnitName());
						} catch (Exception e) {
							logger.error("Exception trying to set blank units for an event series", e);
						}
					}
			    	// Collects merge candidates: a plot series qualifies when its ID matches, its
			    	// name equals the long or short description, and, for IDs 45 and 9 or for the
			    	// units "mA" and "A", its unit name matches too.
			    	for (int k = 0; k < seriesList.size(); k++) 
			    	{
		    			LGSeries lgSeries = (LGSeries)seriesList.get(k);
		    			String name = lgSeries.getName();
		    			String hName = series.getLDesc();
		    			String hName2 = series.getSDesc();
						
						if(lgSeries.m_HOBOseries.getID() == series.getID() && name != null && (name.equals(hName) || name.equals(hName2)) && 
								( (lgSeries.m_HOBOseries.getID() != 45 && lgSeries.m_HOBOseries.getID() != 9) || (lgSeries.getUnitName().equals(series.getSeries().getUnitName()))) &&
										( (!lgSeries.getUnitName().equals("mA") && !lgSeries.getUnitName().equals("A")) || lgSeries.getUnitName().equals(series.getSeries().getUnitName() )))
						{
							logger.debug("Match found in HOBOSeriesX case, adding series to combo box: " + lgSeries.getName());
							seriesComboItems.add((LGSeries)seriesList.get(k));
						}
					}
				    			
					// The short description labels the row.
					String name = series.getSDesc();
					
					OMeasurement measurement = null;
					// Event series get no channel row; they are listed in the event panel further
					// down.
					if (series.getEvent())
					{
						events.add(series);
					}
					else
					{
						// IDs 9 and 10 and linearly scaled series get no measurement instance and
						// fall through to the single-unit row below.
						if ((series.getID() != 9) && (series.getID() != 10) && (!series.getLinScaleEnable())) 
	    				{
		                    // The measurement supplies the unit choices and the preferred US and
		                    // SI unit indexes for the row; its arguments come straight from the
		                    // series' metadata.
		                    measurement = onsetSystem2.createMeasurementInstance( 
		                    		series.getOMName(), 
		                    		series.getLDesc(),
		                            series.getSDesc(),
		                            series.getSeries().getUnitName(), 
		                            series.getValPatt(), 
		                            series.getSeries().getCurrentUnitIndex(),
		                            true );  
		                    
							// If 16-bit, change full_raw
							if ( (series.is16Bit()) && (series.getID() != 5) ) {

								// Inside the 16-bit branch, which skips ID 5: an OMAirVelocity
								// gets a full raw value of 52428 and any other measurement 65535,
								// the largest unsigned 16-bit value.
								if ( measurement instanceof OMAirVelocity )
								{
									measurement.setFullRaw(52428);
								}
								else
								{
									measurement.setFullRaw(65535);
								}
							}
	    				}
						else
							measurement = null;
					}
					if(measurement != null)
					{
						// Unit options come from the measurement, and the series' serial numbers
						// and labels fill the last two columns.
						addMeasurement(channelPanel2,
		                        channelCheckBoxes2,
		                        unitComboBoxes,
		                        seriesComboItems,
		                        seriesCount,
		                        channelRow,
		                        i+1,
		                        true, 
		                        true,
		                        name,
		                        measurement.getUnitOptions(),
		                        (useUsUnits) ? measurement.getPrefUSUnitIndex(): measurement.getPrefSIUnitIndex(),
		                        series.getSNArray(),
		                        series.getLabelArray());
						// Both counters advance and the candidate list empties, so the next row
						// starts with no merge candidates yet.
						channelRow++;
						seriesCount++;
						seriesComboItems.clear();
					}
					else
					{
						if(!series.getEvent())
						{
							// Offers one unit, the series' own unit name for ID 9 and an empty
							// string otherwise, so the row shows a single-unit label and
							// getSelectedUnits reports 0 for it.
							String unitAll = "";
							if(series.getID() == 9)
								unitAll = series.getSeries().getUnitName();
							
							String[] units1 = {unitAll};
							addMeasurement(channelPanel2,
			                        channelCheckBoxes2,
			                        unitComboBoxes,
			                        seriesComboItems,
			                        seriesCount,
			                        channelRow,
			                        i+1,
			                        true, 
			                        true,
			                        name,
			                        units1,
			                        0,
			                        series.getSNArray(),
			                        series.getLabelArray());
							channelRow++;
							seriesCount++;
							seriesComboItems.clear();
						}
					}
	    		}
	    		else
				{
					// Logger channel: disabled channels still get a row, but addMeasurement makes
					// it unchecked and unclickable.
					OChannel channel = (OChannel) channels.get(j);
					
					boolean useSeries = channel.isEnabled();
					// A channel starts checked when enabled and real; the select_all_chans
					// preference or a processed flag checks it too, yet addMeasurement still
					// leaves disabled rows unchecked.
					boolean checkSeries = useSeries && channel.isReal(); 
					
					if (useSeries) disableChannelButtons = false;
					
					// If SelectAllChans is set, check this series
					if ( frame4.getPreferences().getBoolean("select_all_chans", false) ) checkSeries = true;
					
					if ( channel.isProcessed() ) checkSeries = true; 
	    			
					// Same candidate test as for series, against the channel's long and short
					// descriptions and unit name; plot series with another type identifier are
					// skipped at once.
					for (int k = 0; k < seriesList.size(); k++) {
	            	
						LGSeries aSeries = (LGSeries)seriesList.get(k);
						String cSeriesName = aSeries.getName();
						String cChanName = channel.getLongDescription();
						String cChanNameSw = channel.getShortDescription();							
						
						if(aSeries.m_HOBOseries.getID() != channel.getChannelTypeIdentifier())
						{
							continue;
						}
						else
						{
							if(cSeriesName != null && (cSeriesName.equals(cChanName) || cSeriesName.equals(cChanNameSw)) && ( (aSeries.m_HOBOseries.getID() != 45 && aSeries.m_HOBOseries.getID() != 9) || (aSeries.getUnitName().equals(channel.getUnitName()))) &&
									( (!aSeries.getUnitName().equals("mA") && !aSeries.getUnitName().equals("A")) || aSeries.getUnitName().equals(channel.getUnitName() )))
							{
								logger.debug("Match found, adding series to combo box: " + cSeriesName);
								seriesComboItems.add(aSeries);
							}
						}
					}
					
					String measurementName = channel.getShortDescription();
					
					// Serial number and label become one-element lists, or stay null so
					// addMeasurement shows "no SN" and an empty label.
					OLogger.OLoggerParameters loggerParameters = channel.getLoggerParameters();
					ArrayList serialNumbers = null;
					if(loggerParameters.getSerialNumber() != null)
					{
						serialNumbers = new ArrayList();
						serialNumbers.add(loggerParameters.getSerialNumber());
					}
					
					ArrayList labels = null;
					if(channel.getLabel() != null)
					{
						labels = new ArrayList();
						labels.add(channel.getLabel());
					}
					
					addMeasurement(channelPanel2,
							channelCheckBoxes2,
							unitComboBoxes,
							seriesComboItems,
							seriesCount,
							channelRow,
							i+1,
							checkSeries,                           
							useSeries,
							measurementName,
							channel.getUnitOptions(),
							(useUsUnits) ? channel.getPrefUSUnitIndex() :
								channel.getPrefSIUnitIndex(),
								serialNumbers,
								labels);
					channelRow++;
					seriesCount++;
					seriesComboItems.clear();
				}	
    		}	//end of channels loop
    		// Checked after each source with that source's flag alone; this method only disables
    		// the buttons and never re-enables them.
    		if(disableChannelButtons && (processorChannelCount == 0))
    		{
    			allChannelsButton2.setEnabled(false);
    			noChannelsButton2.setEnabled(false);
    		}
    		
    		// Data set events are appended after any event series collected from this source's
    		// view.
    		if(dataSet != null)
    		{
    			for(int j = 0; j < dataSet.getEvents().size(); j++)
				{
    				events.add(dataSet.getEvents().get(j));
				}
    		}
    		
	    	String          cEventName;
	        int             cEventType;
	        ArrayList        cEventList = new ArrayList();
	        
	        // Scans only this source's events. Series events each get a row, with a code found by
	        // description in m_localEvents; OEvent rows are made once per full event type within
	        // the source, so a type repeated in one source adds one row while the same type in
	        // another source adds another.
	        for (int e = sum; e < events.size(); e++)
	        {
	        	if(events.get(e) instanceof HOBOViewX.HOBOSeriesX)
	        	{
	        		HOBOViewX.HOBOSeriesX eventSeries = (HOBOViewX.HOBOSeriesX) events.get(e);
	        		// The ten-argument addMeasurement: the row number shown is eventRow+1, no unit
	        		// widget is added, and the show_events preference decides whether the row
	        		// starts checked.
	        		addMeasurement(eventPanel2,
	        				eventCheckBoxes2,
	        				null,
	        				eventRow+1,
	        				eventRow,
	                        frame4.getPreferences().getBoolean("show_events", PreferencesDialog.bSHOW_EVENTS),
	                        true,
	                        eventSeries.getSDesc(),
	                        null,
	                        0);
	                
	                cEventType = this.addCheckedSeries(eventSeries.getSDesc());
	                cEventList.add(cEventType);
	             
	                eventRow++;
	        	}
	        	else
	        	{
	        		OEvent event = (OEvent) events.get(e);
	        		cEventName = event.getDescription();
		            cEventType = event.getFullEventType();
		            
		            // The first element scanned can't be a duplicate, since cEventList starts
		            // empty for every source.
		            if(e == sum)
		            {
				        addMeasurement(eventPanel2,
				                       eventCheckBoxes2,
									   null,
				                       eventRow+1,
				                       eventRow,
				                       frame4.getPreferences().getBoolean("show_events", PreferencesDialog.bSHOW_EVENTS),
				                       true,
				                       cEventName,
				                       null,
				                       0);
				        eventRow++;
		                cEventList.add(cEventType);
		            }
		            else
		            {
		            	// Looks for the full event type among the codes already given a row for
		            	// this source.
		            	boolean found = false;
		            	for(int j = 0; j < cEventList.size(); j++)
		            	{
		            		Integer type = (Integer) cEventList.get(j);
		            		if(type.intValue() == cEventType)
		            		{
		            			found = true;
		            			break;
		            		}
		            	}
		            	if(!found)
		            	{
		            		addMeasurement(eventPanel2,
		     	                       eventCheckBoxes2,
		     						   null,
		     	                       eventRow+1,
		     	                       eventRow,
		     	                       frame4.getPreferences().getBoolean("show_events", PreferencesDialog.bSHOW_EVENTS),
		     	                       true,
		     	                       cEventName,
		     	                       null,
		     	                       0);
		     	        	eventRow++;
		     	        	cEventList.add(cEventType);
		            	}
		            }
	        	}
	        }
	        // Moves the start index past this source's events and copies its codes, in row order,
	        // into allEventTypes2.
	        sum = events.size();
	        for(int e = 0; e < cEventList.size(); e++)
	        {
	        	int keyValue = ((Integer) cEventList.get(e)).intValue();
	        	allEventTypes2.add(new Integer(keyValue));
	        }
	        cEventList.clear();
    	}
        
        // Add No Events label if no events found
        if (sum == 0) {

            // sum now holds the event count of all sources, so the buttons are disabled and the
            // placeholder shown only when no source had any events.
            allEventsButton2.setEnabled(false);
            noEventsButton2.setEnabled(false);

            JLabel label = new JLabel(oplotBundle.getString("no.events"));
            eventPanel2.add(label,
                    makeGridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                            new Insets(3, 3, 0, 10), 0, 0));
        }
    }
    
    
    /**
     * Builds the whole dialog and must follow the constructor: collects the plot's non-event
     * series, configures and lays out the controls, finds the usable processors, runs initChannels
     * and then caps the scroll pane heights. The top-most plot needs at least one non-event
     * series, and with no data sets hoboSeries needs at least one entry, or the get(0) calls below
     * throw.
     */
    @Override
    public void initComponents()
    {
    	// Sized before initChannels fills it, one heading per source name.
    	channelNameLabels = new JLabel[channelNames.length];
    	JComboBox seriesBox;
    	// Only LGSeries panes that aren't events become merge candidates; the first one's time
    	// zone ID is kept for the plot parameters.
    	ArrayList panes = frame4.getPlotManager().getTopMostPlot().plotViewState.view.getPanes();
    	for(int i = 0; i < panes.size(); i++)
    	{
    		if(panes.get(i) instanceof LGSeries)
    		{
    			if(!((LGSeries) panes.get(i)).m_HOBOseries.getEvent())
	    		{
	    			if(seriesTimeZoneId == null)
	    				seriesTimeZoneId = ((LGSeries) panes.get(i)).getSeriesTimeZoneId();
	    			seriesList.add(panes.get(i));
	    		}
    		}
    	}
    	frame4.getPlotManager();
		// Must be read before initChannels, which picks preferred unit indexes from it.
		useUsUnits = frame4.getUnitsPreference();
		
		this.addWindowFocusListener(new MergeDialogFocusListener(this));
        
		// The leading slash makes getResource resolve these icons from the root of the class path.
		String imageRelativePath = "/beltarix/hobonodemanager/icons/";	    	   
        Insets buttonInsets = new Insets(4, 8, 4, 8);
        allChannelsButton2.setIcon(new ImageIcon(getClass().getResource(imageRelativePath + "small-check-box-checked.png")));
        allChannelsButton2.setToolTipText(oplotBundle.getString("check.all.series.tt"));
        allChannelsButton2.setVisible(true);
        allChannelsButton2.setText(oplotBundle.getString("all"));
        allChannelsButton2.setMargin(buttonInsets);
        noChannelsButton2.setIcon(new ImageIcon(getClass().getResource(imageRelativePath + "small-check-box-unchecked.png")));
        noChannelsButton2.setToolTipText(oplotBundle.getString("uncheck.all.series.tt"));
        noChannelsButton2.setVisible(true);
        noChannelsButton2.setText(oplotBundle.getString("none"));
        noChannelsButton2.setMargin(buttonInsets);
        allEventsButton2.setIcon(new ImageIcon(getClass().getResource(imageRelativePath + "small-check-box-checked.png")));
        allEventsButton2.setToolTipText(oplotBundle.getString("check.all.events.tt"));
        allEventsButton2.setVisible(true);
        allEventsButton2.setText(oplotBundle.getString("all"));
        allEventsButton2.setMargin(buttonInsets);
        noEventsButton2.setIcon(new ImageIcon(getClass().getResource(imageRelativePath + "small-check-box-unchecked.png")));
        noEventsButton2.setToolTipText(oplotBundle.getString("uncheck.all.events.tt"));
        noEventsButton2.setVisible(true);
        noEventsButton2.setText(oplotBundle.getString("none"));
        noEventsButton2.setMargin(buttonInsets);
        // Copies the None button's preferred size so each All and None pair has matching sizes.
        allChannelsButton2.setPreferredSize(noChannelsButton2.getPreferredSize()); // Make sure none button is same size as all button
        allEventsButton2.setPreferredSize(noEventsButton2.getPreferredSize());     // Make sure none button is same size as all button
        offsetLabel2.setVisible(true);
        // The reference time zone name is inserted into the label, the instructions and the
        // tooltip; 18.0 appears in the instructions as "18.0".
        offsetLabel2.setText(MessageFormat.format(oplotBundle.getString("offset.from.0"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
        offsetInstructionsLabel.setVisible(true);
        offsetInstructionsLabel.setText(MessageFormat.format(oplotBundle.getString("offset.instructions.0.1"), offsetFormat2.format(18.0), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
        offsetValueLabel.setToolTipText(MessageFormat.format(oplotBundle.getString("enter.offset.from.0.here"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
        offsetValueLabel.setVisible(true);
    	// Gathers one first sample time and one offset per data set; without data sets they come
    	// from the first project series, whose millisecond start time becomes a calendar in that
    	// series' zone and whose zone's raw offset serves as the offset.
    	if(dataSets.size() != 0)
    	{
    		for(int i = 0; i < dataSets.size(); i++)
    	    {
    	    	firstSampleTimes.add(((ODataSet) dataSets.get(i)).getFirstSampleTime());
    	    	timeZoneOffsets.add((((ODataSet) dataSets.get(i)).getTZOffset()));
    	    }
    	}
    	else
    	{
    		firstSampleTimes.add(ULGHelp.DoubleMillisToDateTime(((HOBOViewX.HOBOSeriesX)hoboSeries.get(0)).getFstSampleTime(), ((HOBOViewX.HOBOSeriesX) hoboSeries.get(0)).getTimeZoneID()));
    		timeZoneOffsets.add(TimeZone.getTimeZone(((HOBOViewX.HOBOSeriesX) hoboSeries.get(0)).getTimeZoneID()).getRawOffset());
    	}
    	
    	// Starts the offset at the raw offset of the first plot series' time zone in hours; zone
    	// is a double, so the division keeps fractions and -18000000 ms shows as "-5.0" while
    	// 19800000 ms shows as "5.5".
    	LGSeries series = (LGSeries) seriesList.get(0);
    	double zone = TimeZone.getTimeZone(series.m_HOBOseries.getTimeZoneID()).getRawOffset();
    	Double hoursDiffGmt = new Double(zone/3600000L);
    	
    	offsetValueLabel.setText(hoursDiffGmt.toString());
        plotButton2.setToolTipText(oplotBundle.getString("merge.plot.tt"));
        plotButton2.setVisible(true);
        plotButton2.setText(oplotBundle.getString("plot"));
        cancelButton2.setToolTipText(oplotBundle.getString("return.to.main.application.tt"));
        cancelButton2.setVisible(true);
        cancelButton2.setText(oplotBundle.getString("cancel"));
        plotButton2.setPreferredSize(noEventsButton2.getPreferredSize());
        // On macOS the help button shows only its icons, with no text and no border; elsewhere it
        // shows the localized word.
        if (OnsetSystem.isMacintosh())
        {
            helpButton3.setText("");                   // Shows ? in circle only
            helpButton3.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton3.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton3.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton3.setBorderPainted(false);
        }
        else
        {
            helpButton3.setText(oplotBundle.getString("help"));
        }
        helpButton3.setToolTipText(oplotBundle.getString("launch.help.tt"));
        helpButton3.setVisible(true);
        
        // White panel backgrounds except on macOS, where null makes the panels take their parent's
        // background.
        if (!OnsetSystem.isMacintosh())
        {
            channelPanel2.setBackground(Color.white);
            eventPanel2.setBackground(Color.white);
        }
        else
        {
        	channelPanel2.setBackground(null);
            eventPanel2.setBackground(null);
        }
        channelPanel2.setVisible(true);
        channelPanel2.setLayout(new GridBagLayout());
        selectSeriesLabel.setVisible(true);
        seriesBox = new JComboBox();
        selectSeriesLabel.setText(oplotBundle.getString("select.series.to.plot"));
        selectSeriesLabel.setBackground(channelPanel2.getBackground());
        seriesHeaderLabel2.setVisible(true);
        seriesHeaderLabel2.setText(oplotBundle.getString("series"));
        seriesHeaderLabel2.setBackground(channelPanel2.getBackground());
        seriesHeaderLabel2.setFont(seriesHeaderLabel2.getFont().deriveFont(Font.BOLD, seriesHeaderLabel2.getFont().getSize()+1f));
        measurementHeaderLabel.setVisible(true);
        measurementHeaderLabel.setText(oplotBundle.getString("measurement"));
        measurementHeaderLabel.setFont(measurementHeaderLabel.getFont().deriveFont(Font.BOLD, measurementHeaderLabel.getFont().getSize()+1f));
        measurementHeaderLabel.setBackground(channelPanel2.getBackground());
        unitsHeaderLabel.setVisible(true);
        unitsHeaderLabel.setText(oplotBundle.getString("units"));
        unitsHeaderLabel.setFont(unitsHeaderLabel.getFont().deriveFont(Font.BOLD, unitsHeaderLabel.getFont().getSize()+1f));
        unitsHeaderLabel.setBackground(channelPanel2.getBackground());
        labelHeaderLabel2.setVisible(true);
        labelHeaderLabel2.setText(oplotBundle.getString("label"));
        labelHeaderLabel2.setFont(labelHeaderLabel2.getFont().deriveFont(Font.BOLD, labelHeaderLabel2.getFont().getSize()+1f));
        labelHeaderLabel2.setBackground(channelPanel2.getBackground());
        serialNumberHeaderLabel.setVisible(true);
        serialNumberHeaderLabel.setText(oplotBundle.getString("s.n"));
        serialNumberHeaderLabel.setFont(labelHeaderLabel2.getFont().deriveFont(Font.BOLD, serialNumberHeaderLabel.getFont().getSize()+1f));
        serialNumberHeaderLabel.setBackground(serialNumberHeaderLabel.getBackground());
        mergeWithLabel.setVisible(true);
        mergeWithLabel.setText(oplotBundle.getString("merge.with"));
        mergeWithLabel.setFont(mergeWithLabel.getFont().deriveFont(Font.BOLD, mergeWithLabel.getFont().getSize()+1f));
        mergeWithLabel.setBackground(channelPanel2.getBackground());
        eventPanel2.setVisible(true);
        eventPanel2.setLayout(new GridBagLayout());
        selectEventsLabel.setVisible(true);
        selectEventsLabel.setText(oplotBundle.getString("select.internal.logger.events.to.plot"));
        eventHeaderLabel.setVisible(true);
        eventHeaderLabel.setText(oplotBundle.getString("event"));
        eventHeaderLabel.setFont(eventHeaderLabel.getFont().deriveFont(Font.BOLD, eventHeaderLabel.getFont().getSize()+1f));
        eventTypeHeaderLabel.setVisible(true);
        eventTypeHeaderLabel.setText(oplotBundle.getString("event.type"));
        eventTypeHeaderLabel.setFont(eventTypeHeaderLabel.getFont().deriveFont(Font.BOLD, eventTypeHeaderLabel.getFont().getSize()+1f));
        eventUnitsHeaderLabel.setVisible(true);
        eventUnitsHeaderLabel.setText(oplotBundle.getString("units"));
        eventUnitsHeaderLabel.setFont(eventUnitsHeaderLabel.getFont().deriveFont(Font.BOLD, eventUnitsHeaderLabel.getFont().getSize()+1f));
        channelScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        channelScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        channelScrollPane2.setVisible(true);
        channelScrollPane2.setAutoscrolls(true);
        eventScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        eventScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        eventScrollPane2.setVisible(true);
        eventScrollPane2.setAutoscrolls(true);
        
        // Neither scroll pane may grow past 60% of the screen in either direction.
        Dimension dSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension maxScrollPaneSize = new Dimension((int) (dSize.width * 0.6), (int) (dSize.height * 0.6));
        channelScrollPane2.setMaximumSize(maxScrollPaneSize);
        eventScrollPane2.setMaximumSize(maxScrollPaneSize);
        
        // Processors are gathered for every data set and deduplicated through a HashSet, so a
        // processor object usable with several sets appears once; the resulting order follows the
        // HashSet, not insertion.
        for(int i = 0; i < dataSets.size(); i++)
        {
        	processors2.addAll(getAvailableProcessors((ODataSet) dataSets.get(i)));
        }
        HashSet processorTemp = new HashSet();
        processorTemp.addAll(processors2);
        processors2.clear();
        processors2.addAll(processorTemp);
        // Null when no processor is available; the call below substitutes an empty array.
        String[] processorNames = getProcessorNames();
		
		if(processors2.size() > 0)
			noProcessors = false;
		else
			noProcessors = true;
		
		showHideLabel2.setBackground(Color.white);
        // The same listener's doMouseClick is called at the end of this method, after the panels
        // are filled.
        OMergeDialog$ShowHideListener listener = new OMergeDialog$ShowHideListener(this);
        showHideLabel2.addMouseListener(listener);
		assistantsLabel = new JLabel(oplotBundle.getString("data.assistants"));
		
        try {
            // An empty list is still built, so that Process, What is this and Load find it
            displayProcessorList(processorNames != null ? processorNames : new String[0]);
            processButton2 = new JButton(oplotBundle.getString("process"));
            processButton2.addActionListener(new OMergeProcessListener(this));
            
            whatsThisButton2 = new JButton(oplotBundle.getString("what.is.this"));
            whatsThisButton2.addActionListener(new WhatsThisButtonListener(this));
            
            loadButton2 = new JButton(oplotBundle.getString("load"));
            loadButton2.setToolTipText(oplotBundle.getString("install.data.assistants"));
            loadButton2.addActionListener(new LoadButtonListener(this));
            
            manageButton2 = new JButton(oplotBundle.getString("manage"));
            manageButton2.setToolTipText(oplotBundle.getString("go.to.DA.section.preferences"));
            manageButton2.addActionListener(new ManageButtonListener(this));
        } 
        catch (Exception e) {
        	OSwingUtilities.printStackTrace(e, onsetSystem2);
        }
        
        // Add column headings to channel panel
        channelPanel2.add(seriesHeaderLabel2,
                makeGridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, gridSpacing, gridSpacing, ( 3 * gridSpacing)), 0, 0));
        // Together with the series heading above, row 0 of the channel panel gets six headings in
        // columns 0 to 5, matching the row columns addMeasurement uses: check box, measurement,
        // units, merge series, label and serial number. As the first six components they survive
        // the clean-up after processing.
        channelPanel2.add(measurementHeaderLabel,
                makeGridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, (3 * gridSpacing), gridSpacing, (3 * gridSpacing)), 0, 0));
        channelPanel2.add(unitsHeaderLabel,
                makeGridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, ( 3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));
        channelPanel2.add(mergeWithLabel,
                makeGridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, ( 3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));
        channelPanel2.add(labelHeaderLabel2,
                makeGridBagConstraints( 4, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, ( 3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));
        channelPanel2.add(serialNumberHeaderLabel,
                makeGridBagConstraints( 5, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, ( 3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));      
        // Add column headings to event panel
        eventPanel2.add(eventHeaderLabel,
                makeGridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, gridSpacing, gridSpacing, ( 3 * gridSpacing)), 0, 0));
        // With the event heading above and the units heading below, these are the event panel's
        // first three components, which are kept when its rows are removed after processing.
        eventPanel2.add(eventTypeHeaderLabel,
                makeGridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, (3 * gridSpacing), gridSpacing, (3 * gridSpacing)), 0, 0));
        eventPanel2.add(eventUnitsHeaderLabel,
                makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(gridSpacing, ( 3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));

        JPanel panel;
        panel = new JPanel();
        panel.setBackground(Color.white);
        panel.setVisible(true);
        panel.setLayout(new GridBagLayout());
        int row = 0;
        
        // Rows of the content pane are stacked with a running row counter; a width of 0 equals
        // GridBagConstraints.REMAINDER, so these rows span the full width.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(selectSeriesLabel,
                makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(topMargin, leftMargin, gridSpacing, rightMargin), 0, 0));
        Box selectSeriesRow = Box.createHorizontalBox();
        selectSeriesRow.add(allChannelsButton2);
        selectSeriesRow.add(Box.createHorizontalStrut(gridSpacing));
        selectSeriesRow.add(noChannelsButton2);
        row++;
        getContentPane().add(selectSeriesRow,
                makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftMargin, 0, rightMargin), 0, 0));
        row++;
        getContentPane().add(channelScrollPane2,
                makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, leftMargin, gridSpacing, rightMargin), 0, 0));
        row++;
        getContentPane().add(selectEventsLabel,
                makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets((gridSpacing + gridSpacing), leftMargin, gridSpacing, rightMargin), 0, 0));
        Box selectEventsRow = Box.createHorizontalBox();
        selectEventsRow.add(allEventsButton2);
        selectEventsRow.add(Box.createHorizontalStrut(gridSpacing));
        selectEventsRow.add(noEventsButton2);
        row++;
        getContentPane().add(selectEventsRow,
                makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftMargin, 0, rightMargin), 0, 0));
        row++;
        getContentPane().add(eventScrollPane2,
                makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(gridSpacing, leftMargin, gridSpacing, rightMargin), 0, 0));
		
        // The offset row shows the reference label, the value label and the instructions side by
        // side, with twice the grid gap before the instructions.
        Box offsetInputRow = Box.createHorizontalBox();
        offsetInputRow.setBackground(null);
        offsetInputRow.add(offsetLabel2);
        offsetInputRow.add(Box.createHorizontalStrut(gridSpacing));
        offsetInputRow.add(offsetValueLabel);
        offsetInputRow.add(Box.createHorizontalStrut((gridSpacing << 1)));
        offsetInputRow.add(offsetInstructionsLabel);
        
        row++;
        getContentPane().add(offsetInputRow,
				makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gridSpacing, leftMargin, gridSpacing, rightMargin), 0, 0));
        
        // The data assistants section is laid out only outside the lite version and when the
        // system property hoboware.enable.da.on.stitch is exactly "true"; otherwise its buttons
        // are created but not added to the dialog.
        String showDataAssistants = System.getProperty("hoboware.enable.da.on.stitch", "");
        if(!Milebex.isLiteVersion() && showDataAssistants.equals("true"))
        {
        	row++;
	        getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),
	                makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
	                                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,                                           
	                                        new Insets(gridSpacing, leftMargin, gridSpacing, rightMargin), 0, 0));
        
	        JPanel showAssistantsPanel = new JPanel();
	        showAssistantsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	        showAssistantsPanel.add(showHideLabel2);
	        showAssistantsPanel.add(assistantsLabel);
	        row++;
	        getContentPane().add(showAssistantsPanel,
	                             makeGridBagConstraints(0, row, 1, 1, 0.0, 0.0,
	                                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                                    new Insets(0, leftMargin, gridSpacing, rightMargin), 0, 0));
	
	        getContentPane().add(processButton2,
	
	                makeGridBagConstraints(1, row, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(1, gridSpacing, gridSpacing, rightMargin), 0, 0));
	        row++;
	        // The processor list spans three rows beside What's this, Manage and Load, with
	        // Process on the row above at its right.
	        getContentPane().add(processorScrollPane2,
	                makeGridBagConstraints( 0, row, 1, 3, 1.0, 0.0,
	                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
	                        new Insets(gridSpacing, leftMargin, gridSpacing, (2 * gridSpacing)), 0, 0));
	        getContentPane().add(whatsThisButton2,
	                makeGridBagConstraints(1, row, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(1, gridSpacing, 1, rightMargin), 0, 0));
	        row++;
	        getContentPane().add(manageButton2,
	                makeGridBagConstraints(1, row, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,  new Insets(1, gridSpacing, 1, rightMargin), 0, 0));
	        row++;
	        getContentPane().add(loadButton2,
	                makeGridBagConstraints(1, row, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,  new Insets(1, gridSpacing, gridSpacing, rightMargin), 0, 0));
	        row++;
	        getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),
	                makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
	                                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,                                           
	                                        new Insets(0, leftMargin, gridSpacing, rightMargin), 0, 0));
	        // With no processors the show/hide label starts with the right arrow.
	        if(processors2.size() == 0)
	        	showHideLabel2.setIcon(rightArrowIcon2);
        }
        // Help sits at the left and glue pushes Cancel and Plot to the right edge.
        Box bottomButtons = Box.createHorizontalBox();
        bottomButtons.add(helpButton3);
        bottomButtons.add(Box.createHorizontalGlue());
        bottomButtons.add(cancelButton2);
        bottomButtons.add(Box.createHorizontalStrut(gridSpacing));
        bottomButtons.add(plotButton2);
        row++;
        getContentPane().add(bottomButtons,
                             makeGridBagConstraints( 0, row, 0, 1, 0.0, 0.0,
                                                     GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                     new Insets(gridSpacing, leftMargin, bottomMargin, rightMargin), 0, 0));
        
        allChannelsButton2.addActionListener(new AllChannelsButtonListener(this));
        noChannelsButton2.addActionListener(new NoChannelsButtonListener(this));
        allEventsButton2.addActionListener(new AllEventsButtonListener(this));
        noEventsButton2.addActionListener(new NoEventsButtonListener(this));
        plotButton2.addActionListener(new MergeDialogOkListener(this));
        cancelButton2.addActionListener(new MergeDialogCancelListener(this));
        helpButton3.addActionListener(new MergeDialogHelpListener(this));
        addWindowListener(new MergeDialogWindowListener(this));

        setResizable(false);
        // Runs after the headings were added, so they stay the first components of each panel, as
        // getSelectedSeries and the rebuild after processing assume.
        initChannels();
        
        // First sizing pass, for screens over 700 pixels tall: a row is the heading height plus
        // the grid gap and the cap is a quarter of the screen height. With a 16-pixel heading on a
        // 1080-pixel screen, a 400-pixel channel list exceeds the 270-pixel cap and is cut to 7
        // rows, 19 × 7 + 1 = 134 pixels.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if(screenSize.height > 700)
        {
        	int visibleRowHeight = this.seriesHeaderLabel2.getPreferredSize().height + gridSpacing;
        	int scrollHeightMax = (int) (screenSize.height * scrollHeightRatio);
    		Dimension channelSize = channelScrollPane2.getPreferredSize();
    		Dimension eventSize = eventScrollPane2.getPreferredSize();
    		
	        if(screenSize.height > 780)
	        	visibleRowLimit = 7;
	        if(channelSize.height > scrollHeightMax)
	        {
	        	channelScrollPane2.setPreferredSize(new Dimension(channelSize.width, (((visibleRowHeight) * visibleRowLimit)) + 1));
	        }
	        
	        if(eventSize.height > scrollHeightMax)
	        {
	        	eventScrollPane2.setPreferredSize(new Dimension(eventSize.width, (((visibleRowHeight) * visibleRowLimit))));
	        }
        }
        // Setting each preferred size to its current value fixes it, so later layout no longer
        // recomputes it from the contents.
        channelScrollPane2.setPreferredSize(channelScrollPane2.getPreferredSize());
        eventScrollPane2.setPreferredSize(eventScrollPane2.getPreferredSize());
        
        /* Set scroll pane size limits appropriately */
        OMergeDialog mainView = this;
        Dimension screenDims = Toolkit.getDefaultToolkit().getScreenSize();
        // Second pass when the screen is taller than minScreenHeight: a row counts 1.5 heading
        // heights plus the gap and the cap is that times visibleRowLimit, set to 8 above 780
        // pixels. A 16-pixel heading gives 24 + 3 = 27 pixels and a cap of 216, to which taller
        // panes are cut.
        if(screenDims.height > minScreenHeight)
        {
        	
        	if(screenDims.height > 780)
	        	visibleRowLimit = 8;
        	int visibleRowHeight = Math.round((seriesHeaderLabel2.getPreferredSize().height * 1.5f)) + gridSpacing;
    		int scrollHeightMax = visibleRowHeight * visibleRowLimit;
    		Dimension channelSize = mainView.channelScrollPane2.getPreferredSize();
    		Dimension eventSize = mainView.eventScrollPane2.getPreferredSize();
    		if(channelSize.height > scrollHeightMax)
	        {
	        	mainView.channelScrollPane2.setPreferredSize(new Dimension(channelSize.width, scrollHeightMax));
	        }
	        if(eventSize.height > scrollHeightMax)
	        {
	        	mainView.eventScrollPane2.setPreferredSize(new Dimension(eventSize.width, scrollHeightMax));
	        }
        }
        // Fires the show/hide listener once by hand now that every control is in place.
        listener.doMouseClick();
        
        Image icon;
        // The window icon differs between the lite and the full version.
        if(Milebex.isLiteVersion())
        {
        	icon = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
        }
        else
        {
        	icon = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
        }
        setIconImage(icon);
    }
    
    @Override
	public void addNotify()
    {
        super.addNotify();
    }
    
    /**
     *  Handle window destroy event.
     */
    @Override
	public void thisWindowClosing(WindowEvent e)
    {
        // Hides and then disposes the dialog; the event argument isn't read, so the handlers here
        // pass null.
        setVisible(false);
        dispose();              // Release resources
    }
    
    /**
     *  Returns HTML resource file identifier.
     */
    @Override
	public String getHelpID()
    {
        return "working_with_a_datafile_htm";
    }
    
    /**
     *  Returns help web page name.
     */
    @Override
	public String getHelpWebPage()
    {
        // Joins the product help folder, CSH and the page name with the platform's separator, a
        // backslash on Windows for example.
        String fileSeparator = System.getProperty("file.separator");
        return Brand.PRODUCT_NAME_FOLDER + fileSeparator + "CSH" + fileSeparator + "csh-merge-series.htm";
    }
    
    /**
     *  Returns help CSH identifier.
     */
    @Override
	public String getCshIdentifier()
    {
        return "Merge_Series";
    }
    
    // ===============================================================
    // Public Access Methods
    // ===============================================================
    @Override
    public boolean[] getSelectedChannels()
    {
        // One flag per channel row, in row order, so index n lines up with getSelectedUnits and
        // getSelectedSeries.
        boolean[] selectedChannels = new boolean[channelCheckBoxes2.size()];
        for (int ch = 0; ch < channelCheckBoxes2.size(); ch++) {
            selectedChannels[ch] = ((JCheckBox)channelCheckBoxes2.get(ch)).isSelected();
        }
        return selectedChannels;
   }
    
    /** Returns an array of series that the user has selected in the combo box for each
     * channel selected in this dialog, based on the selectedChannels boolean array */
    public LGSeries[] getSelectedSeries( boolean[] selectedChannels )
    {
    	// Finds each row's merge combo by scanning the channel panel, then turns the chosen item
    	// back into an LGSeries. The result has one slot per entry in seriesIndices; a slot stays
    	// null when its row is unchecked or its combo shows the no-series item.
    	LGSeries[] mergeSeries = new LGSeries[seriesIndices.size()];
    	ArrayList seriesBoxes = new ArrayList();
    	
    	String[] comboStrings = new String[selectedChannels.length];
    	
    	// Get the combo boxes that are for the merge function
    	for (int i = 5; i < channelPanel2.getComponentCount(); i++) {
			
    		// Scanning starts at the last heading. A row's components are added as check box,
    		// name, unit widget, merge combo, label and serial number, so the combo sits three
    		// places after its check box; jumping there and then past label and serial keeps
    		// source headings, which aren't check boxes, out of the result.
    		if(channelPanel2.getComponent(i) instanceof JCheckBox)
    		{
    			i = i+3;
    			if(channelPanel2.getComponent(i) instanceof JComboBox)
    				seriesBoxes.add((JComboBox)channelPanel2.getComponent(i));
    			else
					seriesBoxes.add(null);
    		}
		}
    	
    	for (int i = 0; i < selectedChannels.length; i++) {
			// Index 0 is the no-series item. Items read "<group index + 1> - ...", so the text
			// before the first " - " is parsed and reduced by 1: "3 - Temp °C" selects the plot
			// series with group index 2, and when several share it the last one in seriesList
			// wins.
			if (selectedChannels[i] && ((JComboBox)seriesBoxes.get(i)).getSelectedIndex() != 0) {
				String boxSelection = (String)((JComboBox)seriesBoxes.get(i)).getSelectedItem();
				
				boxSelection = boxSelection.substring(0, boxSelection.indexOf(" - "));
				
				String cleanSeriesName = boxSelection;
				
				comboStrings[i] = cleanSeriesName;
			
				for (int j = 0; j < seriesList.size(); j++) {
					
					if (((LGSeries)seriesList.get(j)).GetGroupIndex() == Integer.parseInt(cleanSeriesName) - 1) 
					{
						mergeSeries[i] = (LGSeries)seriesList.get(j);

					}
					
				}
			}
			else
				mergeSeries[i] = null;
		} 
    	return mergeSeries;
    }
    
    
    @Override
    public int[] getSelectedUnits()
    {
        // Create array of selected units for each channel
        int[] selectedUnits = new int[unitComboBoxes.size()];
        // Single-unit rows hold a JLabel and report index 0.
        for (int ch = 0; ch < unitComboBoxes.size(); ch++) {
            if (unitComboBoxes.get(ch) instanceof JComboBox)
                selectedUnits[ch] = ((JComboBox)unitComboBoxes.get(ch)).getSelectedIndex();
            else
                selectedUnits[ch] = 0;
        }
        return selectedUnits;
    }
    
    public ArrayList getDataSets()
    {
        return dataSets;
    }
    
    @Override
    public boolean[] getSelectedEventTypes()
    {
        // One flag per event row, matching allEventTypes2 by index.
        boolean[] selectedEvents = new boolean[eventCheckBoxes2.size()];
        for (int ev = 0; ev < eventCheckBoxes2.size(); ev++) {
            selectedEvents[ev] = ((JCheckBox)eventCheckBoxes2.get(ev)).isSelected();
        }
        return selectedEvents;
    }
    
    /*---------------------------------------------------------------*/
    @Override
    public int getGMTOffset(){
		// The chosen offset in milliseconds truncated to int; 0 until setGMTOffset has run.
		return (int) gmtOffset2;
    } 
    
    @Override
    public int getUserSelectedGMTShift(){
		// The shift in milliseconds of the last source handled by setGMTOffset, truncated to int.
		return (int) userGmtShift;
    } 
    
    /*---------------------------------------------------------------*/
    @Override
    public boolean setGMTOffset(){
    	// Converts the offset text to milliseconds and shifts each source's time zones by the
    	// difference from that source's own offset; text that isn't a number makes parseDouble
    	// throw NumberFormatException. For -5.0 the offset is -18,000,000 ms, and against a source
    	// at -8 h (-28,800,000 ms) the shift is +10,800,000 ms, three hours.
    	double hours = Double.parseDouble(offsetValueLabel.getText());
		double offset = hours * 1000 * 60 * 60;
		if(dataSets.size() != 0)
		{
			for(int i = 0; i < dataSets.size(); i++)
			{
				// Each data set gets its own shift; after the loop userGmtShift holds the last
				// data set's value.
				userGmtShift = offset - ((Integer) timeZoneOffsets.get(i)).intValue();
				gmtOffset2 = offset;
				// Shifts the raw offsets of the launch time zone and of the first sample time zone
				// by the same amount and gives each a custom ID built from its calendar.
				Calendar startTime = ((ODataSet)dataSets.get(i)).getLastLaunchTime();
				TimeZone oldTimeZone = startTime.getTimeZone();
		 		
		    	TimeZone firstTimeZone = ((Calendar) firstSampleTimes.get(i)).getTimeZone();
		    	double oldRawOffset = oldTimeZone.getRawOffset(); 
		    	double firstSampleOffset = firstTimeZone.getRawOffset();
		    	
		    	oldTimeZone.setRawOffset((int) oldRawOffset + (int)userGmtShift);
		    	oldTimeZone.setID(OSwingUtilities.getCustomTimeZoneID(startTime)); 
		    	
		    	firstTimeZone.setRawOffset((int) firstSampleOffset + (int)userGmtShift);
		    	firstTimeZone.setID(OSwingUtilities.getCustomTimeZoneID((Calendar) firstSampleTimes.get(i)));
		    	
		    	onsetSystem2.writeLoggingMessage("New Raw Offset: " + ((double)firstTimeZone.getRawOffset()/3600000L));
				// Calendars are moved to the shifted zones only when the shift isn't zero; the
				// zone objects were adjusted above either way.
				if(userGmtShift != 0.0)
				{
				  	startTime.setTimeZone(oldTimeZone);
					((Calendar) firstSampleTimes.get(i)).setTimeZone(firstTimeZone);
					((ODataSet)dataSets.get(i)).setLastLaunchTime(startTime);
					((ODataSet)dataSets.get(i)).setFirstSampleTime((Calendar) firstSampleTimes.get(i));
					
					ArrayList channels = ((ODataSet) dataSets.get(i)).getChannels();
					// The first channel's logger parameters supply the creation date, so the data
					// set needs at least one channel.
					OLogger.OLoggerParameters params = ((OChannel) channels.get(0)).getLoggerParameters();
					Calendar creationDate = params.getCreationDate();
					// getTime fixes the calendar's instant before the zone change, so setTimeZone
					// keeps the instant and recomputes the fields in the new zone.
					creationDate.getTime();
					creationDate.setTimeZone(oldTimeZone);
									
					// Every channel's creation, calibration (when present), launch and last launch
					// dates move to the shifted launch zone, and its first sample time to the
					// shifted first-sample zone.
					for(Iterator it = channels.iterator(); it.hasNext(); )
					{
						OChannel channel = (OChannel) it.next();
						OLogger.OLoggerParameters loggerParams = channel.getLoggerParameters();
						Calendar cDate = loggerParams.getCreationDate();
						cDate.getTime();
						cDate.setTimeZone(oldTimeZone);
						
						Calendar calibrationDate = loggerParams.getCalibrationDate();
						if(calibrationDate != null)
						{
							calibrationDate.getTime();
							calibrationDate.setTimeZone(oldTimeZone);
						}
							
						Calendar firstSampleTime = channel.getFirstSampleTime();
						Calendar launchDate = loggerParams.getLaunchTime();
						Calendar lastLaunchTime = loggerParams.getDataSet().getLastLaunchTime();
						firstSampleTime.setTimeZone(firstTimeZone);
						launchDate.setTimeZone(oldTimeZone);
						lastLaunchTime.setTimeZone(oldTimeZone);
					}
					
					// Event times move to the shifted launch zone as well.
					ArrayList events = ((ODataSet) dataSets.get(i)).getEvents();
					for(Iterator it = events.iterator(); it.hasNext(); )
					{
						OEvent event = (OEvent) it.next();
						Calendar dateTime = event.getDateTime();
						dateTime.getTime();
						dateTime.setTimeZone(oldTimeZone);
						
						if(dateTime != null)
						{
							dateTime.getTime();
							dateTime.setTimeZone(oldTimeZone);
						}
					}
				}
			}
		}
		else
		{
			// Without data sets only the single first sample time taken from the project series is
			// shifted.
			userGmtShift = offset - ((Integer) timeZoneOffsets.get(0)).intValue();
			gmtOffset2 = offset;
	    	TimeZone firstSampleTimeZone = ((Calendar) firstSampleTimes.get(0)).getTimeZone();
	    	double rawOffset = firstSampleTimeZone.getRawOffset();
	    	firstSampleTimeZone.setRawOffset((int) rawOffset + (int)userGmtShift);
	    	firstSampleTimeZone.setID(OSwingUtilities.getCustomTimeZoneID((Calendar) firstSampleTimes.get(0)));
	    	
	    	onsetSystem2.writeLoggingMessage("New Raw Offset: " + ((double)firstSampleTimeZone.getRawOffset()/3600000L));
	    	if(userGmtShift != 0.0)
			{
				((Calendar) firstSampleTimes.get(0)).setTimeZone(firstSampleTimeZone);
			}
		}
    	// The method returns true whenever it completes.
    	return true;
    }
    
    /*---------------------------------------------------------------*/
    /** Returns an arraylist containing all the event keys from all 
     * event types in all series */
    @Override
    public ArrayList getAllEventTypes(){
    	// One Integer code per event row, in the same order as the event check boxes.
    	return allEventTypes2;
    }
    
    /** Returns a flag indicating if the user clicked OK or Cancel.
     * @return true if the user clicked OK, otherwise false.
     */
    @Override
	public boolean getOKClicked(){
        return okClicked2;
    }
    
    /**
     *  Return the user's plot parameter choices.
     */
    @Override
	public OPlotParameters getOPlotParameters()
    {
        return plotParameters2;
    }
    /*---------------------------------------------------------------*/
    /*-------------------  Protected Methods  -----------------------*/
    /*---------------------------------------------------------------*/
    /*-----------  addMeasurement  -----*/
    protected void addMeasurement(JPanel panel,
            ArrayList checkBoxStateArray,
            ArrayList units,
            int number,
            int numberTotal,
            boolean isNewSeries,
            boolean enabled,
            String measurementName,
            String[] unitOptions,
            int prefUnitIndex)
    {
		// Adds one row of check box, name and optional unit widget at grid row numberTotal+1,
		// below the headings, and inserts the check box into checkBoxStateArray at index
		// numberTotal. Rows must come in index order, since ArrayList.add at an index past the
		// list's size throws IndexOutOfBoundsException. initChannels uses this form for events,
		// with no unit widget.
		JCheckBox measurementCheck = new JCheckBox(Integer.toString(number), true);
		// Starts checked only when both enabled and isNewSeries; disabled rows stay unchecked and
		// setVectorChecked leaves them alone.
		measurementCheck.setSelected((enabled && isNewSeries));

        measurementCheck.setEnabled(enabled);
        
        if(enabled)
        	measurementCheck.setToolTipText(MessageFormat.format(oplotBundle.getString("show.hide.0"), measurementName));
        else
        	measurementCheck.setToolTipText(MessageFormat.format(oplotBundle.getString("0.was.not.logged"), measurementName));
            
        measurementCheck.setBackground(panel.getBackground());
        JLabel measurementLabel = new JLabel(measurementName);
        measurementLabel.setBackground(panel.getBackground());

        JComboBox unitCombo = new JComboBox();
        unitCombo.setBackground(null);
        unitCombo.setEnabled(enabled);
        
        JLabel singleOptionLabel = new JLabel();
        
        // The unit width is that of maxLength capital Ws, at least 8 and otherwise the longest
        // option plus 2: options "°C" and "°F" keep 8, while "kPa gauge" (9 characters) raises it
        // to 11.
        int maxLength = 8; // initialize to be sure that the field is big enough even if it not changed
        
        FontMetrics fmUnit = unitCombo.getFontMetrics(unitCombo.getFont());
        
        if (unitOptions != null) {
            // Null options add no unit widget, so the units list then gets no entry at
            // numberTotal.
            if (unitOptions.length == 1) {                           // Single option
                singleOptionLabel.setText(" " + unitOptions[0]);     // Use label instead of combo box
            }
            else {                                                   // For 2 or more unit choices
                for (int u = 0; u < unitOptions.length; u++) {
                    unitCombo.addItem(" " + unitOptions[u]);

                    maxLength = Math.max(unitOptions[u].length() + 2, maxLength);
                
                }
                // prefUnitIndex must be a valid index into unitOptions, or setSelectedIndex throws
                // IllegalArgumentException.
                unitCombo.setSelectedIndex(prefUnitIndex);
            }

        }
        String strFill = "";
        for(int i = 0; i < maxLength; i++)
        {
        	strFill += "W";
        }
        int preferredWidth = fmUnit.stringWidth(strFill);
        unitCombo.setPreferredSize(new Dimension(preferredWidth, unitCombo.getPreferredSize().height));

        panel.add(measurementCheck,
                makeGridBagConstraints( 0, numberTotal+1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(3, (gridSpacing), 0, (3 * gridSpacing)), 0, 0));
        panel.add(measurementLabel,
                makeGridBagConstraints( 1, numberTotal+1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(3, (3 * gridSpacing), 0, (3 * gridSpacing)), 0, 0));
        if (unitOptions != null) {
            if (unitOptions.length > 1) { // add combo box
                panel.add(unitCombo,
                        makeGridBagConstraints( 2, numberTotal+1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                new Insets(3, (3 * gridSpacing), 0, gridSpacing), 0, 0));
                // Stored at numberTotal so unit widgets line up with the check boxes.
                units.add(numberTotal, unitCombo);
            }
            else { // add single unit label
                panel.add(singleOptionLabel,
                        makeGridBagConstraints( 2, numberTotal+1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                new Insets(3, (3 * gridSpacing), 0, gridSpacing), 0, 0));
                units.add(numberTotal, singleOptionLabel);
            }
        }

        checkBoxStateArray.add(numberTotal, measurementCheck);
    }
    
    /*-----------  addMeasurement  -----*/
    protected void addMeasurement(JPanel panel,
            ArrayList checkBoxStateArray,
            ArrayList units,
            ArrayList seriesBoxes,
            int number,
            int numberTotal,
            int seriesCount,
            boolean isNewSeries,
            boolean enabled,
            String measurementName,
            String[] unitOptions,
            int prefUnitIndex,
            ArrayList serialNumbers,
            ArrayList labels)
    {
		// Adds a channel row with six columns: check box, name, unit widget, merge-series combo,
		// label and serial number. The check box shows number, the row's list index is
		// numberTotal, and the grid row is numberTotal+1+seriesCount to leave room for the source
		// headings, so numberTotal 3 with seriesCount 2 lands in grid row 6. Rows must come in
		// index order for the indexed ArrayList inserts.
		JCheckBox measurementCheck = new JCheckBox(Integer.toString(number), true);
		measurementCheck.setSelected((enabled && isNewSeries));

        measurementCheck.setEnabled(enabled);
        
        if(enabled)
        	measurementCheck.setToolTipText(MessageFormat.format(oplotBundle.getString("show.hide.0"), measurementName));
        else
        	measurementCheck.setToolTipText(MessageFormat.format(oplotBundle.getString("0.was.not.logged"), measurementName));
            
        measurementCheck.setBackground(panel.getBackground());
        JLabel measurementLabel = new JLabel(measurementName);
        measurementLabel.setBackground(panel.getBackground());
        
        JLabel serialNumLabel;
        // One serial number shows as text, several as "From multiple series", none as "no SN";
        // labels follow the same rule with an empty label for none.
        if(serialNumbers != null && serialNumbers.size() == 1)
        	serialNumLabel = new JLabel(serialNumbers.get(0) + "");
        else if(serialNumbers != null && serialNumbers.size() > 1)
        	serialNumLabel = new JLabel("From multiple series");
        else
        	serialNumLabel = new JLabel("no SN");
        serialNumLabel.setBackground(panel.getBackground());
        
        JLabel labelLabel;
        if(labels != null && labels.size() == 1)
        	labelLabel = new JLabel(labels.get(0) + "");
        else if(labels != null && labels.size() > 1)
        	labelLabel = new JLabel("From multiple series");
        else
        	labelLabel = new JLabel("");
        labelLabel.setBackground(panel.getBackground());

        JComboBox unitCombo = new JComboBox();
        unitCombo.setBackground(null);
        unitCombo.setEnabled(enabled);
        
        JComboBox seriesCombo = new JComboBox();
        seriesCombo.setBackground(null);
        seriesCombo.setEnabled(enabled);
        
        // With candidates, the combo lists the no-series item and then each candidate and starts
        // on the first candidate at index 1; with none it holds only the no-series item and is
        // disabled below.
        if(seriesBoxes != null)
        {
	        if(seriesBoxes.size() != 0)
	        {
	        	seriesCombo.addItem(oplotBundle.getString("no.series"));
		        for(int i = 0; i < seriesBoxes.size(); i++)
				{
					LGSeries series = (LGSeries) seriesBoxes.get(i);
					
					String label = "";
					if(series.m_HOBOseries.getLabel() != null && !series.m_HOBOseries.getLabel().isEmpty())
						label = "(" + series.m_HOBOseries.getLabel() + ")" + " - ";
					// The item is group index + 1, an optional "(label) - ", name, unit and an
					// optional " - serial": group index 2, label Lab, name Temp, unit °C and
					// serial 123 give "3 - (Lab) - Temp °C - 123", whose leading number
					// getSelectedSeries parses back.
					seriesCombo.addItem(series.GetGroupIndex()+1 + " - " + label + series.getName() + " " +  series.getUnitName() + ((series.m_HOBOseries.getChanSerial() != null && !series.m_HOBOseries.getChanSerial().isEmpty()) ? " - " + series.m_HOBOseries.getChanSerial() : ""));
				}
		        seriesCombo.setSelectedIndex(1);
	        }
	        else
	        	seriesCombo.addItem(oplotBundle.getString("no.series"));
        }
        
        JLabel singleOptionLabel = new JLabel();
        
        int maxLength = 8; // initialize to be sure that the field is big enough even if it not changed
        
        FontMetrics fmUnit = unitCombo.getFontMetrics(unitCombo.getFont());
        FontMetrics fmSeries = seriesCombo.getFontMetrics(seriesCombo.getFont());
        
        if (unitOptions != null) {
            if (unitOptions.length == 1) {                           // Single option
                singleOptionLabel.setText(" " + unitOptions[0]);     // Use label instead of combo box
            }
            else {                                                   // For 2 or more unit choices
                for (int u = 0; u < unitOptions.length; u++) {
                    unitCombo.addItem(" " + unitOptions[u]);

                    maxLength = Math.max(unitOptions[u].length() + 2, maxLength);
                
                }
                unitCombo.setSelectedIndex(prefUnitIndex);
            }

        }
        String strFill = "";
        for(int i = 0; i < maxLength; i++)
        {
        	strFill += "W";
        }
        
        int preferredWidth = fmUnit.stringWidth(strFill);
        unitCombo.setPreferredSize(new Dimension(preferredWidth, unitCombo.getPreferredSize().height));
        
        strFill = "";
        // The merge combo is 7 Ws wider than the unit field, 15 Ws at the minimum length of 8.
        for(int i = 0; i < maxLength+7; i++)
        {
        	strFill += "W";
        }
        preferredWidth = fmSeries.stringWidth(strFill);
        seriesCombo.setPreferredSize(new Dimension(preferredWidth, seriesCombo.getPreferredSize().height));

        
        panel.add(measurementCheck,
                makeGridBagConstraints( 0, numberTotal+1+seriesCount, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(3, (gridSpacing), 0, (3 * gridSpacing)), 0, 0));
        panel.add(measurementLabel,
                makeGridBagConstraints( 1, numberTotal+1+seriesCount, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(3, (3 * gridSpacing), 0, (3 * gridSpacing)), 0, 0));
        if (unitOptions != null) {
            if (unitOptions.length > 1) { // add combo box
                panel.add(unitCombo,
                        makeGridBagConstraints( 2, numberTotal+1+seriesCount, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                new Insets(3, (3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));
                units.add(numberTotal, unitCombo);
            }
            else { // add single unit label
                panel.add(singleOptionLabel,
                        makeGridBagConstraints( 2, numberTotal+1+seriesCount, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                new Insets(3, (3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));
                units.add(numberTotal, singleOptionLabel);
            }
        }
        
        checkBoxStateArray.add(numberTotal, measurementCheck);
        
        // seriesIndices records the combo's starting index, 0 without candidates and 1 with them;
        // getSelectedSeries uses the list's size to size its result.
        if(seriesBoxes != null)
        {
	        if(seriesBoxes.size() == 0)
	        {
	        	seriesCombo.setEnabled(false);
		        panel.add(seriesCombo,
		              makeGridBagConstraints( 3, numberTotal+1+seriesCount, 1, 1, 0.0, 0.0,
		                                      GridBagConstraints.WEST, GridBagConstraints.BOTH,
		                  new Insets(3, (3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));
		        seriesIndices.add(numberTotal, seriesCombo.getSelectedIndex());
	        }
	        else
	        {
	        	panel.add(seriesCombo,
	                      makeGridBagConstraints( 3, numberTotal+1+seriesCount, 1, 1, 0.0, 0.0,
	                                              GridBagConstraints.WEST, GridBagConstraints.BOTH,
	                          new Insets(3, (3 * gridSpacing), gridSpacing, gridSpacing), 0, 0));
	        	seriesIndices.add(numberTotal, seriesCombo.getSelectedIndex());
	        }
        }
        // Label and serial number go last so the merge combo stays three components after the
        // check box.
        panel.add(labelLabel,
                makeGridBagConstraints( 4, numberTotal+1+seriesCount, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(3, (3 * gridSpacing), 0, (3 * gridSpacing)), 0, 0));
        panel.add(serialNumLabel,
                makeGridBagConstraints( 5, numberTotal+1+seriesCount, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(3, (3 * gridSpacing), 0, (3 * gridSpacing)), 0, 0));
    }
    

    /*-----------  setVectorChecked  -----*/
    @Override
	protected void setVectorChecked(boolean check, ArrayList compVector)
    {
    	// Disabled boxes keep their state, so All never checks a disabled row.
    	JCheckBox box;
        for (int index = 0; index < compVector.size(); index++) {
            box = (JCheckBox)compVector.get(index);
            if (box.isEnabled()) {
                box.setSelected(check);
            }
        }
        repaint();
    	
    }
    
    /*
     * Given a set of OLogger data, determine what processors can handle this
     * data and return only those.
     */
    @Override
	protected ArrayList getAvailableProcessors( ODataSet dataset )
    {
        // Initializes each processor in the frame's list with the us_units preference (default
        // true), then returns those whose short description isn't in the blocked list and that
        // report themselves usable with dataset. A null frame list yields an empty result.
        String                    custBlockedFiles;
        ArrayList                 blockedFiles = new ArrayList();
        ArrayList                 appProcessors = new ArrayList();
        
        /*
         * Get the blocked processor list from the preferences.
         */
        if ( frame4.m_oProcessorList != null ) {
            
            custBlockedFiles = frame4.getPreferences().get("blocked_processors", "" );
            // The blocked list is one preference string split on '|'; "A|B" blocks processors
            // whose short descriptions are exactly A or B.
            StringTokenizer sToks = new StringTokenizer( custBlockedFiles, "|" );
            while ( sToks.hasMoreTokens() ) {
                blockedFiles.add( sToks.nextToken() );
            }
            
            /*
             * A processor is blocked when its short description is in the
             * blocked list.
             */
            for ( int i = 0; i < frame4.m_oProcessorList.size(); i++ ) {
                OProcessor proc = (OProcessor)frame4.m_oProcessorList.get( i );
                onsetSystem2.writeLoggingMessage("Initializing class "+proc.getClass().toString());
                try
                {
                	onsetSystem2.writeLoggingMessage("Preferences: " + frame4.getPreferences().toString());

                    proc.initObject( frame4, 
                                     frame4.
                                     getPreferences().
                                     getBoolean( "us_units", true ));
                }
                catch(Exception ex)
                {
                	// An initialization failure is logged and the processor is still checked for
                	// blocking and usability.
                	onsetSystem2.writeLoggingMessage(ex.toString());
                	OSwingUtilities.printStackTrace(ex, onsetSystem2);
                }
                boolean ins = false;
                for ( int j = 0; j < blockedFiles.size(); j++ ) {
                    if ( ((String)blockedFiles.get(j)).equals( proc.getShortDescription() ) ) {
                        ins = true;
                        break;
                    }
                }
                if ( !ins ) {
                    if ( proc.isProcessorUsable( dataset ) ) {
                    	frame4.getOnsetSystem().writeLoggingMessage("OProcessor is usable");
                        appProcessors.add( proc );
                    }
                    else
                    	frame4.getOnsetSystem().writeLoggingMessage("OProcessor is not usable");
                }
            }
        }
        else
        	frame4.getOnsetSystem().writeLoggingMessage("No OProcessors detected, list is empty");
        return appProcessors;
    }
    
    @Override
    public String[] getProcessorNames()
    {
    	// Returns the long descriptions in processors2 order, so list row i names processors2
    	// element i, or null when there are none. The outer loop writes the same entries once per
    	// data set, and with no data sets the entries stay null.
    	String proc_names[] = null;
    	
    	if ( processors2.size() != 0 ) 
    	{
            proc_names = new String[processors2.size()];
            
            String cProName;
            String temp = "";
            for(int j = 0; j < dataSets.size(); j++)
            {
	            for ( int i = 0; i < processors2.size(); i++ ) 
	            {
	                OProcessor monPro = (OProcessor)processors2.get( i );
	                cProName = monPro.getLongDescription();
	                proc_names[i] = cProName;
	                if(cProName.length() > temp.length())
	            		temp = cProName;
	            }
            }
        }
    	return proc_names;
    }
    
    @Override
	public void displayProcessorList( String[] procs )
    {
        // Rebuilds the model and the JList from scratch, installs a new mouse adapter and renderer
        // and swaps the list into the scroll pane, so earlier list objects are discarded.
        processorScrollPane2.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
        processorListModel = new DefaultListModel();
        
        processorList2 = new JList( processorListModel );
        for ( int i =0; i < procs.length; i++ ) {
            processorListModel.addElement( procs[i] );
        }
        // Visible rows follow processors2's size, clamped to 3 through 8: 2 processors show 3
        // rows, 5 show 5, 10 show 8.
        if(processors2.size() < 8)
        {
        	if(processors2.size() > 3)
        		processorList2.setVisibleRowCount( processors2.size() );
        	else
        		processorList2.setVisibleRowCount( 3 );
        }
        else
	        processorList2.setVisibleRowCount( 8 );
        
        processorList2.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        processorList2.setSelectedIndex( 0 );
        
        processorList2.addMouseListener( new OMergeMouseAdapter(this) );
        
        OMergeDialog$OPListCellRenderer renderer;
        
        renderer = new OMergeDialog$OPListCellRenderer(this);
        
        processorList2.setCellRenderer( renderer );
        
        processorScrollPane2.setViewportView( processorList2 );
        // pack resizes the dialog to the new list height.
        pack();
    }
    
    @Override
	protected void browseForProcessors()
    {
    	// Lets the user pick a jar and loads its top-level classes: OProcessor classes that
    	// support this application version are added to the frame's list, copied into the
    	// Processors folder and offered in the dialog, and OMeasurement classes join the frame's
    	// measurement list. A processor not newer than an installed one of the same class, or not
    	// supported by this version, stops the scan with a message.
    	FileDialog dlg;
        JFileChooser chooser;
        File tmp;
        String strTemp;
        String[] types = { "jar" };
        String fileName = "";
        boolean loadedAny = false;
        
        String appPath;
        appPath = MilebexFrame.getAppFolderPath("Processors");
        // macOS uses an AWT FileDialog with a filename filter and other systems a JFileChooser;
        // cancelling either returns without change.
        if ( OnsetSystem.isMacintosh() ) {
            dlg = new FileDialog( frame4, oplotBundle.getString("select.jar.file"), FileDialog.LOAD );
            dlg.setFilenameFilter( new HoboFilenameFilter( types ) );
            dlg.setVisible( true );
            if ( dlg.getFile() == null ) {
                return;
            }
            tmp = new File( dlg.getDirectory() + dlg.getFile() );
            fileName = dlg.getFile();
        }
        else {
            chooser = new JFileChooser();
            chooser.setFileFilter( new HoboFileFilter( types, oplotBundle.getString("jar.files") ) );
            int option = chooser.showOpenDialog( this );
            if ( option == JFileChooser.APPROVE_OPTION ) {
                tmp = chooser.getSelectedFile();
                fileName = tmp.getName();
            }
            else
                return;
        }
        try {
            JarFile jFile = new JarFile( tmp );
            Enumeration en = jFile.entries();
            while (en.hasMoreElements()) {
                JarEntry entry = (JarEntry)en.nextElement();
                String clsName = entry.getName();
                // Only .class entries without '$' are taken, so nested and anonymous classes are
                // skipped; each gets its own URLClassLoader over the jar: URL of the selected
                // file.
                if ( ( clsName.indexOf( ".class" ) != -1 ) && ( clsName.indexOf( "$") == -1 ) ) {
                    onsetSystem2.writeLoggingMessage("Class Name: " + clsName);
                    String jarPathString = tmp.getAbsoluteFile().toURI().toString();
                    URL jarPath = new URL("jar", "", jarPathString + "!/");
                    URL list[] = new URL[1];
                    list[0] = jarPath;
                    URLClassLoader cLoad = new URLClassLoader( list );   
                    // Entry paths become binary class names: "pkg/Proc.class" turns into
                    // "pkg.Proc".
                    clsName = clsName.replaceAll( "/", "." );
                    clsName = clsName.replaceAll( ".class", "" );
                    onsetSystem2.writeLoggingMessage("Calling loadClass " + clsName);
                    Class cProcBean = (Class)cLoad.loadClass( clsName );
                    onsetSystem2.writeLoggingMessage("Calling newInstance on cProcBean " + cProcBean.toString());
                    Object objProcBean;
					// Classes that can't be instantiated with a no-argument constructor, including
					// those that throw an Error, are logged and skipped.
					try {
						objProcBean = cProcBean.newInstance();
					} catch (Exception e) {
						onsetSystem2.writeLoggingMessage("Class " + cProcBean.toString() + " has no default constructor");
						continue;
					} catch (Error e) {
						onsetSystem2.writeLoggingMessage("Class " + cProcBean.toString() + " newInstance threw an error");
						continue;
					}
                    if ( objProcBean instanceof OProcessor ) {
                        onsetSystem2.writeLoggingMessage("objProcBean is an OProcessor");
                        if ( ((OProcessor)objProcBean).isSupported( Milebex.getApplicationVersionAsInt() ) ) {
                            // Versions are compared part by part as integers, e.g. "2.0" is
                            // newer than "1.2.3"; the dotless integers are only logged.
                            String strVer = ((OProcessor)objProcBean).getVersion().replace('.', 'z' );
                            strVer = strVer.replaceAll( "z", "" );
                            int iver = Integer.parseInt( strVer );
                            onsetSystem2.writeLoggingMessage("installVersion = " + iver);
                            // An installed processor counts as the same when the entry's class
                            // name contains its class name; only a strictly newer version replaces
                            // it, and the old one is taken out of both the frame's list and this
                            // dialog's list.
                            for ( int i = 0; i < frame4.m_oProcessorList.size(); i++ ) {
                                String tmpName = frame4.m_oProcessorList.get( i ).getClass().getName();
                                if ( clsName.indexOf( tmpName ) != -1 ) {
                                    strVer = ((OProcessor)frame4.m_oProcessorList.get( i )). getVersion().replace('.', 'z');
                                    strVer = strVer.replaceAll( "z", "" );
                                    int ival = Integer.parseInt( strVer );
                                    onsetSystem2.writeLoggingMessage("currentVersion = "+ival);
                                    if ( compareVersions( ((OProcessor)objProcBean).getVersion(),
                                            ((OProcessor)frame4.m_oProcessorList.get( i )).getVersion() ) > 0 ) {
                                        frame4.m_oProcessorList.remove(i);
                                        onsetSystem2.writeLoggingMessage("Removed Processor from MilebexFrame list");
                                        for ( int j = 0; j < processors2.size(); j++ ) {
                                            // Only remove the entry that belongs to the replaced processor class
                                            if ( clsName.indexOf( processors2.get( j ).getClass().getName() ) != -1 ) {
                                            	onsetSystem2.writeLoggingMessage("About to remove from m_Processors");
                                                // processors2 and the list model share indexes, so
                                                // the same index is removed from both.
                                                processors2.remove( j );
                                                onsetSystem2.writeLoggingMessage("About to remove from listModel");
                                                processorListModel.removeElementAt(j);
                                                onsetSystem2.writeLoggingMessage("Removed Processor from m_Processors and listModel");
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    else {
                                        showOKSheet(oplotBundle.getString("data.assistant.version.not.newer"), null);
                                        return;
                                    }
                                }
                            }
                            onsetSystem2.writeLoggingMessage("Adding "+objProcBean.getClass().toString()+" to Processor list");
                            // Reached for a new class or after the older version was removed.
                            frame4.m_oProcessorList.add( objProcBean );
                            loadedAny = true;
                            OProcessor proc = (OProcessor)objProcBean;
                            try {
                                // The jar is copied under its own name into the Processors folder;
                                // an existing file there is first renamed with a "_bak" suffix.
                                strTemp = appPath + System.getProperty( "file.separator" ) + fileName;
                                onsetSystem2.writeLoggingMessage("New jarfile name: " + strTemp);
                                File tmpFile = new File( strTemp );
                                if ( tmpFile.exists() ) {
                                    tmpFile.renameTo( new File( appPath + System.getProperty( "file.separator" ) + fileName + "_bak" ) );
                                    tmpFile = new File( strTemp );
                                }
                                // transferTo copies the whole file from offset 0 through its
                                // channel size.
                                FileChannel inC = (new FileInputStream( tmp )).getChannel();
                                FileChannel outC = (new FileOutputStream( tmpFile )).getChannel();
                                inC.transferTo(0, inC.size(), outC );
                                inC.close();
                                outC.close();
                            } catch( Exception e ) {
                            	OSwingUtilities.printStackTrace( e, frame4.getOnsetSystem() );
                            }

                            proc.initObject( frame4, 
                                             frame4.
                                             getPreferences().
                                             getBoolean( "us_units", true ));
                            // For each data set the processor is usable with, it is appended to
                            // processors2 and the list, scrolled to and selected; for each one it
                            // isn't, a message is shown.
                            for(int i = 0; i < dataSets.size(); i++){
                            if (proc.isProcessorUsable( (ODataSet)dataSets.get(i)) )
                            {
                                processors2.add( objProcBean );
                                processorListModel.addElement( proc.getLongDescription() );
                                JViewport vp1;
                                vp1 = processorScrollPane2.getViewport();
                                Rectangle rec = vp1.getBounds();
                                Point pt = new Point( (int)rec.getX(), (int)(rec.getY() + rec.getHeight()) );
                                vp1.setViewPosition( vp1.toViewCoordinates( pt ) );
                                processorList2.getCellRenderer();
                                processorList2.setSelectedIndex( processorListModel.getSize()-1 );
                                pack();
                                repaint();
                            }
                            else
                            {
                            	String invalidProcessor = MessageFormat.format(oplotBundle.getString("assistant.loaded.in.0.but.unavailable"), Brand.PRODUCT_NAME);
                            	onsetSystem2.writeLoggingMessage("Newly loaded OProcessor is not usable with this dataset");
                            	showOKSheet(OSwingUtilities.reformatUIString(invalidProcessor, 40), null);
                            }
                            }
                        }
                        else {
                        	onsetSystem2.writeLoggingMessage("OProcessor version issue, " + objProcBean.getClass().toString()+" ignored");
                            showOKSheet( MessageFormat.format(oplotBundle.getString("file.incompatible.with.0.update.1"), Brand.PRODUCT_NAME, Brand.PRODUCT_NAME), null );
                            return;
                        }
                    }
                    else if ( objProcBean instanceof OMeasurement ) {
                        frame4.m_oMeasurementList.add( objProcBean );
                    }
                }
            }
        }
        catch ( Exception e ) {
        	 OSwingUtilities.printStackTrace( e, frame4.getOnsetSystem() );
            showOKSheet( oplotBundle.getString("error.opening.selected.jar.file"), null );
            return;
        }
        // Shown when no class in the jar was installed as a processor, including jars that held
        // only measurements.
        if ( !loadedAny )
            showOKSheet( oplotBundle.getString("jar.file.does.not.contain.data.assistant"), null );
    }
    
    /*---------------------------------------------------------------*/
    /*----------------  jButtonAllChannelsActionPerformed  ---------*/
    /*---------------------------------------------------------------*/
    @Override
	public void jButtonAllChannelsActionPerformed( ActionEvent evt ){
    	// The inherited blocked flag makes this and the other button handlers return at once while
    	// it is set.
    	if(blocked)
    	{
    		return;
    	}
		setVectorChecked(true, channelCheckBoxes2);
    }
    /*---------------------------------------------------------------*/
    /*----------------  jButtonNoChannelsActionPerformed  ----------*/
    /*---------------------------------------------------------------*/
    @Override
	public void jButtonNoChannelsActionPerformed( ActionEvent evt ){
    	if(blocked)
    	{
    		return;
    	}
		setVectorChecked(false, channelCheckBoxes2);
    }
    
    /*---------------------------------------------------------------*/
    /*----------------  jButtonAllEventsActionPerformed  -----------*/
    /*---------------------------------------------------------------*/
    @Override
	public void jButtonAllEventsActionPerformed( ActionEvent evt ){
    	if(blocked)
    	{
    		return;
    	}
		setVectorChecked(true, eventCheckBoxes2);
    }
    /*---------------------------------------------------------------*/
    /*----------------  jButtonNoEventsActionPerformed  ------------*/
    /*---------------------------------------------------------------*/
    @Override
	public void jButtonNoEventsActionPerformed( ActionEvent evt ){
    	if(blocked)
    	{
    		return;
    	}
		setVectorChecked(false, eventCheckBoxes2);
    }
    
    /**
    *  Respond to Cancel button.  Return to main application.
    */
    @Override
	public void jButtonCancelActionPerformed(ActionEvent e)
    {
    	if(blocked)
    	{
    		return;
    	}
    	// Shows the plot container again before closing; plotParameters2 stays null and okClicked2
    	// false, so callers see a cancel.
    	frame4.getPlotManager().setPlotContainerVisible(true);
        thisWindowClosing(null);
    }
    
    /**
     *  Handle OK button.  Validate plot choices and if valid invoke plotting methods.
     */
    @Override
	public void jButtonOKActionPerformed()
    {
    	if(blocked)
    	{
    		return;
    	}
        // Checks in order that at least one channel or event is chosen, then applies the offset,
        // then reads the merge series; only then are the parameters built and the dialog closed.
        boolean[] selectedChannels = getSelectedChannels();
        boolean[] selectedEvents = getSelectedEventTypes();
        int[] selectedUnits = getSelectedUnits();
        
        /**  Must either select at least one channel or at least one event.
         */
        boolean nothingToPlot = true;
        for (int ch = 0; ch < selectedChannels.length; ch++) {
            if (selectedChannels[ch]) {
                nothingToPlot = false;
                break;
            }
        }
        if (nothingToPlot) {
            for (int ev= 0; ev < selectedEvents.length; ev++) {
                if (selectedEvents[ev]) {
                    nothingToPlot = false;
                    break;
                }
            }
        }
        // Option 0 returns and leaves the dialog open; any other answer, including closing the
        // prompt, clears the parameters and closes the dialog.
        if (nothingToPlot){
            String message  = oplotBundle.getString("no.plot.no.channels.nor.events");
            Object[] options = { oplotBundle.getString("yes"),
            				 oplotBundle.getString("no.do.not.generate.plot") };
            switch( JOptionPane.showOptionDialog(this, message, oplotBundle.getString("nothing.to.plot"), 0, JOptionPane.INFORMATION_MESSAGE, null, options, options[0])) {
                case 0: return;   /* Do nothing */
                case 1:           /* Do not show plot */
                	plotParameters2 = null;
                	thisWindowClosing(null);
                	return;
                case 2:
                	plotParameters2 = null;
                	thisWindowClosing(null);    /* Do not show plot */
                    return;
                default:
                	plotParameters2 = null;
                	thisWindowClosing(null); /* Do not show plot */
                    return;	
            }
        }
        
        // Check for valid field entries
        if (!setGMTOffset()) {
            offsetLabel2.setForeground(Color.red);
            offsetValueLabel.setBackground(Color.red);
            JOptionPane.showMessageDialog(this,
                    MessageFormat.format(oplotBundle.getString("please.enter.valid.field.for.offset.from.0"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE), offsetFormat2.format(13.0)), 
                    oplotBundle.getString("invalid.field"),
                    JOptionPane.ERROR_MESSAGE );
            return;
        }
        
        // setGMTOffset has already run above, setting the values getUserSelectedGMTShift and
        // getGMTOffset return below and shifting the data sets' time zones.
        LGSeries compatibleSeries[];
        
        // compatibleSeries[n] is the plot series that channel row n merges into, or null.
        if((compatibleSeries = getSelectedSeries(selectedChannels))== null)
        {
        	return;
        }
        
        /**  Create plot parameters.
         */
        okClicked2 = true;		// Set OK status before creating params and disposing window
        // Selected events and getAllEventTypes line up index for index, pairing each event check
        // box with its code.
        plotParameters2 = new OPlotParameters(okClicked2, selectedChannels, compatibleSeries,
        									  getSelectedEventTypes(),
        									  getSelectedUnits(),
        									  this.getUserSelectedGMTShift(),
        									  this.getGMTOffset(),
        									  this.getAllEventTypes());
        
        plotParameters2.setExistingSeriesTimezoneId(seriesTimeZoneId);
        // Callers read getOKClicked and getOPlotParameters after the dialog closes.
        thisWindowClosing(null);
    }
    
    /*---------------------------------------------------------------*/
    /*--------------------  jButtonHelpActionPerformed  ------------*/
    /*---------------------------------------------------------------*/
    @Override
	public void jButtonHelpActionPerformed( ActionEvent evt ){
    	if(blocked)
    	{
    		return;
    	}
        // Opens the merge help page by its path and CSH identifier.
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());      // Display help web page
    }
    
    @Override
	public void JButtonProcessActionPerformed( ActionEvent e )
    {
    	if(blocked)
    	{
    		return;
    	}
    	int     idx;
        boolean bStatus = false;
        boolean gotAny = false;
        
        // Runs the selected processor on a newly built combined data set: prepareDataSet records
        // its channel count, the processor receives this dialog, whose getDataSet returns that
        // set, and channels past the recorded count are handed to their own data sets. On success
        // both panels are rebuilt.
        if ((idx = processorList2.getSelectedIndex()) != -1 )
        {
        	prepareDataSet();
            OProcessor proc = (OProcessor)processors2.get(idx);
            try
            {
                // A thrown exception is only logged; gotAny stays false, so no rebuild follows.
                bStatus = proc.process( this , "");
                gotAny = true;
            }
            catch(Exception ex)
            {
            	onsetSystem2.writeLoggingMessage("processor faild to process the selected series");
            }
            
            // Add combined channels after processor runs
        	for(int i = combinedChannelStart; i < combinedDataSet.getChannels().size(); i++)
        	{
        		// Each new channel is matched to its source through the data set in its logger
        		// parameters, marked processed so initChannels checks it, and added to that data
        		// set.
        		OChannel channel = combinedDataSet.getChannels().get(i);
        		for(int j = 0; j < dataSets.size(); j++)
        		{
        			if(channel.getLoggerParameters().getDataSet().equals(dataSets.get(j)))
        			{
        				channel.setProcessed(true);
        				((ODataSet) dataSets.get(j)).addChannelObject(channel);
        			}
        		}
        	}
        	
        	// If the process succeeded, rebuild series check boxes
        	if(gotAny && bStatus)
        	{
	        	// Removes channel panel components from the end down to index 6, keeping the six
	        	// column headings; going backwards keeps the remaining indexes stable while
	        	// removing.
	        	int index = channelPanel2.getComponentCount()-1;
	        	for(int i = index; i >= 6; i--)
	        	{
	        		channelPanel2.remove(i);
	        	}
	        	// The check box, unit, series index and event lists are replaced rather than cleared
	        	// so initChannels can insert at row indices from zero again; the event rows below
	        	// the headings are removed as well.
	        	channelCheckBoxes2 = new ArrayList();
	    	    unitComboBoxes        = new ArrayList();
	    	    seriesIndices = new ArrayList();
	    	    eventCheckBoxes2 = new ArrayList();
	    	    allEventTypes2 = new ArrayList();
	    	    // The event panel keeps its three headings.
	    	    for(int i = eventPanel2.getComponentCount()-1; i >= 3; i--)
	    	    {
	    	    	eventPanel2.remove(i);
	    	    }
	    	    try{
	    	    	// initChannels rebuilds the rows from the data sets, now including the
	    	    	// processed channels; an exception is printed and the dialog is still packed.
	    	    	initChannels();
	    	    } catch(Exception ex)
	    	    {
	    	    	ex.printStackTrace();
	    	    }
	    	    pack();
	    	    // Disposes the frame's progress dialog, if any, and clears the reference.
	    	    if ( frame4.m_ProgressDialog != null )
	            {
	                frame4.m_ProgressDialog.dispose();
	                frame4.m_ProgressDialog = null;
	            }
        	}
        }

    }
    
    
    /*---------------------------------------------------------------*/
    /*----------------  jButtonWhatsThisActionPerformed  -----------*/
    /*---------------------------------------------------------------*/
    @Override
	public void JButtonWhatsThisActionPerformed( ActionEvent e )
    {
    	if(blocked)
    	{
    		return;
    	}
    	int     idx;
        
        // Shows the selected processor's description and icon; nothing happens without a
        // selection.
        if ((idx = processorList2.getSelectedIndex()) != -1 )
        {
            OProcessor proc = (OProcessor)processors2.get(idx);
            showOKSheet( proc.getDescription(), proc.getIcon() );
        }
    }
    
    /*---------------------------------------------------------------*/
    /*----------------  jButtonBrowseActionPerformed  ------------*/
    /*---------------------------------------------------------------*/
    @Override
	public void JButtonBrowseActionPerformed( ActionEvent e )
    {
    	if(blocked)
    	{
    		return;
    	}
    	/*
         * On Windows, installing data assistants requires elevated permissions.
         */
        if( OnsetSystem.isWindoze() && 
            !OnsetSystem.hasElevatedPermissions()
          )
        {
            JOptionPane.showMessageDialog( null,
            		MessageFormat.format(oplotBundle.getString("no.permission.to.install"), Brand.PRODUCT_NAME),
            		oplotBundle.getString("no.permission.to.install.title"),
                                           JOptionPane.WARNING_MESSAGE);
            return;
        }
        browseForProcessors();
    }
    
    /*---------------------------------------------------------------*/
    /*--------------------  jButtonManageActionPerformed  -----------*/
    /*---------------------------------------------------------------*/
    @Override
	public void jButtonManageActionPerformed( ActionEvent evt )
    {
    	if(blocked)
    	{
    		return;
    	}
    	// Opens the preferences at the data assistants pane, then rebuilds the processor list from
    	// scratch, reading the blocked list again.
    	PreferencesDialog dlg = new PreferencesDialog( frame4 );
        dlg.initComponents(PreferencesDialog.PROCESSORS_PANE_INDEX, PreferencesDialog.PROCESSORS_PANE_DATA_POST_PROCESSORS);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        dlg.showWindow(false);
        String[] proc_names;
        int i = 0;
        try 
        {
        	processors2 = new ArrayList();
        	for(; i < dataSets.size(); i++)
        	{
        		// processors2 collects the processors of every data set.
        		processors2.addAll( getAvailableProcessors( (ODataSet)dataSets.get(i) ) );
        	}
        	// Duplicates across data sets collapse to one entry, in HashSet order.
        	HashSet processorTemp = new HashSet(processors2);
        	processors2.clear();
        	processors2.addAll(processorTemp);
        	proc_names = getProcessorNames();
        	displayProcessorList( proc_names != null ? proc_names : new String[0] );
        } 
        catch (Exception e) {
            OSwingUtilities.printStackTrace(e, onsetSystem2);
        }
        pack();
    }
    
   
    @Override
	public int loadParameterSets( String baseName ){
        return 0;
    }
    
    /* Returns the event code of the local event with the given description, or 0 if none matches. */
    private int addCheckedSeries(String selectedItem)
    {
    	// An unmatched description yields 0, which is also the code of the first table entry.
    	int keyValue = 0;
    	
        for (int i = 0; i < m_localEvents.length; i++) {
            if (m_localEvents[i].getDescription().equals(selectedItem)) {
                keyValue = m_localEvents[i].getEventCode();
                break;
            }
        }
        
    	return keyValue;
    }

   /*
    * Prepares a dataset which combines the channels of all logger data sets
    * that are going to be merged.
    */
   public void prepareDataSet( )
   {
	   // Collects the channels of every logger source into a new ODataSet and records its channel
	   // count; project sources are skipped. It must run before a processor so the channels added
	   // during processing can be told apart.
	   combinedDataSet = new ODataSet(new ArrayList(), null);
	   
	   for(int i = 0; i < plotControlBuilders.size(); i++)
	   {
		   if(plotControlBuilders.get(i) instanceof LoggerPlotControlBuilder)
		   {
			   ArrayList channels = ((PlotControlBuilder) plotControlBuilders.get(i)).getDataSet().getChannels();
			   for (int j = 0; j < channels.size(); j++) 
			   {
				   OChannel channel = (OChannel) channels.get(j);
				   // Appends " (source name)" to the measurement's long description unless it
				   // already ends with ')', so a second call doesn't append twice: "Temp" from
				   // source "Site A" becomes "Temp (Site A)". A description that already ends with
				   // ')' stays as it is, and an empty one makes charAt throw.
				   if(!(channel.getLongDescription().charAt(channel.getLongDescription().length()-1) == ')'))
				   {
					   channel.getObjMeasurement().setLongProp(channel.getLongDescription() + " (" + this.channelNames[i] + ")");
				   }
				   combinedDataSet.addChannelObject(channel);
			   }
		   }
	   }
	   
	   // Channels at or past this index after processing are the new ones.
	   combinedChannelStart = combinedDataSet.getChannels().size();
   }

	
	@Override
	public ODataSet getDataSet() {
		// Null until prepareDataSet has run.
		return combinedDataSet;
	}
}
