/*
 * Plays one audio source at a time through a single MediaPlayer, built from either a raw resource
 * id or a Uri. The isWorking flag rejects new play requests until release clears it. Release runs
 * on completion, on a playback error and on a failed setup; it stops and frees the player and
 * nulls it, so the next request creates a fresh one.
 */
package com.galnovex.u8.ece.utu.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import org.apache.commons.lang3.ObjectUtils;

public class UUMediaPlayer {
    private Context context;
    private MediaPlayer player;
    /**
     * Set when a play request is accepted and cleared only by release, so calls made while audio
     * is playing return without effect.
     */
    private boolean isWorking;

    // 本地构造函数
    public UUMediaPlayer(Context context) {

        this.context = context;
    }

    // 播放资源文件中的音源
    public void playMusic(int rawId, boolean looping) {

        // The raw id becomes an android.resource Uri under this app's own package, so both
        // overloads share one playback path.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
        playMusic(uri, looping);
    }

    public void playMusic(final Uri uri, boolean looping) {

        if (isWorking) {

            return;
        }
        isWorking = true;

        // 若无创建MediaPlayer，则先创建
        if (player == null) {

            try {

                player = MediaPlayer.create(context, uri);
            }
            catch (Exception e) {

                Log.e("playMusic", e.getMessage());
            }
            // MediaPlayer.create returns a prepared player or null. On null, or when create
            // throws, release resets the state so isWorking does not stay set.
            if (player == null) {

                release();
                return;
            }
        }
        else {

            try {

                // This branch runs only for a player that is still held; reset returns it to idle
                // so that a new data source can be set and prepared synchronously.
                player.reset();
                player.setDataSource(context, uri);
                player.prepare();
            }
            catch (Exception e) {

                e.printStackTrace();
                release();
                return;
            }
        }

        if (ObjectUtils.allNotNull(player)) {

            // 设置播放完成释放监听
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {

                    UUMediaPlayer.this.release();
                }
            });

            // 设置播放出错释放资源
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    UUMediaPlayer.this.release();
                    // Returning false lets MediaPlayer also call the completion listener, which
                    // calls release again; that second call finds player already null and only
                    // clears the flag.
                    return false;
                }
            });
        }

        try {

            player.setLooping(looping);
            player.start();
        }
        catch (Exception e) {

            Log.e("playMusic", e.getMessage());
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                player = null;
            }
        }
        // Cleared even when no player exists, so a failed setup still unblocks later requests.
        isWorking = false;
    }
}
