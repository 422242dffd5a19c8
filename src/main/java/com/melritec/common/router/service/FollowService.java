/*
 * Declares the followed-stock list fetched through ARouter: add, delete, move and query by symbol,
 * with list reads either overall or for one stock group UUID.
 */
package com.melritec.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.BaseStock;

import java.util.List;
import java.util.Set;

public interface FollowService extends IProvider {

    List<BaseStock> getFollowedList();

    Set<String> followedStockSet();

    void addFollow(String symbol);

    /**
     * Deletes and moves name a stock group UUID, while addFollow takes only the symbol.
     */
    void delFollow(String symbol, String stockGroupUUID);

    void moveFollow(String symbol, String stockGroupUUID);

    boolean isFollowed(String symbol);

    List<BaseStock> getFollowedListByGroup(String stockGroupUUID);

    Set<String> followedStockSet2();
}
