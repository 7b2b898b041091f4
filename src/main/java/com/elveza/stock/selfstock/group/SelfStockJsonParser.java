package com.elveza.stock.selfstock.group;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockOperateInfo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自选股服务回包的解析与分组/股票列表的整理。
 * <p>
 * 回包为 {"ret":0,"msg":"...","data":...}, ret 为 0 表示成功("-9999" 为会话过期, 由
 * StockRequestCallback 判断)。data 中沿用请求参数的键名:
 * 分组 {"g":分组Id,"gn":分组名,"gv":分组版本,"h":1 表示持仓分组,"scs":[股票...]},
 * 股票 {"sc":带市场的代码,"h":1 表示持仓,"ad":添加日期 yyyyMMddHHmmss,"ap":添加价格},
 * 除权信息 {"sc":代码,"exd":除权除息日期 yyyyMMdd,"exp":除权除息价,"lexp":历史除权除息价},
 * 数量 {"n":个数}。
 */
public class SelfStockJsonParser {

    private static final String TAG = "SelfStockJsonParser";
    private static final long PRICE_REFRESH_INTERVAL = 24L * 60 * 60 * 1000;

    // region 时间

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间, 格式同 StockOperateInfo 的添加日期: yyyyMMddHHmmss
     */
    public static String formatNow() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(getNowMillis()));
    }

    /**
     * 日期(yyyyMMdd, 可带时分秒)已到达即为 true; 空或无法识别的日期为 false
     */
    public static boolean isDateReached(String date) {
        if (StringUtil.isBlank(date) || date.length() < 8) {
            return false;
        }
        String day = date.substring(0, 8);
        if (!day.matches("\\d{8}")) {
            return false;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(getNowMillis()));
        return day.compareTo(today) <= 0;
    }

    // endregion

    // region 回包

    private static JSONObject parseObject(String content) {
        if (StringUtil.isBlank(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            Logger3.e(TAG, "bad content:" + e);
            return null;
        }
    }

    private static boolean isSuccess(JSONObject object) {
        return object != null && "0".equals(object.optString("ret"));
    }

    public static boolean isSuccess(String content) {
        return isSuccess(parseObject(content));
    }

    /**
     * 成功回包的 data; 失败或没有 data 时为 null
     */
    private static Object data(String content) {
        JSONObject object = parseObject(content);
        if (!isSuccess(object) || object.isNull("data")) {
            return null;
        }
        return object.opt("data");
    }

    private static JSONArray dataArray(String content) {
        Object data = data(content);
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        if (data instanceof JSONObject) {
            return ((JSONObject) data).optJSONArray("scs");
        }
        return null;
    }

    private static JSONObject dataObject(String content) {
        Object data = data(content);
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    private static String errorMessage(String content, String defaultMessage) {
        JSONObject object = parseObject(content);
        String msg = object == null ? null : object.optString("msg", null);
        return StringUtil.isBlank(msg) ? defaultMessage : msg;
    }

    // endregion

    // region 分组

    private static String currentUid() {
        return AccountManager.isLogin() ? AccountManager.account.getUID() : SelfStockGroupPo.ANONYMOUS_UID;
    }

    private static SelfStockGroupPo toGroup(JSONObject item, int sortIndex) {
        String groupId = item.optString("g", null);
        if (StringUtil.isBlank(groupId)) {
            return null;
        }
        SelfStockGroupPo group = new SelfStockGroupPo(currentUid(), groupId, item.optString("gn"),
                item.optString("gv", "0"), AppUtil2.getVersionName());
        group.setHoldState(item.optInt("h") == 1 ? SelfStockGroupPo.HAVE_STATE_VALUE : SelfStockGroupPo.NOT_HAVE_STATE_VALUE);
        group.setSortIndex(sortIndex);
        return group;
    }

    /**
     * 分组列表; 回包失败时为 null
     */
    public static List<SelfStockGroupPo> parseGroups(String content) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return null;
        }
        List<SelfStockGroupPo> groups = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            SelfStockGroupPo group = item == null ? null : toGroup(item, groups.size());
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * 新增分组: 成功时把新分组加入管理器并返回它, 失败时返回提示文字
     */
    public static Object createGroup(String groupName, String content) {
        JSONObject data = dataObject(content);
        if (data == null || StringUtil.isBlank(data.optString("g", null))) {
            return errorMessage(content, "新建分组失败，请重试");
        }
        if (!data.has("gn")) {
            try {
                data.put("gn", groupName);
            } catch (Exception e) {
                return errorMessage(content, "新建分组失败，请重试");
            }
        }
        SelfStockGroupPo group = toGroup(data, SelfStockManager.getInstance().getAllGroups(true).size());
        SelfStockManager.getInstance().addGroup(group);
        return group;
    }

    /**
     * 重命名分组: 成功时更新本地分组并返回它, 失败时返回提示文字
     */
    public static Object renameGroup(String oldGroupName, String newGroupName, String content) {
        JSONObject data = dataObject(content);
        if (!isSuccess(content)) {
            return errorMessage(content, "重命名失败，请重试");
        }
        SelfStockGroupPo group = null;
        String groupId = data == null ? null : data.optString("g", null);
        for (SelfStockGroupPo item : SelfStockManager.getInstance().getAllGroups(true)) {
            if (groupId != null ? groupId.equals(item.getGroupId()) : oldGroupName != null && oldGroupName.equals(item.getGroupName())) {
                group = item;
                break;
            }
        }
        if (group == null) {
            return errorMessage(content, "重命名失败，请重试");
        }
        SelfStockManager.getInstance().updateGroupInfo(group.getGroupId(), newGroupName, data == null ? null : data.optString("gv", null));
        return group;
    }

    public static SelfStockGroupPo findGroupById(List<SelfStockGroupPo> groups, String groupId) {
        if (groups == null || groupId == null) {
            return null;
        }
        for (SelfStockGroupPo group : groups) {
            if (group != null && groupId.equals(group.getGroupId())) {
                return group;
            }
        }
        return null;
    }

    public static SelfStockGroupPo findDefaultGroup(List<SelfStockGroupPo> groups) {
        if (groups == null) {
            return null;
        }
        for (SelfStockGroupPo group : groups) {
            if (group != null && (group.isDefaultGroup() || group.isAnonymousGroup())) {
                return group;
            }
        }
        return null;
    }

    public static SelfStockGroupPo findHoldGroup(List<SelfStockGroupPo> groups) {
        if (groups == null) {
            return null;
        }
        for (SelfStockGroupPo group : groups) {
            if (group != null && group.isHold()) {
                return group;
            }
        }
        return null;
    }

    /**
     * 把本地分组的数据并入远端分组: 版本相同且本地已取过股票的分组沿用本地股票列表与使用状态;
     * 返回仍需向服务端拉取股票的分组 Id
     */
    public static List<String> mergeGroups(List<SelfStockGroupPo> groups, List<SelfStockGroupPo> localGroups) {
        List<String> ids = new ArrayList<>();
        if (groups == null) {
            return ids;
        }
        for (SelfStockGroupPo group : groups) {
            SelfStockGroupPo local = findGroupById(localGroups, group.getGroupId());
            if (local != null) {
                group.setUsing(local.isUsing());
                if (local.isGetStock() && StringUtil.isNotBlank(local.getGroupVersion())
                        && local.getGroupVersion().equals(group.getGroupVersion())) {
                    group.setSelfStockPos(local.getSelfStockPos());
                    group.setObtainStockAttachTime(local.obtainStockAttachTime());
                    continue;
                }
            }
            ids.add(group.getGroupId());
        }
        return ids;
    }

    /**
     * 分组 Id 列表, 按分组顺序, 最多 limit 个; excludeDefault 为 true 时不含默认分组(给它留位置)
     */
    public static List<String> collectGroupIds(List<SelfStockGroupPo> groups, boolean excludeDefault, int limit) {
        List<String> ids = new ArrayList<>();
        if (groups == null) {
            return ids;
        }
        for (SelfStockGroupPo group : groups) {
            if (ids.size() >= limit) {
                break;
            }
            if (group == null || StringUtil.isBlank(group.getGroupId()) || (excludeDefault && group.isDefaultGroup())) {
                continue;
            }
            ids.add(group.getGroupId());
        }
        return ids;
    }

    /**
     * 尚未同步过服务端数据的分组 Id
     */
    public static List<String> collectUnsyncedGroupIds(List<SelfStockGroupPo> groups) {
        List<String> ids = new ArrayList<>();
        if (groups == null) {
            return ids;
        }
        for (SelfStockGroupPo group : groups) {
            if (group != null && StringUtil.isNotBlank(group.getGroupId()) && !group.isHasSynServerData()) {
                ids.add(group.getGroupId());
            }
        }
        return ids;
    }

    /**
     * 请求用的分组 Id 列表: withFirst 为 true 时 firstId 排在最前, 其后是 secondId(非空时), 再接 ids 中其余的,
     * 合计不超过 limit 个
     */
    public static List<String> mergeRecentIds(List<String> ids, boolean withFirst, String firstId, String secondId, int limit) {
        List<String> result = new ArrayList<>();
        if (withFirst && StringUtil.isNotBlank(firstId)) {
            result.add(firstId);
        }
        if (StringUtil.isNotBlank(secondId) && !result.contains(secondId)) {
            result.add(secondId);
        }
        if (ids != null) {
            for (String id : ids) {
                if (result.size() >= limit) {
                    break;
                }
                if (StringUtil.isNotBlank(id) && !result.contains(id)) {
                    result.add(id);
                }
            }
        }
        while (result.size() > limit) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    /**
     * 以逗号连接; 没有 Id 时为 null
     */
    public static String joinIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            if (StringUtil.isBlank(id)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    public static String applyMultiGroupRet(List<String> ids) {
        return joinIds(ids);
    }

    // endregion

    // region 股票

    /**
     * 按带市场的代码建一只自选股, 名称与类型取自码表
     */
    public static SelfStockPo buildStock(String groupId, String codeWithMarket, boolean isAnonymous) {
        if (StringUtil.isBlank(codeWithMarket)) {
            return null;
        }
        StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCode(codeWithMarket);
        return SelfStockPo.buildSelfStockPo(record, codeWithMarket, isAnonymous, groupId);
    }

    /**
     * stocks 中已有该代码时沿用它, 否则新建一只并记为 uid 的股票
     */
    public static SelfStockPo findOrBuildStock(String uid, String codeWithMarket, List<SelfStockPo> stocks) {
        SelfStockPo found = findStock(stocks, codeWithMarket);
        if (found != null) {
            return found;
        }
        String groupId = stocks != null && !stocks.isEmpty() ? stocks.get(0).getGroupId() : null;
        SelfStockPo stock = buildStock(groupId, codeWithMarket, false);
        if (stock != null) {
            stock.setUid(uid);
        }
        return stock;
    }

    private static SelfStockPo findStock(List<SelfStockPo> stocks, String codeWithMarket) {
        if (stocks == null || codeWithMarket == null) {
            return null;
        }
        for (SelfStockPo stock : stocks) {
            if (stock != null && codeWithMarket.equals(stock.getCodeWithMarket())) {
                return stock;
            }
        }
        return null;
    }

    private static SelfStockPo toStock(JSONObject item, String uid, String groupId, int sortIndex) {
        String code = item.optString("sc", null);
        SelfStockPo stock = buildStock(groupId, code, false);
        if (stock == null) {
            return null;
        }
        stock.setUid(uid);
        stock.setHoldState(item.optInt("h") == 1);
        stock.setSortIndex(sortIndex);
        if (item.has("ad") || item.has("ap")) {
            stock.setStockOperateInfo(new StockOperateInfo(item.optString("ad"), item.optString("ap")));
        }
        return stock;
    }

    private static ArrayList<SelfStockPo> toStocks(JSONArray array, String uid, String groupId) {
        ArrayList<SelfStockPo> stocks = new ArrayList<>();
        if (array == null) {
            return stocks;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            JSONObject item = value instanceof JSONObject ? (JSONObject) value : null;
            if (value instanceof String) {
                item = new JSONObject();
                try {
                    item.put("sc", value);
                } catch (Exception e) {
                    continue;
                }
            }
            SelfStockPo stock = item == null ? null : toStock(item, uid, groupId, stocks.size());
            if (stock != null) {
                stocks.add(stock);
            }
        }
        return stocks;
    }

    /**
     * 按分组取股票的回包: [各分组 Id 对应的股票列表, 持仓分组中的股票代码]; 回包失败时为 null
     */
    public static Object[] parseGroupStocks(String content, String groupVersion, String holdGroupId) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return null;
        }
        String uid = currentUid();
        Map<String, ArrayList<SelfStockPo>> stocksByGroup = new HashMap<>();
        List<String> holdCodes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String groupId = item == null ? null : item.optString("g", null);
            if (StringUtil.isBlank(groupId)) {
                continue;
            }
            ArrayList<SelfStockPo> stocks = toStocks(item.optJSONArray("scs"), uid, groupId);
            if (groupId.equals(holdGroupId) || item.optInt("h") == 1) {
                for (SelfStockPo stock : stocks) {
                    holdCodes.add(stock.getCodeWithMarket());
                }
            } else {
                stocksByGroup.put(groupId, stocks);
            }
        }
        return new Object[]{stocksByGroup, holdCodes};
    }

    /**
     * 按版本取单个分组(及持仓分组)的回包:
     * [分组 Id, 版本, 股票列表, 持仓分组 Id, 版本, 股票列表], 回包中没有的分组各项为 null
     */
    public static Object[] parseGroupInfoUpdate(String content, String groupId, String groupVersion, String holdGroupId, String holdGroupVersion) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return null;
        }
        String uid = currentUid();
        Object[] components = new Object[6];
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String id = item == null ? null : item.optString("g", null);
            if (StringUtil.isBlank(id)) {
                continue;
            }
            int offset;
            String localVersion;
            if (id.equals(groupId)) {
                offset = 0;
                localVersion = groupVersion;
            } else if (id.equals(holdGroupId)) {
                offset = 3;
                localVersion = holdGroupVersion;
            } else {
                continue;
            }
            components[offset] = id;
            components[offset + 1] = parseInt(item.optString("gv"), parseInt(localVersion, 0));
            components[offset + 2] = toStocks(item.optJSONArray("scs"), uid, id);
        }
        return components;
    }

    private static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 其他设备(cId)默认分组的股票
     */
    public static List<SelfStockPo> parseAnonymousStocks(String cId, String content) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return null;
        }
        return toStocks(array, SelfStockGroupPo.ANONYMOUS_UID, SelfStockGroupPo.ANONYMOUS_GROUP_ID);
    }

    /**
     * 默认分组的股票个数; 回包失败时为 -1
     */
    public static int parseDefStockCount(String content) {
        JSONObject data = dataObject(content);
        return data == null ? -1 : data.optInt("n", -1);
    }

    /**
     * 匿名自选股的代码, 按服务端顺序以逗号连接; 回包失败时为 null
     */
    public static String syncAnonymousOrder(String content) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return null;
        }
        List<String> codes = new ArrayList<>();
        for (SelfStockPo stock : toStocks(array, SelfStockGroupPo.ANONYMOUS_UID, SelfStockGroupPo.ANONYMOUS_GROUP_ID)) {
            codes.add(stock.getCodeWithMarket());
        }
        String joined = joinIds(codes);
        return joined == null ? "" : joined;
    }

    /**
     * 删除股票的回包: 更新分组版本, 返回删除的个数; 回包失败时为 -1
     */
    public static int syncOrder(String groupId, String optType, String content) {
        JSONObject data = dataObject(content);
        if (data == null) {
            return isSuccess(content) ? 0 : -1;
        }
        SelfStockManager.getInstance().updateGroupInfo(groupId, null, data.optString("gv", null));
        return data.optInt("n", 0);
    }

    /**
     * 加股票的回包: 更新分组版本与该股票的添加日期/价格
     */
    public static boolean parseGroupQuote(String groupId, String content) {
        if (!isSuccess(content)) {
            return false;
        }
        JSONObject data = dataObject(content);
        if (data != null) {
            SelfStockManager.getInstance().updateStockOperateInfo(groupId, data.optString("gv", null),
                    data.optString("sc", null), data.optString("ad"), data.optString("ap"));
        }
        return true;
    }

    /**
     * 设置/取消持仓的回包: 更新持仓分组版本
     */
    public static boolean parseHiddenGroupUpdate(String content) {
        if (!isSuccess(content)) {
            return false;
        }
        JSONObject data = dataObject(content);
        if (data != null) {
            SelfStockManager.getInstance().updateGroupInfo(data.optString("g", null), null, data.optString("gv", null));
        }
        return true;
    }

    private static List<String[]> versions(JSONArray array) {
        List<String[]> versions = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.has("g") && item.has("gv")) {
                versions.add(new String[]{item.optString("g"), item.optString("gv")});
            }
        }
        return versions;
    }

    /**
     * 多个分组删股票的回包: 更新各分组版本
     */
    public static boolean applyMultiGroupRet(String content) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return false;
        }
        SelfStockManager.getInstance().updateGroupVersions(versions(array));
        return true;
    }

    private static Map<String, Map<String, StockOperateInfo>> operateInfos(JSONArray array) {
        Map<String, Map<String, StockOperateInfo>> result = new HashMap<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String groupId = item == null ? null : item.optString("g", null);
            if (StringUtil.isBlank(groupId)) {
                continue;
            }
            result.put(groupId, stockOperateInfos(item.optJSONArray("scs")));
        }
        return result;
    }

    private static Map<String, StockOperateInfo> stockOperateInfos(JSONArray stocks) {
        Map<String, StockOperateInfo> infos = new HashMap<>();
        for (int j = 0; stocks != null && j < stocks.length(); j++) {
            JSONObject stock = stocks.optJSONObject(j);
            if (stock != null && StringUtil.isNotBlank(stock.optString("sc", null))) {
                infos.put(stock.optString("sc"), new StockOperateInfo(stock.optString("ad"), stock.optString("ap")));
            }
        }
        return infos;
    }

    /**
     * 加股票(可多个分组)的回包: 更新各分组版本与股票的添加日期/价格。
     * checkNewGroup 为 true 时返回回包是否含本地没有的分组, 否则返回是否成功
     */
    public static boolean parseGroupsWithPrices(String content, boolean checkNewGroup) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return false;
        }
        SelfStockManager manager = SelfStockManager.getInstance();
        boolean hasNewGroup = false;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && manager.getGroupById(item.optString("g")) == null) {
                hasNewGroup = true;
            }
        }
        manager.updateGroupVersions(versions(array));
        manager.updateLotOperateInfo(operateInfos(array));
        return checkNewGroup ? hasNewGroup : true;
    }

    /**
     * 同上, 但只改 groups 中的分组对象(同步流程中尚未保存的列表)
     */
    public static void applyGroupPrices(List<SelfStockGroupPo> groups, String content) {
        JSONArray array = dataArray(content);
        if (array == null || groups == null) {
            return;
        }
        Map<String, Map<String, StockOperateInfo>> infos = operateInfos(array);
        for (String[] version : versions(array)) {
            SelfStockGroupPo group = findGroupById(groups, version[0]);
            if (group != null) {
                group.setGroupVersion(version[1]);
            }
        }
        for (Map.Entry<String, Map<String, StockOperateInfo>> entry : infos.entrySet()) {
            SelfStockGroupPo group = findGroupById(groups, entry.getKey());
            if (group == null || group.getSelfStockPos() == null) {
                continue;
            }
            for (SelfStockPo stock : group.getSelfStockPos()) {
                StockOperateInfo info = entry.getValue().get(stock.getCodeWithMarket());
                if (info != null && !stock.hasRightOperateInfo()) {
                    stock.setStockOperateInfo(info);
                }
            }
        }
    }

    /**
     * 匿名自选股加股票的回包: 更新股票的添加日期/价格
     */
    public static boolean parseStockPrices(String content) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return false;
        }
        SelfStockManager.getInstance().updateAnonymousOperateInfo(stockOperateInfos(array));
        return true;
    }

    /**
     * 各分组的除权除息信息: 分组 Id 到该组股票除权信息列表; 回包失败时为 null
     */
    public static Map<String, JSONArray> parseExRightInfoMap(String content) {
        JSONArray array = dataArray(content);
        if (array == null) {
            return null;
        }
        Map<String, JSONArray> result = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String groupId = item == null ? null : item.optString("g", null);
            if (StringUtil.isNotBlank(groupId)) {
                JSONArray list = item.optJSONArray("scs");
                result.put(groupId, list == null ? new JSONArray() : list);
            }
        }
        return result;
    }

    /**
     * 匿名自选股的除权除息信息列表; 回包失败时为 null
     */
    public static JSONArray parseExRightInfoList(String content) {
        return dataArray(content);
    }

    /**
     * 把除权除息信息写到对应股票的操作信息里; 有股票被更新时为 true
     */
    public static boolean applyExRightInfo(List<SelfStockPo> stocks, JSONArray attachList) {
        if (stocks == null || attachList == null) {
            return false;
        }
        boolean applied = false;
        for (int i = 0; i < attachList.length(); i++) {
            JSONObject item = attachList.optJSONObject(i);
            SelfStockPo stock = item == null ? null : findStock(stocks, item.optString("sc", null));
            if (stock == null) {
                continue;
            }
            StockOperateInfo info = stock.getStockOperateInfo();
            if (info == null) {
                info = new StockOperateInfo(item.optString("ad"), item.optString("ap"));
                stock.setStockOperateInfo(info);
            }
            info.setNewExRDCDate(item.optString("exd"));
            info.setNewExRDCPrice(item.optString("exp"));
            info.setLastExRDCPrice(item.optString("lexp"));
            applied = true;
        }
        return applied;
    }

    /**
     * 同步流程中的除权调整: exRights 的值为除权信息列表(JSONArray 或其文本)
     */
    public static void applyExRightToGroups(Map<String, ?> exRights, List<SelfStockGroupPo> groups) {
        if (exRights == null || groups == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : exRights.entrySet()) {
            SelfStockGroupPo group = findGroupById(groups, entry.getKey());
            if (group == null) {
                continue;
            }
            Object value = entry.getValue();
            JSONArray list = null;
            try {
                list = value instanceof JSONArray ? (JSONArray) value : value == null ? null : new JSONArray(value.toString());
            } catch (Exception e) {
                Logger3.e(TAG, "bad ex-right list:" + e);
            }
            if (applyExRightInfo(group.getSelfStockPos(), list)) {
                group.setObtainStockAttachTime(getNowMillis());
            }
        }
    }

    /**
     * 分组的除权信息超过一天未取(或从未取过)时需要刷新
     */
    public static boolean needsPriceRefresh(SelfStockGroupPo group) {
        if (group == null || StringUtil.isBlank(group.getGroupId())) {
            return false;
        }
        long time = group.obtainStockAttachTime();
        return time <= 0 || getNowMillis() - time >= PRICE_REFRESH_INTERVAL;
    }

    /**
     * 把取回的股票放进各分组, 并按持仓代码把默认分组的持仓股排到最前
     */
    public static void assignStocksToGroups(Map<String, ? extends List<SelfStockPo>> stocksByGroup, List<String> holdCodes, List<SelfStockGroupPo> groups) {
        if (groups == null) {
            return;
        }
        if (stocksByGroup != null) {
            for (Map.Entry<String, ? extends List<SelfStockPo>> entry : stocksByGroup.entrySet()) {
                SelfStockGroupPo group = findGroupById(groups, entry.getKey());
                if (group == null) {
                    continue;
                }
                group.setSelfStockPos(entry.getValue() == null ? new ArrayList<SelfStockPo>() : new ArrayList<>(entry.getValue()));
                group.setIsHavedSynServerData(true);
            }
        }
        SelfStockGroupPo defaultGroup = findDefaultGroup(groups);
        if (defaultGroup != null && holdCodes != null) {
            if (defaultGroup.getSelfStockPos() == null) {
                defaultGroup.setSelfStockPos(new ArrayList<SelfStockPo>());
            }
            moveHeldToTop(defaultGroup.getSelfStockPos(), holdCodes);
        }
    }

    /**
     * 删除本地列表中远端列表已有的股票
     */
    public static void trimStockList(List<SelfStockPo> localStocks, List<SelfStockPo> remoteStocks) {
        if (localStocks == null || remoteStocks == null) {
            return;
        }
        Iterator<SelfStockPo> iterator = localStocks.iterator();
        while (iterator.hasNext()) {
            SelfStockPo stock = iterator.next();
            if (stock == null || findStock(remoteStocks, stock.getCodeWithMarket()) != null) {
                iterator.remove();
            }
        }
    }

    /**
     * base 之后接上 other 中 base 没有的股票
     */
    public static ArrayList<SelfStockPo> mergeStockLists(ArrayList<SelfStockPo> base, List<SelfStockPo> other) {
        ArrayList<SelfStockPo> merged = base == null ? new ArrayList<SelfStockPo>() : base;
        if (other != null) {
            for (SelfStockPo stock : other) {
                if (stock != null && findStock(merged, stock.getCodeWithMarket()) == null) {
                    merged.add(stock);
                }
            }
        }
        return merged;
    }

    /**
     * 按持仓列表(代码或自选股)标出 stocks 中的持仓股, 并把它们按持仓列表的顺序排到最前; 顺序或持仓标志有变时为 true
     */
    public static boolean moveHeldToTop(List<SelfStockPo> stocks, List<?> held) {
        if (stocks == null || held == null) {
            return false;
        }
        List<String> heldCodes = new ArrayList<>(held.size());
        for (Object item : held) {
            String code = item instanceof SelfStockPo ? ((SelfStockPo) item).getCodeWithMarket() : item == null ? null : item.toString();
            if (code != null) {
                heldCodes.add(code);
            }
        }
        List<SelfStockPo> before = new ArrayList<>(stocks);
        boolean changed = false;
        List<SelfStockPo> top = new ArrayList<>();
        for (String code : heldCodes) {
            SelfStockPo stock = findStock(stocks, code);
            if (stock != null && !top.contains(stock)) {
                top.add(stock);
            }
        }
        for (SelfStockPo stock : stocks) {
            boolean isHold = top.contains(stock);
            if (stock.isHold() != isHold) {
                stock.setHoldState(isHold);
                changed = true;
            }
        }
        stocks.removeAll(top);
        stocks.addAll(0, top);
        return changed || !before.equals(stocks);
    }

    /**
     * 把已标为持仓的股票按原顺序移到最前
     */
    public static void moveHoldToFront(List<SelfStockPo> stocks) {
        if (stocks == null) {
            return;
        }
        List<SelfStockPo> held = new ArrayList<>();
        for (SelfStockPo stock : stocks) {
            if (stock != null && stock.isHold()) {
                held.add(stock);
            }
        }
        stocks.removeAll(held);
        stocks.addAll(0, held);
    }

    // endregion

    // region 加解密(密钥与向量由调用方给出)

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] aesEncrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(iv.getBytes(UTF8)));
        return cipher.doFinal(text.getBytes(UTF8));
    }

    public static String aesDecrypt(String key, String iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(iv.getBytes(UTF8)));
            return new String(cipher.doFinal(data), UTF8);
        } catch (Exception e) {
            Logger3.e(TAG, "aesDecrypt failed:" + e);
            return null;
        }
    }

    // endregion
}
