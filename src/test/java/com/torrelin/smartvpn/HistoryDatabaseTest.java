/*
 * Exercises SearchHistoryDatabase on Robolectric's application context: two inserts, a delete by
 * id, then clearing.
 */
package com.torrelin.smartvpn;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.torrelin.smartvpn.database.SearchHistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {
    @Test
    public void storesDeletesAndClearsHistory() {
        SearchHistoryDatabase db = new SearchHistoryDatabase(RuntimeEnvironment.getApplication());
        db.insertItem(null, "https://a.test/", "A", "101010");
        db.insertItem(null, "https://b.test/", "B", "111111");
        assertEquals(2, db.getAllItems().size());
        // Deletes whichever row getAllItems lists first. The next assert therefore relies on "A"
        // being listed before "B".
        db.deleteById(db.getAllItems().get(0).getId());
        assertEquals("https://b.test/", db.getAllItems().get(0).getUrl());
        db.clearHistory();
        assertEquals(0, db.getAllItems().size());
    }
}
