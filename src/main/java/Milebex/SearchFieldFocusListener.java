package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Focus listener for the tag search text box: clears the placeholder text
 * when focus is gained and restores it when focus is lost with an empty box.
 */
final class SearchFieldFocusListener implements FocusListener {
	private QueryBuilder builder;
	
	SearchFieldFocusListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void focusGained(FocusEvent e) {
		// The placeholder is cleared only if it is still exactly the localized prompt, so typed
		// text is kept.
		if( builder.tagSearchField.getText().equals(QueryBuilder.qbDialogBundle.getString("tag.search.text")) )
			builder.tagSearchField.setText("");
	}

	@Override
	public final void focusLost(FocusEvent e) {
		// Only an empty box gets the placeholder back; whitespace counts as content.
		if( builder.tagSearchField.getText().equals("") )
			builder.tagSearchField.setText(QueryBuilder.qbDialogBundle.getString("tag.search.text"));
	}
}
