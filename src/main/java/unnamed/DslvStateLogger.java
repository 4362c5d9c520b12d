/*
 * Gathers text in a StringBuilder and, once enabled, writes it to dslv_state.txt in external
 * storage. The constructor creates the file if it is missing and logs a warning if that fails. The
 * first write replaces the file and later writes append, and each write empties the buffer.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class DslvStateLogger {
   public DslvStateLogger(DragSortListView view) {
      this.view = view;
      this.log = new StringBuilder();
      this.entryCount = 0;
      this.fileWrites = 0;
      // Logging starts disabled, and writeLog does nothing until enabled is set.
      this.enabled = false;
      File externalStorage = Environment.getExternalStorageDirectory();
      this.stateFile = new File(externalStorage, "dslv_state.txt");
      if(!this.stateFile.exists()) {
         try {
            this.stateFile.createNewFile();
         } catch (IOException e) {
            Log.w("mobeta", "Could not create dslv_state.txt");
            Log.d("mobeta", e.getMessage());
         }
      }

   }

   public final DragSortListView view;
   public StringBuilder log;
   public int entryCount;
   public int fileWrites;
   public boolean enabled;
   File stateFile;

   public final void writeLog() {
      boolean append = false;
      if(this.enabled) {
         try {
            // overwrite on the first write, append afterwards
            if(this.fileWrites != 0) {
               append = true;
            }

            FileWriter writer = new FileWriter(this.stateFile, append);
            writer.write(this.log.toString());
            // The buffer is emptied only after the write call returns, so if opening the file or
            // writing throws, the text is kept for the next call.
            this.log.delete(0, this.log.length());
            writer.flush();
            writer.close();
            // Counts completed writes; while it is 0, each call still overwrites the file.
            ++this.fileWrites;
         } catch (IOException e) {
            ;
         }
      }

   }
}
