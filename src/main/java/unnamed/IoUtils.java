package unnamed;

/**
 * Another name for StreamUtils.
 */
public final class IoUtils extends StreamUtils {
}
