// Stand-in for Fresco's BinaryResource under its short name (no registry serves this name).
package com.facebook.a;

public interface a_2 {
}
