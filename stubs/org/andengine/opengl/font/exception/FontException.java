// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.opengl.font.exception;

/** A font that cannot render a text. */
public class FontException extends RuntimeException {
    public FontException(String message) {
        super(message);
    }
}
