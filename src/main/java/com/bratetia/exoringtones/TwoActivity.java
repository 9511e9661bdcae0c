/*
 * Grid of sound titles backed by two parallel string arrays from resources, titles and mp3Files,
 * both indexed by the grid position. A tap writes the matching pair into AppState's static fields,
 * and ThreeActivity reads those fields in its onCreate. Back presses go to ExitHelper, and the
 * banner follows the same online rule as the home screen.
 */
package com.bratetia.exoringtones;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.common.ui.SoundGridAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Grid of sounds. A tap stores the choice in AppState, then opens ThreeActivity.
 */
public class TwoActivity extends AppCompatActivity {

    public GridView gridView;
    public String[] titles;
    public String[] mp3Files;

    public AdView adView;
    public RelativeLayout adContainer;

    @Override
    public void onBackPressed() {
        // Back is passed to ExitHelper.handleBack, and this activity is not finished here.
        ExitHelper.handleBack();
    }

    /**
     * Uses the same banner sizing as the other screens: the width in pixels over density,
     * truncated, gives the adaptive banner width in dp.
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
        setContentView(R.layout.activity_two);
        try {
            adContainer = findViewById(R.id.adCont);
            adView = new AdView(TwoActivity.this);

            adView.setAdUnitId(getString(R.string.BANNER_AD_PUB_ID));
            adContainer.addView(adView);
            // The banner loads only when AppState.isOnline() returns true.
            if(AppState.isOnline())loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Entry i of audios_titles must correspond to entry i of audios_mp3. The adapter is built
        // from titles alone, so any tile whose position is past the end of mp3Files would throw
        // ArrayIndexOutOfBoundsException when tapped.
        titles = getResources().getStringArray(R.array.audios_titles);
        mp3Files=getResources().getStringArray(R.array.audios_mp3);
        gridView = (GridView) findViewById(R.id.grdSounds);

        SoundGridAdapter adapter= new SoundGridAdapter(this, titles);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both static fields are set before the intent is built, because ThreeActivity
                // reads them when it is created.
                AppState.songTitle = titles[position];
                AppState.songRawName= mp3Files[position];
                Intent mediaPlayer=new Intent(TwoActivity.this, ThreeActivity.class);
                // Online, the intent is handed to AdGate.startActivity; otherwise it is started
                // here.
                if (AppState.isOnline()) AdGate.startActivity(TwoActivity.this,mediaPlayer);
                else
                {
                    startActivity(mediaPlayer);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
