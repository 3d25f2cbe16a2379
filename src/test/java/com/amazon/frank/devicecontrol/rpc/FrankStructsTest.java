/*
 * Checks that StorageInfoResult, with the StorageInfo and StorageMountInfo it nests, behaves as a
 * value. Its equality, hash code and ordering follow the fields all the way down, deepCopy yields
 * an independent tree, and an unset result code orders before any set one.
 */
package com.amazon.frank.devicecontrol.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrankStructsTest {

    /**
     * Builds a two-mount StorageInfo in which only the second mount's free space varies. Passing
     * 500 or 900 gives fixtures that differ in one nested field.
     */
    private static StorageInfo storage(long freeSpace) {
        return new StorageInfo("1", new ArrayList<>(Arrays.asList(
                new StorageMountInfo("sda", "/mnt/a", 1000L, 400L),
                new StorageMountInfo("sdb", "/mnt/b", 2000L, freeSpace))));
    }

    @Test
    public void structsCompareHashAndCopyByTheirFields() {
        StorageInfoResult result = new StorageInfoResult(0, storage(500L));
        StorageInfoResult same = new StorageInfoResult(0, storage(500L));
        StorageInfoResult morefree = new StorageInfoResult(0, storage(900L));

        assertEquals(result, same);
        assertEquals(result.hashCode(), same.hashCode());
        assertEquals(0, result.compareTo(same));
        assertNotEquals(result, morefree);
        // Both results tie on code 0, so the nested mount list decides the order: 500 free space
        // against 900 puts the smaller first.
        assertTrue(result.compareTo(morefree) < 0);
        assertTrue(morefree.compareTo(result) > 0);

        StorageInfoResult copy = result.deepCopy();
        assertEquals(result, copy);
        assertNotSame(result.getStorageInfo(), copy.getStorageInfo());
        // Setting the copy's second mount to 900 makes it equal morefree while result still equals
        // same, so deepCopy duplicated the mount objects rather than sharing them.
        copy.getStorageInfo().getStorageMountInfo().get(1).setFreeSpace(900L);
        assertEquals(morefree, copy);
        assertEquals(same, result);
    }

    @Test
    public void anUnsetCodeSortsBeforeASetOne() {
        StorageInfoResult unset = new StorageInfoResult();
        StorageInfoResult set = new StorageInfoResult();
        set.setResultCode(0);
        // An unset code orders before 0. Set codes then order numerically, so 1 comes before 2
        // even with null StorageInfo on both sides.
        assertTrue(unset.compareTo(set) < 0);
        assertTrue(new StorageInfoResult(1, null).compareTo(new StorageInfoResult(2, null)) < 0);
    }
}
