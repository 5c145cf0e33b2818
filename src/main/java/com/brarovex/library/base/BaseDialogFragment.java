package com.brarovex.library.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog built from getLayoutId() in getDialogStyle(); its views can be found once a
 * subclass's onActivityCreated runs after super.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;
    protected Dialog dialog;

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(getLayoutId());
        setCancelable(canCancel());
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    /**
     * The view with this id in the dialog's content, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        return (T) dialog.findViewById(id);
    }
}
