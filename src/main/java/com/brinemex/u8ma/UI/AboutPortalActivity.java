/*
 * Shows the about screen with the app version, a bottom sheet that fades in a hidden image and
 * plays a sound when fully expanded, and a five-tap gesture on the icon that opens
 * EnvironmentActivity. The sheet callback and onDestroy share the MediaPlayer created at the end
 * of onCreate, and the isClosed flag ties each full expansion to the next full collapse.
 */
package com.brinemex.u8ma.UI;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.utils.MAVersionManager;

public class AboutPortalActivity extends PortalActivity {
    private ImageView imageView;
    private MediaPlayer mediaPlayer;
    /**
     * True while the sheet counts as closed; set on full collapse and cleared on full expansion,
     * so repeated offset-1 callbacks do not restart the fade or the sound.
     */
    private boolean isClosed = true;
    private static final int BATTERTIME = 1000;

    private View drag_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_portal);

        imageView = (ImageView) findViewById(R.id.easter_egg_person);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl);
        View bottomSheet = coordinatorLayout.findViewById(R.id.bottom_sheet);
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                Log.d("slideOffset","slideOffset:  "+slideOffset);
                // A negative offset means the sheet is dragged below its collapsed height, so it
                // is forced back to collapsed instead of hiding.
                if (slideOffset < 0) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                // fully expanded: show the easter egg and play the sound once per opening
                if (slideOffset == 1) {
                    if (isClosed) {
                        AlpahAnimation(imageView);
                        try {
                            mediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isClosed = false;
                } else if (slideOffset == 0) {
                    // Full collapse hides the image at once and pauses the sound rather than
                    // stopping it, so the next opening resumes playback.
                    imageView.setAlpha(0f);
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    isClosed = true;
                }

            }
        });
        TextView textView = (TextView) findViewById(R.id.textView1);
        textView.setText(String.format("版本V%s", MAVersionManager.getVersion(this)));
        //环境设置界面。
        findViewById(R.id.imageView_icon).setOnClickListener(new View.OnClickListener() {

            // Times of the last five taps, oldest first; the zeroed starting slots lie far before
            // the current uptime, so five real taps are needed.
            long[] mHints = new long[5];

            @Override
            public void onClick(View view) {
                // Drops the oldest tap and records this one; the gesture fires when the oldest is
                // at most 1000 ms old, e.g. taps at 0, 200, 400, 600 and 800 ms give 800 - 0 =
                // 800.
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
                    // Zeroing slot 1 makes the next tap compare against 0, so one extra tap cannot
                    // reopen the screen.
                    mHints[1] = 0; // reset multi click
                    Intent intent = new Intent(AboutPortalActivity.this, EnvironmentActivity.class);
                    startActivity(intent);
                }
            }

        });
        mediaPlayer = MediaPlayer.create(this,R.raw.bgsound);
    }
    private void AlpahAnimation(View view){
        // Fades from transparent to opaque over 4000 ms; with no repeat count set it runs once.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"alpha",0f,1f);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(4000);
        animator.start();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("关于");
        actionBar.showUpButton(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaPlayer.create returns null on failure, hence the check before freeing the player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
