// Stand-in for GroupedRecyclerViewAdapter 2.x (com.github.donkingliang:GroupedRecyclerViewAdapter), not on Maven Central.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * Lays out groups as rows: each group's header (if any), its children, then its footer (if any).
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    private int countOfGroup(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += countOfGroup(group);
        }
        return count;
    }

    /** {group, index in group} of an adapter position; throws past the last group. */
    private int[] locate(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int count = countOfGroup(group);
            if (position >= start && position < start + count) {
                return new int[]{group, position - start};
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + ", size " + start);
    }

    /** TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD of a position; IndexOutOfBoundsException past the data. */
    public int judgeType(int position) {
        int[] place = locate(position);
        if (hasHeader(place[0]) && place[1] == 0) {
            return TYPE_HEADER;
        }
        return hasFooter(place[0]) && place[1] == countOfGroup(place[0]) - 1 ? TYPE_FOOTER : TYPE_CHILD;
    }

    @Override
    public int getItemViewType(int position) {
        // Every header, footer or child gets one fixed view type in this stub, so getHeaderLayout,
        // getFooterLayout and getChildLayout always receive TYPE_HEADER, TYPE_FOOTER or
        // TYPE_CHILD. The library instead returns getHeaderViewType, getFooterViewType or
        // getChildViewType here, which a subclass can override to give groups different layouts.
        return judgeType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        BaseViewHolder groupedHolder = (BaseViewHolder) holder;
        int type = judgeType(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(groupedHolder, place[0]);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(groupedHolder, place[0]);
        } else {
            onBindChildViewHolder(groupedHolder, place[0], place[1] - (hasHeader(place[0]) ? 1 : 0));
        }
    }
}
