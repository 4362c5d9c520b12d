/*
 * Builds the query address for the update descriptor from the app's version name and a fingerprint
 * of its signing certificate. getSignatureCertificate reads the package's first signature and
 * parses it as X.509. getCertificateHash hashes that certificate's signature bytes with MD5 and
 * encodes them as URL-safe Base64 without line wraps. When the package or certificate cannot be
 * read, the fingerprint falls back to "0".
 */
package unnamed;

import android.util.Base64;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Builds the url of the update descriptor.
 *
 */ 
public final class UpdateUrlBuilder {
  public static boolean checkSignature = true;
  
  /**
   * Returns null when the package is not found or the bytes do not form a valid certificate. Only
   * the first entry of signatures is used.
   */
  private static X509Certificate getSignatureCertificate(Context c, String packageName) {
    PackageManager pm = c.getPackageManager();
    PackageInfo info;
    try{
    	info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {      
      e.printStackTrace();
      return null;
    }
   
    final byte[] bytes = info.signatures[0].toByteArray();
    final ByteArrayInputStream is = new ByteArrayInputStream(bytes);
    final X509Certificate cert;
    try {
      cert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(is);
    } catch (CertificateException e) {
      e.printStackTrace();
      return null;
    }
    StreamUtils.close(is);
    return cert;
  }
  
  /**
   * Builds url well formatted 
   * @param c context
   * @return built url to update.xml
   */
  public static String buildUpdateUrl(Context c) {
    String versionName = "";
    try {
      PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
      versionName = pInfo.versionName;     
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }    
    // The URL-safe Base64 fingerprint is appended as it is, while the version name goes through
    // urlEncode.
    String c1sn = getCertificateHash(c); 
    return "http://wap.example/android/ptm/update.xml?" + "version=" + urlEncode(versionName) + "&c1sn=" + c1sn;
  }

  private static String getCertificateHash(Context c) {
    final X509Certificate cert = getSignatureCertificate(c, c.getPackageName());
    if (cert != null) {
      final MessageDigest digest;
      try {
        digest = MessageDigest.getInstance("MD5");
        // The digest covers cert.getSignature(), the certificate's signature value, not its whole
        // encoding. MD5 gives 16 bytes, which encode to 22 characters plus two '=' padding
        // characters.
        byte[] encoded = Base64.encode(digest.digest(cert.getSignature()), Base64.URL_SAFE | Base64.NO_WRAP);
        return new String(encoded,0,encoded.length);        
      } catch (NoSuchAlgorithmException e) {        
        e.printStackTrace();
      }
    }
    return "0";
  }
  
  /**
   * Uses UTF-8 form encoding, so "1.2 beta" becomes "1.2+beta". On an encoding error, the empty
   * string is returned.
   */
  private static String urlEncode(String str) {
	  String result ="";
	  try {  
		  result = URLEncoder.encode(str, "utf-8");
	  } catch (UnsupportedEncodingException e) {
	  	//This should never happen, utf-8 is always supported
	  	e.printStackTrace();
	  }
	  return result;
  }
}
