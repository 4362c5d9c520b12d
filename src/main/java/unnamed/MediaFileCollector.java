/*
 * Walks a directory tree, adds media files to a list the caller supplies and counts them in
 * Scanner.status.fileCount. When honorNoMedia is set, system media folders are skipped whole. A
 * directory holding a '.nomedia' file then gives only its images and is not descended into.
 * Extension checks go through FileTypeRegistry, and the walk stops early when the current thread
 * is interrupted.
 */
package unnamed;

import com.callevex.ptm.library.scanner.Scanner;

import java.io.File;
import java.util.List;

public final class MediaFileCollector {

    public static boolean honorNoMedia = true;

    public static String[] systemMediaPaths = {
            "/media/alarms",
            "/media/notifications",
            "/media/ringtones"
    };

    /**
     * A path counts as system media when one of the listed folders appears in it after at most
     * three '/' characters. Example: '/system/media/ringtones' matches at index 7 after '/system',
     * one slash, so it gives true. '/sdcard/a/b/c/media/alarms' has four slashes before its match,
     * so it gives false.
     */
    public static boolean isSystemMediaPath(String directory) {

        boolean isSystemMediaPath = false;
        for (String path : MediaFileCollector.systemMediaPaths) {
            int pos = directory.indexOf(path);
            if (pos >= 0) {
                String rest = directory.substring(0, pos);
                int nrSep = 0;
                for (int i = 0; i < rest.length(); i++) {
                    if (rest.charAt(i) == '/') {
                        nrSep += 1;
                    }
                }

                if (nrSep <= 3) {
                    isSystemMediaPath = true;
                    break;
                }
            }
        }

        return isSystemMediaPath;
    }

    public static void collectAudioFiles(File top, List results) {

        // listFiles returns null when top is not a readable directory, which ends this branch
        // silently.
        File[] files = top.listFiles();

        if (files != null) {

            boolean hasNomediaFile = false;
            if (honorNoMedia) {

                if (isSystemMediaPath(top.getAbsolutePath())) {
                    // this is a system media directory , abort
                    return;
                }

                for (File file : files) {
                    // Any name ending in '.nomedia' sets the flag, not only that exact file name.
                    if (file.getName().endsWith(".nomedia")) {
                        hasNomediaFile = true;
                    }
                }
            }

            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories of a '.nomedia' directory are never searched.
                    if (!hasNomediaFile) collectAudioFiles(file, results);
                } else {
                    // Calling getInstance() here also fills the registry map that the static
                    // lookups read.
                    if (FileTypeRegistry.getInstance().isKnownExtension(file.getName())) {
                        if (hasNomediaFile) {
                            FileTypeRegistry.getInstance();
                            // only images are collected from .nomedia directories
                            if (FileTypeRegistry.getExtensionType(file.getName()) == 3) {
                                results.add(file);
                                Scanner.status.fileCount++;
                            }
                        } else {
                            results.add(file);
                            Scanner.status.fileCount++;
                        }
                    }
                }

                // Interruption stops this level; isInterrupted does not clear the flag, so each
                // enclosing call breaks out in turn.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        }
    }
}
