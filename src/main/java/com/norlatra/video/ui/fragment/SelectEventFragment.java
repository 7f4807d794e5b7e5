/*
 * Lets the user pick an event from a list and returns it to the calling activity. A
 * VideoListPresenter loads EventInfo items into a SelectEventAdapter; tapping a row puts that item
 * in the result Intent and finishes the host activity.
 */
package com.norlatra.video.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.logger.core.Logger;
import com.norlatra.common.util.Utils;
import com.norlatra.recyclyerview.BaseRecyclerAdapter;
import com.norlatra.recyclyerview.flexibledivider.FlexibleDividerBuilder;
import com.norlatra.video.R;
import com.norlatra.video.presenter.base.VideoListPresenter;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.ui.adapter.SelectEventAdapter;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 选择事件<br/>
 */
public class SelectEventFragment extends BaseListFragment<EventInfo, VideoListPresenter, SelectEventAdapter> {

    @Override
    public VideoListPresenter createPresenter() {
        return new VideoListPresenter(this);
    }

    @Override
    protected SelectEventAdapter createAdapter() {
        return new SelectEventAdapter(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Dividers use the shared color and small size, with no margin set.
        return new FlexibleDividerBuilder.Builder(getAttachActivity())
                .color(Utils.getResources().getColor(R.color.divider_line_color))
                .sizeResId(R.dimen.small_divider)
                .visibilityProvider(mListAdapter)
                .build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View v, int pos) {
                try {
                    // The row index is looked up in the presenter's items, not the adapter, and
                    // the chosen EventInfo is returned under event_info with RESULT_OK.
                    EventInfo eventInfo = mPresenter.getItems().get(pos);
                    Intent intent = new Intent();
                    intent.putExtra("event_info", eventInfo);
                    getAttachActivity().setResult(Activity.RESULT_OK, intent);
                    getAttachActivity().finish();
                } catch (Throwable e) {
                    if (e != null) {
                        CrashReport.postCatchedException(e);
                        Logger.tag("CATCH_ERROR").e(e.toString());
                    }
                }
            }
        });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
