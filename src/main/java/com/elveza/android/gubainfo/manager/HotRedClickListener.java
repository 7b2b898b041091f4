package com.elveza.android.gubainfo.manager;

/**
 * A tab that showed a "new content" dot was clicked; index = first-row tab * 2 + second-row tab.
 */
public interface HotRedClickListener {
    void onClick(int index);
}
