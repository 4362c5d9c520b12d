/*
 * Wraps a native audio-properties pointer: the numeric getters call static native functions with
 * ptr and turn a native 0 into -1, so callers see an unknown value as -1.
 */
package com.belmenix.taglibbinding;

public class AudioProperties {
	/**
	 * Held as a reference only; nothing in this class reads it.
	 */
	private final FileRef ref;
	protected final long ptr;

	protected AudioProperties(FileRef ref, long ptr) {
		this.ref = ref;
		this.ptr = ptr;
	}

    public int getLength() {
        int length = getLength(ptr);
        return length == 0 ? -1 : length;
    }

    public int getBitrate() {
        int bitrate = getBitrate(ptr);
        return bitrate == 0 ? -1 : bitrate;
    }

    public int getSampleRate() {
        int sampleRate = getSampleRate(ptr);
        return sampleRate == 0 ? -1 : sampleRate;
    }
	
    public int getChannels(){
        int channels = getChannels(ptr);
        return channels == 0 ? -1 : channels;
    }
    
	/**
	 * Unlike the numeric getters, the type string is returned as the native side gives it.
	 */
	public String getType() {
		return getType(ptr);
	}

	private static native int getBitrate(long ptr);
	private static native int getChannels(long ptr);
	private static native int getLength(long ptr);
	private static native int getSampleRate(long ptr);
	private static native String getType(long ptr);
}
