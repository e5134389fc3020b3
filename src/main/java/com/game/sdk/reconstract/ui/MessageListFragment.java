/*
 * Lists the user's messages and routes taps on them to the detail, coupon or VIP gift screens. The
 * adapter is created in onViewCreated, and the list is fetched again whenever the fragment resumes
 * or is shown, with failures reported in a toast. Navigation arrives as the action strings
 * declared by listReceiveActions and handled in onMessageReceive, which builds the target
 * fragment, attaches the message entity where needed and calls redirectFragment. Each time the
 * view is created, the list read status is updated, a preference flag is saved and
 * CountTipsEntityHolder's message update status is set to false.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.game.sdk.reconstract.adapter.MessageListAdapter;
import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.MessageListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.views.MessageItemView;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.List;

public class MessageListFragment extends BaseFragment implements MessageItemView.MessageItemClickListener {

    private MessageListAdapter adapter;
    private ListView message_LV;
    private LinearLayout close_LL;
    public DialogFactory dialogFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogFactory = new DialogFactory(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_message_list_guaimao"), null, false);
        // The main content area doubles as the close control: tapping it goes back.
        close_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_message_list_main_content"));
        close_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        message_LV = (ListView) view.findViewById(getIdByName("lv_user_center_message_list_content_guaimao"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // adapter is assigned only here, so refreshData and setData must not run before
        // onViewCreated; onResume comes after view creation in the fragment lifecycle, which keeps
        // that order.
        adapter = new MessageListAdapter(getActivity());
        message_LV.setAdapter(adapter);
        // 将所有message标记为已读
        UserCenterManager.updateMessageListReadStatus();
        // The flag is saved on every view creation, so it stays true after the first visit.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_message_list_fragment", true);
        // 更新消息读取的状态
        CountTipsEntityHolder.updateMessageUpdateStatus(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume again, so the refresh happens both here
        // and in onResume.
        if (!hidden) {
            refreshData();
        }
    }

    private void refreshData() {
        UserCenterManager.requestGetMsgListNew(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                MessageListResult result = (MessageListResult) obj;
                // A null result or a null list leaves the adapter's current items as they are, but
                // an empty list still replaces them.
                if (result != null && result.list != null) {
                    setData(result.list);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // The failure message is shown directly as a short toast.
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public void setData(List<MessageItemEntity> items) {
        adapter.setDataItems(items);
    }

    @Override
    public void onMessageItemClick(MessageItemEntity entity) {
    }

    @Override
    public String[] listReceiveActions() {
        // Each string here must match a branch in onMessageReceive, or that action is received and
        // ignored.
        return new String[] {
                "bc_for_message_list_fragment_to_go_to_message_detail_guaimao",
                "bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao",
                "bc_for_message_list_fragment_to_go_to_coupon_list_guaimao",
                "bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao"
        };
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        // Every branch reads the entity under the plain detail-fragment key; the H5 branch then
        // stores it again under the H5 fragment's own key.
        MessageItemEntity entity = (MessageItemEntity)intent.getSerializableExtra("data_for_message_detail_fragment_entity");
        if ("bc_for_message_list_fragment_to_go_to_message_detail_guaimao".equals(action)) {
            MessageDetailFragment fragment = MessageDetailFragment.getFragmentByName(getActivity(), MessageDetailFragment.class);
            Bundle data = new Bundle();
            // Without an entity the detail fragment gets an empty Bundle, so its onViewCreated
            // shows nothing and sends no read request.
            if(entity != null) {
                data.putSerializable("data_for_message_detail_fragment_entity", entity);
            }
            fragment.setArguments(data);
            redirectFragment(fragment);
        } else if ("bc_for_message_list_fragment_to_go_to_coupon_list_guaimao".equals(action)) {
            // The coupon and VIP gift screens receive no arguments.
            CouponListFragment couponListFragment = CouponListFragment.getFragmentByName(getActivity(), CouponListFragment.class);
            redirectFragment(couponListFragment);
        } else if ("bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao".equals(action)) {
            VipGiftListFragment vipGiftListFragment = VipGiftListFragment.getFragmentByName(getActivity(), VipGiftListFragment.class);
            redirectFragment(vipGiftListFragment);
        } else if ("bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao".equals(action)) {
            // A message with a null or empty link is not opened as a web page, and the list stays
            // on screen.
            if (entity.msg_link == null || TextUtils.isEmpty(entity.msg_link)) {
                return ;
            }
            MessageDetailH5Fragment fragment = MessageDetailH5Fragment.getFragmentByName(getActivity(), MessageDetailH5Fragment.class);
            Bundle data = new Bundle();
            data.putSerializable("data_for_message_h5_detail_page_message_entity", entity);
            fragment.setArguments(data);
            redirectFragment(fragment);
        }
    }
}
