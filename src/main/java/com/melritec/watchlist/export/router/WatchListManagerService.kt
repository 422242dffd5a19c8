/*
 * Declares the watchlist module's service contract, which other modules look up as an ARouter
 * IProvider. It covers three areas: observing and refreshing stock lists through
 * StockListCallBack, following and arranging counters and groups, and follow-list notifications
 * through FollowListCallBack. Many of the mutating calls take an optional
 * CoreBridge.ResultCallback to report their outcome.
 */
package com.melritec.watchlist.export.router

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import callback.FollowListCallBack
import callback.FollowListChangeType
import callback.StockListCallBack
import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.global.entity.StockListCollect
import com.melritec.common.global.entity.StockListInfo
import com.melritec.core.rust.CoreBridge
import uniffi.engine.SortField

/**
 * 自选模块
 */
interface WatchListManagerService : IProvider {
    /**
     * The lifecycle owner is nullable in the signature, and removeStockListCallBack is the
     * matching call for detaching a StockListCallBack by hand.
     */
    fun observeStockList(
        lifecycleOwner: LifecycleOwner?,
        stockListCallBack: StockListCallBack
    )

    /**
     * Both arguments are optional to callers: the callback may be null and isNotification defaults
     * to false.
     */
    fun refreshStockListData(stockListCallBack: StockListCallBack?, isNotification: Boolean = false)

    fun refreshData()

    /**
     * The lambda defaults to null, so callers that need no completion signal can omit it.
     */
    fun refreshFollowStocksFromRemote(call: (() -> Unit)? = null)

    fun getCurrentStocks(): List<BaseStock>
    fun getLocalStocks(): List<BaseStock>

    fun buildKey(counterId: String?, name: String?): String

    fun hasCounter(counterId: String?): Boolean

    fun renameCounter(counterId: String?, name: String?): Unit

    fun getStockListInfos(): MutableList<StockListInfo>

    fun createGroup(
        groupName: String,
        cb: CoreBridge.ResultCallback?
    )

    fun deleteSharelist(sharelistId: String)

    fun getFollowedCounterIds(): Set<String>

    fun collectStockList(stockListCollect: StockListCollect?)

    fun pinCounter(counterId: String, cb: CoreBridge.ResultCallback?)
    fun removeCounter(counterId: String, cb: CoreBridge.ResultCallback?)

    fun removeStockListCallBack(stockListCallBack: StockListCallBack?)

    fun setSyncEnabled(enable: Boolean)

    fun getAllCounterIds(): Set<String>

    fun getGroups(): MutableList<StockGroup>

    fun getAllGroups(hideEmpty: Boolean = false): List<StockGroup>

    fun getGroup(groupId: String): StockGroup?

    fun getGroupCounterCount(groupId: String?): Int

    fun getWatchStocks(): List<BaseStock>
    fun getFollowedStocks(): List<BaseStock>

    fun getFollowStocks(): List<BaseStock>

    fun deleteGroup(groupId: String?)

    /**
     * Batch group operations identify groups by Long ids, while single-group calls such as
     * getGroup, deleteGroup and renameGroup take String ids.
     */
    fun deleteGroups(groupIds: List<Long>, cb: CoreBridge.ResultCallback?)

    fun addCountersToGroup(groupId: String, counterIds: List<String>, cb: CoreBridge.ResultCallback?)

    fun addCountersToGroups(counters: List<String>, groupIds: List<Long>, cb: CoreBridge.ResultCallback?)

    fun renameGroup(groupId: String, name: String, cb: CoreBridge.ResultCallback?)

    fun unfollowCounter(counterId: String)

    fun isFollowed(counterId: String): Boolean

    fun moveCounter(counterId: String, counterIdToPosition: String, cb: CoreBridge.ResultCallback?)

    fun moveGroupPosition(fromPosition: String, toPosition: String, cb: CoreBridge.ResultCallback?)

    fun removeGroupStocks(
        groupId: String,
        removeAll: Boolean,
        cb: CoreBridge.ResultCallback?
    )

    fun setGuideState(enable: Boolean, visible: Boolean)

    fun removeCountersFromGroups(
        counters: List<String>,
        groupIds: List<Long>,
        removeAll: Boolean,
        cb: CoreBridge.ResultCallback?
    )

    fun updateDigest(stockListId: String, digest: String?)

    fun clearAll()

    fun clearCache()

    fun bindFollowList(context: Context?, followListCallBack: FollowListCallBack)

    fun observeFollowList(lifecycleOwner: LifecycleOwner?, followListCallBack: FollowListCallBack)
    fun addFollowListCallBack(lifecycleOwner: LifecycleOwner?, followListCallBack: FollowListCallBack)
    fun removeFollowListCallBack(followListCallBack: FollowListCallBack?)

    /**
     * ids defaults to an empty list, so a change type can be signalled without naming any
     * counters.
     */
    fun notifyFollowListCallBack(type: FollowListChangeType, ids: List<String> = listOf())

    /**
     * Like isDataLoaded, this must be called from a coroutine, and it may yield null rather than a
     * list.
     */
    suspend fun invalidTickers(): List<String>?

    suspend fun isDataLoaded(): Boolean

    /**
     * The group id is a Long here and the result is reported as a Boolean.
     */
    fun setGroup(groupId: Long, sortMode: String, sortField: SortField, asc: Boolean): Boolean
    fun attachFragmentManager(childFragmentManager: FragmentManager)

    fun isInGroup(stockGroup: StockGroup?, counterId: String): Boolean

    /**
     * Both parameters have defaults, a null group and origin false, so it can be called with no
     * arguments.
     */
    fun getStockListByGroup(stockGroup: StockGroup? = null, origin: Boolean = false): MutableList<BaseStock>
}
