/*
 * Lists the user's coupons and, above them, a tip with the number of coupons about to expire.
 * onCreateView binds the title bar, tip, list container and empty text. onViewCreated wires the
 * back button and starts the request through CouponManager. On success setData adds one item view
 * per coupon and sets the visibility of the tip and the empty text; on failure the server message
 * is shown as a toast.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.CouponManager;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.views.CouponTipsItemView;
import com.game.sdk.reconstract.views.NewCouponItemView;

import java.util.List;

/**
 * 我的优惠券；有即将过期的券时顶部显示条数
 */
public class CouponListFragment extends UserBaseFragment {

    private RelativeLayout return_RL;

    private CouponTipsItemView tips_CTIV;

    private LinearLayout coupons_LL;

    private TextView empty_TV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_coupon_list_guaimao"), null, false);
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_general_title_bar_return_guaimao"));
        ((TextView) view.findViewById(getIdByName("iv_user_center_general_title_bar_title_guaimao"))).setText("我的优惠券");
        tips_CTIV = (CouponTipsItemView) view.findViewById(getIdByName("ctiv_user_center_coupon_list_tips"));
        coupons_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_coupon_list_content"));
        empty_TV = (TextView) view.findViewById(getIdByName("tv_user_center_coupon_list_empty"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        return_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The request starts each time the view is created, and the result arrives later through
        // the callback.
        CouponManager.getCouponListForUserCenterNew(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The result must be a CouponListResultEntity with a non-null list, because
                // setData iterates it directly.
                setData(((CouponListResultEntity) data).list);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    /**
     * One pass builds the rows and counts the expiring ones; for example, three coupons with two
     * marked is_expiring show a tip of 2 and hide the empty text, while an empty list hides the
     * tip and shows the empty text.
     */
    private void setData(List<CouponItemEntity> coupons) {
        int expiring = 0;
        for (CouponItemEntity coupon : coupons) {
            NewCouponItemView itemView = new NewCouponItemView(getActivity());
            // The same false flag is passed here as in PlatformGiftFragment.
            itemView.setData(coupon, false);
            coupons_LL.addView(itemView);
            if (coupon.is_expiring) {
                expiring++;
            }
        }
        tips_CTIV.setData(expiring);
        tips_CTIV.setVisibility(expiring > 0 ? View.VISIBLE : View.GONE);
        empty_TV.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
