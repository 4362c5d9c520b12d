/*
 * Wraps a native TagLib file handle kept as a long in ptr. The constructor opens the path, and
 * getTag, getAudioProperties, save and cover-art extraction each pass that handle to a static
 * native method. Tag and AudioProperties receive both this FileRef and the raw handle. release
 * closes the handle once and zeroes it; finalize calls release when the object is collected.
 */
package com.belmenix.taglibbinding;

/**
 * An audio file opened through TagLib (the native library "taglibbinding"): its tag, its audio
 * properties and its embedded cover art. The native file stays open until release, or until this
 * object is collected.
 */
public class FileRef {
	static {
		// Runs once when the class is initialized, so every native method below can be bound
		// before its first call.
		System.loadLibrary("taglibbinding");
	}

	private long ptr;

	public FileRef(String path) {
		ptr = open(path);
	}

	/** The file's tag, or null when TagLib cannot read the file. */
	public Tag getTag() {
		return hasTag(ptr) ? new Tag(this, ptr) : null;
	}

	/** The file's audio properties, or null when TagLib cannot read them. */
	public AudioProperties getAudioProperties() {
		return hasAudioProperties(ptr) ? new AudioProperties(this, ptr) : null;
	}

	/** Writes the tag's changes to the file. */
	public boolean save() {
		return save(ptr);
	}

	/** Writes the first embedded picture to path; false when the file has none. */
	public boolean extractCoverArtToFile(String path) {
		return extractCoverArt(ptr, path);
	}

	/** The extensions, in lower case, of the formats TagLib reads. */
	public static String[] getDefaultFileExtensions() {
		return defaultFileExtensions();
	}

	public synchronized void release() {
		if (ptr != 0) {
			close(ptr);
			ptr = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	private static native long open(String path);
	private static native void close(long ptr);
	private static native boolean hasTag(long ptr);
	private static native boolean hasAudioProperties(long ptr);
	private static native boolean save(long ptr);
	private static native boolean extractCoverArt(long ptr, String path);
	private static native String[] defaultFileExtensions();
}
