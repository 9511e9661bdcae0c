package app.common.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bratetia.exoringtones.R;

/**
 * Cells of the sound grid: a SquareCardView holding the title.
 */
public class SoundGridAdapter extends ArrayAdapter<String> {

    public SoundGridAdapter(Context context, String[] titles) {
        super(context, R.layout.item_sound, R.id.txtSoundTitle, titles);
    }
}
