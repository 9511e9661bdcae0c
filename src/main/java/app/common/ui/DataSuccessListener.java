/*
 * Volley success callback that puts the feed's "data" array on the home screen, where its exit
 * dialog later reads its rows.
 */
package app.common.ui;

import com.android.volley.Response;
import com.bratetia.exoringtones.OneActivity;

import org.json.JSONObject;

/**
 * Keeps the feed's "data" array on the home screen.
 */
public class DataSuccessListener implements Response.Listener<JSONObject> {

    private final OneActivity activity;

    public DataSuccessListener(OneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray gives null when "data" is missing or not an array, so dataArray is then
        // null.
        activity.dataArray = response.optJSONArray("data");
    }
}
