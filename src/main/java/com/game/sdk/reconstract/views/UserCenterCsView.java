/*
 * Fetches customer-service text from the server each time the view is attached to a window and
 * shows it in a single TextView. initViews inflates the layout and creates the loading dialog,
 * which onAttachedToWindow shows before the request. Success passes the returned contents to
 * setData, while failure shows the returned code as a toast.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CsInfoResultEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

/**
 * 客服信息
 */
public class UserCenterCsView extends GMLinearLayout {

    TextView content_TV;

    public UserCenterCsView(Context context) {
        super(context);
    }

    public UserCenterCsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {

        contentView = inflate(mContext, getLayoutByName("view_user_center_cs_info"), this);

        content_TV = contentView.findViewById(getIdByName("tv_user_center_cs_info_content"));

        dialogFactory = new DialogFactory(mContext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The dialog is shown before the request starts and is dismissed in both onSuccess and
        // onFail, so either outcome ends the loading state.
        dialogFactory.showLoadingDialog("获取中~");

        UserCenterManager.requestGetCsInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                dialogFactory.dismissLoading();

                CsInfoResultEntity resultEntity = (CsInfoResultEntity) data;

                // A null result skips setData and leaves whatever text the TextView already holds.
                if (resultEntity != null) {
                    setData(resultEntity.contents);
                }
            }

            @Override
            public void onFail(String code) {
                super.onFail(code);
                dialogFactory.dismissLoading();
                GlobalUtil.shortToast(code);
            }
        });
    }


    /**
     * Null or empty content is ignored, so the TextView keeps its previous text instead of being
     * cleared.
     */
    public void setData(String content){
        if (!TextUtils.isEmpty(content)) {
            content_TV.setText(content);
        }
    }
}
