/*
 * Tracks audio focus for the music stream and mirrors it into Gateway.inputMusicAllowed.
 * requestFocus asks the AudioManager and sets focusHeld when focus is granted. The system then
 * calls onAudioFocusChange, which reacts only while focusHeld is true. abandonFocus releases focus
 * and clears the flag.
 */
package com.welletec.android.library;

import android.content.Context;
import android.media.AudioManager;

import com.welletec.android.trunk.AppGlobals;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private static AudioManager getAudioManager() {
        return (AudioManager) AppGlobals.context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient losses only mute music input and keep focus held, so a later AUDIOFOCUS_GAIN
        // can re-enable it; a permanent loss also gives focus up.
        if (focusHeld) switch(focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                Gateway.inputMusicAllowed(false);
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                Gateway.inputMusicAllowed(false);
                abandonFocus();
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN: {
                Gateway.inputMusicAllowed(true);
                break;
            }
            default:
                break;
        }
    }
    protected boolean focusHeld = false;
    public AudioFocusHelper() {
    }

    public void requestFocus() {
        int result = getAudioManager().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // A result that is neither granted nor failed leaves both the Gateway setting and
        // focusHeld unchanged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Gateway.inputMusicAllowed(true);
            focusHeld = true;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Gateway.inputMusicAllowed(false);
        }
    }
    public void abandonFocus() {
        if (focusHeld) getAudioManager().abandonAudioFocus(this);
        focusHeld = false;
    }
    public void requestFocusIfEnabled() {
        if (FatApp.audioFocused && !focusHeld) requestFocus();
    }
}
