/*
 * Shows a list of messages through a MessageListAdapter created in initViews, with this view as
 * the adapter's item-click listener. Items arrive by two paths: each attach to a window calls
 * refreshData, which shows a loading dialog and requests the list from UserCenterManager, and a
 * broadcast with action "bc_for_msg_list_view" delivers a MessageListResult as an extra. Item
 * clicks are passed on to the MainContentItemListener when one is set.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import com.game.sdk.reconstract.adapter.MessageListAdapter;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.MessageListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.List;

public class UserCenterMessageListView extends GMLinearLayout implements MessageItemView.MessageItemClickListener{

    private ListView messageList_LV;
    private MessageListAdapter adapter;
    private MainContentItemListener jumper;

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }

    public UserCenterMessageListView(Context context) {
        super(context);
    }

    public UserCenterMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext,getLayoutByName("view_user_center_message_list"),this);
        messageList_LV = (ListView) contentView.findViewById(getIdByName("lv_user_center_message_list"));
        // dialogFactory is inherited, not declared here; it must be assigned before
        // onAttachedToWindow calls refreshData.
        dialogFactory = new DialogFactory(mContext);
        initListView();
    }

    private void initListView() {
        adapter = new MessageListAdapter(mContext);
        adapter.setClickListener(this);
        messageList_LV.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach sends a new request, so detaching and reattaching reloads the list.
        refreshData();
    }

    public void setData(MessageListResult result){
    }

    public void setData(List<MessageItemEntity> datas) {
        adapter.setDataItems(datas);
    }

    @Override
    protected void onReceiveBroadCast(Intent intent) {
        super.onReceiveBroadCast(intent);
        if("bc_for_msg_list_view".equals(intent.getAction())){
            // Passes the list field of the serialized result straight to the adapter.
            setData(((MessageListResult) intent.getSerializableExtra("data_for_msg_list_view")).list);
        }
    }

    @Override
    public void onMessageItemClick(MessageItemEntity entity) {
        // Clicks made before a listener is set are dropped.
        if(jumper != null){
            jumper.onMessageItemClick(entity);
        }
    }

    private void refreshData() {
        dialogFactory.showLoadingDialog("获取中~");
        UserCenterManager.requestGetMsgList(new HttpRequestCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The loading dialog is dismissed before the result is checked, so a null result
                // or list still closes it and leaves the current items shown.
                dialogFactory.dismissLoading();
                MessageListResult result = (MessageListResult) data;
                if(result != null && result.list != null){
                    setData(result.list);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                dialogFactory.dismissLoading();
                // On failure the message is shown as a short toast and the list keeps its current
                // items.
                GlobalUtil.shortToast(msg);
            }
        });
    }
}
