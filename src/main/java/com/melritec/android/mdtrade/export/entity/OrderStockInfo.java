/*
 * Plain bean with one getter and setter per field. The booleans default to false, so a grant that
 * was never set reads as not granted. The settlement currency stays null until it is set.
 * StockDealViewModel publishes one instance per order-info reply, and TradeRepository passes it on
 * to asset calculations.
 */
package com.melritec.android.mdtrade.export.entity;

/**
 * What the account may do with a counter: its settlement currency and the OTC, warrant (WT) and
 * SPAC trading grants.
 */
public class OrderStockInfo {
    /**
     * Null until set. Readers must handle a missing currency.
     */
    private String settlementCurrency;
    private boolean otcGranted;
    private boolean wtGranted;
    private boolean spacGranted;

    public String getSettlementCurrency() {
        return settlementCurrency;
    }

    public void setSettlementCurrency(String settlementCurrency) {
        this.settlementCurrency = settlementCurrency;
    }

    public boolean isOtcGranted() {
        return otcGranted;
    }

    public void setOtcGranted(boolean otcGranted) {
        this.otcGranted = otcGranted;
    }

    public boolean isWTGranted() {
        return wtGranted;
    }

    public void setWTGranted(boolean wtGranted) {
        this.wtGranted = wtGranted;
    }

    public boolean isSPACGranted() {
        return spacGranted;
    }

    public void setSPACGranted(boolean spacGranted) {
        this.spacGranted = spacGranted;
    }
}
