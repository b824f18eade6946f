package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a list, as the app's list screens ask for it.
 *
 * What the app sends (page/cash/CashActivity, page/purchase/MyBuyOrderActivity,
 * page/sale/SaleOrderListActivity, page/help/HelpDocActivity, page/loan/LoanOrderListActivity, ...):
 *   "Start":  the 0-based offset of the first item wanted, which is the number of items the
 *             screen already holds (0 on refresh, then 10, 20 ...), not a page number;
 *   "Length": the page size (10 nearly everywhere, 3 in page/writeoff/WriteOffRecordActivity).
 * A screen treats a page shorter than Length as the last one, and an empty page as "no more".
 * (WriteOffRecordActivity alone sends a date string as Start: its endpoint pages by date itself.)
 *
 * What the app reads back differs per screen, so each endpoint wraps the page as its caller's
 * JsonParser call shows:
 *   - most lists read an object with the page under "Data": JsonParser.parseList(X.class, "Data", data)
 *     (cash bills, buy orders, sale orders, transfers, stock details, imprest, write-offs, returns)
 *     -> return pageIn("Data", all, body);
 *   - some pass the Body itself to the 2-argument JsonParser.parseList(X.class, data), i.e. a bare
 *     array (loan orders, installs, merchant applications, credit records and bills)
 *     -> return page(all, body);
 *   - help docs read "Docs" -> pageIn("Docs", all, body).
 */
public final class Paging {
    /** The page size when a request has no Length. */
    public static final int DEFAULT_LENGTH = 10;

    private Paging() {
    }

    /** Items Start .. Start+Length-1 of all (fewer at the end, none past it). */
    public static JSONArray page(JSONArray all, JSONObject body) {
        int start = Math.max(0, body.optInt("Start", 0));
        int length = body.optInt("Length", DEFAULT_LENGTH);
        if (length <= 0) {
            length = DEFAULT_LENGTH;
        }
        JSONArray out = new JSONArray();
        for (int i = start; i < all.length() && i < start + length; i++) {
            out.put(all.opt(i));
        }
        return out;
    }

    /** {key: page(all, body)}, e.g. {"Data": [...]}. */
    public static JSONObject pageIn(String key, JSONArray all, JSONObject body) {
        JSONObject o = new JSONObject();
        try {
            o.put(key, page(all, body));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
