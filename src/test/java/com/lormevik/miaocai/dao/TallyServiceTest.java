/*
 * Checks that the application class opens the tally store at startup, so a TallyService built in a
 * test can insert rows at once. Rows stay apart by loginId: a where clause on LoginId returns only
 * that user's rows, while loadAll returns every row.
 */
package com.lormevik.miaocai.dao;

import static org.junit.Assert.assertEquals;

import com.lormevik.miaocai.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TallyServiceTest {

    /**
     * Builds an unsaved tally with a null id, so the store assigns one on insert. Only the
     * loginId, the paid amount and the first category vary; every other field is a fixed value.
     */
    private static Tally tally(int loginId, float paid, String first) {
        return new Tally(null, loginId, 0, paid, first, "", "无", "", "", "", "20261217120000", 0, true);
    }

    @Test
    public void appOpensTheStoreAndKeepsUsersApart() {
        // The App named in the manifest opens the tally database in onCreate.
        assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
        // No open call comes before this, so the store must already be open from App.onCreate.
        TallyService service = new TallyService();
        service.insert(tally(7, -25f, "餐饮"));
        service.insert(tally(8, 300f, "收入"));

        // Each of the two inserted rows has its own loginId, so filtering on 7 must return exactly
        // the one row inserted for user 7.
        List<Tally> seven = service.getQueryBuilder().where(TallyDao.Properties.LoginId.eq(7)).list();
        assertEquals(1, seven.size());
        assertEquals("餐饮", seven.get(0).getFirstClassifyName());
        // Expenses are stored as negative amounts, so the row for user 7 keeps -25 as inserted.
        assertEquals(-25f, seven.get(0).getAmountPaid(), 0.001f);
        // The user-8 row is counted here, which shows the loginId filter above really excluded it.
        assertEquals(2, service.loadAll().size());
    }
}
