/*
 * Stand-in for the outside date component library's DefaultMonthViewUI, which no registry serves: lays a
 * JMonthView out as a title row (previous month, month and year, next month), a grid of weekday names,
 * week numbers and day cells painted by the view's date renderer, and a status row with today's date and
 * a Today button.
 */
package com.standbysoft.component.date.swing.plaf.basic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.swing.JMonthView;

public class DefaultMonthViewUI extends ComponentUI {
	private static final int WEEKS = 6;
	private JMonthView view;
	private JPanel titlePanel;
	private JLabel titleLabel;
	private DayGrid grid;
	private JPanel statusPanel;
	private JLabel statusLabel;
	private JButton todayButton;
	private final PropertyChangeListener refresher = e -> refresh();

	public static ComponentUI createUI(JComponent c) {
		return new DefaultMonthViewUI();
	}

	public void installUI(JComponent c) {
		view = (JMonthView) c;
		JButton previous = arrowButton("\u25C2", -1);
		JButton next = arrowButton("\u25B8", 1);
		titleLabel = new JLabel("", SwingConstants.CENTER);
		titleLabel.setForeground(Color.WHITE);
		titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(previous, BorderLayout.WEST);
		titlePanel.add(titleLabel, BorderLayout.CENTER);
		titlePanel.add(next, BorderLayout.EAST);
		grid = new DayGrid();
		statusLabel = new JLabel();
		todayButton = new JButton("Today");
		todayButton.addActionListener(e -> {
			view.showMonthOf(new Date());
			view.pickDate(new Date());
		});
		statusPanel = new JPanel(new BorderLayout(4, 0));
		statusPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		statusPanel.add(statusLabel, BorderLayout.CENTER);
		statusPanel.add(todayButton, BorderLayout.EAST);
		view.setLayout(new BorderLayout());
		view.add(titlePanel, BorderLayout.NORTH);
		view.add(grid, BorderLayout.CENTER);
		view.add(statusPanel, BorderLayout.SOUTH);
		view.addPropertyChangeListener(refresher);
		refresh();
	}

	public void uninstallUI(JComponent c) {
		view.removePropertyChangeListener(refresher);
		view.removeAll();
		view = null;
	}

	private JButton arrowButton(String text, int months) {
		JButton b = new JButton(text);
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
		b.setForeground(Color.WHITE);
		b.addActionListener(e -> view.scrollMonths(months));
		return b;
	}

	private void refresh() {
		if (view == null) {
			return;
		}
		SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", view.getLocale());
		title.setTimeZone(view.getTimeZone());
		titleLabel.setText(title.format(view.getShownMonth().getTime()));
		titlePanel.setBackground(view.getTitleBackground());
		DateFormat today = DateFormat.getDateInstance(DateFormat.MEDIUM, view.getLocale());
		today.setTimeZone(view.getTimeZone());
		statusLabel.setText("Today: " + today.format(new Date()));
		statusLabel.setVisible(view.isStatusVisible());
		todayButton.setVisible(view.isTodayButtonVisible());
		statusPanel.setVisible(view.isStatusVisible() || view.isTodayButtonVisible());
		grid.revalidate();
		view.revalidate();
		view.repaint();
	}

	/** The weekday header, the week numbers and the day cells; a click picks the day under it. */
	private final class DayGrid extends JComponent {
		private final CellRendererPane rendererPane = new CellRendererPane();

		DayGrid() {
			add(rendererPane);
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					Date d = dateAt(e.getX(), e.getY());
					if (d != null) {
						view.pickDate(d);
					}
				}
			});
		}

		private int columns() {
			return view.isWeekNumbersVisible() ? 8 : 7;
		}

		private Dimension cell() {
			FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new JLabel().getFont());
			return new Dimension(fm.stringWidth("00") + 12, fm.getHeight() + 6);
		}

		public Dimension getPreferredSize() {
			Dimension cell = cell();
			return new Dimension(columns() * cell.width + 4, (WEEKS + 1) * cell.height + 4);
		}

		/** The first day shown: the week's first day on or before the first of the month. */
		private Calendar firstShown() {
			Calendar c = view.getShownMonth();
			int back = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
			c.add(Calendar.DATE, -back);
			return c;
		}

		private Date dateAt(int x, int y) {
			Dimension cell = cell();
			int col = (x - 2) / cell.width - (columns() - 7);
			int row = (y - 2) / cell.height - 1;
			if (x < 2 || y < 2 || col < 0 || col > 6 || row < 0 || row >= WEEKS) {
				return null;
			}
			Calendar c = firstShown();
			c.add(Calendar.DATE, row * 7 + col);
			return c.get(Calendar.MONTH) == view.getShownMonth().get(Calendar.MONTH) ? c.getTime() : null;
		}

		protected void paintComponent(Graphics g) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			Dimension cell = cell();
			int left = 2 + (columns() - 7) * cell.width;
			Calendar c = firstShown();
			String[] names = new DateFormatSymbols(view.getLocale()).getShortWeekdays();
			FontMetrics fm = g.getFontMetrics();
			g.setColor(Color.DARK_GRAY);
			for (int i = 0; i < 7; i++) {
				String name = names[(c.getFirstDayOfWeek() - 1 + i) % 7 + 1];
				g.drawString(name, left + i * cell.width + (cell.width - fm.stringWidth(name)) / 2, 2 + fm.getAscent() + 3);
			}
			int month = view.getShownMonth().get(Calendar.MONTH);
			DateSelectionModel model = view.getDateSelectionModel();
			Calendar now = Calendar.getInstance(view.getTimeZone());
			for (int row = 0; row < WEEKS; row++) {
				int y = 2 + (row + 1) * cell.height;
				if (view.isWeekNumbersVisible()) {
					String week = String.valueOf(c.get(Calendar.WEEK_OF_YEAR));
					g.setColor(Color.GRAY);
					g.drawString(week, 2 + (cell.width - fm.stringWidth(week)) / 2, y + fm.getAscent() + 3);
				}
				for (int col = 0; col < 7; col++, c.add(Calendar.DATE, 1)) {
					if (c.get(Calendar.MONTH) != month) {
						continue;
					}
					Date d = c.getTime();
					boolean today = c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
							&& c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
					JComponent r = (JComponent) view.getDateRenderer().getDateRendererComponent(view, d,
							c.get(Calendar.DAY_OF_MONTH), model.isSelected(d), today, model.isAllowed(d) && view.isEnabled());
					rendererPane.paintComponent(g, r, this, left + col * cell.width, y, cell.width, cell.height, true);
				}
			}
		}
	}
}
