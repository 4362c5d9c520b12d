// Stand-in for the AndEngine game engine, which is not served: only what the program calls.
package org.andengine.engine.options;

/** How the render surface is sized within its view. The stand-in renders nothing, so it is a mark. */
public interface IResolutionPolicy {
}
