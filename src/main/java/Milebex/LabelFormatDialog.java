/*
 * Provides a Swing dialog that loads an LGLabel's text, placement, colours, transparency and font
 * into controls, then writes the edited values back to the label in applyUserData. initComponents
 * reads the label and fills a series combo with a parallel list of LGSeries from the current view.
 * It then builds nested Packer grid layouts and attaches the listeners last. The colour-chooser
 * and font methods change only preview components. applyUserData copies that preview state and
 * currentAlpha into the label, re-anchors the label to a nearest point when its series or
 * attachment changes, adds it to the view on first use and refreshes the plot.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGLabel;
import Graphing.LGPane;
import Graphing.LGPixRect;
import Graphing.LGSeries;
import Graphing.PlotControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;

import org.wonderly.awt.Packer;

/**
 * A modal dialog that allows the user to adjust an LGLabel's cosmetic attributes and placement (i.e., attached to a specific series or
 * free floating).
 * <p>
 * The <code>applyUserData</code> method of this class applies the changes to whatever <code>LGLabel</code> was handed to the
 * constructor.
 */
public class LabelFormatDialog extends OPlotFormatDialog
{

  /**
   * Supplies every caption, button text and the dialog title used here; it is loaded once for the
   * class from the Milebex/LabelFormat base name.
   */
  protected static ResourceBundle labelFormatBundle = ResourceBundle.getBundle("Milebex/LabelFormat");

  /**
   * Label name captured by the constructor and used to seed the text field.
   */
  protected String m_Text;

  /**
   * Set to true only at the end of a successful pass through applyUserData.
   */
  public boolean m_bAddLabel = false;

  JRadioButton northEastButton = new JRadioButton(labelFormatBundle.getString("ne"));

  JRadioButton northWestButton = new JRadioButton(labelFormatBundle.getString("nw"));

  JRadioButton southWestButton = new JRadioButton(labelFormatBundle.getString("sw"));

  JRadioButton southEastButton = new JRadioButton(labelFormatBundle.getString("se"));

  private ButtonGroup quadrantGroup = new ButtonGroup();

  private JLabel textLabel = new JLabel(labelFormatBundle.getString("label.text"));

  JLabel sampleLabel = new JLabel(labelFormatBundle.getString("a"));

  private JLabel sampleImageLabel = new JLabel();

  private JLabel seriesNoteLabel = new JLabel(labelFormatBundle.getString("series.can.be.changed"));

  private JTextField labelTextField = new JTextField();

  JCheckBox attachToSeriesBox = new JCheckBox(labelFormatBundle.getString("attach.to.series"));

  JCheckBox drawLabelBox = new JCheckBox(labelFormatBundle.getString("draw.label"));

  JCheckBox includeDataBox = new JCheckBox(labelFormatBundle.getString("include.data.in.label"));

  JComboBox seriesComboBox = new JComboBox();

  private JComboBox fontFamilyComboBox = new JComboBox();

  private JComboBox fontSizeComboBox = new JComboBox();

  private JButton textColorButton = new JButton(labelFormatBundle.getString("text"));

  JButton backgroundColorButton = new JButton(labelFormatBundle.getString("background"));

  /**
   * Slider value is a transparency percentage, where 0 is fully opaque and 100 fully transparent;
   * percToAlpha and alphaToPerc convert it to and from a colour alpha.
   */
  JSlider transparencySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);

  JPanel backgroundPreviewPanel = new JPanel();

  private JPanel colorPanel = new JPanel();

  /**
   * Starts as the label's own background colour; the colour applyUserData writes back is read from
   * the preview panel, not from this field.
   */
  Color backgroundColor;

  /**
   * Alpha given to both the text and background colours, where 255 is opaque; initComponents
   * replaces this default with the value derived from the slider.
   */
  int currentAlpha = 255;

  private JPanel miscPanel = new JPanel();

  private JPanel quadrantPanel = new JPanel();

  private Packer contentPacker;

  private MilebexFrame frame3;

  private LGLabel label;

  private PlotControl plotControl2;

  /**
   * Holds LGSeries objects in the same order as the names in seriesComboBox, so one combo index
   * selects the matching series here.
   */
  private ArrayList seriesList = new ArrayList();

  /**
   * Twenty-nine sizes from 8 to 36 in steps of one; the size combo is filled from this array in
   * order, so a combo index is also an index into it.
   */
  private static int[] fontSizes = new int[]
  {

  8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,

  31, 32, 33, 34, 35, 36

  };

  /**
   * Command passed in by the caller; applyUserData marks it valid only for label command types 1
   * and 2.
   */
  private Command labelCommand;

  /** Creates the dialog for the given label. */
  public LabelFormatDialog(MilebexFrame frame, boolean modal, PlotControl control, LGLabel label, Command command)
  {
    // The superclass receives the localized title together with the frame, modality, plot control
    // and command.
    super(labelFormatBundle.getString("label.properties"), frame, modal, control, command);
    m_Text = label.getName();
    frame3 = frame;
    this.label = label;
    plotControl2 = control;
    labelCommand = command;
    // Any exception while building the controls is logged through the frame's system object
    // instead of leaving the constructor, so the dialog may be only partly built.
    try
    {
      initComponents();
    }
    catch (Exception error)
    {
      OSwingUtilities.printStackTrace(error, frame.m_OSystem);
    }
  }

  @Override
  public void initComponents()
  {

    // Runs the superclass setup first; buttonPanel, packed at the bottom further down, is an
    // inherited field.
    super.initComponents();

    labelTextField.setText(m_Text);
    labelTextField.setColumns(25);
    AbstractDocument document = (AbstractDocument) labelTextField.getDocument();
    document.setDocumentFilter(new DocumentSizeFilter(25));
    // Selecting the whole name lets the first keystroke replace it.
    labelTextField.setSelectionStart(0);
    labelTextField.setSelectionEnd(labelTextField.getText().length());

    // Attachment is the inverse of the label's free-float flag; the series combo, the include-data
    // box and the four quadrant buttons take their enabled state from this box's initial value.
    attachToSeriesBox.setSelected(!label.getFreeFloat());
    attachToSeriesBox.setHorizontalTextPosition(SwingConstants.TRAILING);
    // The note is drawn in plain style, two points smaller than the default label font.
    seriesNoteLabel.setFont(seriesNoteLabel.getFont().deriveFont(Font.PLAIN, seriesNoteLabel.getFont().getSize() - 2));

    int selIndex = -1;

    int index = 0;

    seriesComboBox.setEnabled(attachToSeriesBox.isSelected());
    // Only LGSeries panes of the current view are offered; other pane types are skipped without
    // advancing index, so index stays equal to the position in both the combo and seriesList.
    ListIterator lgp = plotControl2.plotViewState.view.getPanes().listIterator();
    while (lgp.hasNext())
    {

      LGPane myPane = (LGPane) lgp.next();
      if (myPane instanceof LGSeries)
      {

        LGSeries series = (LGSeries) myPane;

        seriesComboBox.addItem(series.getName());
        seriesList.add(series);
        // If the label's series is not among these panes, selIndex stays -1.
        if (series.equals(label.mSeries))
        {
          selIndex = index;
        }
        index++;
      }
    }

    if (selIndex != -1)
    {
      seriesComboBox.setSelectedIndex(selIndex);
    }
    else if (seriesComboBox.getItemCount() > 0)
    {
      // Falls back to the first series when the label's series is not in the view. With no series
      // panes the combo is empty and nothing is selected.
      seriesComboBox.setSelectedIndex(0);
    }

    includeDataBox.setSelected(label.bShowValue);
    includeDataBox.setEnabled(attachToSeriesBox.isSelected());
    includeDataBox.setHorizontalTextPosition(SwingConstants.RIGHT);

    northEastButton.setVerticalTextPosition(SwingConstants.CENTER);
    northEastButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    northWestButton.setVerticalTextPosition(SwingConstants.CENTER);
    northWestButton.setHorizontalTextPosition(SwingConstants.LEFT);
    southWestButton.setVerticalTextPosition(SwingConstants.CENTER);
    southWestButton.setHorizontalTextPosition(SwingConstants.LEFT);
    southEastButton.setVerticalTextPosition(SwingConstants.CENTER);
    southEastButton.setHorizontalTextPosition(SwingConstants.RIGHT);

    quadrantGroup.add(northEastButton);
    quadrantGroup.add(northWestButton);
    quadrantGroup.add(southWestButton);
    quadrantGroup.add(southEastButton);

    // quadrants: 0 = NE, 1 = NW, 2 = SW, 3 = SE
    switch (label.iQuadrant)
    {
    case 0:
      northEastButton.setSelected(true);
      break;
    case 1:
      northWestButton.setSelected(true);
      break;
    case 2:
      southWestButton.setSelected(true);
      break;
    case 3:
      southEastButton.setSelected(true);
      break;
    // Any other quadrant value leaves all four buttons unselected; applyUserData then leaves
    // iQuadrant unchanged.
    default:
      break;
    }
    northEastButton.setEnabled(attachToSeriesBox.isSelected());
    northWestButton.setEnabled(attachToSeriesBox.isSelected());
    southWestButton.setEnabled(attachToSeriesBox.isSelected());
    southEastButton.setEnabled(attachToSeriesBox.isSelected());

    // A null background makes each radio button show its parent's colour, so the buttons match the
    // white quadrant panel.
    northEastButton.setBackground(null);
    northWestButton.setBackground(null);
    southWestButton.setBackground(null);
    southEastButton.setBackground(null);
    quadrantPanel.setBackground(Color.white);

    // The draw-label box mirrors bBorderShown and also gates the background colour button further
    // down.
    drawLabelBox.setSelected(label.bBorderShown);

    Color fore = label.getLabelTextColor();

    // The text colour's alpha is the single transparency value that the slider shows.
    int alpha = fore.getAlpha();
    sampleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    sampleLabel.setVerticalAlignment(SwingConstants.CENTER);
    sampleLabel.setForeground(label.getLabelTextColor());
    // With a null background the sample label shows its parent's colour, which is the preview
    // panel it is packed into further down.
    sampleLabel.setBackground(null);
    sampleLabel.setFont(new Font(label.getFont().getName(), label.getFont().getStyle(), label.getFont().getSize()));

    backgroundColor = label.mBackgroundColor;

    // With the border shown, the preview takes the label's background colour and a 2-pixel border
    // in a darker shade of it; the border's alpha comes from the text colour, not the background.
    if (label.bBorderShown)
    {
      Color currentBGColor;

      backgroundPreviewPanel.setBackground(new Color(label.mBackgroundColor.getRed(), label.mBackgroundColor.getGreen(), label.mBackgroundColor
          .getBlue(), label.mBackgroundColor.getAlpha()));

      currentBGColor = backgroundColor.darker();
      currentBGColor = new Color(currentBGColor.getRed(), currentBGColor.getGreen(), currentBGColor.getBlue(), fore.getAlpha());

      backgroundPreviewPanel.setBorder(new LineBorder(currentBGColor, 2));
    }
    else
    {
      // Without a border the preview is fully transparent and has no border.
      backgroundPreviewPanel.setBackground(new Color(0, 0, 0, 0));
      backgroundPreviewPanel.setBorder(null);
    }

    backgroundColorButton.setEnabled(drawLabelBox.isSelected());

    int colorButtonWidth = textColorButton.getPreferredSize().width;
    int backgroundColorButtonWidth = backgroundColorButton.getPreferredSize().width;
    // Both colour buttons get the wider of the two preferred widths, so widths of 60 and 90 give
    // 90 to each, with the background button's height.
    int max = colorButtonWidth >= backgroundColorButtonWidth ? colorButtonWidth : backgroundColorButtonWidth;
    Dimension buttonDimension = new Dimension(max, backgroundColorButton.getPreferredSize().height);
    textColorButton.setPreferredSize(buttonDimension);
    backgroundColorButton.setPreferredSize(buttonDimension);

    // Major ticks fall every 25 percent and minor ticks every 5 across the range 0 to 100.
    transparencySlider.setMajorTickSpacing(25);
    transparencySlider.setMinorTickSpacing(5);
    transparencySlider.setPaintTicks(true);
    transparencySlider.setPaintLabels(true);

    // For example, a text alpha of 128 shows on the slider as 50 percent.
    int perc = alphaToPerc(alpha);
    transparencySlider.setValue(perc);

    sampleImageLabel.setDoubleBuffered(true);
    backgroundPreviewPanel.setDoubleBuffered(true);
    sampleLabel.setDoubleBuffered(true);

    String[] tmpFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    // Replaces the combo created at field initialization with one that lists the installed font
    // families; listeners are attached later, so this new instance is the one that receives them.
    fontFamilyComboBox = new JComboBox(tmpFonts);
    Font font = label.getFont();
    // now select default font in the family list

    String matchFamilyName = font.getFamily();
    boolean fontMatched = false;
    for (int i = 0; i < tmpFonts.length; i++)
    {
      // Family names are compared literally, ignoring case.
      if (tmpFonts[i].equalsIgnoreCase(matchFamilyName))
      {
        frame3.getOnsetSystem().writeLoggingMessage("Font found in family list...");
        fontMatched = true;
        fontFamilyComboBox.setSelectedIndex(i);
        break;
      }
    }
    // When no family matches, the first installed family is selected.
    if (!fontMatched)
    {
      frame3.getOnsetSystem().writeLoggingMessage("Font family not found in family list...");
      fontFamilyComboBox.setSelectedIndex(0);
    }

    // 29 is the length of fontSizes, so every size is added.
    for (int i = 0; i < 29; i++)
    {
      fontSizeComboBox.addItem(new Integer(fontSizes[i]));
    }
    // A non-editable combo ignores an item it does not hold, so a label size outside 8 to 36
    // leaves the first entry added, 8, selected.
    fontSizeComboBox.setSelectedItem(new Integer(font.getSize()));

    // get all the parts to the dialog and lay them out accordingly
    drawLabelBox.setHorizontalTextPosition(SwingConstants.RIGHT);

    Border lineBorder = BorderFactory.createLineBorder(Color.gray, 1);
    quadrantPanel.setBorder(lineBorder);
    miscPanel.setBorder(OSwingUtilities.createTitledBorder(labelFormatBundle.getString("misc"), Color.gray, northEastButton.getFont().getSize()));

    // The quadrant buttons sit in a 2 by 2 grid matching their compass positions: NW and NE on row
    // 0, SW and SE on row 1.
    Packer inner = new Packer(quadrantPanel);

    inner.pack(northWestButton).gridx(0).gridy(0).inset(defaultAlignment, defaultAlignment,
        2 * defaultAlignment, 2 * defaultAlignment);

    inner.pack(northEastButton).gridx(1).gridy(0).inset(defaultAlignment, 2 * defaultAlignment,
        2 * defaultAlignment, defaultAlignment);

    inner.pack(southWestButton).gridx(0).gridy(1).inset(2 * defaultAlignment, defaultAlignment,
        defaultAlignment, 2 * defaultAlignment);

    inner.pack(southEastButton).gridx(1).gridy(1).inset(2 * defaultAlignment, 2 * defaultAlignment,
        defaultAlignment, defaultAlignment);

    Packer colorPacker = new Packer(colorPanel);
    JLabel labelColorLabel = new JLabel(labelFormatBundle.getString("label.color"));

    sampleImageLabel.setBackground(null);

    // Must run after the sample label's font is set, because both sizes derive from that font's
    // height.
    setColorControlSizes();

    colorPacker.pack(drawLabelBox).gridx(0).gridy(0).west().remainx().weightx(1.0).inset(defaultAlignment,
        defaultAlignment, defaultAlignment, defaultAlignment);

    colorPacker.pack(labelColorLabel).gridx(0).gridy(1).east().inset(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment);

    // The preview panel and the sample image label are both packed into column 1, row 1.
    colorPacker.pack(backgroundPreviewPanel).gridx(1).gridy(1).inset(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment);

    colorPacker.pack(sampleImageLabel).gridx(1).gridy(1).inset(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment);

    colorPacker.pack(backgroundColorButton).gridx(2).gridy(1).west().inset(defaultAlignment,
        defaultAlignment, defaultAlignment, defaultAlignment);

    colorPacker.pack(textColorButton).gridx(3).gridy(1).west().weightx(1.0).inset(defaultAlignment,
        defaultAlignment, defaultAlignment, defaultAlignment);

    colorPacker.pack(new JLabel(labelFormatBundle.getString("transparency"))).gridx(0).gridy(2).anchor(GridBagConstraints.CENTER).remainx().weightx(1.0)
        .inset(spacingBottom, defaultAlignment, 0, defaultAlignment);

    colorPacker.pack(transparencySlider).gridx(0).gridy(3).remainx().weightx(1.0).inset(0, defaultAlignment,
        defaultAlignment, defaultAlignment);

    colorPacker.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridy(4).remainx().fillx().inset(defaultAlignment,
        defaultAlignment, defaultAlignment, defaultAlignment);

    // The sample text is packed inside the preview panel, so it is drawn over the chosen
    // background colour.
    Packer backgroundPacker = new Packer(backgroundPreviewPanel);
    backgroundPacker.pack(sampleLabel);

    JPanel fontPanel = new JPanel();
    Packer fontPacker = new Packer(fontPanel);
    fontPacker.pack(new JLabel(labelFormatBundle.getString("font"))).gridx(0).gridy(0).west().inset(defaultAlignment,
        spacingTop, defaultAlignment, defaultAlignment);

    fontPacker.pack(new JLabel(labelFormatBundle.getString("font.size"))).gridx(1).gridy(0).west().weightx(1.0).inset(
        defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft);

    fontPacker.pack(fontFamilyComboBox).gridx(0).gridy(1).west().inset(defaultAlignment, spacingTop,
        defaultAlignment, defaultAlignment);

    fontPacker.pack(fontSizeComboBox).gridx(1).gridy(1).west().weightx(1.0).weightx(1.0).inset(defaultAlignment,
        defaultAlignment, defaultAlignment, spacingLeft);

    JPanel behaviorPanel = new JPanel();
    behaviorPanel.setBorder(OSwingUtilities.createTitledBorder(labelFormatBundle.getString("behavior"), Color.gray, northEastButton.getFont()
        .getSize()));

    Packer behaviorPacker = new Packer(behaviorPanel);

    behaviorPacker.pack(new JLabel(labelFormatBundle.getString("location"))).gridx(2).gridy(0).west().inset(defaultAlignment,
        defaultAlignment, defaultAlignment, defaultAlignment);

    behaviorPacker.pack(attachToSeriesBox).gridy(1).west().inset(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment);

    behaviorPacker.pack(seriesComboBox).gridx(1).gridy(1).inset(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment);

    // The quadrant panel spans two rows, beside the attach box and the note beneath it.
    behaviorPacker.pack(quadrantPanel).gridx(2).gridy(1).gridh(2).west().remainx().weightx(1.0).inset(defaultAlignment,
        defaultAlignment, defaultAlignment, defaultAlignment);

    int indent;

    // indent the note so it lines up with the check box text
    indent = new JCheckBox("").getPreferredSize().width + 2;

    behaviorPacker.pack(seriesNoteLabel).gridx(0).gridy(2).gridw(2).west().inset(defaultAlignment,
        defaultAlignment + indent, spacingRight, defaultAlignment);

    behaviorPacker.pack(includeDataBox).gridx(0).gridy(3).gridw(2).west().inset(defaultAlignment,
        defaultAlignment, defaultAlignment, defaultAlignment);

    JPanel appearancePanel = new JPanel();
    appearancePanel.setBorder(OSwingUtilities.createTitledBorder(labelFormatBundle.getString("appearance"), Color.gray, northEastButton
        .getFont().getSize()));
    Packer appearancePacker = new Packer(appearancePanel);

    appearancePacker.pack(colorPanel).gridx(0).gridy(0).west().remainx().weightx(1.0).inset(0, 0, 0, 0);

    appearancePacker.pack(fontPanel).like(colorPanel).weightx(1.0).gridy(1);

    contentPacker = new Packer(getContentPane());

    contentPacker.pack(textLabel).gridy(0).west().remainx().inset(spacingBottom, spacingTop,
        defaultAlignment, spacingLeft);

    contentPacker.pack(labelTextField).gridy(1).west().remainx().fillx().inset(defaultAlignment, spacingTop,
        defaultAlignment, spacingLeft);

    contentPacker.pack(behaviorPanel).like(labelTextField).gridy(2).weightx(1.0);

    contentPacker.pack(appearancePanel).like(labelTextField).gridy(3).weightx(1.0);

    contentPacker.pack(buttonPanel).gridy(4).east().remainx().inset(defaultAlignment, spacingTop,
        spacingRight, spacingLeft);

    Dimension dimension = transparencySlider.getPreferredSize();
    // The slider's width follows the behaviour panel's preferred width less two default
    // alignments; its height is kept.
    transparencySlider.setPreferredSize(new Dimension(behaviorPanel.getPreferredSize().width - 2 * defaultAlignment, dimension.height));

    // Derived from the slider so that currentAlpha matches what the slider shows, which can differ
    // by one from the label's alpha: alpha 200 shows as 22 percent and becomes 199.
    currentAlpha = percToAlpha(transparencySlider.getValue());

    // Listeners are added last, so setting the initial selections above does not trigger them.
    attachToSeriesBox.addActionListener(new LabelFormatEnableListener(this));
    textColorButton.addActionListener(new LabelTextColorListener(this));
    backgroundColorButton.addActionListener(new LabelBackgroundColorListener(this));
    fontFamilyComboBox.addActionListener(new LabelFontActionListener(this));
    fontSizeComboBox.addActionListener(new LabelFontButtonListener(this));
    drawLabelBox.addActionListener(new LabelBackgroundToggleListener(this));
    transparencySlider.addChangeListener(new LabelAlphaChangeListener(this));

    Image appIcon;
    // The lite build gets a different window icon image.
    if (Milebex.isLiteVersion())
    {
      appIcon = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
    }
    else
    {
      appIcon = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
    }
    setIconImage(appIcon);

  }

  public void showTextColorChooser()
  {
    // A cancelled chooser returns null and the sample keeps its colour; a chosen colour is given
    // currentAlpha, so picking a colour never changes transparency.
    Color color = JColorChooser.showDialog(this, labelFormatBundle.getString("choose.text.color"), sampleLabel.getForeground());
    if (color != null)
    {
      color = new Color(color.getRed(), color.getGreen(), color.getBlue(), currentAlpha);
      sampleLabel.setForeground(color);
    }
  }

  public void showBGColorChooser()
  {

    // The chooser starts from the preview's current background; on cancel it returns null and the
    // preview is left as it was.
    Color newColor = JColorChooser.showDialog(this, labelFormatBundle.getString("choose.text.color"), backgroundPreviewPanel.getBackground());

    Color currentBGColor;

    if (newColor != null)
    {

      // As in initComponents, the border is a darker shade of the background, but here both border
      // and background take currentAlpha.
      currentBGColor = newColor.darker();

      backgroundPreviewPanel.setBorder(new LineBorder(new Color(currentBGColor.getRed(), currentBGColor.getGreen(), currentBGColor.getBlue(),
          currentAlpha), 2));
      backgroundPreviewPanel.setBackground(new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), currentAlpha));
    }
  }

  /**
   * applyUserData is responsible for conveying the user selected data back to the "real" LGLabel instance. It is assumed that there is a
   * valid selected coordinate maintained within the <code>PlotControl</code> instance when this method is called.
   * <p>
   * 
   * @see OPlotFormatDialog#applyUserData()
   * 
   */
  @Override
  protected boolean applyUserData()
  {
    label.SetNewName(labelTextField.getText());
    boolean seriesChange = false;
    // Equal values mean the attachment mode is flipping, either attaching a free-floating label or
    // freeing an attached one.
    if (label.getFreeFloat() == attachToSeriesBox.isSelected())
    {
      seriesChange = true;
    }
    label.setFreeFloat(!attachToSeriesBox.isSelected());
    if (attachToSeriesBox.isSelected())
    {
      // The combo and seriesList were filled in the same loop, so the combo index picks the
      // matching series.
      LGSeries tmpSeries = (LGSeries) seriesList.get(seriesComboBox.getSelectedIndex());

      if (!tmpSeries.equals(label.mSeries))
      {
        seriesChange = true;
      }
      label.SetSeries(tmpSeries);

      // On a mode flip or a new series, the label is re-anchored to the series point nearest the
      // plot's current pixel point; a negative result from FindNearestPoint becomes point 0.
      if (seriesChange)
      {
        label.ptInd = tmpSeries.FindNearestPoint(plotControl2.plotViewState.mCurrPixPt.x, plotControl2.plotViewState.mCurrPixPt.y);
        if (label.ptInd < 0)
        {
          label.ptInd = 0;
        }
      }
    }

    // The include-data choice is stored even when the label is free-floating.
    label.bShowValue = includeDataBox.isSelected();

    // Maps the selected button back to 0 through 3; with no button selected, iQuadrant keeps its
    // old value.
    if (northEastButton.isSelected())
    {
      label.iQuadrant = 0;
    }
    else if (northWestButton.isSelected())
    {
      label.iQuadrant = 1;
    }
    else if (southWestButton.isSelected())
    {
      label.iQuadrant = 2;
    }
    else if (southEastButton.isSelected())
    {
      label.iQuadrant = 3;
    }

    Color textColor = sampleLabel.getForeground();

    // The text keeps the sample's RGB and takes currentAlpha.
    label.setLabelTextColor(new Color(textColor.getRed(), textColor.getGreen(), textColor.getBlue(), currentAlpha));

    label.bBorderShown = drawLabelBox.isSelected();

    // When the border is off, the stored background colour is left as it was.
    if (label.bBorderShown)
    {
      Color currentBGColor;

      currentBGColor = backgroundPreviewPanel.getBackground();

      label.mBackgroundColor = new Color(currentBGColor.getRed(), currentBGColor.getGreen(), currentBGColor.getBlue(), currentAlpha);
    }

    try
    {
      String familyName = (String) fontFamilyComboBox.getSelectedItem();
      // The size is looked up by combo index in fontSizes, and the style is taken from the label,
      // whereas the changeFont preview always uses plain.
      int size = fontSizes[fontSizeComboBox.getSelectedIndex()];

      label.SetFont(new Font(familyName, label.getFontStyle(), size));
    }
    catch (Exception error)
    {
      OSwingUtilities.printStackTrace(error, frame3.getOnsetSystem());
    }

    m_bAddLabel = true;

    LGPane pane;
    // If the first selected pane is a label, the view's whole selection is cleared.
    if ((pane = plotControl2.plotViewState.view.GetSelectedPaneAtIndex(0)) instanceof LGLabel)
    {
      plotControl2.plotViewState.view.GlobalSelect(null, false);
    }

    // add the label to the view if that has not happened yet
    if (label.bAdded == false)
    {
      // A free-floating label added for the first time is placed at half the width and half the
      // height of the view's pixel bounds; left 0, right 400, top 0 and bottom 300 give (200,
      // 150).
      if (label.getFreeFloat())
      {
        LGPixRect rect = new LGPixRect();
        plotControl2.plotViewState.view.GetPixelBounds(rect);
        label.mLoc.x = (int) ((rect.right - rect.left) / 2.0);
        label.mLoc.y = (int) ((rect.bottom - rect.top) / 2.0);
      }
      plotControl2.plotViewState.view.AddPane(label);
      // bAdded stops later applies from adding the same label to the view again.
      label.bAdded = true;
    }
    plotControl2.REFRESH();
    frame.repaint();
    if (label.getCommandType() == 1 || label.getCommandType() == 2)
    {
      labelCommand.setValid(true);
    }
    // Every path that gets this far returns true; only font errors are caught along the way.
    return true;
  }

  protected void setColorControlSizes()
  {
    // For example, a font height of 16 gives a 24 by 24 sample label, and the shift below doubles
    // that to a 48 by 48 scaled icon.
    int height = sampleLabel.getFontMetrics(sampleLabel.getFont()).getHeight();
    height = (int) (height * 1.5);
    sampleLabel.setPreferredSize(new Dimension(height, height));
    height = sampleLabel.getPreferredSize().width << 1;

    ImageIcon tmpIcon = new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/sample plot2.png"))
        .getScaledInstance(height, height, Image.SCALE_SMOOTH));
    sampleImageLabel.setIcon(tmpIcon);
  }

  protected void changeFont()
  {
    String familyName = (String) fontFamilyComboBox.getSelectedItem();
    int size = fontSizes[fontSizeComboBox.getSelectedIndex()];
    // The preview is always plain style; pack resizes the dialog to the new preferred sizes.
    sampleLabel.setFont(new Font(familyName, Font.PLAIN, size));
    setColorControlSizes();
    pack();
  }

  public int percToAlpha(int perc)
  {
    int alpha;

    // For example, 0 percent gives 255, 50 gives 255 - 127 = 128, and 100 gives 0.
    alpha = 255 - (int) (perc / 100f * 255f);
    return alpha;
  }

  public int alphaToPerc(int alpha)
  {
    int perc;

    // Only alpha 255 gives 0; any other alpha gives at least 1, so 254 gives 1 and 128 gives (int)
    // 49.8 + 1 = 50.
    if (alpha == 255)
      perc = 0;
    else
      perc = (int) (100f * (255 - alpha) / 255f) + 1; // add 1 so that only alpha 255 maps to 0
    return perc;
  }

}
