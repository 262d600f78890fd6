package com.welletec.android.library.opensl;

import com.welletec.android.library.audiostub.TrackChooser;

/**
 * Picks the native queue's next track: from the first, each stage in turn up to the last, then the
 * loop track again.
 */
class QueueTrackChooser implements TrackChooser {
	final BufferingMusicQueuePlayer player;

	QueueTrackChooser(BufferingMusicQueuePlayer player) {
		this.player = player;
		player.stage = 0;
	}

	@Override
	public int nextTrack() {
		synchronized (player) {
			// With lastTrack 3 and loopTrack 1, the calls return 1, 2, 3, 1, 2, 3.
			if (player.stage < player.lastTrack) {
				player.stage++;
			} else {
				player.stage = player.loopTrack;
			}
			return player.stage;
		}
	}
}
