/*
 * Manages album-art textures for the scene. It picks a global texture size and converts album-art
 * bitmaps into ETC1 files cached under a directory on external storage. It then loads those files
 * as textures, which it registers with the texture registry and binds to plane views.
 * findMissingTextures lists album art whose cached file is absent, and generateTextures fills
 * those gaps in bulk. loadTexturesForAlbums and loadTextureNow turn the cached files into
 * textures, reusing any already in the registry under the same art path, while
 * generateAndLoadTexture does both steps for one path. The class also creates the icon, overlay
 * and font textures.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

import org.andengine.opengl.util.BufferUtils;
import org.andengine.opengl.view.RenderSurfaceView;

public final class RenderContext
{
	/**
	 * Cache directory for the generated .pkm files; getTexturePath builds every file name inside
	 * it.
	 */
	protected static final String			albumTexturesDir		= Environment.getExternalStorageDirectory() + "/PlayTheMusic/album_textures/";
	private static File						albumDir				= new File(albumTexturesDir);
	
	/**
	 * Static, so the most recently constructed instance decides the size used for every scratch
	 * buffer and scaled bitmap in all later generation.
	 */
	public static int						textureWidth			= 256;
	public static int						textureHeight			= 256;
	public boolean							nonPowerOfTwo			= false;
	public TextureOptions					textureOptions			= TextureOptions.DEFAULT;
	
	private TextureRegistry					textureRegistry;
	private FontManager						fontManager;
	private FontTexture						fontTexture;
	private TextureRegion					iconTexture;
	private TextureRegion					buyOverlayTexture;
	private ObservedKey						buyOverlaySource;
	private RenderSurfaceView				surfaceView;
	/**
	 * Font textures created after the primary one, in creation order; it stays null until the
	 * first auxiliary texture is requested.
	 */
	private LinkedList						auxiliaryTextures;
	
	public RenderContext(Context context, TextureRegistry textureRegistry, FontManager fontManager)
	{
		this.textureRegistry = textureRegistry;
		this.fontManager = fontManager;
		float density = context.getResources().getDisplayMetrics().density;
		if (nonPowerOfTwo)
		{
			Logger.debug("SceneState", "Using non-power of two textures");
			RenderContext.textureWidth = (int)(200f * density);
			RenderContext.textureHeight = (int)(200f * density);
		}
		else
		{
			Logger.debug("SceneState", "Using power of two textures");
			// With the hq_textures preference on, textures are 512x512, otherwise 256x256; the
			// else branch also resets a larger size left by an earlier instance.
			boolean hqTextures = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hq_textures", false);
			if (hqTextures)
			{
				RenderContext.textureWidth = 512;
				RenderContext.textureHeight = 512;
			}
			else
			{
				RenderContext.textureWidth = 256;
				RenderContext.textureHeight = 256;
			}
			Logger.debug("SceneState", "Using texture size : " + RenderContext.textureWidth);
		}
		TextureAssets.setAssetBasePath("gfx/");
	}
	
	public static void clearAlbumCache()
	{
		// A missing or unreadable directory yields null, which is treated as nothing to delete;
		// subdirectories are not descended into.
		File[] files = new File(RenderContext.albumTexturesDir).listFiles();
		if (files != null)
		{
			for (File file : files)
				file.delete();
		}
	}
	
	/**
	 * After this, the load and generate methods that use the registry or font manager would
	 * dereference null, so it must come last.
	 */
	public final void release()
	{
		surfaceView = null;
		textureRegistry = null;
		fontManager = null;
	}
	
	public final TextureRegion getIconTexture()
	{
		return iconTexture;
	}
	
	public final TextureRegion getBuyOverlayTexture()
	{
		return buyOverlayTexture;
	}
	
	public final FontTexture getLatestFontTexture()
	{
		// Returns the newest auxiliary font texture, or the primary one when none has been
		// generated yet.
		return (auxiliaryTextures == null || auxiliaryTextures.size() == 0) ? fontTexture : (FontTexture)auxiliaryTextures.getLast();
	}
	
	public final void setSurfaceView(RenderSurfaceView surfaceView)
	{
		this.surfaceView = surfaceView;
	}
	
	/**
	 * The icon is loaded first and is registered by loadIconTexture itself, while the overlay
	 * source is registered here after its region is created.
	 */
	public final void loadOverlayTextures(Context context)
	{
		iconTexture = loadIconTexture(context.getResources());
		buyOverlaySource = new TextureSource();
		buyOverlayTexture = TextureAssets.createFromAsset((TextureSource)buyOverlaySource, context, "buy_overlay_m.png");
		textureRegistry.register(buyOverlaySource);
	}
	
	/**
	 * Builds the primary font texture with a 2-pixel shadow offset down and right in opaque black,
	 * then registers both the source and the font.
	 */
	public final void loadFontTexture(Context context)
	{
		TextureSource fontSource = new TextureSource(TextureOptions.DEFAULT);
		FontFactory.setAssetBasePath("fonts/");
		FontConfig fontConfig = new FontConfig();
		fontConfig.shadowRadius = 2f;
		fontConfig.shadowDx = 2f;
		fontConfig.shadowDy = 2f;
		fontConfig.shadowColor = 0xFF000000;
		fontTexture = FontFactory.createFontTexture(
				fontSource, FontCache.getFont(context, "Ubuntu-C"), fontConfig);
		textureRegistry.register(fontSource);
		fontManager.register(fontTexture);
	}
	
	public final FontTexture generateAuxiliaryFontTexture(Context context)
	{
		// The list is created lazily, and the logged count includes the texture about to be made,
		// so the first request logs 1.
		if (auxiliaryTextures == null)
			auxiliaryTextures = new LinkedList();
		Logger.debug("SceneState", "Requested generating auxiliary font texture. Number of auxiliary textures = " + (auxiliaryTextures.size() + 1));
		TextureSource fontSource = new TextureSource(TextureOptions.DEFAULT);
		FontFactory.setAssetBasePath("fonts/");
		FontConfig fontConfig = new FontConfig();
		fontConfig.shadowRadius = 2f;
		fontConfig.shadowDx = 2f;
		fontConfig.shadowDy = 2f;
		fontConfig.shadowColor = 0xFF000000;
		FontTexture auxFontTexture = FontFactory.createFontTexture(
				fontSource, FontCache.getFont(context, "Ubuntu-C"), fontConfig);
		textureRegistry.register(fontSource);
		fontManager.register(auxFontTexture);
		// Appending here is what makes getLatestFontTexture return this texture from now on.
		auxiliaryTextures.add(auxFontTexture);
		return auxFontTexture;
	}
	
	/**
	 * Synchronized on the instance, so it never overlaps generateTextures. It encodes one album
	 * art into its cached ETC1 file, reads that file back as a texture, adds it as a listener for
	 * the picture and registers it. Early returns inside the try block still run the finally
	 * block, which frees the direct buffer.
	 */
	public final synchronized void generateAndLoadTexture(Context context, String albumArtPath, PlaneView picture)
	{
		Logger.info("SceneState", "generateAndLoadTexture requested. Path = " + albumArtPath);
		if (albumArtPath == null)
			return;
		// Scratch storage is sized from the current texture size; at 256x256 that is 196,608 RGB
		// bytes and 65,536 ARGB ints.
		final byte[] rgbValues = new byte[textureWidth * textureHeight * 3];
		final int[] rgba = new int[textureWidth * textureHeight];
		final ByteBuffer rgbBuffer = BufferUtils.allocateDirectByteBuffer(textureWidth * textureHeight * 3);
		final File textureFile = new File(getTexturePath(albumArtPath));
		Bitmap bitmap = null;
		Bitmap scaledBitmap = null;
		FileOutputStream fos = null;
		
		try
		{
			if (albumArtPath != null && albumArtPath.startsWith("resource://"))
			{
				String name = albumArtPath.substring(11);
				int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			}
			else
				bitmap = BitmapCache.getCache(context).loadBitmap(albumArtPath, textureWidth, textureHeight);
			if (bitmap == null)
			{
				Logger.error("ErrorState", "generateAndLoadTexture ETC1 Texture: Cannot decode bitmap file!");
				return;
			}
			// Scaling forces the exact texture size even when the source bitmap differs, so the
			// pixel count matches the preallocated arrays and buffer.
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, textureWidth, textureHeight, true);
			encodeToRgb(scaledBitmap, rgbValues, rgba, rgbBuffer);
			if (!albumDir.exists())
				albumDir.mkdirs();
			textureFile.createNewFile();
			fos = new FileOutputStream(textureFile);
			// The row stride is width times 3 bytes because encodeToRgb packs each pixel as three
			// RGB bytes.
			Etc1Data etc1Data = Etc1Codec.encode(rgbBuffer, scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap.getWidth() * 3);
			Etc1Codec.write(etc1Data, fos);
			if (etc1Data != null)
				BufferUtils.freeDirectByteBuffer(etc1Data.buffer);
		}
		catch (IOException e)
		{
			Logger.debug("SceneState", "IOException while generating texture", e);
		}
		finally
		{
			if (scaledBitmap != null)
				scaledBitmap.recycle();
			if (bitmap != null)
				bitmap.recycle();
			if (rgbBuffer != null)
				BufferUtils.freeDirectByteBuffer(rgbBuffer);
			StreamUtils.close(fos);
		}
		
		// This read runs even when writing failed. A missing or unreadable file then makes the
		// constructor throw, and the file is deleted so that a later call can regenerate it.
		Etc1Texture texture = null;
		try
		{
			texture = new FileEtc1Texture(textureOptions, textureFile);
		}
		catch (IllegalArgumentException e)
		{
			textureFile.delete();
			Logger.debug("SceneState", "Trying to read corrupted texture file from Disk", e);
		}
		catch (IOException e)
		{
			textureFile.delete();
			Logger.debug("SceneState", "IO Exception durring reading texture file from Disk", e);
		}
		// Sanity check
		if (texture == null)
			return;
		if (albumArtPath != null && albumArtPath.startsWith("resource://"))
			texture.setFromResource(true);
		texture.bindRegistry(ListenerRegistry.getInstance());
		ListenerRegistry.getInstance().addListener(texture, picture);
		textureRegistry.register(texture);
	}
	
	/**
	 * Returns null when the resource cannot be read or no region can be extracted. On success the
	 * region spans the whole texture, after which the texture's data is released and the texture
	 * is registered.
	 */
	private TextureRegion loadIconTexture(Resources resources)
	{
		TextureRegion iconTexture = null;
		Etc1Texture icon = null;
		try
		{
			icon = new ResourceEtc1Texture(textureOptions, resources);
		}
		catch (IllegalArgumentException e)
		{
			Logger.debug("SceneState", "Trying to read corrupted texture file from Resources", e);
		}
		catch (IOException e)
		{
			Logger.debug("SceneState", "IO Exception durring reading texture file from Resources", e);
		}
		// Sanity check
		if (icon == null)
			return iconTexture;
		iconTexture = TextureRegionFactory.extract(icon, icon.getWidth(), icon.getHeight());
		if (iconTexture != null)
		{
			icon.releaseData();
			textureRegistry.register(icon);
		}
		else
			Logger.error("ErrorState", "Load ETC1 Texture from Resource: " + "Cannot extract texture region from ETC1 texture!");
		return iconTexture;
	}
	
	/**
	 * Reuses the registry entry stored under the art path, otherwise reads the cached file and
	 * registers and stores the new texture under that path. Unlike loadTexturesForAlbums it does
	 * not check that the file exists first, so a missing file surfaces as an IOException that is
	 * logged.
	 */
	public final void loadTextureNow(PlaneItem albumData)
	{
		if (albumData == null)
		{
			Logger.error("ErrorState", "Called loadTextureNow with null album! Ignoring.");
			return;
		}
		PlaneView picture = albumData.getSprite();
		String albumArtPath = AlbumArtManager.getInstance().getAlbumArtPath(albumData.getId());
		if (albumArtPath != null)
		{
			Etc1Texture texture = null;
			Etc1Texture textureFromRegistry = (Etc1Texture)textureRegistry.get(albumArtPath);
			if (textureFromRegistry == null)
			{
				File textureFile = new File(getTexturePath(albumArtPath));
				try
				{
					texture = new FileEtc1Texture(textureOptions, textureFile);
				}
				catch (IllegalArgumentException e)
				{
					textureFile.delete();
					Logger.debug("SceneState", "Trying to read corrupted texture file from Disk", e);
				}
				catch (IOException e)
				{
					textureFile.delete();
					Logger.debug("SceneState", "IO Exception durring reading texture file from Disk", e);
				}
			}
			// Sanity check
			if (texture != null)
			{
				texture.setFromResource(false);
				texture.bindRegistry(ListenerRegistry.getInstance());
				ListenerRegistry.getInstance().addListener(texture, picture);
				textureRegistry.register(texture);
				textureRegistry.put(albumArtPath, texture);
			}
			else if (textureFromRegistry != null)
			{
				textureFromRegistry.bindRegistry(ListenerRegistry.getInstance());
				ListenerRegistry.getInstance().addListener(textureFromRegistry, picture);
				// showPlane is called only when addIfAbsent reports that the texture was newly
				// added.
				if (textureRegistry.addIfAbsent(textureFromRegistry))
					picture.showPlane(textureFromRegistry);
			}
			else
				Logger.error("ErrorState", "Load all ETC1 Textures: " + "Cannot extract texture region from ETC1 texture!");
		}
	}
	
	/**
	 * Walks cards and items from last to first. For each plane item not already shown, it records
	 * the art path and album id on the view before deciding whether to load. Null paths and paths
	 * accepted by isValidUrl are skipped, and only cached files that exist are read, so nothing is
	 * generated here. One render is requested after the whole list is processed.
	 */
	public final void loadTexturesForAlbums(List albumList)
	{
		UiUtils.startTime = System.currentTimeMillis();
		for (int i = albumList.size() - 1; i >= 0; i--)
		{
			PlaneCard planeCard = (PlaneCard)albumList.get(i);
			for (int j = planeCard.getItemCount() - 1; j >= 0; j--)
			{
				SceneItem element = planeCard.getItem(j);
				if (element instanceof PlaneItem == false)
					continue;
				PlaneItem albumData = (PlaneItem)element;
				PlaneView picture = albumData.getSprite();
				if (picture.isShown())
					continue;
				String albumArtPath = AlbumArtManager.getInstance().getAlbumArtPath(albumData.getId());
				picture.lastId = albumArtPath;
				picture.lastAlbumId = albumData.getId();
				// If no art is set, no texture needs to be loaded
				if (albumArtPath == null || AlbumArtDownloader.isValidUrl(albumArtPath))
					continue;
				Etc1Texture texture = null;
				Etc1Texture textureFromRegistry = (Etc1Texture)textureRegistry.get(albumArtPath);
				if (textureFromRegistry == null)
				{
					File textureFile = new File(getTexturePath(albumArtPath));
					try
					{
						// The existence check keeps a missing file from becoming an IOException;
						// such items fall through to the error log below.
						if (textureFile.exists())
							texture = new FileEtc1Texture(textureOptions, textureFile);
					}
					catch (IllegalArgumentException e)
					{
						if (textureFile.exists())
							textureFile.delete();
						Logger.debug("SceneState", "Trying to read corrupted texture file from Disk", e);
					}
					catch (IOException e)
					{
						if (textureFile.exists())
							textureFile.delete();
						Logger.debug("SceneState", "IO Exception durring reading texture file from Disk", e);
					}
				}
				// Sanity check
				if (texture != null)
				{
					texture.setFromResource(false);
					// The album's cover URL decides the resource flag, overriding the false set
					// just above.
					Album album = LibraryAccess.getAlbum(albumData.getId());
					if (album.coverUrl != null && album.coverUrl.startsWith("resource://"))
						texture.setFromResource(true);
					texture.bindRegistry(ListenerRegistry.getInstance());
					ListenerRegistry.getInstance().addListener(texture, picture);
					textureRegistry.register(texture);
					textureRegistry.put(albumArtPath, texture);
				}
				else if (textureFromRegistry != null)
				{
					textureFromRegistry.bindRegistry(ListenerRegistry.getInstance());
					ListenerRegistry.getInstance().addListener(textureFromRegistry, picture);
					if (textureRegistry.addIfAbsent(textureFromRegistry))
						picture.showPlane(textureFromRegistry);
				}
				else
					Logger.error("ErrorState", "Load all ETC1 Textures: " + "Cannot extract texture region from ETC1 texture!");
			}
		}
		UiUtils.logElapsed("RL : end.");
		SceneStateHolder.sharedState.requestRender();
	}
	
	/**
	 * Returns Pair(albumId, artPath) entries for albums of the given artist ids whose art path is
	 * non-null, not accepted by isValidUrl, and has no cached file; generateTextures reads pairs
	 * in this shape. A null list gives an empty result.
	 */
	public static LinkedList findMissingTextures(LinkedList artists)
	{
		LinkedList missingTextures = new LinkedList();
		if (artists == null)
		{
			Logger.error("ErrorState", "artists == null, propably no SD-card is present.");
			return missingTextures;
		}
		for (int i = 0, numArtists = artists.size(); i < numArtists; i++)
		{
			LinkedList albums = CurrentFragmentTracker.getAlbumsForFilter((Long)artists.get(i));
			for (int j = 0, numAlbs = albums.size(); j < numAlbs; j++)
			{
				Long albumId = (Long)albums.get(j);
				String albumArtPath = AlbumArtManager.getInstance().getAlbumArtPath(albumId);
				if (albumArtPath != null && !AlbumArtDownloader.isValidUrl(albumArtPath))
				{
					File sdCardAlbumTexture = new File(getTexturePath(albumArtPath));
					if (!sdCardAlbumTexture.exists())
						missingTextures.add(new Pair(albumId, albumArtPath));
				}
			}
		}
		return missingTextures;
	}
	
	/**
	 * Writes a cached file for each pair whose file is still missing, reusing one set of scratch
	 * buffers for every album. A path whose bitmap cannot be decoded is cleared in
	 * AlbumArtManager, so findMissingTextures skips it afterwards. Synchronized with
	 * generateAndLoadTexture.
	 */
	public final synchronized void generateTextures(Context context, LinkedList albums, TextureGenerationThread handler)
	{
		if (albums == null)
		{
			Logger.error("ErrorState", "albums == null, propably no SD-card is present.");
			return;
		}
		SceneStateHolder.sharedState.renderMode = 0;
		SceneStateHolder.sharedState.surfaceView.a(0);
		UiUtils.startTime = System.currentTimeMillis();
		final byte[] tempBytes = new byte[textureWidth * textureHeight * 3];
		final int[] intArray = new int[textureWidth * textureHeight];
		ByteBuffer tempBuffer = BufferUtils.allocateDirectByteBuffer(textureWidth * textureHeight * 3);
		try
		{
			// Counts only the textures that actually had to be generated
			int generatedCount = 0;
			int albumIndex = 0;
			int numAlbums = albums.size();
			while (albumIndex < numAlbums)
			{
				Pair album = (Pair)albums.get(albumIndex);
				albumIndex++;
				File textureFile = new File(getTexturePath((String)album.second));
				if (!textureFile.exists())
				{
					FileOutputStream fos = null;
					Bitmap bitmap = null;
					Bitmap scaledBitmap = null;
					try
					{
						// Progress is reported as the count before this album, so for the third
						// missing file the handler sees 2.
						handler.updateProgress(generatedCount);
						generatedCount++;
						if (album.second == null)
						{
							bitmap = null;
							// A continue inside the try block still runs the finally block, which
							// recycles any bitmaps and closes the stream for this album.
							continue;
						}
						if (album.second != null && ((String)album.second).startsWith("resource://"))
						{
							String name = ((String)album.second).substring(11);
							int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
							bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
						} else
							bitmap = BitmapCache.getCache(context).loadBitmap((String)album.second, textureWidth, textureHeight);
						if (bitmap == null)
						{
							AlbumArtManager.getInstance().setAlbumArtPath((Long) album.first, null);
							continue;
						}
						scaledBitmap = Bitmap.createScaledBitmap(bitmap, textureWidth, textureHeight, true);
						encodeToRgb(scaledBitmap, tempBytes, intArray, tempBuffer);
						if (!albumDir.exists())
							albumDir.mkdirs();
						textureFile.createNewFile();
						fos = new FileOutputStream(textureFile);
						Etc1Data etc1Data = Etc1Codec.encode(tempBuffer, scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap.getWidth() * 3);
						Etc1Codec.write(etc1Data, fos);
						if (etc1Data != null)
							BufferUtils.freeDirectByteBuffer(etc1Data.buffer);
						// Yields after each file so that other threads get CPU time during a long
						// batch.
						Thread.yield();
					}
					catch (IOException e)
					{
						Logger.debug("SceneState", "IOException while generating texture", e);
						continue;
					}
					finally
					{
						if (bitmap != null)
							bitmap.recycle();
						if (scaledBitmap != null)
							scaledBitmap.recycle();
						StreamUtils.close(fos);
					}
				}
			}
		}
		finally
		{
			// The shared direct buffer is freed once for the whole batch, including when an
			// unchecked exception ends the loop.
			if (tempBuffer != null)
				BufferUtils.freeDirectByteBuffer(tempBuffer);
		}
		surfaceView.a(1);
		UiUtils.logElapsed("Texture generation took");
	}
	
	private static String getTexturePath(String albumArtPath)
	{
		// Names the file by the absolute hash of the art path, so the same path always maps to the
		// same file; a hash of -42 gives albumTexturesDir followed by 42.pkm.
		return new StringBuilder(albumTexturesDir).append(Math.abs(albumArtPath.hashCode())).append(".pkm").toString();
	}
	
	/**
	 * Packs the bitmap's pixels into the given buffer as RGB bytes, three per pixel.
	 */
	private static ByteBuffer encodeToRgb(Bitmap bitmap, byte[] bytesRgb, int[] rgba, ByteBuffer result)
	{
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		result.order(ByteOrder.nativeOrder());
		bitmap.getPixels(rgba, 0, width, 0, 0, width, height);
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				// Pixel (x, y) sits at x + y * width in row-major order; at width 256, pixel (2,
				// 1) is index 258 and its bytes start at 774.
				int index = x + y * width;
				int rgbIndex = index * 3;
				// Takes red, green and blue from the ARGB int and drops alpha, so 0xFF336699
				// becomes 0x33, 0x66, 0x99.
				bytesRgb[rgbIndex++] = (byte)((rgba[index] >> 16) & 0xFF);
				bytesRgb[rgbIndex++] = (byte)((rgba[index] >> 8) & 0xFF);
				bytesRgb[rgbIndex++] = (byte)(rgba[index] & 0xFF);
			}
		}
		result.put(bytesRgb);
		// Rewinding lets the encoder read from the start. It also lets the next put fit again when
		// generateTextures reuses the buffer for another album.
		result.position(0);
		return result;
	}
}
