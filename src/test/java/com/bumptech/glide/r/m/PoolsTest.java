package com.bumptech.glide.r.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {
    static class Item implements a_2.f_2 {
        final c_2 verifier = new c_2();

        @Override
        public c_2 b() {
            return verifier;
        }
    }

    @Test
    public void handsBackRecycledObjectsAndClearedLists() {
        Pools.Pool<Item> pool = a_2.d(2, Item::new);
        Item item = pool.acquire();
        assertFalse(item.verifier.a);
        assertTrue(pool.release(item));
        assertTrue(item.verifier.a);
        assertSame(item, pool.acquire());
        assertFalse(item.verifier.a);

        Pools.Pool<List<String>> lists = a_2.e();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        List<String> again = lists.acquire();
        assertSame(list, again);
        assertEquals(0, again.size());
    }
}
