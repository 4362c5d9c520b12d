/*
 * Builds and shows the player's ongoing foreground notification for a track: album art, title,
 * artist and album text, plus play/pause and next buttons. The constructor renders a throwaway
 * default notification to learn the system text colour and size, and sets lightBackground from
 * that colour to choose icon variants. getInstance keeps one object and points it at the latest
 * AudioService. showNotification builds the notification and starts the service in the foreground,
 * and hideNotification stops it.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.audio.AudioService;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.widget.AudioProxyService2;

import java.io.IOException;

public final class PlayerNotification
{
    /**
     * Holds the default notification text colour found by detectTextStyle, or black when none was
     * found.
     */
    private Integer color = null;
    /**
     * Used as the title of the probe notification; detectTextStyle looks for the TextView that
     * shows exactly this text.
     */
    private final String sampleText = "SOME_SAMPLE_TEXT";
    /**
     * When true, the icons without the _black suffix are chosen.
     */
    private boolean lightBackground = false;
    
    private static PlayerNotification instance = null;
    private static Object lock = new Object();
    
    private AudioService service;
    
    /**
     * Detected text size in scaled pixels; it stays 11 if no matching text view is found.
     */
    private float textSize = 11.0f;
    
    /** Searches the layout depth-first for the sample text and takes its colour and size. */
    private boolean detectTextStyle(Context c, ViewGroup v) 
    {    
    	for (int i = 0; i < v.getChildCount(); i++)
    	{	    	
    		if (v.getChildAt(i) instanceof TextView) 
    		{	        			
    			TextView childAt = (TextView) v.getChildAt(i);
    			
    			if (sampleText.equals(childAt.getText().toString())) 
    			{
    				color = childAt.getTextColors().getDefaultColor();
    				textSize = childAt.getTextSize();
    				
    				final int red = Color.red(color);
    				
    				// Only the red channel decides: red 200 sets the flag true, and red 100 sets
    				// it false.
    				if (red > 128)
    	        		lightBackground = true;
    	        	else	
    	        		lightBackground = false;
    				
    				// On API 14 the flag is forced true whatever the colour.
    				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    					lightBackground = true;
    				
    				
    				final DisplayMetrics dm = new DisplayMetrics();
    				final WindowManager wm= (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(dm);
    	            // getTextSize returns pixels, and dividing by scaledDensity gives scaled
    	            // pixels; for example, 22 px at a scaledDensity of 2.0 becomes 11.
    	            textSize /= dm.scaledDensity;
    	           
    				return true;
    			}            
    		} else if (v.getChildAt(i) instanceof ViewGroup)
    	    {
    	        	// descend into the group and restart from its first child
    	        	v = (ViewGroup) v.getChildAt(i);
    	        	// Setting i to -1 makes the loop's increment start at index 0. The siblings
    	        	// that follow this group in its parent are not visited afterwards.
    	        	i = -1;
    	    } 	        	
    	}
    	
    	return false;
    }
    
    private PlayerNotification(AudioService audioService)
    {
    	this.service = audioService;
    	
    	try
        {
            Notification notif;
            notif = new Notification();
               
            notif.setLatestEventInfo(audioService, sampleText, "Utest", null); // some text just to get default color
         		                
            LinearLayout containerLinear = new LinearLayout(audioService); // prepare a linear layout to get from Notification to layout                                     
            final View view = notif.contentView.apply(audioService, containerLinear); // make a view with this default layout
            detectTextStyle(audioService, (ViewGroup) view);
          
            containerLinear.removeAllViews(); // ensure view is not attached to our layout before we create our notification                
            
        } catch (Exception x){
            
        	// This stores a colour value, and it is later passed to
        	// setTextColor as a colour.
        	color = Color.BLACK;
            
        }
        
        // Covers a probe that ran without finding a matching TextView.
        if(color == null) 
        	color = Color.BLACK;
    }
    
    
    public static PlayerNotification getInstance(AudioService audioService)
    {        
    	// DCL
    	
    	if (instance == null)
        {
    	    // Double-checked locking; instance is not volatile. Later calls rebind the
    	    // instance to their audioService argument.
    	    synchronized(lock)
    	    {
        		if (instance == null)
        		{
        			instance = new PlayerNotification(audioService);
        		}
    	    }
        }
    	
    	// A null argument keeps the service bound by an earlier call.
    	if (audioService != null)
    		instance.service = audioService;
    	
    	return instance;
    	
    }
    
    public final void showNotification(Long trackID)
    {
    	// A null track id shows nothing and leaves any current notification in place.
    	if (trackID == null)
    		return;
    	
    	if (color == null)
    		color = Color.BLACK;
        
        Notification notif = buildNotification(trackID);
        // The id is always 1, so a later call replaces the shown notification instead of adding a
        // second one.
        this.service.startForeground(1, notif);
    }

    
	private Notification buildNotification(Long trackID)
	{		
        // selecting  version
		Notification notif = null;
        
        // The small icon is chosen by platform level: Honeycomb and later, then Gingerbread, then
        // anything older.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	notif = new Notification(R.drawable.ic_stat_player_light, null, System.currentTimeMillis());
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)        	
            notif = new Notification(R.drawable.ic_stat_player_2_3, null, System.currentTimeMillis()); 
        else
        	notif = new Notification(R.drawable.ic_stat_player_2_2, null, System.currentTimeMillis());
        
    	RemoteViews view = new RemoteViews (this.service.getPackageName(), R.layout.notification);
    	
		// Album art is looked up in BitmapCache by the album folder path. On a miss it is loaded
		// at 100 by 100 and cached, and an IOException just leaves the default image.
		final String dir = AlbumArtManager.getInstance().getAlbumFolderPath(trackID);		
		Bitmap bitmap = null;
		if (dir != null)
		{
			bitmap = BitmapCache.getInstance(service).get(dir);
	        if (bitmap == null) 
	            try 
	            {
	                bitmap = BitmapCache.getInstance(service).loadBitmap(dir, 100, 100);
	                if(bitmap != null)
	                	BitmapCache.getInstance(service).putBitmap(dir, bitmap);
	            } catch (IOException e) {}
		}
		
        if (bitmap != null) 
            view.setImageViewBitmap(R.id.notif_image, bitmap);
        else
        	//TODO: set recent cover from widget
	        view.setImageViewResource (R.id.notif_image, R.drawable.default_icon_b);
        
        final Track track = LibraryAccess.getTrack(trackID);
        
        if (track.name != null)
        	view.setTextViewText(R.id.text1, track.name);
        
        // Examples: artist "A" with album "B" gives "A - B"; an album with no artist gives "B"; no
        // album gives an empty line.
        String desc = "";
        if (track.album != null && track.album.artist != null)
        	desc += track.album.artist.name;
        
        if (track.album != null && track.album.artist != null)
        	if (track.album != null)        	
        		desc += " - ";
        
        if (track.album != null)
        	desc += track.album.name;
        
    	view.setTextViewText(R.id.text2, desc);
    	
    	// The detected colour is applied only below Gingerbread; later levels keep the layout's
    	// own text colours.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) 
    	{
    		view.setTextColor(R.id.text1, color);
        	view.setTextColor(R.id.text2, color);
    	}
    	
        notif.contentView = view;
        // FLAG_ONGOING_EVENT keeps the user from clearing the notification.
        notif.flags|= Notification.FLAG_ONGOING_EVENT;
    	
        // pending intents
    	if (this.service.getPlayer().isPlaying())
    	{
    		if (lightBackground)
	    		view.setImageViewResource(R.id.btn_play, R.drawable.ic_statusbar_pause);
	    	else
	    		view.setImageViewResource(R.id.btn_play, R.drawable.ic_statusbar_pause_black);
    	}
    	else
    	{
    		if (lightBackground)
	    		view.setImageViewResource(R.id.btn_play, R.drawable.ic_statusbar_play);
	    	else
	    		view.setImageViewResource(R.id.btn_play, R.drawable.ic_statusbar_play_black);
    	}
    	
    	if (lightBackground)
    		view.setImageViewResource(R.id.btn_next, R.drawable.ic_statusbar_next);
    	else
    		view.setImageViewResource(R.id.btn_next, R.drawable.ic_statusbar_next_black);
    	
    	          
        final ComponentName service = new ComponentName(this.service, com.callevex.ptm.widget.AudioProxyService2.class);
        
        
        // Each action is "play" or "next" followed by the current time, so the two buttons never
        // share a PendingIntent, even with the same request code 0.
        Intent intent = new Intent("play"+System.currentTimeMillis());
        intent.setComponent(service);
        
        PendingIntent pendingPlayPause = PendingIntent.getService(this.service, 0, intent,
        		PendingIntent.FLAG_UPDATE_CURRENT);        
        
        view.setOnClickPendingIntent(R.id.btn_play, pendingPlayPause);
        
        intent = new Intent("next"+System.currentTimeMillis());
        intent.setComponent(service);
        
        final PendingIntent pendingNext = PendingIntent.getService(this.service, 0, intent,
        		PendingIntent.FLAG_UPDATE_CURRENT);        
        
        view.setOnClickPendingIntent(R.id.btn_next, pendingNext);
        
        // Tapping the body of the notification opens the Main activity.
        final Intent intentPlayer = new Intent (this.service, Main.class);
         
        PendingIntent contentIntent = PendingIntent.getActivity (this.service, 0, intentPlayer, 0);        
        notif.contentIntent = contentIntent;
        
        return notif;
	}

	public final void hideNotification() 
	{
		// Passing true also removes the notification.
		this.service.stopForeground(true);
	}	
}
