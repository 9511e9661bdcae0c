/*
 * Home screen that builds a banner ad, requests a JSON feed, and routes taps to a songs list, a
 * share sheet, a store page and a privacy page. onCreate wires all of it, and both the feed
 * request and the banner load depend on AppState.isOnline(). onBackPressed fills its exit dialog
 * from dataArray, a field that starts null, so the dialog's list is filled only once dataArray
 * holds data. The songs button checks storage permissions and reaches onPermissionsGranted, which
 * opens TwoActivity either through AdGate or directly.
 */
package com.bratetia.exoringtones;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.ui.BaseActivity;
import app.common.ui.DataErrorListener;
import app.common.ui.DataSuccessListener;
import app.common.ui.ExitAppAdapter;
import app.common.ui.ExitDialogClickListener;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Home screen: exit dialog, songs entry, share, rate and privacy links, and a banner that loads
 * only when AppState.isOnline() returns true.
 */
public class OneActivity extends BaseActivity {

    public ListView homeList;
    public Dialog exitDialog;
    public JSONArray dataArray=null;

    public TextView songsButton;

    public AdView adView;
    public RelativeLayout adContainer;

    @Override
    public void onBackPressed() {

        // A new dialog is built on every back press, and one ExitDialogClickListener, given this
        // activity, handles both the yes and the no button.
        exitDialog = new Dialog(this, R.style.Dialog_No_Border);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.dialog_exit, null);

        TextView yes = (TextView) subView.findViewById(R.id.cadbtnYes);
        TextView no = (TextView) subView.findViewById(R.id.cadbtnNo);
        ListView listView = (ListView) subView.findViewById(R.id.listExitApp);

        // Only the first object of dataArray is read. Its "data_exit" string holds one entry per
        // line, so "a\nb" gives the adapter two rows. An empty string leaves the list without an
        // adapter, and an empty array or a missing key throws JSONException, which is only
        // printed.
        if(dataArray!=null){
            try {
                String append =dataArray.getJSONObject(0).getString("data_exit");
                if(!append.equals("")){
                    String[] store = append.split("\n");
                    ExitAppAdapter eAppAdapter = new ExitAppAdapter(this, store);
                    listView.setAdapter(eAppAdapter);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        ExitDialogClickListener clickListener = new ExitDialogClickListener(this);
        yes.setOnClickListener(clickListener);
        no.setOnClickListener(clickListener);

        exitDialog.setContentView(subView);
        exitDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_one);

        //ADS
        try {
            // The completion callback is empty, so the banner request below is issued without
            // waiting for initialization. Any exception in the ad setup is printed and skipped, so
            // the rest of onCreate still runs.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            adContainer=findViewById(R.id.adCont);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.BANNER_AD_PUB_ID));
            adContainer.addView(adView);
            // loadAd needs adView to exist, carry its unit id and sit in the container first. When
            // offline, the view stays in place with no request.
            if(AppState.isOnline())loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        homeList = (ListView) findViewById(R.id.lstHome);
        // The feed is requested only when AppState.isOnline(); the result and any error go to the
        // two listeners.
        if(AppState.isOnline()){
            // A JsonObjectRequest with a null body performs a GET. The parsed response goes to
            // DataSuccessListener and any failure goes to DataErrorListener, and both are given
            // this activity.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    "http://ringtone-feed.example/www/get_allringtones.php",
                    null, new DataSuccessListener(this),
                    new DataErrorListener(this));

            // Adding request to request queue
            AppController controller;
            // The shared AppController instance is read under the class lock. The tag marks the
            // request with AppController.TAG, so queued requests can be found by that tag, for
            // example with the queue's cancelAll.
            synchronized (AppController.class) {
                controller = AppController.instance;
            }
            jsonObjReq.setTag(AppController.TAG);
            controller.getRequestQueue().add(jsonObjReq);
        }
        songsButton= (TextView) findViewById(R.id.txtGoSongs);
        songsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dimming the button to half opacity marks the tap, and onResume sets it back to
                // full opacity when the user returns.
                songsButton.setAlpha(0.5f);
                String[] permissions = new String[]{ WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

                // Check if we have read or write permission
                ArrayList<String> needed = new ArrayList<>();

                // Collects only the storage permissions not yet granted, so needPermissions holds
                // zero, one or two names.
                for (int i=0;i<permissions.length;i++) {

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        needed.add(permissions[i]);
                    }
                }

                String[] needPermissions = needed.toArray(new String[needed.size()]);
                if (needPermissions.length != 0){
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the summed result
                    // stays 0 only when every listed permission is granted at this point.
                    // Otherwise the system prompt is shown with request code 100, the same code
                    // that goes to onPermissionsGranted when nothing is missing.
                    int result = 0;
                    boolean showRationale = false;
                    for (String perm : needPermissions) {
                        result += ContextCompat.checkSelfPermission(OneActivity.this, perm);
                        if (!showRationale) {
                            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(OneActivity.this, perm);
                        }
                    }
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        onPermissionsGranted(100);
                    } else {
                        ActivityCompat.requestPermissions(OneActivity.this, needPermissions, 100);
                    }
                }else {
                    onPermissionsGranted(100);
                }
            }
        });


        View share= findViewById(R.id.txtGoShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a plain-text store link built from this app's package name, with the app
                // name as subject, through a chooser titled "Share Via".
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String link ="https://play.google.com/store/apps/details?id="+getPackageName();
                String sub = getResources().getString(R.string.app_name);
                share.putExtra(Intent.EXTRA_TEXT, link);
                share.putExtra(Intent.EXTRA_SUBJECT, sub);
                startActivity(Intent.createChooser(share, "Share Via"));
            }
        });

        View rate= findViewById(R.id.txtGoRate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package with ACTION_VIEW. The intent names no
                // target, so the system chooses the app that handles the link.
                String appPkgName="https://play.google.com/store/apps/details?id="+getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appPkgName));
                startActivity(intent);
            }
        });

        View pp= findViewById(R.id.txtPP);
        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy page in whichever app handles that link.
                Uri uri= Uri.parse("https://app-privacy.example/home");
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests an anchored adaptive banner whose width in dp is the screen width in pixels divided
     * by density, then truncated. For example, 1080 px at density 2.75 gives 392 dp. The size must
     * be set on adView before loadAd is called.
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
        AdSize adSize= AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(OneActivity.this, adWidth);
        // Start loading the ad in the background.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the opacity that the songs click lowered.
        songsButton.setAlpha(1f);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Nothing happens on denial, so the songs screen stays closed.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Reached from the songs click, either directly or through the permission path, always
        // with request code 100.
        Intent sounds=new Intent(OneActivity.this, TwoActivity.class);
        // Online, the intent is handed to AdGate.startActivity; otherwise it is started here.
        if (AppState.isOnline()) AdGate.startActivity(this,sounds);
        else
        {
            startActivity(sounds);
        }
    }
}
