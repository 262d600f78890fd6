package com.welletec.android.library.audiostub;

/**
 * A queued registry change: 0 add, 1 remove, 2 pause.
 */
class PlayerCommand {
	final int type;
	/**
	 * The player that the command adds, removes or pauses.
	 */
	final Playable player;

	PlayerCommand(int type, Playable player) {
		this.type = type;
		this.player = player;
	}
}
