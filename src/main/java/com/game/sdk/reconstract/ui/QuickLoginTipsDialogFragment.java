/*
 * Two-button tip dialog whose title, content and confirm label come from getTexts, which
 * subclasses override. Either button dismisses the dialog first. Confirm then goes through the
 * overridable onConfirm hook, and cancel goes straight to the listener; each reaches the listener
 * only when one is set. It is left cancelable, so Back or an outside tap closes it without calling
 * the listener.
 */
package com.game.sdk.reconstract.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;

/**
 * 两个按钮的提示框，结果交给 listener；子类换标题、内容和确认按钮的文字
 */
public class QuickLoginTipsDialogFragment extends DialogFragment implements View.OnClickListener {

    private DialogGeneralButtonClickListener listener;

    private TextView confirm_TV;

    public void setListener(DialogGeneralButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * 标题、内容、确认按钮
     */
    protected String[] getTexts() {
        // The array must keep three entries in title, content, confirm order, because onCreateView
        // reads indexes 0 to 2.
        return new String[]{"温馨提示", "余额不足，是否前往充值？", "去充值"};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Config.getLayoutByName("dialog_general_tips_guaimao"), container, false);
        String[] texts = getTexts();
        ((TextView) view.findViewById(Config.getIdByName("tv_dialog_general_tips_title"))).setText(texts[0]);
        ((TextView) view.findViewById(Config.getIdByName("tv_dialog_general_tips_content"))).setText(texts[1]);
        confirm_TV = (TextView) view.findViewById(Config.getIdByName("tv_dialog_general_tips_confirm"));
        confirm_TV.setText(texts[2]);
        confirm_TV.setOnClickListener(this);
        view.findViewById(Config.getIdByName("tv_dialog_general_tips_cancel")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == confirm_TV) {
            onConfirm();
        } else if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Hook for subclasses that want to act on confirm themselves instead of, or before, notifying
     * the listener.
     */
    protected void onConfirm() {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
