/* Stand-in for dkplayer's IJK player (native IJK is not available): plays through dkplayer's
 * AndroidMediaPlayer and keeps the hardware (MediaCodec) or software decoding choice. */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;

public class IjkPlayer extends AndroidMediaPlayer {

    private final boolean mMediaCodec;

    public IjkPlayer(Context context, boolean mediaCodec) {
        super(context);
        mMediaCodec = mediaCodec;
    }

    public boolean isMediaCodec() {
        return mMediaCodec;
    }
}
