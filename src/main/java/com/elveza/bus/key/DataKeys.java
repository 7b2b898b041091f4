/*
 * Declares shared keys for passing page state and typed events: DataKey constants built from
 * string names, and TypedKey constants that each pair an input class with an output class.
 * TypedKey defines no equals, so keys with the same class pair stay distinct only as separate
 * instances. Examples are voidEvent and voidEvent2 to voidEvent4, or integerEvent and
 * integerEvent2.
 */
package com.elveza.bus.key;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DataKey;
import com.elveza.d.navigation.PostListWrapper;

public interface DataKeys {
    DataKey<Integer> currentReplyPage = DataKey.of("$CURRENT_REPLY_PAGE");
    DataKey<Boolean> isPageShare = DataKey.of("$IS_PAGE_SHARE");
    DataKey<Boolean> isLookAuthor = DataKey.of("$IsLookAuthor");
    /** Set when the reply range of the page can be switched; the "only the author" entry is then left out. */
    DataKey<Boolean> rangeChangeable = DataKey.of("$RANGE_CHANGEABLE");

    /**
     * The first class is the input cast by castInput and the second the output cast by castOutput;
     * Void marks a side that carries no value.
     */
    TypedKey<PostListWrapper, Void> objectEvent = new TypedKey<>(PostListWrapper.class, Void.class);
    TypedKey<Boolean, Void> booleanEvent = new TypedKey<>(Boolean.class, Void.class);
    TypedKey<Void, Void> voidEvent = new TypedKey<>(Void.class, Void.class);
    TypedKey<Integer, Void> integerEvent = new TypedKey<>(Integer.class, Void.class);
    TypedKey<Void, Fragment> fragmentEvent = new TypedKey<>(Void.class, Fragment.class);
    TypedKey<String, Void> stringEvent = new TypedKey<>(String.class, Void.class);
    TypedKey<StringPair, Void> pairEvent = new TypedKey<>(StringPair.class, Void.class);
    TypedKey<Intent, Boolean> intentResultEvent = new TypedKey<>(Intent.class, Boolean.class);
    TypedKey<Intent, Void> intentEvent = new TypedKey<>(Intent.class, Void.class);
    TypedKey<Integer, Void> integerEvent2 = new TypedKey<>(Integer.class, Void.class);
    TypedKey<Void, Integer> integerResultEvent = new TypedKey<>(Void.class, Integer.class);
    TypedKey<Void, Void> voidEvent2 = new TypedKey<>(Void.class, Void.class);
    TypedKey<Void, Void> voidEvent3 = new TypedKey<>(Void.class, Void.class);
    TypedKey<Void, Void> voidEvent4 = new TypedKey<>(Void.class, Void.class);

    /**
     * Name/value holder with public mutable fields, used as the input type of pairEvent.
     */
    class StringPair{

        public String name;
        public String value;

        public StringPair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

}
