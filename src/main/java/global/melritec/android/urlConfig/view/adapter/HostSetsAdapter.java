/*
 * Adapts a list of HostEnv entries to RecyclerView rows through BaseQuickAdapter, which inflates
 * layoutResId for each row and calls convert to fill it.
 */
package global.melritec.android.urlConfig.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritec.common.env.HostEnv;

import global.melritec.android.R;

import java.util.List;

/**
 * One row per host environment: its description and API address.
 */
public class HostSetsAdapter extends BaseQuickAdapter<HostEnv, BaseViewHolder> {

    /**
     * layoutResId must contain tv_host_name and tv_host_url TextViews, because convert looks up
     * both in every row.
     */
    public HostSetsAdapter(int layoutResId, List<HostEnv> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HostEnv item) {
        TextView name = helper.getView(R.id.tv_host_name);
        TextView url = helper.getView(R.id.tv_host_url);
        name.setText(item.getDescription());
        url.setText(item.getApiUrl());
    }
}
