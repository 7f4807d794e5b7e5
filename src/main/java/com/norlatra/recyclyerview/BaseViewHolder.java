/*
 * Wraps a row's root view and caches its child views by id, so repeated setter calls on the same
 * id search the view tree only once. Each setter returns the holder so calls chain.
 * addOnClickListener sends child taps to whatever adapter the package-private adapter field holds
 * at the moment of the tap.
 */
package com.norlatra.recyclyerview;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder that caches the views it looks up and registers child views for item child clicks.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Lookup cache keyed by view id; its entries last as long as the holder, which is reused
     * across rows.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Null until set from within this package; while it is null, taps on registered children are
     * dropped.
     */
    BaseRecyclerAdapter adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, so it is searched for again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (V) view;
    }

    /**
     * Each setter throws ClassCastException when the id names a view of another type, and
     * NullPointerException when the row has no view with that id.
     */
    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * A tap on this child reaches the adapter's OnItemChildClickListener with the row's data index.
     */
    public BaseViewHolder addOnClickListener(@IdRes final int viewId) {
        // Replaces any click listener already set on that child.
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the adapter may be assigned after the listener is
                // registered.
                if (adapter != null) {
                    adapter.onChildClick(BaseViewHolder.this, v);
                }
            }
        });
        return this;
    }
}
