/*
 * Shows the user center's list of activities. The list is requested from the server when the view
 * is created and each time the fragment is unhidden. Items whose ids appear in a comma-separated
 * read-id preference are marked as read before the list goes to the adapter. Tapping a row opens
 * the detail fragment for that entity; the return area goes back, and the close icon or the outer
 * layout finishes the activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.adapter.ActivityListAdapter;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.ActivityListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterActivityListFragment extends UserBaseFragment implements View.OnClickListener{

    private RelativeLayout return_RL;
    private ImageView close_IV;
    private RelativeLayout whole_RL;
    private LinearLayout content_LL;
    private ImageView empty_IV;
    private ListView activities_LV;
    private ActivityListAdapter adapter;
    /**
     * Last successful response; row clicks index into its list, which is the same list object the
     * adapter was given.
     */
    ActivityListResult result;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, before any view exists, and is
        // reattached in onViewCreated.
        initListViewData();
    }

    private void initListViewData() {
        adapter = new ActivityListAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutByName("fragment_user_center_activity_list_guaimao"), null, false);

        return_RL = (RelativeLayout) root.findViewById(getIdByName("rl_user_center_activity_list_return"));
        close_IV = (ImageView) root.findViewById(getIdByName("iv_user_center_activity_list_close"));
        activities_LV = (ListView) root.findViewById(getIdByName("lv_user_center_activity_list"));
        whole_RL = (RelativeLayout) root.findViewById(getIdByName("rl_user_center_activity_list_whole"));
        content_LL = (LinearLayout) root.findViewById(getIdByName("ll_user_center_activity_list_main_content"));
        empty_IV = (ImageView) root.findViewById(getIdByName("iv_user_center_activity_list_empty_guaimao"));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activities_LV.setAdapter(adapter);

        activities_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into result.list because refreshData passes that same
                // list to the adapter.
                goToActivityDetailFragment(result.list.get(position));
            }
        });

        return_RL.setOnClickListener(this);
        close_IV.setOnClickListener(this);
        whole_RL.setOnClickListener(this);
        // Giving the content area its own listener makes it consume taps, so taps inside the
        // content do not reach whole_RL and close the activity.
        content_LL.setOnClickListener(this);

        // Covers the first display; later re-shows after hiding are handled by onHiddenChanged.
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestData();
        }
    }

    private void requestData() {
        UserCenterManager.requestActivityList(new HttpRequestCallback(){
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                ActivityListResult r = (ActivityListResult) t;
                if (r != null) {
                    // A null response or list keeps the previous data and empty-image state; an
                    // empty list shows the empty image.
                    if (r.list != null) {
                        empty_IV.setVisibility(r.list.size() > 0 ? View.GONE : View.VISIBLE);
                        result = r;
                        refreshData(r.list);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
                GlobalUtil.shortToast(errMsg);
            }
        });
    }

    private void refreshData(List<ActivityItemEntity> activityItemEntities) {
        String readIds = SharedPreferencesUtil.getString("gm_has_read_activity_list", "");

        List<String> readIdList = new ArrayList<>();

        // Ids are only parsed when the string contains a comma, so a stored single id such as "12"
        // marks nothing, while "12,15" marks items 12 and 15.
        if (readIds.contains(",")) {
            readIdList = Arrays.asList(readIds.split(","));
        }

        for (String s : readIdList) {
            for (ActivityItemEntity e : activityItemEntities) {
                // The stored ids are strings, so each entity id is converted with String.valueOf
                // before comparing.
                if (String.valueOf(e.id).equals(s)) {
                    // Flags are set on the response entities themselves; items not found keep
                    // whatever hasRead value the response gave them.
                    e.hasRead = true;
                }
            }
        }

        adapter.setDataItems(activityItemEntities);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == return_RL.getId()) {
            onBackPressed();
        } else if (view.getId() == close_IV.getId()) {
            finishActivity();
        } else if (view.getId() == whole_RL.getId()) {
            // Tapping the outer area outside the content closes the whole activity, the same as
            // the close icon.
            finishActivity();
        } else if (view.getId() == content_LL.getId()) {

        }
    }

    private void goToActivityDetailFragment(ActivityItemEntity entity) {
        ActivityDetailFragment activityDetailFragment = ActivityDetailFragment.getFragmentByName(baseActivity, ActivityDetailFragment.class);
        Bundle bundle = new Bundle();
        // The entity goes in as a Serializable argument under this key, and redirectFragment then
        // moves to the detail fragment.
        bundle.putSerializable("data_for_activity_detail_page_activity_entity", entity);
        activityDetailFragment.setArguments(bundle);
        redirectFragment(activityDetailFragment);
    }

}
