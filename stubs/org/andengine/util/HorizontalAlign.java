// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.util;

/** How a text's lines line up. */
public enum HorizontalAlign {
    LEFT, CENTER, RIGHT
}
