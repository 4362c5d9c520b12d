/*
 * Parses the update XML from the parser's URL into UpdateInfo entries, one per app element under
 * the update root. Every field listener writes into one scratch UpdateInfo, and
 * UpdateEntryEndListener copies it into the result list as each app element ends. Because the
 * scratch object is never reset, a tag missing from a later entry keeps the earlier entry's value.
 * Returns the list sorted newest first, or null if opening or parsing fails.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public final class UpdateInfoParser extends XmlParserBase {
    private final String appTagName;
    private final String apkLinkTagName;
    private final String disableAutoUpdateTagName;
    private final String infoTagName;
    private final String packageTagName;
    private final String requiredVersionCodeTagName;
    private final String rootTagName;
    private final String updateTypeTagName;
    private final String versionCodeTagName;

    /**
     * The URL goes to the XmlParserBase constructor, and openStream below is reached through that
     * base.
     */
    public UpdateInfoParser(String url) {
        super(url);
        this.rootTagName = "update";
        this.appTagName = "app";
        this.packageTagName = "package";
        this.versionCodeTagName = "versionCode";
        this.infoTagName = "info";
        this.apkLinkTagName = "apkLink";
        this.requiredVersionCodeTagName = "reqForVersionCode";
        this.updateTypeTagName = "updateType";
        this.disableAutoUpdateTagName = "disableAutoUpdate";
    }

    public final ArrayList parseUpdates() {
        UpdateInfo updateInfo = new UpdateInfo();
        ArrayList arrayList = new ArrayList();
        RootElement rootElement = new RootElement("update");
        // Only these named children of app under the update root fire listeners; any other
        // elements in the document are ignored.
        Element child = rootElement.getChild("app");
        child.setEndElementListener(new UpdateEntryEndListener(this, updateInfo, arrayList));
        child.getChild("package").setEndTextElementListener(new PackageNameListener(this, updateInfo));
        child.getChild("updateType").setEndTextElementListener(new UpdateTypeListener(this, updateInfo));
        child.getChild("disableAutoUpdate").setEndTextElementListener(new AutoUpdateFlagListener(this, updateInfo));
        child.getChild("versionCode").setEndTextElementListener(new VersionCodeListener(this, updateInfo));
        child.getChild("info").setEndTextElementListener(new InfoTextListener(this, updateInfo));
        child.getChild("apkLink").setEndTextElementListener(new ApkLinkListener(this, updateInfo));
        child.getChild("reqForVersionCode").setEndTextElementListener(new RequiredVersionListener(this, updateInfo));
        InputStream inputStream = null;
        try {
            inputStream = openStream();
            Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (AssertionError e) {
            e.printStackTrace();
            StreamUtils.closeQuietly(inputStream);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            StreamUtils.closeQuietly(inputStream);
            return null;
        } catch (Throwable th) {
            StreamUtils.closeQuietly(inputStream);
            throw th;
        }
        StreamUtils.closeQuietly(inputStream);
        // Sorts with UpdateInfo.compareTo, putting the highest versionCode at index 0; an empty
        // list is returned when the document has no app element.
        Collections.sort(arrayList);
        return arrayList;
    }
}
