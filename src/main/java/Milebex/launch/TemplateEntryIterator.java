package Milebex.launch;

import java.util.Iterator;

/**
  * TemplateEntryIterator
  *
  * Iterator over the members of a logger sample template, returning
  * each member together with its index.
  *
  */

final class TemplateEntryIterator
implements Iterator {

    /**
      * Create a new TemplateEntryIterator instance
      *
      * @param template template whose members are iterated
      *
      */

    TemplateEntryIterator(LoggerSampleTemplate template) {
        this.template = template;
        index = -1;
    }

    @Override
    public final boolean hasNext() {
        // The index stops at lastMemberIndex, so the slot at that index is the last one visited.
        if (index < template.lastMemberIndex) return true;
        return false;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("remove() not supported on member iterator");
    }

    /**
     * Null slots are skipped. If every remaining slot is null, the entry holds the last index and
     * a null member.
     */
    @Override
    public final Object next() {
        SampleTemplateMember member;

        // The index advances before each read, so the first call reads slot 0.
        while (((member = (SampleTemplateMember)template.members.get(++index)) == null) &&
            (index < template.lastMemberIndex)) {/* loop to find next valid member or exhaust array*/ }

        return new LoggerSampleTemplate.Entry(index, member);
    }

   private int index;
   private LoggerSampleTemplate template;
}
