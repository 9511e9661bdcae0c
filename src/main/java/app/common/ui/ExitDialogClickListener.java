package app.common.ui;

import android.view.View;

import com.bratetia.exoringtones.OneActivity;
import com.bratetia.exoringtones.R;

/**
 * Yes and no of the exit dialog: both close the dialog, and yes also closes the app.
 */
public class ExitDialogClickListener implements View.OnClickListener {

    private final OneActivity activity;

    public ExitDialogClickListener(OneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
        if (v.getId() == R.id.cadbtnYes) {
            activity.finish();
        }
    }
}
