/*
 * Extends the grouped adapter with one trailing footer row, counted only while load-more is
 * enabled. Every footer holder shares a single RelativeLayout container, and showLoadMoreView,
 * showBlankView, showErrorView and setLoadingView swap the one child it shows. A scroll listener,
 * added when the adapter attaches, asks the LoadMoreListener for more data when the footer is the
 * last visible row and the container shows loadingView. Load-more must therefore be enabled and
 * setLoadMoreListener called before attaching, with a loading view set, or loading never triggers.
 */
package global.melritec.libpierui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;

/**
 * 带加载更多的分组adapter。
 */

public abstract class LoadMoreGroupedAdapter extends GroupedRecyclerViewAdapter {

    /**
     * View type returned for the footer position; onCreateViewHolder maps it to the shared
     * container.
     */
    private static final int LOAD_MORE_VIEW_TYPE = 240;
    private View loadingView;
    private View loadMoreView;
    private View errorView;
    private RelativeLayout loadMoreContainer;

    private LoadMoreListener loadMoreListener;

    /**
     * Set by setLoadingFlag and cleared by onScrolled whenever the footer is not the last visible
     * row.
     */
    private boolean loading;
    private boolean loadMoreEnabled;

    public LoadMoreGroupedAdapter(Context context, boolean loadMoreEnabled) {
        super(context);
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * 获得最后一个可见项的position
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager counts as linear here; any other manager yields -1, so the end-of-list
        // check never matches.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return findMaxPosition(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        }
        return -1;
    }

    /**
     * 获得最大的值
     */
    public int findMaxPosition(int[] positions) {
        // Expects at least one entry, since positions[0] is read first; for spans ending at 4, 7
        // and 5 it returns 7.
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int getLoadMoreCount() {
        // getItemCount adds this one footer row only while load-more is enabled.
        return loadMoreEnabled ? 1 : 0;
    }

    private boolean isLoadMorePosition(int position) {
        // Only the final row is the footer: with 10 base rows getItemCount is 11, so position 10
        // matches.
        return loadMoreEnabled && position >= getItemCount() - 1;
    }

    /**
     * 显示加载更多
     */
    public void showLoadMoreView() {
        if (loadMoreView != null) {
            setLoadMoreContent(loadMoreView);
        } else {
            // Without a configured load-more view, an empty View fills the footer.
            setLoadMoreContent(new View(mContext));
        }
    }

    /**
     * 显示空白
     */
    public void showBlankView() {
        setLoadMoreContent(new View(mContext));
    }

    /**
     * 显示错误
     */
    public void showErrorView() {
        // Needs an error view from setErrorView or setErrorLayout first. Tapping it swaps in
        // loadingView and calls loadMore(true), marking the request as a click.
        setLoadMoreContent(errorView);
        errorView.setOnClickListener(v -> {
            setLoadMoreContent(loadingView);
            if (loadMoreListener != null) {
                loadMoreListener.loadMore(true);
            }
        });
    }

    /**
     * 记住加载的标志
     */
    public void setLoadingFlag() {
        // Arms the next onScrolled to trigger loading if the footer is already the last visible
        // row.
        loading = true;
    }

    /**
     * 删除所有的加载更多View
     */
    private void removeLoadMoreViews() {
        loadMoreContainer.removeAllViews();
    }

    public void setLoadMoreLayout(int rid) {
        // Inflated without a parent; setLoadMoreContent supplies full-width, wrap-content params
        // when the view is shown.
        View view = View.inflate(mContext, rid, null);
        setLoadMoreView(view);
    }

    public void setLoadMoreView(View view) {
        loadMoreView = view;
    }

    public void setErrorLayout(int rid) {
        View view = View.inflate(mContext, rid, null);
        setErrorView(view);
    }

    public void setErrorView(View view) {
        errorView = view;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Changes the footer count immediately, but does not add or remove the scroll listener,
        // which is only decided at attach time.
        loadMoreEnabled = enabled;
    }

    public void setLoadingLayout(int rid) {
        View view = View.inflate(mContext, rid, null);
        setLoadingView(view);
    }

    public void setLoadingView(View view) {
        loadingView = view;
        // Unlike the other setters, this one also puts the view into the footer right away.
        setLoadMoreContent(loadingView);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + getLoadMoreCount();
    }

    @Override
    public int judgeType(int position) {
        try {
            // For a position the base adapter cannot resolve, the trace is printed and 0 is
            // returned instead of throwing.
            return super.judgeType(position);
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the base adapter never classifies the extra row.
        if (isLoadMorePosition(position)) {
            return LOAD_MORE_VIEW_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Replaces the grid's span lookup: the footer spans the whole row, and every
                    // other row takes one span.
                    return isLoadMorePosition(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }

        // The listener is added only here, so loadMoreEnabled and loadMoreListener must already be
        // set.
        addLoadMoreScrollListener(recyclerView, layoutManager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer binds nothing; its content comes from setLoadMoreContent.
        if (isLoadMorePosition(position)) {

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (LOAD_MORE_VIEW_TYPE == viewType) {
            // Every footer holder wraps the same container, created here or by an earlier
            // setLoadMoreContent.
            if (loadMoreContainer == null) {
                loadMoreContainer = new RelativeLayout(mContext);
            }
            return new BaseViewHolder(loadMoreContainer);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int layoutPosition = holder.getLayoutPosition();
        if (isLoadMorePosition(layoutPosition)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid the footer is made full-span once it is attached.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * 设置加载更多内容，比如ProgressBar，或者提示--"正在加载您的数据..."等
     *
     * @param view 显示出来的视图
     */
    private void setLoadMoreContent(@Nullable View view) {
        // A null view is ignored and the current footer content stays; otherwise the container's
        // children are replaced by this one view.
        if (view != null) {
            if (loadMoreContainer == null) {
                loadMoreContainer = new RelativeLayout(mContext);
            }
            removeLoadMoreViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadMoreContainer.addView(view, lp);
        }
    }

    /**
     * 添加滚动监听
     */
    private void addLoadMoreScrollListener(RecyclerView recyclerView,
                                           RecyclerView.LayoutManager layoutManager) {
        if (!loadMoreEnabled || loadMoreListener == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With loading set, reaching the footer triggers at once, and any other scroll
                // clears the flag. For example, 10 rows plus the footer give getItemCount 11, so
                // last visible position 10 triggers.
                if (loading && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                    triggerLoadMore();
                } else if (loading) {
                    loading = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Without the flag, loading triggers when scrolling settles with the footer as the
                // last visible row.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                    triggerLoadMore();
                }
            }
        });
    }

    /**
     * 触发加载
     */
    private void triggerLoadMore() {
        // Only a footer currently showing loadingView asks for data, so blank, load-more or error
        // content stops further requests; false marks the request as scroll-driven.
        if (loadMoreContainer.getChildAt(0) == loadingView) {
            loadMoreListener.loadMore(false);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {

        /**
         * isClick is true from the error view's tap and false from scrolling.
         */
        void loadMore(boolean isClick);

    }
}
