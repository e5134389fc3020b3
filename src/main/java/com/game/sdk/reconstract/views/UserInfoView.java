/*
 * Fills the user header of the user center: setData writes avatar, nickname, ID, coupon count and
 * VIP icon from a User. The hide text calls closeUserCenter on the FragmentChangeListener if one
 * is set, and tapping the coupon area sends the local broadcast "bc_intent_go_to_coupon_list"
 * instead of navigating itself. When ConfigManager's ismHasWsy is true, both the coupon area and
 * the VIP icon are hidden with GONE.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class UserInfoView extends GMLinearLayout {

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView avatar_IV;
    private ImageView vipLevel_IV;
    private TextView name_TV;
    private TextView id_TV;
    private TextView hide_TV;
    private FragmentChangeListener fragmentChangeListener;
    private TextView couponCount_TV;
    private LinearLayout couponContainer_LL;
    /**
     * Public, unlike the other views, so code outside this class can reach the coupon icon
     * directly.
     */
    public ImageView couponIcon_IV;

    @Override
    protected void initViews() {
        contentView = inflate(mContext,getLayoutByName("view_user_info_guaimao"),this);
        avatar_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_info_avatar_gm"));
        vipLevel_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_info_vip_level_icon_guaimao"));
        name_TV = (TextView) contentView.findViewById(getIdByName("tv_user_info_name_gm"));
        id_TV = (TextView) contentView.findViewById(getIdByName("tv_user_info_id_gm"));
        hide_TV = (TextView) contentView.findViewById(getIdByName("tv_user_info_hide_gm"));
        couponCount_TV = (TextView) contentView.findViewById(getIdByName("tv_user_info_coupon_count_gm"));
        couponContainer_LL = (LinearLayout) contentView.findViewById(getIdByName("ll_user_info_coupon_container"));
        couponIcon_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_info_coupon_icon_guaimao"));
        hide_TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragmentChangeListener != null){
                    fragmentChangeListener.closeUserCenter();
                }
            }
        });
        if(ConfigManager.getInstance().ismHasWsy()){
            couponContainer_LL.setVisibility(GONE);
        }
        couponContainer_LL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever code registers for this action handles the navigation; this view holds
                // no reference to it.
                LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_coupon_list");
            }
        });
    }

    public void setData(User userData){
        // Loaded only for a non-empty URL; otherwise avatar_IV keeps whatever image it already
        // had.
        if(!TextUtils.isEmpty(userData.getAvatarUrl())){
            HttpProxy.displayImage(userData.getAvatarUrl(),avatar_IV);
        }
        name_TV.setText(TextUtils.isEmpty(userData.getNickName()) ? "" : userData.getNickName());
        // An empty or missing uid still shows the "ID: " prefix with nothing after it.
        id_TV.setText("ID: "+(TextUtils.isEmpty(userData.getUid()) ? "" : userData.getUid()));
        couponCount_TV.setText(userData.getPay_coupon_count());
        // A missing or empty VIP level counts as level 0; other text must be a decimal integer.
        showVipLevel(TextUtils.isEmpty(userData.getVip_level()) ? 0 : Integer.valueOf( userData.getVip_level() ));
    }

    /**
     * The icon resource name is built from the level, e.g. level 3 gives
     * "ic_user_info_vip_level_3_guaimao"; level 0 hides the icon but still sets the level-0
     * resource name.
     */
    private void showVipLevel(int vipLevel){
        // With ismHasWsy true, the level is ignored and the icon gives up its space with GONE.
        if(!ConfigManager.getInstance().ismHasWsy()){
            vipLevel_IV.setVisibility(vipLevel > 0 ? View.VISIBLE : View.INVISIBLE);
            String levelIcon = "ic_user_info_vip_level_" + vipLevel + "_guaimao";
            vipLevel_IV.setImageResource(getDrawableByName(levelIcon));
        }else{
            vipLevel_IV.setVisibility(GONE);
        }
    }

    public void setFragmentChangeListener(FragmentChangeListener fragmentChangeListener) {
        this.fragmentChangeListener = fragmentChangeListener;
    }
}
