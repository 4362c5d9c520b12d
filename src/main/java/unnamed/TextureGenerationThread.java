/*
 * Runs texture generation for the current filter's artists off the main thread and reports
 * progress to a handler on the main looper. The constructor captures the filter ids and builds the
 * handler. setPlane must be called before start, since run reads the plane's planes. run shows the
 * help screen on the first launch, generates only the missing textures, loads textures for the
 * planes, then sends the finish message and drops its references. Messages carry arg1 set to 1 for
 * start (arg2 is the total), 3 for progress, or 2 for finished.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.glscreen.MainScene;
import com.callevex.ptm.help.ActivityHelp;

import java.util.LinkedList;

public final class TextureGenerationThread extends Thread {
    /**
     * Created and shown by the handler on the main thread; this thread only holds it.
     */
    ProgressDialog progressDialog;
    private IrregularPlane plane;
    /**
     * Total set by the handler from the start message, used to scale window progress.
     */
    int maxProgress;
    private RenderContext textureManager;
    MainScene scene;
    private LinkedList artists;
    private Handler handler;

    public TextureGenerationThread(MainScene mainScene, RenderContext sceneTextureManager2) {
        this.textureManager = sceneTextureManager2;
        this.scene = mainScene;
        this.artists = CurrentFragmentTracker.getFilterIds();
        // Without filter ids no handler is built, and run returns at once.
        if (this.artists == null) {
            Logger.error("ErrorState", "mArtistsWithAlbums is null, propably no SD-card?");
            return;
        }
        // The stored flag picks the progress style: false gives a dialog, true gives the window
        // progress bar.
        this.handler = new TextureProgressHandler(this, Looper.getMainLooper(), PreferenceManager.getDefaultSharedPreferences(this.scene).getBoolean("generate_texture_state", false), this.scene);
    }

    public final void setPlane(IrregularPlane irregularPlane) {
        this.plane = irregularPlane;
    }

    @Override
    public final void run() {
        try {
            if (this.artists == null) {
                Logger.error("ErrorState", "artists list == null, propably no SD-card is present.");
                return;
            }
            // The help screen is skipped when startup was aborted; otherwise the flag is written
            // so it appears only on the first run.
            if (!Main.isStartupAborted()) {
                boolean z = PreferenceManager.getDefaultSharedPreferences(this.scene).getBoolean("_after_first_run", false);
                Logger.debug("GenerateTexturesThread", "After first run?" + z);
                if (!z) {
                    ActivityHelp.requestScannerWait();
                    Intent intent = new Intent(this.scene, ActivityHelp.class);
                    this.scene.startActivity(intent);
                    Logger.debug("GenerateTexturesThread", "After first run set to true");
                    PreferenceManager.getDefaultSharedPreferences(this.scene).edit().putBoolean("_after_first_run", true).commit();
                }
            }
            RenderContext sceneTextureManager2 = this.textureManager;
            MainScene mainScene = this.scene;
            LinkedList findMissingTextures = RenderContext.findMissingTextures(this.artists);
            if (findMissingTextures != null && findMissingTextures.size() > 0) {
                RenderContext sceneTextureManager3 = this.textureManager;
                MainScene mainScene2 = this.scene;
                // Existing textures are loaded for the planes before the missing ones are
                // generated.
                sceneTextureManager3.loadTexturesForAlbums(this.plane.getPlanes());
                setPriority(6);
                // Start message: arg2 carries the number of textures to generate, so 12 missing
                // textures give a progress maximum of 12.
                this.handler.sendMessage(Message.obtain(this.handler, 0, 1, findMissingTextures.size()));
                // Passes this thread, whose updateProgress posts progress messages to the handler.
                this.textureManager.generateTextures(this.scene, findMissingTextures, this);
            }
            RenderContext sceneTextureManager4 = this.textureManager;
            MainScene mainScene3 = this.scene;
            // Loads again so newly generated textures reach the planes.
            sceneTextureManager4.loadTexturesForAlbums(this.plane.getPlanes());
        } catch (Exception e) {
            Logger.error("ErrorState", "Exception occured during texture generation!", e);
        }
        // Also sent when generation threw, so the progress UI is closed.
        this.handler.sendMessage(Message.obtain(this.handler, 0, 2, 0));
        Logger.debug("-- Memory Report --", "Textures generated!");
        Logger.memoryReport();
        // References are cleared so the finished thread does not keep the scene and its textures
        // reachable.
        this.scene = null;
        this.handler = null;
        this.textureManager = null;
        this.plane = null;
        this.artists = null;
    }

    public final void updateProgress(int i) {
        // Progress message with the number done in arg2.
        this.handler.sendMessage(Message.obtain(this.handler, 0, 3, i));
    }
}
