package com.belmenix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

import unnamed.AppConfig;
import unnamed.BitmapCache;
import unnamed.Logger;
import unnamed.NetworkingRequestInterceptor;
import unnamed.NetworkingResponseInterceptor;
import unnamed.SafeInputStream;
import unnamed.XmlParser;

/**
 * This singleton holds the objects that represent the network connection and
 * configures them with custom settings.
 *
 */
@SuppressWarnings("unused")
public class Networking {
	/**
	 * Enum class for the possible bitmap scaling values
	 */
	public enum ScaleQuality {HIGH, MEDIUM, LOW}

	/**
	 * Logic fields
	 */
	protected String userAgent = null;
	private String username = null;
	private String password = null;
	private long requestBytes = 0;
	private long responseBytes = 0;

	private boolean authFailed = false;
	private boolean followRedirects = true;
	private LinkedList requestLog = null;
	private LinkedList responseLog = null;
	private ScaleQuality scaleQuality = ScaleQuality.HIGH;
	
	private static Networking instance;
	
	private final Semaphore bitmapSemaphore = new Semaphore(1, true);
	
	// default values to be loaded at the init().
	private HttpParams params; // the parameters of the http connection
	private DefaultHttpClient httpClient; // the client interface
	private ThreadSafeClientConnManager connManager;
	private HttpContext httpContext;
	
	// Options used for bitmap decoding
	protected BitmapFactory.Options decodeOptions;
	private boolean noCache;

	/**
	 * Constructor used to build the connection with the default parameters and
	 * values.
	 */
	private Networking() {
		initialize();
	}
	
	public static boolean isAuthFailed(Networking networking) {
		return networking.authFailed;
	}
	
	public static DefaultHttpClient getHttpClient(Networking networking) {
		return networking.httpClient;
	}
	
	public static LinkedList getRequestLog(Networking networking) {
		return networking.requestLog;
	}
	
	public static LinkedList getResponseLog(Networking networking) {
		return networking.responseLog;
	}

	/**
	 * Initializes the default fields of the connection.
	 */
	private void initialize() {
		this.requestLog = new LinkedList();
		this.responseLog = new LinkedList();
		this.params = new BasicHttpParams();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		this.httpContext = new BasicHttpContext();

		// Socket, connect and connection-pool wait timeouts are all 25000 ms. The pool allows at
		// most 6 connections in total and 6 per host.
		params.setIntParameter("http.socket.timeout", 25000); // 25 seconds
		params.setIntParameter("http.connection.timeout", 25000); // 25 seconds
		// Parametrizes the maximum number of connections per host
		params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(6));
		// Parametrizes the maximum number of connections per client
		params.setIntParameter("http.conn-manager.max-total", 6);
		// Parametrizes the Timeout
		params.setLongParameter("http.conn-manager.timeout", 25000L);

		try {
			Scheme httpScheme = new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80);
			Scheme ftpScheme =new Scheme("ftp",PlainSocketFactory.getSocketFactory(),21);

			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			Scheme httpsScheme = new Scheme("https",
					socketFactory, 443);

			// Create and initialize scheme registry
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(httpScheme);
			schemeRegistry.register(httpsScheme);
			schemeRegistry.register(ftpScheme);

			// If building the scheme registry throws, connManager stays null and DefaultHttpClient
			// falls back to its own default manager.
			this.connManager = new ThreadSafeClientConnManager(
					this.params, schemeRegistry);
		} catch (Exception e) {
		}
		this.httpClient = new DefaultHttpClient(this.connManager, this.params);
		
		this.httpClient.addRequestInterceptor(new NetworkingRequestInterceptor(this));

		this.httpClient.addResponseInterceptor(new NetworkingResponseInterceptor(this));
	}

	/**
	 * Gets an instance of the Networking object.
	 * 
	 * @return The instance of the object.
	 */
	public static Networking getInstance() {
		// Double-checked lazy creation. The field is not volatile, so the synchronized recheck is
		// what keeps two threads from each building an instance.
		if (Networking.instance == null) {
			synchronized (Networking.class) {
				if(Networking.instance == null) {
					Networking.instance = new Networking();
				}
			}
		}
		return Networking.instance;
	}

	/**
	 * Shutdown the current instance of the connection.
	 */
	public final void shutdown() {
		try {
			this.httpClient.getConnectionManager().shutdown();
		} catch (RuntimeException e) {
		}

		// Clears the singleton so the next getInstance() builds a new client. Existing references
		// still point at the shut-down one.
		instance = null;
	}

	public final void setUserAgent(String userAgent_) {
		userAgent = userAgent_;
	}

	/**
	 * Makes a simple GET Request to the specified url.
	 * 
	 * @param url
	 *            The specified url address.
	 * @return The HttpResponse of the request.
	 */
	public final HttpResponse executeGet(String url) throws IOException, AuthenticationException {
		if (url == null) {
			throw new IOException("Url is null!");
		}
		// Spaces are the only characters escaped here. HttpGet throws IllegalArgumentException on
		// other invalid characters, which execute reports as MalformedURLException.
		url = url.replaceAll(" ", "%20");
		HttpGet method = new HttpGet(url);
		return execute(url, method);	
	}

	/**
	 * Executes the specified HttpRequestBase object for the url.
	 * 
	 * @param url
	 *            The url of the request.
	 * @param method
	 *            The request to execute.
	 * @return The HttpResponse of the request.
	 */
	private HttpResponse execute(String url, HttpRequestBase method) throws IOException, AuthenticationException {
		if (url == null) {
			throw new MalformedURLException("URL is null!");
		} else if (!url.contains("http://") && !url.contains("https://")) {
			throw new MalformedURLException("URL is malformed! {" + url + "}");
		}
		try {
			if (this.userAgent != null) {
				HttpProtocolParams.setUserAgent(this.params, this.userAgent);
			}
			if (this.username != null && this.password != null) {
				String to_encode = this.username + ":" + this.password;				
				method.setHeader("Authorization", "Basic " + Base64.encodeToString(to_encode.getBytes(), Base64.NO_WRAP));
			}
			method.setHeader("X-Original-Url", url);
			method.setHeader("X-N7App-Version", "1");
			if (this.noCache) {
				method.setHeader("Cache-Control", "no-cache");
				method.setHeader("Pragma", "no-cache");
			}
			
			// Set on every call so a change to followRedirects takes effect on the next request.
			this.httpClient.getParams().setParameter("http.protocol.handle-redirects", this.followRedirects);

			HttpResponse response = this.httpClient.execute(method,	this.httpContext);

			// A response carrying this error header is turned into an AuthenticationException
			// after its body is drained. Callers never receive that response.
			Header header = response.getFirstHeader("X-N7-ERROR");
			if (header != null && header.getValue().equals("SSO-Authorization-Failed")) {
				EntityUtils.consume(response.getEntity());
				throw new AuthenticationException("SSO not authorized!");
			}
			return response;
		} catch (IllegalArgumentException e) {
			throw new MalformedURLException("URL is malformed!");
		} 
	}

	public final void disableCache() {
		this.noCache = true;
	}

	public static Bitmap loadLocalBitmap(Context context, String url, int width, int height) throws IOException {
		// Drops everything up to and including the first '/'. The result is used as a file path,
		// while the cache key stays the full url.
		String path = url.substring(url.indexOf("/") + 1);
		Bitmap bitmap;
		bitmap = BitmapCache.getInstance(context).decodeFile(path, width, height);
		if(null != bitmap) {
			BitmapCache.getInstance(context).cacheBitmap(url, bitmap);
		}
		return bitmap;
	}
	
	public final Bitmap getBitmap(Context context, String url, int width, int height) throws IOException, AuthenticationException {
		Bitmap bitmap = null;
		if (url == null) {
			return bitmap;
		}

		bitmap = (Bitmap) BitmapCache.getInstance(context).get(url);

		if (bitmap == null) {
			// Any non-positive dimension means the size is unknown, and the image is fetched at
			// full size.
			if (height <= 0 || width <= 0) {
				bitmap = downloadBitmap(url);
			} else {
				bitmap = downloadScaledBitmap(url, width, height);
			}
			if (bitmap != null) {
				BitmapCache.getInstance(context).put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Downloads a file from the given url and returns the bitmap of it. The
	 * content of the file should be an image. This method uses its own copy
	 * of the bitmap decoding options.
	 * 
	 * @param url
	 *            The url of the file.
	 * @return The downloaded bitmap or null if the content is empty or too
	 *         large.
	 */
	private Bitmap downloadBitmap(String url) throws IOException, AuthenticationException {
		Bitmap bitmap = null;
		// Uses its own options with sample size 1, so unscaled downloads decode at full size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = this.decodeOptions.inPurgeable;
		options.inSampleSize = 1;
		HttpEntity entity = this.executeGet(url).getEntity();
		// A missing body, or a Content-Length that is unknown (-1), zero, or over 2000000, yields
		// null. The entity is consumed so the pooled connection can be reused.
		if (entity == null || entity.getContentLength() <= 0) {
			EntityUtils.consume(entity);
			return bitmap;
		} else if (entity.getContentLength() > 2000000) {
			Logger.warn("netlib", "File size is : " + entity.getContentLength()
					+ " > MAX_ALLOWED_FILE_SIZE (" + 2000000 + ")!");
			EntityUtils.consume(entity);
			return bitmap;
		}

		BufferedInputStream in = new BufferedInputStream(entity.getContent());
		try {
			bitmap = BitmapFactory.decodeStream(new SafeInputStream(in),
					null, options);
		} finally {
			in.close();
		}

		return bitmap;
	}

	/**
	 * Downloads a file from the given url and returns the bitmap of it, sampled
	 * down according to the requested size. The content of the file should be
	 * an image. This method uses its own copy of the bitmap decoding options.
	 * 
	 * @param url
	 *            The url of the file.
	 * @return The downloaded bitmap or null if the content is empty or too
	 *         large.
	 */
	public final Bitmap downloadScaledBitmap(String url, int width, int height) throws IOException, AuthenticationException {
		Bitmap bitmap = null;
		boolean acquired = false;
		// Make sure the requested size is set.
		if (height > 0 && width > 0) {
			try {
				HttpEntity entity = this.executeGet(url).getEntity();
				int contentLength = (int) entity.getContentLength();
				if (contentLength <= 0) {
					EntityUtils.consume(entity);
					return bitmap;
				} else if (contentLength > 2000000) {
					Logger.warn("netlib", "File size is : " + contentLength
							+ " > MAX_ALLOWED_FILE_SIZE (" + 2000000 + ")!");
					EntityUtils.consume(entity);
					return bitmap;
				}

				// big files are decoded one at a time
				if (contentLength > 100000) {
					Logger.debug("netlib", "Big bitmap file, size : "
							+ contentLength + " > " + 100000);
					try {
						this.bitmapSemaphore.acquire();
						acquired = true;
					} catch (InterruptedException e) {
						Logger.warn("netlib", "Bitmap semaphore interrupted!");
					}
				}

				// The buffer is sized from the declared Content-Length, which the checks above
				// bound to 1..2000000 bytes. The read loop stops at that length or at end of
				// stream, whichever comes first.
				byte[] imageByteArray = new byte[contentLength];
				int read = 0; // number of bytes read
				int off = 0; // number of bytes stored in the buffer

				BufferedInputStream in = new BufferedInputStream(entity.getContent());
				while (read != -1 && off < contentLength) {
					read = in.read(imageByteArray, off, contentLength - off);
					// At end of stream read is -1, so off drops by one. The loop then exits on
					// read == -1, and off is not used afterwards.
					off += read;
				}
				
				in.close();
				// Getting bounds of the bitmap
				BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
				boundsOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imageByteArray, 0,
						imageByteArray.length, boundsOpts); 
				int dstWidth = boundsOpts.outWidth;
				int dstHeight = boundsOpts.outHeight;
				// Loading and scaling the image.
				float scale; 
				int sampleSize = 1;

				if (this.scaleQuality == ScaleQuality.HIGH) {
					scale = 2.0f;
				} else if (this.scaleQuality == ScaleQuality.MEDIUM) {
					scale = 1.333f;
				} else {
					scale = 1.0f;
				}

				// Halves the decode size until either side, divided by the quality factor, falls
				// below the requested size. Example: a 1600x1200 image for a 200x150 view at HIGH
				// (factor 2) halves three times to 200x150, giving sampleSize 8; at LOW (factor 1)
				// it halves four times to 100x75, giving 16. The loop keeps going while both sides
				// are at least the request times the factor, so a zero-sized image would never
				// leave it.
				while (!((dstWidth / scale) < width) && !((dstHeight / scale) < height)) {
					dstWidth /= 2;
					dstHeight /= 2;
					sampleSize *= 2;
				}

				// Each call decodes with its own options, so concurrent downloads keep their own
				// inSampleSize.
				BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
				decodeOpts.inPurgeable = this.decodeOptions.inPurgeable;
				decodeOpts.inSampleSize = sampleSize;
				if (AppConfig.DEBUG) {
					Logger.debug("netlib", "AutoImageView size = (" + width + ", " + height + ").");
					Logger.debug("netlib", "Bitmap size = (" + dstWidth + ", " + dstHeight + ").");
				}
				if ((AppConfig.DEBUG && sampleSize != 1) == true) {
					Logger.debug("netlib", "Scaling bitmap = " + sampleSize);
				}
				bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0,
						imageByteArray.length, decodeOpts);
			} finally {
				if (acquired) {
					this.bitmapSemaphore.release();
				}
			}
		} else {
			bitmap = this.downloadBitmap(url);
		}

		return bitmap;
	}

	/**
	 * Downloads the content of an URL and parses it. It uses the networking
	 * configuration of the current object. The given Parser should make use of
	 * the SAX utility of Android.
	 * 
	 * @param url
	 *            The URL to connect to.
	 * @param parser
	 *            The parser to be used to interpret the content of the URL.
	 * @return An Object representing the data in the URL, or null if the
	 *         arguments are null or the response has no content.
	 */
	public final Object downloadAndParseXml(String url, XmlParser parser) throws IOException, AuthenticationException, SAXException {
		Object data = null;
		HttpResponse response = null;
		HttpEntity entity;
		InputStream inputStream;
		if (url != null && parser != null) {
			response = this.executeGet(url);
			if (response == null) {
				Logger.warn("netlib", "downloadAndParseXml() : Response is null!");
			} else if ((entity = response.getEntity()) == null) {
				Logger.warn("netlib", "downloadAndParseXml() : Response Entity is null!");
			} else if ((inputStream = entity.getContent()) == null) {
				Logger.warn("netlib", "downloadAndParseXml() : Response InputStream is null!");
			} else {
				// Holding the instance lock serialises reset, parse and result reading on shared
				// parsers. getResult() runs after the lock is released.
				synchronized (this) {
					parser.reset();
					Xml.parse(inputStream, AppConfig.XML_ENCODING, parser.getRootElement().getContentHandler());
					inputStream.close();
				}
				data = parser.getResult();
			}
		} else {
			Logger.warn("netlib", "downloadAndParseXml() : Illegal arguments! Url or Parser is null!");
		}

		return data;
	}

	// Estimates the number of bytes received for the response.
	public static void countResponseBytes(Networking networking, HttpResponse response) {
		int totalHeaderNameSize = 0;
		int totalHeaderValueSize = 0;
		int totalHeaderSize;
		Header header;
		// This is an estimate: each header adds name + value + 4 bytes, and the status line adds
		// 2. The fixed 170 is added on top. A Content-Length of -1 lowers the total by one.
		totalHeaderSize = response.getStatusLine().toString().length();
		totalHeaderSize += 2;
		for (Header header2 : response.getAllHeaders()) {
			header = header2;
			totalHeaderNameSize += header.getName().length();
			totalHeaderValueSize += header.getValue().length();
			totalHeaderSize += totalHeaderNameSize;
			totalHeaderSize += totalHeaderValueSize;
			totalHeaderSize += 2 + 2;
			totalHeaderNameSize = 0;
			totalHeaderValueSize = 0;
		}
		totalHeaderSize = (int) (totalHeaderSize + 2 + response.getEntity().getContentLength());
		totalHeaderSize += 170;
		networking.responseBytes += totalHeaderSize;
	}

	// Estimates the number of bytes sent for the request.
	public static void countRequestBytes(Networking networking, HttpRequest request) {

		int totalHeaderNameSize = 0;
		int totalHeaderValueSize = 0;
		int totalHeaderSize;
		Header header;
		totalHeaderSize = request.getRequestLine().toString().length();
		totalHeaderSize += 2;
		for (Header header2 : request.getAllHeaders()) {
			header = header2;
			totalHeaderNameSize += header.getName().length();
			totalHeaderValueSize += header.getValue().length();
			totalHeaderSize += totalHeaderNameSize;
			totalHeaderSize += totalHeaderValueSize;
			totalHeaderSize += 2 + 2;
			totalHeaderNameSize = 0;
			totalHeaderValueSize = 0;
		}
		// The request estimate adds the fixed amounts 2, 182 and 54 to the sum of the request line
		// and the headers. No body size is counted.
		totalHeaderSize += 2;
		totalHeaderSize += 182;
		totalHeaderSize += 54;
		networking.requestBytes += totalHeaderSize;
	}

}
