package com.elveza.emlive.common.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The @name mentions in chat text: markLinks wraps each name in the "-$" marks that the chat list
 * turns into a clickable span, and buildLink gives the link that opens the named user.
 */
public class UserLinkHelper {

    public static final String MARK = "-$";
    private static final String LINK_HOST = "emlive://user";

    private static UserLinkHelper instance;
    private Pattern mentionPattern;

    public static synchronized UserLinkHelper getInstance() {
        if (instance == null) {
            instance = new UserLinkHelper();
        }
        return instance;
    }

    /** Makes the mention pattern ready; called when a live screen opens. */
    public void init() {
        if (mentionPattern == null) {
            mentionPattern = Pattern.compile("@([^\\s@:：,，]{1,20})");
        }
    }

    /** The text with every @name turned into @-$name-$; text without mentions comes back as is. */
    public String markLinks(String source) {
        if (TextUtils.isEmpty(source)) {
            return source == null ? "" : source;
        }
        init();
        Matcher matcher = mentionPattern.matcher(source);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement("@" + MARK + matcher.group(1) + MARK));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** The link that opens the user with that name, from the channel the mention was made in. */
    public String buildLink(String userName, int channelId) {
        return LINK_HOST + "?name=" + Uri.encode(userName == null ? "" : userName) + "&channel=" + channelId;
    }
}
