package unnamed;

/**
 * A callback to consent choice
 * @see PtmLicenseHelper#requestSendingConsent(android.content.Context, ConsentCallback)
 */
public abstract class ConsentCallback {
    /** Called with either true if the consent is given or false if it is denied */
    public abstract void onConsentResult(boolean consentResult);
}
