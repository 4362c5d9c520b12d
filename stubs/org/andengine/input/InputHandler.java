// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.input;

import unnamed.SceneUpdateHandler;

/** The engine's touch input: what is told of the touch-driven updates. */
public class InputHandler {
    public SceneUpdateHandler touchPoller;
}
