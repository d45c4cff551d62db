/*
 * Forwards each change event to the builder's onCustomEndChanged. The event object is not passed
 * on to the builder.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class QueryBuilderSpinnerListener implements ChangeListener {
	private QueryBuilder builder;
	
	QueryBuilderSpinnerListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void stateChanged(ChangeEvent e) {
		builder.onCustomEndChanged();
	}
}
