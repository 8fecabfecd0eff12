/*
 * Checks FactoryPools through the Pools.Pool interface. A released item is marked recycled until
 * it is acquired again, the same instance comes back, and the list pool hands back its list
 * emptied.
 */
package com.bumptech.glide.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {
    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void handsBackRecycledObjectsAndClearedLists() {
        // The pool holds up to 2 items. The first acquire finds it empty and builds a new Item
        // with the factory.
        Pools.Pool<Item> pool = FactoryPools.threadSafe(2, Item::new);
        Item item = pool.acquire();
        item.verifier.throwIfRecycled();
        assertTrue(pool.release(item));
        // Once released, the item's verifier counts it as recycled, so throwIfRecycled throws.
        assertThrows(IllegalStateException.class, item.verifier::throwIfRecycled);
        assertSame(item, pool.acquire());
        item.verifier.throwIfRecycled();

        Pools.Pool<List<String>> lists = FactoryPools.threadSafeList();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        List<String> again = lists.acquire();
        // The list pool returns the same list instance, but the "x" added before release has been
        // cleared.
        assertSame(list, again);
        assertEquals(0, again.size());
    }
}
