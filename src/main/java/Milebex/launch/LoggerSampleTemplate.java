package Milebex.launch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Defines the sample template for a logger -- analogous to the control byte
 * for a fixed series of fields.<br> Note: this is not thread-safe.
 */
public class LoggerSampleTemplate extends Observable {
    /**
     * May hold nulls as gaps; a member's list position is its bit position.
     */
    ArrayList members; // of SampleTemplateMember
    /**
     * -1 means no members; kept as the highest index holding a non-null member.
     */
    int lastMemberIndex; // last member index => bit position
    private static Logger logWriter = LogManager.getLogger(LoggerSampleTemplate.class);

    /**
     * Constructor
     */
    public LoggerSampleTemplate() {
        this.members = new ArrayList(); // of SampleTemplateMember
        this.lastMemberIndex = -1;
    }
    /**
     * Append the specified member.
     * @param member To append (null for none).
     */
    public void appendMember(SampleTemplateMember member) {
        // Appends after the last non-null member, so trailing null slots are reused.
        this.setMember(this.lastMemberIndex + 1, member);
    }
    /**
     * Return index of last member, -1 for none.
     * @return the member index of the bit position.
     */
    public int getLastMemberIndex() {
        return this.lastMemberIndex;
    }
    /**
     * Return the size, where each member denotes a bit position;
     * analogous to the length in bytes of the control byte.
     * @return The member count
     */
    public int getMemberCount() {
        // Counts only what the member iterator returns, so gaps are presumably not counted; it
        // walks the template and so runs in linear time.
        int size = 0;
        Iterator memberIt = this.getMemberIterator();
        while (memberIt.hasNext()) {
            memberIt.next();
            size++;
        }
        return size;
    }
    /**
     * Return an iterator over the members, each entry denoting its index;
     * the number of members is getMemberCount().
     * @return The iterator, of type LoggerSampleTemplate.Entry
     */
    public Iterator getMemberEntryIterator() {
        return new TemplateEntryIterator(this);
    }
    /**
     * Return an iterator over the members;
     * the number of members is getMemberCount()
     * @return The iterator, of type SampleTemplateMember
     */
    public Iterator getMemberIterator() {
        return new TemplateMemberIterator(this);
    }
    /**
     * Return member at specified index (bit position).
     * @param index The 0-based index.
     * @return The member.
     */
    public SampleTemplateMember getMember(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("index " + index + " is out of range");
        }
        // An index past the last member returns null rather than failing.
        if (index > this.lastMemberIndex) {
            return null;
        }
        return (SampleTemplateMember) this.members.get(index);
    }
    /**
     * Remove all members, adjusting the last member index accordingly,
     * and notify observers.
     */
    public void removeAllMembers() {
        this.members.clear();
        this.lastMemberIndex = -1;
        logWriter.debug("Removed all members");
        this.setChanged();
        this.notifyObservers(null);
    }
    /**
     * Overridden to make this accessible within the package.
     */
    @Override
    protected void setChanged() {
        super.setChanged();
    }
    /**
     * Set the member at the specified index (bit position), replacing any member
     * at that position, and adjusting the last member index accordingly.
     * Notify observers.
     * @param index The 0-based index/bit position.
     * @param member To set (null to remove)
     */
    public void setMember(int index, SampleTemplateMember member) {
        // populate null members to the specified index
        for (int i=this.members.size() - 1; i<index; i++) {
            this.members.add(null);
        }
        this.members.set(index, member);
        // refresh member index
        if (member == null) {
            // check whether to re-index by scanning down
            if (index == this.lastMemberIndex) {
                boolean found = false;
                for (int i=this.lastMemberIndex - 1; i>=0; i--) {
                    if (this.members.get(i) != null) {
                        this.lastMemberIndex = i;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    this.lastMemberIndex = -1;
                }
            }
        } else {
            // Links the member back to this template before observers are notified.
            member.setTemplate(this);
            if (index > this.lastMemberIndex) {
                this.lastMemberIndex = index;
            }
        }
        logWriter.debug("Set index " + index + " to " + member);
        this.setChanged();
        // Observers receive the new member, or null on removal, after the last index has been
        // updated.
        this.notifyObservers(member);
    }
    /**
     * Sum meta-data sizes over all members.
     * @return The size
     */
    public long sumMemberMetadataSize() {
        long size = 0;
        Iterator memberIt = this.getMemberIterator();
        while (memberIt.hasNext()) {
            SampleTemplateMember member = (SampleTemplateMember) memberIt.next();
            // Each member adds its metadata size, which the memory model subtracts from available
            // memory.
            size += member.getMetadataSize();
        }
        return size;
    }

    /**
     * A member together with its index (bit position), as returned by getMemberEntryIterator().
     */
    public static class Entry {
        private final int position;
        private final SampleTemplateMember member;

        public Entry(int position, SampleTemplateMember member) {
            this.position = position;
            this.member = member;
        }

        public int getPosition() {
            return position;
        }

        public SampleTemplateMember getMember() {
            return member;
        }
    }
}
