package com.elveza.emlivesdkandroid;

/**
 * The player's settings (e) under the name the short-video screen uses.
 */
public class PlayConfig extends e {
}
