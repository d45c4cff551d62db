package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the tags chosen in the tags popup of the query builder.
 */
final class TagsOkListener implements ActionListener {
	private QueryBuilder builder;

	TagsOkListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Applies the chosen tags; cancel is handled by TagsCancelListener.
		builder.onGroupsOk();
	}
}
