package Graphing;

import Milebex.Command.AddRemoveSeriesCommand;
import Milebex.Command.ChangeSeriesUnitsCommand;
import Milebex.Command.Command;
import Milebex.Command.CommandManager;
import Milebex.Command.CrosshairCommand;
import Milebex.Command.LabelCommand;
import Milebex.Command.LabelDragCommand;
import Milebex.Command.MergeCropSeriesCommand;
import Milebex.Command.PaneFormatCommand;
import Milebex.Command.SeriesIndexCommand;
import Milebex.Command.StatsToolCommand;
import Milebex.Command.ToggleCommand;
import Milebex.Command.ToggleCommandForSpecificPane;
import Milebex.Command.ViewScaleCommand;
import Milebex.HOBOViewX;
import Milebex.HOBOViewX.HOBOSeriesX;
import Milebex.HOBOware;
import Milebex.OPlotManager;
import Milebex.OPlotManager.DetailsRendererActions;
import Milebex.OPlotParameters;
import Milebex.OTree;
import Milebex.SeriesFilterDialog;
import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;

import RalreVan.ODataSet;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.print.event.PrintEvent;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**PlotControl is a JPanel which acts as a view for the display of graphs created
	 * from the LG... classes. It takes in mouse and keyboard events, and translates
	 * them into commands which manipulate the graphing model in various ways. The
	 * graph is drawn into an offscreen snapshot image, which is then copied to the
	 * screen; the snapshot is only redrawn when a refresh has been requested.
	 */
public class PlotControl extends JPanel implements ClipboardOwner,
		Transferable, Printable {
	public static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");
	/** Access to the NLS enabled command name strings. */
	public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
		private static Logger logger = LogManager.getLogger(PlotControl.class);
		private CommandManager commandManager;
		private boolean dirtyPlot = false;
		/** The zoom command of the current magnifier long press. */
		private Command command;
		/**
		 * The number of times that the magnifier tool zooms-in while performing a long
		 * press zoom.
		 */
		int magnifierZoomCounter = 0;
		/** The stats tool command. */
		private StatsToolCommand statsToolCommand;
		/** Delay before a held magnifier click starts the slow zoom. */
		Timer clickZoomTimer;
		Timer slowZoomTimer;
		/** Used to give the marquee tool a constant presence on the screen. */
		public Timer MarqueeRedrawTimer;
		public int numberOfLoggers = 0;
		JMenuItem selectNoneItem;
		JMenuItem removeCrosshairItem;
		JMenuItem removeStatsItem;
		public JCheckBoxMenuItem ShowTitleMenuItem;
		public JCheckBoxMenuItem ShowLegendMenuItem;
		JMenu convertUnitsMenu;
		JMenuItem removeItem;
		JMenuItem hideShowItem;
		JMenuItem showAllHiddenItem;
		JMenuItem filterSeriesItem;
		JMenuItem cropSeriesItem;
		JCheckBoxMenuItem markPointsItem;
		public JMenuItem SaveAsBitmapMenuItem;
		public JMenuItem CopyPlotAsBitmapMenuItem;
		public JMenuItem CopyPlotAsMetaFileMenuItem;
		JMenuItem paneProperties;
		JMenu plotPropertiesMenu;
		JMenuItem fullScaleItem;
		JMenuItem smartScaleItem;
		JMenuItem bringToFrontItem;
		JMenuItem sendToBackItem;
		JMenuItem copySeriesItem;
		JMenuItem pasteSeriesItem;
		private JMenuItem addLabelItem;
		/** Moves the plot periodically while the hand tool drags it. */
		Timer handDragTimer;
		Timer labelDragTimer;
		private static boolean staticFlag = false;
		private boolean mouseHandled = false;

		public PlotViewState plotViewState = null;
		private Graphics offscreenGraphics = null; // graphics object from which we draw the offscreenImage
		private Image offscreenImage = null;
		private boolean needsRedraw = true;
		private boolean suppressRedraw = false;
		private boolean mouseCaptured = false;

		public boolean popupMenuEnabled = false;

		public OPlotManager plotManager = null;
		public String m_strTempFileName = null;
		public int m_iTempFileNameType = -1;
		// This is used so that when you copy a series, paste it and then paste again,
		// you do not have to wait for the first series to complete pasting.
		public boolean m_PasteFlag = false;

		public boolean m_bUSUnits;

		protected int[] m_columnIds = null;
		protected String m_strPlotDescription = null;
		protected String m_strPlotTitle = null;
		protected JComponent m_compPlotContainer = null;
		protected JTable m_table = null;
		protected OPlotParameters m_OPlotParameters = null;
		protected boolean m_bShowDetails = true;
		protected boolean m_bShowPoints = true;
		protected boolean m_bOpaquePrint = false;

		public GraphLinker m_Linker;
		
		
		private TimeUnionSeriesGroup tableSeriesGroup;

	// Key codes of the tool shortcut keys.
	public static final int ARROW = 65;
	public static final int CROSS = 67;
	public static final int HAND = 72;
	public static final int ZOOM = 90;
	public static final int STATS = 83;
	public static final int STATSLEFT=37;
	public static final int STATSRIGHT=39;
	private JPopupMenu popupMenu;
	private MouseListener popupMouseListener;
	private PopupMenuListener popupMenuListener;
	/**
	 * a hand drag command used to revert or restore hand zoom on the current axis.
	 */
	private Command plotDragCommand = null;

	private CrosshairCommand crosshairCommand = null;
	private LabelDragCommand labelDragCommand = null;
	private static Logger debugLogger = LogManager.getLogger(PlotControl.class);
	
	private ODataSet dataSet;
		
	public CommandManager getCommandManager() {
		return commandManager;
	}

	public void setCommandManager(CommandManager commandManager) {
		this.commandManager = commandManager;
	}
	
	public boolean isDirtyPlot() {
		return dirtyPlot;
	}

	public void setDirtyPlot(boolean dirtyPlot) {
		this.dirtyPlot = dirtyPlot;
	}

	public int getMagnifierZoomCounter() {
		return magnifierZoomCounter;
	}

	public void setMagnifierZoomCounter(int magnifierZoomCounter) {
		this.magnifierZoomCounter = magnifierZoomCounter;
	}
	
	/**
		 * Default constructor. Leaves the plot control without menus, listeners or a
		 * plot view state.
		 */
		public PlotControl(){
		}
		
		/**
		 * Parametrized version of the constructor. Sets up the popup menu, the
		 * listeners, the timers and the plot view state.
		 * 
		 * @param plotManager
		 *            the plot manager that contains the newly created plot
		 */
		public PlotControl(OPlotManager plotManager) {

			commandManager = new CommandManager(plotManager.m_Parent);

			if (System.getProperty("HOBOware.inDesktop") != null) {
				this.m_Linker = new DesktopGraphLinker();
			} else {
				this.m_Linker = new AppletGraphLinker();
			}
			setPlotManager(plotManager);
			PlotControl plotControl = this;
			
			new Container();
			
			plotControl.popupMenu =  new JPopupMenu();
			plotControl.paneProperties = new JMenuItem();
			plotControl.plotPropertiesMenu = new JMenu();
			plotControl.CopyPlotAsBitmapMenuItem = new JMenuItem();
			plotControl.CopyPlotAsMetaFileMenuItem = new JMenuItem();
			plotControl.SaveAsBitmapMenuItem = new JMenuItem();
			plotControl.convertUnitsMenu = new JMenu();
			plotControl.hideShowItem = new JMenuItem();
			plotControl.showAllHiddenItem = new JMenuItem();
			plotControl.removeItem = new JMenuItem();
			plotControl.filterSeriesItem = new JMenuItem();
			plotControl.cropSeriesItem = new JMenuItem();
			plotControl.markPointsItem = new JCheckBoxMenuItem();
			plotControl.bringToFrontItem = new JMenuItem();
			plotControl.sendToBackItem = new JMenuItem();
			plotControl.selectNoneItem = new JMenuItem();
			plotControl.removeCrosshairItem = new JMenuItem();
			plotControl.removeStatsItem = new JMenuItem();
			plotControl.fullScaleItem = new JMenuItem();
			plotControl.smartScaleItem = new JMenuItem();
			plotControl.ShowTitleMenuItem = new JCheckBoxMenuItem();
			plotControl.ShowLegendMenuItem = new JCheckBoxMenuItem();
			plotControl.copySeriesItem = new JMenuItem();
			plotControl.pasteSeriesItem = new JMenuItem();			
			plotControl.addLabelItem = new JMenuItem();
			
			plotControl.addFocusListener(new FocusGainedListener(plotControl));
			
			plotControl.addMouseListener(new PlotControl.PlotMouseAdapter(plotControl));
			
			
			plotControl.addMouseMotionListener(new PlotControl.PlotMouseMotionListener(plotControl));
			plotControl.addComponentListener(new PlotResizeListener(plotControl));
			plotControl.addKeyListener(new PlotKeyListener(plotControl));
	
			// Setup the PlotControl popup menu properties.
			plotControl.paneProperties.setText(graphingBundle.getString("pane.properties"));
			plotControl.paneProperties.addActionListener(new PlotControl.PlotSourceEventRelay(plotControl));
	
			plotControl.plotPropertiesMenu.setText(graphingBundle.getString("plot.properties"));
			plotControl.plotPropertiesMenu.addActionListener(new PlotControl.PlotSourceEventForwarder(plotControl));
	
			plotControl.CopyPlotAsBitmapMenuItem.setText(graphingBundle.getString("copy.graph.to.clipboard"));
			plotControl.CopyPlotAsBitmapMenuItem.addActionListener(new PlotControl.CopyPlotActionListener(plotControl));
			
			plotControl.CopyPlotAsMetaFileMenuItem.setText(graphingBundle.getString("copy.as.metafile"));
			plotControl.CopyPlotAsMetaFileMenuItem.addActionListener(new PlotControl.CopyPlotAsMetaFileListener(plotControl));
	
			plotControl.SaveAsBitmapMenuItem.setText(graphingBundle.getString("save.plot.image"));
			plotControl.SaveAsBitmapMenuItem.addActionListener(new PlotControl.SaveAsBitmapListener(plotControl));
	
			plotControl.hideShowItem.setEnabled(false);
			plotControl.hideShowItem.setText(commandNameBundle.getString("hide.show"));
			plotControl.hideShowItem.setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
			plotControl.hideShowItem.addActionListener(new PlotControl.HideRestoreItemListener(plotControl));
			plotControl.showAllHiddenItem.setEnabled(false);
			plotControl.showAllHiddenItem.setVisible(false);
			plotControl.showAllHiddenItem.setText(commandNameBundle.getString("show.all.hidden.series"));
			plotControl.showAllHiddenItem.setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
			plotControl.showAllHiddenItem.addActionListener(new PlotControl.RestoreAllItemListener(plotControl));
			plotControl.removeItem.setEnabled(true);
			plotControl.removeItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			plotControl.removeItem.setText(graphingBundle.getString("remove"));
			plotControl.removeItem.addActionListener(new PlotControl.RemoveItemListener(plotControl));
	
			plotControl.convertUnitsMenu.setEnabled(false);
			plotControl.convertUnitsMenu.setText(graphingBundle.getString("convert.series.units"));
	
			plotControl.filterSeriesItem.setText(graphingBundle.getString("filter.series"));
			plotControl.filterSeriesItem.addActionListener(new PlotControl.FilterSeriesListener(plotControl));
	
			plotControl.cropSeriesItem.setText(graphingBundle.getString("crop.series"));
			plotControl.cropSeriesItem.addActionListener(new PlotControl.CropSeriesListener(plotControl));
	
			plotControl.markPointsItem.setText(graphingBundle.getString("mark.points"));
			plotControl.markPointsItem.addActionListener(new PlotControl.MarkPointsListener(plotControl));
	
			plotControl.bringToFrontItem.setText(graphingBundle.getString("bring.series.to.front"));
			plotControl.bringToFrontItem.addActionListener(new PlotControl.SendToFrontListener(plotControl));
	
			plotControl.sendToBackItem.setText(graphingBundle.getString("send.series.to.back"));
			plotControl.sendToBackItem.addActionListener(new PlotControl.SendToBackListener(plotControl));
	
			plotControl.selectNoneItem.setText(graphingBundle.getString("select.none"));
			plotControl.selectNoneItem.addActionListener(new PlotControl.DeselectAllListener(plotControl));
	
			plotControl.removeCrosshairItem.setText(graphingBundle.getString("remove.crosshair"));
			plotControl.removeCrosshairItem.addActionListener(new PlotControl.RemoveCrosshairListener(plotControl));
	
			plotControl.removeStatsItem.setText(graphingBundle.getString("remove.subset.stats"));
			plotControl.removeStatsItem.addActionListener(new PlotControl.RemoveStatsAction(plotControl));
	
			plotControl.fullScaleItem.setText(graphingBundle.getString("show.graph.at.full.scale"));
			plotControl.fullScaleItem.addActionListener(new PlotControl.PlotMenuListener(plotControl));
			
			plotControl.smartScaleItem.setText(graphingBundle.getString("smartscale.graph"));
			plotControl.smartScaleItem.addActionListener(new PlotControl.PlotToolbarListener(plotControl));
	
			plotControl.ShowTitleMenuItem.setText(graphingBundle.getString("show.title"));
			plotControl.ShowTitleMenuItem.addActionListener(new PlotControl.ShowTitleListener(plotControl));
	
			plotControl.ShowLegendMenuItem.setText(graphingBundle.getString("show.legend"));
			plotControl.ShowLegendMenuItem.addActionListener(new PlotControl.ShowLegendListener(plotControl));
			plotControl.addLabelItem.setText(graphingBundle.getString("add.graph.label"));
			plotControl.addLabelItem.addMouseListener(new Graphing.AddLabelMouseAdapter(plotControl));
			plotControl.copySeriesItem.setText(graphingBundle.getString("copy.series"));
			plotControl.pasteSeriesItem.setText(graphingBundle.getString("paste.series"));
			plotControl.copySeriesItem.setEnabled(true);
			plotControl.pasteSeriesItem.setEnabled(true);
		    plotControl.copySeriesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		    plotControl.pasteSeriesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

			plotControl.copySeriesItem.addActionListener(new PlotControl.CopySeriesListener(plotControl));
	
			plotControl.pasteSeriesItem.addActionListener(new PlotControl.PasteSeriesListener(plotControl));

			// All timers share one listener, which tells them apart by the event source.
			PlotControl.PlotActionListener plotActionListener = new PlotControl.PlotActionListener(plotControl);
			plotControl.clickZoomTimer = new Timer(500,plotActionListener);
	
			plotControl.popupMenu.add(plotControl.paneProperties);
	
			plotControl.popupMenu.add(plotControl.plotPropertiesMenu);
			plotControl.popupMenu.add(new JPopupMenu.Separator());
	
			plotControl.popupMenu.add(plotControl.ShowTitleMenuItem);
			plotControl.popupMenu.add(plotControl.ShowLegendMenuItem);
			plotControl.popupMenu.add(new JPopupMenu.Separator());
	
			plotControl.popupMenu.add(plotControl.addLabelItem);
			plotControl.popupMenu.add(plotControl.fullScaleItem);
			plotControl.popupMenu.add(plotControl.smartScaleItem);
			plotControl.popupMenu.add(new JPopupMenu.Separator());
	
			plotControl.popupMenu.add(plotControl.convertUnitsMenu);
			plotControl.popupMenu.add(plotControl.markPointsItem);
	
			plotControl.popupMenu.add(plotControl.filterSeriesItem);
	
			// Crop is only offered in the full version and when enabled by a system property
			if (!HOBOware.isLiteVersion() && "true".equals(System
					.getProperty("hoboware.enable.crop"))) {
				plotControl.popupMenu.add(plotControl.cropSeriesItem);
			}
			plotControl.popupMenu.add(plotControl.copySeriesItem);
			plotControl.popupMenu.add(plotControl.pasteSeriesItem);
	
			plotControl.popupMenu.add(plotControl.hideShowItem);
	
			plotControl.popupMenu.add(plotControl.showAllHiddenItem);
	
			plotControl.popupMenu.add(plotControl.removeItem);
	
			plotControl.popupMenu.add(new JPopupMenu.Separator());
	
			plotControl.popupMenu.add(plotControl.CopyPlotAsBitmapMenuItem);
	
			plotControl.popupMenu.add(new JPopupMenu.Separator());
	
			plotControl.popupMenu.add(plotControl.selectNoneItem);
			plotControl.popupMenu.add(plotControl.removeCrosshairItem);
			// Stats are hidden in the lite version
			if (!GraphLinker.isLiteVersion()) {
				plotControl.popupMenu.add(plotControl.removeStatsItem);
			}
			plotControl.popupMenu.add(plotControl.bringToFrontItem);
			plotControl.popupMenu.add(plotControl.sendToBackItem);
			plotControl.slowZoomTimer = new Timer(50,plotActionListener);
			plotControl.MarqueeRedrawTimer = new Timer(100,plotActionListener);
			plotControl.handDragTimer = new Timer(51,plotActionListener);
			plotControl.labelDragTimer = new Timer(50,plotActionListener);

			plotControl.setName("PlotControl");
			plotControl.setSize(new Dimension(480, 360));

			setPopupMenu(false);
			this.setOpaque(true);
			plotViewState = new PlotViewState(this);
			this.plotViewState.Initialize();
			popupMenuListener = new PopupMenuStateListener(this);
			popupMouseListener = new PlotControl.PlotPopupMouseAdapter(this, this.popupMenu);
		}

		/**
		 * Set the short description of this plot. For example, it could be the temporary
		 * file name.
		 * 
		 * @param strPlotDescription
		 *            short plot description
		 */
		public void setPlotDescription(String strPlotDescription) {
			this.m_strPlotDescription = strPlotDescription;
		}

		/**
		 * Get the short description of this plot, for example, the temporary file name.
		 * 
		 * @return String short plot description.
		 */
		public String getPlotDescription() {
			return m_strPlotDescription;
		}

		/**
		 * Get the plot title, which is the name of the title pane.
		 * 
		 * @return String plot title, or null if the plot has no title pane
		 */
		public String getPlotTitle() {
			ArrayList<LGPane> panes = this.plotViewState.view.getPanes();
			LGPane gPane;

			// The first title pane found gives the title; later title panes are ignored.
			for (int i = 0; i < panes.size(); i++) {
				gPane = panes.get(i);

				if (gPane instanceof LGTitle) {
					m_strPlotTitle = gPane.getName();
					return m_strPlotTitle;
				}
			}

			return null;
		}

		/**
	     * Determines if the any of the panes have their stats flags set to true.
	     */
	    public boolean isStatsShowing()
	    {
	        LGPane pane;
	        ListIterator i = this.plotViewState.view.getPanes().listIterator();
	        while( i.hasNext() )
	        {
	            pane = (LGPane)i.next();
	            if(pane instanceof LGAbsTimeAxis)
	            {
	                if(((LGAbsTimeAxis)pane).getStatsFlag()) return true; //once we find one with subsetstats, then return since there might be more than one.
	            }
	        }
	        return false;
	    }
	     
	     /**
	      * Clear all stats flags on the plot.
	      */
	     public void clearStatsFlags(){
	         this.plotViewState.view.clearStatsFlags();
	     }

		/**
		 * Method for setting the plot container for this plot.
		 * 
		 * @param compPlotContainer
		 *            JComponent
		 */
		public void setPlotContainer(JComponent compPlotContainer) {
			this.m_compPlotContainer = compPlotContainer;
		}

		/**
		 * Get the plot container for this plot.
		 * 
		 * @return JCompnent plot container.
		 */
		public JComponent getPlotContainer() {
			return this.m_compPlotContainer;
		}
		
		/**
		 * Marks the work file as saved by clearing the temporary file name.
		 */
		
		public void setHoboFileSaved() {
			
			setTempFileName(null);
		}
		
		/**
		 * Returns whether the work file has been saved, i.e. there is no temporary
		 * file name.
		 */
		public boolean getHoboFileSaved() {
			boolean workFileSaved = false;
			if (getTempFileName() == null) {
				workFileSaved = true;
			}
			return workFileSaved;
		}
	
		//Method for setting up the PlotControl's mColumnIDs array
		public void setColumnIds(int[] arrColumnIds) {
			this.m_columnIds = arrColumnIds;
		}
		
		//Get the PlotControl's ColumnIds array
		public int[] getColumnIds() {
			return this.m_columnIds;
		}
			
		
		public void setDataSet (ODataSet dataSet) {
			this.dataSet = dataSet;
		}
		
		public ODataSet getDataSet() {
			return this.dataSet;
		}
		
		/**
		 * Method for setting the table for this plot.
		 * 
		 * @param table
		 *            JTable
		 */
		public void setTable(JTable table) {
			this.m_table = table;
		}

		/**
		 * Get the table for this plot.
		 * 
		 * @return JTable plot table.
		 */
		public JTable getTable() {
			return this.m_table;
		}

		/**
		 * Set the plot parameters for this plot.
		 * 
		 * @param oPlotParameters
		 *            OPlotParameters object of this plot
		 */
		public void setOPlotParameters(OPlotParameters oPlotParameters) {
			this.m_OPlotParameters = oPlotParameters;
		}

		/**
		 * Get the plot parameters for this plot.
		 * 
		 * @return OPlotParameters object
		 */
		public OPlotParameters getOPlotParameters() {
			return this.m_OPlotParameters;
		}
		
		/**
		 * Method for setting the OPlotManager
		 * 
		 * @param plotManager
		 *            object of OPlotManager
		 */
		public void setPlotManager(OPlotManager plotManager) {
			this.plotManager = plotManager;
		}

		/**
		 * Method for setting show details flag for this plot.
		 * 
		 * @param bShowDetails
		 *            show details flag
		 */
		public void setShowDetails(boolean bShowDetails) {
			this.m_bShowDetails = bShowDetails;
		}

		/**
		 * Get the show details flag for this plot.
		 * 
		 * @return the show details flag
		 */
		public boolean getShowDetails() {
			return this.m_bShowDetails;
		}

		/**
		 * Method for setting show points flag for this plot.
		 * 
		 * @param bShowPoints
		 *            show points flag
		 */
		public void setShowPoints(boolean bShowPoints) {
			this.m_bShowPoints = bShowPoints;
		}

		/**
		 * Get the show points flag for this plot.
		 * 
		 * @return the show points flag
		 */
		public boolean getShowPoints() {
			return this.m_bShowPoints;
		}

		/**
		 * Method for opaque print flag for this plot.
		 * 
		 * @param bOpaquePrint
		 *            opaque print flag
		 */
		public void setOpaquePrint(boolean bOpaquePrint) {
			this.m_bOpaquePrint = bOpaquePrint;
		}

		/**
		 * Get the opaque print flag for this plot.
		 * 
		 * @return the opaque print flag
		 */
		public boolean getOpaquePrint() {
			return this.m_bOpaquePrint;
		}

		/**
		 * Get the temporary file name of this plot.
		 * 
		 * @return String temporary file name of this plot
		 */
		public String getTempFileName() {
			return this.m_strTempFileName;
		}

		/**
		 * Set the temporary file name of this plot.
		 * 
		 * @param strTempFileName
		 *            String temporary file name of this plot
		 */
		public void setTempFileName(String strTempFileName) {
			this.m_strTempFileName = strTempFileName;
		}

		/**
		 * Get the temporary file name type.
		 * 
		 * @return integer temporary file name type
		 */
		public int getTempFileNameType() {
			return this.m_iTempFileNameType;
		}

		/**
		 * Set the temporary file name type.
		 * 
		 * @param iTempFileNameType
		 *            integer type of the temporary file
		 */
		public void setTempFileNameType(int iTempFileNameType) {
			this.m_iTempFileNameType = iTempFileNameType;
		}

		/**
		 * Update the font size excluding the title, which is bigger by 3 pt.
		 * 
		 * @param fontSize
		 *            New font size.
		 */
		public void updateFontSize(int fontSize) {
			LGPane gPane;
			ArrayList<LGPane> panes = this.plotViewState.view.getPanes();
			ListIterator paneIterator = panes.listIterator();

			while (paneIterator.hasNext()) {
				gPane = (LGPane) paneIterator.next();

				if (gPane instanceof LGTitle) {
					// The title is always 3 points larger than the other panes, e.g. 13 for a size
					// of 10.
					gPane.updateFontSize(fontSize + 3);
				} else {
					gPane.updateFontSize(fontSize);
				}
			}
			
			this.repaint();
		}

		/**
		 * Update the font family and size excluding the title, which is +3 pt bigger.
		 * 
		 * @param family
		 *            New font family.
		 * @param style
		 *            Plain=0, Bold=1, Italic=2.
		 * @param size
		 *            New font size.
		 */
		public void updateFont(String family, int style, int size,Color color) {
			LGPane gPane;
			ArrayList<LGPane> panes = this.plotViewState.view.getPanes();
			ListIterator paneIterator = panes.listIterator();

			while (paneIterator.hasNext()) {
				gPane = (LGPane) paneIterator.next();

				if (gPane instanceof LGTitle) {
					gPane.updateFont(family, style, size + 3, color);
				} else {
					gPane.updateFont(family, style, size, color);
				}
			}
			
			this.repaint();
		}

		/**
		 * Method for updating the lines based on useSameColor, useLineRules and rules.
		 * 
		 * @param useSameColor
		 * @param useLineRules
		 * @param rules
		 */
		public void updateLines(boolean useSameColor, boolean useLineRules, List rules) {
			ArrayList<LGPane> panes = this.plotViewState.view.getPanes();
			LGPane gPane = null;

			LGSeries.USE_SAME_SERIES_COLOR = useSameColor;
			LGSeries.USE_LINE_RULES = useLineRules;
			// The rule lists are wrapped, not copied, so later changes to the caller's lists show
			// through.
			LGSeries.LINE_RULES = Collections.synchronizedList(rules);

			ListIterator paneIterator = panes.listIterator();
			while (paneIterator.hasNext()) {
				gPane = (LGPane) paneIterator.next();
				if (gPane instanceof LGSeries) {
					// With same color on, the line rules decide the look; otherwise every series
					// is reset to line style 1, width 1.0 and a picked color.
					if (useSameColor) {
						((LGSeries) gPane).applyLineRules();
					} else {
						LGSeries series = (LGSeries) gPane;
						series.setLineStyle(1);
						series.setLineWidth(1.0f);
						this.plotViewState.view.SmartPickColor(series);
						// An axis used by this series alone takes the series color.
						if(this.plotViewState.view.GetNumSeriesUsingAxis(series.GetAxis(1)) == 1)
                                                    series.GetAxis(1).setPaneColor(series.getPaneColor());
						 if(this.plotViewState.view.GetNumSeriesUsingAxis(series.GetAxis(0)) == 1)
                                                    series.GetAxis(0).setPaneColor(series.getPaneColor());
					}
				}
			}

			this.repaint();
		}

		/**
		 * Method for updating the axes based on useAxisRules and rules.
		 * 
		 * @param useAxisRules
		 * @param rules
		 */
		public void updateAxis(boolean useAxisRules, List rules, OnsetSystem system) {
			ArrayList<LGPane> panes = this.plotViewState.view.getPanes();
			LGPane gPane = null;

			LGSeries.USE_AXIS_RULES = useAxisRules;
			LGSeries.AXIS_RULES = Collections.synchronizedList(rules);
			
			if (useAxisRules) {
				ListIterator paneIterator = panes.listIterator();
				while (paneIterator.hasNext()) {
					gPane = (LGPane) paneIterator.next();
					
					if (gPane instanceof LGSeries) {
						LGSeries iSeries = (LGSeries) gPane;
						iSeries.applyAxisRules(system);
						this.plotViewState.view.UpdateSeriesToAxisBounds(iSeries.GetAxis(1));
					}
				}
			}else{
	       		    // Turning axis rules off restores every series' base bounds and redraws.
	       		    RestorePlot();
			}
			this.repaint();
		}

		/**
		 * The user is using the right-click context menu to change the name of the plot.
		 * 
		 * @param newName The new name of the plot.
		 * @param selectedTabIndex The selected tab index of the tab panel.
		 */
		public void renamePlot(String newName, int selectedTabIndex) {
			JComponent compPlotContainer = this.getPlotContainer();
			if (compPlotContainer instanceof JTabbedPane) {
				((JTabbedPane) compPlotContainer).setTitleAt(selectedTabIndex, newName);
			} else if (compPlotContainer instanceof JInternalFrame) {
				((JInternalFrame) compPlotContainer).setTitle(newName);
			}
			this.setPlotDescription(newName);
		}

		/**
		 * Create a HOBOViewX object based on the current view. It will
		 * contain all labels, series and axes.
		 * 
		 * @return HOBOViewX HOBOViewX object created.
		 */
		public HOBOViewX createHOBOViewX() {
			m_Linker.writeLoggingMessage("In createHOBOViewX");
			HOBOViewX newHOBOViewX = new HOBOViewX();
			newHOBOViewX.setVersion(GraphLinker.SAVE_FORMAT_VERSION);
			newHOBOViewX.setVendor(Brand.COMPANY_NAME);

			// Copy over the crosshair if there is one
			if (this.plotViewState.mMARKED_TIME != 0) {
				newHOBOViewX.setXHair(this.plotViewState.mMARKED_TIME);
			}

			newHOBOViewX.setShowBorder(this.plotViewState.view.mDrawBorder);

			LGPane gPane = null;

			m_Linker.writeLoggingMessage("Start createHOBOViewX panes loop");
			ArrayList<LGPane> detailsPanes = this.plotViewState.view
					.GetDetailsPaneList();

			for (int i = 0; i < detailsPanes.size(); i++) {
				gPane = detailsPanes.get(i);

				if (gPane instanceof LGSeries) {
					LGSeries series = (LGSeries) gPane;
					double[] data = series.getValueData().getDataArray();

					// Only the points in use are saved.
					double[] dTimes = series.getTimeData().getDataArray();
					int numPoints = series.GetNumPoints();
					// The arrays can be longer than the points in use; only the first GetNumPoints
					// values are saved.
					if (numPoints < data.length) {
						double[] dNewData = new double[numPoints];
						double[] dNewTimes = new double[numPoints];
						System.arraycopy(data, 0, dNewData, 0, numPoints);
						System.arraycopy(dTimes, 0, dNewTimes, 0, numPoints);
						data = dNewData;
						dTimes = dNewTimes;
					}

					double[] valueData = null;

					// For an event series the times are saved as the values.
					if (series.GetSpecialCase(2)) {
						valueData = dTimes;

						series.m_HOBOseries.setTimeAlsoRequiredInArchive(false);
					} else {
						valueData = data;
					}

					HOBOSeriesX newSeries = newHOBOViewX.encodeSeries(valueData,
							series.GetAxis(0).mUniqID,
							series.GetAxis(1).mUniqID,
							series.m_HOBOseries);

					newSeries.setEvent(series.GetSpecialCase(2));

					// Times are stored separately only when the series still requires them after
					// the step above.
					if (newSeries.isTimeAlsoRequiredInArchive()) {
						newSeries.setTime(newSeries.encode(dTimes));
					}

				} else if (gPane instanceof LGAxis) {
					newHOBOViewX.addAxis((LGAxis) gPane);
				} else if (gPane instanceof LGLabel) {
					// set the series index property for this label
					// so that it can later be paired automatically with
					// the same series in archives
					LGLabel label = (LGLabel) gPane;
					// Labels record their series' group index so they can be paired with the same
					// series when the archive is loaded.
					if (label.GetSeries() != null) {
						label.setSeriesIndex(label.GetSeries().GetGroupIndex());
					}
					newHOBOViewX.addLabel((LGLabel) gPane);
				} else if (gPane instanceof LGLegend) {
					newHOBOViewX.setLegend((LGLegend) gPane);
				} else if (gPane instanceof LGTitle) {
					newHOBOViewX.setTitle((LGTitle) gPane);

					LGTitle newTitle = (LGTitle) gPane;
					newHOBOViewX.setTFont(newTitle.getFont().getFontName());
					newHOBOViewX.setTFontSz(newTitle.getFont().getSize());
					newHOBOViewX.setTFontAttr(newTitle.getFont().getStyle());
				}
			}
			// The axes are finished before the series, which refer to the axes by their unique
			// ids.
			newHOBOViewX.finishAxes();
			newHOBOViewX.finishSeries();
			newHOBOViewX.labelListToArray();

			m_Linker.writeLoggingMessage("Exiting createHOBOViewX");
			return newHOBOViewX;
		}

		/**
		 * Method for printing the plot. This will bring up a printer dialog.
		 * 
		 * @param compPlotControl
		 *            plot control whose top level ancestor owns the error dialog
		 * @param pf
		 *            page format
		 * @param job
		 *            printer job
		 */
		public void printPlot(PlotControl compPlotControl, PageFormat pf, PrinterJob job) {
			job.setPrintable(this, pf);
			boolean ok = job.printDialog();

			if (ok) {
				try {
					job.print();
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(
							compPlotControl.getTopLevelAncestor(),
							MessageFormat.format(graphingBundle.getString("printing.exception.n.0"), ex.getMessage()),
							graphingBundle.getString("print.error"),
							JOptionPane.WARNING_MESSAGE);
				}
			}
			// The printing flags are cleared after every dialog, printed or cancelled, since
			// print() sets them on each page call.
			this.plotViewState.view.SetPrintingFlag(false);
			this.plotViewState.view.SetOpaquePrintFlag(false);
		}

		/**
		 * (Used while printing) Prints the plot on the page indexed by pageIndex;
		 * the plot fits on a single page.
		 * 
		 * @param g
		 *            graphics of the page
		 * @param pageFormat
		 *            page format
		 * @param pageIndex
		 *            page index
		 */
		@Override
		public synchronized int print(Graphics g, PageFormat pageFormat,
				int pageIndex) {
			debugLogger.debug("-BEGIN PRINT-");
			// Printable.NO_SUCH_PAGE ends the job; a null graphics is treated as nothing to print.
			if (g == null) {
				debugLogger.debug("-END PRINT- Graphics is null");
				return Printable.NO_SUCH_PAGE;
			}

			// The plot always fits on one page, so only page 0 exists.
			if (pageIndex > 0) {
				debugLogger.debug("-END PRINT- index is >= 1");
				return Printable.NO_SUCH_PAGE;
			}

			Graphics2D g2 = (Graphics2D) g;

			debugLogger.debug("getWidth() = " + getWidth());
			debugLogger.debug("getHeight() = " + getHeight());

			System.out.println("format.getImageableX() = "
					+ pageFormat.getImageableX());
			System.out.println("format.getImageableY() = "
					+ pageFormat.getImageableY());

			System.out.println("format.getImageableWidth() = "
					+ pageFormat.getImageableWidth());
			System.out.println("format.getImageableHeight() = "
					+ pageFormat.getImageableHeight());

			System.out.println("format.getWidth() = " + pageFormat.getWidth());
			System.out
					.println("format.getHeight() = " + pageFormat.getHeight());

			double scalex = pageFormat.getImageableWidth() / this.getWidth();
			double scaley = pageFormat.getImageableHeight() / this.getHeight();

			System.out.println("scalex = " + scalex);
			System.out.println("scaley = " + scaley);

			g2.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
			
			// The printing flags are set here and cleared only by printPlot after the job ends.
			plotViewState.view.SetPrintingFlag(true);
			plotViewState.view.SetOpaquePrintFlag(m_bOpaquePrint);
			System.out.println("After translation, format.getImageableWidth() = "
					+ pageFormat.getImageableWidth());
			System.out.println("After translation, format.getImageableHeight() = "
					+ pageFormat.getImageableHeight());

			// The width scale is used unless it makes the plot taller than the page; example: a
			// 480x360 panel on a 468x648 area gives 0.975, height 351, which fits.
			double scale = scalex;
			int scaledHeight = (int) (this.getHeight() * scalex);

			if (scaledHeight > pageFormat.getImageableHeight()) {
				scale = scaley;
			}

			/* This fixes a problem with the macintosh printing */
			if (OnsetSystem.isMacintosh()) {
				// On the Macintosh the plot is shrunk another 3 percent.
				scale = scale * 0.97;
			}

			g2.scale(scale, scale);

			Rectangle r = new Rectangle(0, 0, this.getWidth(), this.getHeight());
			DrawPlot(g2, r);

			debugLogger.debug("-END PRINT- Done!");
			return Printable.PAGE_EXISTS;
		}

		/**
		 * Set the popup menu (which pops up when the user right-clicks the plot) enabled or disabled.
		 * 
		 * @param enabled
		 *            Boolean flag
		 */
		public void setPopupMenu(boolean enabled) {
			if (enabled) {
				popupMenuEnabled = true;
				// Adding and removing the same listener pair keeps the popup tied to setPopupMenu;
				// the constructor disables it first, while the listeners are still null.
				this.popupMenu.addPopupMenuListener(popupMenuListener);
				// re-add the mouse listener
				this.addMouseListener(popupMouseListener);
			} else {
				popupMenuEnabled = false;
				this.popupMenu.removePopupMenuListener(popupMenuListener);
				// remove the mouse listener
				this.removeMouseListener(popupMouseListener);
			}
		}

		/**
		 * Draws the plot into the offscreen image when a redraw is pending, then
		 * copies the offscreen image to the screen.
		 */
		@Override
		protected void paintComponent(Graphics g)
	    {
			Graphics2D g2D;
			
			g2D = (Graphics2D) g;
			
			// needsRedraw is cleared before drawing, so a REFRESH made while DrawPlot runs
			// schedules one more redraw instead of being lost.
			if(needsRedraw){
				this.needsRedraw=false;
				// A snapshot smaller than the panel in either dimension is thrown away and
				// rebuilt; a larger one is kept and only its top-left part is drawn, so shrinking
				// the panel never reallocates.
				if(this.offscreenImage != null && (this.getSize().width > offscreenImage.getWidth(this) || this.getSize().height > offscreenImage.getHeight(this))) {
					// The old snapshot and its graphics are released before new ones are made.
					offscreenImage.flush();
					offscreenImage = null;
					offscreenGraphics.dispose();
					offscreenGraphics = null;
				} 
				if(offscreenImage == null || offscreenGraphics == null){
					offscreenImage = this.createImage(this.getWidth(), this.getHeight());
					offscreenGraphics = offscreenImage.getGraphics();
					
					Graphics2D g2 = (Graphics2D)offscreenGraphics;
					// setup the rendering properties for images
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);				
				}				
				
				DrawPlot((Graphics2D) offscreenGraphics, new Rectangle(new Point(0,0), this.getSize()));
			}
			// The snapshot is copied on every paint, even when nothing was redrawn; this is what
			// keeps repaints from covering windows cheap.
			g2D.drawImage(offscreenImage, 0, 0, this);
	     } /* paintComponent () */

		protected void OnFocusGained(FocusEvent event) {
				mouseHandled = false;
		}

	public void onMouseDown(MouseEvent e, int toolOverride) {
		PlotControl plotControl = this;
		PlotViewState plotViewState = plotControl.plotViewState;
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:{
			// The selection tool keeps antialiasing while the mouse is down.
			if (plotControl.offscreenGraphics != null && plotViewState.mCurrTool != 3) {
				Graphics2D g2 = (Graphics2D)offscreenGraphics;	
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
			}		
	
				int toolIndex = ARROW;
				plotViewState.mMouseDown = true;
	
				plotViewState.mCurrPixPt.x =  e.getX();
				plotViewState.mCurrPixPt.y =  e.getY();
	
				// Nothing is captured when the press falls outside a valid start spot, so the
				// matching release skips all tool handling because mouseCaptured stays false.
				if (plotViewState.ValidStartSpot()) {
					plotControl.mouseCaptured = true;
	
					toolIndex = plotViewState.mCurrTool;
					// A toolOverride of -1 means use the current tool; the mouse adapters always
					// pass -1.
					if (toolOverride != -1) {
						toolIndex = toolOverride;
					}

					switch (toolIndex) {
					case 0: // ZOOM
						// Skip while the marquee from a previous zoom is still being redrawn
						if (!plotControl.MarqueeRedrawTimer.isRunning()) {
							plotViewState.StartZoom();
	
							plotControl.clickZoomTimer.start();
	
							UsageMonitor.trackCategorizedFeature("ButtonBar", "ZoomToolUse");
							String description = commandNameBundle.getString("magnifier.long.press.zoom");
							// This command is executed at once but only pushed for undo on
							// release, and only if the slow zoom actually ticked at least once.
							plotControl.command = new ViewScaleCommand(description, plotControl, 8);
							plotControl.command.execute();
						
							// The counter is reset after execute, so ticks are counted from this
							// press only.
							plotControl.magnifierZoomCounter = 0;
						}
						break;
					case 1: { // DRAG
						LGPane pane = plotViewState.view.GetPaneAtPoint(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y);
						// A press on a label drags the label and never the plot; the break skips
						// creating the plot drag command.
						if (pane instanceof LGLabel ) {
							LGLabel label = (LGLabel)pane;
							UsageMonitor.trackCategorizedFeatureText("ButtonBar", "HandDragToolDrag", "Label");
							String description = commandNameBundle.getString("label.drag");
							labelDragCommand = new LabelDragCommand(description, plotControl, label, 1);
							labelDragCommand.execute();

							plotControl.labelDragTimer.start();
							break;
						}
						String description = commandNameBundle.getString("drag.plot");
						// The drag command is executed before the pane type is known and only
						// renamed afterwards, so its recorded start state does not depend on which
						// pane was hit.
						plotControl.plotDragCommand = new ViewScaleCommand(description, plotControl, 1);
						plotControl.plotDragCommand.execute();
						if (pane instanceof LGTimeAxis) {
							UsageMonitor.trackCategorizedFeatureText("ButtonBar", "HandDragToolDrag", "TimeAxis");
							description = commandNameBundle.getString("drag.time.axis");
						} else if (pane instanceof LGValueAxis) {
							UsageMonitor.trackCategorizedFeatureText("ButtonBar", "HandDragToolDrag", "ValueAxis");
							description = commandNameBundle.getString("drag.value.axis");
						} else {
							UsageMonitor.trackCategorizedFeatureText("ButtonBar", "HandDragToolDrag", "Plot");
							description = commandNameBundle.getString("drag.plot");
						}
						plotControl.plotDragCommand.setCommandName(description);
						plotControl.handDragTimer.start();
						break;
					}
					case 2: { // CROSSHAIR
						UsageMonitor.trackCategorizedFeature("ButtonBar", "CrosshairToolUse");
						String description = commandNameBundle.getString("start.crosshair");
						plotControl.crosshairCommand = new CrosshairCommand(description, plotViewState);
						plotControl.crosshairCommand.setCommandType(4);
						plotControl.crosshairCommand.execute();
						break;
					}
					case 3:
						plotViewState.DoSelectionInGraph();
						REFRESH();
						break;
					case 5: { // STATS
						UsageMonitor.trackCategorizedFeature("ButtonBar", "SubsetStatsToolUse");
						String description = commandNameBundle.getString("stats.tool.start");
						plotControl.statsToolCommand = new StatsToolCommand(description, plotControl);
						plotControl.statsToolCommand.setCommandType(1);
						plotControl.statsToolCommand.execute();
						break;
					}
					default:
						break;
					}
				} // if (plotControl.plotViewState.ValidStartSpot())
	
				plotControl.mouseHandled = false;
				break;
	        }
		case MouseEvent.BUTTON3:{
			switch (plotViewState.mCurrTool) {
			case 0: // ZOOM
				// With the zoom tool the right button toggles mRMouseDown on each press rather
				// than following the button state.
				plotViewState.mRMouseDown = !plotViewState.mRMouseDown;
				plotViewState.SetCursorState();
				break;
			case 3:
				plotViewState.mMouseDown = true;
				plotViewState.mCurrPixPt.x =  e.getX();
				plotViewState.mCurrPixPt.y =  e.getY();
				if (plotViewState.ValidStartSpot()) {
					plotViewState.DoSelectionInGraph();
					REFRESH();
				}
				break;
			default:
				break;
			}

			plotControl.mouseHandled = false;
			break;
		}
	        default:
	        break;
		}
	}

	public void onMouseUp(MouseEvent e, int toolOverride) {
		PlotControl plotControl = this;
		PlotViewState plotViewState = plotControl.plotViewState;
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:{

			if (plotControl.offscreenGraphics != null){ 
				Graphics2D g2 = (Graphics2D)offscreenGraphics;	
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			}
			plotViewState.mMouseDown = false;

			plotViewState.mCurrPixPt.x = e.getX();
			plotViewState.mCurrPixPt.y = e.getY();

			if (plotControl.mouseCaptured == true) {
				plotControl.m_Linker.writeLoggingMessage("Left Click Up... mouse uncaptured");
				plotControl.mouseCaptured = false;

				int toolIndex = ARROW;

				toolIndex = plotViewState.mCurrTool;
				if (toolOverride != -1) {
					toolIndex = toolOverride;
				}

				switch (toolIndex) {
				case 0: { // ZOOM
					// Any zooming done by the long press gets pushed on the undo stack first.
					if (plotControl.magnifierZoomCounter > 0 && plotControl.command.isValid()) {
						plotControl.setDirtyPlot(true);
						plotControl.commandManager.add(plotControl.command);
					}
					// Stop the timer that controls the slow zooming rate
					plotControl.slowZoomTimer.stop();
					// Finish a marquee zoom
					if (plotControl.MarqueeRedrawTimer.isRunning()) {
						String description = commandNameBundle.getString("magnifier.drag.zoom");
						Command command = new ViewScaleCommand(description, plotControl, 2);

						plotControl.MarqueeRedrawTimer.stop();

						command.execute();
						if (command.isValid()) {
							plotControl.setDirtyPlot(true);
							plotControl.commandManager.add(command);
						}

						REFRESH();
					}
	
					// The first release after a marquee drag only starts the marquee timer; the
					// zoom itself is applied by the next release through the branch above.
					if (plotViewState.mDraggingMarquee) {
						plotControl.MarqueeRedrawTimer.start();
						plotViewState.mDraggingMarquee = false;
					} else {
						REFRESH();
					}
	
					// A click released before the long press started is a single click zoom.
					if (plotControl.clickZoomTimer.isRunning()) {
						String description = commandNameBundle.getString("magnifier.click.zoom");
						Command command = new ViewScaleCommand(description, plotControl, 3);

						plotControl.clickZoomTimer.stop();

						command.execute();
						if (command.isValid()) {
							plotControl.setDirtyPlot(true);
							plotControl.commandManager.add(command);
						}

						REFRESH();
					}
					// Zoom returns here, so the shared REFRESH after the switch never runs for it;
					// each branch above refreshes on its own.
					return;
				}
				case 1: // DRAG
					plotViewState.view.GetPaneAtPoint(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y);
					if (plotControl.labelDragCommand != null) {
						plotControl.labelDragCommand.setCommandType(3);
					    plotControl.labelDragCommand.execute();
				        if (plotControl.labelDragCommand.isValid()) {
				        	plotControl.setDirtyPlot(true);
				            plotControl.getCommandManager().add(plotControl.labelDragCommand);
				        }
				        plotControl.labelDragCommand = null;
					}
					if(plotControl.plotDragCommand != null) {
						// The plot drag command is always marked valid and pushed, even when the
						// plot did not move.
						plotControl.plotDragCommand.setValid(true);
						plotControl.setDirtyPlot(true);
						plotControl.commandManager.add(plotControl.plotDragCommand);
						plotControl.plotDragCommand = null;
					}
					// Both drag timers are stopped after the commands are stored, so a tick cannot
					// change the plot after it was recorded.
					plotControl.labelDragTimer.stop();
					plotControl.handDragTimer.stop();
			        
					break;
	
				case 2: { // CROSSHAIR
					String description = commandNameBundle.getString("click.crosshair");
					plotControl.crosshairCommand.setCommandName(description);
					plotControl.crosshairCommand.setCommandType(2);
					plotControl.crosshairCommand.execute(); 
					if (plotControl.crosshairCommand.isValid()) {
						plotControl.setDirtyPlot(true);
						plotControl.commandManager.add(plotControl.crosshairCommand);
					}
					break;
				}
	
				// Stats returns without the final REFRESH; the stats command is expected to do its
				// own redraw.
				case 5: // STATS
					plotControl.statsToolCommand.setCommandType(3);
					plotControl.statsToolCommand.execute();
					if(plotControl.statsToolCommand.isValid()){
						plotControl.setDirtyPlot(true);
						plotControl.commandManager.add(plotControl.statsToolCommand);
					}
					return;	
				default:
					return;
				}
		        
				plotControl.REFRESH();
			}
			break;
	    }
		case MouseEvent.BUTTON3:{
			switch (plotViewState.mCurrTool) {
			case 0: // ZOOM
				plotViewState.SetCursorState();
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	public void OnMouseMove(MouseEvent me) {
		plotViewState.SetCursorState();	
		// dist is computed but not used in this method.
		double dist = LGPane.Distance(plotViewState.mCurrPixPt.x, plotViewState.mCurrPixPt.y, me.getX(), me.getY());

		plotViewState.mCurrPixPt.x = me.getX();
		plotViewState.mCurrPixPt.y = me.getY();
	}

	protected void OnMouseDrag(MouseEvent me) {
		PlotControl plotControl = this;
		PlotViewState plotViewState = plotControl.plotViewState;

		plotViewState.SetCursorState();

		plotViewState.mDragOccured = true;

		double dist = LGPane.Distance(plotViewState.mCurrPixPt.x,
				plotViewState.mCurrPixPt.y, me.getX(), me.getY());

		plotViewState.mCurrPixPt.x = me.getX();
		plotViewState.mCurrPixPt.y = me.getY();

		// Nothing to do unless the mouse has been captured.
		if (plotControl.mouseCaptured == true) {
			String description;
			switch (plotViewState.mCurrTool) {
			case 0: // ZOOM
				// Movement of one pixel or less keeps the pending click zoom, so a slight hand
				// shake during a click does not start a marquee.
				if (dist > 1 && plotControl.clickZoomTimer.isRunning()) {
					// Dragging turns the click zoom into a marquee zoom.
					plotControl.clickZoomTimer.stop();
					plotViewState.StartMarqueeDrag();
				}

				if (plotViewState.mDraggingMarquee) {
					// The marquee is drawn straight to the screen graphics, not into the snapshot,
					// so the next full redraw erases it.
					plotViewState.DoMarqueeDrag(this.getGraphics(), this.getBackground());
				}
				break;
			case 1: // DRAG
					break;
			case 2: // CROSSHAIR
				description = commandNameBundle.getString("drag.crosshair");
				this.crosshairCommand.setCommandName(description);
				this.crosshairCommand.setCommandType(1);
				this.crosshairCommand.execute();
				
				this.REFRESH();
				break;
			case 3:
				break;
			// The stats tool is the only tool whose drag is filtered by distance besides the
			// zoom-to-marquee switch.
			case 5: // STATS
				// Stats drags of one pixel or less are ignored to avoid running the command for
				// jitter.
				if (dist > 1) { 
					description = commandNameBundle.getString("stats.tool.drag");	
					this.statsToolCommand.setCommandName(description);
					this.statsToolCommand.setCommandType(2);
					this.statsToolCommand.execute();
				}
				break;
			default:
				break;
			}
		}
	}
	
	protected void onDoubleClick(MouseEvent myDoubleClickEvent) {
		PlotControl plotControl = this;
		PlotViewState plotViewState = plotControl.plotViewState;
		if (plotViewState.ValidStartSpot()){
			// Look at currently selected tool, then follow its course of action.
			if(plotViewState.mCurrTool == 3){ /* 3 = selection tool */
				plotControl.openDialogs();
			}
			else if(plotViewState.mCurrTool == 5){
				String description = commandNameBundle.getString("stats.tool.double.click"); 
				StatsToolCommand dbClickCommand = new StatsToolCommand(description, plotControl);
				dbClickCommand.setCommandType(5);
				dbClickCommand.execute();
				if(dbClickCommand.isValid()){
					plotControl.setDirtyPlot(true);
					plotControl.commandManager.add(dbClickCommand);
				}
			}
		}
	}

	protected void OnResize(ComponentEvent ce) {
		REFRESH();
	}

	/**
	 * OnKeyDown is the main handler for key input from the user.
	 */
	protected void OnKeyDown(KeyEvent ke) {

		boolean stats = false;
		// The left and right arrows pass even with modifiers held, so the stats can be moved with
		// a modifier that moveStatsUpDown receives.
		if((ke.getKeyCode() == KeyEvent.VK_LEFT) || (ke.getKeyCode() == KeyEvent.VK_RIGHT))
			stats = true;
		/*
		 * Do not process any input from the user if a modifier key is pressed,
		 * except for the left and right arrow keys.
		 */
		if (ke.getModifiers() == 0 || stats) {
			handleKeyEvent(ke.getKeyCode(), ke.getModifiers());
		}

		return;
	}
	
	/**
	 * Handles a key press: tool shortcuts, moving the stats with the arrow keys,
	 * deselection, selection of the next pane and opening the properties dialog.
	 * 
	 * @param iKeyCode
	 *            The key code representing the keystroke.
	 * @param modifier
	 *            The modifiers of the keystroke.
	 */
	 public void handleKeyEvent(int iKeyCode, int modifier){

	        if(iKeyCode == java.awt.event.KeyEvent.VK_A){
	            plotViewState.SetCurrentTool(3);
	            // The numbers passed to selectPlotTool are the key codes in the ARROW, ZOOM, HAND,
	            // CROSS and STATS constants, not the tool numbers given to SetCurrentTool.
	            this.plotManager.selectPlotTool(65);
	        }
	        else if(iKeyCode == java.awt.event.KeyEvent.VK_Z){
	            plotViewState.SetCurrentTool(0);
	            this.plotManager.selectPlotTool(90);
	        }

	        else if(iKeyCode == java.awt.event.KeyEvent.VK_H){
	            plotViewState.SetCurrentTool(1);
	            this.plotManager.selectPlotTool(72);

	        }
            else if(iKeyCode == java.awt.event.KeyEvent.VK_C){
                plotViewState.SetCurrentTool(2); 
                this.plotManager.selectPlotTool(67);

            }	        
            else if(iKeyCode == java.awt.event.KeyEvent.VK_S && !GraphLinker.isLiteVersion()){
	        	plotViewState.SetCurrentTool(5);
	            this.plotManager.selectPlotTool(83);
	        }
            else if((iKeyCode == java.awt.event.KeyEvent.VK_UP || iKeyCode == java.awt.event.KeyEvent.VK_DOWN || iKeyCode == java.awt.event.KeyEvent.VK_LEFT || iKeyCode == java.awt.event.KeyEvent.VK_RIGHT)
                    && plotViewState.getCurrentTool() == 5){
                plotViewState.moveStatsUpDown(iKeyCode, modifier);
	        }
	        else if (iKeyCode == java.awt.event.KeyEvent.VK_D){ // deselect
	            LGPane oldPane = plotViewState.view.GetSelectedPaneAtIndex(0);
	        	plotViewState.deSelectInDetails(oldPane);
	        	plotViewState.deSelectInPoints(oldPane);
	        	plotViewState.view.GlobalSelect(null, false);
	            REFRESH();
	        }
	        else if (iKeyCode == java.awt.event.KeyEvent.VK_N){ // select the next pane

	            LGPane selectedPane = null;
	            if(plotViewState.view.IsSelected())
	                selectedPane = (LGPane) plotViewState.view;
	            else
	                selectedPane = plotViewState.view.GetSelectedPaneAtIndex(0);

	            plotViewState.view.GlobalSelect(null, false);
	            // With nothing selected, N selects the first pane; this needs at least one pane.
	            if(selectedPane == null){
	                plotViewState.view.GetPaneAtIndex(0).SetSelectedFlag(true);
	            }
	            else if(selectedPane != plotViewState.view){
	                boolean stop = false;
	                Object nextSelectedPane = null;
	                boolean successful = false;
	                int i = 0;
	                while(!stop && i<plotViewState.view.GetNumPanes()){
	                    nextSelectedPane = plotViewState.view.GetPaneAtIndex(i);
	                    if(selectedPane == nextSelectedPane){
	                        //check if this is the last one in the list
	                        if(i == plotViewState.view.GetNumPanes()-1){ // wrap around to the view
	                            stop = true;
	                            plotViewState.view.SetSelectedFlag(true);
	                            REFRESH();
	                            return;
	                        }
	                        else{
	                            nextSelectedPane = plotViewState.view.GetPaneAtIndex(i+1);
	                            stop = true;
	                            successful = true;
	                        }

	                    }
	                    i++;
	                }
	                // If the selected pane was not found among the view's panes, nothing stays
	                // selected because GlobalSelect cleared it above.
	                if(successful){
	                	LGPane oldPane = selectedPane;

	                	((LGPane) nextSelectedPane).SetSelectedFlag(true);

	                	plotViewState.deSelectInDetails(oldPane);
	                	plotViewState.deSelectInPoints(oldPane);
	                	plotViewState.doSelectionInPoints((LGPane)nextSelectedPane);
	                	plotViewState.doSelectionInDetails((LGPane)nextSelectedPane);

	                	REFRESH();
	                	return;
	                }
	            }
	            else if(selectedPane == plotViewState.view){
	                plotViewState.view.GetPaneAtIndex(0).SetSelectedFlag(true);
	            }
	            REFRESH();
	        }
	        else if (iKeyCode == java.awt.event.KeyEvent.VK_ENTER) { // Enter opens the properties dialog
	        	LGPane pane = null;
	        	// Enter opens the selected pane's dialog, or the view's when the view is selected
	        	// or nothing is.
	        	if (!plotViewState.view.IsSelected() && plotViewState.view.GetSelectedPaneAtIndex(0) != null) {
	        		pane = plotViewState.view.GetSelectedPaneAtIndex(0);
	        	} else {
	        		pane = plotViewState.view;
	        	}
	        	if(pane != null)
	        		openDialogs(pane);
	        }
	        else {
	            // Keys not handled above are kept as modifier flags so the cursor can reflect
	            // them; OnKeyUp clears them.
	            plotViewState.SetModifierFlag(iKeyCode, true);
	            plotViewState.SetCursorState();
	        }    
	    }
	

	protected void OnKeyUp(KeyEvent ke) {

	       plotViewState.SetModifierFlag(ke.getKeyCode(), false);
	       plotViewState.SetCursorState();

	       mouseHandled = false;

	       // Copy, paste and delete only apply to the selection tool.
	       if (plotViewState.mCurrTool == 3) { 
	           // The modifiers must equal the menu shortcut mask exactly, so Ctrl+Shift+C does not
	           // copy.
	           if ( ( ke.getKeyCode() == KeyEvent.VK_C ) && ( ke.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) {
	               System.out.println( "Copying selected series: from PlotControl.OnKeyUp" );
	               copySelectedSeries();
	           } else if ( ( ke.getKeyCode() == KeyEvent.VK_V ) && ( ke.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) ) {
	               plotManager.updateLabelText( graphingBundle.getString( "pasting.series" ) );
	               pasteSeriesIfAvailable();
	           } else if  ( ke.getKeyCode() == KeyEvent.VK_DELETE ) {
	               System.out.println( "Removing selected series: from PlotControl.OnKeyUp" );
	               RemoveItem_Click( null, null );
	           }
	       }
	   } /* OnKeyUp() */

	/**
	 * onMouseEnter: Gives focus to the plot being mouse-traversed if its
	 * window is active.
	 * 
	 */
	protected void onMouseEnter(MouseEvent e) {
		PlotControl gControl = this;

		if (this.plotManager.getParent().isActive()) {
			System.out.println("focusing...");
			gControl.requestFocus();
		}
	}

	protected void OnLoad() {
		REFRESH();
	}

	public void markPointInTable(double interact) {
		scrollToCenter(this.m_table, interact);
	}
	
	public void scrollToCenter(JTable table, double interact) {
		  if (table == null) return;
		  if (!(table.getParent() instanceof JViewport)) {
		    m_Linker.writeLoggingMessage("No Viewport found");
		    return;
		  }
	  
		  JViewport tableport = (JViewport) table.getParent();
		  // The viewport is hidden while it scrolls so the intermediate positions are not painted;
		  // every return after this point shows it again.
		  tableport.setVisible(false);
	  
		  // A row of -1 means no table row matches the time, and the table is left unscrolled.
		  int row = tableSeriesGroup.GetIndexAtTime(interact);
		  if (row == -1) {
		    tableport.setVisible(true);
		    return;
		  }
	  
		  // The rectangle of the row before the match is used for centering while the matching row
		  // is selected; row 0 asks for the cell of row -1.
		  Rectangle cellRect = table.getCellRect(row - 1, 0, true);
		  Rectangle viewRect = tableport.getViewRect();
	  
		  // The cell is moved into viewport coordinates so it can be shifted to the middle of the
		  // visible area.
		  cellRect.setLocation(cellRect.x - viewRect.x, cellRect.y - viewRect.y);
	  
		  // Example: a 400 pixel wide view and a 100 pixel cell give an offset of 150, which is
		  // negated when the cell already lies left of that point, so scrolling goes toward the
		  // center from either side.
		  int centerX = (viewRect.width - cellRect.width) / 2;
		  int centerY = (viewRect.height - cellRect.height) / 2;
		  if (cellRect.x < centerX) {
		    centerX = -centerX;
		  }
		  if (cellRect.y < centerY) {
		    centerY = -centerY;
		  }
		  cellRect.translate(centerX, centerY);
		  tableport.scrollRectToVisible(cellRect);
	  
		  table.changeSelection(row, 0, false, false);
		  tableport.setVisible(true);
		}


	/**
	 * Zoom in one step and store the command for undo.
	 */
	public void zoomIn() {
	    String description = commandNameBundle.getString("zoom.in");
	    Command command = new ViewScaleCommand(description,this, 4);
	    command.execute();
	    if(command.isValid()){
	        this.setDirtyPlot(true);
	        this.commandManager.add(command);
	    }
	    REFRESH();
	}

	/**
	 * Zoom out one step and store the command for undo.
	 */
	public void zoomOut() {
	    String description = commandNameBundle.getString("zoom.out");
	    Command command = new ViewScaleCommand(description,this, 5);
	    command.execute();
	    if(command.isValid()){
	        this.setDirtyPlot(true);
	        this.commandManager.add(command);
	    }
	    REFRESH();
	}
	
	public void RestorePlot() {
		LGPane gPane;
		ArrayList<LGPane> panes = this.plotViewState.view.getPanes();
		for (ListIterator paneIterator = panes.listIterator(); paneIterator
				.hasNext();) {
			gPane = (LGPane) paneIterator.next();
			if (gPane instanceof LGSeries) {
				LGSeries gSeries = (LGSeries) gPane;
				gSeries.CalcBaseBounds();
			}
		}

		Restore();
		REFRESH();
	}
	
	public void SetPlotTool(int toolNum) {
	    PlotControl control = this;

	    // The marquee state is read before the timers stop, since only an interrupted marquee
	    // needs a redraw to wipe it from the screen.
	    boolean wasMarqueing = false;
	    if (control.MarqueeRedrawTimer.isRunning()) {
	    	wasMarqueing = true;
	    }

	    // All timers stop when the tool changes, so no zoom, drag or marquee tick runs under the
	    // new tool.
	    control.handDragTimer.stop();
	    control.clickZoomTimer.stop();
	    control.slowZoomTimer.stop();
	    control.MarqueeRedrawTimer.stop();
	    control.labelDragTimer.stop();

	    control.plotViewState.view.GlobalSelect(null, false);
	    // Modifier and button flags are reset so a key or button held during the switch does not
	    // carry over into the new tool.
	    control.plotViewState.mControl = false;
	    control.plotViewState.mShift = false;
	    control.plotViewState.mSpace = false;
	    control.plotViewState.mXKey = false;
	    control.plotViewState.mZKey = false;
	    control.plotViewState.mMouseDown = false;
	    control.plotViewState.mRMouseDown = false;

	    if(wasMarqueing){
	       this.REFRESH();
	    }
	    
	    plotViewState.SetCurrentTool(toolNum);
	}

	public void PrintPlot(PrintEvent pe) {

	}
	

	/**
	 * Method that performs the drawing of the plot.
	 * 
	 * @param g
	 *            The graphics on which to draw the plot.
	 * @param bounds
	 *            The bounds of the graphics canvas.
	 */
	public void DrawPlot(Graphics2D g, Rectangle bounds) {
		if (this.plotViewState != null) {
			debugLogger.debug("Drawing plot: " + getPlotDescription());
			this.plotViewState.SetGraphics(g);
			this.plotViewState.ClearPlotFrame(bounds.x, bounds.y,bounds.x+bounds.width, bounds.y+bounds.height);
			if (this.plotViewState.isXHairPending()) {
				this.m_Linker.writeLoggingMessage("Calling DrawCrosshair");
				this.plotViewState.DrawCrosshair();
			}

			// The right margin needs to be wider when there's a signed
			// series (to draw the sign for negative values).
			debugLogger.debug("Checking for signed series");
			SeriesGroup oSeriesGroup = this.plotViewState.view.GetSeriesGroup();
			boolean bNeedRightMargin = false;
			for (int i = 0; i < oSeriesGroup.GetNumSeries(); i++) {
				LGSeries oSeries = oSeriesGroup.GetSeriesAtIndex(i);
				// One signed series is enough to widen the right margin for the whole plot.
				if (oSeries.isSigned) {
					bNeedRightMargin = true;
					break;
				}
			}

			int iExtra = 0;

			if (bNeedRightMargin) {
				FontMetrics fm = g.getFontMetrics();
				// The margin is the font ascent plus 6 pixels; with a 12 pixel ascent the plot
				// area loses 18 pixels on the right.
				iExtra = fm.getAscent() + 6;
			}

			debugLogger.debug("Drawing plotViewState");

			// LGPixRect takes left, top, bottom, right in that order, not x, y, width, height.
			LGPixRect prect = new LGPixRect(bounds.x, bounds.y, bounds.y
					+ bounds.height, bounds.x + bounds.width - iExtra);
			this.plotViewState.Draw(prect);

		} else {
			/*
			 * The PlotViewState has not been created yet; draw a placeholder cross.
			 */
			debugLogger.debug("plotViewState is null; blanking panel");
			Paint paintSave = g.getPaint();
			g.setPaint(Color.black);
			Line2D line = new Line2D.Double(bounds.x, bounds.y,
					bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
			g.draw(line);
			Line2D line2 = new Line2D.Double(bounds.x, bounds.y
					+ bounds.height - 1, bounds.x + bounds.width - 1, bounds.y);
			g.draw(line2);
			g.setPaint(paintSave);
		}

	}

	/*
	 * These 4 subs are relayed directly to the plotviewstate for convenience.
	 */
	public void BuildView(String dataFileName) {
		this.plotViewState.BuildView(dataFileName);
	}

	public void AddRFPointToView(int rfId, double dX, double dY, String sSN) {
		this.plotViewState.AddRFPointToView(rfId, dX, dY, sSN);
	}

	public void Restore() {
		this.plotViewState.RestorePlot();
	}

	public void SmartScale() {
		this.plotViewState.SmartScale();
		REFRESH();
	}

	/**
	 * Requests a full redraw of the offscreen image on the next paint.
	 */
	public void REFRESH() {
		// Only REFRESH sets needsRedraw; a plain repaint() just copies the old snapshot, so model
		// changes that skip REFRESH stay invisible.
		this.needsRedraw = true;
		this.repaint();
	}

	/**
	 * Draws the plot, with nothing selected, into a new image.
	 * 
	 * @return the image of the plot
	 */
	public Image GetBitmap() {
		Graphics2D g2D = (Graphics2D) this.getGraphics();
		// The screen graphics is only taken and disposed; the image is drawn through its own
		// graphics.
		Image newBitmap = this.createImage(this.getWidth(), this.getHeight());

		g2D.dispose();
		g2D = null;
		g2D = (Graphics2D) newBitmap.getGraphics();

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// The selection is cleared so the image shows no selection marks; it stays cleared after
		// the call.
		this.plotViewState.view.GlobalSelect(null, false);
		// The plot is drawn at a zero origin, as in paintComponent.
		Rectangle bounds = new Rectangle(new Point(0, 0), this.getSize());
		DrawPlot(g2D, bounds);
		g2D.dispose();
		g2D = null;

		return newBitmap;
	}


	/**
	 * Gives every state series' value axis new locked bounds and unions all axes.
	 */
	public void rescaleAllStateSeries() {
		int nlen = 0;
		LGPane gPane;
		ListIterator paneIterator = this.plotViewState.view.getPanes()
				.listIterator();

		while (paneIterator.hasNext()) {
			gPane = (LGPane) paneIterator.next();
			if (gPane instanceof LGSeries) {
				LGSeries gSeries = (LGSeries) gPane;
				if (gSeries.GetSpecialCase(0)) {
					nlen++;
					LGValueAxis gAxis = (LGValueAxis) gSeries.GetAxis(1);
					double[] dBnds = new double[2];
					// nlen counts the state series found so far, so each one gets its own band of
					// bounds.
					this.plotViewState.view.SemiSmartPickStateBounds(dBnds, nlen);
					// The axis is unlocked only long enough to set the bounds, then locked again
					// so later rescales leave it alone.
					gAxis.setLocked(false);
					gAxis.SetRealBounds(dBnds[0], dBnds[1]);
					gAxis.setLocked(true);
					this.plotViewState.view.UpdateSeriesToAxisBounds(gAxis);
				}
			}
		}

		// UnionAll runs after all state axes are locked so it fits the other axes around them.
		this.plotViewState.view.UnionAll();
	}

	public void copySelectedSeries() {
	    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

	    if (this.plotViewState.view.GetSelectedPaneAtIndex(0) instanceof LGSeries) {
	        if (!GraphLinker.IS_APPLET) {
	            LGSeries original = (LGSeries) this.plotViewState.view.GetSelectedPaneAtIndex(0);
	              // The stored series is a copy made with the LGSeries copy constructor, so later
	              // edits of the original do not reach a later paste.
	              LGSeries series = new LGSeries(original);
	            m_Linker.writeLoggingMessage("Copying series: " + series.getName());
	            // Only one series is kept for pasting; a new copy replaces the previous one.
	            plotManager.m_copiedSeries.clear();
	            plotManager.m_copiedSeries.removeAll(plotManager.m_copiedSeries);
	            plotManager.m_copiedSeries.add(series);
	        }
	    }
	    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void pasteSeriesIfAvailable() {
	    // A paste while the flag is set is ignored; the flag is cleared about one second later by
	    // PasteFlagResetTask.
	    if (m_PasteFlag) {
	        return;
	    }

	    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

	    m_PasteFlag = true;

	    if ((plotManager.m_copiedSeries.size() > 0) && (!GraphLinker.IS_APPLET)) {
	    	LGSeries original = (LGSeries) plotManager.m_copiedSeries.get(0);
	        // Every paste makes another copy of the stored series, so pasting twice adds two
	        // separate series.
	        LGSeries series = new LGSeries(original);
	        String description = commandNameBundle.getString("paste.series");
	        AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(description, series, this, 2);
	        command.execute();
	        if(command.isValid()){
	            setDirtyPlot(true);
	            commandManager.add(command);
	        }
	        REFRESH();
	        series.m_HOBOseries.getOMName();
	    } else {
			plotManager.updateLabelText("Ready.");
	    }

		// The reset thread is started even when nothing was pasted, so the flag never stays set.
		Thread thread = new Thread(new PasteFlagResetTask(this));
		thread.start();

		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void HideRestoreItem_Click(Object o, ActionEvent newValue) {
	       OTree tree = plotManager.getDetailsPaneTree();
	       if(tree != null)
	       {
	            TreePath selectedPath = tree.getSelectionPath();
	           DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
	           DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
	           DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
	            tree.getLastSelectedPathComponent();

	           // Only children of the root are series nodes; any deeper node is ignored.
	           if (parent != null && parent.equals(root)) // a series node is selected
	           {
	                LGView current = this.plotViewState.view;
	               LGSeries selectedSeries =
	                   (LGSeries) current.GetDetailsSeriesGroup().getAllDetailsSeries().get(
	                       root.getIndex(node));

	                ArrayList detailsSeries = current.GetDetailsSeriesGroup().getAllDetailsSeries();

	                if ((selectedSeries != null) &&
	                        (this.plotViewState.view.GetSeriesGroup().getAllSeries().contains(selectedSeries))) { // not hidden - hide.

	                    String description = commandNameBundle.getString("hide.series");
	                    AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(description, selectedSeries, this, 4);
	                    command.execute();

	                    if(command.isValid())
	                    {
	                        // Hidden series rows in the tree are counted from 1, so the list index
	                        // is raised by one.
	                        Integer rowIndex = new Integer(detailsSeries.indexOf(selectedSeries) + 1);
	                        //add the 'selected series' to the list of hidden series indices
	                        plotManager.addHiddenSeries(tree, rowIndex);
	                        
	                     	// if shift key is down, then don't do UnionAll(), this flag keeps the last user
	                    	// selected axis range and does not rescale axis to show all series
	                        if( (newValue.getModifiers() & ActionEvent.SHIFT_MASK) != ActionEvent.SHIFT_MASK )
	                            this.plotViewState.view.UnionAll();
	                        this.commandManager.add(command);
	                        REFRESH();
	                    }
	                } // hidden, so restore
	               else {
	                    String description = commandNameBundle.getString("show.series");
	                    AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(description, selectedSeries, this, 5);
	                    command.execute();
	                    if(command.isValid())
	                    {
	                        Integer rowIndex = new Integer(detailsSeries.indexOf(selectedSeries) + 1);
	                        plotManager.removeHiddenSeries(tree, rowIndex);
	                        
	                     	// if shift key is down, then don't do UnionAll(), this flag keeps the last user
	                    	// selected axis range and does not rescale axis to show all series
                            if( (newValue.getModifiers() & ActionEvent.SHIFT_MASK) != ActionEvent.SHIFT_MASK )
	                            this.plotViewState.view.UnionAll();
	                        this.commandManager.add(command);
	                        REFRESH();
	                    }
	                }
	            }
	        }
	}
	
	/*
	 * Hides or shows the series selected in the top most plot.
	 */
	public void HideRestorePopupItem_Click(Object o, ActionEvent newValue) {

		if(plotManager == null || plotManager.getNumberOfPlots() <= 0){
			return;
		}
	       // The selected series is read from the top most plot, but the hide and show commands
	       // and UnionAll work on this plot control.
	       PlotControl plotControl = plotManager.getTopMostPlot();
	       LGSeries selectedSeries = (LGSeries) plotControl.plotViewState.view.GetSelectedPaneAtIndex(0);
	       
	       OTree tree = plotManager.getDetailsPaneTree();

	        ArrayList detailsSeries = plotControl.plotViewState.view.GetDetailsSeriesGroup().getAllDetailsSeries();

	        if ((selectedSeries != null) &&
	                (plotViewState.view.GetSeriesGroup().getAllSeries().contains(selectedSeries))) {
	            String description = commandNameBundle.getString("hide.series");
	            AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(description, selectedSeries, this, 4);
	            command.execute();

	            if(command.isValid())
	            {
	                Integer rowIndex = new Integer(detailsSeries.indexOf(selectedSeries) + 1);
	                //add the 'selected series' to the list of hidden series indices
	                plotManager.addHiddenSeries(tree, rowIndex);
	             	// if shift key is down, then don't do UnionAll(), this flag keeps the last user
		        	// selected axis range and does not rescale axis to show all series
	                if( (newValue.getModifiers() & ActionEvent.SHIFT_MASK) != ActionEvent.SHIFT_MASK )
	                    plotViewState.view.UnionAll();
	                this.commandManager.add(command);
	                REFRESH();
	            }
	        } // hidden, so restore
	        else{
	            String description = commandNameBundle.getString("show.series");
	            AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(description, selectedSeries, this, 5);
	            command.execute();
	            if(command.isValid())
	            {
	                Integer rowIndex = new Integer(detailsSeries.indexOf(selectedSeries) + 1);
	                plotManager.removeHiddenSeries(tree, rowIndex);
	             	// if shift key is down, then don't do UnionAll(), this flag keeps the last user
		        	// selected axis range and does not rescale axis to show all series
	                if( (newValue.getModifiers() & ActionEvent.SHIFT_MASK) != ActionEvent.SHIFT_MASK )
	                    plotViewState.view.UnionAll();
	                this.commandManager.add(command);
	                REFRESH();
	            }
	        }
	    }
	
	

	public void RestoreAllItem_Click(Object o, ActionEvent newValue) {
	       OTree tree = plotManager.getDetailsPaneTree();
	       if (tree != null) {
	           boolean foundNewValue = false;
	           LGView view = this.plotViewState.view;
	           ArrayList seriesInGroup = view.GetSeriesGroup().getAllSeries();
	           ArrayList detailsSeries = view.GetDetailsSeriesGroup().getAllDetailsSeries();

	           for (Iterator iter = detailsSeries.iterator(); iter.hasNext(); ) {
	               LGSeries singleSeries = (LGSeries) iter.next();
	               // Series in the details list but not in the series group are the hidden ones.
	               if (!seriesInGroup.contains(singleSeries)) {
	                   String description = commandNameBundle.getString("show.series");
	                   AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(description, singleSeries, this, 5);
	                   command.execute();
	                   if(command.isValid())
	                   {
	                	   
	                       Integer rowIndex = new Integer(detailsSeries.indexOf(singleSeries) + 1);
	                       plotManager.removeHiddenSeries(tree, rowIndex);
	                       foundNewValue = true;
	                       tree.getSelectionModel().clearSelection();
	                       singleSeries.SetSelectedFlag(false); 
	                   }
	               }
	           }
	           // The axes are rescaled and the plot redrawn only once, after all hidden series
	           // have been shown, and only if at least one command succeeded.
	           if (foundNewValue != false) {
	             	// if shift key is down, then don't do UnionAll(), this flag keeps the last user
		        	// selected axis range and does not rescale axis to show all series
	               if( (newValue.getModifiers() & ActionEvent.SHIFT_MASK) != ActionEvent.SHIFT_MASK )
	                   this.plotViewState.view.UnionAll();
	               REFRESH();
	           }
	       }
	}

	public void RemoveItem_Click(Object o, ActionEvent newValue) {
		PlotControl aControl = this;
		LGPane gPane;

		gPane = aControl.plotViewState.view.GetSelectedPaneAtIndex(0);
		if (gPane instanceof LGSeries) {
			LGSeries series = (LGSeries) gPane;
			OTree tree = plotManager.getDetailsPaneTree();
			ArrayList detailsSeries = aControl.plotViewState.view.mSeriesGroupDetailsPane.detailsPaneSeriesList;
			// The row index counts from 1; a series missing from the details list gives row 0.
			Integer rowIndex = new Integer(detailsSeries.indexOf(series)).intValue() + 1;
			String description = commandNameBundle.getString("delete.series");
			AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(description, series, this, 1);
			command.execute();
			if(command.isValid()){
				// Hidden series indices above the removed row are realigned only when the removal
				// succeeded.
				plotManager.realignHiddenSeriesIndices(tree, rowIndex, DetailsRendererActions.REMOVE);
				setDirtyPlot(true);
	            this.commandManager.add(command);
			}
			REFRESH();
		} else if (gPane instanceof LGLabel){
			LGLabel label = (LGLabel) gPane;
			 String description = commandNameBundle.getString("label.remove");
			LabelCommand command = new LabelCommand(description, label, this);
			command.setCommandType(3);
            command.execute();
            if(command.isValid())
            {
                setDirtyPlot(true);
                this.commandManager.add(command);
            }
		}
	}

	public void CropSeriesMenuItemClicked(Object o, ActionEvent newValue) {
		// All hidden series are shown before cropping so the crop applies to every series.
		this.plotManager.showAllHiddenSeries();
        String description = commandNameBundle.getString("crop.series");
        MergeCropSeriesCommand command = new MergeCropSeriesCommand(description, this.plotManager.m_Parent, 2);
        command.execute();
        if(command.isValid())
        {
            setDirtyPlot(true);
            this.commandManager.add(command);
    		this.plotManager.forceSeriesLists();
        }
	}

	public void filterSeriesMenuItemClicked(Object o, ActionEvent newValue) {
		LGPane selectedPane = this.plotViewState.view.GetSelectedPaneAtIndex(0);
		if (selectedPane instanceof LGSeries) {
			LGSeries selectedSeries = (LGSeries) selectedPane;
			SeriesFilterDialog sfd = plotManager.createFilterDialog(selectedSeries, true);
			sfd.setVisible(true);
			// The filter runs only when the dialog closed with OK; the progress dialog is disposed
			// either way.
			if (sfd.m_bOKClicked) {
				plotManager.getParent().m_ProgressDialog =
								this.m_Linker.showGenericProgressDialog(
										plotManager.getParent(),
										false,
										graphingBundle.getString("filtering.series"),
										graphingBundle.getString("generating.filtered.series.please.wait"));
				this.plotViewState.FilterSeries(selectedSeries,
						sfd.baseInterval, sfd.filters, sfd.multiplier,
						sfd.m_seriesName, sfd.monthWeekStartDay);
			}
			REFRESH();
			if (plotManager.getParent().m_ProgressDialog != null) {
				plotManager.getParent().m_ProgressDialog.dispose();
				plotManager.getParent().m_ProgressDialog = null;
			}
		} else {
			String message = graphingBundle.getString("select.series.first");
			JOptionPane.showMessageDialog(plotManager.getParent(), message,
					graphingBundle.getString("warning"),
					JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Toggles the point markers of the selected pane.
	 * 
	 * @param newValue
	 *            whether the points are to be marked
	 */
	public void markPointsMenuItemClicked(boolean newValue) {
	    LGPane gPane = this.plotViewState.view.GetSelectedPaneAtIndex(0);
	    String description = commandNameBundle.getString("toggle.point.markers");
	    ToggleCommandForSpecificPane command = new ToggleCommandForSpecificPane(description, gPane, newValue);
	    command.execute();
	    if (command.isValid())
			{
				this.setDirtyPlot(true);
				getCommandManager().add(command);
			}
	    
	    REFRESH();
	}

	public void SendToBackMenuItem_Click(Object o, ActionEvent newValue) {
	    LGPane selectedPane = this.plotViewState.view.GetSelectedPaneAtIndex(0);
	    String description = commandNameBundle.getString("send.series.back");
	    SeriesIndexCommand command = new SeriesIndexCommand(description, selectedPane, this.plotViewState, 2);
	    command.execute();
	    if(command.isValid()){
	    	this.setDirtyPlot(true);
			getCommandManager().add(command);
			// Changing the drawing order can hide the crosshair, so it is restored when one
			// exists.
			if(this.crosshairCommand != null){
			    this.plotViewState.view.restoreCrosshair(this.plotViewState.view.getCrosshairProperties(),this.plotViewState);
			}
	    }
	}

	public void SendToFrontMenuItem_Click(Object o, ActionEvent pe) {
	    LGPane selectedPane = this.plotViewState.view.GetSelectedPaneAtIndex(0);
	    String description = commandNameBundle.getString("bring.series.fornt");
	    SeriesIndexCommand command = new SeriesIndexCommand(description, selectedPane, this.plotViewState, 1);
	    command.execute();
	    if(command.isValid()){
	    	this.setDirtyPlot(true);
			getCommandManager().add(command);
			if(this.crosshairCommand != null){
			    this.plotViewState.view.restoreCrosshair(this.plotViewState.view.getCrosshairProperties(),this.plotViewState);
			}
	    }
	}

	/**
	 * Toggles whether the legend is shown.
	 * 
	 * @param o
	 *            object executing the method
	 * @param pe
	 *            the action event
	 */
	public void ShowLegendMenuItem_Click(Object o, ActionEvent pe) {

	    String description = commandNameBundle.getString("toggle.show.legend");
	    ToggleCommand command = new ToggleCommand(description, this.plotViewState.view, !this.plotViewState.view.isShowLegend(), plotManager.m_Parent, 5);
	    command.execute();
	    
	    if(command.isValid())
	    {
	        setDirtyPlot(true);
	        this.commandManager.add(command);
	    }
	    REFRESH();
	}

	/**
	 * Toggles whether the title is shown.
	 * 
	 * @param o
	 *            object executing the method
	 * @param pe
	 *            the action event
	 */
	public void ShowTitleMenuItem_Click(Object o, ActionEvent pe) {

	    String description = commandNameBundle.getString("toggle.show.title");
	    ToggleCommand command = new ToggleCommand(description, this.plotViewState.view, !this.plotViewState.view.isShowTitle(), plotManager.m_Parent, 4);
	    command.execute();
	    if(command.isValid())
	    {
	        setDirtyPlot(true);
	        this.commandManager.add(command);
	    }
	    REFRESH();

	}

	/**
	 * Deselects the selected pane in the graph, the details and the points.
	 * 
	 * @param o
	 *            object executing the method
	 * @param pe
	 *            the action event
	 */
	public void DeselectAllMenuItem_Click(Object o, ActionEvent pe) {

	    LGPane oldPane = plotViewState.view.GetSelectedPaneAtIndex(0);
	    this.plotViewState.deSelectInDetails(oldPane);
	    this.plotViewState.deSelectInPoints(oldPane);
	    this.plotViewState.view.GlobalSelect(null, false);
	    REFRESH();

	}

	/**
	 * Removes the crosshair. The command is only stored for undo when the method
	 * is called with a source or an event.
	 */
	public void RemoveCrosshairMenuItem_Click(Object o, ActionEvent event) {
	    String description = commandNameBundle.getString("remove.crosshair");
	    this.crosshairCommand = new CrosshairCommand(description,this.plotViewState);
	    this.crosshairCommand.setCommandType(5);
	    this.crosshairCommand.execute();
	    // Without a source and an event the command is not pushed for undo, because the caller
	    // saves the crosshair itself.
	    if((o == null) && (event == null)){    
   		 debugLogger.debug("Remove Crosshair Marker; no need to store command because this method was called from MilebexFrame.ChangeUnits() acrion, " +
   		 		"and the ChangeUnits command is responsible for saving" +
   		 		"the crosshair marker.");
    	}else{
		    debugLogger.debug("checking if command is valid and storing it accordingly.");
		    if(this.crosshairCommand.isValid())
		    {
		    	this.setDirtyPlot(true);
		        this.commandManager.add(this.crosshairCommand);
		    }
	    }
	    REFRESH();
	}

	/**
	 * Removes the subset stats from the plot.
	 * 
	 * @param sender
	 *            object executing the method
	 * @param event
	 *            the action event
	 */
	public void RemoveStatsMenuItem_Click(Object sender, ActionEvent event) {
	        String description = commandNameBundle.getString("stats.tool.remove");
	        this.statsToolCommand = new StatsToolCommand(description, this);
	        this.statsToolCommand.setCommandType(4);
	        this.statsToolCommand.execute();
	        if(this.statsToolCommand.isValid()){
	        	this.setDirtyPlot(true);
	            this.commandManager.add(this.statsToolCommand);
	        }
	        REFRESH();
	}

	/**
	 * Method for copying the plot to the clipboard on a separate thread.
	 * 
	 * @param o
	 *            object executing the method
	 * @param pe
	 *            the action event
	 */
	public void CopyPlotMenuItem_Click(Object o, ActionEvent pe) {
	    // Change the status to let the user know we're working.
	    plotManager.updateLabelText(graphingBundle.getString("copying.plot.to.clipboard"));
	    plotManager.getParent().repaint();
	    int oldTool = plotViewState.getCurrentTool();

	    // Tool 4 is set while the copy runs; ClipboardCopyTask restores the previous tool when it
	    // is done.
	    plotViewState.SetCurrentTool(4);

	    // Create a new thread to do the work
	    Thread thread = new Thread(new Graphing.ClipboardCopyTask(this, oldTool));
	    thread.start();

	}
	
	public void transferPlotToClipBoard() {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		cb.setContents(this, new MyClipboardOwner(this));
	}

	/**
	 * Method for implementing the copy series menu item.
	 * 
	 * @param o
	 *            object executing the method
	 * @param pe
	 *            the action event
	 */
	public void copySeriesMenuItem_Click(Object o, ActionEvent pe) {
	    this.copySelectedSeries();
	}

	/**
	 * Method for implementing the paste series menu item.
	 * 
	 * @param o
	 *            object executing the method
	 * @param pe
	 *            the action event
	 */
	public void pasteSeriesMenuItem_Click(Object o, ActionEvent pe) {
	    this.pasteSeriesIfAvailable();
	}

	/**
	 * Method that will add a label at the current mouse position. Without a
	 * series, the label is attached to the nearest series.
	 * 
	 * @param series
	 *            the series attached to the label (null = attach to nearest series)
	 */
	public void addLabel(LGSeries series) {

	    String defaultText = graphingBundle.getString("my.label");

	    if (series == null) {
	        series = this.plotViewState.view.FindNearestSeries(this.plotViewState.mCurrPixPt.x,
	            this.plotViewState.mCurrPixPt.y, 26);
	    }

	    LGLabel label = new LGLabel(this, defaultText, new LGPixPoint(new Point(this.plotViewState.mCurrPixPt.x, this.plotViewState.mCurrPixPt.y)), series);
	    String description = commandNameBundle.getString("label.add");
	    LabelCommand command = new LabelCommand(description, label,this);
	    command.setCommandType(1);
	    command.execute();
	    if(command.isValid())
	    {
	        setDirtyPlot(true);
	        this.commandManager.add(command);
	    }
	}

	/**
	 * Method for getting the flavor of the transmission data.
	 * 
	 * @return array of the DataFlavors
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = { DataFlavor.imageFlavor };

		return flavors;
	}

	/**
	 * Method for checking if the flavor is supported.
	 * 
	 * @param flavor
	 *            DataFlavor that needs to be supported
	 * @return false if flavor is not supported true if flavor is supported
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		boolean result = false;

		DataFlavor[] flavors = this.getTransferDataFlavors();

		for (int i = 0; i < flavors.length; i++) {
			// Flavors are compared by identity, so only the DataFlavor.imageFlavor constant itself
			// matches, not an equal instance.
			if (flavor == flavors[i]) {
				result = true;

				break;
			}
		}

		return result;
	}

	/**
	 * Method for retrieving the transfer data.
	 * 
	 * @param flavor
	 *            DataFlavor that classifies the data
	 * @return an image of the plot for the image flavor, otherwise a plain object
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) {
		// For a flavor other than the image flavor a plain Object is returned rather than an
		// exception being thrown.
		Object result = new Object();

		if (flavor == DataFlavor.imageFlavor) {
			Image bitmap = this.createImage(this.getWidth(), this.getHeight());
			
			Graphics2D g = (Graphics2D) bitmap.getGraphics();
			Rectangle bounds = new Rectangle(this.getWidth(), this.getHeight());
			this.DrawPlot(g, bounds);

			result = bitmap;
		}

		return result;
	}

	/**
	 * Method for losing the Clipboard.
	 * 
	 * @param clipboard
	 *            that was lost
	 * @param contents
	 *            Transferable object that needs to swap ownership from this plot
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {

	}

	/**
	 * reorderPointsTable() Moves the table column of the series to the front or
	 * back of its group of columns.
	 * 
	 * @param lgSeries - series whose column is moved
	 * @param done - <code>true</code> to move to the front, <code>false</code> to move to the back
	 */
	public void reorderPointsTable( LGSeries lgSeries, boolean done ) {
		int lastDetailsPaneSeriesIndex;
		int thisSeriesIndex;
		int newColumnIndex;
		
		// Get list of table data column index values.
		int [] detailsPaneTableIndices = getColumnIds();
		// With no event series the boundary is the end of the column list; otherwise it is the
		// position of the first event series, which ends the normal columns.
		lastDetailsPaneSeriesIndex = detailsPaneTableIndices.length;
		for ( int j = 0; j < detailsPaneTableIndices.length; j++ ) {
			LGSeries usingSeries = plotViewState.view.
				GetSeriesGroup().GetSeriesAtIndex(detailsPaneTableIndices[j]);
			// This assumes every normal column comes before all event series columns.
			if ( usingSeries.GetSpecialCase( 2 ) ) {
				lastDetailsPaneSeriesIndex = j;
				break;
			}
		}
		
		// Get table column id value of series to be reordered. 
		thisSeriesIndex = lgSeries.GetGroupIndex();
		
		// Target position for the selected series...
		if ( done ) {
				newColumnIndex = 0;
				if ( lgSeries.GetSpecialCase( 2 ) ) {
					newColumnIndex = lastDetailsPaneSeriesIndex;
				}
		} else { 
				newColumnIndex = lastDetailsPaneSeriesIndex - 1;
				if ( lgSeries.GetSpecialCase( 2 ) ) {
					newColumnIndex = getColumnIds().length - 1;
				}
		}
		
		// Series columns start after the first two table columns.
		getTable().moveColumn(getSeriesColumnIndex( thisSeriesIndex ) + 2, newColumnIndex + 2);
	}
	
	/**  
	 * reorderPointsTableRestore() Moves the table column of a series back to a
	 * given position.
	 * @param lgSeries - series whose column is moved
	 * @param done - unused
	 * @param index - group index of the series
	 * @param tableOrderIndex - target position among the series columns
	 */
	public void reorderPointsTableRestore( LGSeries lgSeries, boolean done, int index, int tableOrderIndex ) {		
		// Series columns start after the first two table columns.
		getTable().moveColumn(getSeriesColumnIndex( index ) + 2, tableOrderIndex + 2);
	}
	
	/**
	 * getSeriesColumnIndex() Returns the table data column index value for the
	 * given data series index value.
	 * 
	 * @param seriesIndex
	 * @return column index, or 0 if the series has no column
	 */
	public int getSeriesColumnIndex ( int seriesIndex ) {
		
		int [] detailsPaneTableIndices = getColumnIds();
		
		for ( int j = 0; j < detailsPaneTableIndices.length; j++ ) {
			if ( detailsPaneTableIndices[j] == seriesIndex ) {
				return j;
			}
		}
		
		// A series index that is not found gives 0, which is the position of the first series
		// column.
		return 0;
	}

	/**
	 * Sets the series group of the table, used to find the table row at a time.
	 * 
	 * @param timeSeriesGroup
	 *            the time series group of all the series in the table
	 */
	public void setTableSeriesGroup(TimeUnionSeriesGroup timeSeriesGroup) {
		this.tableSeriesGroup = timeSeriesGroup;
	}
	
	/**
	 * Method for opening the dialogs of the plot control for the selected pane.
	 * Labels are edited; other panes get their properties dialog.
	 */
	public void openDialogs() {
		LGPane selectedPane = this.plotViewState.view
				.GetSelectedPaneAtIndex(0);

		// If no pane is selected, the view is used.
		if (selectedPane == null) {
			this.plotViewState.view.SetSelectedFlag(true);
			selectedPane = this.plotViewState.view;
		}
		String title;
		// A label is edited in place by a label command instead of getting a properties dialog.
		if (selectedPane instanceof LGLabel) {
		    String description = commandNameBundle.getString("label.edit");
		    LabelCommand command = new LabelCommand(description, selectedPane, this);
		    command.setCommandType(2);
		    command.execute();
		    if(command.isValid())
		    {
		        setDirtyPlot(true);
		        this.commandManager.add(command);
		    }
		    return;
		} else if (selectedPane instanceof LGView) {
			title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("view"));
		} else if (selectedPane instanceof LGTitle) {
			title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("title"));
		} else if (selectedPane instanceof LGLegend) {
			title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("legend"));
		} else if (selectedPane instanceof LGTimeAxis) {
			title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("time.axis"));
		} else if (selectedPane instanceof LGValueAxis) {
			title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("value.axis"));
		} else if (selectedPane instanceof LGSeries) {
			title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("series"));
		} else {
			title = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("pane"));
		}
		String description = title;
		PaneFormatCommand command = new PaneFormatCommand(description, selectedPane, this.plotViewState.view, this.plotManager);
		command.setPlotControl(this.plotViewState.getPlotControl());
		command.execute();
		if(command.isValid())
		{
		    setDirtyPlot(true);
		    this.commandManager.add(command);
		}
	}

	/**
	 * Method for opening the properties dialog of a given pane.
	 * 
	 * @param pane
	 *            LGPane that is use to modify the properties
	 */
	public void openDialogs(LGPane pane){
	    if (pane == null) {
	        this.plotViewState.view.SetSelectedFlag(true);
	        pane = this.plotViewState.view;
	    }
	    String description;
	    if (pane instanceof LGView) {
	        description = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("view"));
	    } else if (pane instanceof LGTitle) {
	        description = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("title"));
	    } else if (pane instanceof LGLegend) {
	        description = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("legend"));
	    } else if (pane instanceof LGTimeAxis) {
	        description = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("time.axis"));
	    } else if (pane instanceof LGValueAxis) {
	        description = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("value.axis"));
	    } else if (pane instanceof LGSeries) {
	        description = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("series"));
	    } else if (pane instanceof LGLabel) { 
	        description = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("label"));
	    } else {
	        description = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("pane"));
	    }

	    PaneFormatCommand command = new PaneFormatCommand(description,pane, this.plotViewState.view, this.plotManager);
	    command.setPlotControl(this.plotViewState.getPlotControl());
	    command.execute();
	    if(command.isValid())
	    {
	        setDirtyPlot(true);
	        this.commandManager.add(command);
	    }
	}

	/**
	 * Fills the given menu with one properties item for the view and one for each
	 * of its panes, except the event axis.
	 * 
	 * @param tmpPlotPropertiesMenuItem
	 *            the top level menu to put the options
	 * @param currentControl
	 *            the control whose properties are being modified
	 */
	public static void SetupPlotPropertiesMenuItems(JMenu tmpPlotPropertiesMenuItem, PlotControl currentControl) {

		if (currentControl != null) {
			tmpPlotPropertiesMenuItem.removeAll();

			LGView view = currentControl.plotViewState.view;
			LGPane gPane;
			String name;
			String title;
			JMenuItem tmp;
			// The first item is the properties of the view itself.

			tmp = new JMenuItem(graphingBundle.getString("view.properties"));

			tmpPlotPropertiesMenuItem.add(tmp);

			for (int i = 0; i < view.GetNumPanes(); i++) {
				gPane = view.GetPaneAtIndex(i);
				name = gPane.getName();
				title = "";
				tmp = null;
				if (name.equals(""))
					title = graphingBundle.getString("properties");
				else
					title = MessageFormat.format(graphingBundle.getString("0.properties"), name);

				if (gPane instanceof LGSeries)
					tmp = new JMenuItem(MessageFormat.format(graphingBundle.getString("series.0"), title));
				else if (gPane instanceof LGAbsTimeAxis) {
					tmp = new JMenuItem(MessageFormat.format(graphingBundle.getString("time.axis.0"), title));
				} else if (gPane instanceof LGValueAxis) {
					LGValueAxis lgAxis = (LGValueAxis) gPane;
					// The event axis gets no menu item, so menu positions no longer equal pane
					// indices after it; menuItemClicked skips it the same way.
					if (!lgAxis.getName().equals(OPlotManager.EVENT_AXIS_NAME))
						tmp = new JMenuItem(MessageFormat.format(graphingBundle.getString("axis.0"), title));
				} else if (gPane instanceof LGLegend)
					tmp = new JMenuItem(MessageFormat.format(graphingBundle.getString("legend.0"), title));
				else if (gPane instanceof LGView)
					tmp = new JMenuItem(MessageFormat.format(graphingBundle.getString("view.0"), title));
				else if (gPane instanceof LGTitle)
					tmp = new JMenuItem(MessageFormat.format(graphingBundle.getString("title.0"), title));
				else if (gPane instanceof LGLabel) {
					tmp = new JMenuItem(MessageFormat.format(graphingBundle.getString("label.0"), title));
				} else {
					// Unknown pane types get a disabled item so the menu positions stay aligned
					// with the panes.
					tmp = new JMenuItem("???");
					tmp.setEnabled(false);
				}
				if (tmp != null) {
					tmpPlotPropertiesMenuItem.add(tmp);
				}
			}

		} else {
      		JMenuItem nullOne = new JMenuItem(graphingBundle.getString("none"));
      		nullOne.setEnabled(false);
			tmpPlotPropertiesMenuItem.removeAll();
			tmpPlotPropertiesMenuItem.add(nullOne);
		}
	}

	/**
	 * Converts the series to the units of the selected radio button menu item.
	 * 
	 * @param e
	 *            the action event of the menu item
	 * @param series
	 *            the series to be converted
	 */
	public void convertSubMenuChanged(ActionEvent e, LGSeries series) {
		JRadioButtonMenuItem currentItem = (JRadioButtonMenuItem) e.getSource();
	     if (currentItem.isSelected()) {
	         String dropdown = currentItem.getText();
	         String description = commandNameBundle.getString("convert.series.units");
	         ChangeSeriesUnitsCommand command = new ChangeSeriesUnitsCommand(description, this.plotManager, this.plotViewState.view, series, dropdown);
	         command.execute();
	         if (command.isValid())
				{
					this.plotManager.getTopMostPlot().setDirtyPlot(true);
					this.plotManager.getTopMostPlot().getCommandManager().add(command);
				}else{
		            logger.debug("ChangeSeriesUnitsCommand is invalid; the command is not added to the undoStack.");
		        }
	     }
	}

	/**
	 * Fills the plot properties submenu and listens to its items.
	 */
	void setupPlotPropertiesMenu() {
		SetupPlotPropertiesMenuItems(this.plotPropertiesMenu, this);
		Component[] menuComponents = this.plotPropertiesMenu.getMenuComponents();
		for (int i = 0; i < menuComponents.length; i++) {
			if (menuComponents[i] instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) menuComponents[i];
				item.addActionListener(new PlotPropertiesItemListener(this));
			}
		}
	}

	/**
	 * Updates the texts and the enabled state of the popup menu items for the
	 * selected pane before the popup menu is shown.
	 */
	void popupMenuPopup(Object source, PopupMenuEvent event) {
		LGPane pane = this.plotViewState.view.GetSelectedPaneAtIndex(0);
		if (pane != null) {
			this.paneProperties.setEnabled(true);
			this.paneProperties.setVisible(true);
			this.plotPropertiesMenu.setText(graphingBundle.getString("other.graph.items"));
			// getName() is called before the null test, so a null name would fail there rather
			// than use the default title.
			String title = !pane.getName().equals("") && pane.getName() != null
					? MessageFormat.format(graphingBundle.getString("0.properties"), pane.getName())
					: graphingBundle.getString("properties1");
			if (pane instanceof LGSeries) {
				this.paneProperties.setText(MessageFormat.format(graphingBundle.getString("series.0"), title));
			} else if (pane instanceof LGAbsTimeAxis) {
				this.paneProperties.setText(MessageFormat.format(graphingBundle.getString("time.axis.0"), title));
			} else if (pane instanceof LGValueAxis) {
				this.paneProperties.setText(MessageFormat.format(graphingBundle.getString("axis.0"), title));
			} else if (pane instanceof LGLegend) {
				this.paneProperties.setText(MessageFormat.format(graphingBundle.getString("legend.0"), title));
			} else if (pane instanceof LGView) {
				this.paneProperties.setText(MessageFormat.format(graphingBundle.getString("view.0"), title));
			} else if (pane instanceof LGTitle) {
				this.paneProperties.setText(MessageFormat.format(graphingBundle.getString("title.0"), title));
			} else if (pane instanceof LGLabel) {
				this.paneProperties.setText(MessageFormat.format(graphingBundle.getString("label.0"), title));
			} else {
				this.paneProperties.setEnabled(false);
				this.paneProperties.setText("???");
			}
		} else {
			this.plotPropertiesMenu.setText(graphingBundle.getString("plot.properties"));
			this.paneProperties.setVisible(false);
			this.paneProperties.setText("???");
		}
		this.filterSeriesItem.setEnabled(pane instanceof LGSeries);
		this.cropSeriesItem.setEnabled(pane instanceof LGSeries || pane instanceof LGView);
		this.removeItem.setEnabled(pane instanceof LGSeries);
		this.markPointsItem.setEnabled(pane instanceof LGSeries);
		if (pane instanceof LGSeries) {
			this.markPointsItem.setSelected(((LGSeries) pane).getShowPoints());
		} else {
			this.markPointsItem.setSelected(false);
		}
		if (pane instanceof LGSeries) {
			LGSeries series = (LGSeries) pane;
			// A series with special cases 2 and 0 both set is never offered unit conversion.
			if (series.GetSpecialCase(2) && series.GetSpecialCase(0)) {
				this.convertUnitsMenu.setEnabled(false);
			} else {
				String[] unitOptions = series.GetUnitOptions();
				if (unitOptions == null) {
					this.convertUnitsMenu.setEnabled(false);
				} else if (unitOptions.length < 2) {
					this.convertUnitsMenu.setEnabled(false);
				} else {
					int currentUnitIndex = series.getCurrentUnitIndex();
					// The ButtonGroup is not kept and no items are added to it, so the radio items
					// do not deselect each other.
					new ButtonGroup();
					this.convertUnitsMenu.removeAll();
					for (int i = 0; i < unitOptions.length; i++) {
						JRadioButtonMenuItem item = new JRadioButtonMenuItem();
						item.setText(unitOptions[i]);
						if (i == currentUnitIndex) {
							item.setSelected(true);
						}
						item.addActionListener(new UnitsMenuItemListener(this, pane));
						this.convertUnitsMenu.add(item);
					}
					this.convertUnitsMenu.setEnabled(true);
				}
			}
		} else {
			this.convertUnitsMenu.setEnabled(false);
		}
		this.sendToBackItem.setEnabled(pane instanceof LGSeries);
		this.bringToFrontItem.setEnabled(pane instanceof LGSeries);
		this.removeCrosshairItem.setEnabled(this.plotViewState.view.GetPointIndicatorFlag());
		this.removeStatsItem.setEnabled(this.isStatsShowing());
		this.selectNoneItem.setEnabled(this.plotViewState.view.GetSelectedPaneAtIndex(0) != null);
		this.ShowLegendMenuItem.setSelected(this.plotViewState.view.isShowLegend());
		this.ShowTitleMenuItem.setSelected(this.plotViewState.view.isShowTitle());
		// Copy, paste, hide and remove are only offered with the selection tool.
		if (this.plotViewState.mCurrTool == 3) {
			if (pane instanceof LGSeries) {
				LGSeries series = (LGSeries) pane;
				this.copySeriesItem.setText(MessageFormat.format(graphingBundle.getString("copy.series.0"), series.getName()));
				this.copySeriesItem.setEnabled(true);
				this.removeItem.setEnabled(true);
				if (series != null && series.mSelected) {
					this.hideShowItem.setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
					if (this.plotViewState.view.GetSeriesGroup().getAllSeries().contains(series)) {
						this.hideShowItem.setText(MessageFormat.format(commandNameBundle.getString("hide.series.0"),
								series.getName()));
						this.hideShowItem.setEnabled(true);
					} else {
						this.hideShowItem.setText(MessageFormat.format(commandNameBundle.getString("show.series.0"),
								series.getName()));
						this.hideShowItem.setEnabled(true);
					}
				} else {
					this.hideShowItem.setText(commandNameBundle.getString("hide.show"));
					this.hideShowItem.setEnabled(false);
				}
			} else if (pane instanceof LGLabel) {
				this.removeItem.setEnabled(true);
				this.hideShowItem.setText(commandNameBundle.getString("hide.show"));
				this.hideShowItem.setEnabled(false);
			} else {
				this.copySeriesItem.setText(graphingBundle.getString("copy.series"));
				this.copySeriesItem.setEnabled(false);
				this.removeItem.setEnabled(false);
				this.hideShowItem.setText(commandNameBundle.getString("hide.show"));
				this.hideShowItem.setEnabled(false);
			}
			if (this.plotManager.m_copiedSeries.size() > 0) {
				this.plotManager.m_copiedSeries.get(0);
				this.pasteSeriesItem.setText(commandNameBundle.getString("paste.series"));
				this.pasteSeriesItem.setEnabled(true);
			} else {
				this.pasteSeriesItem.setText(graphingBundle.getString("paste.series"));
				this.pasteSeriesItem.setEnabled(false);
			}
			LGView view = this.plotViewState.view;
			if (view != null && view.GetDetailsSeriesGroup() != null
					&& view.GetSeriesGroup() != null) {
				ArrayList allDetailsSeries = view.GetDetailsSeriesGroup().getAllDetailsSeries();
				ArrayList allSeries = view.GetSeriesGroup().getAllSeries();
				if (allDetailsSeries == null || allSeries == null) {
					this.showAllHiddenItem.setVisible(false);
					this.showAllHiddenItem.setEnabled(false);
					// Returning here skips nothing else, since this is the last step of the
					// method.
					return;
				}
				// Offered when more than one series is hidden
				if (view.GetDetailsSeriesGroup().getAllDetailsSeries().size()
						- view.GetSeriesGroup().getAllSeries().size() > 1) {
					this.showAllHiddenItem.setVisible(true);
					this.showAllHiddenItem.setEnabled(true);
					this.showAllHiddenItem.setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
				} else {
					this.showAllHiddenItem.setVisible(false);
					this.showAllHiddenItem.setEnabled(false);
				}
			} else {
				this.showAllHiddenItem.setVisible(false);
				this.showAllHiddenItem.setEnabled(false);
			}
		}
	}

	/**
	 * Handles the pane properties, full scale, smart scale and plot properties
	 * submenu items.
	 */
	void menuItemClicked(Object source, ActionEvent event) {
		if (source.equals(this.paneProperties)) {
			this.openDialogs();
			return;
		}
		if (source == this.fullScaleItem) {
			String description = commandNameBundle.getString("full.scale");
			Command command = new ViewScaleCommand(description, this, 6);
			command.execute();
			if (command.isValid()) {
				this.setDirtyPlot(true);
				this.getCommandManager().add(command);
			}
			return;
		}
		if (source == this.smartScaleItem) {
			String description = commandNameBundle.getString("smart.scale");
			Command command = new ViewScaleCommand(description, this, 7);
			command.execute();
			if (command.isValid()) {
				this.setDirtyPlot(true);
				this.getCommandManager().add(command);
			}
			return;
		}
		if (source instanceof JMenuItem) {
			// Item 0 is the view; the other items follow the panes, without the event axis.
			int paneIndex = 0;
			Component[] menuComponents = this.plotPropertiesMenu.getMenuComponents();
			for (int i = 0; i < menuComponents.length; i++) {
				if (menuComponents[i] instanceof JMenuItem) {
					LGView view = this.plotViewState.view;
					LGPane pane = paneIndex == 0 ? view : view.GetPaneAtIndex(paneIndex - 1);
					// The event axis has no menu item, so the index moves past it to keep items
					// and panes aligned; this handles one event axis only.
					if (pane instanceof LGValueAxis
							&& ((LGValueAxis) pane).getName().equals(OPlotManager.EVENT_AXIS_NAME)) {
						paneIndex++;
						pane = view.GetPaneAtIndex(paneIndex - 1);
					}
					JMenuItem item = (JMenuItem) menuComponents[i];
					if (item.equals(source)) {
						// The submenu is emptied before the dialog opens; the popup listener fills
						// it again next time.
						this.plotPropertiesMenu.removeAll();
						this.openDialogs(pane);
					}
					paneIndex++;
				}
			}
		}
	}

	void CopyPlotAsMetaFileMenuItem_Click(Object source, ActionEvent event) {
	}

	void SaveAsBitmapMenuItem_Click(Object source, ActionEvent event) {
	}

	/**
	 * Handles the ticks of all timers. Restarting a timer keeps it ticking at its
	 * initial delay.
	 */
	void timerActionPerformed(Object source, ActionEvent event) {
		// The 500 ms click timer fires once and then hands over to the 50 ms slow zoom timer, so a
		// held click starts zooming after half a second.
		if (source == this.clickZoomTimer) {
			this.clickZoomTimer.stop();
			this.slowZoomTimer.start();
		}
		if (source == this.slowZoomTimer) {
			// Restarting keeps each timer on its initial delay between ticks, so a slow redraw
			// delays the next tick instead of queueing ticks.
			this.slowZoomTimer.stop();
			this.slowZoomTimer.start();
			this.plotViewState.DoSlowZoom();
			// Each tick is counted so the release can tell whether the long press zoomed at all.
			this.magnifierZoomCounter++;
			this.REFRESH();
		}
		if (source == this.MarqueeRedrawTimer) {
			// The marquee timer only restarts itself; while it runs, mouse down ignores new zooms
			// and mouse up applies the marquee.
			this.MarqueeRedrawTimer.stop();
			this.MarqueeRedrawTimer.start();
		}
		if (source == this.handDragTimer) {
			this.handDragTimer.stop();
			this.handDragTimer.start();
			this.plotViewState.DoHandDrag();
			this.REFRESH();
		}
		if (source == this.labelDragTimer) {
			this.labelDragTimer.stop();
			this.labelDragTimer.start();
			this.plotViewState.DoLabelDrag();
			this.REFRESH();
		}
	}

	    class FocusGainedListener implements FocusListener{
	    	private PlotControl plotControl;
	    	FocusGainedListener(PlotControl plotControl){
	    		this.plotControl = plotControl;
	    	}

			@Override
			public void focusGained(FocusEvent e) {
				this.plotControl.OnFocusGained(e);
				
			}

			@Override
			public void focusLost(FocusEvent e) {}
	    }
	    
	    class PlotKeyListener implements KeyListener{
	    	private PlotControl plotControl;
	    	PlotKeyListener(PlotControl plotControl){
	    		this.plotControl = plotControl;
	    	}
	    	
			@Override
			public void keyPressed(KeyEvent e) {
				this.plotControl.OnKeyDown(e);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				this.plotControl.OnKeyUp(e);				
			}

			@Override
			public void keyTyped(KeyEvent e) {}

	    }

		class PlotPopupMouseAdapter extends MouseAdapter{
			private PlotControl plotControl;
			private JPopupMenu plotContextMenu;
			PlotPopupMouseAdapter(PlotControl plotControl, JPopupMenu plotContextMenu){
				this.plotControl = plotControl;
				this.plotContextMenu = plotContextMenu;
			}

			@Override
			public void mousePressed(MouseEvent e){
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e){
				showPopup(e);
			}

			private void showPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					this.plotContextMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
		
		class PopupMenuStateListener implements PopupMenuListener{
			private PlotControl plotControl;
			PopupMenuStateListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				plotControl.setupPlotPropertiesMenu();
				plotControl.popupMenuPopup(e.getSource(), e);
			}
			
		}
		
		class HideRestoreItemListener implements ActionListener{
			private PlotControl plotControl;
			HideRestoreItemListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.HideRestoreItem_Click(e.getSource(),e);
			}
			
		}
		
		class RestoreAllItemListener implements ActionListener{
			private PlotControl plotControl;
			RestoreAllItemListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.RestoreAllItem_Click(e.getSource(),e);
			}
			
		}

		class RemoveItemListener implements ActionListener{
			private PlotControl plotControl;
			RemoveItemListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.RemoveItem_Click(e.getSource(),e);
			}
			
		}
		
		class FilterSeriesListener implements ActionListener{
			private PlotControl plotControl;
			FilterSeriesListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.filterSeriesMenuItemClicked(e.getSource(),e);
			}
			
		}

		class CropSeriesListener implements ActionListener{
			private PlotControl plotControl;
			CropSeriesListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.CropSeriesMenuItemClicked(e.getSource(),e);
			}
			
		}
		
		class MarkPointsListener implements ActionListener{
			private PlotControl plotControl;
			MarkPointsListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.markPointsMenuItemClicked(plotControl.markPointsItem.isSelected());
			}		
		}

		class PlotSourceEventRelay implements ActionListener{
			private PlotControl plotControl;
			PlotSourceEventRelay(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.menuItemClicked(e.getSource(), e);
			}}
		class PlotSourceEventForwarder implements ActionListener{
			private PlotControl plotControl;
			PlotSourceEventForwarder(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
	            plotControl.menuItemClicked(e.getSource(), e);
			}}

		class PlotPropertiesItemListener implements ActionListener{
			private PlotControl plotControl;
			PlotPropertiesItemListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.menuItemClicked(e.getSource(), e);
			}
		}

		class UnitsMenuItemListener implements ActionListener{
			private PlotControl plotControl;
			private LGPane pane;
			UnitsMenuItemListener(PlotControl plotControl, LGPane pane){
				this.plotControl = plotControl;
				this.pane = pane;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.convertSubMenuChanged(e, (LGSeries) pane);
			}
		}
	
		class CopyPlotActionListener implements ActionListener{
			private PlotControl plotControl;
			CopyPlotActionListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.CopyPlotMenuItem_Click(e.getSource(),e);				
			}			
		}
		
		class CopyPlotAsMetaFileListener implements ActionListener{
			private PlotControl plotControl;
			CopyPlotAsMetaFileListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.CopyPlotAsMetaFileMenuItem_Click(e.getSource(),e);				
			}			
		}

		class SaveAsBitmapListener implements ActionListener{
			private PlotControl plotControl;
			SaveAsBitmapListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
	            this.plotControl.SaveAsBitmapMenuItem_Click(e.getSource(), e);
			}
		}

		class CopySeriesListener implements ActionListener{
			private PlotControl plotControl;
			CopySeriesListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.copySeriesMenuItem_Click(e.getSource(),e);				
			}			
		}

		class PasteSeriesListener implements ActionListener{
			private PlotControl plotControl;
			PasteSeriesListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.pasteSeriesMenuItem_Click(e.getSource(),e);				
			}			
		}
		class DeselectAllListener implements ActionListener{
			private PlotControl plotControl;
			DeselectAllListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.DeselectAllMenuItem_Click(e.getSource(),e);				
			}
			
		}

		class RemoveCrosshairListener implements ActionListener{
			private PlotControl plotControl;
			RemoveCrosshairListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.RemoveCrosshairMenuItem_Click(e.getSource(),e);				
			}
			
		}

		class RemoveStatsAction implements ActionListener{
			private PlotControl plotControl;
			RemoveStatsAction(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				plotControl.RemoveStatsMenuItem_Click(e.getSource(),e);				
			}
			
		}
		class PlotMenuListener implements ActionListener{
			private PlotControl plotControl;
			PlotMenuListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
			    plotControl.menuItemClicked(e.getSource(), e);				
			}
			
		}
		class PlotToolbarListener implements ActionListener{
			private PlotControl plotControl;
			PlotToolbarListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
			    plotControl.menuItemClicked(e.getSource(), e);				
			}
			
		}
		
		class ShowTitleListener implements ActionListener{
			private PlotControl plotControl;
			ShowTitleListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
		            plotControl.ShowTitleMenuItem_Click(e.getSource(), e);				
			}
			
		}

		class ShowLegendListener implements ActionListener{
			private PlotControl plotControl;
			ShowLegendListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
			    plotControl.ShowLegendMenuItem_Click(e.getSource(), e);  		
			}
			
		}
		
		class SendToFrontListener implements ActionListener{
			private PlotControl plotControl;
			SendToFrontListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
			    plotControl.SendToFrontMenuItem_Click(e.getSource(), e);  		
			}			
		}

		class SendToBackListener implements ActionListener{
			private PlotControl plotControl;
			SendToBackListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
			    plotControl.SendToBackMenuItem_Click(e.getSource(), e);  		
			}			
		}
		
	    class AddLabelMouseAdapter extends MouseAdapter{
	    	private PlotControl plotControl;
	    	AddLabelMouseAdapter(PlotControl plotControl){
	    		this.plotControl = plotControl;
	    	}

			@Override
			public void  mouseClicked(MouseEvent e){  
			    plotControl.addLabel(null);
			}		
		}


		private class PlotResizeListener extends ComponentAdapter{
			private PlotControl plotControl;
			PlotResizeListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

			@Override
	        public void componentResized(ComponentEvent ce)
	        {      
	            plotControl.OnResize(ce);
	        }		
		}

		private class PlotMouseAdapter extends MouseAdapter{
			private PlotControl plotControl;
			PlotMouseAdapter(PlotControl plotControl){
				this.plotControl = plotControl;
			}
			
			@Override
			public void  mousePressed(MouseEvent e) {
	            this.plotControl.onMouseDown(e, -1);
	            // A double click also delivers a normal mouse down first, so the tool's press
	            // handling runs before the double click action.
	            if (e.getClickCount() == 2) {
	                this.plotControl.onDoubleClick(e);
	            }
			}
			
			@Override
			public void  mouseReleased(MouseEvent e){
				this.plotControl.onMouseUp(e, -1);
			}

			   /**
			    * Invoked when the mouse enters a component.
			    */
			   @Override
			   public void mouseEntered(MouseEvent e) {
			       plotControl.onMouseEnter(e);
			   } 
		}
		
		private class PlotMouseMotionListener extends MouseMotionAdapter{
			private PlotControl plotControl;
			PlotMouseMotionListener(PlotControl plotControl){
				this.plotControl = plotControl;
			}

		   /**
		    * Invoked when a mouse button is pressed on a component and then 
		    * dragged.
		    */
		   @Override
	       public void mouseDragged(MouseEvent e) {
	           plotControl.OnMouseDrag(e);
	       }
	       
		   /**
		    * Invoked when the mouse has been moved on a component
		    * (with no buttons down).
		    */
		   @Override
		   public void mouseMoved(MouseEvent e) {
			   plotControl.OnMouseMove(e);
		   }
		   
		}
	    
	    /**
	     * Resets the paste flag one second after a paste.
	     */
	    private class PasteFlagResetTask implements Runnable {
	    	private PlotControl plotControl;
	    	PasteFlagResetTask(PlotControl plotControl){
	    		this.plotControl = plotControl;
	    	}

	        @Override
	        public void run() {
	            try {
	                // The flag is cleared one second after the paste even if the sleep is
	                // interrupted.
	                Thread.sleep(1000);
	            } catch (InterruptedException e) {
	                // ignore
	            }

	            plotManager.updateLabelText("Ready.");
	            this.plotControl.m_PasteFlag = false;
	        }
	    }

	    /**
	     * Copies the plot to the clipboard and restores the previous tool.
	     */
	    private class ClipboardCopyTask implements Runnable {
	    	private PlotControl plotControl;
	    	private int oldTool;
	    	ClipboardCopyTask(PlotControl plotControl, int oldTool){
	    		this.plotControl = plotControl;
	    		this.oldTool = oldTool;
	    	}

	        @Override
	        public void run() {
	            // This runs outside the event thread; the clipboard image is drawn later, when
	            // getTransferData is called.
	            this.plotControl.transferPlotToClipBoard();
	            this.plotControl.plotViewState.SetCurrentTool(oldTool);
	        }
	    }

	    /**
	     * Listener shared by all timers of the plot control.
	     */
	    private class PlotActionListener implements ActionListener {
	    	private PlotControl plotControl;
	    	PlotActionListener(PlotControl plotControl){
	    		this.plotControl = plotControl;
	    	}

	        @Override
	        public void actionPerformed(ActionEvent evt) {
	            this.plotControl.timerActionPerformed(evt.getSource(), evt);
			}

	    }

	class MyClipboardOwner implements ClipboardOwner {
		PlotControl plotControl;

		MyClipboardOwner(PlotControl plotControl) {
			this.plotControl = plotControl;
		}

		@Override
		public void lostOwnership(Clipboard c, Transferable t) {
			this.plotControl.m_Linker.writeLoggingMessage("Lost Ownership");
		}
	}

}
