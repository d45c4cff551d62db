package Milebex;

import Milebex.Command.AddRemoveSeriesCommand;
import Milebex.Command.CommandManager;
import Milebex.builders.ChannelDetailsNodeBuilder;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.SeriesGroup;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds and drives the plot details tree: one top-level node per details series, with popup
 * actions to hide, show or delete series, and expand/collapse buttons for the tree.
 */
public class OPlotManager {
    public static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
    public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
    private static Logger logger = LogManager.getLogger(OPlotManager.class);
    Timer timer;
    private ArrayList itemList = new ArrayList<>();
    private JScrollPane plotScrollPane;
    public MilebexFrame m_Parent;
    protected boolean m_containerIsSmall;
    protected OnsetSystem m_OSystem;
    protected static int PLOT_HEIGHT;

    /**
     * Each element of list must be an LGSeries; the index of each top-level child under the root
     * matches its position in list, which the selection and popup handlers rely on to map nodes
     * back to series.
     */
    public JPanel createDetailsPanel(ArrayList list) {
        ArrayList list1 = list;
        OPlotManager manager = this;
        DefaultMutableTreeNode node;
        (node = new DefaultMutableTreeNode(oplotBundle.getString("details"))).setAllowsChildren(true);
        logger.debug("Adding each series to details tree");
        for (LGSeries series : (ArrayList<LGSeries>) list1) {
            LGSeries series1;
            HOBOViewX.HOBOSeriesX m_HOBOseries = (series1 = series).m_HOBOseries;
            // Special case 2 marks an event series, which gets a shorter set of child nodes than a
            // channel series.
            boolean z = series1.GetSpecialCase(2);
            logger.debug(new StringBuilder("Adding series: ").append(m_HOBOseries.getSDesc()).toString());
            ChannelDetailsNodeBuilder builder = new ChannelDetailsNodeBuilder(manager, m_HOBOseries.getTimeZoneID());
            DefaultMutableTreeNode node1;
            if (z) {
                // event series
                node1 = builder.createEventTextNode(series1);
                builder.addLoggerDeviceInfoNode(series1, node1);
                builder.addDeploymentInfoNode(series1, node1);
                builder.addStatsNode(series1, node1);
            } else {
                node1 = builder.createChannelTextNode(series1);
                // Network channels get query sensor and device nodes instead of logger,
                // deployment, remote sensor and calibration nodes.
                if (m_HOBOseries.getChannelDisplayMode() == ChannelDisplayModes.NETWORK) {
                    builder.addQuerySensorInfoNode(series1, node1);
                    builder.addQueryDeviceInfoNode(series1, node1);
                } else {
                    builder.addLoggerSensorInfoNode(series1, node1);
                    builder.addLoggerDeviceInfoNode(series1, node1);
                    builder.addDeploymentInfoNode(series1, node1);
                    builder.addRemoteSensorNode(series1, node1);
                    builder.addCalibrationNode(series1, node1);
                }
                builder.addStatsNode(series1, node1);
                builder.addMinorNodes(series1, node1);
            }
            node1.setAllowsChildren(true);
            node.add(node1);
        }
        // The icons are loaded after the tree is built, so nothing above depends on them.
        DefaultMutableTreeNode node1 = node;
        Image image = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/Iconset/Series.png"));
        Image image1 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/Iconset/Event.png"));
        Image image2 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/Iconset/SeriesHidden.png"));
        Image image3 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/Iconset/EventHidden.png"));
        Image image4 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/details info.png"));
        Image image5 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/logger info.png"));
        Image image6 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/deploy info.png"));
        Image image7 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/stats info.png"));
        Image image8 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/details custom info.png"));
        Image image9 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/channel.png"));
        Image image10 = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/lock-small.png"));
        logger.debug("Creating JPanel for plot details");
        JPanel panel = new JPanel();
        JButton button = new JButton(oplotBundle.getString("expand.all"));
        JButton button1 = new JButton(oplotBundle.getString("collapse.all"));
        button.setVisible(true);
        button.setBackground(null);
        button.setMargin(new Insets(2, 4, 2, 4));
        button1.setVisible(true);
        button1.setBackground(null);
        button1.setMargin(new Insets(2, 4, 2, 4));
        // give both buttons the width of the wider one
        if (button.getPreferredSize().width > button1.getPreferredSize().width) {
            button1.setPreferredSize(button.getPreferredSize());
        } else {
            button.setPreferredSize(button1.getPreferredSize());
        }
        button.addActionListener(new DetailsExpandAllListener(this));
        button1.addActionListener(new DetailsCollapseAllListener(this));
        panel.setVisible(true);
        panel.setBackground(Color.WHITE);
        panel.setLayout(new GridBagLayout());
        OTree tree;
        (tree = new OTree(node1)).getSelectionModel().setSelectionMode(1);
        tree.setCellRenderer(new DetailsRenderer(this, new ImageIcon(image1), new ImageIcon(image3),
                new ImageIcon(image), new ImageIcon(image2), new ImageIcon(image5), new ImageIcon(image6),
                new ImageIcon(image7), new ImageIcon(image4), new ImageIcon(image8), new ImageIcon(image9),
                new ImageIcon(image10.getScaledInstance(13, 13, 4))));
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // A negative row height lets the renderer size each row, so rows with different icons or
        // text can differ in height.
        tree.setRowHeight(-1);
        tree.addTreeSelectionListener(new DetailsSelectionListener(this));
        tree.addMouseListener(new DetailsMouseListener(this));
        panel.add(button, makeConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(3, 3, 0, 3), 0, 0));
        panel.add(button1, makeConstraints(1, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(3, 0, 0, 0), 0, 0));
        // Grid width and height 0 mean relative placement, so the tree takes the rest of the row
        // and column below the buttons and gets all the spare space.
        panel.add(tree, makeConstraints(0, 1, 0, 0, 1.0, 1.0, 17, 1, new Insets(0, 3, 0, 0), 0, 0));
        return panel;
    }

    /**
     * Resolves the clicked node to a series by its index among the root's children; this only
     * holds while the tree's top-level order matches the details series list of the topmost plot.
     */
    protected void onDetailsSelection(JTree tree, TreePath path) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        DefaultMutableTreeNode lastPathComponent;
        DefaultMutableTreeNode parent;
        // only top-level series nodes select a series
        if ((parent = (DefaultMutableTreeNode) (lastPathComponent = (DefaultMutableTreeNode) path.getLastPathComponent())
                .getParent()) != null && lastPathComponent.getParent().equals(root)) {
            PlotControl topMostPlot;
            LGView view;
            ArrayList allDetailsSeries = (view = (topMostPlot = getTopMostPlot()).plotViewState.view)
                    .GetDetailsSeriesGroup().getAllDetailsSeries();
            ArrayList allSeries = view.GetSeriesGroup().getAllSeries();
            LGSeries series = (LGSeries) allDetailsSeries.get(root.getIndex(lastPathComponent));
            // The returned column ids are not used.
            topMostPlot.getColumnIds();
            // A hidden series is in the details list but not in the plotted list, so selecting its
            // node changes nothing on the plot.
            if (allSeries.contains(series) && allDetailsSeries.contains(series)) {
                topMostPlot.plotViewState.doSelectionInPoints(series);
                // With the modifier held, the clicked series is globally selected; otherwise the
                // global selection is cleared first, and the series is then flagged selected
                // either way.
                if (topMostPlot.plotViewState.Modifier(4)) {
                    view.GlobalSelect(series, false);
                } else {
                    view.GlobalSelect(null, false);
                }
                series.SetSelectedFlag(true);
                topMostPlot.REFRESH();
            }
        }
    }

    /**
     * Builds a popup menu for a right-click on a top-level series node; clicks on empty space or
     * on nested nodes are ignored.
     */
    protected void doMouseRightClicked(JTree tree, MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event)) {
            OTree tree1 = (OTree) tree;
            MouseEvent event1 = event;
            TreePath pathForLocation = tree.getPathForLocation(event.getX(), event.getY());
            if (pathForLocation == null) {
                return;
            }
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            DefaultMutableTreeNode lastPathComponent;
            DefaultMutableTreeNode parent;
            if ((parent = (DefaultMutableTreeNode) (lastPathComponent = (DefaultMutableTreeNode) pathForLocation.getLastPathComponent())
                    .getParent()) != null && lastPathComponent.getParent().equals(root)) {
                PlotControl topMostPlot;
                LGView view;
                ArrayList allDetailsSeries = (view = (topMostPlot = getTopMostPlot()).plotViewState.view)
                        .GetDetailsSeriesGroup().getAllDetailsSeries();
                // offer "show all hidden" only when more than one series is hidden
                int i = 0;
                // The difference between the details list and the plotted list is the number of
                // hidden series; with only one hidden, "show series" on that node already covers
                // it.
                if (allDetailsSeries.size() - view.GetSeriesGroup().getAllSeries().size() > 1) {
                    i = 1;
                }
                LGSeries series = (LGSeries) allDetailsSeries.get(root.getIndex(lastPathComponent));
                DetailsRenderer cellRenderer = (DetailsRenderer) tree.getCellRenderer();
                // Renderer rows are counted from 1 because row 0 is the root, so the series index
                // is shifted by one.
                Integer integer = new Integer(root.getIndex(lastPathComponent) + 1);
                JPopupMenu menu = new JPopupMenu();
                ArrayList allSeries = view.GetSeriesGroup().getAllSeries();
                JMenuItem item = null;
                JMenuItem item1;
                if (allSeries.contains(series)) {
                    (item1 = new JMenuItem(commandNameBundle.getString("hide.series")))
                            .setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
                    item1.addActionListener(new DetailsHideSeriesListener(this, series, cellRenderer, integer, tree1, event1));
                } else {
                    (item1 = new JMenuItem(commandNameBundle.getString("show.series")))
                            .setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
                    item1.addActionListener(new DetailsShowSeriesListener(this, series, cellRenderer, integer, tree1, event1));
                }
                menu.add(item1);
                if (i != 0) {
                    JMenuItem item3;
                    (item3 = new JMenuItem(commandNameBundle.getString("show.all.hidden.series")))
                            .setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
                    item3.addActionListener(new DetailsShowAllHiddenListener(this, cellRenderer, tree1, event1));
                    menu.add(item3);
                }
                // Delete is offered only for a series that is currently plotted, not for a hidden
                // one.
                if (allSeries.contains(series)) {
                    (item = new JMenuItem(commandNameBundle.getString("delete.series")))
                            .addActionListener(new DetailsDeleteSeriesListener(this, series));
                }
                if (item != null) {
                    menu.add(item);
                }
                menu.show(tree, event.getX(), event.getY());
            }
        }
    }

    /**
     * Re-adds every hidden series to the topmost plot, with each one recorded as its own command.
     * The plot is re-unioned and refreshed only if at least one command succeeded.
     */
    public void showAllHiddenSeries() {
        PlotControl topMostPlot;
        LGView view;
        ArrayList allSeries = (view = (topMostPlot = getTopMostPlot()).plotViewState.view).GetSeriesGroup()
                .getAllSeries();
        ArrayList allDetailsSeries = view.GetDetailsSeriesGroup().getAllDetailsSeries();
        JTree detailsPaneTree;
        DetailsRenderer cellRenderer = (DetailsRenderer) (detailsPaneTree = getDetailsPaneTree())
                .getCellRenderer();
        int i = 0;
        for (LGSeries series : (ArrayList<LGSeries>) allDetailsSeries) {
            if (!allSeries.contains(series)) {
                String string = commandNameBundle.getString("show.series");
                AddRemoveSeriesCommand command;
                (command = new AddRemoveSeriesCommand(string, series, topMostPlot, 5)).execute();
                if (command.isValid()) {
                    // The renderer row is the series' details index plus 1, because row 0 is the
                    // root.
                    cellRenderer.markRowShown(new Integer(allDetailsSeries.indexOf(series) + 1));
                    CommandManager manager;
                    (manager = new CommandManager(m_Parent)).add(command);
                    // Any tree selection is cleared when a series is shown, so a stale selection
                    // does not point at a row whose state just changed.
                    if (!detailsPaneTree.getSelectionModel().isSelectionEmpty()) {
                        detailsPaneTree.getSelectionModel().clearSelection();
                        series.SetSelectedFlag(false);
                    }
                    i = 1;
                }
            }
        }
        if (i != 0) {
            view.UnionAll();
            topMostPlot.REFRESH();
        }
    }

    /**
     * Rebuilds the details pane list and the details series group from the current panes and
     * plotted series. Series that are hidden at that moment are dropped from the details list.
     */
    public void forceSeriesLists() {
        LGView view = getTopMostPlot().plotViewState.view;
        ArrayList list = new ArrayList<>();
        for (LGPane pane : (ArrayList<LGPane>) view.getPanes()) {
            list.add(pane);
        }
        view.SetDetailsPaneList(list);
        SeriesGroup group;
        (group = new SeriesGroup()).SetName(view.GetSeriesGroup().GetName());
        for (LGSeries series : (ArrayList<LGSeries>) view.GetSeriesGroup().getAllSeries()) {
            group.AddDetailsSeries(series);
        }
        view.SetDetailsSeriesGroup(group);
    }

    /**
     * Finds the tree among the button's sibling components. If the source or parent is not the
     * expected type, the ClassCastException is swallowed and nothing happens. A panel with no tree
     * would fail with a NullPointerException at tree.getModel().
     */
    protected void jButtonExpandAllDetailsActionPerformed(ActionEvent event) {
        try {
            JPanel parent = (JPanel) ((JComponent) event.getSource()).getParent();
            JTree tree = null;
            for (int i = 0; i < parent.getComponents().length; i++) {
                if (parent.getComponent(i) instanceof JTree) {
                    tree = (JTree) parent.getComponent(i);
                    break;
                }
            }
            TreeModel model;
            DefaultMutableTreeNode root;
            Enumeration enumeration = (root = (DefaultMutableTreeNode) (model = tree.getModel()).getRoot())
                    .preorderEnumeration();
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode node;
                // expand nodes whose children are all leaves
                if ((node = (DefaultMutableTreeNode) enumeration.nextElement()).getLeafCount() == node.getChildCount()) {
                    tree.expandPath(new TreePath(node.getPath()));
                }
            }
            return;
        } catch (ClassCastException e) {
            return;
        }
    }

    /**
     * Walks the tree in postorder so children are collapsed before their parents. The root is
     * skipped so the top-level series nodes stay visible.
     */
    protected void jButtonCollapseAllDetailsActionPerformed(ActionEvent event) {
        try {
            JPanel parent = (JPanel) ((JComponent) event.getSource()).getParent();
            JTree tree = null;
            for (int i = 0; i < parent.getComponents().length; i++) {
                if (parent.getComponent(i) instanceof JTree) {
                    tree = (JTree) parent.getComponent(i);
                    break;
                }
            }
            TreeModel model;
            DefaultMutableTreeNode root;
            Enumeration enumeration = (root = (DefaultMutableTreeNode) (model = tree.getModel()).getRoot())
                    .postorderEnumeration();
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode node;
                if (!(node = (DefaultMutableTreeNode) enumeration.nextElement()).isLeaf() && !node.equals(root)) {
                    tree.collapsePath(new TreePath(node.getPath()));
                }
            }
            return;
        } catch (ClassCastException e) {
            return;
        }
    }

    /**
     * Re-adds the plot scroll pane with new constraints, because GridBagLayout constraints are
     * fixed when a component is added. true shrinks the pane to its natural height; false pads it
     * by PLOT_HEIGHT.
     */
    protected void resizePanel(boolean z) {
        if (z) {
            m_OSystem.writeLoggingMessage("Trying to resize plot container smaller");
            // Shrinking an already small container does nothing. Growing does not check the
            // current state, so repeating it simply re-adds the pane with the same constraints.
            if (!m_containerIsSmall) {
                m_OSystem.writeLoggingMessage("Container is BIG, shrinking container size to: 0");
                m_Parent.getContentPane().remove(plotScrollPane);
                // Anchor 10 is CENTER and fill 1 is BOTH; the pane spans 25 columns on row 2 with
                // no extra height padding.
                m_Parent.getContentPane().add(plotScrollPane, makeConstraints(0, 2, 25, 1, 0.0, 0.0, 10, 1, new Insets(10, 0, 10, 0), 0, 0));
                m_containerIsSmall = true;
                return;
            }
        } else {
            m_OSystem.writeLoggingMessage(new StringBuilder("Container is SMALL, increasing container size to:")
                    .append(PLOT_HEIGHT).toString());
            m_Parent.getContentPane().remove(plotScrollPane);
            m_Parent.getContentPane().add(plotScrollPane, makeConstraints(0, 2, 25, 1, 0.0, 0.0, 10, 1, new Insets(10, 0, 10, 0), 0, PLOT_HEIGHT));
            m_containerIsSmall = false;
        }
    }
}
