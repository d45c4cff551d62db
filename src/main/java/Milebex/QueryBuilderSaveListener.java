/*
 * Forwards each action event to the builder's selectAllDevices. The event itself is not inspected
 * or passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderSaveListener implements ActionListener {
	private QueryBuilder builder;
	
	QueryBuilderSaveListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		builder.selectAllDevices();
	}
}
