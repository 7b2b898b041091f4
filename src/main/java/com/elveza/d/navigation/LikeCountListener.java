/*
 * Callback that receives a like count as an int.
 */
package com.elveza.d.navigation;

public interface LikeCountListener{
    public void updateLikeCount(int count);
}
