// Stand-in for the trade and quote servers: quotes, order info, buy-limit estimates and asset simulations (HTTP and WebSocket).
package standin;

import com.google.protobuf.InvalidProtocolBufferException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import lb.order.connect.OrderPB;

/**
 * Counter ids read "type/market/code". The trading account holds cash per currency; a buy limit is
 * the most whole lots (or, with fractional shares, shares to 4 decimals) that cash pays for at the
 * price, and a simulation gives the order's amount and the cash once it were filled.
 */
public final class TradeEndpoints {
    private static final Map<String, BigDecimal> CASH = Map.of("USD", new BigDecimal("25000.00"), "HKD", new BigDecimal("180000.00"));
    private static final Map<String, String> CURRENCY = Map.of("US", "USD", "HK", "HKD");

    /** A counter's quote: name, last price, previous close, lot size. */
    private record Quote(String name, String lastDone, String prevClose, int lotSize) {
    }

    private static final Map<String, Quote> QUOTES = Map.of(
            "ST/US/AAPL", new Quote("Apple", "190.50", "188.20", 1),
            "ST/US/TSLA", new Quote("Tesla", "251.30", "255.10", 1),
            "ST/HK/700", new Quote("Tencent", "380.20", "384.00", 100));

    private TradeEndpoints() {
    }

    public static void install(StandInServer s) {
        s.handle("GET", "/v1/quote/detail", p -> {
            String id = p.get("counter_id");
            Quote q = quote(id);
            return Map.of("counterId", id, "name", q.name(), "lastDone", q.lastDone(), "prevClose", q.prevClose(), "lotSize", q.lotSize());
        });
        s.handle("GET", "/v1/trade/order/stock_info", p -> {
            String id = p.get("counter_id");
            quote(id);
            return Map.of("settlementCurrency", currency(null, id), "otcGranted", false, "wtGranted", false, "spacGranted", false);
        });
        s.handle("GET", "/v1/trade/order/buy_limit", p -> Map.of("maxQty", buyLimit(p.get("submit_price"), p.get("counter_id"),
                p.get("settlement_currency"), p.get("action"), Boolean.parseBoolean(p.get("fractional_shares")))));
        s.handle("POST", "/v1/trade/asset/simulate", p -> {
            BigDecimal[] r = simulate(p.get("submit_price"), p.get("counter_id"), p.get("settlement_currency"), p.get("action"), p.get("quantity"));
            return Map.of("orderAmount", r[0].toPlainString(), "remainingCash", r[1].toPlainString());
        });
        s.handleWs("estimateAvailableBuyLimit", b -> {
            OrderPB.EstimateAvailableBuyLimitRequest r = parse(() -> OrderPB.EstimateAvailableBuyLimitRequest.parseFrom(b));
            return OrderPB.EstimateAvailableBuyLimitResponse.newBuilder().setMaxQty(buyLimit(r.getSubmitPrice(), r.getCounterId(),
                    r.getSettlementCurrency(), String.valueOf(r.getAction()), r.getFractionalShares())).build().toByteArray();
        });
        s.handleWs("simulateAssetCalculation", b -> {
            OrderPB.SimulateAssetCalculationRequest r = parse(() -> OrderPB.SimulateAssetCalculationRequest.parseFrom(b));
            BigDecimal[] a = simulate(r.getSubmitPrice(), r.getCounterId(), r.getSettlementCurrency(), String.valueOf(r.getAction()), r.getQuantity());
            return OrderPB.SimulateAssetCalculationResponse.newBuilder().setOrderAmount(a[0].toPlainString())
                    .setRemainingCash(a[1].toPlainString()).build().toByteArray();
        });
    }

    private static String buyLimit(String price, String counterId, String currency, String action, boolean fractional) throws StandInServer.ApiError {
        if (!"1".equals(action)) {
            throw new StandInServer.ApiError(400102, "a buy limit is only estimated for buy orders");
        }
        Quote q = quote(counterId);
        BigDecimal p = price(price, q);
        BigDecimal cash = CASH.get(currency(currency, counterId));
        if (fractional) {
            return cash.divide(p, 4, RoundingMode.DOWN).toPlainString();
        }
        BigDecimal lot = BigDecimal.valueOf(q.lotSize());
        return cash.divide(p.multiply(lot), 0, RoundingMode.DOWN).multiply(lot).toPlainString();
    }

    /** The order's amount and the cash after it: a buy (action 1) spends, a sell (2) receives. */
    private static BigDecimal[] simulate(String price, String counterId, String currency, String action, String quantity) throws StandInServer.ApiError {
        BigDecimal amount = price(price, quote(counterId)).multiply(positive(quantity, "quantity")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal cash = CASH.get(currency(currency, counterId));
        switch (String.valueOf(action)) {
            case "1": return new BigDecimal[]{amount, cash.subtract(amount)};
            case "2": return new BigDecimal[]{amount, cash.add(amount)};
            default: throw new StandInServer.ApiError(400103, "unknown order action " + action);
        }
    }

    /** The submitted price, or the last price when none is given (a market order). */
    private static BigDecimal price(String price, Quote q) throws StandInServer.ApiError {
        return price == null || price.isEmpty() ? new BigDecimal(q.lastDone()) : positive(price, "price");
    }

    private static BigDecimal positive(String value, String name) throws StandInServer.ApiError {
        try {
            BigDecimal d = new BigDecimal(value);
            if (d.signum() > 0) {
                return d;
            }
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw new StandInServer.ApiError(400101, "invalid " + name + ": " + value);
    }

    private static Quote quote(String counterId) throws StandInServer.ApiError {
        Quote q = counterId == null ? null : QUOTES.get(counterId);
        if (q == null) {
            throw new StandInServer.ApiError(404101, "unknown counter " + counterId);
        }
        return q;
    }

    private static String currency(String currency, String counterId) throws StandInServer.ApiError {
        String c = currency == null || currency.isEmpty() ? CURRENCY.get(counterId.split("/")[1]) : currency;
        if (!CASH.containsKey(c)) {
            throw new StandInServer.ApiError(400104, "no cash in " + c);
        }
        return c;
    }

    private interface Parse<T> {
        T run() throws InvalidProtocolBufferException;
    }

    private static <T> T parse(Parse<T> p) throws StandInServer.ApiError {
        try {
            return p.run();
        } catch (InvalidProtocolBufferException e) {
            throw new StandInServer.ApiError(400100, "malformed request");
        }
    }
}
