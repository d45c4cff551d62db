/*
 * Holds a tag with nested child tags, kept in insertion order in a list that may contain further
 * groups, and finds the n-th match of a tag ID by walking that tree depth-first. getTagInGroup
 * calls countTagsWithID to decide whether to descend into a subgroup or skip all of its matches.
 */
package RalreVan.logger.headertags;

import java.util.ArrayList;

public class OTagDataGroup extends OTagData {

	private ArrayList groupTags;
	
	OTagDataGroup() {
		groupTags = new ArrayList();
	}
	
	/**
	 * Shares the source tag's data array; its address and length-field sizes and all-bytes array
	 * are not copied.
	 */
	OTagDataGroup(OTagData copyFrom) {
		super(copyFrom.getTagID(), copyFrom.getTagDataSize(), copyFrom.getTagDataBytes());
		groupTags = new ArrayList();
	}
	
	@Override
	public void deleteCollections() {
		m_byTagData = null;
		for(int i = 0; i < groupTags.size(); i++)
			((OTagData)groupTags.get(i)).deleteCollections();
		groupTags.clear();
	}

	public void addTagToGroup(OTagData data) {
		groupTags.add(data);
	}

	public ArrayList getGroupTagList() {
		return groupTags;
	}
	
	/**
	 * The instance is zero-based: with one direct match followed by a subgroup holding two,
	 * instance 2 gives 2 + 1 > 2, so it descends asking for that subgroup's instance 1.
	 */
	public OTagData getTagInGroup(int tagID, int instance) {
		int hitsSofar = 0;
		
		for(int i = 0; i < groupTags.size(); i++) {
			OTagData child = null; 
			if((child = (OTagData)groupTags.get(i)).getTagID() == tagID) {
				if(hitsSofar == instance)
					return child;
				else
					hitsSofar++;
			}
			if(child instanceof OTagDataGroup) {
				OTagDataGroup childGroup = (OTagDataGroup)child;
				int scanHits = 0;
				if((scanHits = childGroup.countTagsWithID(tagID)) + hitsSofar > instance) {
					OTagData returnedTag = childGroup.getTagInGroup(tagID, instance - hitsSofar);
					if(returnedTag != null)
						return returnedTag;
				} else if (scanHits > 0)
					hitsSofar += scanHits;
			}
		}
		
		return null;
	}
	
	/**
	 * Counts matches among all descendants, not this group itself.
	 */
	private int countTagsWithID(int tagID) {
		int instances = 0;
		
		for(int i = 0; i < groupTags.size(); i++) {
			OTagData child = null;
			if((child = (OTagData)groupTags.get(i)).getTagID() == tagID) {
				instances++;
			}
			if(child instanceof OTagDataGroup) {
				instances += ((OTagDataGroup)child).countTagsWithID(tagID);
			}
		}
		
		return instances;
	}
}
