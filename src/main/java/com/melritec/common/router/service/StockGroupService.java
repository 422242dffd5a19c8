/*
 * Declares stock-group fetch, update and save calls through ARouter, each answering through
 * GroupCallback with untyped Object data or error; saveGroup takes its group id as an int, while
 * the other two take a String.
 */
package com.melritec.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.StockListInfo;

public interface StockGroupService extends IProvider {
    interface GroupCallback {
        void onGroupSuccess(Object data);
        void onGroupFail(Object error);
    }

    void fetchGroup(String groupId, GroupCallback callback);

    void updateGroup(String groupId, boolean isUpdate, GroupCallback callback);

    void saveGroup(int groupId, String symbol, StockListInfo stockInfo, GroupCallback callback);
}
