package Milebex.launch;

/**
 * One field of a logger sample template: the bits a channel takes in each sample of a memory
 * segment, and the metadata bytes it takes once. A member that is part of a template tells the
 * template's observers when its metadata size changes.
 */
public abstract class SampleTemplateMember implements Cloneable {

    private long metadataSize;
    private LoggerSampleTemplate template;

    /**
     * @return the bits of the member's own value in one sample of the segment
     */
    public abstract int getBitWidth(MemoryUsageSegment memSeg);

    /**
     * @return the bits of the value and of any logged statistics in one sample of the segment
     */
    public abstract int getTotalBitWidth(MemoryUsageSegment memSeg);

    public long getMetadataSize() {
        return metadataSize;
    }

    public void setMetadataSize(long metadataSize) {
        this.metadataSize = metadataSize;
        // Without a template the size changes silently. setChanged must come first, since
        // Observable notifies only while its changed flag is set.
        if (template != null) {
            template.setChanged();
            template.notifyObservers(this);
        }
    }

    LoggerSampleTemplate getTemplate() {
        return template;
    }

    void setTemplate(LoggerSampleTemplate template) {
        this.template = template;
    }

    /** The copy belongs to no template until it is set into one. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SampleTemplateMember copy = (SampleTemplateMember) super.clone();
        // super.clone is shallow; clearing the template stops the copy's metadata changes from
        // notifying the original's template observers.
        copy.template = null;
        return copy;
    }
}
