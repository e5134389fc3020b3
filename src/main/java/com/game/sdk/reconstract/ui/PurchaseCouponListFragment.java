/*
 * Single-choice coupon picker. Row 0 stands for using no coupon, and each later row maps to the
 * coupon at index position minus one. The chosen coupon, or null for row 0, goes out as a local
 * broadcast with action bc_for_purchase_update_coupon, and the fragment then goes back.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券（或不使用），选中后通知支付页并返回
 */
public class PurchaseCouponListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Kept from the arguments so onItemClick can map a clicked row back to its coupon.
     */
    private List<CouponItemEntity> coupons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        coupons = (List<CouponItemEntity>) getArguments().getSerializable("data_for_select_coupon_match_coupons");
        CouponItemEntity selected = (CouponItemEntity) getArguments().getSerializable("data_for_select_coupon_cur_selected_coupon");
        List<String> rows = new ArrayList<>();
        rows.add("不使用优惠券");
        // Defaults to the no-coupon row when nothing is selected or when the selected id matches
        // none of the listed coupons.
        int checked = 0;
        for (CouponItemEntity coupon : coupons) {
            rows.add(coupon.pay_coupon_name);
            if (selected != null && coupon.pay_coupon_id.equals(selected.pay_coupon_id)) {
                // Example: if the second coupon matches, rows holds three entries at that point
                // and checked becomes 2.
                checked = rows.size() - 1;
            }
        }
        ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, rows));
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("bc_for_purchase_update_coupon");
        // Example: position 0 sends null, position 2 sends coupons.get(1).
        intent.putExtra("data_for_purchase_coupon_entity", position == 0 ? null : coupons.get(position - 1));
        LocalBroadcasts.sendLocalBroadcast(intent);
        onBackPressed();
    }
}
