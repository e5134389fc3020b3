/*
 * Shows the full text of one message taken from the fragment arguments and reports that message as
 * read to the server. onCreate reads the entity, onCreateView inflates and wires the views, and
 * onViewCreated fills the text and sends the read request, so that last step relies on both
 * earlier ones having run. Tapping the return area goes back through the base class's
 * onBackPressed.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.utils.ULogUtil;

public class MessageDetailFragment extends BaseFragment {

    private static String TAG = "com.game.sdk.reconstract.ui.MessageDetailFragment";

    private TextView content_TV;

    private RelativeLayout close_LR;

    private MessageItemEntity entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one MessageListFragment uses when it builds the Bundle; if no
        // entity was stored the lookup gives null and onViewCreated skips both the display and the
        // read request.
        entity = (MessageItemEntity)getArguments().getSerializable("data_for_message_detail_fragment_entity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name through the base class, so a renamed
        // resource fails at runtime, not at compile time.
        View view = inflater.inflate(getLayoutByName("fragment_user_center_message_detail_guaimao"), null, false);
        content_TV = (TextView) view.findViewById(getIdByName("tv_user_center_message_detail_content_guaimao"));
        // ScrollingMovementMethod lets long message text scroll inside the TextView itself.
        content_TV.setMovementMethod(ScrollingMovementMethod.getInstance());

        close_LR = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_message_detail_return"));

        close_LR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (entity != null) {
            ULogUtil.d(TAG, "[Message..] ..." + entity.content);
            // Null and empty content both end up as an empty string.
            content_TV.setText(TextUtils.isEmpty(entity.content) ? "" : entity.content);

            // 标记为已读
            UserCenterManager.requestUpdateMessageReadStatus(entity.msg_id, new HttpRequestCallback() {
                // Both callbacks only defer to HttpRequestCallback's own handling, so the outcome
                // of the read update never changes this screen.
                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                }
            });
        }
    }
}
