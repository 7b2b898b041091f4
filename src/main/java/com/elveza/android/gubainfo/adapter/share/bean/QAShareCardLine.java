/*
 * Carries no data; its class alone makes the list show a divider row.
 */
package com.elveza.android.gubainfo.adapter.share.bean;

public class QAShareCardLine {
}
