/*
 * Mutable public holder pairing a name with a head image URL.
 */
package com.elveza.android.lib.emma.view.barrage;

public class BarrageItem {

    public String name;

    public String headUrl;

}
