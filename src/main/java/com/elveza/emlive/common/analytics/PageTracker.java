package com.elveza.emlive.common.analytics;

public class PageTracker {
}
