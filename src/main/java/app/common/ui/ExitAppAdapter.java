package app.common.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the exit dialog, one text row per line.
 */
public class ExitAppAdapter extends ArrayAdapter<String> {

    public ExitAppAdapter(Context context, String[] lines) {
        super(context, android.R.layout.simple_list_item_1, lines);
    }
}
