package com.elveza.android.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splits a name into entries for pinyin sorting and side-bar letters: each Chinese character
 * becomes one entry with its pinyin, runs of ASCII letters and of other characters one entry each.
 * Pinyin comes from the system's Han-Latin transliterator (Android 10 and up); below that,
 * Chinese characters come back as {@link AreaEntry#TYPE_UNKNOWN}.
 */
public class AreaDataManager {

    private static volatile AreaDataManager instance;

    private final Map<String, ArrayList<AreaEntry>> cache = new HashMap<>();
    private Object transliterator;
    private boolean transliteratorTried;

    public static class AreaEntry {
        public static final int TYPE_LATIN = 1;
        public static final int TYPE_PINYIN = 2;
        public static final int TYPE_UNKNOWN = 3;

        /** One of the TYPE_ constants. */
        public int type;
        /** The pinyin for a Chinese character, otherwise the characters themselves. */
        public String text;
        /** Lower-case pinyin without tones; null unless type is TYPE_PINYIN. */
        public String pinyin;

        AreaEntry(int type, String text, String pinyin) {
            this.type = type;
            this.text = text;
            this.pinyin = pinyin;
        }
    }

    public static AreaDataManager getInstance() {
        if (instance == null) {
            synchronized (AreaDataManager.class) {
                if (instance == null) {
                    instance = new AreaDataManager();
                }
            }
        }
        return instance;
    }

    public ArrayList<AreaEntry> getAreaEntries(String name) {
        return get(name);
    }

    public ArrayList<AreaEntry> search(String text) {
        return get(text);
    }

    /**
     * Returns an empty list for null or empty input; the result is shared, don't change it.
     */
    public synchronized ArrayList<AreaEntry> get(String name) {
        ArrayList<AreaEntry> entries = new ArrayList<>();
        if (name == null || name.length() == 0) {
            return entries;
        }
        ArrayList<AreaEntry> cached = cache.get(name);
        if (cached != null) {
            return cached;
        }
        StringBuilder run = new StringBuilder();
        int runType = 0;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isWhitespace(c)) {
                flush(entries, run, runType);
                runType = 0;
                continue;
            }
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                flush(entries, run, runType);
                runType = 0;
                String py = toPinyin(c);
                if (py != null) {
                    entries.add(new AreaEntry(AreaEntry.TYPE_PINYIN, py, py));
                } else {
                    entries.add(new AreaEntry(AreaEntry.TYPE_UNKNOWN, String.valueOf(c), null));
                }
                continue;
            }
            int type = c < 128 && Character.isLetter(c) ? AreaEntry.TYPE_LATIN : AreaEntry.TYPE_UNKNOWN;
            if (type != runType) {
                flush(entries, run, runType);
                runType = type;
            }
            run.append(c);
        }
        flush(entries, run, runType);
        cache.put(name, entries);
        return entries;
    }

    private static void flush(ArrayList<AreaEntry> entries, StringBuilder run, int type) {
        if (run.length() > 0) {
            entries.add(new AreaEntry(type, run.toString(), null));
            run.setLength(0);
        }
    }

    private String toPinyin(char c) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        if (!transliteratorTried) {
            transliteratorTried = true;
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            } catch (RuntimeException e) {
                transliterator = null;
            }
        }
        if (transliterator == null) {
            return null;
        }
        String py = ((Transliterator) transliterator).transliterate(String.valueOf(c)).trim()
                .toLowerCase(Locale.US);
        // An untranslated character comes back as itself.
        return py.length() == 0 || py.charAt(0) == c ? null : py;
    }
}
