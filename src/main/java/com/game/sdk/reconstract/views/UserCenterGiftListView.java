/*
 * Shows the player's gift packs in a ListView. It loads them from the server on attach and reloads
 * them when the "bc_for_gift_list_to_refresh" action is received through the broadcast registered
 * at that point. requestData shows a loading dialog and calls UserCenterManager.requestGiftList.
 * On success it hands the result to setData, which builds a fresh adapter around the result's
 * list; on failure it dismisses the dialog and toasts the code. A "see more" row opens a web page
 * addressed by the current game id.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.adapter.GiftListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.model.GiftListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼包列表
 */
public class UserCenterGiftListView extends GMLinearLayout implements View.OnClickListener {

    private ListView giftList_LV;
    private RelativeLayout seeMore_RL;

    private List<GiftItemEntity> giftList;
    private GiftListAdapter giftAdapter;

    public UserCenterGiftListView(Context context) {
        super(context);
    }

    public UserCenterGiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {

        contentView = inflate(mContext, getLayoutByName("view_user_center_gift_list"), this);
        giftList_LV = contentView.findViewById(getIdByName("lv_user_center_gift_list"));
        seeMore_RL = contentView.findViewById(getIdByName("rl_user_center_gift_list_see_more"));

        seeMore_RL.setOnClickListener(this);

        giftList = new ArrayList<>();
        dialogFactory = new DialogFactory(mContext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Data is requested before the refresh broadcast is registered, so each attach fetches
        // once; every later refresh action fetches again through the same requestData path.
        requestData();

        registerBroadCast("bc_for_gift_list_to_refresh");
    }

    private void requestData() {
        dialogFactory.showLoadingDialog("获取中~");
        UserCenterManager.requestGiftList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                dialogFactory.dismissLoading();

                GiftListResult resultEntity = (GiftListResult) data;

                // A null result leaves the list as it was, with no adapter change.
                if (resultEntity != null) {
                    setData(resultEntity);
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
     * A new GiftListAdapter is created on every call, including each refresh, so the shown items
     * are replaced rather than merged with earlier ones.
     */
    public void setData(GiftListResult giftList) {

        giftAdapter = new GiftListAdapter(mContext);
        giftList_LV.setAdapter(giftAdapter);
        giftAdapter.setDataItems(giftList.list);

        // 100 ms after the data is set, the list scrolls by 2 pixels over 1 millisecond; the
        // Handler is bound to the Looper of the thread that calls setData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                giftList_LV.smoothScrollBy(2, 1);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == seeMore_RL.getId()) {
            // The game id from Config is appended as the id query parameter of the page address.
            GlobalUtil.openUrl(mContext, "http://m.gamesite.example/index.php?app=gift&id=" +
                    Config.getGameId());
        }
    }

    @Override
    protected void onReceiveBroadCast(Intent intent) {
        super.onReceiveBroadCast(intent);

        // Only the refresh action triggers a reload; any other action gets just the superclass
        // handling above.
        if ("bc_for_gift_list_to_refresh".equals(intent.getAction())) {
            requestData();
        }
    }
}
