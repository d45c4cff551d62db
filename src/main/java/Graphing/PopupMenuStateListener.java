package Graphing;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Prepares the plot popup menu when it opens and re-enables its items when it closes.
 *
 */
final class PopupMenuStateListener implements PopupMenuListener
{
	/**
	 * Menu items of this control are toggled directly. No other state is kept.
	 */
	private PlotControl control;

	PopupMenuStateListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(PopupMenuEvent)
	 */
	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent aPopupMenuEvent)
	{
		// The plot properties submenu is filled first, so the menu preparation sees its items.
		control.setupPlotPropertiesMenu();
		control.popupMenuPopup(aPopupMenuEvent.getSource(), aPopupMenuEvent);
	}

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(PopupMenuEvent)
	 */
	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent aPopupMenuEvent)
	{
		// Items disabled while the menu was shown are enabled again. This is repeated on cancel.
		control.copySeriesItem.setEnabled(true);
		control.pasteSeriesItem.setEnabled(true);	 
		control.removeItem.setEnabled(true);			
	}

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(PopupMenuEvent)
	 */
	@Override
	public final void popupMenuCanceled(PopupMenuEvent aPopupMenuEvent)
	{
		control.copySeriesItem.setEnabled(true);
		control.pasteSeriesItem.setEnabled(true);	 
		control.removeItem.setEnabled(true);			
	}

}
