package com.callevex.ptm.glscreen.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.ptm.activites.ActivityAlbumList;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.util.debug.Debug;
import org.andengine.util.system.SystemUtils;
import org.miscwidgets.widget.ImageViewImp;
import org.miscwidgets.widget.Panel;

import unnamed.ActionQueue;
import unnamed.AnimationLoop;
import unnamed.AnimationTask;
import unnamed.BuyOrEnqueueClickListener;
import unnamed.ClearArtistGroupAction;
import unnamed.DebugHideAction;
import unnamed.EnqueueClickListener;
import unnamed.HideViewAction;
import unnamed.PlaneBoundsAction;
import unnamed.PlaneFinishAction;
import unnamed.PlaneHandler;
import unnamed.PlaneHideAction2;
import unnamed.PlaneMessage8Action;
import unnamed.PlaneMessage9Action;
import unnamed.PlaneResetAction;
import unnamed.PlaneSendMessageAction;
import unnamed.PlaneSetItemAction;
import unnamed.PlaneShowAction2;
import unnamed.PlaneStartTaskAction;
import unnamed.SceneState2;
import unnamed.UiUtils;
import unnamed.ZoomOutAnimation;
import unnamed.ActivityState;
import unnamed.AnimationListener;
import unnamed.BrowseAction;
import unnamed.CameraMoveAnimation;
import unnamed.DebugLog;
import unnamed.FadeInAnimation;
import unnamed.GridAlbumAdapter;
import unnamed.IrregularPlane;
import unnamed.LibraryAccess;
import unnamed.PlaneCard;
import unnamed.PlaneHideAction;
import unnamed.PlaneItem;
import unnamed.PlaneShowAction;
import unnamed.PlayAlbumAction;
import unnamed.PlayAlbumAnimation;
import unnamed.ScaleDownAnimation;
import unnamed.SceneModeListener;
import unnamed.TrackEndlessAdapter;
import unnamed.ZoomInAlbumAnimation;

public final class PlaneAction implements AdapterView.OnItemClickListener {
	private static Object albumLock = new Object();
	private static Object nextAlbumLock = new Object();
	private static Object viewAlbumLock = new Object();
	private static Object artistLock = new Object();

	/** The activity containing the views. */
	private Activity activity;
	
	// the buttons
	private LinearLayout portraitButtons;
	private LinearLayout landscapeButtons;
	
	// max album frame
	private ImageViewImp albumFrame;
	private LinearLayout albumTextFrame;
	private TextView albumText1;
	private TextView albumText2;
	
	private RelativeLayout landControls;
	private RelativeLayout miniControls;
	private RelativeLayout standardControls;
	
	private ListView trackList;
	private ListView albumList;
	
	// sliding panels
	private Panel tracksPanel;
	private Panel rightControlsPanel;
	private Panel landPlayPanel;
	
	private AlphaAnimation fadeInPlay;
	private AlphaAnimation fadeOutPlay;
	private AlphaAnimation fadeInBrowse;
	private AlphaAnimation fadeOutBrowse;
	
	private SceneState2 mediaController;
	
	// buttons
	private LinearLayout playAllButton;
	private LinearLayout playAllButton2;
	private LinearLayout enqueueAllButton;
	private LinearLayout enqueueAllButton2;
	
	private GridAlbumAdapter albumListAdapter;
	
	private TrackEndlessAdapter trackAdapter;
	
	/**
	 * The handler for updating the UI from different threads.
	 */
	private PlaneHandler handler;
	
	/** Queue of actions that are run one after the other by the scene. */
	private ActionQueue transitionQueue;
	
	/** This flag is set to true when an animation is in progress. */
	private volatile boolean animating;
	
	/** Used for debugging. The trace will be printed if an error was caused by trying to animate while already something is animating */
	private Throwable animatingTrace;
	
	private SceneModeListener sceneModeListener;
	
	/** The album that will be played next. */
	private PlaneItem nextAlbum;
	
	/** The album that is currently viewed (VIEW mode). */
	private PlaneItem viewAlbum;
	
	/** The artist that is currently shown in front of the camera. */
	private PlaneCard viewArtist;
	
	/** View stored and read by the listeners of this class. */
	private View activeView;
	
	/** Maintains the current state of the scene. */
	private SceneMode sceneMode = SceneMode.BROWSE;
	
	/** Last known orientation of the device. */
	private int orientation;
	
	/** The listener to be notified whenever the animating flag changes. */
	private AnimationListener animationListener;
	
	/** Provides the albums of the scene, looked up by their id. */
	private IrregularPlane albumProvider;
	
	public PlaneAction(final Activity activity, final Engine engine) {
		this.activity = activity;
		orientation = this.activity.getResources().getConfiguration().orientation; 
		
		this.transitionQueue = new ActionQueue(this);
		
		this.portraitButtons = (LinearLayout)this.activity.findViewById(R.id.portrait_buttons);
		this.landscapeButtons = (LinearLayout)this.activity.findViewById(R.id.landscape_buttons);
		
		/*
		 * Initialize the frame that will be shown when an album (max view)
		 */
		this.albumFrame = (ImageViewImp)this.activity.findViewById(R.id.max_album_frame);
		this.albumTextFrame = (LinearLayout)this.activity.findViewById(R.id.max_album_text_frame);
		this.albumText1 = (TextView)this.activity.findViewById(R.id.max_album_text1);
		this.albumText2 = (TextView)this.activity.findViewById(R.id.max_album_text2);
		
		
		this.landControls = (RelativeLayout)this.activity.findViewById(R.id.controls_land);
		this.miniControls = (RelativeLayout)this.activity.findViewById(R.id.controls_mini);
		this.standardControls = (RelativeLayout)this.activity.findViewById(R.id.controls_standard);
		
		this.trackList = (ListView)this.activity.findViewById(R.id.list);
		
		this.albumList = (ListView)this.activity.findViewById(R.id.list_albums);
		
		/*
		 * Get sliding panels' instances.
		 */
		this.tracksPanel = (Panel)this.activity.findViewById(R.id.slider_tracks);
		
		this.rightControlsPanel = (Panel)this.activity.findViewById(R.id.slider_rightcontrols);
		
		this.landPlayPanel = (Panel)this.activity.findViewById(R.id.slider_play_landscape);
		
		
		this.tracksPanel.a();
		this.rightControlsPanel.a();
		this.landPlayPanel.a();
		
		
		/*
		 * If we are in landscape mode at startup, show only the landscape controls.
		 */
		if (isLandscape()) {
			this.standardControls.setVisibility(View.GONE);
			this.miniControls.setVisibility(View.GONE);
			this.landControls.setVisibility(View.VISIBLE);
			this.tracksPanel.a(2);
		} else {
			this.tracksPanel.a(0);
		}
		
		// initialize fading animation
		this.fadeInPlay = new AlphaAnimation(0f, 1f);
		this.fadeInPlay.setDuration(600);
		this.fadeOutPlay = new AlphaAnimation(1f, 0f);
		this.fadeOutPlay.setDuration(600);
		this.fadeInBrowse = new AlphaAnimation(0f, 1f);
		this.fadeInBrowse.setDuration(600);
		this.fadeOutBrowse = new AlphaAnimation(1f, 0f);
		this.fadeOutBrowse.setDuration(600);
		
		
		/*
		 * Cast the engine's scene and save reference.
		 */
		this.mediaController = (SceneState2)engine.e();
		
		
		/*
		 * Setup 'Play all' buttons.
		 */
		EnqueueClickListener playAll = new EnqueueClickListener(this);
		
		this.playAllButton = (LinearLayout)this.rightControlsPanel.findViewById(R.id.btn_right_playall);
		this.playAllButton.setOnClickListener(playAll);
		
		this.playAllButton2 = (LinearLayout)this.activity.findViewById(R.id.btn_right_playall2);
		this.playAllButton2.setOnClickListener(playAll);
		
		/*
		 * Setup 'Enqueue all' button.
		 */
		BuyOrEnqueueClickListener enqueueAll = new BuyOrEnqueueClickListener(this); 
		this.enqueueAllButton = (LinearLayout)this.rightControlsPanel.findViewById(R.id.btn_right_enqueuall);
		this.enqueueAllButton.setOnClickListener(enqueueAll);
		
		this.enqueueAllButton2 = (LinearLayout)this.activity.findViewById(R.id.btn_right_enqueuall2);
		this.enqueueAllButton2.setOnClickListener(enqueueAll);
		
		/*
		 * Initialize the adapter of the list of albums.
		 */
		this.albumListAdapter = new GridAlbumAdapter(this.activity);
		this.albumList.setAdapter(this.albumListAdapter);
		
		/*
		 * Setup onItemClickListener for when the user clicks on the albums list
		 */
		this.albumList.setOnItemClickListener(this);
		
		this.trackAdapter = new TrackEndlessAdapter(this.activity, this.trackList);
		this.trackList.setAdapter(this.trackAdapter);
		
		/*
		 * Initialize the {@link Handler} that will be used always when the UI has to
		 * be updated.
		 */
		this.handler = new PlaneHandler(this);
		
		// for context menu
		this.activity.registerForContextMenu(this.trackList);
		this.activity.registerForContextMenu(this.albumList);

	}

	/*
	 * Accessors used by the listeners, transitions and the handler of this class.
	 */

	public static PlaneHandler getHandler(PlaneAction action) {
		return action.handler;
	}

	public static ImageViewImp getAlbumFrame(PlaneAction action) {
		return action.albumFrame;
	}

	public static LinearLayout getAlbumTextFrame(PlaneAction action) {
		return action.albumTextFrame;
	}

	public static TextView getAlbumText1(PlaneAction action) {
		return action.albumText1;
	}

	public static TextView getAlbumText2(PlaneAction action) {
		return action.albumText2;
	}

	public static ListView getTrackList(PlaneAction action) {
		return action.trackList;
	}

	public static ListView getAlbumList(PlaneAction action) {
		return action.albumList;
	}

	public static Panel getTracksPanel(PlaneAction action) {
		return action.tracksPanel;
	}

	public static Panel getRightControlsPanel(PlaneAction action) {
		return action.rightControlsPanel;
	}

	public static Panel getLandPlayPanel(PlaneAction action) {
		return action.landPlayPanel;
	}

	public static RelativeLayout getMiniControls(PlaneAction action) {
		return action.miniControls;
	}

	public static RelativeLayout getStandardControls(PlaneAction action) {
		return action.standardControls;
	}

	public static RelativeLayout getLandControls(PlaneAction action) {
		return action.landControls;
	}

	public static GridAlbumAdapter getAlbumListAdapter(PlaneAction action) {
		return action.albumListAdapter;
	}

	public static TrackEndlessAdapter getTrackAdapter(PlaneAction action) {
		return action.trackAdapter;
	}

	public static SceneState2 getMediaController(PlaneAction action) {
		return action.mediaController;
	}

	public static Activity getActivity(PlaneAction action) {
		return action.activity;
	}

	public static void setSceneMode(PlaneAction action, SceneMode sceneMode) {
		action.sceneMode = sceneMode;
	}

	public static SceneMode getSceneMode(PlaneAction action) {
		return action.sceneMode;
	}

	public static void setViewAlbum(PlaneAction action, PlaneItem album) {
		action.viewAlbum = album;
	}

	public static PlaneItem getViewAlbum(PlaneAction action) {
		return action.viewAlbum;
	}

	public static void clearViewArtist(PlaneAction action) {
		action.viewArtist = null;
	}

	public static PlaneCard getViewArtist(PlaneAction action) {
		return action.viewArtist;
	}

	public static void storeNextAlbum(PlaneAction action, PlaneItem album) {
		action.nextAlbum = album;
	}

	public static AlphaAnimation getFadeInPlay(PlaneAction action) {
		return action.fadeInPlay;
	}

	public static AlphaAnimation getFadeOutPlay(PlaneAction action) {
		return action.fadeOutPlay;
	}

	public static AlphaAnimation getFadeInBrowse(PlaneAction action) {
		return action.fadeInBrowse;
	}

	public static AlphaAnimation getFadeOutBrowse(PlaneAction action) {
		return action.fadeOutBrowse;
	}

	public static LinearLayout getPlayAllButton(PlaneAction action) {
		return action.playAllButton;
	}

	public static LinearLayout getEnqueueAllButton(PlaneAction action) {
		return action.enqueueAllButton;
	}

	public static LinearLayout getPlayAllButton2(PlaneAction action) {
		return action.playAllButton2;
	}

	public static LinearLayout getEnqueueAllButton2(PlaneAction action) {
		return action.enqueueAllButton2;
	}

	public static void setActiveView(PlaneAction action, View view) {
		action.activeView = view;
	}

	public static View getActiveView(PlaneAction action) {
		return action.activeView;
	}

	public static LinearLayout getPortraitButtons(PlaneAction action) {
		return action.portraitButtons;
	}

	public static LinearLayout getLandscapeButtons(PlaneAction action) {
		return action.landscapeButtons;
	}

	public static void clearArtistGroup(PlaneAction action) {
		action.clearArtistGroup();
	}

	public static void notifySceneMode(PlaneAction action) {
		action.notifySceneMode();
	}

	public static void setAnimating(PlaneAction action, boolean isAnimating) {
		action.setAnimating(isAnimating);
	}

	
	/**
	 * Called when an item is selected from the list of albums.
	 * <br/><br/>
	 * If the id of the clicked row is below -1, the row is a genre and this method
	 * starts {@link ActivityAlbumList} with the selected genre. <br/>
	 */
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, 
			final long id) {
		// Rows at the adapter's divisor position are ignored. Every other row is resolved through
		// the parent's item, whose Long id selects the branch below.
		if (this.albumListAdapter.getItem(position) != null) {
			/*
			 * Here the viewing album must already be set. If no album is currently
			 * opened, the click is ignored.
			 */
			final PlaneItem album = getViewAlbum();
			
			Long code = (Long)parent.getItemAtPosition(position);
			
			if (code == null) {
				// row without an id: nothing to do
				
			} else if (code < -1) {
				final Context context = LibraryAccess.getDatabase().getContext();
				// dispatch intent
				Intent intent = new Intent(context, ActivityAlbumList.class);
				intent.putExtra("mode", ActivityAlbumList.Mode.GENRE);
				intent.putExtra("id", code);
				context.startActivity(intent);
				
			} else if (album == null) {
				DebugLog.warn("DebugState", "onItemClick() called while no album is currently selected. Ignoring.");
				
			} else {
				/*
				 * Get the album that was clicked upon.
				 */
				final Long albumId = (Long)this.albumListAdapter.getItem(position);
				final PlaneItem albumListItem = this.albumProvider.getAlbumById(albumId);
				if (albumListItem == null) {
					DebugLog.warn("DebugState", "onItemClick() called, but cannot find the album for item that was clicked! Ignoring.");
					
				} else {
					// This guard comes after the lookup, so a click during an animation is dropped
					// silently once the album is found. The adapter selection below is then not
					// changed either.
					if (!isNotAnimating()) {
						return;
					}
					
					DebugLog.debug("DebugState", "10T");
					/*
					 * Set that we are animating something.
					 */
					setAnimating(true);
					
					// The drawer receives the switch action before message 4 is sent, so the
					// action is in place when the animation runs.
					this.tracksPanel.b(50);
					
					/*
					 * Tell tracks drawer to perform the animation and, when done, switch
					 * to the clicked album.
					 */
					this.tracksPanel.a(new PlaneSendMessageAction(this, code, album, albumListItem));
					
					/*
					 * Start the animation. 
					 */
					this.handler.sendMessage(createEmptyMessage(4));
					
					// The list selection moves at once, while the view switch waits for the drawer
					// animation.
					this.albumListAdapter.selectAlbum(albumListItem.getId());
				}
			}
		}
	}
	
	/**
	 * Locks or unlocks the orientation change of the given activity. Nothing is done
	 * when the user has disabled auto-rotation.
	 * 
	 * @param activity The activity to apply the lock/unlock.
	 * @param isAnimating If true, the orientation is locked to the current one. Otherwise
	 * 		the lock is removed (orientation change is once again managed by the sensor).
	 */
	public static void setOrientationLock(Activity activity, boolean isAnimating) {
		if (activity != null) {
			/*
			 * First, test if user hasn't disabled orientation change.
			 */
			try {
				// A value of 0 means the user turned auto-rotation off. In that case the requested
				// orientation is left unchanged, both for locking and for unlocking.
				if (Settings.System.getInt(activity.getContentResolver(), 
						Settings.System.ACCELEROMETER_ROTATION) == 0) {
					return;
				}
			} catch (Settings.SettingNotFoundException e) {
				// A missing setting is logged, and the method goes on as if auto-rotation were
				// enabled.
				Debug.c(EngineOptions.ScreenOrientation.class.getSimpleName() + 
						".ACCELEROMETER_ROTATION check is not supported on this device. Falling back to auto-rotation enabled.");
			}
			
			/*
			 * Lock orientation change depending on if the app is in portrait/landscape.
			 */
			if (isAnimating) {
				// The lock follows the orientation at call time. Starting an animation
				// mid-rotation locks whichever orientation the configuration reports.
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					/*
					 * We are in landscape.
					 */
					DebugLog.debug("PlaneAction", "Locking orientation change on Landscape");
					// The same flag picks the sensor-aware constants in all three branches.
					// Locking and unlocking must keep using the same family of constants.
					if (SystemUtils.c) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					
				} else {
					/*
					 * We are on portrait.
					 */
					DebugLog.debug("PlaneAction", "Locking orientation change on Portrait");
					if (SystemUtils.c) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				
			} else {
				DebugLog.debug("PlaneAction", "Unlocking orientation change");
				if (SystemUtils.c) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		}
	}
	
	/**
	 * Sets the animating flag, locks or unlocks the orientation change of the
	 * activity accordingly and notifies the animation listener.
	 * 
	 * @param isAnimating True when an animation starts, false when it ends.
	 */
	private synchronized void setAnimating(final boolean isAnimating) {
		// The flag is volatile, so other threads see it without taking this monitor. The trace,
		// orientation lock and listener are still updated in this order under the monitor.
		this.animating = isAnimating;
		
		if (isAnimating) {
			// record the trace for debugging
			this.animatingTrace = new Throwable().fillInStackTrace();
		} else {
			// clear the trace
			this.animatingTrace = null;
		}
		
		// lock screen rotation, in portrait or landscape
		setOrientationLock(this.activity, isAnimating);
		
		// notify any component that is registered
		if (this.animationListener != null)
			this.animationListener.onAnimationChanged();
	}
	
	/**
	 * Returns true if an animation is running. During such animation, the screen
	 * orientation change is locked.
	 * 
	 * @return True if an animation is running. False otherwise.
	 */
	public final boolean isAnimating() {
		return this.animating; 
	}
	
	/**
	 * Same as {@link PlaneAction#isAnimating()} negated, but in the case some animation
	 * is in progress, an error will be logged here.
	 * @return true when nothing is animating
	 */
	private boolean isNotAnimating() {
		boolean isNotAnimating; 
		
		// This is the gate used by most entry points. When it returns false the caller does
		// nothing, so refused requests are dropped, not queued.
		if (this.animating) {
			DebugLog.warn("PlaneAction", "Something is animating. Ingoring call at : " + UiUtils.getCurrentLineNumber());
			if (this.animatingTrace != null) {
				DebugLog.warn("PlaneAction", "IsAnimating flag set here:");
				this.animatingTrace.printStackTrace();
				
			}
			isNotAnimating = false;
		} else {
			isNotAnimating = true;
		}
		
		return isNotAnimating;
	}
	
	/**
	 * Sets the {@link AnimationListener listener} who will be notified whenever the 
	 * value of {@link PlaneAction#isAnimating() isAnimating()} changes.
	 * @param animationListener The listener to be notified.
	 */
	public final void setAnimationListener(final AnimationListener animationListener) {
		this.animationListener = animationListener;
	}
	
	/**
	 * Moves the scene to PLAY mode with the given album.
	 * 
	 * @param album The album to be played.
	 * @param force If true, the call is accepted in any scene mode and the
	 * 		BROWSE-to-PLAY animation is always used.
	 */
	public final synchronized void animateToPlayMode2(PlaneItem album, boolean force) {
		// Without force, only VIEW and BROWSE are accepted. setPlayAlbumAfterReload2 passes
		// force=true from PLAY mode.
		if (this.sceneMode != SceneMode.VIEW && this.sceneMode != SceneMode.BROWSE && !force) {
			DebugLog.warn("ErrorState", "animateToPlayMode() called when the scene is not is VIEW nor BROWSE mode. Ignoring.");
		} else if (isNotAnimating()) {
			if (album == null) {
				DebugLog.warn("ErrorState", "animateToPlayMode() called, but albumToPlay == null!");
			} else {
				PlaneItem currentViewAlbum = getViewAlbum();
				PlaneCard currentArtist = getViewArtist();
				
				// VIEW and BROWSE are tested separately and the mode is not changed between the
				// two checks. With force=true, a VIEW call can run both the hide steps here and
				// the play transition below.
				if (this.sceneMode == SceneMode.VIEW) {
					if (currentViewAlbum == null) {
						DebugLog.debug("ErrorState",
								"animateToPlayMode() called when the scene is in VIEW mode, but mViewAlbum == null!");
						return;
					}
					// The comparison is by identity. An equal but distinct PlaneItem takes the
					// switch path.
					if (album == currentViewAlbum) {
						/*
						 * Play the viewed album: the tracks drawer must be open.
						 */
						if (!this.tracksPanel.b()) {
							DebugLog.warn("ErrorState",
									"Trying to call: animateToPlayMode() and switch from VIEW to PLAY, but tracks drawer are closed. Ignoring.");
							return;
						}
						if (currentArtist != null) {
							// hideArtist2 runs before the flag is raised, so its own animation
							// gate still passes.
							hideArtist2();
						}
						DebugLog.debug("DebugState", "T : " + UiUtils.getCallerLineNumber());
						setAnimating(true);
						this.tracksPanel.a(new PlaneHideAction(this, currentViewAlbum));
						this.rightControlsPanel.a(new HideViewAction(this));
						this.handler.sendMessage(createEmptyMessage(2));
					} else {
						/*
						 * Another album is played: hide the viewed album first.
						 */
						if (currentArtist != null) {
							hideArtist2();
						}
						// PlaneHideAction2 is set on the drawer before the hide below, which may
						// replace or follow it depending on Panel. Both are driven by message 2.
						this.tracksPanel.a(new PlaneHideAction2(this, album));
						// The labelled block lets the null check leave both locks and skip the
						// hide without returning. That way the BROWSE/force branch below still
						// runs.
						hideViewAlbum:
						synchronized (albumLock) {
							synchronized (viewAlbumLock) {
								if (this.viewAlbum == null) {
									DebugLog.warn("DebugState",
											"hideAlbumWithMenus() called while no album is currently selected. Ignoring.");
									break hideViewAlbum;
								}
							}
							// This checks the gate again under albumLock. If an animation started
							// since the first check, the hide is skipped without a log entry.
							if (isNotAnimating()) {
								DebugLog.debug("DebugState", "T : " + UiUtils.getCallerLineNumber());
								setAnimating(true);
								PlaneItem albumToHide = getViewAlbum();
								this.tracksPanel.a(new PlaneShowAction2(this, albumToHide));
								this.handler.sendMessage(createEmptyMessage(2));
							}
						}
					}
				}
				
				if (this.sceneMode == SceneMode.BROWSE || force) {
					// In BROWSE a viewed album is unexpected. The play transition is skipped and
					// only a warning is logged.
					if (currentViewAlbum != null) {
						DebugLog.warn("ErrorState",
								"animateToPlayMode() when the scene is in BROWSE mode, but the mViewAlbum != null!");
					} else {
						if (currentArtist != null) {
							hideArtist:
							synchronized (albumLock) {
								synchronized (artistLock) {
									if (this.viewArtist == null) {
										DebugLog.warn("DebugState",
												"hideArtist() called while no artist is currently selected. Ignoring.");
										break hideArtist;
									}
								}
								// The hide transition starts before animating is set to true
								// below. Once the flag is raised, this gate would refuse it.
								if (isNotAnimating()) {
									AnimationTask hideTransition = new FadeInAnimation(this.viewArtist);
									hideTransition.listener = new ClearArtistGroupAction(this);
									AnimationLoop.instance.add(hideTransition);
								}
							}
						}
						DebugLog.debug("DebugState", "T : " + UiUtils.getCallerLineNumber());
						setAnimating(true);
						AnimationTask transition;
						// With the controls of the current orientation already visible and no
						// force, PLAY is entered at once. The animating flag drops within this
						// call, so orientation stays locked only briefly.
						if (!force && (this.standardControls.getVisibility() == View.VISIBLE || this.orientation != Configuration.ORIENTATION_PORTRAIT)
								&& (this.landPlayPanel.getVisibility() == View.VISIBLE || this.orientation != Configuration.ORIENTATION_LANDSCAPE)) {
							/*
							 * The controls are already shown: switch to PLAY mode right away.
							 */
							transition = new PlayAlbumAnimation(album, (byte) 0);
							DebugLog.debug("DebugState", "338F");
							DebugLog.debug("PlaneAction", "SceneMode=PLAY at : " + UiUtils.getCallerLineNumber());
							this.sceneMode = SceneMode.PLAY;
							notifySceneMode();
							setAnimating(false);
						} else {
							// Otherwise PlaneMessage8Action finishes the change to PLAY and is
							// expected to clear the animating flag.
							transition = new PlayAlbumAnimation(album);
							transition.listener = new PlaneMessage8Action(this);
						}
						AnimationLoop.instance.add(transition);
					}
				}
			}
		}
	}
	
	/**
	 * Gets the lock that should be used whenever obtaining the album that will be
	 * played next by the scene.
	 * @return The lock of the next album.
	 */
	public static Object getNextAlbumLock() {
		 return nextAlbumLock;
	}
	
	/**
	 * Sets the next album that will be played by the scene.<br>
	 * Important: to read the state of the next album the caller must lock on 
	 * {@link PlaneAction#getNextAlbumLock()}. For writting to the field just call
	 * this method.
	 * 
	 * @param album The PlaneItem to be played next.
	 */
	public final synchronized void setNextAlbum(PlaneItem album) {
		DebugLog.debug("DebugState", "PlaneAction: setNextAlbum");
		synchronized (nextAlbumLock) {
			// This skips a repeat of the same album only while the queue is empty. A queued action
			// means a later set must still enqueue.
			if (this.nextAlbum == album && this.transitionQueue.actions.size() == 0) {
				/*
				 * The album has already been set and nothing is queued.
				 */
				return;
			}
		}
		
		// The null check comes after the duplicate check. If nextAlbum is already null and the
		// queue is empty, a null album returns without logging.
		if (album == null) {
			DebugLog.error("ErrorState", "Calling setNextAlbum with null next album! Ignoring.");
			return;
		}
		
		this.albumProvider.refreshAll();
		
		// The card is cast and used without a null check, unlike setPlayAlbumAfterReload2. Albums
		// passed here must have a card.
		PlaneCard container = (PlaneCard)album.getParentEntity();
		container.highlight();
		
		PlaneItem.clearCache();
		
		/*
		 * In PLAY mode, queue the action that shows the album; otherwise just store it. 
		 */
		if (this.sceneMode == SceneMode.PLAY) {
			// In PLAY mode nextAlbum is not written here. PlaneSetItemAction is left to record
			// it when the queued action runs.
			this.transitionQueue.enqueue(new PlayAlbumAction(album, new PlaneSetItemAction(this, album)));
			
		} else {
			synchronized (nextAlbumLock) {
				this.nextAlbum = album;
			}
		}
	}
	
	/**
	 * Moves the scene from PLAY mode back to BROWSE mode.
	 * 
	 * @param album The album that is playing.
	 */
	public final void animateToBrowseMode(PlaneItem album) {
		if (album == null) {
			DebugLog.warn("ErrorState", "animateToBrowseMode() called with albumPlaying == null!. Ignoring.");
		} else if (this.sceneMode != SceneMode.PLAY) {
			DebugLog.warn("ErrorState", "animateToBrowseMode() called when the scene is not in PLAY mode!. Ignoring.");
		} else if (isNotAnimating()) {
			hideArtist2();
			DebugLog.debug("DebugState", "T : " + UiUtils.getCallerLineNumber());
			setAnimating(true);
			// Landscape hides the play panel first with message 9. If the panel is open and not
			// GONE, the browse transition is started from the panel's close callback. Otherwise it
			// is started directly with no listener.
			if (isLandscape()) {
				this.handler.sendMessage(createEmptyMessage(9));
				if (this.landPlayPanel.b() && this.landPlayPanel.getVisibility() != View.GONE) {
					this.landPlayPanel.a(new PlaneStartTaskAction(this, album));
				} else {
					ZoomOutAnimation transition = new ZoomOutAnimation(album, true);
					AnimationLoop.instance.add(transition);
				}
			} else {
				// In portrait the listener is attached to the transition itself, so the mode
				// change and flag reset happen when it ends.
				AnimationTask transition = new ZoomOutAnimation(album, true);
				transition.listener = new PlaneMessage9Action(this);
				AnimationLoop.instance.add(transition);
			}
		}
	}
	
	/**
	 * Sets the album to be played after a reload. In PLAY mode the album is shown
	 * right away, or animated when <code>confirmedError</code> is true.
	 * 
	 * @param album The PlaneItem to be played next.
	 * @param confirmedError If true, the album is animated to PLAY mode.
	 */
	public final synchronized void setPlayAlbumAfterReload2(PlaneItem album, boolean confirmedError) {
		
		// nextAlbum is kept under its own lock. Other readers of it are expected to synchronise on
		// getNextAlbumLock.
		synchronized (nextAlbumLock) {
			if (album == null) {
				DebugLog.warn("ErrorState", "setPlayAlbumAfterReload() called with album == null. Ingoring.");
				return;
			}
			
			this.nextAlbum = album;
			
			/*
			 * Highlight the card of the album.
			 */
			PlaneCard coverFlowEntity = (PlaneCard)album.getParentEntity();

			if (coverFlowEntity != null) {
				coverFlowEntity.highlight();
			}
			
			/*
			 * If the scene mode is currently in PLAY mode, show the new album.
			 */
			if (this.sceneMode == SceneMode.PLAY) {
				// With confirmedError, the full play animation is forced even though the mode is
				// already PLAY. Otherwise the album is redrawn without animation through the 0
				// flag.
				if (confirmedError) {
					animateToPlayMode2(album, confirmedError);
					
				} else {
					/*
					 * Show the album without animation.
					 */
					PlayAlbumAnimation action = new PlayAlbumAnimation(album, (byte) 0);
					AnimationLoop.instance.add(action);
				}
			}
			
		}
	}
	
	/**
	 * Returns the album that will be played next by the scene.
	 * @return The next album.
	 */
	public final PlaneItem getNextAlbum() {
		synchronized (nextAlbumLock) {
			return this.nextAlbum;
		}
	}
	
	/**
	 * Clears any saved "next album".
	 */
	public final void clearNextAlbum() {
		synchronized (nextAlbumLock) {
			this.nextAlbum = null;
		}
	}
	
	/**
	 * Returns the album that is currently being seen using the {@link SceneMode#VIEW} mode.
	 * 
	 * @return The viewed album.
	 */
	public final PlaneItem getViewAlbum() {
		synchronized (viewAlbumLock) {
			return this.viewAlbum;
		}
	}
	
	/**
	 * Returns the artist that is currently being viewed by the user. If
	 * nothing is currently being viewed, this method returns null.
	 * 
	 * @return The viewed artist.
	 */
	public final PlaneCard getViewArtist() {
		synchronized (artistLock) {
			return this.viewArtist;
		}
	}
	
	/**
	 * Returns the current state of the scene.
	 * @return The scene mode.
	 */
	public final SceneMode getSceneMode() {
		return this.sceneMode;
	}
	
	/**
	 * Gets the lock that should be used whenever obtaining the album that is being
	 * viewed (in VIEW mode) by the scene.
	 * @return The lock of the viewed album.
	 */
	public static Object getViewAlbumLock() {
		 return viewAlbumLock;
	}
	
	/**
	 * Gets the lock that should be used whenever obtaining the artist that is being
	 * viewed by the scene.
	 * @return The lock of the viewed artist.
	 */
	public static Object getArtistLock() {
		 return artistLock;
	}
	
	/**
	 * Sets the provider that is used to look up the albums by their id.
	 * @param coverflow The album provider.
	 */
	public final void setCoverFlowInstance(IrregularPlane coverflow) {
		this.albumProvider = coverflow;
	}
	
	/**
	 * Handles a change of the orientation of the device by sending the matching
	 * messages to the UI handler.
	 * 
	 * @param activity The activity whose configuration is read.
	 * @return True if the orientation was changed.
	 */
	public final boolean handleOrientationChange(final Activity activity) {
		boolean changed = true;
		final int newOrientation = activity.getResources().getConfiguration().orientation;
		// Only real changes send messages. The stored orientation is updated last, so a repeated
		// call with the same configuration returns false.
		if (newOrientation == this.orientation) {
			changed = false;
		} else {
			if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
				this.handler.sendMessage(createEmptyMessage(11));
				// Message 8 goes only on a switch to portrait while in PLAY. A switch to landscape
				// sends just message 10.
				if (this.sceneMode == SceneMode.PLAY) {
					this.handler.sendMessage(createEmptyMessage(8));
				}
				
			} else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.handler.sendMessage(createEmptyMessage(10));
			}
			
			this.orientation = activity.getResources().getConfiguration().orientation;
		}
		return changed;
	}
	
	
	/**
	 * Tells if the device is on landscape. This data is extracted through the
	 * {@link Configuration#orientation} field extracted from the current
	 * resources.
	 * @return True if in landscape or false if in portrait.
	 */
	public final boolean isLandscape() {
		return this.activity.getResources().getConfiguration().orientation == 
			Configuration.ORIENTATION_LANDSCAPE;
	}
	
	
	/**
	 * Return the {@link ListView} instance of the list of albums.
	 * @return The {@link ListView}.
	 */
	public final ListView getAlbumListView() {
		return this.albumList;
	}
	
	/**
	 * Returns the adapter that maintains the list of albums.
	 * @return The album list adapter.
	 */
	public final GridAlbumAdapter getAlbumListAdapterInstance() {
		return this.albumListAdapter;
	}
	
	/**
	 * Returns the {@link ListView} instance of the list of tracks.
	 * @return The {@link ListView}.
	 */
	public final ListView getTrackListView() {
		return this.trackList;
	}
	
	/**
	 * Returns the adapter that maintains the list of tracks.
	 * @return The track list adapter.
	 */
	public final TrackEndlessAdapter getTrackAdapterInstance() {
		return this.trackAdapter;
	}
	
	/**
	 * Zooms in the given album and moves the scene to VIEW mode. */
	public final void showAlbumWithMenus2(final PlaneItem album) {
		/*
		 * There must be no currently selected album. 
		 */
		synchronized (albumLock) {
			// A second album cannot be opened over a viewed one. It must be hidden through
			// hideAlbumWithMenus2 first.
			synchronized (viewAlbumLock) {
				if (this.viewAlbum != null) {
					DebugLog.warn("ErrorState", "showAlbumWithMenus() called while some album is currently selected. Ignoring.");
		            return;
		        }	
			}
			
			if (!isNotAnimating()) {
				return;
			}
			
			/*
			 * Stop the user from dragging the camera.
			 */
			this.mediaController.lockCamera();
			
			DebugLog.debug("DebugState", "6T");
			/*
			 * Set that we are animating something. 
			 */
			setAnimating(true);
			
			/*
			 * Select the album in the list.
			 */
			this.albumListAdapter.selectAlbum(album.getId());
			
			/*
			 * Animation moving the album to the center.
			 */
			final AnimationTask transition = new ZoomInAlbumAnimation(album); 
			/*
			 * Set that the current album that is viewed is this one.
			 */
			synchronized (viewAlbumLock) {
				// viewAlbum and VIEW mode are set before the zoom finishes. onItemClick and
				// hasViewAlbum therefore see the album as viewed during the animation.
				this.viewAlbum = album;
			}
			
			DebugLog.debug("PlaneAction", "SceneMode=VIEW at : " + UiUtils.getCallerLineNumber());
			this.sceneMode = SceneMode.VIEW;
			notifySceneMode();
			
			
			// Message 6 carries the album id and message 5 its title for the UI thread. The card
			// is cast without a null check.
			this.handler.sendMessage(PlaneAction.createAlbumMessage(album.getId()));
			this.handler.sendMessage(createMessageWithObject(5, ((PlaneCard)album.getParentEntity()).getId()));
			
			
			/*
			 * Listener run after the zoom-in animation.  
			 */
			transition.listener = new PlaneShowAction(this);
			
			/*
			 * Set listener of the right drawer.
			 */
			this.rightControlsPanel.a(new DebugHideAction(this));
			
			
			/*
			 * Push the action of the zoom-in animation to be executed by the GL thread.
			 */
			AnimationLoop.instance.add(transition);
		}
	}
	
	/**
	 * Sets the value of the <code>viewAlbum</code> field after a reload and shows the
	 * album. For the animated version, use the
	 * {@link PlaneAction#showAlbumWithMenus2(PlaneItem)} method.
	 * @param album The album to set as currently viewed.
	 */
	public final void setViewAlbumAfterReload2(final PlaneItem album) {
		
		synchronized (viewAlbumLock) {
			if (album == null) {
				DebugLog.warn("ErrorState", "setViewAlbumAfterReload() called with album == null. Ignoring.");
				return;
			}
			
			// The 0 flag draws the album without animation. No animating flag, mode change or
			// listener is set, so the caller must restore the mode.
			final ZoomInAlbumAnimation transition2 = new ZoomInAlbumAnimation(album, (byte) 0); 
			
			/*
			 * Set that the current album that is viewed is this one.
			 */
			synchronized (viewAlbumLock) {
				this.viewAlbum = album;
			}
			
			this.handler.sendMessage(PlaneAction.createAlbumMessage(album.getId()));
			
			this.handler.sendMessage(createMessageWithObject(5, ((PlaneCard)album.getParentEntity()).getId()));
			
		    /* Add transition to draw album. */
			AnimationLoop.instance.add(transition2);
			
		}
	}
	
	/**
	 * Hides the currently viewed album, closing the tracks drawer first.
	 */
	public final void hideAlbumWithMenus2() {
		/*
		 * Test to make sure there is any album currently viewed.
		 */
		synchronized (albumLock) {
			synchronized (viewAlbumLock) {
				if (this.viewAlbum == null) {
					DebugLog.warn("DebugState", "hideAlbumWithMenus() called while no album is currently selected. Ignoring.");
		            return;
		        }
			}
			
			if (isNotAnimating()) {
				DebugLog.debug("DebugState", "T : " + UiUtils.getCallerLineNumber());
				/*
				 * Set that we are animating something. 
				 */
				setAnimating(true);
				
				PlaneItem album = getViewAlbum();
			    // BrowseAction runs when the tracks drawer finishes the close triggered by message
			    // 2. viewAlbum is left set until then.
			    tracksPanel.a(new BrowseAction(this, album));
				handler.sendMessage(createEmptyMessage(2));
			}
		}
	}
	
	/**
	 * Returns true if the scene has at current time set the viewAlbum field.
	 * @return True if an album is viewed.
	 */
	public final boolean hasViewAlbum() {
		synchronized (viewAlbumLock) {
			return this.viewAlbum != null;
		}
	}
	
	/**
	 * Moves the camera to the given artist and stores it as the viewed artist. 
	 */
	public final void showArtist2(final PlaneCard artist) {
		DebugLog.info("DebugState", "showArtist() invoked. with artist " + artist);
		
		// Unlike hideArtist2, the animation gate is checked before the locks are taken.
		if (isNotAnimating()) {
			synchronized (albumLock) {
				synchronized (artistLock) {
					if (this.viewArtist != null) {
						DebugLog.warn("DebugState", "showArtist() called while some artist is currently selected. Ignoring.");
			            return;
			        }	
		        }
				
				// The camera bounds are widened so it can reach the artist. clearArtistGroup
				// restores them through resetBounds.
				this.mediaController.expandBounds();
				
				/*
				 * Animate the artist so it is shown in the center of the screen.
				 */
				AnimationTask transition = new CameraMoveAnimation(artist); 
				
				transition.listener = new PlaneBoundsAction(this, artist);
				
				/*
				 * Set that the current artist that is viewed is this one.
				 */
				synchronized (artistLock) {
					// viewArtist is set before the camera move ends. A second showArtist2 during
					// the move is rejected by the check above.
					this.viewArtist = artist;
				}
				
				/*
				 * Push the transition to be executed by the GL thread.
				 */
				AnimationLoop.instance.add(transition);
			}
		}
	}
	
	/**
	 * Starts the animation that hides the currently viewed artist.
	 */
	public final void hideArtist2() {
		synchronized (albumLock) {
			synchronized (artistLock) {
				// This null check runs under artistLock, but the transition below reads viewArtist
				// only under albumLock. Setting viewArtist must also take albumLock to keep them
				// consistent.
				if (this.viewArtist == null) {
					DebugLog.warn("DebugState", "hideArtist() called while no artist is currently selected. Ignoring.");
			        return;
			    }
			}
			
			if (isNotAnimating()) {
				// The hide does not set the animating flag. PlaneFinishAction is expected to
				// clear the artist when the fade ends.
				AnimationTask transition = new FadeInAnimation(this.viewArtist); 
		        transition.listener = new PlaneFinishAction(this);
		        AnimationLoop.instance.add(transition);
			}
		}
	}
	
	/**
	 * Hides the currently viewed artist by unzooming it.
	 */
	public final void hideArtistViaUnzoom() {
		synchronized (albumLock) {
			synchronized (artistLock) {
				if (this.viewArtist == null) {
					DebugLog.warn("DebugState", "hideArtistViaUnzoom() called while no artist is currently selected. Ignoring.");
			        return;
			    }
			}
			
			if (isNotAnimating()) {
				AnimationTask transition = new ScaleDownAnimation(this.viewArtist); 
		        transition.listener = new PlaneResetAction(this);
		        AnimationLoop.instance.add(transition);
			}
		}
	}
	
	/**
	 * Starts the unzoom animation without an artist.
	 */
	public final void clearArtistView() {

        synchronized (albumLock) {
			if (isNotAnimating()) {
				// A null artist is passed, and no listener or state change follows.
				ScaleDownAnimation scaleDown = new ScaleDownAnimation(null); 
				AnimationLoop.instance.add(scaleDown);
			}
        }

	}
	
	/**
	 * Returns true if the scene has at current time set the viewArtist field.
	 * @return True if an artist is viewed.
	 */
	public final boolean hasViewArtist() {
		synchronized (artistLock) {
			return this.viewArtist != null;
		}
	}
	
	/**
	 * Returns true if the viewed artist is not null and is the one passed in the params.
	 * @param artist The artist to query.
	 * @return True if the given artist is the viewed one.
	 */
	public final boolean isViewingArtist(final PlaneCard artist) {
		synchronized (artistLock) {
			return this.viewArtist != null &&
				this.viewArtist == artist;
		}
	}
	
	/**
	 * Clears the viewed artist.
	 */
	public final void resetArtistView() {
		clearArtistGroup();
	}

    public static void resetArtistScene(final ActivityState scene) {
        if (scene != null) {
            // -1 is the same start value that clearArtistGroup writes to an artist's scene.
            scene.setStartX(-1f);
        }
    }
	
	/**
	 * Resets the viewed artist and its scene, restores the camera's bounds and
	 * releases the reference.
	 */
	private void clearArtistGroup() {
		synchronized (artistLock) {
			if (this.viewArtist != null) {
				// The alpha and the scene start are reset to -1 before the reference is dropped.
				// After that nothing can reset this artist.
				this.viewArtist.setAlphaOverride(-1f);
				
				ActivityState scene = (ActivityState)this.viewArtist.getParentEntity();
				if (scene != null) {
					scene.setStartX(-1f);
				} else {
					// A missing scene is only logged. The bounds and the reference are still
					// cleared.
					DebugLog.warn("PlaneAction", "Scene is null at line : " + UiUtils.getCallerLineNumber());
				}
				
				/*
				 * Reset the camera's bounds.
				 */
				this.mediaController.resetBounds();
				
				this.viewArtist = null;
				DebugLog.debug("PlaneAction", "mViewArtistGroup = null; at line : " + UiUtils.getCallerLineNumber());
			}
		}
	}
	
	/**
	 * Listener that will be notified whenever the scene mode changes.
	 * @param listener The listener to be notified.
	 */
	public final void setSceneModeListener(SceneModeListener listener) {
		this.sceneModeListener = listener;
	}
	
	/**
	 * Notifies the listener that the mode changed.
	 */
	private void notifySceneMode() {
		if (this.sceneModeListener != null) {
			this.sceneModeListener.onSceneModeChanged(this.sceneMode);
		}
	}
	
	/**
	 * Creates a message with what set to 6 and the given object.
	 * @param obj The object of the message.
	 * @return The message.
	 */
	public static Message createAlbumMessage(Object obj) {
		return createMessageWithObject(6, obj);
	}
	
	private static Message createMessageWithObject(int what, Object obj) {
		// A new Message is built each time rather than taken from the pool, so the handler gets a
		// fresh instance per send.
		final Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}
	
	/**
	 * Creates a simple message object that has only the what property
	 * set to the specified value.
	 * @param what The value of the what field of the {@link Message} object.
	 * @return The message.
	 */
	public final static Message createMessage(int what) {
		return createEmptyMessage(what);
	}
	
	/**
	 * Creates a message that has only the what property set.
	 * @return The {@link Message} instance.
	 */
	private final static Message createEmptyMessage(final int what) {
		final Message msg = new Message();
		msg.what = what;
		return msg;
	}
	
	/**
	 * Releases the references to the activity and the handler and removes the
	 * click listeners.
	 */
	public final void cleanup() {
		DebugLog.debug("PlaneAction", "Plane action is performing cleanup");
		
		// After cleanup, handler and activity are null. Any later call that sends a message or
		// locks orientation through the activity will fail or do nothing.
		this.activity = null;
		
		this.handler = null;
		
		// Only the first play-all and enqueue-all buttons are detached. The second pair keeps its
		// listeners.
		this.playAllButton.setOnClickListener(null);
		this.enqueueAllButton.setOnClickListener(null);
		this.albumList.setOnItemClickListener(null);
		this.trackList.setOnItemClickListener(null);
		this.albumList.setOnItemClickListener(null);
		
		
	}

	/**
	 * Enumerator to maintain the current state of the scene. Use
	 * {@link PlaneAction#getSceneMode()} to read the current state.
	 */
	public enum SceneMode {
		/** 
		 * The user is navigating through the albums.
		 */
		BROWSE,
		/** 
		 * An album is viewed.
		 */
		VIEW,
		/** 
		 * An album is played.
		 */
		PLAY

	}
}
