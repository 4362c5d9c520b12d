/*
 * Runnable that hands a finished scan to one ScanListener, passing the scanner given as the third
 * constructor argument, and logs after the callback returns.
 */
package unnamed;

import com.callevex.ptm.library.scanner.Scanner;

public final class ScanCompletionTask implements Runnable {
    private final ScanListener listener;
    private final Scanner result;
    final Scanner scanner;

    public ScanCompletionTask(final Scanner scanner, final ScanListener l, final Scanner scanner2) {
        this.scanner = scanner;
        listener = l;
        result = scanner2;
    }

    public final void run() {
        listener.onScanFinished(result);
        DebugLog.info("Scanner", "Scanner finished -> broadcasting to " + listener.toString());
    }
}
