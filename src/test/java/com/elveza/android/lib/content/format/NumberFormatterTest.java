package com.elveza.android.lib.content.format;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberFormatterTest {

    @Test
    public void countsShowPlainThenTenThousandsThenCapped() {
        assertEquals("", NumberFormatter.formatCount(0));
        assertEquals("9999", NumberFormatter.formatCount(9999));
        assertEquals("1.2万", NumberFormatter.formatCount(12345));
        assertEquals("2万", NumberFormatter.formatCount(20000));
        assertEquals("10万", NumberFormatter.formatCount(100000));
        assertEquals("10万+", NumberFormatter.formatCount(100001));
    }
}
