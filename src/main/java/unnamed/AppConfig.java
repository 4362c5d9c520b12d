/*
 * Compile-time constants. DEBUG and its lowercase alias are false, so blocks guarded by them are
 * compiled out, and server XML is parsed as UTF-8.
 */
package unnamed;

import android.util.Xml;

/**
 * Build-wide settings: the debug switches and the encoding of the servers' XML.
 */
public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final boolean debug = DEBUG;
    public static final Xml.Encoding XML_ENCODING = Xml.Encoding.UTF_8;

    private AppConfig() {
    }
}
