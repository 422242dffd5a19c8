/*
 * Singleton holding at most one MediaPlayer, in a field shared by all callers.
 */
package com.melritec.common.utils

import android.media.MediaPlayer
import androidx.annotation.RawRes
import appcontext.AppContextHolder

/** Plays one short sound at a time; a new sound stops the one playing. */
object VoicePlayer {
    private var player: MediaPlayer? = null

    fun play(@RawRes resId: Int, loop: Boolean) {
        // The previous sound is released before the new one loads. If create fails it returns
        // null, and nothing plays.
        player?.release()
        player = MediaPlayer.create(AppContextHolder.getContext(), resId)?.apply {
            isLooping = loop
            setOnCompletionListener {
                it.release()
                // The field is cleared only if it still points at this player. A looping player
                // never completes, so it stays until the next play.
                if (player === it) player = null
            }
            start()
        }
    }
}
