/*
 * Declares a public class that has no members.
 */
package com.elveza.android.gubainfo.replylist;

public class DeleteReplyPopupWindow {
}
