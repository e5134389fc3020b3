/*
 * Dialog that shows a gift code passed in its arguments. The copy button places the code on the
 * clipboard and confirms with a toast. Both buttons then dismiss the dialog.
 */
package com.game.sdk.reconstract.ui;

import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * 显示领到的礼包码，可复制
 */
public class GiftCodeDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView copy_TV;

    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the style's default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The code must be in the arguments before the dialog is shown, because it is read while
        // the view is created.
        code = getArguments().getString("data_for_gift_code_detail_id");
        View view = inflater.inflate(Config.getLayoutByName("dialog_gift_code_guaimao"), container, false);
        ((TextView) view.findViewById(Config.getIdByName("tv_dialog_gift_code_content"))).setText(code);
        copy_TV = (TextView) view.findViewById(Config.getIdByName("tv_dialog_gift_code_copy"));
        copy_TV.setOnClickListener(this);
        view.findViewById(Config.getIdByName("tv_dialog_gift_code_close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the copy button copies; the clip label is "gift_code".
        if (v == copy_TV) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("gift_code", code));
            GlobalUtil.shortToast("礼包码已复制");
        }
        // Runs after either button, so copy and close both dismiss the dialog.
        dismiss();
    }
}
