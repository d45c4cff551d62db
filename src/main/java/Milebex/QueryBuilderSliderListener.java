/*
 * Forwards each change event to the builder's onCustomStartChanged. The event object is not passed
 * on to the builder.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class QueryBuilderSliderListener implements ChangeListener {
	private QueryBuilder builder;
	
	QueryBuilderSliderListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void stateChanged(ChangeEvent e) {
		builder.onCustomStartChanged();
	}
}
