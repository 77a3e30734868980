/*
 * Configures a VideoView for live playback from the ApiConfig defaults and the saved picture
 * ratio. init picks the decoder factory, sets a texture render view and applies the ratio. The two
 * change methods can also be called later to switch the decoder or the ratio on the same view.
 */
package com.lanviza.live.myplayer;

import com.lanviza.live.utils.ApiConfig;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;

import java.util.Arrays;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.render.TextureRenderViewFactory;

/**
 * Sets up the live VideoView: decoder (0 system, 1 IJK hardware, 2 IJK software), texture render
 * view and screen scale (VideoView.SCREEN_SCALE_*).
 */
public class LivePlayerManager {
    /**
     * Scale per label of Config.screenstr, the same values MainActivity applies for them.
     */
    private static final int[] SCREEN_SCALES = {VideoView.SCREEN_SCALE_ORIGINAL, VideoView.SCREEN_SCALE_DEFAULT,
            VideoView.SCREEN_SCALE_4_3, VideoView.SCREEN_SCALE_16_9};

    public void init(VideoView videoView) {
        ApiConfig config = ApiConfig.get();
        changeLivePlayerType(videoView, config.playerType);
        videoView.setRenderViewFactory(TextureRenderViewFactory.create());
        // Looks up the stored ratio label, read from the Hawk key Config.screenkey with "" when
        // unset, in Config.screenstr; a missing or unknown label gives -1.
        int index = Arrays.asList(Config.screenstr).indexOf(Hawk.get(Config.screenkey, ""));
        // The index picks from SCREEN_SCALES, so the label at screenstr[2] gives SCREEN_SCALE_4_3;
        // with -1 the ApiConfig screenScale default applies.
        changeLivePlayerScale(videoView, index >= 0 ? SCREEN_SCALES[index] : config.screenScale);
    }

    public void changeLivePlayerType(VideoView videoView, int playerType) {
        // Any value other than 1 or 2, including 0, falls back to the system MediaPlayer factory.
        switch (playerType) {
            case 1:
                videoView.setPlayerFactory(IjkPlayerFactory.create(true));
                break;
            case 2:
                videoView.setPlayerFactory(IjkPlayerFactory.create(false));
                break;
            default:
                videoView.setPlayerFactory(AndroidMediaPlayerFactory.create());
                break;
        }
    }

    public void changeLivePlayerScale(VideoView videoView, int scale) {
        videoView.setScreenScaleType(scale);
    }
}
