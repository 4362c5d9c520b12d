/*
 * Holds one in-app message: targeting fields (vendor, version type, minimum version code,
 * frequency, validity window), a title, body text and image, and up to two optional buttons with
 * primary and fallback URLs. saveMsg and restoreMsg persist a single instance with Java object
 * serialization to msg.msg in the context's cache directory, so each save replaces the previous
 * one. restoreMsg returns null when the file is absent or cannot be read, after logging the error.
 */
package com.callevex.ptm.glscreen;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.DebugLog;
import unnamed.StreamUtils;

public class Message implements Serializable {
    
    /**
     * A fixed serial version lets cached files written earlier still deserialize while the class
     * stays compatible.
     */
    private static final long serialVersionUID = 2326350463703987665L;
    public int id;
    public VendorType vendorType;
    public VersionType versionType;
    public int minVersionCode;
    public int frequency;
    public long validFrom;
    public long validTo;
    
    public String bodyTitle;
    public String bodyText;
    
    public String bodyImageUrl;
    public String bodyImageLink;
    public String bodyImageLinkFallback;
    
    public boolean buttonPresent1;
    public String buttonText1;
    public String buttonUrl1;
    public String buttonUrlFallback1;
    
    public boolean buttonPresent2;
    public String buttonText2;
    public String buttonUrl2;
    public String buttonUrlFallback2;
    
    public Message() {
        // An id of -1 marks a message whose id was never set.
        this.id = -1;
    }
    
    public static void saveMsg(final Context context, final Message message) {
        final String string = context.getCacheDir().toString();
        // Same cache path as restoreMsg; the two must stay in sync for a saved message to be
        // found.
        final File file = new File(string + "/msg.msg");
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(message);
            objectOutputStream.flush();
            // Flushing before the quiet close pushes all serialized bytes to the file, since close
            // errors are not reported.
            StreamUtils.closeQuietly(objectOutputStream);
        }
        catch (IOException ex) {
            DebugLog.error("ErrorState", "Cannot create msg.msg cache file!", ex);
        }
    }
    
    public static Message restoreMsg(final Context context) {
        Message message = null;
        final String string = context.getCacheDir().toString();
        final File file = new File(string + "/msg.msg");
        try {
            // With no cached file the method skips reading and returns null.
            if (file.exists()) {
                final FileInputStream fileInputStream = new FileInputStream(file);
                final ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                // Returns the single object written by saveMsg; a read failure leaves message
                // null.
                message = (Message)objectInputStream.readObject();
                StreamUtils.closeQuietly(objectInputStream);
            }
        }
        catch (IOException ex) {
            DebugLog.error("ErrorState", "Cannot create msg.msg cache file!", ex);
        }
        catch (ClassNotFoundException ex2) {
            DebugLog.error("ErrorState", "ClassNotFoundEx!", ex2);
        }
        return message;
    }
    
    /**
     * Serialized by constant name, so renaming or removing a constant breaks reading messages
     * cached with it.
     */
    public enum VendorType
    {
        all, 
        market, 
        samsung, 
        androidpit
    }
    
    public enum VersionType
    {
        all, 
        trial, 
        fresh, 
        expiring, 
        expired, 
        paid, 
        hack1, 
        hack2
    }
}
