package com.elveza.android.gubainfo.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The post draft box: a draft kept per account, saved again in place when edited, and deleted once sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftsCacheTest {

    /** A draft as the post screen starts it; its creation time is what names it. */
    private static DraftsData draft(long created, String text) {
        DraftsData data = new Gson().fromJson("{\"timeMillis\":" + created + "}", DraftsData.class);
        data.setText(text);
        return data;
    }

    private static String texts(List<DraftsData> drafts) {
        StringBuilder sb = new StringBuilder();
        for (DraftsData d : drafts) {
            sb.append(sb.length() == 0 ? "" : ",").append(d.getText());
        }
        return sb.toString();
    }

    @Test
    public void draftsAreKeptPerAccountEditedInPlaceAndDeleted() {
        CommonCache.init(RuntimeEnvironment.getApplication(), 1);
        String uid = AccountManager.user.getUID();
        try {
            AccountManager.user.setUID("drafter");
            DraftsCache cache = DraftsCache.getInstance();
            DraftsData first = draft(1000L, "first");
            cache.saveDraft(first);
            cache.saveDraft(draft(2000L, "second"));
            first.setText("first, edited");
            cache.saveDraft(first);
            // The edited draft is saved once, as the newest.
            assertEquals("second,first, edited", texts(cache.getDraftList()));

            AccountManager.user.setUID("someone else");
            assertNull(cache.getDraftList());

            AccountManager.user.setUID("drafter");
            cache.deleteDraft(draft(2000L, null));
            assertEquals("first, edited", texts(cache.getDraftList()));
            assertEquals(1000L, cache.getDraftList().get(0).getTimeMillis());
        } finally {
            AccountManager.user.setUID(uid);
        }
    }
}
