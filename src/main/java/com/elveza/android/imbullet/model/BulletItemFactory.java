/*
 * Creates a BulletItem for a message, passing the fast-mode flag through to its speed choice.
 */
package com.elveza.android.imbullet.model;

import java.util.Random;

public class BulletItemFactory {

    private static Random random = new Random();

	public static BulletItem create(IMMessage im, boolean fastMode) {
	    return new BulletItem(im, fastMode);

	}
}
