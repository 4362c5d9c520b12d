/*
 * Parses the validFrom text as yyyy-MM-dd into the current package, logging and storing the
 * current time if any exception occurs.
 */
package unnamed;

import android.sax.EndTextElementListener;

import java.text.SimpleDateFormat;
import java.util.Date;

final class PackageValidFromListener implements EndTextElementListener {
    final PackageListParser parser;

    PackageValidFromListener(PackageListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        try {
            // Uses a new formatter on each call; it is lenient by default, and parse reads from
            // the start of the text and ignores anything trailing.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            parser.current.validFrom = formatter.parse(body);
        } catch (Exception e) {
            Logger.error("XMLPTMPackagesParser", "Exception while reading validFrom "+body+"- " + e.toString());
            parser.current.validFrom = new Date();
        }
    }
}
