/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead;

/** The debug-log switch. */
public class as {
	public static boolean a = false;
}
