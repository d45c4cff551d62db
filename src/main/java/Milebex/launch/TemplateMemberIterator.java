package Milebex.launch;

import java.util.Iterator;

/**
  * TemplateMemberIterator
  *
  * Iterator over the members of a logger sample template.
  *
  */

final class TemplateMemberIterator
implements Iterator {

    /**
      * Create a new TemplateMemberIterator instance
      *
      * @param template template whose members are iterated
      *
      */

    TemplateMemberIterator(LoggerSampleTemplate template) {
        this.template = template;
        index = -1;
    }

    @Override
    public final boolean hasNext() {
	// Returns true while slots up to lastMemberIndex are unread.
	if (index < template.lastMemberIndex) return true;
        return false;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("remove() not supported on member iterator");
    }

    /**
     * Null slots are skipped. If only nulls remain, the result is null at lastMemberIndex.
     */
    @Override
    public final Object next() {
        SampleTemplateMember member;

        while (((member = (SampleTemplateMember)template.members.get(++index)) == null) &&
            (index < template.lastMemberIndex)) {/* loop to find next valid member or exhaust array*/ }

        return member;
    }

   private int index;
   private LoggerSampleTemplate template;
}
