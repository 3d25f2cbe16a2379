// Stand-in for the media engine's buffer allocator (com.bitmovin.media3): hands out fixed-size byte arrays and counts them.
package com.bitmovin.media3.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {
    private final boolean trimOnReset;
    private final int individualAllocationSize;
    private int allocatedCount;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }

    public synchronized void reset() {
        if (trimOnReset) {
            trim();
        }
    }

    @Override
    public synchronized Allocation allocate() {
        allocatedCount++;
        // Always a new array here; media3's allocator reuses released allocations from a pool,
        // which trim then shrinks.
        return new Allocation(new byte[individualAllocationSize], 0);
    }

    @Override
    public synchronized void release(Allocation allocation) {
        allocatedCount--;
    }

    @Override
    public synchronized void release(AllocationNode allocationNode) {
        for (AllocationNode node = allocationNode; node != null; node = node.next()) {
            allocatedCount--;
        }
    }

    @Override
    public void trim() {
    }

    @Override
    public synchronized int getTotalBytesAllocated() {
        return allocatedCount * individualAllocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationSize;
    }
}
