/*
 * Runs a background queue of track downloads that is driven entirely by intents. onStartCommand
 * adds, cancels, forces or ignores requests in the shared downloadQueue, and it starts a single
 * worker thread when none is running. The worker (run) takes the head request. If no download URL
 * is known yet, it first fetches product info over HTTP, which may insert a library track. It then
 * downloads or simulates the file, writes it under external storage, and updates the library
 * database and the file's tags. Each OperationStatus result decides whether the request is removed
 * or kept for retry, and whether downloads pause until a user-driven intent arrives or a timeout
 * passes. downloadQueue is both the lock for queue changes and the object the paused worker waits
 * on.
 */
package com.callevex.ptm.library.ptminterface;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.belmenix.common.Networking;
import com.belmenix.taglibbinding.AudioProperties;
import com.belmenix.taglibbinding.FileRef;
import com.belmenix.taglibbinding.Tag;
import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.R;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.LibraryAccess;
import unnamed.Album;
import unnamed.Artist;
import unnamed.DebugLog;
import unnamed.DownloadNotifications;
import unnamed.Format;
import unnamed.Genre;
import unnamed.LibraryDatabase;
import unnamed.Track;
import unnamed.StringUtil;

public class ProductDownloaderService extends Service implements Runnable {
	/**
	 * Subdirectory appended to the external storage root in buildTargetPath, giving root +
	 * mediaDir + "/artist/album/file". It is public, static and mutable, so a change affects every
	 * path built afterwards.
	 */
	public static String mediaDir = "/media";
	/**
	 * Incremented each time a worker thread is started, only to give each thread a distinct name.
	 */
	static int threadCounter = 0;
	/**
	 * When true, the worker calls simulateDownload instead of downloadProduct. Nothing in this
	 * class ever sets it to true.
	 */
	protected boolean useLocalSource = false;

	/**
	 * Null while no worker runs. It is set in onStartCommand and cleared at the end of run, both
	 * under synchronized(this), so at most one worker is started at a time.
	 */
	protected Thread workerThread;
	protected DownloadNotifications notifier;
	/**
	 * Raw list of DownloadRequest. The head is the request being processed and stays in the list
	 * until a result removes it. The list doubles as the lock and the wait/notify object shared by
	 * the intent handler and the worker.
	 */
	protected LinkedList downloadQueue;
	/**
	 * While true, the worker waits on downloadQueue before taking the head. It is cleared by most
	 * intents and by every result that removes the request.
	 */
	protected boolean paused = false;
	/**
	 * Time of the last pauseDownloads call, or -1 if none has happened. A DownloadProduct intent
	 * arriving within one second of this time does not clear the pause.
	 */
	protected long lastPauseTime = -1;
	/**
	 * 15 * 60 * 1000 = 900000 ms. After waiting this long with paused still set, the worker stops
	 * waiting and processes the head anyway.
	 */
	protected long waitTimeout = 15 * 60 * 1000;
	/**
	 * Reset every time the worker enters the wait section, so each pause gets a full waitTimeout.
	 */
	protected long waitStartTime = -1;
	/**
	 * queueSize and queuePosition are progress counters. resetQueueProgress sets them to 1 of the
	 * current queue length, and advanceQueueProgress moves the position up, capped at the size.
	 * Example: with 3 queued the counters read 1/3, then 3/3 after two advances; a third advance
	 * leaves 3/3.
	 */
	protected int queueSize = 0;
	protected int queuePosition = 0;
	/**
	 * Set by a ForceDownload intent carrying YesToAll. Once set, every later
	 * PRODUCT_DOWNLOAD_LIMIT_EXHAUSTED result marks the request forced and retries it without
	 * asking the user. Nothing in this class clears it.
	 */
	protected boolean forceAll = false;

	/**
	 * Time of the last accepted queueDownload call, used to choose the plural status text for
	 * additions that come within 500 ms of each other.
	 */
	public long lastAddTime = -1;

	/**
	 * One queued product. It is Serializable because putProductList places a clone of the queue in
	 * a Bundle. The intent handler and the worker both change its public fields.
	 */
	public static class DownloadRequest implements Serializable {

		private static final long serialVersionUID = 1L;

		// Set while the request is being downloaded
		public boolean mCurrentlyDowloaded = false;

		// mDBId is the local database id, mProductRemoteID is the remote
		// identification, mURL is the download URL which is not known
		// until product information has been fetched
		public Long mDBId = null;
		public String mProductRemoteID = null;
		public String mURL = null;

		// Stores saved file path in case we downloaded product
		public String mSavedPath = null;

		/**
		 * Track description taken from the DownloadProduct intent; its name is used in user-facing
		 * toasts.
		 */
		public RemoteTrack mRemoteTrack = null;

		// Indicates that the product need to be force downloaded
		public boolean mForce = false;
	}

	/**
	 * Result codes returned by queueDownload, fetchProductInfo, writeStreamToFile and
	 * downloadProduct. The switch in run maps each code to removing the request, pausing, or
	 * retrying it.
	 */
	public enum OperationStatus {
		OK,
		WRONG_ID,
		USER_UNAUTHORIZED,
		LIMIT_EXHAUSTED,
		NO_ACTIVE_PACKETS,
		MISSING_MSISDN,
		INVALID_PRODUCT,
		ERROR_WHILE_PREPARING_ORDER,
		UNKNOWN_SERVER_ERROR,
		PRODUCT_DOWNLOAD_LIMIT_EXHAUSTED,
		REQUEST_ERROR,
		COULDNT_CREATE_FILE,
		COULDNT_WRITE_FILE,
		MALFORMED_URL,
		UNKNOWN_ERROR,
		ALREADY_IN_DOWNLOAD_QUEUE,
		ALREADY_DOWNLOADED,
		NETWORK_ERROR,
		DOWNLOAD_INTERRUPTED,
	}

	/**
	 * Only creates the empty queue and a DownloadNotifications bound to this service; the worker
	 * thread is started lazily by onStartCommand.
	 */
	public ProductDownloaderService() {
		super();
		DebugLog.info("ProductDownloaderService", "Service created");
		DebugLog.info("ProductDownloaderService", "Initializing service");
		// Creating objects
		downloadQueue = new LinkedList();
		workerThread = null;
		notifier = new DownloadNotifications(this);

		useLocalSource = false;
		paused = false;
	}

	@Override
	public IBinder onBind(Intent p_Intent) {
		return null;
	}

	// Pause downloads until the user reacts or the wait times out
	private void pauseDownloads() {
		// Does not notify the worker. The worker sees the flag at the top of its next loop
		// iteration and waits there.
		paused = true;
		lastPauseTime = System.currentTimeMillis();
	}

	/**
	 * The action is matched by prefix, and each block is checked independently, so one intent runs
	 * every block whose prefix matches. Any exception is logged and swallowed, and the
	 * worker-start step below is then skipped for that intent. START_STICKY asks the system to
	 * recreate the service if it is killed.
	 */
	public int onStartCommand(Intent p_Intent, int p_Flags, int p_StartId) {
		try {

			DebugLog.info("ProductDownloaderService",
					"Received intent " + p_Intent.getAction());
			
			// Add a product download request
			if (p_Intent.getAction().startsWith(
					"n7mobile.ProductDownloaderService.DownloadProduct")) {

				// Extract metadata from intents
				String l_ProductRemoteId = p_Intent
						.getStringExtra("ProductRemoteId");
				// The RemoteTrack arrives inside a nested Bundle. If that bundle is absent, the
				// exception ends handling in the outer catch and nothing is queued.
				RemoteTrack l_Track = (RemoteTrack) p_Intent
						.getBundleExtra("RemoteTrack")
						.get("RemoteTrack");
				Boolean l_Force = p_Intent.getBooleanExtra("Force", false);
				if (l_Force == null) {
					l_Force = false;
				}

				// The returned status is not used; a duplicate request only produces the "already
				// exist" toast.
				queueDownload(l_ProductRemoteId, l_Track, l_Force);

				// Resume downloads only when the pause is older than a second
				if (lastPauseTime + 1000 < System.currentTimeMillis()) {
					paused = false;
				}

				// Give a notification to paused download thread
				synchronized (downloadQueue) {
					// Wakes the worker if it is waiting while paused, and restarts the progress
					// counters at 1 of the new queue length.
					downloadQueue.notifyAll();
					resetQueueProgress();
				}
			}

			// Remove all product download request
			if (p_Intent.getAction().startsWith(
					"n7mobile.ProductDownloaderService.CancelAll")) {
				synchronized (downloadQueue) {
					// Clearing also drops the head the worker may be processing. The worker
					// finishes that request, and its later remove calls find nothing.
					downloadQueue.clear();
					downloadQueue.notifyAll();
					resetQueueProgress();
				}
				paused = false;
				notifier.showToastImmediately(getString(R.string.ptm_all_requests_cancelled));
			}

			// Remove selected product download request
			if (p_Intent.getAction().startsWith(
					"n7mobile.ProductDownloaderService.CancelRequest")) {
				// Extract product remote id from intents
				String l_ProductRemoteId = p_Intent
						.getStringExtra("ProductRemoteId");

				// cancelRequest leaves a request alone if it is currently downloading; paused is
				// cleared either way.
				cancelRequest(l_ProductRemoteId);
				paused = false;
				synchronized (downloadQueue) {
					downloadQueue.notifyAll();
					// The progress position advances even when no request was removed.
					advanceQueueProgress();
				}
			}

			// Send a list of product download requests
			if (p_Intent.getAction().startsWith(
					"n7mobile.ProductDownloaderService.RequestDownloadListUpdate")) {
				broadcastDownloadList();
			}

			// Resume downloading current product
			if (p_Intent.getAction().startsWith("n7mobile.ProductDownloaderService.ResumeProcessing")) {
				// Just unpause and give notification to paused download thread
				paused = false;
				synchronized (downloadQueue) {
					downloadQueue.notifyAll();
				}
			}

			// Remove the request the user chose not to force download
			if (p_Intent.getAction().startsWith(
					"n7mobile.ProductDownloaderService.IgnoreDownload")) {

				// Extract product local id from intents
				Long l_ProductLocalId = p_Intent.getLongExtra(
						"ProductLocalId", -1);

				if (l_ProductLocalId != null) {
					synchronized (downloadQueue) {

						// Downloads are resumed by default
						paused = false;

						// Find the corresponding request and delete it
						DownloadRequest l_Request = null;
						// Matches on mDBId, which stays null until fetchProductInfo fills it, so
						// requests not yet looked up are never matched. If several match, the last
						// one wins.
						Iterator it = downloadQueue.iterator();
						while (it.hasNext()) {
							DownloadRequest l_Candidate = (DownloadRequest) it
									.next();
							if (l_ProductLocalId.equals(l_Candidate.mDBId)) {
								l_Request = l_Candidate;
							}
						}

						if (l_Request != null) {
							downloadQueue.remove(l_Request);
						}

						downloadQueue.notifyAll();
						// Notifying after the removal lets a waiting worker move on to the new
						// head.
						advanceQueueProgress();
					}
				}
			}

			// Force download of the product the user confirmed
			if (p_Intent.getAction().startsWith(
					"n7mobile.ProductDownloaderService.ForceDownload")) {

				// Extract product local id from intents
				Long l_ProductLocalId = p_Intent.getLongExtra(
						"ProductLocalId", -1);

				if (l_ProductLocalId != null) {

					// Force flag for all products
					Boolean l_ForceAll = p_Intent.getBooleanExtra(
							"YesToAll", false);
					// YesToAll makes the forceAll setting permanent for later limit results, in
					// addition to forcing the matched request.
					if (l_ForceAll != null && l_ForceAll == true) {
						forceAll = true;
					}

					synchronized (downloadQueue) {

						// Downloads are resumed by default
						paused = false;

						// Find the corresponding request and mark it as forced
						DownloadRequest l_Request = null;
						// Every request with the matching local id is marked forced; on its next
						// attempt downloadProduct appends the force parameter to the URL.
						Iterator it = downloadQueue.iterator();
						while (it.hasNext()) {
							l_Request = (DownloadRequest) it.next();
							if (l_ProductLocalId.equals(l_Request.mDBId)) {
								l_Request.mForce = true;
							}
						}

						downloadQueue.notifyAll();
					}
				}
			}

			// Uses the same monitor as the end of run, where workerThread is cleared. An intent
			// therefore either sees a live worker or starts a new one.
			synchronized (this) {

				// If no worker thread is running start it
				if (workerThread == null && downloadQueue.size() > 0) {
					threadCounter++;
					DebugLog.info("ProductDownloaderService",
							"Starting workhorse thread ");
					// The thread runs this service's run method; threadCounter only makes the name
					// unique.
					workerThread = new Thread(this,
							"ProductDownloaderServiceThread " + threadCounter);
					workerThread.start();
				}

			}

		} catch (Exception ex) {
			DebugLog.error("ProductDownloaderService",
					"Exception while receiving intent " + ex.toString());
		}

		// START_STICKY is returned even when handling threw.
		return START_STICKY;
	}

	/**
	 * Matches by remote id. l_Request is reset to null on every non-matching step, and also when
	 * the match is downloading, so after the loop it is non-null only for a matching request that
	 * is idle. The queue is broadcast afterwards in every case.
	 */
	private void cancelRequest(String p_ProductRemoteId) {
		synchronized (downloadQueue) {
			// Just remove selected product from the queue
			// but first check if it's already being downloaded
			DownloadRequest l_Request = null;
			Iterator it = downloadQueue.iterator();
			while (it.hasNext()) {
				l_Request = (DownloadRequest) it.next();
				if (l_Request.mProductRemoteID.equals(p_ProductRemoteId)) {
					// We don't want to interrupt download that has started
					if (l_Request.mCurrentlyDowloaded) {
						// A request that has already started keeps running; the user is only told.
						notifier.showToastImmediately(getString(R.string.ptm_already_started_part1)
								+ " "
								+ l_Request.mRemoteTrack.name
								+ " "
								+ getString(R.string.ptm_already_started_part2));
						l_Request = null;
					}
					break;
				}
				l_Request = null;
			}

			if (l_Request != null) {
				String l_TrackName = l_Request.mRemoteTrack.name;
				// The track name is read before removal because the toast is built after the
				// request leaves the queue.
				downloadQueue.remove(l_Request);
				notifier.showToastImmediately(getString(R.string.ptm_already_started_part1)
						+ " " + l_TrackName + " " + getString(R.string.ptm_deleted));
			}
		}
		broadcastDownloadList();
	}

	/**
	 * Puts a shallow clone of the queue into a nested Bundle, so receivers see the same
	 * DownloadRequest objects at that moment. Callers should hold the downloadQueue lock, as
	 * broadcastDownloadList does.
	 */
	public final void putProductList(Intent p_Intent) {
		Bundle l_Bundle = new Bundle();
		l_Bundle.putSerializable("ProductList",
				(LinkedList) downloadQueue.clone());
		p_Intent.putExtra("ProductList", l_Bundle);
	}

	/**
	 * Linear scan by remote id. The caller must hold the downloadQueue lock, as queueDownload
	 * does.
	 */
	private boolean isQueued(String p_ProductId) {
		Iterator it = downloadQueue.iterator();
		while (it.hasNext()) {
			DownloadRequest l_Element = (DownloadRequest) it.next();
			if (l_Element.mProductRemoteID.equals(p_ProductId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called when requests are added or all are cancelled, so the position restarts at 1 of the
	 * current size.
	 */
	private void resetQueueProgress() {
		queuePosition = 1;
		queueSize = downloadQueue.size();
	}

	/**
	 * Capped so the position never exceeds queueSize. Example: size 2 and position 2 stays at 2.
	 */
	private void advanceQueueProgress() {
		queuePosition++;
		queuePosition = Math.min(queuePosition, queueSize);
	}

	/**
	 * Rejects a remote id that is already queued. Otherwise it appends a request with null mDBId
	 * and mURL, so the worker will call fetchProductInfo before downloading.
	 */
	private OperationStatus queueDownload(String p_ProductId,
			RemoteTrack p_Track, boolean p_Force) {

		DebugLog.info("ProductDownloaderService", "Got product to download "
				+ p_ProductId);

		// Check if download of that product is already queued
		synchronized (downloadQueue) {
			if (isQueued(p_ProductId)) {
				notifier.showToastImmediately(p_Track.name + " " + getString(R.string.ptm_already_exist));
				return OperationStatus.ALREADY_IN_DOWNLOAD_QUEUE;
			}

			// Several products added within half a second get the plural
			// status message
			if (lastAddTime + 500 > System.currentTimeMillis()) {
				notifier.scheduleStatus(getString(R.string.ptm_products_added_to_download_queue));
			} else {
				notifier.scheduleStatus(getString(R.string.ptm_product_added_to_download_queue));
			}
			lastAddTime = System.currentTimeMillis();

			DownloadRequest l_Request = new DownloadRequest();

			l_Request.mProductRemoteID = p_ProductId;
			l_Request.mDBId = null;
			l_Request.mURL = null;
			l_Request.mRemoteTrack = p_Track;
			l_Request.mForce = p_Force;

			// The request is appended at the tail, and the notify wakes a worker waiting on the
			// queue.
			downloadQueue.add(l_Request);
			downloadQueue.notifyAll();
		}

		return OperationStatus.OK;
	}

	/**
	 * StringUtil runs first, then commas, semicolons and both slashes are removed, which keeps
	 * each part a single path segment. For directory names dots are dropped as well. Example: a
	 * directory "Vol.1, Live" becomes "Vol1 Live", assuming StringUtil leaves those characters.
	 */
	private static String sanitizeFileName(String p_Source,
			boolean p_DierectoryName) {
		String l_Result = StringUtil.sanitizeFileName(p_Source);

		if (p_DierectoryName) {
			l_Result = l_Result.replace(".", "");
		}
		l_Result = l_Result.replace(",", "");
		l_Result = l_Result.replace(";", "");
		l_Result = l_Result.replace("/", "");
		l_Result = l_Result.replace("\\", "");
		return l_Result;
	}

	// Builds the target path; when the file already exists, the product
	// remote id is inserted before the extension
	private static String buildTargetPath(DownloadRequest p_Request,
			String p_UniquePrefix) {
		// Runs at most twice. The first pass has no prefix. If that file already exists, the
		// product remote id becomes the prefix and the second pass returns its path whether or not
		// that file exists.
		while (true) {
			Track l_Track = LibraryAccess.getTrack(p_Request.mDBId);

			// We determine file name according to URL
			String l_Ext = l_Track.name + "." + l_Track.format.name;
			int l_SpecSqueryBegin = p_Request.mURL.indexOf('?');
			// The file name is the part of the URL after the last slash, cut at the '?' when one
			// appears after index 0. Example: ".../files/song.mp3?t=1" gives "song.mp3".
			if (l_SpecSqueryBegin > 0) {
				l_Ext = p_Request.mURL.substring(
						p_Request.mURL.lastIndexOf('/') + 1, l_SpecSqueryBegin);
			} else {
				l_Ext = p_Request.mURL.substring(p_Request.mURL
						.lastIndexOf('/') + 1);
			}
			
			if (p_UniquePrefix != null) {
				// The prefix goes just before the last dot. Example: "song.mp3" with remote id
				// "123" gives "song123.mp3".
				int l_PreviousDot = l_Ext.lastIndexOf('.');
				l_Ext = l_Ext.substring(0, l_PreviousDot) + p_UniquePrefix
						+ l_Ext.substring(l_PreviousDot);
			}

			// Artist and album names become directories, so tracks of one album share a folder.
			String l_Path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ mediaDir
					+ "/"
					+ sanitizeFileName(l_Track.album.artist.name, true)
					+ "/"
					+ sanitizeFileName(l_Track.album.name, true)
					+ "/"
					+ sanitizeFileName(l_Ext, false);

			File l_ResultFile = new File(l_Path);
			if (l_ResultFile.exists() && p_UniquePrefix == null) {
				p_UniquePrefix = p_Request.mProductRemoteID;
			} else {
				return l_Path;
			}
		}
	}

	// Simulated download used instead of a network transfer
	private OperationStatus simulateDownload(DownloadRequest p_Request) {
		String l_Path = buildTargetPath(p_Request, null);
		DebugLog.info("ProductDownloaderService", "Processing request "
				+ p_Request.mProductRemoteID + " with local id "
				+ p_Request.mDBId + " to file " + l_Path);

		Track l_Track = LibraryAccess.getTrack(p_Request.mDBId);

		// Download notification
		notifier.showToastImmediately(getString(R.string.ptm_starting) + " " + l_Track.name);
		// The progress notification gets a nominal length of 1024 * 1024 because there is no real
		// content length here.
		notifier.addProgressNotification(p_Request.mDBId, 1024 * 1024);
		for (int i = 0; i < 16; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			notifier.updateProgress(((float) i) / 16);

		}
		notifier.showToastImmediately(getString(R.string.ptm_finishing) + " " + l_Track.name);
		notifier.removeProgressNotification();
		notifier.showCompletedNotification(p_Request.mDBId);

		return OperationStatus.OK;
	}

	// Writes the stream to the target file
	private OperationStatus writeStreamToFile(DownloadRequest p_Request,
			InputStream p_Stream, long p_Length) {

		String l_Path = buildTargetPath(p_Request, null);
		DebugLog.info("ProductDownloaderService", "Downloading file "
				+ p_Request.mURL + " of length " + p_Length + " to " + l_Path);

		File l_ResultFile = new File(l_Path);

		// Starts true and is cleared after the first successful read. A failure before any data
		// arrives gives DOWNLOAD_INTERRUPTED, while a later non-socket failure gives
		// COULDNT_WRITE_FILE.
		boolean l_IsInterrupted = true;

		// Create directories that are missing
		File l_Parent = l_ResultFile.getParentFile();
		// Creates the artist and album directories; the result is not checked, and a failure shows
		// up when the output stream is opened.
		l_Parent.mkdirs();

		// Delete the file if it already exists
		if (l_ResultFile.exists()) {
			l_ResultFile.delete();
		}

		// Write file
		FileOutputStream l_OutputStream = null;
		DebugLog.info("ProductDownloaderService", "Writing...");
		try {
			l_OutputStream = new FileOutputStream(l_ResultFile);

			// Write stream to file
			byte[] l_Buffer = new byte[256 * 1024];
			int l_BytesWritten = 0;
			long l_TotalBytesWritten = 0;
			// Stops only when read returns -1; a zero-byte read just loops again.
			while ((l_BytesWritten = p_Stream.read(l_Buffer, 0, l_Buffer.length)) >= 0) {
				l_IsInterrupted = false;
				l_OutputStream.write(l_Buffer, 0, l_BytesWritten);
				l_TotalBytesWritten += l_BytesWritten;
				// Progress is the fraction of bytes written. Example: 1 MiB written of 4 MiB gives
				// 0.25.
				notifier.updateProgress(((float) l_TotalBytesWritten)
						/ p_Length);
			}

			// Close
			DebugLog.info("ProductDownloaderService", "Closing");
			l_OutputStream.close();

			// mSavedPath is set only after a successful close; downloadProduct stores it as the
			// track's new path.
			p_Request.mSavedPath = l_Path;
			DebugLog.info("ProductDownloaderService", "Wrote...");

		} catch (FileNotFoundException ex) {
			DebugLog.error("ProductDownloaderService",
					"Exception while writing > " + ex.toString());
			return OperationStatus.COULDNT_CREATE_FILE;
		} catch (Exception ex) {

			// Socket failures count as interrupted even after data has arrived, so run pauses and
			// the request is retried.
			if (ex instanceof SocketTimeoutException
					|| ex instanceof SocketException) {
				l_IsInterrupted = true;
			}

			DebugLog.error("ProductDownloaderService",
					"Exception while writing > " + ex.toString());

			// Close the output stream on failure
			if (l_OutputStream != null) {
				try {
					l_OutputStream.close();
				} catch (Exception ex1) {
					DebugLog.error(
							"ProductDownloaderService",
							"Exception while closing on exception > "
									+ ex1.toString());
				}
			}

			// When the file in partially downloaded, we need to delete it
			try {
				DebugLog.info("ProductDownloaderService",
						"Attempting to delete file due to partial download "
								+ l_Path);
				File l_PartialFile = new File(l_Path);
				if (l_PartialFile.exists()) {
					l_PartialFile.delete();
				}
			} catch (Exception ex1) {
				DebugLog.info("ProductDownloaderService",
						"Exception while deleting file " + ex1.toString());
				ex1.printStackTrace();
			}

			return (l_IsInterrupted) ? OperationStatus.DOWNLOAD_INTERRUPTED
					: OperationStatus.COULDNT_WRITE_FILE;
		}
		return OperationStatus.OK;
	}

	/**
	 * Requires mDBId and mURL, which fetchProductInfo fills. Errors are reported as
	 * OperationStatus values, never as exceptions, and run decides what to do with each.
	 */
	private OperationStatus downloadProduct(DownloadRequest p_Request) {
		OperationStatus l_Result;
		try {
			DebugLog.info("ProductDownloaderService", "Processing request "
					+ p_Request.mProductRemoteID + " with local id "
					+ p_Request.mDBId);

			Track l_Track = LibraryAccess.getTrack(p_Request.mDBId);
			// A track already marked as local ends the request before any network call.
			if (l_Track.availableLocally == true) {
				return OperationStatus.ALREADY_DOWNLOADED;
			}

			// Open the stream to file on remote server
			HttpResponse l_Response;
			String l_URL;
			// The force parameter is added with '&', so it joins a query string the download URL
			// is expected to carry already.
			l_URL = p_Request.mURL + ((p_Request.mForce) ? "&force=true" : "");
			l_Response = Networking.getInstance().executeGet(l_URL);
			
			HttpEntity l_Entity = l_Response.getEntity();
			InputStream l_NetworkInputStream = l_Entity.getContent();

			// Any non-200 response becomes REQUEST_ERROR, which run handles by pausing and asking
			// for login.
			if (l_Response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				DebugLog.info(
						"ProductDownloaderService",
						"Couldn't download file, HTTP response code is "
								+ l_Response.getStatusLine().getStatusCode());

				l_Result = OperationStatus.REQUEST_ERROR;

			} else {
				
				// Check if content is XML, if it is we process it as an
				// error response
				Header l_TypeHeader = l_Response.getFirstHeader("Content-Type");
				// An XML body on a 200 response carries a server error rather than the file, and
				// its status element selects the result below.
				if ("text/xml".equalsIgnoreCase(l_TypeHeader.getValue())) {

					// This should be an error message so we dump the contents
					// into a string
					ByteArrayOutputStream l_XMLOutput = new ByteArrayOutputStream();
					byte[] l_Buffer = new byte[255];
					int l_BytesRead;
					// Reads the whole body into memory before parsing; the loop stops on the first
					// read that returns 0 or -1.
					while ((l_BytesRead = l_NetworkInputStream.read(l_Buffer)) > 0) {
						l_XMLOutput.write(l_Buffer, 0, l_BytesRead);
					}
					
					l_Entity.consumeContent();

					// Parsing
					ByteArrayInputStream l_XMLInput = new ByteArrayInputStream(
							l_XMLOutput.toByteArray());

					Document l_Doc = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder().parse(l_XMLInput);
					NodeList l_StatusTags = l_Doc
							.getElementsByTagName("status");
					NodeList l_ErrorTags = l_Doc
							.getElementsByTagName("errorMessage");
					
					NodeList l_RespNodes = l_Doc.getChildNodes();
					for (int i = 0; i < l_RespNodes.getLength(); ++i) {
						DebugLog.info(
								"ProductDownloaderService",	"Got response node " 
								+ l_RespNodes.item(i).getNodeName() + " > " 
							    + l_RespNodes.item(i).getTextContent());
					}
					// These defaults are used when the tags are missing. Status "-1" reaches the
					// default case, giving UNKNOWN_SERVER_ERROR.
					String l_Error = "unknown";
					String l_Status = "-1";
					if (l_ErrorTags != null && l_ErrorTags.getLength() > 0) {
						l_Error = l_ErrorTags.item(0).getTextContent();
					}
					if (l_StatusTags != null && l_StatusTags.getLength() > 0) {
						l_Status = l_StatusTags.item(0).getTextContent();
					}

					String l_ErrorResp = getString(R.string.ptm_error_part1) + " " + l_Status + ":"
							+ l_Error + " " + getString(R.string.ptm_error_part2) + " "
							+ p_Request.mURL;
					String l_ToastMsg = getString(R.string.ptm_error_part1) 
							+ "\"" + l_Error + "\"";

					DebugLog.info(
							"ProductDownloaderService",
							l_ErrorResp);

					// Show errors to user
					// TODO: OperationStatus should be extended to carry more
					// info about specific error, ie warning code so we don't
					// have
					// to mix
					// that here
					switch (Long.valueOf(l_Status).intValue()) {

					// Missing MSISDN, login is needed
					case 401:
						notifier.showToast(getString(R.string.ptm_trying_to_login), 2000);
						// This case shows its own login toast rather than the server's message.
						return OperationStatus.MISSING_MSISDN;

						// No active packet
					case 302:
						notifier.showToast(l_ToastMsg, 2000);
						return OperationStatus.NO_ACTIVE_PACKETS;

						// Subscription limit
					case 301:
						notifier.showToast(l_ToastMsg, 2000);
						return OperationStatus.LIMIT_EXHAUSTED;

						// Product error
					case 404:
						notifier.showToast(l_ToastMsg, 2000);
						return OperationStatus.INVALID_PRODUCT;

						// Order error
					case 405:
						notifier.showToast(l_ToastMsg, 2000);
						return OperationStatus.ERROR_WHILE_PREPARING_ORDER;

						// Unknown server error
					case 500:
						notifier.showToast(l_ToastMsg, 2000);
						return OperationStatus.UNKNOWN_SERVER_ERROR;

						// Product download limit exhausted
					case 303:
						notifier.showToast(l_ToastMsg, 2000);
						return OperationStatus.PRODUCT_DOWNLOAD_LIMIT_EXHAUSTED;

					default:
						notifier.showToast(l_ToastMsg, 2000);
						return OperationStatus.UNKNOWN_SERVER_ERROR;
					}
				} else {

					long l_Length = l_Entity.getContentLength();
					// Bodies under 4096 bytes are treated as a failed request. An unknown length,
					// which HttpEntity reports as a negative value, also takes this branch.
					if (l_Length < 4096) {

						String l_Msg = getString(R.string.ptm_error_2) + " " + p_Request.mURL;
						notifier.showToastImmediately(l_Msg);

						l_Result = OperationStatus.REQUEST_ERROR;

					} else {

						// Download notification
						notifier.showToastImmediately(getString(R.string.ptm_starting) + " "
								+ l_Track.name);
						// The progress notification is sized with the server-reported length, the
						// same value writeStreamToFile divides by.
						notifier.addProgressNotification(p_Request.mDBId,
								l_Length);

						// Write stream and clean up if something
						// went wrong
						l_Result = writeStreamToFile(p_Request,
								l_NetworkInputStream, l_Length);

						try {
							// Consuming the entity after writing releases the connection. It may
							// fail if the socket already closed, and that failure is only logged.
							l_Entity.consumeContent();
						} catch (Exception ex) {
							DebugLog.info(
									"ProductDownloaderService",
									"Exception when consuming content from entity, socket is probably closed "
											+ ex.toString());
						}

						if (l_Result != OperationStatus.OK) {
							// Download has failed, remove the progress
							// notification and show error notification
							DebugLog.error("ProductDownloaderService",
									"Download of " + p_Request.mURL
											+ " failed!" + l_Result.toString());
							// On failure the progress notification is replaced by an error
							// notification; the track record is left untouched.
							notifier.removeProgressNotification();
							notifier.showErrorNotification(p_Request.mDBId);

						} else {

							notifier.showToastImmediately(getString(R.string.ptm_finishing) + " "
									+ l_Track.name);

							// Hide download notification
							notifier.removeProgressNotification();

							// Reflect changes in database
							Track l_PlaylistTrack = LibraryAccess.getTrack(p_Request.mDBId);
							// Previous id, used for logging
							Long l_PlaylistTrackId = l_PlaylistTrack.trackId;
							// Previous path, passed along with the update
							String l_OriginalPath = l_PlaylistTrack.path;
							l_PlaylistTrack.path = p_Request.mSavedPath;
							l_PlaylistTrack.availableLocally = true;
							LibraryAccess.getDatabase().updateTrack(l_PlaylistTrack,
									l_OriginalPath);

							// Mark the album as having local tracks
							if (l_PlaylistTrack.album.hasLocalTracks == false) {

								DebugLog.info("ProductDownloaderService",
										"Updating album "
												+ l_PlaylistTrack.album.name
												+ " due to "
												+ p_Request.mProductRemoteID
												+ " "
												+ l_PlaylistTrack.name);

								l_PlaylistTrack.album.hasLocalTracks = true;
								LibraryAccess.getDatabase()
										.setAlbumHasLocalTracks(l_PlaylistTrack.album.id, true);
							}

							DebugLog.info("ProductDownloaderService",
									"Old track id is " + l_PlaylistTrackId
											+ ", new id is "
											+ l_PlaylistTrack.trackId);

							l_Result = OperationStatus.OK;

							// Open a tag editor of downloaded file and update
							// all tags to reflect content from the database
							if (l_Result == OperationStatus.OK) {
								// The return value is ignored, so a failure to sync tags still
								// leaves the result OK.
								syncFileTagsWithDb(p_Request.mDBId);
							}

							int l_QueuePosition = queuePosition;
							int l_QueueSize = queueSize;
							// Progress advances only after a successful real download; failures
							// and simulated downloads leave it alone.
							notifier.showStickyFinishNotification(p_Request.mDBId);
							advanceQueueProgress();
						}
					}
				}
			}
		} catch (MalformedURLException ex) {
			notifier.removeProgressNotification();
			notifier.showErrorNotification(p_Request.mDBId);
			DebugLog.error("ProductDownloaderService",
					"Exception while downloading product > " + ex.toString());
			l_Result = OperationStatus.MALFORMED_URL;
		} catch (ClientProtocolException ex) {
			DebugLog.info(
					"ProductDownloaderService",
					"Couldn't download file, Client protocol exception, we assume redirection to login "
							+ ex.toString());
			ex.printStackTrace();

			l_Result = OperationStatus.REQUEST_ERROR;
		} catch (SocketException ex) {
			// Network problems, show error notification
			DebugLog.info(
					"ProductDownloaderService",
					"Couldn't download file, Socket Exception, we assume network problems "
							+ ex.toString());
			notifier.removeProgressNotification();
			notifier.showErrorNotification(p_Request.mDBId);
			ex.printStackTrace();

			l_Result = OperationStatus.NETWORK_ERROR;
		} catch (Exception ex) {
			notifier.removeProgressNotification();
			notifier.showErrorNotification(p_Request.mDBId);
			DebugLog.error("ProductDownloaderService",
					"Exception while downloading product > " + ex.toString());
			l_Result = OperationStatus.UNKNOWN_ERROR;
		}

		return l_Result;
	}

	/**
	 * Loops while the queue has entries. It peeks the head without removing it, so a request whose
	 * result pauses the queue is retried after a resume intent or the timeout. Only OK and the
	 * removal cases take a request out of the queue. The loop condition reads the size outside the
	 * lock.
	 */
	public void run() {
		DebugLog.info("ProductDownloaderService", "Entering workhorse loop");

		while (downloadQueue.size() > 0) {

			// Broadcast the queue on every loop iteration
			broadcastDownloadList();

			try {
				DownloadRequest l_Request = null;
				synchronized (downloadQueue) {

					// Every pass restarts the timer, so each pause gets a full waitTimeout.
					waitStartTime = System.currentTimeMillis();

					while (paused == true) {
						// wait releases the lock, so intents can change the queue meanwhile. The
						// one-second limit makes the loop recheck paused and the timeout even
						// without a notify.
						downloadQueue.wait(1000);

						// We won't stay here forever
						if (waitStartTime + waitTimeout < System
								.currentTimeMillis()) {
							DebugLog.info("ProductDownloaderService",
									"Wait for user action timeout");
							break;
						}
					}
					// The queue may have been cleared while the worker waited, so the head is
					// taken only if one exists.
					if (downloadQueue.size() > 0) {

						l_Request = (DownloadRequest) downloadQueue.getFirst();
						l_Request.mCurrentlyDowloaded = true;
					}

				}

				// With no request, the loop rechecks its condition and ends if the queue is empty.
				if (l_Request == null) {
					continue;
				}

				// We figure out does this product have assigned URL
				// in the URL member

				OperationStatus l_Result = OperationStatus.UNKNOWN_ERROR;
				DebugLog.info("ProductDownloaderService",
						"Got a download request: " + l_Request.mProductRemoteID);
				// After a successful fetch mURL is set, so retries of the same request skip the
				// product info call.
				if (l_Request.mURL == null || l_Request.mURL.length() <= 0) {

					DebugLog.info("ProductDownloaderService",
							"Getting information about " + l_Request.mProductRemoteID);

					// It doesn't so we gather information about product first
					OperationStatus l_Status = fetchProductInfo(l_Request);
					if (l_Status != OperationStatus.OK) {
						// Server and network errors pause and keep the request for retry. Any
						// other failure, such as an insert error, removes it and resumes. These
						// paths skip the flag reset at the end of the pass.
						switch (l_Status) {
						case UNKNOWN_SERVER_ERROR:
							DebugLog.error("ProductDownloaderService",
									"Getting information about "
											+ l_Request.mProductRemoteID
											+ " failed with unknown server error");
							pauseDownloads();
							notifier.showToast(getString(R.string.ptm_gather_info_server_error), 2000);
							continue;
						case NETWORK_ERROR:
							DebugLog.error("ProductDownloaderService",
									"Getting information about "
											+ l_Request.mProductRemoteID
											+ " failed network error");
							pauseDownloads();
							notifier.showToast(getString(R.string.ptm_gather_info_network_error), 2000);
							continue;
						default:
							DebugLog.error("ProductDownloaderService",
									"Getting information about "
											+ l_Request.mProductRemoteID
											+ " failed");
							paused = false;
							notifier.showToast(getString(R.string.ptm_gather_info_unknown_error), 2000);
							synchronized (downloadQueue) {
								downloadQueue.remove(l_Request);
							}
							continue;
						}
					}

					DebugLog.info("ProductDownloaderService",
							"Processing request "
									+ l_Request.mProductRemoteID);

					// Simulate or perform the download
					l_Result = (useLocalSource) ? simulateDownload(l_Request)
							: downloadProduct(l_Request);
				} else {

					DebugLog.info("ProductDownloaderService",
							"Processing request "
									+ l_Request.mProductRemoteID);

					// Simulate or perform the download
					l_Result = (useLocalSource) ? simulateDownload(l_Request)
							: downloadProduct(l_Request);
				}

				switch (l_Result) {
				case OK:
					// If we are that far everything worked, we can
					// remove the request
					DebugLog.info("ProductDownloaderService",
							"Everything worked, removing from the queue");

					paused = false;
					synchronized (downloadQueue) {
						downloadQueue.remove(l_Request);
					}

					// Listeners receive the local track id in the ProductDownloaded broadcast.
					Long l_ProductLocalId = l_Request.mDBId;

					// Notify that the product was downloaded
					Intent l_Intent = new Intent(
							"n7mobile.ProductDownloaderService.ProductDownloaded");
					l_Intent.putExtra("ProductLocalId",
							l_ProductLocalId);
					getApplicationContext().sendBroadcast(l_Intent);

					break;

				// Various cases while interacting with Web service or local
				// library
				case MISSING_MSISDN:
					DebugLog.info("ProductDownloaderService",
							"Missing msisdn, requesting login");
					// The request stays at the head, so it is retried once the login flow sends a
					// resume intent or the wait times out.
					pauseDownloads();
					requestLogin();
					break;

				case LIMIT_EXHAUSTED:
					// Subscription limit is exhausted, pause and request
					// a subscription
					DebugLog.info("ProductDownloaderService",
							"Limit exhaused, requesting a subscription");
					pauseDownloads();
					l_Intent = new Intent(
							"n7mobile.ProductDownloaderService.RequestSubsctiption");
					getApplicationContext().sendBroadcast(l_Intent);
					break;

				case NO_ACTIVE_PACKETS:
					// No active packet, pause and request one
					DebugLog.info("ProductDownloaderService",
							"No active packets, requesting " + "one");
					pauseDownloads();
					l_Intent = new Intent(
							"n7mobile.ProductDownloaderService.RequestActivePacket");
					getApplicationContext().sendBroadcast(l_Intent);
					break;

				// Product download limit exhausted, so we request user
				// to download product over the limit
				case PRODUCT_DOWNLOAD_LIMIT_EXHAUSTED:
					DebugLog.info("ProductDownloaderService",
							"Product download limit exhaused, requesting a force download of "
									+ l_Request.mDBId);
					// With forceAll set, the request is marked forced and left at the head without
					// pausing, so the next pass retries it with the force parameter.
					if (forceAll) {
						l_Request.mForce = true;
						break;
					}
					// Without forceAll, the queue pauses and RequestForce carries the local id. A
					// later ForceDownload or IgnoreDownload intent with that id resumes the queue.
					pauseDownloads();
					l_ProductLocalId = l_Request.mDBId;
					l_Intent = new Intent(
							"n7mobile.ProductDownloaderService.RequestForce");
					l_Intent.putExtra("ProductLocalId",
							l_ProductLocalId);
					getApplicationContext().sendBroadcast(l_Intent);
					break;

				// When request error occurs, we assume what happened is our
				// operation asked for login redirection
				case REQUEST_ERROR:
					DebugLog.info("ProductDownloaderService",
							"Unknown server error, we are not logged");
					notifier.showToast(getString(R.string.ptm_trying_to_login), 2000);
					pauseDownloads();
					requestLogin();
					break;

				// Problems with creating or writing the file
				case COULDNT_CREATE_FILE:
				case COULDNT_WRITE_FILE:
					DebugLog.error(
							"ProductDownloaderService",
							"Download of " + l_Request.mProductRemoteID
									+ " from " + l_Request.mURL
									+ " failed, problem with writing");
					// Write problems pause rather than remove, so the same request is retried
					// after a resume or timeout.
					pauseDownloads();
					notifier.showToast(getString(R.string.ptm_couldnt_write_file), 2000);
					break;
				case MALFORMED_URL:
					DebugLog.info("ProductDownloaderService",
							"Malformed URL, probably bad product, "
									+ "removing from the queue");
					paused = false;
					synchronized (downloadQueue) {
						downloadQueue.remove(l_Request);
					}
					notifier.showToast(getString(R.string.ptm_malformed_product_url), 2000);
					break;

				case UNKNOWN_ERROR:
					DebugLog.info("ProductDownloaderService",
							"Unknown error, something terrible has happened, "
									+ "removing from the queue");

					paused = false;
					synchronized (downloadQueue) {
						downloadQueue.remove(l_Request);
					}
					notifier.showToast(getString(R.string.ptm_unknown_error), 2000);
					break;

				case INVALID_PRODUCT:
					DebugLog.info("ProductDownloaderService",
							"Product is invalid, removing from the queue");
					paused = false;
					synchronized (downloadQueue) {
						downloadQueue.remove(l_Request);
					}
					notifier.showToast(getString(R.string.ptm_invalid_product), 2000);
					break;

				// The request stays in the queue; the queue pauses and retries it later.
				case UNKNOWN_SERVER_ERROR:
					DebugLog.info(
							"ProductDownloaderService",
							"Unknown server error, something terrible has happened, "
									+ "removing from the queue");

					pauseDownloads();
					notifier.showToast(getString(R.string.ptm_unknown_server_error), 2000);
					break;

				// Like the server error case, the request stays at the head and the queue pauses.
				case ERROR_WHILE_PREPARING_ORDER:
					DebugLog.info("ProductDownloaderService",
							"Error while preparing order, removing from "
									+ "the queue");

					pauseDownloads();
					notifier.showToast(getString(R.string.ptm_error_while_preparing_order), 2000);
					break;

				case ALREADY_DOWNLOADED:
					DebugLog.info("ProductDownloaderService",
							"Product is already downloaded, "
									+ l_Request.mURL);
					notifier.showToast(l_Request.mRemoteTrack.name + " " + 
							   getString(R.string.ptm_already_downloaded), 2000);
					paused = false;
					synchronized (downloadQueue) {
						downloadQueue.remove(l_Request);
					}
					break;

				case NETWORK_ERROR:
					DebugLog.error("ProductDownloaderService", "Getting  "
							+ l_Request.mProductRemoteID + " failed network error");
					pauseDownloads();
					notifier.showToast(getString(R.string.ptm_network_error), 2000);
					break;
				case DOWNLOAD_INTERRUPTED:
					DebugLog.error(
							"ProductDownloaderService",
							"Download of " + l_Request.mProductRemoteID
									+ " from " + l_Request.mURL + " failed");
					pauseDownloads();
					notifier.showToast(getString(R.string.ptm_exception_during_transfer), 2000);
					break;
					
				default:
					DebugLog.info("ProductDownloaderService",
							"Generic error, removing from the queue");
					paused = false;
					synchronized (downloadQueue) {
						downloadQueue.remove(l_Request);
					}
					break;
				}

				// Clearing the flag lets cancelRequest remove the request while it waits for a
				// retry.
				l_Request.mCurrentlyDowloaded = false;

				broadcastDownloadList();

			} catch (Exception ex) {
				DebugLog.error("ProductDownloaderService",
						"Workhorse thread has caught an exception >> "
								+ ex.toString());
			}

		}

		// Clearing workerThread under the same monitor onStartCommand uses lets a later intent
		// start a fresh worker. stopSelf is requested because the queue was found empty.
		synchronized (this) {
			DebugLog.info("ProductDownloaderService",
					"Leaving workhorse loop");
			workerThread = null;
			notifyAll();
			stopSelf();
			DebugLog.info("ProductDownloaderService", "Killed self");
		}

		// A final broadcast tells listeners the queue state after the worker ends.
		broadcastDownloadList();
	}

	// Functions that parse response to request for downloading product
	private static Node findElement(Node e, String p_Element) {
		Node l_Result = null;

		if (e.getNodeType() == Node.ELEMENT_NODE) {
			Element elem = (Element) e;
			NodeList l_List = elem.getElementsByTagName(p_Element);
			if (l_List.getLength() > 0) {
				l_Result = l_List.item(0);
			}
		}
		return l_Result;
	}

	/**
	 * Returns null when the element is missing, so parsed product fields may be null.
	 */
	private static String getElementText(Node e, String p_Element) {
		Node l_Node = findElement(e, p_Element);
		return ((l_Node == null) ? null : l_Node.getTextContent());
	}

	/**
	 * Reads audio properties from the downloaded file at the track's stored path, then writes the
	 * database's artist, album, genre and title into the file's tags. It saves the file and
	 * rewrites the track record with the measured values. Any exception is logged and gives false.
	 */
	private static boolean syncFileTagsWithDb(Long p_PlaylistTrackId) {
		boolean l_Success = false;
		DebugLog.debug("ProductDownloaderService",
				"Synchronizing file tags with db for track id "
						+ p_PlaylistTrackId);
		try {
			Track l_Track = LibraryAccess.getTrack(p_PlaylistTrackId);
			DebugLog.debug("ProductDownloaderService",
					"Synchronizing file tags with db for track "
							+ l_Track.name + " at " + l_Track.path);

			// Fetch all the metadata of downloaded file
			FileRef ref = new FileRef(l_Track.path);
			AudioProperties l_AudioProp = ref.getAudioProperties();
			if (l_AudioProp != null) {
				// The length value is multiplied by 1000 before being stored. Example: 215 becomes
				// a duration of 215000.
				l_Track.duration = l_AudioProp.getLength() * 1000;
				l_Track.channels = String.valueOf(l_AudioProp.getChannels());
				l_Track.format.name = l_AudioProp.getType();
				l_Track.bitrate = l_AudioProp.getBitrate();
				l_Track.sampleRate = l_AudioProp.getSampleRate();

			} else {
				// Without audio properties the track gets zero duration, mono and an "unknown"
				// format, and the tags are still written.
				l_Track.duration = 0;
				l_Track.channels = "1";
				l_Track.format.name = "unknown";
				l_Track.bitrate = 0;
				l_Track.sampleRate = 0;
			}

			// Synchronize metadata
			Tag l_Tag = ref.getTag();
			l_Tag.setField(TagKey.ARTIST, l_Track.album.artist.name);
			l_Tag.setField(TagKey.ALBUM, l_Track.album.name);
			l_Tag.setField(TagKey.GENRE, l_Track.genre.name);
			l_Tag.setField(TagKey.TITLE, l_Track.name);
			// The tags are saved to the file before the database is rewritten, so an exception in
			// the save leaves the record unchanged.
			ref.save();

			LibraryAccess.getDatabase()
					.rewriteTrack(l_Track);

			l_Success = true;
		} catch (Exception ex) {
			DebugLog.error("ProductDownloaderService",
					"Error while synchronizing file with DB:  "
							+ ex.toString());
		}

		return l_Success;
	}

	// Fetches product information, inserting a track record when needed,
	// and sets the request's database id and download URL
	private static OperationStatus fetchProductInfo(DownloadRequest p_Request) {
		String l_URL;
		try {
			DebugLog.info("ProductDownloaderService", "Getting information about "
							+ p_Request.mProductRemoteID);

			// The product info URL is a fixed base with the remote id appended.
			l_URL = "http://wap.operator.example/android-ptm/services/music/products/single/"
					+ p_Request.mProductRemoteID;
			HttpResponse l_Response = Networking.getInstance().executeGet(l_URL);

			HttpEntity l_Entity = l_Response.getEntity();
			InputStream l_NetworkInputStream = l_Entity.getContent();

			// Only a 200 response is parsed; any other status gives UNKNOWN_SERVER_ERROR, and run
			// pauses on that.
			if (l_Response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// We have valid status code, now we parse XML file
				ByteArrayOutputStream l_XMLOutput = new ByteArrayOutputStream();
				byte[] l_Buffer = new byte[255];
				int l_BytesRead;
				while ((l_BytesRead = l_NetworkInputStream.read(l_Buffer)) > 0) {
					l_XMLOutput.write(l_Buffer, 0, l_BytesRead);
				}
				
				l_Entity.consumeContent();

				// Parsing
				ByteArrayInputStream l_XMLInput = new ByteArrayInputStream(
						l_XMLOutput.toByteArray());
				String l_AlbumName;
				String l_AlbumRemoteId;
				String l_ArtistName;
				String l_ArtistRemoteId;
				String l_URLText;
				String l_SoundPath;
				String l_ImagePath;
				String l_Title;
				String l_Category;
				String l_CategoryRemoteId;

				Document l_Doc = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().parse(l_XMLInput);

				NodeList l_List = l_Doc
						.getElementsByTagName("product");
				// A response without a product element counts as a server error, so the request is
				// kept and the queue pauses.
				if (l_List.getLength() > 0) {

					// We take the first element
					Node l_Product = l_List.item(0);

					// We take all the data out
					l_AlbumName = getElementText(l_Product, "album");
					l_AlbumRemoteId = getElementText(l_Product, "albumId");
					l_ArtistName = getElementText(l_Product, "artist");
					l_ArtistRemoteId = getElementText(l_Product, "artistId");

					l_URLText = getElementText(l_Product,
							"downloadUrl");
					l_SoundPath = getElementText(l_Product, "soundUrl");
					l_ImagePath = getElementText(l_Product, "imageUrl");
					l_Title = getElementText(l_Product,
							"title");
					Node l_CategoryNode = findElement(l_Product,
							"category");
					// Category name and id are read from inside the category element rather than
					// from the product directly.
					l_Category = getElementText(l_CategoryNode,
							"name");
					l_CategoryRemoteId = getElementText(l_CategoryNode,
							"configItemId");

					DebugLog.info("ProductDownloaderService", "album name is " + l_AlbumName);
					DebugLog.info("ProductDownloaderService", "album remote id is "
							+ l_AlbumRemoteId);
					DebugLog.info("ProductDownloaderService", "artist name is "
							+ l_ArtistName);
					DebugLog.info("ProductDownloaderService", "artist remote id is "
							+ l_ArtistRemoteId);
					DebugLog.info("ProductDownloaderService", "download url is "
							+ l_URLText);
					DebugLog.info("ProductDownloaderService", "sound url is " + l_SoundPath);
					DebugLog.info("ProductDownloaderService", "image url is " + l_ImagePath);
					DebugLog.info("ProductDownloaderService", "title is " + l_Title);
					DebugLog.info("ProductDownloaderService", "category is " + l_Category);
					DebugLog.info("ProductDownloaderService", "category remote id is "
							+ l_CategoryRemoteId);

					Long l_LocalTrackId = null;

					LibraryDatabase l_DB;
					l_DB = (LibraryDatabase) (LibraryAccess.getDatabase());

					// Look up an existing local track for this product
					if (p_Request.mDBId == null) {
						l_LocalTrackId = l_DB.getTrackIdByRemoteId(p_Request.mProductRemoteID);
						// A null or negative id means no local track matched.
						if (l_LocalTrackId != null && l_LocalTrackId >= 0) {
							DebugLog.info("ProductDownloaderService",
									"Local track id is present");
							p_Request.mDBId = l_LocalTrackId;
						}
					}

					// We do full blown insert only if we need to
					if (p_Request.mDBId == null) {

						DebugLog.info("ProductDownloaderService",
								"Inserting a new track into db");

						// According to category name we get new or existing
						// genre and update its remote id
						Genre l_Genre = l_DB.getGenreByName(l_Category);
						if (l_Genre == null) {
							l_Genre = new Genre();
							l_Genre.name = l_Category;
						}
						l_Genre.remoteId = l_CategoryRemoteId;

						// According to artist we get new or existing artist
						// and update remote id
						Artist l_Artist;
						// The artist is matched by name first and by remote id only when the name
						// finds nothing; the remote id is then set on the result.
						Long l_ArtistId = l_DB
								.getArtistIdByName(l_ArtistName);
						if (l_ArtistId == null) {
							l_ArtistId = l_DB.getArtistIdByRemoteId(l_ArtistRemoteId);
						}
						if (l_ArtistId != null) {
							l_Artist = l_DB.getArtist(l_ArtistId);
						} else {
							l_Artist = new Artist();
							l_Artist.name = l_ArtistName;
						}
						l_Artist.remoteId = l_ArtistRemoteId;

						// According to album name we get new or existing album
						// and update
						// remote id
						Album l_Album;
						Long l_AlbumId = null;
						// Album lookup by name is tried only when the artist has a non-negative
						// id; the remote id lookup comes after.
						if (l_Artist.id >= 0) {
							l_AlbumId = l_DB
									.getAlbumIdByNameAndArtist(l_AlbumName,
											l_Artist.id);
						}
						if (l_AlbumId == null) {
							l_AlbumId = l_DB
									.getAlbumIdByRemoteId(l_AlbumRemoteId);
						}
						if (l_AlbumId != null) {
							l_Album = l_DB.getAlbum(l_AlbumId);
						} else {
							// A new album starts with no local tracks, and downloadProduct sets
							// that flag after the first successful download.
							l_Album = new Album();
							l_Album.artist = l_Artist;
							l_Album.coverUrl = l_ImagePath;
							l_Album.hasLocalTracks = false;
							l_Album.name = l_AlbumName;
						}
						l_Album.remoteId = l_AlbumRemoteId;

						// Insert a new local track
						Track l_Track = new Track();
						l_Track.album = l_Album;
						l_Track.genre = l_Genre;
						l_Track.remoteId = p_Request.mProductRemoteID;
						l_Track.path = l_SoundPath;
						l_Track.availableLocally = false;
						l_Track.playbacks = 0;
						// Duration 30000 and mono are kept until syncFileTagsWithDb replaces them
						// with values read from the downloaded file.
						l_Track.duration = 30000;
						l_Track.channels = "1";
						l_Track.name = l_Title;
						Format l_Format = new Format();
						// The format is the text after the last dot, cut at the '?'. Example:
						// ".../song.mp3?t=1" gives "mp3", and an empty result falls back to "mp3".
						int l_SpecSqueryBegin = l_URLText.indexOf('?');
						if (l_SpecSqueryBegin > 0) {
							l_Format.name = l_URLText
									.substring(
											l_URLText.lastIndexOf('.') + 1,
											l_SpecSqueryBegin);
						} else {
							l_Format.name = l_URLText.substring(l_URLText
									.lastIndexOf('.') + 1);
						}
						// Fall back to mp3
						if (l_Format.name == null || l_Format.name.length() <= 0) {
							l_Format.name = "mp3";
						}

						l_Track.format = l_Format;
						// A failed insert returns UNKNOWN_ERROR, and run removes the request for
						// that.
						if (!l_DB.insertTrack(l_Track)) {
	
							return OperationStatus.UNKNOWN_ERROR;
						}

						DebugLog.info("ProductDownloaderService",
								"Found db track, set download URL");
						// The new id is found again through the sound path stored as the track
						// path, so that path must identify the inserted track.
						p_Request.mDBId = l_DB
								.getTrackIdByPath(l_SoundPath);
						p_Request.mURL = l_URLText;

					} else {

						DebugLog.info("ProductDownloaderService",
								"Just setting download URL");

						// An existing track only needs its download URL; its record is not
						// changed.
						p_Request.mURL = l_URLText;
					}

				} else {
					DebugLog.info("ProductDownloaderService", "XML parsing error");
					return OperationStatus.UNKNOWN_SERVER_ERROR;
				}

			} else {
				DebugLog.error("ProductDownloaderService",
						"Server responded with "
								+ l_Response.getStatusLine().getStatusCode());
				return OperationStatus.UNKNOWN_SERVER_ERROR;
			}
		} catch (SocketException ex) {
			DebugLog.error("ProductDownloaderService",
					"Exception while obtaining product info >  "
							+ ex.toString());
			return OperationStatus.NETWORK_ERROR;
		} catch (ConnectTimeoutException ex) {
			DebugLog.error("ProductDownloaderService",
					"Exception while obtaining product info >  "
							+ ex.toString());
			return OperationStatus.NETWORK_ERROR;
		} catch (UnknownHostException ex) {
			DebugLog.error("ProductDownloaderService",
					"Exception while obtaining product info >  "
							+ ex.toString());
			return OperationStatus.NETWORK_ERROR;
		} catch (Exception ex) {
			DebugLog.error("ProductDownloaderService",
					"Exception while obtaining product info >  "
							+ ex.toString());
			return OperationStatus.UNKNOWN_ERROR;
		}

		return OperationStatus.OK;
	}

	/**
	 * Sends a RequestLogin broadcast so other components can start a login flow.
	 */
	private void requestLogin() {
		Intent l_Intent = new Intent("n7mobile.ProductDownloaderService.RequestLogin");
		getApplicationContext().sendBroadcast(l_Intent);
	}

	/**
	 * Takes the queue snapshot under the lock but sends it after releasing the lock.
	 */
	private void broadcastDownloadList() {
		Intent l_Intent = new Intent("n7mobile.ProductDownloaderService.UpdateDownloadList");
		synchronized (downloadQueue) {
			putProductList(l_Intent);
		}
		getApplicationContext().sendBroadcast(l_Intent);
	}
}
