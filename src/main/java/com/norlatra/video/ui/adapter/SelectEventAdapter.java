/*
 * Binds each EventInfo into an item_select_event row. The row shows the event description, plus
 * the title with a red-tinted event icon placed to its left.
 */
package com.norlatra.video.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.norlatra.common.util.ConvertUtils;
import com.norlatra.common.util.DrawableUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.recyclyerview.BaseViewHolder;
import com.norlatra.video.R;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.ui.fragment.SelectEventFragment;

public class SelectEventAdapter extends BaseListAdapter<EventInfo, SelectEventFragment> {

    public SelectEventAdapter(SelectEventFragment fragment) {
        super(R.layout.item_select_event,fragment);
    }

    @Override
    protected void convert(BaseViewHolder holder, final EventInfo item) {

        holder.setText(R.id.event_desc,item.content);
        // A tinted icon is built on every bind, from the app context rather than the row's own
        // context.
        Drawable tintIcon = DrawableUtils.tint(ContextCompat.getDrawable(Utils.getContext(), R.drawable.ic_detail_event), Color.parseColor("#ff3a32"));
        // setCompoundDrawables draws using the drawable's own bounds, so without this 15dp by 15dp
        // box the icon would not appear at the intended size.
        tintIcon.setBounds(0, 0 , ConvertUtils.dp2px(15.0F) , ConvertUtils.dp2px(15.0F));
        final TextView view = holder.getView(R.id.event_title);
        view.setText(item.title);
        view.setCompoundDrawables(tintIcon,null,null,null);

    }

}
