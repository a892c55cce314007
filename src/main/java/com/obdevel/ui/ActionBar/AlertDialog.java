/*
 * A titleless Dialog with a small Builder. The builder only stores the view and sets it as the
 * whole content when create is called.
 */
package com.obdevel.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is added, which is why
        // this is in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Each call builds a new dialog. Without a view, the dialog has no content.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (view != null) {
                dialog.setContentView(view);
            }
            return dialog;
        }
    }
}
