package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Write-offs (page/writeoff): a dealer scans the QR code of an i车 user's wash ticket or coupon,
 * confirms it, and the code is used up; the dealer's write-offs are listed by date.
 *
 * QR data: the code itself, e.g. "KX1001" (a letter prefix keeps it a String extra when a page
 * param hands it on as result_string). WriteOffActivity sends it unchanged as "Value"; it is
 * matched against "Code" of the seed collection "writeOffCodes" after trimming.
 *
 * Seed collection "writeOffCodes": {Code, Type (1 快洗洗车, 2 标洗洗车, 3 coupon), Name (the short
 * name a record shows: the amount of a coupon), Money, Title, Desc, StartDate, ExpiredDate,
 * SerialNum (the purchase serial), UserName (the i车 user it belongs to)}.
 * Seed collection "writeOffKinds": {Type, Name, Title, Desc}: how the history names a type.
 * Seed collection "writeOffs": one record per written-off code {Code, DealerPid (the dealer's main
 * account), CarNo ("" for a coupon), Date ("yyyy-MM-dd HH:mm:ss")}; a code with a record is used.
 */
public final class WriteOffApi {
    private WriteOffApi() {
    }

    static void register(StubServer s, final Store st) {
        s.register("WriteOff/ParseQRData", call -> parseQrData(call, st));
        s.register("WriteOff/HandQRData", call -> handQrData(call, st));
        s.register("WriteOff/GetWriteOffHistory", call -> history(call, st));
        s.register("WriteOff/GetWriteOffRecord", call -> records(call, st));
    }

    /**
     * Body {"Value": QR data}. Answers the code as WriteOffActivity reads it: Type, Money, Title,
     * Desc, StartDate, ExpiredDate, SerialNum, UserName. An unknown or used code is refused.
     */
    private static Object parseQrData(Call call, Store st) throws ApiError, JSONException {
        call.user();
        JSONObject code = usableCode(call, st);
        JSONObject o = new JSONObject();
        for (String key : new String[]{"Type", "Money", "Title", "Desc", "StartDate", "ExpiredDate",
                "SerialNum", "UserName"}) {
            o.put(key, code.opt(key));
        }
        return o;
    }

    /**
     * Body {"Value": QR data, "CarNo": plate (wash types 1 and 2)}. Writes the code off for the
     * caller's dealer and answers the new record (entity/WriteOffRecord); a code already written
     * off is refused. (WriteOffActivity asks for the plate of a wash ticket before it sends.)
     */
    private static Object handQrData(Call call, Store st) throws ApiError, JSONException {
        String dealer = UserApi.mainPid(call.user());
        JSONObject code = usableCode(call, st);
        String carNo = call.body().optString("CarNo", "").trim();
        int type = code.optInt("Type");
        JSONObject w = new JSONObject();
        w.put("Code", code.optString("Code"));
        w.put("DealerPid", dealer);
        w.put("CarNo", type == 1 || type == 2 ? carNo : "");
        w.put("Date", Store.now());
        st.add("writeOffs", w);
        return record(st, w);
    }

    /**
     * Body {"Start": "" or the date of the last history already shown, "Length": dates per page}.
     * Answers {"Data": [WriteOffHistory]}: the caller's dealer's write-off dates ("yyyy-MM-dd"),
     * newest first, the Length dates after Start, each with one item per type written off that
     * day (Name, Title, Desc, Type, Count).
     */
    private static Object history(Call call, Store st) throws ApiError, JSONException {
        List<JSONObject> mine = dealerWriteOffs(call, st);
        TreeSet<String> dates = new TreeSet<String>(Collections.<String>reverseOrder());
        for (JSONObject w : mine) {
            dates.add(day(w));
        }
        String after = call.body().optString("Start", "");
        int length = call.body().optInt("Length", Paging.DEFAULT_LENGTH);
        JSONArray page = new JSONArray();
        for (String date : dates) {
            if (page.length() >= length) {
                break;
            }
            if (!after.isEmpty() && date.compareTo(after) >= 0) {
                continue;
            }
            TreeSet<Integer> types = new TreeSet<Integer>();
            for (JSONObject w : mine) {
                if (day(w).equals(date)) {
                    types.add(codeOf(st, w).optInt("Type"));
                }
            }
            JSONArray items = new JSONArray();
            for (int type : types) {
                JSONObject kind = st.find("writeOffKinds", "Type", type);
                JSONObject item = new JSONObject();
                item.put("Name", kind == null ? "" : kind.optString("Name"));
                item.put("Title", kind == null ? "" : kind.optString("Title"));
                item.put("Desc", kind == null ? "" : kind.optString("Desc"));
                item.put("Type", type);
                item.put("Count", dayRecords(st, mine, date, type).length());
                items.put(item);
            }
            JSONObject h = new JSONObject();
            h.put("Date", date);
            h.put("Items", items);
            page.put(h);
        }
        JSONObject o = new JSONObject();
        o.put("Data", page);
        return o;
    }

    /**
     * Body {"Date": "yyyy-MM-dd", "Type", "Start", "Length"}. Answers {"Data": [WriteOffRecord]}:
     * a page of the caller's dealer's write-offs of that type on that day, newest first.
     */
    private static Object records(Call call, Store st) throws ApiError, JSONException {
        List<JSONObject> mine = dealerWriteOffs(call, st);
        JSONArray all = dayRecords(st, mine, call.body().optString("Date", ""),
                call.body().optInt("Type", 0));
        return Paging.pageIn("Data", all, call.body());
    }

    /** The code the request's Value names, not yet written off; refused otherwise. */
    private static JSONObject usableCode(Call call, Store st) throws ApiError {
        String value = call.body().optString("Value", "").trim();
        JSONObject code = value.isEmpty() ? null : st.find("writeOffCodes", "Code", value);
        if (code == null) {
            throw new ApiError("无效的核销码");
        }
        if (st.find("writeOffs", "Code", value) != null) {
            throw new ApiError("该券已核销");
        }
        return code;
    }

    /** The write-offs of the caller's dealer, newest first. */
    private static List<JSONObject> dealerWriteOffs(Call call, Store st) throws ApiError {
        JSONArray found = st.findAll("writeOffs", "DealerPid", UserApi.mainPid(call.user()));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < found.length(); i++) {
            out.add(found.optJSONObject(i));
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("Date").compareTo(a.optString("Date"));
            }
        });
        return out;
    }

    /** The records (entity/WriteOffRecord) of those write-offs on that day of that type. */
    private static JSONArray dayRecords(Store st, List<JSONObject> writeOffs, String date, int type)
            throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject w : writeOffs) {
            if (day(w).equals(date) && codeOf(st, w).optInt("Type") == type) {
                out.put(record(st, w));
            }
        }
        return out;
    }

    /** A write-off as entity/WriteOffRecord: its code's fields with the plate and date. */
    private static JSONObject record(Store st, JSONObject w) throws JSONException {
        JSONObject code = codeOf(st, w);
        JSONObject o = new JSONObject();
        for (String key : new String[]{"Title", "Name", "Desc", "StartDate", "ExpiredDate",
                "SerialNum"}) {
            o.put(key, code.optString(key));
        }
        o.put("Type", code.optInt("Type"));
        o.put("CarNo", w.optString("CarNo"));
        o.put("Date", w.optString("Date"));
        return o;
    }

    private static JSONObject codeOf(Store st, JSONObject w) {
        JSONObject code = st.find("writeOffCodes", "Code", w.optString("Code"));
        return code == null ? new JSONObject() : code;
    }

    /** The day ("yyyy-MM-dd") of a write-off. */
    private static String day(JSONObject w) {
        String date = w.optString("Date");
        return date.length() > 10 ? date.substring(0, 10) : date;
    }
}
