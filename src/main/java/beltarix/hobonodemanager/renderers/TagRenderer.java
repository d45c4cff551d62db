/*
 * Renders a sensor's active tags as a comma-separated list in list order, skipping tags that have
 * no tagging or are not active; devices and sensors without a record get an empty cell.
 */
package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;

/**
 * Shows the tags of a sensor, separated by commas.
 */
public class TagRenderer extends ElementTextRenderer {

	@Override
	String text(Element element) {
		if (!element.isSensor() || element.getSensor() == null)
			return "";
		StringBuilder tags = new StringBuilder();
		for (GroupTags tag : element.getSensor().getGroupTags()) {
			if (tag.getTaggingId() == null || tag.getIsActive() == null || tag.getIsActive().intValue() != 1)
				continue;
			if (tags.length() > 0)
				tags.append(", ");
			tags.append(tag.getTaggingId().getName());
		}
		return tags.toString();
	}
}
