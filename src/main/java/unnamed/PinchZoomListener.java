/*
 * PinchDetector calls onScrollStart once, onZoom on each move, then onZoomEnd with the last
 * factor.
 */
package unnamed;

/**
 * Told when a two-finger pinch starts, by what factor it has zoomed since it started, and when it
 * ends.
 */
public interface PinchZoomListener {
    void onScrollStart();

    void onZoom(float zoomFactor);

    void onZoomEnd(float zoomFactor);
}
