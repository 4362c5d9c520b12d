// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.engine.options;

/** Whether the engine keeps the screen awake. The stand-in takes no wake lock either way. */
public enum WakeLockOptions {
    BRIGHT, SCREEN_DIM, SCREEN_ON, NOTHING
}
