package com.elveza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The shared text, count, time and host rules that the search screens, forum lists, banners and
 * the H5 whitelist run through.
 */
public class UtilRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void searchTextRules() {
        // only repeated prefixes are cut, the rest stays
        assertEquals("abc][cde]", StringSearch.trimPrefix("[[[abc][cde]", "["));
        assertEquals("x[ab", StringSearch.trimPrefix("x[ab", "["));
        assertEquals("", StringSearch.trimPrefix("ababab", "ab"));
        // a search runs again only when the text really changed
        assertFalse(StringSearch.isDifferentState(null, "  "));
        assertFalse(StringSearch.isDifferentState("abc", "abc"));
        assertTrue(StringSearch.isDifferentState("", "abc"));
        assertTrue(StringSearch.isDifferentState("abc", null));
        assertTrue(StringSearch.isDifferentState("abc", "abd"));
        // every (non-overlapping) place of the keyword, counted in the whole text
        assertEquals(Arrays.asList(1, 4, 9), StringSearch.indexesOf("abcabc xxbc", "bc"));
        assertEquals(Arrays.asList(0, 2), StringSearch.indexesOf("aaaa", "aa"));
        assertNull(StringSearch.indexesOf("abc", "z"));
        assertNull(StringSearch.indexesOf(" ", "a"));
    }

    @Test
    public void countsShowInTenThousandsAndHundredMillions() {
        assertEquals("9999", StringUtils3.formatCount(9999));
        assertEquals("1.0万", StringUtils3.formatCount(10000));
        assertEquals("12.3万", StringUtils3.formatCount(123456));
        assertEquals("12.4万", StringUtils3.formatCount(123500));      // half up
        assertEquals("1.0亿", StringUtils3.formatCount(100000000));
        assertEquals("1.5亿", StringUtils3.formatCount(150000000));
        // text counts from the server
        assertEquals("2.5万", StringUtils3.formatCountString("25000"));
        assertEquals("0", StringUtils3.formatCountString("n/a"));
        assertEquals("null", StringUtils3.formatCountString("null"));
        assertNull(StringUtils3.formatCountString(null));
        assertTrue(StringUtils3.isEmpty(" \t"));
        assertFalse(StringUtils3.isEmpty("0"));
    }

    @Test
    public void htmlBecomesPlainTextAndLinksGetAScheme() {
        assertEquals("a bold word", StringUtils3.stripHtml("<p>a <b class=\"x\">bold</b> word</p>"));
        // a script and all it holds are dropped, not only its tags
        assertEquals("beforeafter",
                StringUtils3.stripHtml("before<script type=\"text/javascript\">var a = 1 < 2;\nrun(a)</script>after"));
        assertEquals("BA", StringUtils3.stripHtml("B<SCRIPT>x()</ SCRIPT >A"));
        assertEquals("http://m.site.com/a", StringUtils3.ensureHttpPrefix("m.site.com/a"));
        assertEquals("https://m.site.com", StringUtils3.ensureHttpPrefix("https://m.site.com"));
        assertEquals("http://m.site.com", StringUtils3.ensureHttpPrefix("http://m.site.com"));
        assertEquals("", StringUtils3.ensureHttpPrefix(null));
    }

    @Test
    public void durationsAndDeadlines() {
        // seconds of a video or a live show
        assertEquals("00:00", DateUtils.formatDuration(0));
        assertEquals("00:00", DateUtils.formatDuration(-3));
        assertEquals("00:59", DateUtils.formatDuration(59));
        assertEquals("01:00", DateUtils.formatDuration(60));
        assertEquals("59:59", DateUtils.formatDuration(3599));
        assertEquals("01:00:00", DateUtils.formatDuration(3600));
        assertEquals("01:02:05", DateUtils.formatDuration(3725));
        assertEquals("100:00:01", DateUtils.formatDuration(360001));

        // a banner closed on a Wednesday stays closed until the end of that day / that Sunday
        long wednesday = new GregorianCalendar(2024, Calendar.MARCH, 13, 10, 30, 15).getTimeInMillis();
        long endOfWednesday = new GregorianCalendar(2024, Calendar.MARCH, 14, 0, 0, 0).getTimeInMillis() - 1;
        long endOfSunday = new GregorianCalendar(2024, Calendar.MARCH, 18, 0, 0, 0).getTimeInMillis() - 1;
        assertEquals(endOfWednesday, DateUtils.endOfDay(wednesday));
        assertEquals(endOfWednesday, DateUtils.endOfDay(endOfWednesday));
        assertEquals(endOfSunday, DateUtils.endOfWeek(wednesday));
        assertEquals(DateUtils.endOfDay(System.currentTimeMillis()), DateUtils.endOfToday());
        assertEquals("03-13 10:30", DateUtils.formatMonthDayTime(wednesday));
    }

    @Test
    public void postTimesShowRelativeToNow() {
        long minute = 60 * 1000L;
        long day = 24 * 60 * minute;
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.friendlyTime(now - 9 * minute));
        assertEquals("刚刚", DateUtils.friendlyTime(now + 60 * minute));      // clock ahead of the server
        assertEquals("10分钟前", DateUtils.friendlyTime(now - 10 * minute - 1000));
        assertEquals("59分钟前", DateUtils.friendlyTime(now - 59 * minute - 1000));
        long threeDaysAgo = now - 3 * day;
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(threeDaysAgo), DateUtils.friendlyTime(threeDaysAgo));
        long longAgo = now - 400 * day;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(longAgo), DateUtils.friendlyTime(longAgo));
    }

    @Test
    public void hostWhitelistMatchesWholeDomainLabels() {
        String[] hosts = {"site.com", ".cdn.net"};
        assertTrue(HostUtil.isHostMatching("https://site.com/a?b=1", hosts));
        assertTrue(HostUtil.isHostMatching("https://m.site.com:8443/a", hosts));
        assertFalse(HostUtil.isHostMatching("https://badsite.com/a", hosts));
        assertFalse(HostUtil.isHostMatching("https://site.com.evil.org/a", hosts));
        // a leading dot only lets subdomains in
        assertTrue(HostUtil.isHostMatching("http://img.cdn.net/x.png", hosts));
        assertFalse(HostUtil.isHostMatching("http://cdn.net/x.png", hosts));
        // a link the URI parser refuses is read as a URL
        assertTrue(HostUtil.isHostMatching("https://m.site.com/a b", hosts));
        assertEquals("m.site.com", HostUtil.getHost2("https://m.site.com/a b"));
        // no scheme, no host: not trusted
        assertFalse(HostUtil.isHostMatching("site.com/a", hosts));
        assertFalse(HostUtil.isHostMatching("", hosts));
        assertFalse(HostUtil.isHostMatching("https://site.com", new String[0]));
        assertFalse(HostUtil.isHostMatching("https://site.com", null));
    }

    @Test
    public void bytesShowAsTwoLowerCaseHexDigits() {
        assertEquals("000a7f80ff", HexUtils.bytesToHex(new byte[]{0, 10, 127, -128, -1}));
        assertEquals("", HexUtils.bytesToHex(new byte[0]));
        assertNull(HexUtils.bytesToHex(null));
    }

    @Test
    public void feedbackLogsZipWithTheirFoldersAndWholeContents() throws Exception {
        File log = write(tmp.newFile("app.log"), 1500000);          // more than one 1 MB chunk
        File dir = tmp.newFolder("crash");
        File inner = write(new File(dir, "c1.txt"), 10);
        tmp.newFolder("crash", "empty");
        File zip = new File(tmp.getRoot(), "out.zip");
        ZipUtil.zipFiles(Arrays.asList(log, dir), zip);

        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipFile zf = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                try (InputStream in = zf.getInputStream(e)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    entries.put(e.getName(), out.toByteArray());
                }
            }
        }
        assertEquals(Arrays.asList("app.log", "crash" + File.separator + "c1.txt"), Arrays.asList(entries.keySet().toArray()));
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(log.toPath()), entries.get("app.log")));
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(inner.toPath()), entries.get("crash" + File.separator + "c1.txt")));
    }

    @Test
    public void zippedLogsKeepChineseFileNames() throws Exception {
        File zip = new File(tmp.getRoot(), "cn.zip");
        ZipUtil.zipFiles(Arrays.asList(write(tmp.newFile("日志.log"), 10)), zip);
        try (ZipFile zf = new ZipFile(zip)) {
            assertEquals("日志.log", zf.entries().nextElement().getName());
        }
    }

    @Test
    public void nightSessionAfterMidnightBelongsToTheDayBefore() {
        String[] night = {"210000", "", "000000", "023000"};
        try {
            TimeManager.setServerTime(20240106, 13000);      // Saturday 1:30: Friday's session runs
            assertTrue(TimeManager.isRunning(night));
            TimeManager.setServerTime(20240108, 13000);      // Monday 1:30: no session since Friday's
            assertFalse(TimeManager.isRunning(night));
        } finally {
            TimeManager.clean();
        }
    }

    @Test
    public void fileSizesSumFoldersAndConvertUnits() throws Exception {
        assertEquals(1.5, FileUtils3.formatSize(1536, 2), 0);
        assertEquals(1.5, FileUtils3.formatSize(3 * 512 * 1024, 3), 0);
        assertEquals(2.0, FileUtils3.formatSize(2L * 1024 * 1024 * 1024, 4), 0);
        assertEquals(0.33, FileUtils3.formatSize(341, 2), 0);           // two decimals
        assertEquals(0.0, FileUtils3.formatSize(1, 2), 0);
        assertEquals(0.0, FileUtils3.formatSize(1536, 5), 0);           // unknown unit
        // an image to upload is measured in KB; a folder sums everything under it
        File img = write(tmp.newFile("pic.jpg"), 2048);
        File dir = tmp.newFolder("cache");
        write(new File(dir, "a"), 1024);
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir());
        write(new File(sub, "b"), 3072);
        assertEquals(2.0, FileUtils3.getFormattedSize(img.getPath(), 2), 0);
        assertEquals(4.0, FileUtils3.getFormattedSize(dir.getPath(), 2), 0);
        assertEquals(4096.0, FileUtils3.getFormattedSize(dir.getPath(), 1), 0);
        assertEquals(0.0, FileUtils3.getFormattedSize("", 1), 0);
        // clearing the cache removes the folder and all it holds
        FileUtils3.deleteFiles(dir.getPath(), new File(tmp.getRoot(), "never").getPath());
        assertFalse(dir.exists());
        assertTrue(img.exists());
    }

    private static File write(File f, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 31 + i / 1000);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }
}
