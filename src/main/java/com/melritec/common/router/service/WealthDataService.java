/*
 * Declares holdings data read through ARouter: a total amount plus per-holding code, name, market,
 * labels, tags, cost and profit taken from a StockHold. Amounts are BigDecimal, so compare them
 * with compareTo, since equals also compares scale and treats 2.0 and 2.00 as unequal.
 */
package com.melritec.common.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.StockHold;

import java.math.BigDecimal;

public interface WealthDataService extends IProvider {
    BigDecimal getTotalAmount();

    String getHoldCode(StockHold hold);

    boolean isWealthEnabled();

    String[] getHoldLabels(StockHold hold);

    String[] getHoldTags(StockHold hold);

    BigDecimal getHoldCost(StockHold hold);

    String getHoldMarket(StockHold hold);

    BigDecimal getHoldProfit(StockHold hold);

    String getHoldName(StockHold hold);
}
