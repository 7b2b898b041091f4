package com.elveza.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlUtilTest {

    @Test
    public void joinsWithOneSlash() {
        assertEquals("http://h/p", UrlUtil.buildUrl("http://h", "p"));
        assertEquals("http://h/p", UrlUtil.buildUrl("http://h/", "p"));
        assertEquals("http://h/p", UrlUtil.buildUrl("http://h", "/p"));
        assertEquals("http://h/p", UrlUtil.buildUrl("http://h/", "/p"));
    }
}
