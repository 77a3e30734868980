/* Stand-in for dkplayer's IJK player factory: creates the IjkPlayer stand-in with the decoding choice. */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<IjkPlayer> {

    private final boolean mMediaCodec;

    private IjkPlayerFactory(boolean mediaCodec) {
        mMediaCodec = mediaCodec;
    }

    public static IjkPlayerFactory create(boolean mediaCodec) {
        return new IjkPlayerFactory(mediaCodec);
    }

    public boolean isMediaCodec() {
        return mMediaCodec;
    }

    @Override
    public IjkPlayer createPlayer(Context context) {
        return new IjkPlayer(context, mMediaCodec);
    }
}
