package Milebex;
import Graphing.LGAbsTimeAxis;
import Graphing.LGSeries;
import Graphing.ULGHelp;
import Graphing.ULGMarker;
import RalreVan.channel.OChannel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * A class to manage graph plotting in the {@link Milebex.MilebexFrame}.
 */
public class OPlotManager
{
	public static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
	/**
	 * Hides the subset statistics pane.
	 */
	public void hideStatsPane()
	{
		// The stats pane counts as shown only when the left side of the bottom split is itself a
		// split pane. The collapse works on that inner split and uses its top component.
		JSplitPane sp = getSplitPane(getFocusedIndex());
		JSplitPane bottomSP = (JSplitPane)sp.getBottomComponent();
		Component comp = bottomSP.getLeftComponent();

		if (isShowingStatsPane(getFocusedIndex()))
		{
			int height = comp.getSize().height;
			// The one-millisecond timer keeps firing, so the collapse runs as repeated small
			// steps. The listener gets the starting height and divider location to shrink from.
			// The timer is kept in refreshTimer, and a new call replaces the reference to any
			// earlier one.
			refreshTimer = new Timer(1, new StatsPaneCollapseListener
				(this, height, (JSplitPane)comp, bottomSP,
				 ((JSplitPane)comp).getTopComponent(),
				 bottomSP.getDividerLocation()));
			refreshTimer.start();
		}
	}

	/**
	 * Indicates whether or not the statistics pane is visible
	 * @return <code>true</code> if it is visible <code>false</code> otherwise.
	 */
	public boolean isShowingStatsPane()
	{
		return isShowingStatsPane(getFocusedIndex());
	}

	/**
	 * Returns whether or not the subset stats pane is visible
	 * @param tab a <code>tabindex</code>
	 *
	 * @return set stats pane visibility
	 */
	public boolean isShowingStatsPane(int tab)
	{
		JSplitPane rightSP =
			getSplitPane(tab);

		JSplitPane bottomSP =
			(JSplitPane)rightSP.getBottomComponent();

		// The stats pane is shown exactly when the bottom split's left child is a nested
		// JSplitPane. A plain component there means it is hidden.
		return (bottomSP.getLeftComponent() instanceof JSplitPane);
	}

	/**
	 * Creates the TreeView for the subset statistics pane.
	 *
	 * @param selectedAxis   A reference to the <code>{@link Graphing.LGAbsTimeAxis}</code> user has now selected.
	 * @param minX           start of the selected range
	 * @param maxX           end of the selected range
	 * @param tab            a <code>tabindex</code>
	 *
	 * @return the {@link javax.swing.JPanel} containing the statistics for a range of selected data.
	 */
	public JPanel createStatsNodes(LGAbsTimeAxis selectedAxis, double minX,
								   double maxX, int tab)
	{
		// Builds one tree. The first node describes the selected time range on the axis. Each
		// series on that axis, other than marker series, then gets one node with its sample count
		// and its statistics for that range.
		PlotControl pc = getPlotControl(tab);

		DefaultMutableTreeNode node_0, node_1, node_output;
		// All graph entities in the view
		ArrayList listEntities = pc.plotViewState.view.getPanes();

		// Series on the selected axis, marker series included
		ArrayList listPossibleSeries = new ArrayList();
		// This array holds series
		ArrayList listSeries = new ArrayList();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(oplotBundle.getString("subset.statistics"));

		// The date format's time zone is reset more than once below. It follows the axis for the
		// range times and each series for that series' part.
		SimpleDateFormat sdf = OSwingUtilities.getDateFormat(2);
		Preferences p = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		int year_format = p.getInt("year_format", 0);
		int time_format = p.getInt("time_format", 0);

		HOBOViewX.HOBOSeriesX hoboSeries = null;
		double[] valData = null;
		double[] timeData = null;
		int startIndex = -1;
		int stopIndex = -1;

		// Get only series from total view
		for (int i = 0; i < listEntities.size(); i++)
		{
			if (listEntities.get(i) instanceof LGSeries)
			{
				if (selectedAxis == ((LGSeries)listEntities.get(i)).GetAxis(0))
				{
					listPossibleSeries.add(listEntities.get(i));
				}
			}
		}

		// Skip marker series
		for (int i = 0; i < listPossibleSeries.size(); i++)
		{
			if (!((LGSeries)listPossibleSeries.get(i)).GetSpecialCase(2))
				listSeries.add(listPossibleSeries.get(i));
		}

		LGSeries hoboS;
		boolean bIsLabelsOn;

		root.setAllowsChildren(true);

		String axisName = selectedAxis.getName();
		// An axis with an empty name is shown under the bundle's "time" label.
		if (axisName.equals(""))
		{
			axisName = oplotBundle.getString("time");
		}
		node_output = new DefaultMutableTreeNode
			(MessageFormat.format(oplotBundle.getString("axis.0"),
					axisName));
		node_output.setAllowsChildren(true);

		// minX and maxX are milliseconds as doubles. They are read in the axis time zone, so the
		// start and end strings match the axis labels.
		Calendar startTime = ULGHelp.DoubleMillisToDateTime(minX, selectedAxis.GetTimeZoneID());
		Calendar endTime = ULGHelp.DoubleMillisToDateTime(maxX, selectedAxis.GetTimeZoneID());
		Calendar difference = Calendar.getInstance();

		difference.setTimeInMillis(endTime.getTimeInMillis() - startTime.getTimeInMillis());

		SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss.SS", Locale.getDefault());
		formatter2.setTimeZone(TimeZone.getTimeZone("GMT"));

		sdf.setTimeZone(TimeZone.getTimeZone(selectedAxis.GetTimeZoneID()));

		node_1 = new DefaultMutableTreeNode(
			MessageFormat.format(oplotBundle.getString("start.time.0"),
				ULGHelp.formatSpecial(sdf, startTime.getTime())));
		node_output.add(node_1);

		node_1 = new DefaultMutableTreeNode(
			MessageFormat.format(oplotBundle.getString("end.time.0"),
				ULGHelp.formatSpecial(sdf, endTime.getTime())));
		node_output.add(node_1);

		node_1 = new DefaultMutableTreeNode(
			MessageFormat.format(oplotBundle.getString("duration.0"),
				ULGMarker.getElapsedTimeString(maxX - minX)));
		node_output.add(node_1);

		root.add(node_output);


		node_output = null;
		for (int i = 0; i < listSeries.size(); i++)
		{
			hoboS = ((LGSeries)listSeries.get(i));
			hoboSeries = hoboS.m_HOBOseries;
			// The indices are reset for every series, because each series has its own time array.
			startIndex = -1;
			stopIndex = -1;

			sdf.setTimeZone(TimeZone.getTimeZone(hoboSeries.getTimeZoneID()));

			// The preference is read once per series, so it reflects its current value while the
			// tree is built.
			bIsLabelsOn = m_Parent.getPreferences().getBoolean("USE_LABEL_IN_NAME",
				PreferencesDialog.bUSE_LABEL_IN_NAME);

			// If label is on and there is a label
			if (bIsLabelsOn && hoboSeries.getLabel() != null &&
				hoboSeries.getLabel().length() > 0 &&
				hoboS.getUnitName().length() > 0)
				node_output = new DefaultMutableTreeNode(
					MessageFormat.format(oplotBundle.getString("series.0.1.2"),
						hoboSeries.getSDesc(), hoboS.getUnitName(),
						hoboSeries.getLabel()));
			else if (hoboS.getUnitName().length() > 0)
			{
				node_output = new DefaultMutableTreeNode(
					MessageFormat.format(oplotBundle.getString("series.0.1"),
						hoboSeries.getSDesc(), hoboS.getUnitName()));
			}
			else if (bIsLabelsOn && hoboSeries.getLabel() != null &&
				hoboSeries.getLabel().length() > 0)
			{
				node_output = new DefaultMutableTreeNode(
					MessageFormat.format(oplotBundle.getString("series.0.1.labels.only"),
						hoboSeries.getSDesc(), hoboSeries.getLabel()));
			}
			else
				node_output = new DefaultMutableTreeNode(
					MessageFormat.format(oplotBundle.getString("series.0"),
						hoboSeries.getSDesc()));

			node_output.setAllowsChildren(true);

			timeData = hoboS.GetTimeData();
			DecimalFormat df = new DecimalFormat(hoboSeries.getValPatt());

			// Finds the inclusive sample range inside [minX, maxX]. startIndex is the first sample
			// at or after minX. stopIndex is either the sample exactly at maxX or the one just
			// before the first sample past it. For example, times {0,10,20,30} with minX 5 and
			// maxX 25 give start 1 and stop 2, which is two samples.
			for (int k = 0; k < timeData.length; k++)
			{

				if (minX <= timeData[k] && startIndex == -1)
				{
					startIndex = k;
				}

				if (maxX == timeData[k])
				{
					stopIndex = k;
					break;
				}
				if (maxX < timeData[k])
				{
					stopIndex = k - 1;
					break;
				}
			}

			// If no sample is at or after minX, the range is empty. Start 0 and stop -1 give a
			// zero-length copy. A series whose first in-range sample already lies past maxX also
			// ends with stop = start - 1, which is empty too.
			if (startIndex == -1)
			{
				startIndex = 0;
				stopIndex = -1;
			}
			else if (stopIndex < 0)
			{
				// If no sample reaches maxX, the range runs to the last sample.
				stopIndex = timeData.length - 1;
			}

			// The length is stop - start + 1. This can be 0, and then only the sample count is
			// listed.
			valData = new double[(stopIndex - startIndex) + 1];
			System.arraycopy(hoboS.GetValueData(), startIndex, valData, 0, valData.length);

			node_0 = new DefaultMutableTreeNode(
				MessageFormat.format(oplotBundle.getString("samples.0"), new Integer(valData.length)));

			node_output.add(node_0);

			if (valData.length > 0)
			{
				System.out.println("Series: " + hoboSeries.getSDesc() +" Type: "+ hoboSeries.getID());

				if (hoboS.GetSpecialCase(1))
				{
					int listCount = valData.length;
					int entryCount = 0;
					// The step is taken from the first two values in range and is 0 for a single
					// sample. The total is the number of counted entries times that step.
					double interval = listCount > 1 ? valData[1] - valData[0] : 0.0;
					String unitName = hoboS.GetUnitOptions()[hoboS.getCurrentUnitIndex()];

					// One entry is dropped when the range begins at the series' first sample and
					// one more when it ends at its last sample. For example, five samples taken
					// from the very start, but not reaching the end, give 4 * interval.
					entryCount = (startIndex == 0) ? listCount - 1 : listCount;
					entryCount = (stopIndex == (timeData.length - 1)) ? entryCount - 1 : entryCount;

					node_0 = new DefaultMutableTreeNode
						(MessageFormat.format(oplotBundle.getString("accumulation.0.1"),
							df.format(entryCount * interval), unitName));

					node_output.add(node_0);
				}
				else if (hoboSeries.getID() == 15 || hoboSeries.getID() == 17)
				{
					double total = 0.0;
					String unitName = hoboS.GetUnitOptions()[hoboS.getCurrentUnitIndex()];

					// These series are totalled by summing every value in range rather than by
					// counting steps.
					for(int k = 0; k < valData.length;k++)
						total = total + valData[k];

					node_0 = new DefaultMutableTreeNode
						(MessageFormat.format(oplotBundle.getString("accumulation.0.1"),
							df.format(total), unitName));

					node_output.add(node_0);
				}
				else if (hoboSeries.getID() == 10)
				{
					// Prepare to do state stats
					double[] oldTimeData = timeData;
					// The time data is trimmed to the same indices as valData, so the two arrays
					// stay the same length before padding.
					timeData = new double[(stopIndex - startIndex) + 1];
					System.arraycopy(oldTimeData, startIndex, timeData, 0, timeData.length);

					double[] valDataPlusEnds = new double[valData.length + 2];
					double[] timeDataPlusEnds = new double[timeData.length + 2];

					// Pad both ends with the range limits
					if (valData[0] == 0)
						valDataPlusEnds[0] = 1;
					else
						valDataPlusEnds[0] = 0;

					// The trailing pad repeats the last value, stamped at maxX, so the final state
					// runs to the end of the range.
					valDataPlusEnds[valDataPlusEnds.length - 1] = valData[valData.length - 1];
					timeDataPlusEnds[0] = minX;
					timeDataPlusEnds[timeDataPlusEnds.length - 1] = maxX;

					System.arraycopy(valData, 0, valDataPlusEnds, 1, valData.length);
					System.arraycopy(timeData, 0, timeDataPlusEnds, 1, timeData.length);
					valData = valDataPlusEnds;
					timeData = timeDataPlusEnds;

					// Results are read by position. Indices 0 and 1 are times used as seconds, 2
					// and 3 are percentages, and 4 and 5 are transition counts for state names
					// index 1 and then index 0.
					double[] stats = OSwingUtilities.getOnOffStatistics(valData, timeData);

					String on;
					String off;
					Locale loc = Locale.getDefault();
					// Any default locale whose language code contains "FR" gets a space after each
					// state name before the colon.
					if (loc.getLanguage().toUpperCase().contains("FR"))
					{
						// French state names get a trailing space
						on = hoboSeries.getSeries().getStateNames()[1] + " ";
						off = hoboSeries.getSeries().getStateNames()[0] + " ";
					}
					else
					{
						on = hoboSeries.getSeries().getStateNames()[1];
						off = hoboSeries.getSeries().getStateNames()[0];
					}

					String nodeText = String.format("%s %s: %s",
						oplotBundle.getString("total.time"), on,
						OSwingUtilities.secondsToHMS(stats[0], false));
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
					nodeText = String.format("%s %s: %s",
						oplotBundle.getString("total.time"), off,
						OSwingUtilities.secondsToHMS(stats[1], false));
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
					nodeText = String.format("%s %s: %.2f",
						oplotBundle.getString("percent.time"), on, stats[2]);
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
					nodeText = String.format("%s %s: %.2f",
						oplotBundle.getString("percent.time"), off, stats[3]);
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);

					nodeText = String.format("%s %s: %d",
						oplotBundle.getString("number.of.transitions.to"), on,
						(long)stats[4]);
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
					nodeText = String.format("%s %s: %d",
						oplotBundle.getString("number.of.transitions.to"), off,
						(long)stats[5]);
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
				}
				else if (hoboSeries.getID() != 10 && hoboSeries.getID() != 9 &&
					hoboSeries.getID() != 46 && hoboSeries.getID() != 47)
				{
					// Statistics are read by position: 0 is min, 1 is max, 2 is average and 3 is
					// standard deviation. Series with the excluded ids get only their sample
					// count.
					double[] stats = OSwingUtilities.getStatistics(valData);

					// Print different values for the time runtime
					if (hoboSeries.getID() == 45 && hoboSeries.getRuntimeUnits() == OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME)
					{
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("max.0"),
							OSwingUtilities.secondsToHMS(stats[1], false)));
						node_output.add(node_0);
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("min.0"),
							OSwingUtilities.secondsToHMS(stats[0], false)));
						node_output.add(node_0);
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("avg.0"),
							OSwingUtilities.secondsToHMS(stats[2], true)));
						node_output.add(node_0);
					}
					else
					{
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("max.0"),
							df.format(stats[1])));
						node_output.add(node_0);
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("min.0"),
							df.format(stats[0])));
						node_output.add(node_0);
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("avg.0"),
							df.format(stats[2])));
						node_output.add(node_0);
					}
					node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("std.dev.0"),
						df.format(stats[3])));
					node_output.add(node_0);
				}
			}

			// Every series node is added, even one with no samples in range.
			root.add(node_output);
		}

		// Get images for JTree icons
		Image img1 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Series.png"));
		Image img2 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Event.png"));
		Image img3 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details info.png"));
		Image img4 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/logger info.png"));
		Image img5 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/deploy info.png"));
		Image img6 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/stats info.png"));
		Image img7 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details custom info.png"));
		Image img8 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/channel.png"));
		Image img9 = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock-small.png"));

		OTree tree = new OTree(root);
		tree.getSelectionModel().setSelectionMode
			(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The renderer takes the icons in its own parameter order, which is not img1..img9 order.
		// Only the lock icon is scaled, to 13 by 13.
		tree.setCellRenderer(new DetailsRenderer(
			new ImageIcon(img2), new ImageIcon(img1),
			new ImageIcon(img4), new ImageIcon(img5),
			new ImageIcon(img6), new ImageIcon(img3),
			new ImageIcon(img7), new ImageIcon(img8),
			new ImageIcon(img9.getScaledInstance(13, 13, Image.SCALE_SMOOTH))));
		tree.putClientProperty("JTree.lineStyle", "Angled");

		// don't constrain row height
		tree.setRowHeight(-1);
		JPanel holderPanel = new JPanel(new GridBagLayout());

		JButton expandButton = new JButton(oplotBundle.getString("expand.all"));
		JButton collapseButton = new JButton(oplotBundle.getString("collapse.all"));
		JButton propertiesButton = new JButton();
		JButton closeButton = new JButton();

		expandButton.setVisible(true);
		expandButton.setBackground(null);
		expandButton.setMargin(new Insets(2, 4, 2, 4));
		collapseButton.setVisible(true);
		collapseButton.setBackground(null);
		collapseButton.setMargin(new Insets(2, 4, 2, 4));

		// Resize buttons evenly
		if (expandButton.getPreferredSize().width >
			collapseButton.getPreferredSize().width)
		{
			collapseButton.setPreferredSize(expandButton.getPreferredSize());
		}
		else
			expandButton.setPreferredSize(collapseButton.getPreferredSize());

		propertiesButton.setVisible(true);
		propertiesButton.setBackground(null);
		propertiesButton.setMargin(new Insets(2, 2, 2, 2));
		propertiesButton.setToolTipText
			(oplotBundle.getString("properties.tt"));

		closeButton.setVisible(true);
		closeButton.setBackground(null);
		closeButton.setMargin(new Insets(2, 2, 2, 2));
		closeButton.setToolTipText
			(oplotBundle.getString("close.tt"));

		// Font height of the properties button sets the icon size
		int height = propertiesButton.getFontMetrics
			(propertiesButton.getFont()).getHeight();

		Image propertiesImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource
			("Milebex/Images/newschenkcons/format plot mini.png"));
		propertiesImage = propertiesImage.getScaledInstance
			(height, height, Image.SCALE_SMOOTH);
		Image closeImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource
			("Milebex/Images/newschenkcons/close.png"));
		closeImage = closeImage.getScaledInstance
			(height, height, Image.SCALE_SMOOTH);
		propertiesButton.setIcon(new ImageIcon(propertiesImage));
		closeButton.setIcon(new ImageIcon(closeImage));

		// Add action listeners to buttons
		expandButton.addActionListener(new ExpandAllListener(this));
		collapseButton.addActionListener(new CollapseAllListener(this));
		propertiesButton.addActionListener
			(new AxisPropertiesListener(this, selectedAxis));

		closeButton.addActionListener(new CloseListener(this));

		holderPanel.setBackground(Color.WHITE);
		holderPanel.setVisible(true);

		holderPanel.add(expandButton, createGridBagConstraints
			(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 3), 0, 0));
		holderPanel.add(collapseButton, createGridBagConstraints
			(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 0, 0, 0), 0, 0));
		// Only the properties button has horizontal weight. The slack goes there, which pushes it
		// and the close button to the right edge.
		holderPanel.add(propertiesButton, createGridBagConstraints
			(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 3), 0, 0));
		holderPanel.add(closeButton, createGridBagConstraints
			(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(3, 0, 0, 0), 0, 0));

		// The width comes from the focused tab's split, not from the tab argument. It is 3 pixels
		// less than the divider location, and the height is the button height plus 6 for the
		// insets.
		JSplitPane rightSP =
			getSplitPane(getFocusedIndex());

		JSplitPane bottomSP =
			(JSplitPane)rightSP.getBottomComponent();

		holderPanel.setPreferredSize(new Dimension(bottomSP.getDividerLocation() - 3,
			expandButton.getPreferredSize().height + 6));

		JPanel holderPanel2 = new JPanel(new GridBagLayout());
		holderPanel2.setBackground(Color.WHITE);
		holderPanel2.setVisible(true);
		holderPanel2.add(holderPanel, createGridBagConstraints
			(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// The tree fills the rest of the second panel below the button row.
		holderPanel2.add(tree, createGridBagConstraints
			(0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
				1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		return holderPanel2;
	}

	/**
	 * A reference to the <code>javax.swing.Timer</code> constructed to
	 * hide the stats pane.
	 */
	Timer refreshTimer;

	/**
	 * A reference to the {@link Milebex.MilebexFrame}.
	 */
	public MilebexFrame m_Parent;

	/**
	 * <code>boolean</code> value indicating whether or not pie charts are
	 * enabled for the current channel selection.
	 */
	private boolean pieChartEnabled;
	private int defaultIndex;

	private static int[] codeSequence = {0x01, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07};

	/**
	 * Computes whether or not the pie chart button should be enabled.
	 */
	public void computePieChartEnabled()
	{
		HOBOViewX.HOBOSeriesX[] topMostHoboSeries = getTopMostHoboSeriesArray();
		if (topMostHoboSeries != null)
			computePieChartEnabled(topMostHoboSeries);
		else
		{
			// With no top series array, the button is disabled. The pieChartEnabled field is left
			// unchanged in this case.
			m_Parent.helpButton.setEnabled(false);
			m_Parent.helpButton.
				setToolTipText(m_Parent.uimessageBundle.getString("pie.charts.unavailable.tip"));
		}
	} // end computePieChartEnabled() method definition

	/**
	 *  Computes whether or not the pie chart button should be enabled given the channels on the current chart.
	 *
	 * @param channelArray  the series on the current chart.
	 */
	public void computePieChartEnabled(HOBOViewX.HOBOSeriesX[] channelArray)
	{
		// Determine if we currently have a state change series.
		boolean stateChange = false;
		for (HOBOViewX.HOBOSeriesX hosx: channelArray)
		{
			// A single series with channel type 10 is enough to count as a state-change chart.
			if (hosx.getSeries().getChannelTypeIdentifier() == 10)
			{
				stateChange = true;
				break;
			}
		}

		// Pie charts are on only when this system property is exactly "true".
		boolean pieChartsEnabled = "true".equals(System.getProperty("hoboware.enable.piecharts"));

		// Without a state change series, in the lite version, or when the system property
		// is not set, pie charts are disabled.
		if ((!stateChange) || HOBOware.isLiteVersion() || (!pieChartsEnabled))
		{
			pieChartEnabled = false;
			m_Parent.helpButton.setEnabled(false);
			m_Parent.helpButton.
				setToolTipText(m_Parent.uimessageBundle.getString("pie.charts.unavailable.tip"));
			return;
		}
		else
		{
			pieChartEnabled = true;
			m_Parent.helpButton.setEnabled(true);
			m_Parent.helpButton.
				setToolTipText(m_Parent.uimessageBundle.getString("pie.chart.button.tip"));
			return;
		}
	} // end computePieChartEnabled() method definition

} // end OPlotManager class definition
