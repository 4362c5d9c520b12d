package unnamed;

/**
 * Another name for the logging facade, Logger.
 */
public final class DebugLog extends Logger {
}
