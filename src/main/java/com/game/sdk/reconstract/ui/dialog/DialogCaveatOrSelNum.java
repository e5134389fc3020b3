/*
 * Non-cancelable notice dialog built only through its Builder. The builder collects a title, a
 * message and an optional confirm listener, and create inflates the layout by name and wires the
 * views. Without a listener the confirm view just dismisses the dialog; with one, the caller's
 * listener decides whether it closes.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;

/**
 * 警告或封号通知：标题、内容和一个确定按钮
 */
public class DialogCaveatOrSelNum extends Dialog {

    /**
     * Private so instances come only from Builder.create.
     */
    private DialogCaveatOrSelNum(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Attached to the confirm view by create; when set, it replaces the default dismiss, so it
         * must close the dialog itself if that is wanted.
         */
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelButton(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogCaveatOrSelNum create() {
            final DialogCaveatOrSelNum dialog = new DialogCaveatOrSelNum(context);
            // Must come before setContentView, because window features cannot be requested after
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(Config.getLayoutByName("dialog_caveat_or_sel_num_gm"));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(Config.getIdByName("tv_dialog_caveat_title_gm"))).setText(title);
            ((TextView) dialog.findViewById(Config.getIdByName("tv_dialog_caveat_message_gm"))).setText(message);
            dialog.findViewById(Config.getIdByName("tv_dialog_caveat_confirm_gm")).setOnClickListener(cancelListener != null ? cancelListener
                    : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
