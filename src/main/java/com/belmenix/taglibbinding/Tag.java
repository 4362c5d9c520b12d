/*
 * Wraps a native tag pointer and reads or writes fields addressed by TagKey, whose number is
 * passed to native code as the field flag. getTagType decides whether a key is handled as text or
 * integer: TRACK, TRACK_TOTAL and YEAR are integers, all others strings. getSupportedTags asks
 * native code once and caches the matching keys, and setTags uses it to copy every field both tags
 * support, removing those the source leaves empty.
 */
package com.belmenix.taglibbinding;

import java.util.LinkedList;

public class Tag {
    public static final int TAG_TYPE_STRING = 1;
    public static final int TAG_TYPE_INT = 0;
        
	private final FileRef ref;
	protected final long ptr;

	/**
	 * Set by release so the native release runs at most once per object.
	 */
	protected boolean m_Released;
	
	/**
	 * Filled on the first getSupportedTags call and never refreshed afterwards.
	 */
	private LinkedList mSupporetedList = null;
	
	protected Tag(FileRef ref, long ptr) {
		this.ref = ref;
		this.ptr = ptr;
		
		m_Released = false;
	}

	public boolean isEmpty() {
		return isEmpty(ptr);
	}

	public static void duplicate(Tag from, Tag to) {
		duplicate(from, to, true);
	}

	public static void duplicate(Tag from, Tag to, boolean overwrite) {
		duplicate(from.ptr, to.ptr, overwrite);
	}	
	
	public boolean isReleased()
	{
		return m_Released;
	}
	
	public void release()
	{
		if (!m_Released)
		{
			release(ptr);
			m_Released=true;
		}
	}
	
	/**
	 * Blank or whitespace-only text comes back as null, so callers only need to test for null.
	 */
	public String getFieldString(TagKey key)
	{
		String data=getTagString(ptr,key.getTagType());
		if (data==null || (data!=null && data.trim().length()==0))
			return null;
		return data;
	}
	
	public int getFieldInt(TagKey key)
	{
		return getTagInt(ptr, key.getTagType());
	}	
	
	/**
	 * Integer fields come back boxed as Integer.
	 */
	public Object getField(TagKey key)
	{
		if (getTagType(key)==TAG_TYPE_STRING)
		{
			return getFieldString(key);
		}
		else
		{
			return getTagInt(ptr, key.getTagType());
		}
	}		
	
	public void setField(TagKey key, String value)
	{
		setTagString(ptr,key.getTagType(),value);
	}
	
	/**
	 * Removal writes null for text fields and 0 for integer fields.
	 */
	public void removeFiled(TagKey key)
	{
		if (getTagType(key)==TAG_TYPE_STRING)
		{
			 setTagString(ptr,key.getTagType(),null);	
		}
		else
		{
			setTagInt(ptr, key.getTagType(), 0);	
		}
		
	}
	
	public void setField(TagKey key, int value)
	{
		setTagInt(ptr, key.getTagType(), value);		
	}
	
	/**
	 * Each native flag is matched to the first TagKey with that number and unmatched flags are
	 * dropped; the cached list itself is returned, so changes to it show in later calls.
	 */
	public LinkedList getSupportedTags()
	{
		if (mSupporetedList==null)
		{
			int[] supportedTypes= getSupportedTags(ptr);
			LinkedList list=new LinkedList();					
			TagKey[] keys=TagKey.values();
			for (int i:supportedTypes)
			{
				for (TagKey key:keys)
				{
					if (key.getTagType()==i)
					{
						list.add(key);
						break;
					}
				}	
			}
			mSupporetedList=list;
		}		
		return mSupporetedList;
	}
	
	public boolean isTagSupported(TagKey key)
	{
		return getSupportedTags().contains(key);
	}
	
	public void setTags(Tag tag)
	{
		for (TagKey key : (LinkedList<TagKey>) tag.getSupportedTags())
		{
			if (isTagSupported(key))
			{
				if (getTagType(key)==TAG_TYPE_STRING)
				{
					String value=(String) tag.getFieldString(key);
					if (value!=null && value.trim().length()>0)
						setField(key, value);	
					else
					{
						removeFiled(key);
					}
				}				
				else
				{
					// Only -1 counts as missing in the source; any other number, 0 included, is
					// written.
					int value=(int) tag.getFieldInt(key);
					if (value!=-1)
					{
						setField(key, value);
					}	
					else
					{
						removeFiled(key);
					}
				}
			}
		}	
	}
	
	
	public static int getTagType(TagKey key) {
		switch (key) {
		case TRACK:
			return TAG_TYPE_INT;
		case TRACK_TOTAL:
			return TAG_TYPE_INT;
		case YEAR:
			return TAG_TYPE_INT;
		default:
			return TAG_TYPE_STRING;
		}
	}
	
	

	private static native void release(long ptr);	
	private static native void duplicate(long from, long to, boolean overwrite);	
	private static native boolean isEmpty(long ptr);
	
	private static native int getTagInt(long ptr,int typeFlag);	
	private static native String getTagString(long ptr,int typeFlag);
	private static native int[] getSupportedTags(long ptr); //id=typeflag
	private static native void setTagString(long ptr,int typeFlag,String value);
	private static native void setTagInt(long ptr,int typeFlag,int value);		
}
