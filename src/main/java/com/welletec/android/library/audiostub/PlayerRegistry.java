package com.welletec.android.library.audiostub;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Applies queued player commands in one batch on the thread that calls processCommands.
 */
class PlayerRegistry {
	final SoundSystem owner;
	
	ConcurrentLinkedQueue<PlayerCommand> commands;
	private ArrayList<Playable> pendingAdds;
	private ArrayList<Playable> pendingRemoves;
	private ArrayList<Playable> pendingPauses;
	
	ArrayList<Playable> activePlayers;
	
	PlayerRegistry(SoundSystem owner) {
		this.owner = owner;
		
		commands = new ConcurrentLinkedQueue<PlayerCommand>();
		
		pendingAdds = new ArrayList<Playable>(4);
		pendingRemoves = new ArrayList<Playable>(4);
		pendingPauses = new ArrayList<Playable>(4);
		
		activePlayers = new ArrayList<Playable>(4);
	}
	
	public void processCommands() {
		PlayerCommand command = null;
		while ((command = commands.poll()) != null) {
			switch (command.type) {
			case 0:
				// An add that follows a still-pending remove cancels it, so the player stays as it is.
				if (!pendingRemoves.remove(command.player)) {
					pendingAdds.add(command.player);
				}
				break;
			case 1:
				// A remove that follows a still-pending add cancels it, so the player never
				// attaches or detaches.
				if (!pendingAdds.remove(command.player)) {
					pendingRemoves.add(command.player);
				}
				break;
			case 2:
				pendingPauses.add(command.player);
				break;
			}
		}
		
		for (final Playable listener : pendingAdds) {
			listener.onAttach();
			// A new player is brought up to the current shown and foreground state in the same
			// order the system entered them.
			if (owner.shown) {
				listener.onShow();
			}
			if (owner.active) {
				listener.onForeground();
			}
			activePlayers.add(listener);
		}
		pendingAdds.clear();
		
		// Removal undoes those states in reverse order before onDetach.
		for (final Playable listener : pendingRemoves) {
			activePlayers.remove(listener);
			if (owner.active) {
				listener.onBackground();
			}
			if (owner.shown) {
				listener.onHide();
			}
			listener.onDetach();
		}
		pendingRemoves.clear();
		
		// Pauses run after adds and removes, so a pause queued together with an add reaches an
		// attached player.
		for (final Playable listener : pendingPauses) {
			listener.onPause();
		}
		pendingPauses.clear();
	}
}
