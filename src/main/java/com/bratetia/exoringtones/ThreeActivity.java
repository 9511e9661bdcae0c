/*
 * Player screen that loads the raw sound named by AppState.songRawName into a MediaPlayer and
 * shows AppState.songTitle. It offers play or pause, looping, seeking, a set-ringtone dialog and a
 * copy of the sound to external storage. The activity's public fields are shared with its four
 * inner classes. ProgressUpdater reschedules itself on the handler every 100 ms while mediaPlayer
 * is non-null and drives the seek bar and both time labels, while the seek listeners move
 * playback. onBackPressed releases the player and nulls the field, which ends the updater loop.
 */
package com.bratetia.exoringtones;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.RingOkClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Player screen for the sound whose title and raw name TwoActivity stores in AppState before
 * starting it.
 */
public class ThreeActivity extends AppCompatActivity {

    public TextView setRingtoneButton;

    //MediaPlayer
    public SeekBar seekBar;
    public TextView downloadButton;
    public TextView songTitleView;
    public TextView durationView;
    public TextView elapsedView;
    public ImageView playButton;
    public ImageView repeatButton;
    public int rawResourceId;
    public MediaPlayer mediaPlayer;
    public boolean repeating=false;
    public int songResourceId=0;
    public String elapsedText="00:00";
    /**
     * Starts true, so the first tap on the play button starts playback. Both the click handler and
     * ProgressUpdater write it.
     */
    public boolean paused=true;
    public Handler handler = new Handler();
    /**
     * Playback position and length in milliseconds, held as doubles and cast back to int for the
     * seek bar.
     */
    public double currentPosition = 0;
    public double totalDuration = 0;
    public AdView adView;
    public RelativeLayout adContainer;

    @Override
    public void onBackPressed() {

        // The player is stopped only if it is playing, then released. Setting the field to null
        // makes the next ProgressUpdater tick skip its work and not repost itself.
        if (mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
        ExitHelper.handleBack();
    }

    /**
     * Uses the same sizing as the other screens: the screen width in pixels over density,
     * truncated to dp, for an anchored adaptive banner.
     */
    public final void loadAd(){
        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize= AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        // Start loading the ad in the background.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_three);

        //ADS
            try {
                adContainer = findViewById(R.id.adCont);
                adView = new AdView(ThreeActivity.this);
                adView.setAdUnitId(getString(R.string.BANNER_AD_PUB_ID));
                adContainer.addView(adView);
                // Unlike the other two screens, the banner here loads without checking AppState.isOnline().
                loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }

        setRingtoneButton= (TextView) findViewById(R.id.txtSetRingtone);

        downloadButton = (TextView) findViewById(R.id.txtDownload);


        //MediaPlayer

        this.mediaPlayer = MediaPlayer.create(this, songResourceId = getResources().getIdentifier(AppState.songRawName, "raw", this.getPackageName()));

        songTitleView = (TextView) findViewById(R.id.txtSongTitle);
        durationView = (TextView) findViewById(R.id.tvDuration);
        elapsedView = (TextView) findViewById(R.id.tvElapsed);
        playButton = (ImageView) findViewById(R.id.ivPlay);
        repeatButton = (ImageView) findViewById(R.id.ivRepeate);
        rawResourceId = getResources().getIdentifier(AppState.songRawName, "raw", getPackageName());

        songTitleView.setText(AppState.songTitle);

        // songRawName must name an existing raw resource. MediaPlayer.create returns null otherwise, and
        // this call would then throw.
        totalDuration = mediaPlayer.getDuration();
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // The bar's range equals the duration in milliseconds, so one progress step is one
        // millisecond and a progress value can be passed straight to seekTo.
        seekBar.setMax((int) totalDuration);
        seekBar.setPadding(0, 0, 0, 0);

        // The touch listener seeks only while the song plays. The change listener seeks only on
        // user moves, so the updater's own setProgress calls do not seek playback.
        seekBar.setOnTouchListener(new TouchSeekListener(this));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When paused, a tap starts playback, reads the position into the bar and
                // schedules progressUpdater 100 ms later. Otherwise it pauses and switches the
                // icon and flag, and the updater keeps ticking because mediaPlayer is still set.
                if (paused) {
                    mediaPlayer.start();
                    currentPosition = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress((int) currentPosition);
                    handler.postDelayed(progressUpdater, 100);
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                    paused = false;
                } else {
                    mediaPlayer.pause();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    paused = true;
                }

            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and MediaPlayer looping are switched together. ProgressUpdater reads
                // repeating when the countdown text reaches "00:00".
                if (repeating){
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.repeat_off));
                    repeating= false;
                    mediaPlayer.setLooping(false);
                }
                else{
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.repeat_on));
                    repeating= true;
                    mediaPlayer.setLooping(true);
                }

            }
        });


        this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));

        setRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new borderless dialog is built on each tap, and RingOkClickListener receives
                // both the activity and that dialog for the OK button.
                Dialog ringDialog = new Dialog(ThreeActivity.this, R.style.Dialog_No_Border);
                ringDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = LayoutInflater.from(ThreeActivity.this);
                View subView = inflater.inflate(R.layout.dialog_set_ring, null);

                TextView ok= (TextView) subView.findViewById(R.id.txtDialogRingOk);
                RingOkClickListener rListener=new RingOkClickListener(ThreeActivity.this, ringDialog);
                ok.setOnClickListener(rListener);

                ringDialog.setContentView(subView);
                ringDialog.show();
            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target folder sits at the root of external storage and is named after the
                // app.
                final String destPath = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name);
                try {
                    File f =  new File(destPath);
                    // mkdirs is true only when it creates the folder, and isDirectory covers a
                    // folder that already exists. If neither holds, the thrown IOException reaches
                    // the same catch as copy failures, which shows the failure toast.
                    if (f.mkdirs() || f.isDirectory()) {
                        // The file is named from AppState.songTitle, and an existing file with that name is
                        // overwritten.
                        saveRawToFile(ThreeActivity.this,rawResourceId, destPath+File.separator+AppState.songTitle+".mp3");
                    } else {
                        throw new IOException("Cannot create " + destPath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), AppState.songTitle + " could not be downloaded", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * This is a field initializer, so it runs when the activity object is constructed, and
     * progressUpdater is set before any click handler posts it.
     */
    public Runnable progressUpdater = new ProgressUpdater(this);

    /**
     * Copies the raw resource in 1024-byte chunks until read returns no more bytes, so a 2500-byte
     * resource is written as 1024, 1024 and 452 bytes. Both streams are closed in the finally
     * block, and the success toast appears only when no exception left the copy.
     */
    public static void saveRawToFile(ThreeActivity a, int resId, String filePath) throws IOException {
        InputStream is = a.getResources().openRawResource(resId);
        FileOutputStream fos = null;
        byte[] data = new byte[1024];
        int count = 0;
        try {
            fos = new FileOutputStream(filePath);
            while((count = is.read(data)) > 0) {
                fos.write(data, 0, count);
            }
        } finally {
            is.close();
            if (fos != null) {
                fos.close();
            }
        }
        Toast.makeText(a.getApplicationContext(), AppState.songTitle + " Downloaded to " + filePath, Toast.LENGTH_SHORT)
                .show();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Updates the seek bar and the time labels every 100 ms while a song is loaded
    public class ProgressUpdater implements Runnable {
        /**
         * The activity whose fields this runnable reads and writes on each tick.
         */
        public final ThreeActivity activity;

        public ProgressUpdater(ThreeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            MediaPlayer player = activity.mediaPlayer;
            if (player != null) {
                // The seek bar gets the position, elapsedText and elapsedView get the remaining
                // time, and durationView gets the position. With totalDuration 95000 and position
                // 30500, 64500 ms remain, which is 1 minute and 64 − 60 = 4 seconds, shown as
                // "01:04", while the position shows "00:30".
                activity.currentPosition = player.getCurrentPosition();
                activity.seekBar.setProgress((int) activity.currentPosition);
                // time left until the end of the song
                long remaining = (long) (activity.totalDuration - activity.currentPosition);
                activity.elapsedText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(remaining),
                        TimeUnit.MILLISECONDS.toSeconds(remaining)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining)));
                long position = (long) activity.currentPosition;
                activity.durationView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(position),
                        TimeUnit.MILLISECONDS.toSeconds(position)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(position))));
                activity.elapsedView.setText("" + activity.elapsedText);
                // The runnable is reposted before the end check, so the loop keeps running past
                // the end of the song for as long as mediaPlayer is non-null.
                activity.handler.postDelayed(this, 100L);
                // Seconds are truncated, so this matches once less than 1000 ms remain. The seek
                // bar then resets to 0, and paused is set from repeating.
                if (activity.elapsedText.equals("00:00")) {
                    if (activity.repeating) {
                        activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.play));
                        activity.paused = false;
                    } else {
                        activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.pause));
                        activity.paused = true;
                    }
                    activity.seekBar.setProgress(0);
                }
                // The icon is set again from paused on every tick.
                if (activity.paused) {
                    activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.play));
                } else {
                    activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.pause));
                }
            }
        }
    }

    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        public final ThreeActivity activity;

        public CompletionListener(ThreeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            // Completion changes only the icon, not the paused flag.
            activity.playButton.setImageResource(R.drawable.play);
        }
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public final ThreeActivity activity;

        public SeekBarListener(ThreeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Progress is in milliseconds because the bar's maximum is the duration.
            if (fromUser) {
                activity.mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {}

        @Override
        public void onStopTrackingTouch(SeekBar bar) {}
    }

    public class TouchSeekListener implements View.OnTouchListener {
        public final ThreeActivity activity;

        public TouchSeekListener(ThreeActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            MediaPlayer player = activity.mediaPlayer;
            // Reads the bar's progress as it stands when the touch arrives and seeks only while
            // playing. Returning false leaves the event to the seek bar, which still moves its
            // thumb.
            if (player != null && player.isPlaying()) {
                activity.mediaPlayer.seekTo(((SeekBar) view).getProgress());
            }
            return false;
        }
    }

}
