/*
 * Holds one app entry from the update XML and orders entries by versionCode, highest first, so
 * index 0 of a sorted list is the newest.
 */
package unnamed;

public final class UpdateInfo implements Comparable {
    public static int TYPE_APK = 0;
    public static int TYPE_MARKET = 1;
    public static int TYPE_UNKNOWN = -1;
    public String packageName = null;
    public int versionCode = 0;
    public String info = null;
    public String apkLink = null;
    public int requiredVersionCode = 0;
    /**
     * Stays TYPE_UNKNOWN unless the parser saw updateType text "apk" or "market".
     */
    public int updateType = TYPE_UNKNOWN;
    public boolean autoUpdateDisabled = false;

    // Sorts newest version first
    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        UpdateInfo updateInfo = (UpdateInfo) obj;
        // Example: this 5 and other 3 gives -1, so this sorts first; equal codes give 0; a null or
        // higher other gives 1.
        return (updateInfo != null && updateInfo.versionCode <= this.versionCode) ? updateInfo.versionCode < this.versionCode ? -1 : 0 : 1;
    }

    /**
     * Returns an independent copy with new String objects, or null if anything throws;
     * UpdateEntryEndListener relies on it to snapshot the reused scratch entry.
     */
    public final UpdateInfo copy() {
        UpdateInfo updateInfo = null;
        try {
            updateInfo = new UpdateInfo();
            if (this.packageName != null) {
                updateInfo.packageName = new String(this.packageName);
            }
            if (this.info != null) {
                updateInfo.info = new String(this.info);
            }
            if (this.apkLink != null) {
                updateInfo.apkLink = new String(this.apkLink);
            }
            updateInfo.updateType = this.updateType;
            updateInfo.versionCode = this.versionCode;
            updateInfo.requiredVersionCode = this.requiredVersionCode;
            updateInfo.autoUpdateDisabled = this.autoUpdateDisabled;
            return updateInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
