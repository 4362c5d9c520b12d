/*
 * Runs queue persistence on the persistence thread's looper, for an AudioController the thread
 * holds weakly. Message 1 serializes the play queue to queue.bin in the controller's music
 * directory: the track id list, then a matching list of file paths looked up in the library, then
 * the current index. Message 2 reads the file back in the same order, logs each stored path
 * against the id the library now gives for it, and passes the ids and index to the controller,
 * asking its handler to start playback when the change is accepted. Other message codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

final class PersistenceHandler extends Handler {

    final PersistenceThread thread;

    PersistenceHandler(PersistenceThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    public final void handleMessage(Message message) {
        AudioController controller = (AudioController)thread.controllerRef.get();
        // If the controller has been garbage collected, the message is dropped, because the thread
        // holds the controller only weakly.
        if(controller != null) {
            Logger.info("@ AudioController", "Audio binder received a message: " + message.what);
            File queueFile = new File(AudioController.musicDir + "queue.bin");
            switch(message.what) {
                // Save queue
                case 1:
                    Logger.info("@ AudioController", "Saving current queue to " + queueFile.getAbsolutePath());
                    FileOutputStream fileOutputStream = null;
                    ObjectOutputStream objectOutputStream = null;
                    try {
                        File dir = new File(AudioController.musicDir);
                        // mkdirs comes first because FileOutputStream does not create missing
                        // parent directories; a failure there surfaces as the IOException below.
                        if(!dir.exists()) {
                            Logger.info("@ AudioController", "Saving current queue - creating directory");
                            dir.mkdirs();
                        }

                        if(!queueFile.exists()) {
                            Logger.info("@ AudioController", "Saving current queue - creating new file");
                            queueFile.createNewFile();
                        }

                        fileOutputStream = new FileOutputStream(queueFile);
                        objectOutputStream = new ObjectOutputStream(fileOutputStream);

                        // With no playlist neither list is written, and the file holds only the
                        // index.
                        if(controller.playlist != null) {
                            LinkedList<Long> ll;
                            // Cloning while holding the list's monitor gives a snapshot, and that
                            // snapshot is then serialized outside the lock.
                            synchronized(controller.playlist) {
                                ll = (LinkedList<Long>)controller.playlist.clone();
                            }
                            Logger.info("@ AudioController", "Saving current queue - writing long list");
                            objectOutputStream.writeObject(ll);

                            LinkedList<String> strList = new LinkedList<String>();
                            // Adds one path per id in the same order, so the two lists line up by
                            // position; for example, ids [7, 9] with 9 missing from the library
                            // give the path of 7 followed by the fixed marker string.
                            for(Long track_id : ll) {
                                Track t = LibraryAccess.openDatabase(controller.service).getTrack(track_id);
                                String path = "DOESN'T EXIST";
                                if(t != null)
                                    path = t.path;
                                Logger.info("@ AudioController", "Track saved - " + path + " of id " + track_id);
                                strList.add(path);
                            }
                            Logger.info("@ AudioController", "Saving current queue - writing string list");
                            objectOutputStream.writeObject(strList);
                        }
                        Logger.info("@ AudioController", "Saving current queue - writing index");
                        // The index comes after the object lists, and the loader reads the three
                        // values in exactly that order.
                        objectOutputStream.writeInt(controller.playlistIndex);

                        Logger.info("@ AudioController", "Saving current queue - closing");
                        objectOutputStream.close();
                    } catch (IOException e) {
                        Logger.info("@ AudioController", "Saving current queue - exception: " + e.toString());
                        e.printStackTrace();
                    }
                    finally {
                        // Runs after success or failure; the object stream wraps the file stream,
                        // so closing it also closes the file.
                        Logger.info("@ AudioController", "Saving current queue - using stream utils to close");
                        StreamUtils.close(objectOutputStream);
                    }
                    break;
                // Load queue
                case 2:
                    Logger.info("@ AudioController", "Loading current queue " + queueFile.getAbsolutePath());
                    FileInputStream fileInputStream = null;
                    try {
                        // A missing file means there is nothing to restore, and the message ends
                        // without any change.
                        if(queueFile.exists()) {
                            Logger.info("@ AudioController", "Loading current queue - queue exists");
                            fileInputStream = new FileInputStream(queueFile);
                            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                            try {
                                Logger.info("@ AudioController", "Loading current queue - reading long list");
                                LinkedList<Long> ll = (LinkedList<Long>)objectInputStream.readObject();
                                Logger.info("@ AudioController", "Loading current queue - reading string list");
                                // The path list is used only for the logged check below; the queue
                                // is restored from the ids alone.
                                LinkedList<String> strList = (LinkedList<String>)objectInputStream.readObject();

                                Logger.info("@ AudioController", "Playlist verification -> ids: " + ll.size() + " paths: " + strList.size());
                                String lip = "";
                                for(Long li : ll) lip += " " + li;
                                Logger.info("@ AudioController", "IDS: " + lip);
                                Logger.info("@ AudioController", "PATHS: ");
                                // Each stored path is resolved to its current library id only for
                                // the log, so a mismatch with the stored ids shows up there
                                // without affecting the restore.
                                for(String str : strList) {
                                    LibraryCore lsql = LibraryAccess.openDatabase(controller.service);
                                    Long id = lsql.getTrackIdByPath(str);
                                    Logger.info("@ AudioController", "path -> " + str + " with id -> " + (id != null ? id.toString() : " NULL"));
                                }

                                Logger.info("@ AudioController", "Loading current queue - reading index");
                                int i = objectInputStream.readInt();
                                if(ll != null) {
                                    Logger.info("@ AudioController", "Loading current queue - changing playlist, index " + i);
                                    // Playback starts only when changePlaylist returns true; the 2
                                    // here goes to the controller's own handler, not back to this
                                    // handler's load case.
                                    if(controller.changePlaylist(ll, i)) {
                                        Logger.info("@ AudioController", "Loading current queue - sending init playback");
                                        controller.handler.sendEmptyMessage(2);
                                    }
                                }
                                StreamUtils.close(objectInputStream);
                            }
                            catch (NullPointerException e) {
                                Logger.info("@ AudioController", "Loading current queue - exception " + e.toString());
                                e.printStackTrace();
                                StreamUtils.close(fileInputStream);
                                fileInputStream = null;
                                queueFile.delete();
                            }
                        }
                    } catch (IOException e) {
                        Logger.info("@ AudioController", "Loading current queue - ioexception " + e.toString());
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        Logger.info("@ AudioController", "Loading current queue - class not found exception " + e.toString());
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        Logger.info("@ AudioController", "Loading current queue - npe " + e.toString());
                        e.printStackTrace();
                    } catch (ClassCastException e) {
                        Logger.info("@ AudioController", "Loading current queue - class cast exception" + e.toString());
                        e.printStackTrace();
                        if(fileInputStream != null) {
                            Logger.info("@ AudioController", "Loading current queue - closing stream due to exception");
                            StreamUtils.close(fileInputStream);
                            fileInputStream = null;
                        }
                        queueFile.delete();
                    }
                    finally {
                        // Closes the file stream whenever an earlier handler has not already set
                        // it to null.
                        if(fileInputStream != null) {
                            Logger.info("@ AudioController", "Loading current queue - closing stream on finally");
                            StreamUtils.close(fileInputStream);
                        }
                    }
                    break;
            }
        }
    }
}
