package com.elveza.emlive.sdk.channel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.emlive.live.view.VipIconSpan;
import com.elveza.emlive.live.widget.ChargeHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** A recorded (vod) show as the server sends it: which files play, their durations, the charge dialog's texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VodRulesTest {

    private static final String HLS = "\"record_hls\":{\"videoFiles\":[{\"videoUrl\":\"h1.m3u8\",\"videoDuration\":120},"
            + "{\"videoUrl\":\"h2.m3u8\",\"videoDuration\":80}]}";
    private static final String FILES = "\"record_file_set\":[\"a.mp4\",\"b.mp4\",\"c.mp4\"],"
            + "\"record_file_duration\":[300,200,100]";

    private static RecordEntity record(String fields) {
        return new Gson().fromJson("{\"id\":7," + fields + "}", RecordEntity.class);
    }

    @Test
    public void hlsFilesWinOverTheSegmentListAndDurationsFollowTheSameSource() {
        RecordEntity both = record(FILES + "," + HLS);
        assertTrue(both.isRecordFileHLS());
        assertEquals(Arrays.asList("h1.m3u8", "h2.m3u8"), both.getVideoRecordFiles());
        assertEquals(Arrays.asList(120, 80), both.getVideoRecordFileDuration());
        assertEquals("h2.m3u8", both.getVideoRecordFilesByIndex(1));
        assertEquals(80, both.getVideoRecordFileDurationByIndex(1));

        // a charged record or view type 1 goes through the decoder, file by file, in order
        RecordEntity charged = record("\"charge\":30," + HLS);
        assertEquals(Arrays.asList("h1.m3u8", "h2.m3u8"), charged.getVideoRecordFiles());
        assertEquals(Arrays.asList("h1.m3u8", "h2.m3u8"), record("\"view_type\":1," + HLS).getVideoRecordFiles());

        // an empty HLS list falls back to the segment files
        RecordEntity segments = record(FILES + ",\"record_hls\":{\"videoFiles\":[]}");
        assertFalse(segments.isRecordFileHLS());
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), segments.getVideoRecordFiles());
        assertEquals("c.mp4", segments.getVideoRecordFilesByIndex(2));
        assertEquals(200, segments.getVideoRecordFileDurationByIndex(1));
    }

    @Test
    public void aRecordWithoutFilesGivesEmptyListsAndNoUrl() {
        RecordEntity none = record("\"record_file_set\":[]");
        assertEquals(Collections.emptyList(), none.getVideoRecordFiles());
        assertEquals(Collections.emptyList(), none.getVideoRecordFileDuration());
        assertEquals("", none.getVideoRecordFilesByIndex(0));
        assertEquals(0, none.getVideoRecordFileDurationByIndex(0));
        assertFalse(none.isRecordFileHLS());
        assertNull(none.getMp4Url());
    }

    @Test
    public void mp4UrlIsTheFirstTypeThatHasOne() {
        assertEquals("x.mp4", record("\"otype_video\":[{\"mP4Url\":\"\"},{},{\"mP4Url\":\"x.mp4\"},{\"mP4Url\":\"y.mp4\"}]")
                .getMp4Url());
        assertNull(record("\"otype_video\":[{\"mP4Url\":\"\"}]").getMp4Url());
        assertNull(record("\"otype_video\":[]").getMp4Url());
    }

    @Test
    public void balanceIsShortenedToWholeTenThousandsOnlyAboveTenThousand() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        assertEquals("0", ChargeHelper.getShortMyCoin(0));
        assertEquals("10000", ChargeHelper.getShortMyCoin(10000));
        assertEquals("1万", ChargeHelper.getShortMyCoin(10001));
        assertEquals("2万", ChargeHelper.getShortMyCoin(29999));      // truncated, not rounded
        assertEquals("214748万", ChargeHelper.getShortMyCoin(Integer.MAX_VALUE));
    }

    @Test
    public void vipAnchorNameGetsTheIconAfterTwoSpacesOthersThePlainName() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        TextView name = new TextView(app);
        name.layout(0, 0, 2000, 100);

        ChargeHelper.setVipIcon(name, "Tom", app, 0);
        assertEquals("Tom", name.getText().toString());
        assertFalse(name.getText() instanceof Spanned
                && ((Spanned) name.getText()).getSpans(0, name.length(), VipIconSpan.class).length > 0);

        for (int vipType : new int[] {1, 3}) {
            ChargeHelper.setVipIcon(name, "Tom", app, vipType);
            Spanned text = (Spanned) name.getText();
            assertEquals("Tom  vip", text.toString());
            VipIconSpan[] icons = text.getSpans(0, text.length(), VipIconSpan.class);
            assertEquals(1, icons.length);
            assertEquals(5, text.getSpanStart(icons[0]));
            assertEquals(8, text.getSpanEnd(icons[0]));
        }
    }
}
