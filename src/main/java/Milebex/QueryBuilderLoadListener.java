/*
 * Forwards each action event to the builder's selectNoDevices. The event itself is not inspected
 * or passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderLoadListener implements ActionListener {
	private QueryBuilder builder;
	
	QueryBuilderLoadListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		builder.selectNoDevices();
	}
}
