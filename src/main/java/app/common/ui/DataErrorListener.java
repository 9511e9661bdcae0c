package app.common.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetia.exoringtones.AppController;
import com.bratetia.exoringtones.OneActivity;

/**
 * Logs a failed feed request; the home screen keeps the dataArray it has.
 */
public class DataErrorListener implements Response.ErrorListener {

    public DataErrorListener(OneActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(AppController.TAG, "Feed request failed", error);
    }
}
