package com.welletec.android.library.audiostub;

/**
 * Something that holds platform players and follows the sound system's states: attached and
 * detached by the registry, shown (voices opening) and in the foreground (playing).
 */
public abstract class Playable {
	/**
	 * Every hook does nothing by default, so subclasses override only what they need.
	 */
	public void onAttach() {}
	public void onDetach() {}
	public void onPause() {}
	public void onShow() {}
	public void onHide() {}
	public void onForeground() {}
	public void onBackground() {}
	public void dispose() {}
}
