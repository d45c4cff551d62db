/*
 * Builds a view drawn into a 400 by 300 image, with a title, a legend, one three-point red series
 * and time and value axes, then checks the layout geometry and the painted pixels.
 */
package Graphing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * A view lays its border panes out around the series area, finds the pane under a pixel, and
 * paints its series in their color.
 */
class LGViewTest {

	private static final double T0 = 1700000000000.0;

	/**
	 * The axes cover exactly the series' span, times T0 to T0 plus two minutes and values 0 to 10,
	 * so the middle sample at value 10 sits at the value axis's top.
	 */
	private static LGView viewWithOneSeries(Graphics2D g) {
		new AppletGraphLinker();
		LGView view = new LGView();
		view.AddPane(new LGLegend());
		view.AddPane(new LGTitle(0, "Title"));
		LGSeries s = new LGSeries((short) 2, 3);
		double[] times = { T0, T0 + 60000, T0 + 120000 }, values = { 0, 10, 5 };
		for (int i = 0; i < 3; i++) {
			s.GetChannel((short) 0).SetValueAtIndex(i, times[i]);
			s.GetChannel((short) 1).SetValueAtIndex(i, values[i]);
		}
		s.SetName("S");
		s.CalcBaseBounds();
		view.AddPane(s);
		s.setPaneColor(Color.red);
		LGAbsTimeAxis time = new LGAbsTimeAxis(2, "", T0, T0 + 120000, "GMT");
		LGValueAxis value = new LGValueAxis(1, "V", 0, 10, null);
		view.AddPane(time);
		view.AddPane(value);
		s.SetAxis(0, time);
		s.SetAxis(1, value);
		view.UpdateSeriesToAxisBounds(time);
		view.UpdateSeriesToAxisBounds(value);
		view.SetGraphics(g);
		view.SetPixelBounds(new LGPixRect(0, 0, 300, 400));
		return view;
	}

	@Test
	void borderPanesSurroundTheSeriesArea() {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		LGView view = viewWithOneSeries(img.createGraphics());
		LGPixRect area = view.GetSeriesBorderPixelBounds();
		LGAxis value = view.FindAxisType("V", (short) 1, false, 0);
		// Pane index 0 is the title, whose bottom edge bounds the series area.
		LGPane title = view.GetPaneAtIndex(0);
		assertEquals(area.left, value.LGPixRight());
		assertEquals(area.top, title.LGPixBottom());
		// Two pixels left of the series area's left edge lies inside the value axis.
		assertSame(value, view.GetPaneAtPoint(area.left - 2, (area.top + area.bottom) / 2));
		assertTrue(view.GetPaneAtPoint((area.left + area.right) / 2, (area.top + area.bottom) / 2) instanceof LGSeries);
	}

	@Test
	void drawingPaintsTheSeriesInItsColor() {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		LGView view = viewWithOneSeries(g);
		view.Draw();
		LGSeries s = view.GetSeriesGroup().GetSeriesAtIndex(0);
		// The middle sample, one minute in at value 10.
		int x = s.PixX(T0 + 60000), y = s.PixY(10);
		// A 5 by 5 pixel window around the point allows for where the line's pixels actually land.
		boolean red = false;
		for (int dx = -2; dx <= 2; dx++)
			for (int dy = -2; dy <= 2; dy++)
				red |= img.getRGB(x + dx, y + dy) == Color.red.getRGB();
		assertTrue(red);
	}
}
