package com.elveza.emlive.live.widget.gift;

/**
 * Thrown when a gift animation's frames can't be decoded for want of memory.
 */
public class GiftOOMException extends Exception {
}
