/*
 * Subtype of HomeFollowItem that adds no fields, so it can sit in the same follow lists.
 */
package com.elveza.sdk.home.bean.dynamic;

public class HomeFollowEmptyItem extends HomeFollowItem {
}
