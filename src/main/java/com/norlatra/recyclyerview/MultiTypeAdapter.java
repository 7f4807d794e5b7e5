/*
 * Maps each item's getItemType value to a layout registered with addItemType and inflates that
 * layout when the base adapter asks for a holder of that type. Every type present in the data must
 * be registered before rows of that type are created.
 */
package com.norlatra.recyclyerview;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.norlatra.recyclyerview.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose rows take the layout registered for their item's type.
 */
public abstract class MultiTypeAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseRecyclerAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public MultiTypeAdapter(List<T> data) {
        super(data);
    }

    /**
     * A second call for the same type replaces its layout.
     */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    /** The item type of the data item at this index. */
    public int getItemTypeAt(int position) {
        return data.get(position).getItemType();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItemTypeAt(position);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // 0 is the "not registered" value, so a layout id of 0 also counts as missing; an item of
        // type 5 with no addItemType(5, …) throws here.
        int layout = layouts.get(viewType, 0);
        if (layout == 0) {
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        return createBaseViewHolder(parent, layout);
    }
}
