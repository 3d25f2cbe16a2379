// Stand-in for the media engine's buffer allocator contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.upstream;

public interface Allocator {
    interface AllocationNode {
        Allocation getAllocation();

        AllocationNode next();
    }

    Allocation allocate();

    void release(Allocation allocation);

    void release(AllocationNode allocationNode);

    void trim();

    int getTotalBytesAllocated();

    int getIndividualAllocationLength();
}
