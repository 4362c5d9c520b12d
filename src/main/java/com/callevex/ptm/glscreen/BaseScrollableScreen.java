/*
 * Abstract base for the engine-driven screens that sets up a zoomable, pannable view and routes
 * touch input to it. onCreateEngineOptions runs first: it locks orientation, measures the screen
 * into shared static sizes, and builds the SceneState2 view state with zoom limits. onCreate then
 * lays out the album, text, list and button panels for the recorded orientation. onCreateScene
 * builds the scene and the pinch, poll, drag and inertia detectors that onSceneTouch feeds. The
 * scroll and zoom callbacks move and scale the view, with zoom kept relative to the value saved
 * when a gesture starts.
 */
package com.callevex.ptm.glscreen;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.MainScreenActionBarActivity;
import com.callevex.ptm.glscreen.camera.PlaneAction;

import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.WakeLockOptions;
import org.miscwidgets.widget.ImageViewImp;
import org.miscwidgets.widget.Panel;

import unnamed.ActivityState;
import unnamed.DebugMessageHandler;
import unnamed.DragDetector;
import unnamed.FullScreenResolutionPolicy;
import unnamed.InertiaDetector;
import unnamed.Logger;
import unnamed.MultiTouchSupport;
import unnamed.PinchDetector;
import unnamed.PinchZoomListener;
import unnamed.SceneState2;
import unnamed.SceneStateHolder;
import unnamed.SceneTouchListener;
import unnamed.ScrollDetectorListener;
import unnamed.ToastHelper;
import unnamed.TouchEvent;
import unnamed.TouchPoller;
import unnamed.Scene;

public abstract class BaseScrollableScreen extends MainScreenActionBarActivity implements SceneTouchListener, PinchZoomListener,ScrollDetectorListener{
	/**
	 * Static defaults shared by every screen; updateScreenSize overwrites them with the real
	 * display width and the height left below the action bar.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 700;

	public static int topBarHeight = 25;
    
	protected PinchDetector inputListener;
	public TouchPoller sceneController;
	public SceneState2 engine;
	/**
	 * defaultMargin converted to pixels for this density, e.g. 12 at density 1.5; handed to the
	 * touch poller and drag detector.
	 */
	protected float marginPx;

	/**
	 * Zoom captured at onScrollStart; pinch factors multiply this rather than the live zoom, so
	 * successive factors do not compound.
	 */
	protected float startZoom;

	protected InertiaDetector hud;

	protected DragDetector touchController;
	/**
	 * The action bar is taken as 65 dp rounded up, e.g. density 1.5 gives ceil(97.5) = 98 px, so a
	 * 1280 px tall display yields screenHeight 1182.
	 */
	protected void updateScreenSize(){
		

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth(); 
		final float correctdensity = getResources().getDisplayMetrics().density;
		final int defaultactionbar = 65;
		int heightdif = (int) FloatMath.ceil((defaultactionbar*correctdensity));
				topBarHeight=heightdif;
				screenHeight = display.getHeight() - topBarHeight;

		//init display metrics
		marginPx = defaultMargin*getResources().getDisplayMetrics().density;

		  
		  Logger.debug("DebugState", "New Camera size. Width = " + screenWidth
					+ " Height = " + screenHeight);
	}
	/**
	 * Positions landscape panels from the view scale. At scale 1 the album square is 201 px with a
	 * 5 px inset, and the text frame starts 135 px down, two text heights above the album bottom.
	 * The bottom panel starts at x 205 and the right panel at x 405, past two album-wide columns.
	 */
	public static void setLandscapeLayout(Activity context, SceneState2 engine)
	{

		FrameLayout panel_right = (FrameLayout)context.findViewById(R.id.panel_right);
		FrameLayout panel_bottom = (FrameLayout)context.findViewById(R.id.panel_bottom);
		LinearLayout max_album_text_frame = (LinearLayout)context.findViewById(R.id.max_album_text_frame);
		ImageViewImp max_album_frame = (ImageViewImp)context.findViewById(R.id.max_album_frame);
		LinearLayout landscape_buttons = (LinearLayout)context.findViewById(R.id.landscape_buttons);
		FrameLayout panel_play_landscape = (FrameLayout)context.findViewById(R.id.panel_play_landscape);

		float scale = engine.getScale();

		final int album_size = (int)(200*scale);
		final int album_x_y = (int)(5*scale);
		final int album_text_height = (int)(35*scale);

		//buttons height
		final int panel_right_height = (int)  (55*scale);
		//landscape - unscaled
		final int panel_right_height_landscape = (int) (55* engine.getDensity());
		
		//image view frame
		RelativeLayout.LayoutParams image_view_params = (RelativeLayout.LayoutParams) max_album_frame
				.getLayoutParams();
		
		image_view_params.setMargins(album_x_y,album_x_y  , 0, 0);

		image_view_params.width = (album_size + 1);
		image_view_params.height = (album_size + 1);
		
		
		//text frame
		RelativeLayout.LayoutParams max_album_text_frame_params = (RelativeLayout.LayoutParams) max_album_text_frame
				.getLayoutParams();
		max_album_text_frame_params.width = (album_size - 6);//-6 cut right side
		max_album_text_frame_params.height = (album_text_height);
		max_album_text_frame_params.setMargins(album_x_y+3,
				 (album_x_y+album_size-album_text_height-album_text_height), 0, 0);
		
		panel_bottom.setPadding(album_x_y+album_size, album_x_y, 0, panel_right_height);
		View panel_listview = panel_bottom.findViewById(R.id.list);
		panel_listview.getLayoutParams().width = album_size-1;


		panel_right.setPadding(album_x_y+album_size+album_size, album_x_y, album_x_y, panel_right_height);



		// The play panel takes the right half of the screen, and its bottom padding scales with
		// density only, not with the view scale.
		panel_play_landscape.setPadding(screenWidth/2 , 0, 0, panel_right_height_landscape);
		
		
		
		RelativeLayout.LayoutParams landscape_buttons_params = (RelativeLayout.LayoutParams) landscape_buttons
				.getLayoutParams();
		
		// Buttons start one text height above the album's bottom edge, 170 px at scale 1, and fill
		// the remaining height.
		landscape_buttons_params.setMargins(album_x_y,album_x_y+album_size-album_text_height  , 0, panel_right_height);
		
		landscape_buttons_params.width =  (album_size);
		landscape_buttons_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		
	}
	/**
	 * Portrait variant. At scale 1 the text frame sits 170 px down, one text height above the
	 * album bottom. The bottom panel starts under the album at y 205 and the right panel at x 205,
	 * with a 70 px bottom band instead of 55.
	 */
	public static void setPortraitLayout(Activity context, SceneState2 engine) {
		FrameLayout panel_right = (FrameLayout) context
				.findViewById(R.id.panel_right);
		FrameLayout panel_bottom = (FrameLayout) context
				.findViewById(R.id.panel_bottom);
		LinearLayout max_album_text_frame = (LinearLayout) context
				.findViewById(R.id.max_album_text_frame);
		ImageViewImp max_album_frame = (ImageViewImp) context
				.findViewById(R.id.max_album_frame);
		Panel panel_play_landscape = (Panel) context
				.findViewById(R.id.slider_play_landscape);
		float scale = engine.getScale();
		final int album_size = (int) (200 * scale);
		final int album_x_y = (int) (5 * scale);
		final int album_text_height = (int) (35 * scale);
		final int panel_right_height = (int) (70 * scale);
		RelativeLayout.LayoutParams image_view_params = (RelativeLayout.LayoutParams) max_album_frame
				.getLayoutParams();
		image_view_params.setMargins(album_x_y,album_x_y  , 0, 0);
		image_view_params.width = (album_size + 1);
		image_view_params.height = (album_size + 1);
		//text frame
		RelativeLayout.LayoutParams max_album_text_frame_params = (RelativeLayout.LayoutParams) max_album_text_frame
				.getLayoutParams();
		max_album_text_frame_params.width = (album_size - 6);//-6 cut right side
		max_album_text_frame_params.height = (album_text_height);
		max_album_text_frame_params.setMargins(album_x_y+3,
				(album_x_y+album_size-album_text_height), 0, 0);
		panel_play_landscape.a(false, false);
		//goes "under" text frame below
		panel_bottom.setPadding(album_x_y, album_x_y + album_size, 0,
				panel_right_height);
		//listview left-just edge
		View panel_listview = panel_bottom
				.findViewById(R.id.list);
		// The list is narrowed by one density-scaled pixel, where the landscape layout subtracts a
		// fixed pixel.
		panel_listview.getLayoutParams().width = album_size
				- (int) (1 * engine.getDensity());
		panel_right.setPadding(album_x_y + album_size, album_x_y, album_x_y,
				panel_right_height);
	}
	/**
	 * A final field set at construction, so updateScreenSize can read it even though it is
	 * declared below.
	 */
	private final float defaultMargin = 8;
	
    public BaseScrollableScreen(){
	}
    @Override
    public final EngineOptions onCreateEngineOptions() {
		Logger.debug("DebugState", "BaseScrollableScreen: onCreateEngineOptions");

		// Orientation stays locked while the engine runs; onPause2 unlocks it.
		PlaneAction.setOrientationLock(this, true);
		updateScreenSize();
		engine = new SceneState2(this, screenWidth,
				screenHeight);
		
		// Zoom is bounded to 0.24–0.66667 and starts at the lower bound.
		engine.setZoomLimits(0.24f, 0.66667f);
		engine.enableLimit();

		engine.enableAutoApply();
		

		// Records the orientation at creation; onCreate reads it back to choose the layout.
		engine.setMode(this
				.getResources().getConfiguration().orientation);
		engine.setZoom(0.24f);
		EngineOptions options = new EngineOptions(
				EngineOptions.ScreenOrientation.FULL_SENSOR, new FullScreenResolutionPolicy(),
				engine);
		
		
		//no lock
		options.mWakeLockOptions = WakeLockOptions.NOTHING;

		// Shows a long toast when multitouch is missing, and a different one when it exists
		// without distinct pointer tracking.
		if(MultiTouchSupport.isSupported(this)){
			if(!MultiTouchSupport.isDistinctSupported(this)){
				ToastHelper.makeToast(this, R.string.multitouch_problem1, Toast.LENGTH_LONG)
						.show();
			}
		}else{
			ToastHelper.makeToast(this, R.string.multitouch_problem2, Toast.LENGTH_LONG)
			.show();
		}
		
		// Priority -4 is above the default 0 on Android's thread scale, where lower numbers run
		// sooner.
		options.mUpdateThreadPriority = -4;
	
		return options;
	}
    
    
    
    @Override
    public final synchronized void onPause2() {
		 super.onPause2();
		 
		 PlaneAction.setOrientationLock(this, false);
    }

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		Logger.debug("DebugState", "BaseScrollableScreen: onCreate");
		// different layout for different mode
		int createOrientation = engine.getMode();
		if(createOrientation==Configuration.ORIENTATION_LANDSCAPE){
			 Logger.debug("TAG", "Starting in Landscape mode");
			setLandscapeLayout(this,engine);
			}
		 else {
			 Logger.debug("TAG", "Starting in Portrait mode");
		setPortraitLayout(this,engine);
		 }
	}


    @Override
	protected Scene  onCreateScene()
	{
		Logger.debug("DebugState", "BaseScrollableScreen: onCreateScene");

		
		// The debug handler and, once everything is wired, the inertia detector are registered
		// with gameEngine for update callbacks.
		gameEngine.registerUpdateHandler(new DebugMessageHandler());
		ActivityState scene = new ActivityState(this);
		scene.initialize();
		
		inputListener = new PinchDetector(this);
		
		// The poller wraps the pinch detector; ActivityState.setCallback hands the poller to the
		// scene, while the scene's own callback is this activity.
		sceneController = new TouchPoller(marginPx, inputListener);
        hud = new InertiaDetector(engine);
		touchController = new DragDetector(marginPx, this);	
		ActivityState.setCallback(scene, sceneController);
		scene.setCallback(this);
		gameEngine.registerUpdateHandler(hud);
		
		return scene;
	}
    @Override
	public final boolean onSceneTouch(TouchEvent pSceneTouchEvent){
    	// An unlocked view marks the shared surface ready; a locked one turns inertia off before
    	// the touch is routed.
    	if(!engine.isLocked())
			SceneStateHolder.sharedState.setSurfaceReady(true);
		else
			hud.setEnabled(false);
		if(inputListener!=null){
			inputListener.onTouchEvent(pSceneTouchEvent);
			// During a pinch, dragging, inertia and polling are all switched off and the engine
			// resumed. They come back only on a later action-up while not zooming, and they are
			// re-enabled before that up event is forwarded.
			if(inputListener.zooming){
				touchController.enabled = false;
				hud.setEnabled(false);
				sceneController.setEnabled(false);
				engine.resume();
			}else{
				if(pSceneTouchEvent.isActionUp()){
					touchController.enabled = true;
					hud.setEnabled(true);
					sceneController.setEnabled(true);
				}
				touchController.onTouchEvent(pSceneTouchEvent);
				hud.onTouch(pSceneTouchEvent);
			}
		}else{
			touchController.onTouchEvent(pSceneTouchEvent);
			hud.onTouch(pSceneTouchEvent);
		}
		return true;
	}
	@Override
	public final void onGestureStart() {
		
		// Pauses the view and stops polling until onGestureEnd reverses both.
		engine.suspend();
		sceneController.setEnabled(false);
		
	}
	@Override
	public final void onGestureEnd() {
		
		engine.resume();
		sceneController.setEnabled(true);
		
	}
    
    
	@Override
	public final void onScroll(float pDistanceX, float pDistanceY) {

		final float currentZoomFactor = engine.getZoom();

		// Screen distances become view units by dividing by zoom and scale, then negated: a 30 px
		// scroll at zoom 0.5 and scale 1.5 translates by -40.
		engine.translate(-pDistanceX / currentZoomFactor / engine.getScale(), -pDistanceY
				/ currentZoomFactor / engine.getScale());
	}
	@Override
	public final void onScrollStart() {
		startZoom = engine.getZoom();
		// Clamping stays off for the whole gesture and is restored in onZoomEnd.
		engine.disableClamp();
	}
	@Override
	public final void onZoom(float pZoomFactor) {
		// The factor is relative to the gesture start, e.g. start 0.3 and factor 1.5 give 0.45.
		engine.setZoom(startZoom * pZoomFactor);
	}
	@Override
	public final void onZoomEnd(float pZoomFactor) {
		
		engine.setZoom(startZoom * pZoomFactor);
		engine.enableClamp();
	}
   
}
