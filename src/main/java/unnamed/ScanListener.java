/*
 * Callback that receives the Scanner whose scan has finished; ScanCompletionTask calls it.
 */
package unnamed;

import com.callevex.ptm.library.scanner.Scanner;

public interface ScanListener {
    void onScanFinished(final Scanner scanner);
}
