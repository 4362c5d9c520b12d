/*
 * Runnable that runs one library scan for a Scanner. It marks the scanner running, announces that
 * collection has started, gathers candidate files and scans their content. It then resets shared
 * Scanner state and reports completion. Threads waiting on Scanner.lock are woken at the start,
 * threads waiting on this task object at the end, and notifyFinished runs last.
 */
package unnamed;

import com.callevex.ptm.library.scanner.Scanner;
import com.callevex.ptm.library.scanner.Scanner.ScannerStatus;

import java.util.LinkedList;
import java.util.List;

public final class ScanTask implements Runnable {
    private final LinkedList files;
    private final String path;
    private final boolean fullScan;
    final Scanner scanner;

    public ScanTask( Scanner scanner, LinkedList l, boolean fullScan, String path) {
        this.scanner = scanner;
        files = l;
        this.fullScan = fullScan;
        this.path = path;
    }

    public final void run() {
        scanner.running = true;
        long scanStartTime = System.currentTimeMillis();

        DebugLog.info("Scanner", "Collecting files");

        Scanner.status.state = ScannerStatus.STATE.COLLECTING_FILES;
        // scanPending is cleared and waiters on Scanner.lock are woken only after the state is
        // COLLECTING_FILES, so they see the scan as started.
        Scanner.scanPending = false;
        synchronized (Scanner.lock) {
            DebugLog.info("Scanner", "Signalling start of scanning");
            Scanner.lock.notifyAll();
        }
        // Source priority: an explicit file list comes first, then the media store for a full
        // scan, otherwise the single path.
        List collectedFromPath;
        if (files != null) {
            collectedFromPath = scanner.collectFromWhitelist(files);
        } else if (fullScan) {
            collectedFromPath = scanner.collectFromMediaStore();
        } else {
            collectedFromPath = scanner.collectFromPath(path);
        }
        DebugLog.info("Scanner", "Scanning content");

        Scanner.scanContent( scanner, collectedFromPath, fullScan);
        DebugLog.info("Scanner", "Cleanning");

        // The state returns to IDLE before references are cleared and the phase is reset.
        Scanner.status.state = ScannerStatus.STATE.IDLE;
        Scanner.clearReferences( scanner );
        Scanner.resetPhase(scanner);

        // Example: a start at 1,000 and an end at 4,500 logs 3500 ms.
        long scanElapsedTime = System.currentTimeMillis() - scanStartTime ;
        DebugLog.info("Scanner", "Scanning finished in " + scanElapsedTime + " ms" );

        scanner.running = false;

        // Waiters on this task are woken only after running is false, so they see the scan as
        // finished.
        synchronized(this) {
            this.notifyAll();
        }

        DebugLog.info("Scanner", "Broadcasting");
        // Completion is broadcast last, after all state has been reset.
        this.scanner.notifyFinished();

    }
}
