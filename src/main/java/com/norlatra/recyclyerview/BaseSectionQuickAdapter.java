/*
 * Splits a flat list of SectionEntity items into two view types by each item's isHeader flag.
 * Header items get holders from the section head layout and are bound through convertHead. Every
 * other item reports type 0 and is passed to the base adapter's own creation and binding.
 */
package com.norlatra.recyclyerview;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import com.norlatra.recyclyerview.entity.SectionEntity;

import java.util.List;

/**
 * Adapter of sections: header items take the section head layout and convertHead, the others
 * the row layout and convert.
 */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseRecyclerAdapter<T, K> {

    /**
     * The view type of header items; it differs from 0, the type every other item reports, and
     * creation and binding use that difference to tell the two apart.
     */
    public static final int SECTION_HEADER_VIEW = 0x00000444;

    private final int sectionHeadResId;

    public BaseSectionQuickAdapter(@LayoutRes int layoutResId, @LayoutRes int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        // position is used directly as a data index here, with no offset for header views.
        return data.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected boolean isFixedViewType(int type) {
        // Adds the header type to whatever types the base class already counts as fixed.
        return super.isFixedViewType(type) || type == SECTION_HEADER_VIEW;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            return createBaseViewHolder(parent, sectionHeadResId);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            // The adapter position counts header views ahead of the data, so they are subtracted:
            // with one header view, position 3 binds data item 2.
            convertHead(holder, data.get(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
