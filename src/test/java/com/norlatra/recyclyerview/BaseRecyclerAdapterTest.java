/*
 * Robolectric tests of the adapter library with no layout pass: bind creates and binds a holder
 * for a position the way RecyclerView would, and each test then checks item counts, view types and
 * what binding triggers. They cover the load-more footer's states and how often it requests a
 * page, the header row and empty view shifting positions, and the multi-type and section adapters
 * choosing layouts by type.
 */
package com.norlatra.recyclyerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatra.recyclyerview.entity.MultiItemEntity;
import com.norlatra.recyclyerview.entity.SectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Parent passed to createViewHolder; it gets a layout manager in the instance initializer.
     */
    private final RecyclerView parent = new RecyclerView(context);

    {
        parent.setLayoutManager(new LinearLayoutManager(context));
    }

    static class TextAdapter extends BaseRecyclerAdapter<String, BaseViewHolder> {
        TextAdapter(List<String> data) {
            super(android.R.layout.simple_list_item_2, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            // Fills text1 and registers text2 as a child view that reports clicks.
            holder.setText(android.R.id.text1, item).addOnClickListener(android.R.id.text2);
        }
    }

    private BaseViewHolder bind(BaseRecyclerAdapter<?, BaseViewHolder> adapter, int position) {
        BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Visible child of the load-more row: 0 loading, 1 failed, 2 end. */
    private static int shownState(BaseViewHolder footer) {
        ViewGroup row = (ViewGroup) footer.itemView;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        // -1 when no child of the row is visible.
        return -1;
    }

    @Test
    public void loadMorePagesFailsRetriesAndEnds() {
        TextAdapter adapter = new TextAdapter(new ArrayList<>(Arrays.asList("a", "b")));
        final int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> requests[0]++);
        // Two items plus the load-more footer, which takes position 2 once a listener is set.
        assertEquals(3, adapter.getItemCount());
        int footer = 2;

        // Binding the footer asks for a page and shows loading; binding it again while the request
        // runs asks for nothing more.
        BaseViewHolder holder = bind(adapter, footer);
        assertEquals(1, requests[0]);
        assertEquals(0, shownState(holder));
        bind(adapter, footer);
        assertEquals("no second request while one runs", 1, requests[0]);

        // After a failure, binding shows the failed view without asking again; only a tap on the
        // footer retries.
        adapter.loadMoreFail();
        holder = bind(adapter, footer);
        assertEquals(1, shownState(holder));
        assertEquals(1, requests[0]);
        holder.itemView.performClick();
        holder = bind(adapter, footer);
        assertEquals("a tap on the failed footer retries", 2, requests[0]);

        // Completing reopens paging: with a third item, the footer moves to position 3 and binding
        // it asks for the next page.
        adapter.loadMoreComplete();
        adapter.getData().add("c");
        bind(adapter, 3);
        assertEquals(3, requests[0]);

        // After loadMoreEnd the footer shows the end view and makes no request; loadMoreEnd(true)
        // removes the footer, leaving the count at the three items.
        adapter.loadMoreEnd();
        holder = bind(adapter, 3);
        assertEquals(2, shownState(holder));
        assertEquals(3, requests[0]);
        adapter.loadMoreEnd(true);
        assertEquals(3, adapter.getItemCount());

        // New data resets paging, so the footer after the single item requests again.
        adapter.setNewData(new ArrayList<>(Arrays.asList("x")));
        bind(adapter, 1);
        assertEquals("new data opens paging again", 4, requests[0]);
    }

    @Test
    public void headerRowOffsetsClickPositionsAndEmptyView() {
        TextAdapter adapter = new TextAdapter(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.addHeaderView(new View(context));
        View second = new View(context);
        adapter.addHeaderView(second);
        // Header views stack into one row at position 0, which shifts each item down by one.
        assertEquals("all header views share one row", 1, adapter.getHeaderLayoutCount());
        assertEquals(BaseRecyclerAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(4, adapter.getItemCount());

        final List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((a, v, position) -> clicks.add("item " + a.getItem(position)));
        adapter.setOnItemChildClickListener((a, v, position) -> clicks.add("child " + position));
        // Adapter position 2 is data index 1, "b"; both listeners get that data index, not the
        // adapter position.
        BaseViewHolder row = bind(adapter, 2);
        assertEquals("b", ((TextView) row.getView(android.R.id.text1)).getText().toString());
        row.itemView.performClick();
        row.getView(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("item b", "child 1"), clicks);

        // remove takes a data index, not an adapter position.
        adapter.remove(0);
        assertEquals(Arrays.asList("b", "c"), adapter.getData());
        adapter.removeAllHeaderView();
        assertEquals(0, adapter.getHeaderLayoutCount());
        adapter.addHeaderView(second);

        // With null data and an empty view only the empty row shows; setHeaderFooterEmpty(true,
        // false) keeps the header above it, moving the empty row to 1.
        adapter.setNewData(null);
        adapter.setEmptyView(new View(context));
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseRecyclerAdapter.EMPTY_VIEW, adapter.getItemViewType(0));
        adapter.setHeaderFooterEmpty(true, false);
        assertEquals(2, adapter.getItemCount());
        assertEquals(BaseRecyclerAdapter.EMPTY_VIEW, adapter.getItemViewType(1));
    }

    static class Item implements MultiItemEntity {
        final int type;

        Item(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    static class Section extends SectionEntity<String> {
        Section(boolean isHeader, String header) {
            super(isHeader, header);
        }

        Section(String t) {
            super(t);
        }
    }

    @Test
    public void multiTypeAndSectionRowsTakeTheirTypesAndLayouts() {
        final List<String> bound = new ArrayList<>();
        MultiTypeAdapter<Item, BaseViewHolder> multi = new MultiTypeAdapter<Item, BaseViewHolder>(null) {
            {
                // Each item type is registered with its own layout; only simple_list_item_2 has a
                // text2 view.
                addItemType(1, android.R.layout.simple_list_item_1);
                addItemType(2, android.R.layout.simple_list_item_2);
            }

            @Override
            protected void convert(BaseViewHolder holder, Item item) {
                bound.add(holder.getItemViewType() + ":" + (holder.getView(android.R.id.text2) != null));
            }
        };
        multi.setNewData(Arrays.asList(new Item(2), new Item(1)));
        multi.addHeaderView(new View(context));
        // The header shifts adapter positions by one, while getItemTypeAt takes a data index:
        // index 1 is the type-1 item.
        assertEquals(2, multi.getItemViewType(1));
        assertEquals(1, multi.getItemViewType(2));
        assertEquals(1, multi.getItemTypeAt(1));
        bind(multi, 1);
        bind(multi, 2);
        // The type-2 item was bound with the two-line layout and the type-1 item with the one-line
        // layout.
        assertEquals(Arrays.asList("2:true", "1:false"), bound);

        // The first layout is for rows and the second for section headers, which is why binding
        // position 0 finds text2.
        BaseSectionQuickAdapter<Section, BaseViewHolder> sections = new BaseSectionQuickAdapter<Section, BaseViewHolder>(
                android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2,
                Arrays.asList(new Section(true, "head"), new Section("row"))) {
            @Override
            protected void convertHead(BaseViewHolder helper, Section item) {
                bound.add("head " + item.header);
            }

            @Override
            protected void convert(BaseViewHolder holder, Section item) {
                bound.add("row " + item.t);
            }
        };
        assertEquals(BaseSectionQuickAdapter.SECTION_HEADER_VIEW, sections.getItemViewType(0));
        // Plain rows get view type 0.
        assertEquals(0, sections.getItemViewType(1));
        assertTrue(bind(sections, 0).getView(android.R.id.text2) != null);
        bind(sections, 1);
        // subList skips the two entries recorded by the multi-type adapter.
        assertEquals(Arrays.asList("head head", "row row"), bound.subList(2, 4));
    }
}
