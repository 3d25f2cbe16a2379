/*
 * Forwards every Allocator call to allocator, which is set after construction. Any call made
 * before it is set throws UninitializedPropertyAccessException.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.media3.exoplayer.upstream.Allocation
import com.bitmovin.media3.exoplayer.upstream.Allocator

internal class DelegatingAllocator : Allocator {
    /**
     * Can be reassigned. Later calls, including releases of allocations obtained from an earlier
     * allocator, then go to the new one.
     */
    lateinit var allocator: Allocator

    override fun allocate(): Allocation = allocator.allocate()
    override fun getIndividualAllocationLength() = allocator.individualAllocationLength
    override fun getTotalBytesAllocated() = allocator.totalBytesAllocated
    override fun release(allocation: Allocation) = allocator.release(allocation)
    override fun release(allocationNode: Allocator.AllocationNode) = allocator.release(allocationNode)
    override fun trim() = allocator.trim()
}
