/*
 * Checks LoadMoreGroupedAdapter through a fixed adapter of two groups, each with a header and
 * three children. With load-more on that makes 2 × 4 = 8 group rows, plus a footer at position 8.
 * Lists are shown 150 pixels tall, so the footer starts off screen and is only bound after
 * scrolling. The footer holds the loading, error or blank view. The tests check when binding or
 * tapping it calls the load-more listener and with which flag, and how it spans grid and staggered
 * layouts.
 */
package global.melritec.libpierui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreGroupedAdapterTest {
    private static final int ROW = android.R.layout.simple_list_item_1;
    private final Context context = RuntimeEnvironment.getApplication();

    static class DayAdapter extends LoadMoreGroupedAdapter {
        /**
         * The flag of each load-more call, in order: false when the loading view is bound, true
         * after a tap on the error view.
         */
        final List<Boolean> loads = new ArrayList<>();
        final ProgressBar loading;
        final TextView error;

        DayAdapter(Context context, boolean loadMore) {
            super(context, loadMore);
            // The views are kept in fields so the tests can assert by identity which one the
            // footer holds.
            setLoadingView(loading = new ProgressBar(context));
            setErrorView(error = new TextView(context));
            setLoadMoreListener(loads::add);
        }

        @Override public int getGroupCount() { return 2; }
        @Override public int getChildrenCount(int g) { return 3; }
        @Override public boolean hasHeader(int g) { return true; }
        @Override public boolean hasFooter(int g) { return false; }
        @Override public int getHeaderLayout(int viewType) { return ROW; }
        @Override public int getFooterLayout(int viewType) { return ROW; }
        @Override public int getChildLayout(int viewType) { return ROW; }
        @Override public void onBindHeaderViewHolder(BaseViewHolder h, int g) { ((TextView) h.get(android.R.id.text1)).setText("Day " + g); }
        @Override public void onBindFooterViewHolder(BaseViewHolder h, int g) { }
        @Override public void onBindChildViewHolder(BaseViewHolder h, int g, int c) { ((TextView) h.get(android.R.id.text1)).setText("News " + g + c); }
    }

    private static RecyclerView show(DayAdapter adapter, RecyclerView.LayoutManager manager) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // The 150-pixel height keeps the footer off screen, so no load happens until the list is
        // scrolled.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View footer(RecyclerView list) {
        // Smooth scrolling runs on posted frames. Idling 3 seconds lets it finish and bind
        // position 8.
        list.smoothScrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return list.findViewHolderForAdapterPosition(8).itemView;
    }

    @Test
    public void groupsThenTheFooterAsLastRowWhoseLoadingViewLoadsMore() {
        DayAdapter adapter = new DayAdapter(context, true);
        RecyclerView list = show(adapter, new LinearLayoutManager(context));
        // Position 0 is group 0's header, so its first child sits at position 1.
        assertEquals("News 00", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertEquals(9, adapter.getItemCount());
        assertEquals(240, adapter.getItemViewType(8));
        assertTrue(adapter.loads.isEmpty());

        // Binding the footer puts the loading view inside it and triggers exactly one load, with
        // false.
        assertSame(adapter.loading, ((ViewGroup) footer(list)).getChildAt(0));
        assertEquals(List.of(false), adapter.loads);
    }

    @Test
    public void blankFooterDoesNotLoadErrorFooterTapLoadsWithClick() {
        DayAdapter adapter = new DayAdapter(context, true);
        RecyclerView list = show(adapter, new LinearLayoutManager(context));
        // In the blank state, binding the footer calls the listener zero times.
        adapter.showBlankView();
        ViewGroup footer = (ViewGroup) footer(list);
        assertTrue(adapter.loads.isEmpty());

        adapter.showErrorView();
        // A state change swaps the child inside the same footer view.
        assertSame(adapter.error, footer.getChildAt(0));
        // Tapping the error view switches the footer to loading and calls the listener with true.
        adapter.error.performClick();
        assertSame(adapter.loading, footer.getChildAt(0));
        assertEquals(List.of(true), adapter.loads);
    }

    @Test
    public void footerSpansGridAndStaggeredRowsAndIsGoneWhenDisabled() {
        GridLayoutManager grid = new GridLayoutManager(context, 3);
        show(new DayAdapter(context, true), grid);
        // In a three-span grid the footer takes all three spans, and in a staggered grid it is
        // full-span.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(8));
        RecyclerView list = show(new DayAdapter(context, true), new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) footer(list).getLayoutParams()).isFullSpan());
        // With load-more off there is no footer, leaving only the 8 group rows.
        assertEquals(8, new DayAdapter(context, false).getItemCount());
    }
}
