package RalreVan.channel;

import java.util.ArrayList;

/**
 * Holds a set of channels, how they relate and an optional primary member; the list passed in is
 * stored as given, not copied.
 */
public class ChannelGroup {

	public enum RELATIONSHIP {
		EXCLUSIVE, DEPENDENT
	}

	private ChannelGroup.RELATIONSHIP relationship;

	private OChannel primaryChannel;

	private ArrayList channelList;

	public ChannelGroup() {
		setChannelList(new ArrayList());
		relationship = ChannelGroup.RELATIONSHIP.EXCLUSIVE;
	}

	/**
	 * Defaults to EXCLUSIVE with no primary channel, the same as the no-argument constructor.
	 */
	public ChannelGroup(ArrayList channels) {
		this.setChannelList(channels);
		relationship = ChannelGroup.RELATIONSHIP.EXCLUSIVE;
	}

	public ChannelGroup(ArrayList channels, ChannelGroup.RELATIONSHIP relationship) {
		this.setChannelList(channels);
		this.relationship = relationship;
		primaryChannel = null;
	}

	/**
	 * A null primary channel is stored as given; no check ties it to a member of the list.
	 */
	public ChannelGroup(ArrayList channels, OChannel primaryChannel, ChannelGroup.RELATIONSHIP relationship) {
		this.setChannelList(channels);
		this.primaryChannel = primaryChannel;
		this.relationship = relationship;
	}

	/**
	 * Return the member channel list
	 */
	public ArrayList getChannelList() { return channelList; }

	/**
	 * set the channel list
	 */
	public void setChannelList(ArrayList channelList) { this.channelList = channelList; }

	/**
	 * Return the channel relationship of this group
	 */
	public ChannelGroup.RELATIONSHIP getRelationship() { return relationship; }

	/**
	 * Set the channel group's relationship
	 */
	public void setRelationship(ChannelGroup.RELATIONSHIP relationship) { this.relationship = relationship; }

	/**
	 * Return the channel group primary member
	 */
	public OChannel getPrimaryChannel() { return primaryChannel; }

	/**
	 * Set the channel group primary member
	 */
	public void setPrimaryChannel(OChannel primaryChannel) { this.primaryChannel = primaryChannel; }
}
