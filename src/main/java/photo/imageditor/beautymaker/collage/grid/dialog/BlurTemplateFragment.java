/*
 * Shows a ProgressDialog with no background dimming that outside touches cannot close; release
 * dismisses it.
 */
package photo.imageditor.beautymaker.collage.grid.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BlurTemplateFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog waitDialog = new ProgressDialog(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            waitDialog.getWindow().setDimAmount(0);
        }
        // Only outside touches are blocked; the back press is governed separately by the
        // fragment's cancelable setting.
        waitDialog.setCanceledOnTouchOutside(false);
        return waitDialog;
    }

    /**
     * Closes the wait dialog at once; the host then removes this fragment.
     */
    public void release() {
        // getDialog is null until the dialog is created, which can happen after show returns, so
        // an early release does nothing.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
