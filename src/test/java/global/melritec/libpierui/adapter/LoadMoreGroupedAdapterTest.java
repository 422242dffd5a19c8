package global.melritec.libpierui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreGroupedAdapterTest {
    static class DayAdapter extends LoadMoreGroupedAdapter {
        final List<List<String>> days = new ArrayList<>();
        final List<Boolean> loads = new ArrayList<>();
        final ProgressBar loading;
        final TextView error;

        DayAdapter(Context context, boolean loadMore) {
            super(context, loadMore);
            days.add(Arrays.asList("a1", "a2", "a3"));
            days.add(Arrays.asList("b1", "b2", "b3"));
            setLoadingView(loading = new ProgressBar(context));
            setErrorView(error = new TextView(context));
            setLoadMoreListener(loads::add);
        }

        @Override public int getGroupCount() { return days.size(); }
        @Override public int getChildrenCount(int g) { return days.get(g).size(); }
        @Override public boolean hasHeader(int g) { return true; }
        @Override public boolean hasFooter(int g) { return false; }
        @Override public int getHeaderLayout(int viewType) { return android.R.layout.simple_list_item_1; }
        @Override public int getFooterLayout(int viewType) { return 0; }
        @Override public int getChildLayout(int viewType) { return android.R.layout.simple_list_item_1; }
        @Override public void onBindHeaderViewHolder(BaseViewHolder h, int g) { ((TextView) h.get(android.R.id.text1)).setText("Day " + g); }
        @Override public void onBindFooterViewHolder(BaseViewHolder h, int g) { }
        @Override public void onBindChildViewHolder(BaseViewHolder h, int g, int c) { ((TextView) h.get(android.R.id.text1)).setText(days.get(g).get(c)); }
    }

    private static RecyclerView show(DayAdapter adapter, RecyclerView.LayoutManager manager) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static TextView row(RecyclerView list, int position) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void groupsShowThenTheFooterAsLastRowAndEndLoadsMore() {
        DayAdapter adapter = new DayAdapter(RuntimeEnvironment.getApplication(), true);
        RecyclerView list = show(adapter, new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        assertEquals("Day 0", row(list, 0).getText().toString());
        assertEquals("a1", row(list, 1).getText().toString());
        assertEquals(9, adapter.getItemCount());
        assertEquals(240, adapter.getItemViewType(8));
        assertEquals(GroupedRecyclerViewAdapter.TYPE_CHILD, adapter.getItemViewType(7));
        assertTrue(adapter.loads.isEmpty());

        scrollToEnd(list);
        assertSame(adapter.loading, ((ViewGroup) list.findViewHolderForAdapterPosition(8).itemView).getChildAt(0));
        assertEquals(Arrays.asList(false), adapter.loads);
    }

    @Test
    public void blankFooterDoesNotLoadErrorFooterTapRetries() {
        DayAdapter adapter = new DayAdapter(RuntimeEnvironment.getApplication(), true);
        RecyclerView list = show(adapter, new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        adapter.showBlankView();
        scrollToEnd(list);
        assertTrue(adapter.loads.isEmpty());

        adapter.showErrorView();
        ViewGroup footer = (ViewGroup) list.findViewHolderForAdapterPosition(8).itemView;
        assertSame(adapter.error, footer.getChildAt(0));
        adapter.error.performClick();
        assertSame(adapter.loading, footer.getChildAt(0));
        assertEquals(Arrays.asList(true), adapter.loads);
    }

    @Test
    public void footerSpansTheWholeGridAndStaggeredRowAndIsGoneWhenDisabled() {
        Context context = RuntimeEnvironment.getApplication();
        DayAdapter grid = new DayAdapter(context, true);
        GridLayoutManager gridManager = new GridLayoutManager(context, 3);
        show(grid, gridManager);
        assertEquals(3, gridManager.getSpanSizeLookup().getSpanSize(8));

        DayAdapter staggered = new DayAdapter(context, true);
        RecyclerView list = show(staggered, new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        scrollToEnd(list);
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) list.findViewHolderForAdapterPosition(8)
                .itemView.getLayoutParams()).isFullSpan());

        DayAdapter off = new DayAdapter(context, false);
        assertEquals(8, off.getItemCount());
        assertNotEquals(240, off.getItemViewType(7));
    }
}
