package com.elveza.emlive.sdk.near.model;

import com.elveza.emlive.sdk.channel.model.Anchor;

/**
 * A user near the current one, with the user fields a channel's anchor carries.
 */
public class NearPersonEntity extends Anchor {
}
