package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the tags popup of the query builder without applying it.
 */
final class TagsCancelListener implements ActionListener {
	private QueryBuilder builder;

	TagsCancelListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The popup is dismissed without applying the tags chosen in it.
		builder.onGroupsCancel();
	}
}
