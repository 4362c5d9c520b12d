package unnamed;

/**
 * Another name for the logging facade, Logger.
 */
public final class AppLog extends Logger {
}
