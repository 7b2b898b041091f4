/*
 * Records, clears and checks a post-failure time; it is returned by
 * GubaActionHandler.getPostFailedHelper().
 */
package com.elveza.d.navigation;

public interface PostFailedHelper2 {
    public void clearPostFailedTime();

    public void savePostFailedTime();

    boolean hasFailedMsg();
}
