/*
 * Holds one shared play queue of track ids and the index of the current song, and tells three
 * kinds of listeners about changes. Methods that load or add songs keep only those available
 * locally, and filterPlayable shifts the given start index past the songs it drops. Structural
 * edits build a QueueLoadEvent carrying the list and the index and pass it to each load listener.
 * NEW_QUEUE_LOAD marks a new queue or a change to the current song, and QUEUE_CHANGED marks other
 * edits. Index-only moves go to change listeners, except setCurrentPosition, which tells position
 * listeners. The deferred variants hand an event or a position to a shared Timer, which calls the
 * listener later on its own thread.
 */
package unnamed;

import android.app.Activity;

import com.callevex.ptm.MusicQueue.QueueLoadEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;

public final class MusicQueueProvider
{
	/**
	 * Created on the first getInstance call and then kept, so every caller shares one queue and
	 * one set of listener lists.
	 */
	private static MusicQueueProvider instance = null;

	private final static String TAG = "MusicQueueProvider";

	/**
	 * Load listeners get every QueueLoadEvent fired here. Position listeners hear only from
	 * setCurrentPosition. Change listeners hear from jumpToPosition, next, previous and
	 * removeFromQueue.
	 */
	private ArrayList queueLoadListeners = new ArrayList();
	private ArrayList positionListeners = new ArrayList();
	private ArrayList changeListeners = new ArrayList();

	/**
	 * Load, replace and validate methods swap in a new list, so a reference a caller kept can stop
	 * being the live queue after a reload.
	 */
	public LinkedList queue = null;

	/**
	 * Index into queue of the current song; most methods copy it into loadEvent.currentSongIndx
	 * right after changing it.
	 */
	private int currentIndex = 0;

	/**
	 * The last event built. loadQueue and setQueueWithoutEvent update it in place, and the
	 * navigation methods write the new index into it, so a listener that kept this object sees
	 * those changes.
	 */
	private QueueLoadEvent loadEvent = null;

	/**
	 * One Timer serves all deferred deliveries; its tasks run one after another on the timer's
	 * background thread, not on the UI thread.
	 */
	protected java.util.Timer timer = null;

	private MusicQueueProvider()
	{
		queue = new LinkedList();
		timer = new Timer();
	}

	// Keeps only locally available songs; every given position at or past a dropped song moves back by one.
	private static LinkedList filterPlayable(LinkedList queue, int[] positions)
	{
		// Example: queue [a, x, b] with x unplayable and positions {2} gives [a, b] and {1}.
		// A position already at 0 stays at 0.
		LinkedList ret = new LinkedList();

		// Number of songs kept so far, which is also the new index the next kept song will get.
		int nextPlayablePos = 0;

		for (Iterator i = queue.iterator(); i.hasNext();)
		{
			Long n = (Long) i.next();
			Track t = LibraryAccess.getTrack(n);
			if (!t.availableLocally)
			{
				for (int ii = 0; ii < positions.length; ii++)
				{
					if (positions[ii] >= nextPlayablePos && positions[ii] > 0)
						--positions[ii];
				}
			}
			else
			{
				++nextPlayablePos;
				ret.add(n);
			}
		}
		return ret;
	}

	public static MusicQueueProvider getInstance()
	{
		if (instance == null)
		{
			instance = new MusicQueueProvider();
		}
		return instance;
	}

	public final LinkedList getQueue()
	{
		return queue;
	}

	public final void moveInQueue(int to, int from)
	{
		// Both indices must lie inside the queue. Otherwise the stack is printed and a
		// QUEUE_CHANGED event still fires, with the queue unchanged.
		if (to >= 0 && to < queue.size() && from >= 0 && from < queue.size())
		{
			int pos = 0;
			// The current song's id is read before the move so the index can follow it. Example:
			// [a, b, c] with current 0 and moveInQueue(0, 2): a is removed, then reinserted at 2
			// giving [b, c, a], and the scan sets currentIndex to 2.
			Long current = (Long) queue.get(currentIndex);
			Long release = (Long) queue.remove(to);
			queue.add(from, release);

			// The scan stops at the first equal id, so when a song is queued twice the index lands
			// on its first copy.
			for (Iterator iter = queue.iterator(); iter.hasNext();)
			{
				Long songID = (Long) iter.next();
				if (songID.equals(current))
				{
					currentIndex = pos;
					break;
				}
				pos++;
			}

			notifyQueueChanged();
		}
		else
		{
			Logger.logError(TAG, "changePosInsideQueue error >> from " + to + " to " + from + " queue " + queue.size() + ", printing stack and continuing");
			Exception e = new Exception();
			e.fillInStackTrace();
			e.printStackTrace();
			notifyQueueChanged();
		}

	}

	public final void validateQueue(Activity activity)
	{
		Logger.log(TAG, "validating current now playing queue");
		// filterExistingTrackIds may return a shorter list: the index follows the current song
		// when it is kept, else it is compared with the new size.
		Object current = currentIndex < queue.size() ? queue.get(currentIndex) : null;
		queue = LibraryAccess.openDatabase(activity).filterExistingTrackIds(queue);
		int kept = queue.indexOf(current);
		if (kept >= 0)
		{
			currentIndex = kept;
		}
		else if (currentIndex >= queue.size())
		{
			currentIndex = Math.max(0, queue.size() - 1);
		}
		// The refresh is posted through runOnUiThread, so load listeners receive the resulting
		// QUEUE_CHANGED event on the UI thread.
		activity.runOnUiThread(new QueueRefreshTask(this));
	}

	public final void loadQueue(final LinkedList queue, int index)
	{
		// The one-element array lets filterPlayable shift the start index. Example: index 3 with
		// one unplayable song before it becomes 2.
		int[] positions = { index };
		final LinkedList playable = filterPlayable(queue, positions);
		index = positions[0];
		this.queue = playable;
		currentIndex = index;
		if (loadEvent != null)
		{
			loadEvent.currentSongIndx = currentIndex;
			loadEvent.songList = playable;
		}
		else
		{
			loadEvent = new QueueLoadEvent(this);
			loadEvent.currentSongIndx = currentIndex;
			loadEvent.songList = playable;
		}
		// The shared event is reused and retyped, then sent synchronously to every load listener.
		loadEvent.eventType = QueueLoadEvent.NEW_QUEUE_LOAD;
		fireQueueLoadEvent(loadEvent);
	}

	/**
	 * Sets the queue and the index like loadQueue but sends nothing, so listeners learn of the new
	 * queue only through a later event.
	 */
	public final void setQueueWithoutEvent(final LinkedList queue, int index)
	{
		int[] positions = { index };
		final LinkedList playable = filterPlayable(queue, positions);
		index = positions[0];
		this.queue = playable;
		currentIndex = index;
		if (loadEvent != null)
		{
			loadEvent.currentSongIndx = currentIndex;
			loadEvent.songList = playable;
		}
		else
		{
			loadEvent = new QueueLoadEvent(this);
			loadEvent.currentSongIndx = currentIndex;
			loadEvent.songList = playable;
		}
	}

	public final void setCurrentPosition(final int position)
	{
		// Out-of-range or unchanged positions are ignored and nobody is notified.
		if (position < 0 || position >= queue.size() || position == currentIndex)
			return;

		currentIndex = position;
		loadEvent.currentSongIndx = currentIndex;

		for (Iterator iter = positionListeners.iterator(); iter.hasNext();)
		{
			QueuePositionListener listener = (QueuePositionListener) iter.next();
			listener.onQueuePosition(position);
		}
	}

	public final void jumpToPosition(final int position)
	{
		if (position < 0 || position >= queue.size() || position == currentIndex)
			return;
		// Unlike setCurrentPosition, this notifies change listeners, not position listeners.
		currentIndex = position;
		loadEvent.currentSongIndx = currentIndex;
		notifyChangeListeners();
	}

	public final void next()
	{
		// Wraps around: with three songs, index 2 goes to 3 and then back to 0.
		currentIndex++;
		if (currentIndex >= queue.size())
		{
			currentIndex = 0;
		}
		if (loadEvent != null)
		{
			loadEvent.currentSongIndx = currentIndex;
		}
		notifyChangeListeners();
	}

	public final void previous()
	{
		// Wraps the other way: index 0 becomes size - 1, the last song.
		currentIndex--;
		if (currentIndex < 0)
		{
			currentIndex = queue.size() - 1;
		}

		if (loadEvent != null)
		{
			loadEvent.currentSongIndx = currentIndex;
		}
		notifyChangeListeners();
	}

	public final int getCurrentIndex()
	{
		return currentIndex;
	}

	public final LinkedList replaceQueue(LinkedList filteredSongs, int position)
	{
		int[] positions = { position };
		// replaceQueueInternal filters again, but a list that is already all playable passes
		// through a second time with its songs and position unchanged.
		final LinkedList queue = filterPlayable(filteredSongs, positions);
		position = positions[0];
		return replaceQueueInternal(queue, position, false);
	}

	public final LinkedList replaceQueueInternal(final LinkedList queue, int position, boolean fg)
	{
		int[] positions = { position };
		final LinkedList songs = filterPlayable(queue, positions);
		position = positions[0];
		this.currentIndex = position;
		this.loadEvent = new QueueLoadEvent(this);
		this.loadEvent.currentSongIndx = currentIndex;
		// The stored queue and the event's songList are the same clone of the filtered list.
		LinkedList songsCopy = (LinkedList) songs.clone();
		this.loadEvent.songList = songsCopy;
		this.queue = songsCopy;
		loadEvent.eventType = QueueLoadEvent.NEW_QUEUE_LOAD;
		// Only fg true clears gotoPlayMode and hideDrawers; otherwise the event keeps the values
		// QueueLoadEvent gives it.
		if (fg)
		{
			loadEvent.gotoPlayMode = false;
			loadEvent.hideDrawers = false;
		}
		fireQueueLoadEvent(loadEvent);
		// Returns the list that was passed in, not the stored copy.
		return queue;
	}

	public final void notifyQueueChanged()
	{
		// A fresh event is built on each call, and its songList is the live queue, not a copy.
		this.loadEvent = new QueueLoadEvent(this);
		this.loadEvent.currentSongIndx = currentIndex;
		this.loadEvent.songList = this.queue;
		this.loadEvent.eventType = QueueLoadEvent.QUEUE_CHANGED;
		fireQueueLoadEvent(loadEvent);
	}

	public final void enqueueAfterCurrent(final Long songId)
	{
		Track t = LibraryAccess.getTrack(songId);
		if (t == null || !t.availableLocally)
		{
			return;
		}
		// In an empty queue, or when the index equals the size, the song goes at currentIndex;
		// otherwise it goes right after the current song. Example: [a, b] with current 0 gives [a,
		// new, b].
		if (this.queue.size() == 0 || currentIndex == this.queue.size())
		{
			this.queue.add(currentIndex, songId);
		}
		else
		{
			this.queue.add(currentIndex + 1, songId);
		}
		this.loadEvent = new QueueLoadEvent(this);
		this.loadEvent.currentSongIndx = currentIndex;
		this.loadEvent.songList = this.queue;
		this.loadEvent.eventType = QueueLoadEvent.QUEUE_CHANGED;
		fireQueueLoadEvent(loadEvent);
	}

	public final void insertAtCurrent(final Long songId)
	{
		Track t = LibraryAccess.getTrack(songId);
		if (t == null || !t.availableLocally)
		{
			return;
		}
		// Inserting at currentIndex pushes the old current song one place later while the index
		// stays put, so the new song becomes current and the event is NEW_QUEUE_LOAD.
		this.queue.add(currentIndex, songId);
		this.loadEvent = new QueueLoadEvent(this);
		this.loadEvent.currentSongIndx = currentIndex;
		this.loadEvent.songList = this.queue;
		this.loadEvent.eventType = QueueLoadEvent.NEW_QUEUE_LOAD;
		fireQueueLoadEvent(loadEvent);
	}

	public final void appendSong(final Long songId)
	{
		Track t = LibraryAccess.getTrack(songId);
		if (t == null || !t.availableLocally)
		{
			return;
		}
		this.queue.add(songId);
		this.loadEvent = new QueueLoadEvent(this);
		this.loadEvent.currentSongIndx = currentIndex;
		this.loadEvent.songList = this.queue;
		this.loadEvent.eventType = QueueLoadEvent.QUEUE_CHANGED;
		fireQueueLoadEvent(loadEvent);
	}

	public final void insertAtCurrentById(final Long id)
	{
		// Appends every playable track of the album with this id to the end of the queue, through
		// appendList.
		appendList(LibraryAccess.getDatabase().getTrackIdsForAlbum(id));
	}

	public final void playSongNow(final Long id)
	{
		// Replaces the queue with the album's playable tracks, starting at the first of them.
		replaceQueue(LibraryAccess.getDatabase().getTrackIdsForAlbum(id), 0);
	}

	public final void enqueueAfterCurrentById(final Long id)
	{
		enqueueListAfterCurrent(LibraryAccess.getDatabase().getTrackIdsForAlbum(id));
	}

	public final void enqueueListAfterCurrent(LinkedList songs)
	{
		// The empty position array means filterPlayable only drops songs. In a non-empty queue the
		// songs go right after the current song, whose index stays the same.
		songs = filterPlayable(songs, new int[0]);
		if (this.queue.size() == 0)
		{
			this.queue.addAll(songs);
		}
		else
		{
			this.queue.addAll(currentIndex + 1, songs);
		}
		this.loadEvent = new QueueLoadEvent(this);
		this.loadEvent.currentSongIndx = currentIndex;
		this.loadEvent.songList = this.queue;
		this.loadEvent.eventType = QueueLoadEvent.QUEUE_CHANGED;
		fireQueueLoadEvent(loadEvent);
	}

	public final void appendList(LinkedList songs)
	{
		songs = filterPlayable(songs, new int[0]);
		// Emptiness is read before adding, so appending to an empty queue is reported as a new
		// queue load and any other append as QUEUE_CHANGED.
		boolean force = this.queue.size() == 0;
		this.queue.addAll(songs);
		this.loadEvent = new QueueLoadEvent(this);
		this.loadEvent.currentSongIndx = currentIndex;
		this.loadEvent.songList = this.queue;
		if (!force)
			loadEvent.eventType = QueueLoadEvent.QUEUE_CHANGED;
		else
			loadEvent.eventType = QueueLoadEvent.NEW_QUEUE_LOAD;
		fireQueueLoadEvent(loadEvent);
	}

	public final void removeFromQueue(int i)
	{
		Logger.log(TAG, "removeFromQueue pos " + i + " currentQueue size " + queue.size() + " currentIndex " + currentIndex);

		Long currentId = (Long) queue.get(i);
		// The branch is chosen by id, so removing another copy of the current song's id is handled
		// like removing the current song and sends NEW_QUEUE_LOAD.
		if (currentId.equals(queue.get(currentIndex)))
		{

			// remove(int) removes the entry at index i, even when the id appears more than once.
			queue.remove(i);
			loadEvent = new QueueLoadEvent(this);
			loadEvent.songList = queue;

			// The index moves back when an earlier entry goes, or when the current last entry
			// goes. Example: [a, b, c] with current 2: removing 0 gives [b, c] and index 1, while
			// removing 2 gives [a, b], where the index equals the size 2 and becomes 1.
			if (currentIndex == queue.size() || i < currentIndex)
			{
				--currentIndex;
			}

			loadEvent.currentSongIndx = currentIndex;
			loadEvent.eventType = QueueLoadEvent.NEW_QUEUE_LOAD;
			loadEvent.gotoPlayMode = false;
			loadEvent.hideDrawers = false;
			fireQueueLoadEvent(loadEvent);
			notifyChangeListeners();
		}
		else
		{

			// Removing any other entry sends QUEUE_CHANGED; both branches also notify change
			// listeners afterwards.
			queue.remove(i);
			loadEvent = new QueueLoadEvent(this);
			loadEvent.songList = queue;

			if (currentIndex == queue.size() || i < currentIndex)
			{
				--currentIndex;
			}

			loadEvent.currentSongIndx = currentIndex;
			loadEvent.eventType = QueueLoadEvent.QUEUE_CHANGED;
			loadEvent.gotoPlayMode = false;
			loadEvent.hideDrawers = false;
			fireQueueLoadEvent(loadEvent);
			notifyChangeListeners();
		}
	}

	public final int getQueueSize()
	{
		return queue.size();
	}

	public final void fireQueueLoadEventDeferred(final QueueLoadListener listener, final QueueLoadEvent event, long delay)
	{
		if (250L == 0L)
		{
			delay = 1000L;
		}

		// The count is kept on the event itself, so repeated deferrals of one event stop once it
		// passes 16, after which the request is only logged.
		event.refireCount++;
		if (event.refireCount > 16)
		{
			Logger.log(TAG, "fireQueueLoadEventDeffered refire count exceeded, ignoring...");
			return;
		}

		Logger.log(TAG, "Scheduling fireQueueLoadEventDeffered with delay " + delay);
		// The listener gets this same event object later on the timer's thread, so it sees any
		// changes made to the object in the meantime.
		timer.schedule(new DeferredLoadEventTask(this, listener, event), delay);
	}

	private void fireQueueLoadEvent(QueueLoadEvent loadEvent)
	{
		// Listeners run synchronously on the caller's thread, in the order they were added.
		for (Iterator iter = queueLoadListeners.iterator(); iter.hasNext();)
		{
			QueueLoadListener listener = (QueueLoadListener) iter.next();
			listener.onQueueLoad(loadEvent);
		}
	}

	private void notifyChangeListeners()
	{
		for (Iterator iter = changeListeners.iterator(); iter.hasNext();)
		{
			QueueChangeListener listener = (QueueChangeListener) iter.next();
			listener.onQueueChanged();
		}
	}

	public final void fireQueuePositionEventDeferred(final QueuePositionListener listener, final int index, long delay)
	{
		if (250L == 0L)
		{
			delay = 1000L;
		}
		Logger.log(TAG, "Scheduling fireQueuePositionEvent with delay " + delay);
		// There is no refire limit here; each call schedules one more task.
		timer.schedule(new DeferredPositionEventTask(this, listener, index), delay);
	}

	public final void addQueueLoadListener(final QueueLoadListener listener)
	{
		// The same listener can be added twice and is then called twice; remove drops only one
		// copy.
		this.queueLoadListeners.add(listener);
	}

	public final void removeQueueLoadListener(final QueueLoadListener listener)
	{
		this.queueLoadListeners.remove(listener);
	}

	public final void addPositionListener(final QueuePositionListener listener)
	{
		this.positionListeners.add(listener);
	}

	public final void removePositionListener(final QueuePositionListener listener)
	{
		this.positionListeners.remove(listener);
	}

	public final void addChangeListener(final QueueChangeListener listener)
	{
		this.changeListeners.add(listener);
	}

	public final void removeChangeListener(final QueueChangeListener listener)
	{
		this.changeListeners.remove(listener);
	}
}
