/*
 * Event object carrying a song list and current index for a queue load or change; eventType holds
 * NEW_QUEUE_LOAD or QUEUE_CHANGED, and stays -1 until set.
 */
package com.callevex.ptm.MusicQueue;

import java.util.EventObject;
import java.util.LinkedList;

public class QueueLoadEvent extends EventObject
{

	private static final long serialVersionUID = -3742329459598578056L;

	public static int NEW_QUEUE_LOAD = 1;
	
	public static int QUEUE_CHANGED = 2;
	
	public LinkedList songList = null;
	
	public int currentSongIndx = 0;
	
	public int eventType = -1;
	
	public boolean hideDrawers = true;
	
	public boolean gotoPlayMode = true;
	
	public int refireCount = 0;
	
	
	public QueueLoadEvent(Object source) {
		super(source);
	}

}
