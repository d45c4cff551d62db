package Milebex;

import Graphing.PlotControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Shows the page that printing the plot would give: the plot drawn by its own print code onto a
 * page of the chosen page format, scaled to fit the window. Print prints the plot as the Print
 * menu does.
 */
public class PrintPreviewDialog extends ODialog {

	private MilebexFrame frame;
	private PlotControl plot;
	private PageFormat pageFormat;

	public PrintPreviewDialog(MilebexFrame frame, PlotControl plot, PageFormat pageFormat) {
		super(frame, MilebexFrame.uimessageBundle.getString("menu.file.print.preview"), true);
		this.frame = frame;
		this.plot = plot;
		this.pageFormat = pageFormat;

		JPanel page = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintPage((Graphics2D) g, getWidth(), getHeight());
			}
		};
		page.setBackground(Color.gray);
		page.setPreferredSize(new Dimension(640, 480));

		JButton printButton = new JButton(MilebexFrame.uimessageBundle.getString("menu.file.print"));
		printButton.addActionListener(new PrintPreviewButtonListener(this));
		JButton closeButton = new JButton(odialogBundle.getString("cancel"));
		closeButton.addActionListener(e -> thisWindowClosing(null));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		buttons.add(printButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(page, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(printButton);
		pack();
		OSwingUtilities.centerWindow(this);
	}

	/** Draws the white page, scaled to fit and centered, with the plot printed on it. */
	final void paintPage(Graphics2D g, int width, int height) {
		// Uniform scale with a 10-pixel margin each side: a 612x792 page in 640x480 gives
		// min(1.013, 0.581) = 0.581.
		double scale = Math.min((width - 20) / pageFormat.getWidth(), (height - 20) / pageFormat.getHeight());
		// Truncated to whole pixels: 612 x 0.581 gives 355 wide, and 792 x 0.581 gives 460 high.
		int pageWidth = (int) (pageFormat.getWidth() * scale);
		int pageHeight = (int) (pageFormat.getHeight() * scale);
		// Centers the page, e.g. (640-355)/2 = 142 from the left and 10 from the top; drawing is
		// clipped to the page.
		Graphics2D pageGraphics = (Graphics2D) g.create((width - pageWidth) / 2, (height - pageHeight) / 2, pageWidth, pageHeight);
		pageGraphics.setColor(Color.white);
		pageGraphics.fillRect(0, 0, pageWidth, pageHeight);
		// Scaled after the fill, so the fill uses pixels and the plot draws in page units.
		pageGraphics.scale(scale, scale);
		try {
			// Only page index 0 is drawn, so the preview shows the first page only.
			plot.print(pageGraphics, pageFormat, 0);
		} finally {
			// print() leaves the view in printing mode; printing clears it once the job ends
			plot.plotViewState.view.SetPrintingFlag(false);
			plot.plotViewState.view.SetOpaquePrintFlag(false);
			pageGraphics.dispose();
		}
	}

	public void jButtonPrintActionPerformed(ActionEvent e) {
		// The preview closes before the print menu action runs.
		thisWindowClosing(null);
		frame.jMenuFilePrintActionPerformed(e);
	}
}
