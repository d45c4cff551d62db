package Milebex;
import Milebex.Command.Command;
import Milebex.export.PointsModelBuilder;

import Data.IData;
import Graphing.GraphLinker;
import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGLabel;
import Graphing.LGLegend;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGTitle;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.SeriesChannel;
import Graphing.ULGHelp;
import RalreVan.OEvent;
import RalreVan.OException;
import RalreVan.OnsetSystem;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4101;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMeasurement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OPlotManager
{
	//
	// Static/Constant Fields
	//
	
	private static final Logger logger = LogManager.getLogger(OPlotManager.class);
	

	//
	// Fields
	//

	private ArrayList plotControls = new ArrayList();
	private ArrayList hiddenPlots = new ArrayList();
	private ArrayList dataTables = new ArrayList();	
	public MilebexFrame m_Parent;
	int pendingCount;
	private Image frameIcon;
	private int defaultIndex;
	protected Preferences m_UserPrefs;
	protected OnsetSystem m_OSystem;

	public int getTotalEventCount(ArrayList eventsList, boolean[] visFlag, ArrayList idList)
	{
		int rtnCount = 0;
		for (int i = 0; i < eventsList.size(); i++)
		{
			int type = ((OEvent) eventsList.get(i)).getFullEventType();
			// An event is counted once for each visible entry whose id matches its type, so
			// duplicate ids count it more than once. idList needs at least visFlag.length entries.
			for (int j = 0; j < visFlag.length; j++)
			{
				if (type == ((Integer) idList.get(j)).intValue() && visFlag[j])
					rtnCount++;
			}
		}
		return rtnCount;
	}

	public JSplitPane createTopSplitPane(JScrollPane tableSP, JSplitPane psp)
	{
		return new TopSplitPane(this, JSplitPane.VERTICAL_SPLIT, tableSP, psp);
	}

	public JInternalFrame createInternalFrame(String title, JSplitPane pane)
	{
		JInternalFrame rtnFr = new JInternalFrame(title, true, true, true, true);
		if (frameIcon != null)
		{
			rtnFr.setFrameIcon(new ImageIcon(frameIcon));
		}
		rtnFr.getContentPane().add(pane);
		rtnFr.show();
		rtnFr.addInternalFrameListener(new OPlotFrameListener(this));
		return rtnFr;
	}

	public void cleanupPlotMemory(PlotControl plotControl, int index)
	{
		// index must be valid for both dataTables and hiddenPlots. Only a NullPointerException is
		// caught and reported; other exceptions propagate.
		try {
			//remove data from points tables
			JTable table = (JTable) dataTables.get(index);
			DefaultTableModel dtm = (DefaultTableModel) table.getModel();
			// Rows are removed from the end so the remaining indices stay valid while deleting.
			for (int i = dtm.getRowCount() - 1; i >= 0; i--)
				dtm.removeRow(i);
			table.removeAll();
			JPanel pc = (JPanel) hiddenPlots.get(index);
			pc.removeAll();
			plotControl.removeAll();
			System.gc();
		} catch (NullPointerException e) {
			OSwingUtilities.printStackTrace(e, m_Parent.getOnsetSystem());
		}
	}
	
	public static void formatNamedEvent(LGSeries s)
	{
		s.setPaneColor(Color.darkGray);
		s.setShowPoints(true);
		s.mLinesFlag = false;
		s.mPtRadius = 4;
		s.mStepFlag = false;
		System.out.println("Series event code: " + s.getEventType());
		// point shapes and colors keyed by event type
		switch (s.getEventType()) {
			case 0:
				s.mPointType = 3;
				break;
			case 1:
				s.mPointType = 4;
				break;
			case 2:
				s.mPointType = 0;
				break;
			case 3:
				s.mPointType = 7;
				break;
			case 4:
				s.mPointType = 1;
				s.setPaneColor(Color.red);
				break;
			case 5:
				s.mPointType = 8;
				s.setPaneColor(Color.green);
				break;
			case 6:
				s.mPointType = 2;
				break;
			case 14:
				// extended event: shape keyed by sub event type
				switch (s.getSubEventType()) {
					case 0:
						s.mPointType = 2;
						break;
					case 1:
						s.mPointType = 0;
						break;
					case 2:
						s.mPointType = 7;
						break;
					case 3:
						s.mPointType = 3;
						break;
					case 4:
						s.mPointType = 4;
						break;
					case 5:
						s.mPointType = 1;
						s.setPaneColor(Color.red);
						break;
					case 6:
						s.mPointType = 8;
						s.setPaneColor(Color.green);
						break;
					case 32:
						s.mPointType = 11;
						break;
					case 33:
						s.mPointType = 11;
						break;
					case 34:
						s.mPointType = 4;
						s.setPaneColor(Color.red);
						break;
					case 38:
						s.mPointType = 1;
						s.setPaneColor(Color.red);
						break;
					case 39:
						s.mPointType = 8;
						s.setPaneColor(Color.green);
						break;
					default:
						s.mPointType = 5;
						break;
				}
				// Extended events whose name contains "Alarm" get a darker red, which overrides
				// any colour set for the subtype.
				if (s.getName() != null && s.getName().indexOf("Alarm") != -1) {
					s.setPaneColor(Color.red.darker());
				}
				break;
			case 15:
				s.mPointType = 5;
				break;
			default:
				break;
		}
	}//end formatNamedEvent
	
	public void setAxesFromGridStates(LGView vw)
	{
		boolean gv = getParent().getVerticalGridState();
		boolean gh = getParent().getHorizontalGridState();
		for (int i=0;i<vw.GetNumPanes();i++)
		{
			if (vw.GetPaneAtIndex(i) instanceof LGAbsTimeAxis)
			{
				LGAbsTimeAxis abs = (LGAbsTimeAxis)vw.GetPaneAtIndex(i);
				if (abs != null)
				{
					abs.setGrid(gv);
				}
			}
			if (vw.GetPaneAtIndex(i) instanceof LGValueAxis)
			{
				// Hidden value axes do not affect the horizontal grid, and they are never
				// switched.
				if (!((LGValueAxis)vw.GetPaneAtIndex(i)).mHidden)
				{
					LGValueAxis val = (LGValueAxis)vw.GetPaneAtIndex(i);
					if (val != null)
					{
						val.setGrid(gh);
					}
				}
			}
		}
	}// end setAxesFromGridStates
	
	public void setGridStatesFromAxes(LGView vw)
	{
		boolean gv = false;
		boolean gh = false;
		boolean exitv = false;
		boolean exith = false;
		// The scan stops once both axis kinds have met an axis with its grid off. A grid button
		// ends up on only if every visited axis of that kind shows a grid. If there is no axis of
		// a kind, its button is off.
		for (int i=0;i<vw.GetNumPanes()&&(!exitv||!exith);i++)
		{
			if (vw.GetPaneAtIndex(i) instanceof LGAbsTimeAxis)
			{
				LGAbsTimeAxis abs = (LGAbsTimeAxis)vw.GetPaneAtIndex(i);
				if (abs != null && !exitv)
				{
					if (abs.getGrid())
					{
						gv = true;
					}
					else
					{
						gv = false;
						exitv = true;
					}
				}
			}
			if (vw.GetPaneAtIndex(i) instanceof LGValueAxis)
			{
				if (!((LGValueAxis)vw.GetPaneAtIndex(i)).mHidden)
				{
					LGValueAxis val = (LGValueAxis)vw.GetPaneAtIndex(i);	
					if (val != null && !exith)
					{					
						if (val.getGrid())
						{
							gh = true;
						}
						else
						{
							gh = false;
							exith = true;
						}
					}
				}
			}
		}
		getParent().setGridButtonVert(gv);
		getParent().setGridButtonHoriz(gh);
	}// end setGridStatesFromAxes
	
	
	public void PlotPropertiesDialog(LGPane pane, LGView vw, Command cmd)
	{
		// In applet mode no format dialogs are opened.
		if (GraphLinker.IS_APPLET) {
			return;
		}
		PlotControl pc = getTopMostPlot();
		boolean shownFlag = false;
		OPlotFormatDialog dlg = null;
		if (pane instanceof LGView)
			dlg = new ViewFormatDialog((LGView) pane, getParent(), true, pc, cmd);
		else if(pane instanceof LGLegend)
			dlg = new LegendFormatDialog((LGLegend)pane, getParent(), true, pc, cmd);
		else if (pane instanceof LGSeries) {
			String ptName = "";
			String seriesUnitName = ((LGSeries)pane).getUnitName();
			boolean unitNamesEnabled = true;
			if (seriesUnitName == null || seriesUnitName.length() == 0)
				unitNamesEnabled = false;
			if (unitNamesEnabled == false)
				ptName = ((LGSeries)pane).getName();
			else 
			{
				ptName = ((LGSeries)pane).getName() + ", " + ((LGSeries)pane).getUnitName();
			}
			ptName = ptName.trim();
			// The name is captured before the dialog so that a rename made in it can be detected
			// afterwards.
			String sName = ptName;
			dlg = new SeriesFormatDialog((LGSeries) pane, vw, getParent(), true, pc, cmd);
			// The series dialog is shown here so its result can be compared right after. shownFlag
			// stops it being shown a second time at the end.
			dlg.showWindow(false);
			shownFlag = true;
			if (unitNamesEnabled == false)
				ptName = ((LGSeries)pane).getName();
			else
			{
				ptName = ((LGSeries)pane).getName() + ", " + ((LGSeries)pane).getUnitName();
			}
			ptName = ptName.trim();
			if (!ptName.equals(sName))
			{
				logger.info("Changing series name to: " + ptName);
				int grpIdx = ((LGSeries) pane).GetGroupIndex();
				int[] cIds = getTopMostPlot().getColumnIds();
				for (int i = 0; i < cIds.length; i++)
				{
					if (cIds[i] == grpIdx)
					{
						TableColumn col = null;
						JTable table = pc.getTable();
						TableColumnModel cm = table.getTableHeader().getColumnModel();
						String headerValue;
						try
						{ 
							// Series columns start at table column 2, after the first two columns.
							// If the header has fewer columns than expected, the rename stops
							// without changing any header.
							headerValue = (String) cm.getColumn(i + 2).getHeaderValue();
						}
						catch (ArrayIndexOutOfBoundsException ex)
						{
							break;
						}						
						// If the column at the expected position no longer carries the old name,
						// for example after the columns were reordered, it is found by matching
						// the old name from column 2 on.
						if (!headerValue.equals(sName))
						{
							for (int j=2;j<table.getColumnCount();j++)
							{
								if (table.getColumnName(j).equals(sName))
								{
									col = cm.getColumn(j);
									break;
								}
							}
						}
						else
						{
							col = cm.getColumn(i + 2);
						}
						col.setHeaderValue(ptName);
						regenerateDetailsNodes(getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries());
						m_Parent.repaint();
						break;
					}
				}
			}
			
		} else if (pane instanceof LGLabel) {
			dlg = new LabelFormatDialog(getParent(), true, getTopMostPlot(), (LGLabel) pane, cmd);
		} else if (pane instanceof LGAxis) {
			dlg = new AxisFormatDialog((LGAxis)pane, vw, getParent(), true, getTopMostPlot(), false, cmd);
		} else if (pane instanceof LGTitle) {
			dlg = new TitleFormatDialog((LGTitle)pane, getParent(), true, getTopMostPlot(), cmd);
		}
		if (dlg != null)
		{
			if (!shownFlag)
				dlg.showWindow(false);
		}
	}//end PlotPropertiesDialog
	
	
	public void reBuildSeriesForTZ(LGSeries ts, String tz, int offset)
	{
		TimeZone tzid = TimeZone.getTimeZone(tz);
		// vd is read before the loop below writes back into channel 0. Each new value comes from
		// this array plus diff.
		double[] vd = ts.GetChannel((short)0).getDataArray();
		double firstTime = ts.m_HOBOseries.getFstSampleTime();
		// Each stored time is read in the series' current zone and then re-expressed in the new
		// zone. The zone ID is only replaced afterwards, so these reads still use the old zone.
		Calendar fstmsc = ULGHelp.DoubleMillisToDateTime(ts.m_HOBOseries.getFstSampleTime(), ts.getTimeZoneID());
		fstmsc.setTimeZone(tzid);
		double newFirstTime = ULGHelp.DateTimeToDoubleMillis(fstmsc, null);
		ts.m_HOBOseries.setFstSampleTime(newFirstTime);
		
		Calendar glmsc = ULGHelp.DoubleMillisToDateTime(ts.m_HOBOseries.getLnchTime(), ts.getTimeZoneID());
		glmsc.setTimeZone(tzid);
		ts.m_HOBOseries.setLnchTime(ULGHelp.DateTimeToDoubleMillis(glmsc, null));

		Calendar ghmsc = ULGHelp.DoubleMillisToDateTime(ts.m_HOBOseries.getHdrDate(), ts.getTimeZoneID());
		ghmsc.setTimeZone(tzid);
		ts.m_HOBOseries.addHdrDate(ULGHelp.DateTimeToDoubleMillis(ghmsc, null));

		// A calibration date of 0.0 means none is set, so it is left untouched.
		if (ts.m_HOBOseries.getCalDate() != 0.0)
		{
			Calendar cdmsc = ULGHelp.DoubleMillisToDateTime(ts.m_HOBOseries.getCalDate(), ts.getTimeZoneID());
			cdmsc.setTimeZone(tzid);
			ts.m_HOBOseries.addCalDate(ULGHelp.DateTimeToDoubleMillis(cdmsc, null));
		}
		ts.m_HOBOseries.setTimeZoneID(tz);
		ts.m_HOBOseries.setGMTMinsUser(offset);
		// Every sample shifts by the same amount as the first sample time. For example, if the
		// first sample moves from 1000 to 3601000 ms, then diff is 3600000 and it is added to
		// every stored time.
		double diff = newFirstTime - firstTime;
		int rc = ts.m_HOBOseries.getTotalSamples();
		SeriesChannel chan = ts.GetChannel((short)0);
		// The loop runs up to the series' total sample count, not vd.length, so vd must hold at
		// least that many entries.
		for (int j = 0; j < rc; j++)
		{
			chan.SetValueAtIndex(j, vd[j] + diff);
		}	
		ts.CalcBaseBounds();
	}//ends reBuildSeriesForTZ
	
	
	public void changeUnitsInSeries(LGSeries ser, int newUnitIdx, LGView view, ArrayList manualSeries)
	{
	HOBOViewX$HOBOSeriesX hs;
	// Conversion is skipped for event series, for IDs 10 and 9, and for linearly scaled series.
	// These keep their values and unit.
	if (!(((hs = ser.m_HOBOseries).getEvent()) || ((ser.m_HOBOseries).getID() == 10) || ((ser.m_HOBOseries).getID() == 9) || (ser.m_HOBOseries.getLinScaleEnable())))
	{
		IData dataToConvert = ser.getValueData();
		double[] nd = dataToConvert.getDataArray();
		double[] convertedData = new double[nd.length];
		try {
			OMeasurement cm = m_OSystem.createMeasurementInstance(hs.getOMName(), hs.getSDesc(), hs.getSDesc(),  ser.getUnitName(), hs.getValPatt(), ser.getCurrentUnitIndex());
			// The full raw scale is set only for this logger type or 16-bit series, and never for
			// ID 5.
			if (m_OSystem.getMilebexFrame() != null && m_OSystem.getMilebexFrame().getOLogger() != null && m_OSystem.getMilebexFrame().getOLogger() instanceof OLoggerUF4101 && hs.getID() != 5)
			{
				if (cm instanceof OMAirVelocity)
					cm.setFullRaw(52428);
				else
					cm.setFullRaw(65535);
			}
			else if (hs.is16Bit() && hs.getID() != 5)
			{
				if (cm instanceof OMAirVelocity)
					cm.setFullRaw(52428);
				else
					cm.setFullRaw(65535);
			}
			
			
			for (int j = 0; j < nd.length; j++)
				convertedData[j] = cm.convertTo(nd[j], newUnitIdx);
			//set hslp values
			double hslp0 = hs.getMin();
			double hslp1 = hs.getMax();
			double hslp2 = hs.getAvg();
			double cnvMin = cm.convertTo(hslp0, newUnitIdx);
			double cnvMax = cm.convertTo(hslp1, newUnitIdx);
			double cnvAvg = cm.convertTo(hslp2, newUnitIdx);
			// The standard deviation is recomputed from the first totalSamples converted values.
			// Min, max and average are converted directly.
			double hslp3 = OSwingUtilities.getStatistics(convertedData, hs.getTotalSamples())[3];
			hs.setMin(cnvMin);
			hs.setMax(cnvMax);
			hs.setAvg(cnvAvg);
			hs.setStdDev(hslp3);
			if (hs.getAlHiEnLaunch())
			{
				double v = hs.getAlHiLaunch();
				double nv = cm.convertTo(v, newUnitIdx);
				hs.setAlHiLaunch(nv);
			}
			
			if (hs.getAlLoEnLaunch())
			{
				double v = hs.getAlLoLaunch();
				double nv = cm.convertTo(v, newUnitIdx);
				hs.setAlLoLaunch(nv);
			}

			if (ser.mHighAlarmsFlag)
			{
				double v = ser.mAlarmHigh;
				double nv = cm.convertTo(v, newUnitIdx);
				ser.mAlarmHigh = nv;
			}
			
			if (ser.mLowAlarmsFlag)
			{
				double v = ser.mAlarmLow;
				double nv = cm.convertTo(v, newUnitIdx);
				ser.mAlarmLow = nv;
			}
			
			double v = hs.getChannelMin();
			double nv = cm.convertTo(v, newUnitIdx);
			hs.setChannelMin(nv);
			v = hs.getChannelMax();
			nv = cm.convertTo(v, newUnitIdx);
			hs.setChannelMax(nv);

			hs.setValPatt(cm.getDisplayFormat(newUnitIdx));
			// After conversion, series from this logger type are marked 16-bit.
			if (m_OSystem.getMilebexFrame() != null && m_OSystem.getMilebexFrame().getOLogger() != null && m_OSystem.getMilebexFrame().getOLogger() instanceof OLoggerUF4101 && hs.getID() != 5)
			{
				hs.set16Bit(true);
			}


			cm.setUnitIndex(newUnitIdx);
			m_Parent.getOnsetSystem().writeLoggingMessage("Unit Name: " + cm.getCurrentUnit());
			if (cm.getCurrentUnit() != null)
			{
				ser.setCurrentUnitIndex(cm.getUnitIndex());
				ser.setUnitName(null);
				ser.setUnitName(cm.getCurrentUnit());
				LGAxis oAxis = ser.GetAxis(1);
				boolean foundAxis = false;
				// reuse an existing axis that already shows the new unit
				for (int i=0;i<manualSeries.size();i++)
				{
					LGSeries ls = (LGSeries)manualSeries.get(i);
					ser.applyLineRules();
					if (ls.GetAxis(1).getName().equals(cm.getCurrentUnit()))
					{
						ser.SetAxis(1, ls.GetAxis(1));
						ser.setPaneColor(ls.GetAxis(1).getPaneColor());
						foundAxis = true;
						break;
					}
				}
				if (!foundAxis)
				{
					LGValueAxis a = new LGValueAxis(ser.GetAxis(1));
					a.setName(cm.getCurrentUnit());
					view.AddPane(a);
					ser.SetAxis(1, a);
				}
				view.UpdateSeriesToAxisBounds(ser.GetAxis(1));
				// The old axis is only offered for removal after the series has moved to its new
				// axis.
				view.TryRemovePane(oAxis);
				setGridStatesFromAxes(view);
			}
			m_Parent.getOnsetSystem().writeLoggingMessage("New series name: " + ser.getName());
			// The data array and unit index are replaced last. If an OException occurs earlier,
			// summary and alarm fields already set keep their converted values while the data
			// stays in the old unit.
			dataToConvert.setDataArray(convertedData);
			ser.setCurrentUnitIndex(newUnitIdx);
			ser.CalcBaseBounds();
			return;
		} catch (OException e) {
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}
	}
}//ends changeUnitsInSeries


	public JTable regeneratePointsTable(ArrayList data, PlotControl plotControl)
	{
		return regeneratePointsTable(data, plotControl, getFocusedIndex());
	}

	/**
	 * Regenerates the points table and places it in the split pane of the entry at the
	 * given index, keeping the divider location.
	 */
	public JTable regeneratePointsTable(ArrayList data, PlotControl plotControl, int indexOfEntry)
	{
		logger.debug("Regenerating points table");
		
		JSplitPane tableSplitPane = getSplitPane(indexOfEntry);
		JTable rtnTable = null;
		try {
			// The column-id array is sized to the data list here and then passed to the table
			// builder for the new table.
			plotControl.setColumnIds(new int[data.size()]);
			rtnTable = createPointsTable(data, plotControl.getColumnIds(), false);
			reorderPointsTableForDisplay(rtnTable);
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}
		JScrollPane sp = new JScrollPane(rtnTable);
		sp.setMinimumSize(new Dimension(0, 0));
		// The divider position is saved and restored so replacing the top component leaves the
		// split where the user put it.
		int pos = tableSplitPane.getDividerLocation();
		tableSplitPane.setTopComponent(sp);
		tableSplitPane.setDividerLocation(pos);
		tableSplitPane.repaint();
		plotControl.setTableSeriesGroup(((SeriesGroupTableModel) rtnTable.getModel()).getSeriesGroup());
		plotControl.setTable(rtnTable);
		return rtnTable;
	}
	
	/**
	 * Creates a points table based off of the data set specified by data, and giving existing columns
	 * the ids specified by exColIds.
	 * @param data the ArrayList containing entries that contain the data to be displayed in the table.
	 * @param exColIds the existing column ids for the entries in data.
	 * @return a new JTable containing the data specified by the parameter data.
	 */
	public JTable createPointsTable(ArrayList data, int[] exColIds, boolean pfFlag)
	{
		logger.debug("Creating points table");

		ArrayList dataList = new ArrayList();
		// The builder receives a copy of the list, so changes it makes to the list's membership do
		// not reach the caller's list.
		dataList.addAll(data);
		TableModel tableModel = createPointsModel(dataList, exColIds, pfFlag);
		JTable nextTable;
		
		Calendar startTime = Calendar.getInstance();
		nextTable = constructPointsTable(tableModel);
		nextTable.addMouseListener(new PointsTableMouseListener(this));
		nextTable.addKeyListener(new PointsTableKeyListener(this));
		nextTable.getColumnModel().addColumnModelListener(new PointsColumnModelListener(this));
		Calendar endTime = Calendar.getInstance();
		// The time measured covers only building the table and attaching its listeners, not
		// building the model.
		long diff = endTime.getTimeInMillis() - startTime.getTimeInMillis();
		
		logger.debug("Formatting JTable took: " + (diff / 1000.0) + " seconds");
		return nextTable;
	}
	
	/**
	 * Generates a model for use with the points table that can display multiple data sets
	 * in the columns.
	 * 
	 * @param data the list of data that contains all of the data to be displayed
	 * @param exColIds the existing column ids
	 * @return a new model for use in a JTable
	 */
	public TableModel createPointsModel(ArrayList data, int[] exColIds, boolean pfFlag) {
		PointsModelBuilder builder = new PointsModelBuilder(data, exColIds, pfFlag, m_UserPrefs);
		return builder.buildFor(this);
	}//createPointsModel
}//ends OPlotManager
