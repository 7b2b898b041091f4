/*
 * Builds quote requests for a list of stock codes, sends them, turns the binary replies into
 * StockInfo rows, and copies those rows into index cells and the stock table. getServerVector
 * splits codes into three groups: non-Windows-server codes, Windows-server codes, and non-Windows
 * codes from the current page. getRequestByVector and getPushRequestByVector turn each non-empty
 * group into a task. sendFreeStockList sends the tasks and records them in autoHash, which
 * acceptResponse checks incoming requests against. mergeComplete parses packages 5028 and 5502,
 * and parseDetailData rebuilds previousStocks, which the next parse reads to get each code's
 * earlier price.
 */
package com.elveza.android.bean.stocktable;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.bean.stock.StockInfo;
import com.elveza.android.bean.stock.StockSort;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.core.RequestManager;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.net.EMPushMode;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.network.req.windows.WindowsServerRequests;
import com.elveza.android.network.req.ABRequests;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.android.network.resp.StockListParser;
import com.elveza.android.stockquery.StockNameResolver;
import com.elveza.android.util.AmountFormatter;
import common.format.PriceFormatter;
import common.format.ChangeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 自选股助手，该助手专门用来处理自选股相关业务信息，包括发送请求，处理返回数据。
 */

public abstract class SelfStockHelp {

    public static final int defaultRequestId = 1000;
    public static final int allDataRequestId = 1111;
    /**
     * 标记是否已经获取了所有的自选股
     */
    public static boolean isGettedAllData = false;

    /**
     * Only used when a response has no 5028 package: every entry's changed flag is cleared, then
     * the array is handed to StockListParser.parse.
     */
    SparseArray<StockInfo> dataArray;

    /**
     * Requests from the most recent send. The composite path stores a single entry under "0". The
     * push path stores whatever keys RequestManager.sendRequests returns. acceptResponse looks
     * only at keys "0", "1" and "2".
     */
    private Hashtable<String, HttpRequest> autoHash;
    /**
     * 响应集合
     */
    private Map<String, HttpResponse2> respMaps;

    /**
     * Sends the push-path tasks, and in mergeComplete collects the response. When collectResponse
     * yields null, mergeComplete returns null.
     */
    private RequestManager resps;

    /**
     * Set to true in the constructor and at the start of every mergeComplete call. It is read
     * through needCloseProgress().
     */
    boolean needCloseProgress;

    /**
     * Code-to-row map of the last merged result. Both package parsers read it to fill each new
     * row's previous price. parseDetailData replaces its contents after every merge.
     */
    private Hashtable<String, StockInfo> previousStocks;

    public abstract String getStockNameByCode(String code);

    public SelfStockHelp() {
        autoHash = new Hashtable<String, HttpRequest>();
        this.resps = new RequestManager();
        respMaps = new HashMap<String, HttpResponse2>();
        needCloseProgress = true;
        previousStocks = new Hashtable<String, StockInfo>();
        dataArray = new SparseArray<StockInfo>();
    }

    /**
     * 按服务器分组生成自选股请求。
     *
     * @param allcodes 所有自选股代码
     * @param currentPageCodesVector 当前页面显示的自选股
     * @param sortfield 排序字段
     * @param sortord 排序的升序还是降序
     * @param offset 偏移量
     * @param length 获取的长度
     */
    public List<NetTask> getRequestByVector(Vector<String> allcodes, byte sortfield, byte sortord, int offset, int length,
            Vector<String> currentPageCodesVector) {
        // Index 0 holds non-Windows codes, index 1 holds Windows codes, and index 2 holds
        // non-Windows codes from the current page.
        Vector<String>[] vector = getServerVector(allcodes, currentPageCodesVector);
        List<NetTask> lst = new ArrayList<NetTask>();
        for (int i = 0; i < vector.length; ++i) {
            Vector<String> vs = vector[i];
            int vsNumber = vs.size();
            if (vsNumber > 0) {
                if (i == 0) {
                    // 本地表
                    int lenn = 0;
                    // Counts how many of the first `length` codes of allcodes fall in group 0. If
                    // that count is below the group size, one extra row is requested. Example: 8
                    // group-0 codes, with 4 of them in the first 5 codes and length 5, gives lenn
                    // 4 and len 5. If all 8 fall inside the window, len stays 8.
                    int size = allcodes.size();
                    for (int j = 0; j < length && j < size; j++) {
                        String code = allcodes.get(j);
                        if (code != null && vs.contains(code)) {
                            ++lenn;
                        }
                    }
                    int len = vsNumber;
                    if (lenn < vsNumber) {
                        len = lenn + 1;
                    }
                    // 字段是识别id，所以要进行映射关系
                    byte tmpsortfield = sortfield < 0 ? (byte) 0 : headerSortField[1][sortfield];
                    lst.add(QuoteRequests.createListRequest(0, tmpsortfield, sortord, offset, len, vs));
                } else if (i == 1) {
                    // The Windows-server group is always requested in full through the 5502
                    // builder.
                    NetTask rn = engenderRequest5502(sortord, sortfield, vsNumber, vs);
                    lst.add(rn);
                } else {
                    // Current-page non-Windows codes are requested unsorted, starting at offset 0,
                    // with every code in the group.
                    lst.add(QuoteRequests.createListRequest(0, 0, 0, 0, vsNumber, vs));
                }
            }
        }
        return lst;
    }

    /**
     * 用与推送的请求格式集合获取
     *
     * @param allcodes 上次进入后已有的自选股数据vector
     * @param sortfield 排序字段
     * @param sortord 排序的升序还是降序
     * @param pushMode 初次推送或取消时需注意
     * @param pushIndex 是否请求本地表部分
     */
    public List<NetTask> getPushRequestByVector(int counterId, Vector<String> allcodes, byte sortfield,
            byte sortord, byte pushMode, boolean pushIndex) {
        // currentPageCodes is null here, so group 2 is always empty. Only groups 0 and 1 can
        // produce tasks.
        Vector<String>[] vector = getServerVector(allcodes, null);
        List<NetTask> lst = new ArrayList<NetTask>();
        for (int i = 0; i < vector.length; ++i) {
            Vector<String> vs = vector[i];
            int vsNumber = vs.size();
            if (vsNumber > 0) {
                if (i == 0) {
                    // When pushIndex is false, group 0 is skipped entirely and only the Windows
                    // group is requested.
                    if (pushIndex) {
                        int[] temppushfield = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 17};
                        // Uses the same sort mapping as the non-push path: negative becomes 0,
                        // otherwise headerSortField[1][sortfield].
                        byte tmpsortfield = sortfield < 0 ? 0 : headerSortField[1][sortfield];
                        byte pushtype = 3;
                        lst.add(ABRequests.createPushRequest(counterId, pushMode, tmpsortfield, sortord,
                                0, vsNumber, temppushfield, pushtype, vs));
                    }
                } else {
                    NetTask rn = engenderRequest5502(sortord, sortfield, vsNumber, vs);
                    lst.add(rn);
                }
            }
        }
        return lst;
    }

    /**
     * 通用生成5502协议包方法
     */
    private NetTask engenderRequest5502(byte sortord, byte sortfield, int vsNumber, Vector<String> vs) {
        // 字段是识别id，所以要进行映射关系
        byte tmpsortfield2 = sortfield < 0 ? 0 : headerSortField[0][sortfield];
        // 请求的数据字段
        int[] fields2 = new int[]{2, 3, 4, 12, 33, 34, 13, 14, 10, 11, 35, 36, 46, 39, 44, 45};
        // The request always starts at offset 0 and covers every code in the group.
        int len2 = vsNumber;
        int offset22 = 0;
        // Flips a 0/1 order flag: sortord 0 becomes 1 and sortord 1 becomes 0.
        int sortord2 = sortord * -1 + 1;
        // The push flag is always 1 for this request.
        byte tmppush2 = 1;

        return WindowsServerRequests.createRequest(tmpsortfield2, sortord2,
                offset22, len2, fields2, tmppush2, vs.toArray(new String[0]));
    }

    /**
     * 自选股、指数
     *
     * @param codes 拼接自选股代码
     * @param currentPageCodesVector 当前页面显示的自选股
     */
    public void sendFreeStockList(Vector<String> codes, ResponseListener caller, byte sortField, byte sortOrder,
            int offset,
            int length, Vector<String> currentPageCodesVector) {
        List<NetTask> taskList = getRequestByVector(codes, sortField, sortOrder, offset, length,
                currentPageCodesVector);
        // An empty task list returns before autoHash is cleared. Requests from the earlier send
        // therefore stay accepted.
        if (taskList == null || taskList.size() == 0) {
            return;
        }
        NetTask[] tasks = taskList.toArray(new NetTask[0]);
        // All tasks are bundled into one CompositeRequest, and that single object is what
        // acceptResponse matches under key "0".
        CompositeRequest taskAdapter = new CompositeRequest(tasks, 0, true, true);

        NetworkManager.getInstance().send(taskAdapter, false, caller);
        // The old entries are cleared after the send call but before onSent, so only this
        // composite remains registered.
        autoHash.clear();
        autoHash.put("0", taskAdapter);
        // onSent runs on each task only after the composite has been handed to NetworkManager.
        for (NetTask task : taskList) {
            task.onSent();
        }
    }

    /**
     * 自选股、指数
     *
     * @param codes 拼接自选股代码
     * @param pushMode 初次推送或取消时需注意
     * @param pushIndex 是否请求本地表部分
     */
    public void sendFreeStockList(int counterId, Vector<String> codes, ResponseListener caller, byte sortField,
            byte sortOrder, byte pushMode, boolean pushIndex) {
        List<NetTask> taskList = getPushRequestByVector(counterId, codes, sortField, sortOrder, pushMode, pushIndex);
        if (taskList == null || taskList.size() == 0) {
            return;
        }

        // PUSH and CANCEL send with mode byte 5; any other mode sends with 0.
        boolean ispush = false;
        if (pushMode == EMPushMode.PUSH.ordinal() ||
                pushMode == EMPushMode.CANCEL.ordinal()) {
            ispush = true;
        }
        HashMap<String, HttpRequest> psma = resps.sendRequests(taskList.toArray(new NetTask[0]),
                caller, false, (byte) (ispush ? 5 : 0));
        autoHash.clear();
        autoHash.putAll(psma); // 是数组的存储，所以采用全部put进去
        for (NetTask task : taskList) {
            task.onSent();
        }
    }

    /**
     * 将返回的包5028重新组合成list
     */
    public List<StockInfo> mergeComplete(HttpResponse3 response) {
        // Reset on every call, including calls that return null early.
        needCloseProgress = true;
        // A null result means there is nothing to parse yet. Callers get null and previousStocks
        // is left unchanged.
        HttpResponse2 resp = resps.collectResponse(response);
        if (resp == null) {
            return null;
        }

        // Asks the 5028 parser for two blocks; the second block is read only when it holds 6 rows.
        List<StockInfo> list2 = getPackage5028StockList(resp, previousStocks, 2);

        List<StockInfo> package5502StockList = getPackage5502StockList(resp, previousStocks);

        // No 5028 package: every row in dataArray has its changed flag cleared, and the raw
        // response is parsed by StockListParser. The cast requires the response object to actually
        // be an HttpResponse2 at runtime.
        if (list2 == null) {
            for (int i = 0; i < dataArray.size(); i++) {
                dataArray.valueAt(i).setHasChanged(false);
            }
            SparseArray<StockInfo> dataArrayCopy = dataArray;
            List<StockInfo> infos = StockListParser.parse((HttpResponse2) response,
                    dataArrayCopy, previousStocks);
            list2 = infos;
        }

        // 合并请求结果，批量处理之后的数据需要进行处理
        return parseDetailData(list2, package5502StockList);
    }

    /**
     * 获取包5028快速行情表
     *
     * @param previousStocks HashTable<String, StockInfo>
     */
    public static List<StockInfo> getPackage5028StockList(HttpResponse2 resp,
            Hashtable<String, StockInfo> previousStocks, int pagenum) {
        // Returns null when the package is absent. mergeComplete uses that null to choose the
        // fallback parser.
        byte[] arr = resp.getPackageData(5028);
        if (arr == null) {
            return null;
        }
        List<StockInfo> array = new ArrayList<StockInfo>();
        BinaryReader br = new BinaryReader(arr);

        // Each block header is: a skipped byte, a flag choosing 1-byte or 2-byte field ids, the
        // field count and ids, a skipped short, and the row count.
        for (int k = 0; k < pagenum; k++) {
            br.readByte();
            int isusecontainer = br.readByte();
            int fieldlen = br.readByte();
            int[] fieldarr = new int[fieldlen];
            // 字段id为单字节或双字节
            for (int i = 0; i < fieldlen; i++) {
                if (isusecontainer == 0) {
                    fieldarr[i] = br.readByte();
                } else {
                    fieldarr[i] = br.readShort();
                }
            }
            br.readShort();
            int listlen = br.readShort();
            // 第二页的条数不是6时不再解析
            if (k == 1 && listlen != 6) {
                break;
            }

            // Rows are read in a fixed layout whatever the field ids say: market byte, code, name,
            // nine ints, then two longs.
            for (int i = 0; i < listlen; i++) {
                int market = br.readByte();
                String code = br.readString();
                String stockName = br.readString();

                int currentPrice = br.readInt();
                int floatShare = br.readInt();
                int rate = br.readInt();
                int speed = br.readInt();
                int change = br.readInt();
                int changePrice = br.readInt();
                int totalSell = br.readInt();
                int totalBuy = br.readInt();
                int pe = br.readInt();
                long totalTradeVolume = br.readLong();
                long jinE = br.readLong();

                // Takes the previous price from the last merge when this code was present in it;
                // otherwise it stays null.
                Integer oldprice = null;
                if (previousStocks.get(code) != null) {
                    oldprice = previousStocks.get(code).getPrice();
                }

                StockInfo info = new StockInfo(code, stockName, (byte) market, currentPrice,
                        floatShare,
                        rate,
                        totalBuy, speed, change, changePrice, totalSell, 0, pe, oldprice, totalTradeVolume, jinE);
                // Drops the first two characters of the code, so the code must be at least 2
                // characters long. Example: "AB123456" is shown as "123456".
                info.setCodeToShow(code.substring(2));
                array.add(info);
            }
        }

        // Close failures are ignored, so the parsed rows are still returned.
        try {
            br.close();
        } catch (Exception e) {
        }
        return array;
    }

    /**
     * 获取包5502 内存表
     *
     * @param previousStocks HashTable<String, StockInfo>
     */
    public static List<StockInfo> getPackage5502StockList(HttpResponse2 resp,
            Hashtable<String, StockInfo> previousStocks) {
        // Returns null when the package is absent. parseDetailData accepts a null second list.
        byte[] arr = resp.getPackageData(5502);
        if (arr == null) {
            return null;
        }

        List<StockInfo> list = new ArrayList<StockInfo>();
        BinaryReader binaryReader = new BinaryReader(arr);
        // Header: a skipped byte, a column count followed by that many skipped column bytes, a
        // skipped short, then the row count.
        binaryReader.readByte();
        int colen = binaryReader.readByte();
        for (int i = 0; i < colen; i++) {
            binaryReader.readByte();
        }
        binaryReader.readShort();
        int rowlen = binaryReader.readShort(); // 个数
        for (int i = 0; i < rowlen; i++) {
            String code = binaryReader.readString();
            String name = binaryReader.readLongString(); // 股票名称
            String codeNumber = binaryReader.readString();
            // Unsigned 32-bit prices are cast to int. A value above Integer.MAX_VALUE would become
            // negative.
            int preclose = (int) binaryReader.readUnsignedInt();

            int rate = binaryReader.readInt(); // 涨幅
            int change = binaryReader.readInt();

            long totalTradeVolume = binaryReader.readInt64(); // 总成交股数
            long jinE = binaryReader.readInt64(); // 总成交额
            int currentPrice = (int) binaryReader.readUnsignedInt();
            int kaipanPrices = (int) binaryReader.readUnsignedInt();

            int marketid = binaryReader.readByte();
            int dataId = binaryReader.readByte();
            int changeRate = binaryReader.readInt();
            int pe = binaryReader.readInt(); // 市盈率

            long totalShiZhi = binaryReader.readInt64();
            long liuTongShiZhi = binaryReader.readInt64();

            // 查询该时刻的原来的股票的某些字段值
            Integer preprice = null;
            // Takes the previous price from the last merge, or leaves it null when the code is
            // new.
            if (previousStocks.get(code) != null) {
                preprice = previousStocks.get(code).getPrice();
            }
            StockInfo info = new StockInfo(code, name, (byte) marketid, preclose, rate,
                    change, changeRate,
                    totalTradeVolume, jinE, currentPrice, kaipanPrices, 0, pe, preprice, totalShiZhi, liuTongShiZhi,
                    dataId);
            // The displayed code comes from its own field in the row, not from trimming the code.
            info.setCodeToShow(codeNumber);
            // Raw numbers are replaced by display strings. rate is divided by 100 and changeRate
            // by 10000, each shown with 2 decimals; for example, rate 1234 gives 12.34. vJinE is
            // integer division by 10000, so 123456789 becomes 12345.
            info.setTotalTradeVolume(PriceFormatter.formatVolume(totalTradeVolume));
            info.setJinE(ChangeColors.formatAmount(jinE));
            info.setvJinE(jinE / 10000L);
            info.setRate(ChangeColors.formatDecimal((Double.parseDouble(rate + "") / 100) + "", 2));
            info.setChange(ChangeColors.formatDecimal((Double.parseDouble(changeRate + "") / 10000) + "", 2));
            info.setPE(PriceFormatter.formatScaled(pe, 3, 2));
            info.setmTotalShiZhi(AmountFormatter.formatAmount(totalShiZhi));
            info.setmLiuTongShiZhi(AmountFormatter.formatAmount(liuTongShiZhi));
            // Called after all setters, so it sees the formatted values.
            info.resetInfo();
            list.add(info);
        }

        try {
            binaryReader.close();
        } catch (Exception e) {
        }
        return list;
    }

    public boolean needCloseProgress() {
        return needCloseProgress;
    }

    /**
     * Only entries under keys "0", "1" and "2" count. A missing key gives null, which never equals
     * a request. Calling with a null request throws.
     */
    public boolean acceptResponse(HttpRequest request) {
        if (request.equals(autoHash.get("0")) || request.equals(autoHash.get("2")) ||
                request.equals(autoHash.get("1"))) {
            return true;
        }
        return false;
    }

    /**
     * 把批量加载的一些数据进行处理
     *
     */
    private List<StockInfo> parseDetailData(List<StockInfo> list1, List<StockInfo> list2) {
        // Rows from list1 (5028 or the fallback parser) come first, followed by the 5502 rows.
        List<StockInfo> datas = new ArrayList<StockInfo>();
        if (list1 != null) {
            datas.addAll(list1);
        }
        if (list2 != null) {
            datas.addAll(list2);
        }
        // Cleared before rebuilding, so a code missing from this response has no previous price on
        // the next parse. If a code appears twice, the later row wins.
        previousStocks.clear();
        List<StockInfo> removeinfos = new ArrayList<StockInfo>(3);

        // 去除为null或code为null的元素，防止因为这些数据引发的异常
        for (int i = 0; i < datas.size(); i++) {
            StockInfo info = datas.get(i);
            if (info == null) {
                removeinfos.add(info);
                continue;
            } else {
                if (info.getCode() == null) {
                    removeinfos.add(info);
                    continue;
                }
            }
            previousStocks.put(info.getCode(), info);
        }
        // Null rows and rows with a null code are dropped from the returned list.
        datas.removeAll(removeinfos);
        return datas;
    }

    /**
     * 排序字段映射：[0]用于5502请求，[1]用于本地表请求
     */
    public byte[][] headerSortField = {
            {
                    1, 0, 0, 5, 6, 2, 3, 0, 9, 0, 0
            },
            {
                    3, 4, 5, 9, 11, 18, 19, 14, 12, 23, 25
            }
    };

    /**
     * 获得向服务器请求自选股时的分组结果<br>
     *
     * @return [非windows服务器的代码，windows服务器的代码，当前页面中非windows服务器的代码]
     */
    public static Vector<String>[] getServerVector(Vector<String> allCodes, Vector<String> currentPageCodes) {
        // out holds non-Windows codes, in holds Windows codes, and provider holds non-Windows
        // codes from the current page.
        Vector<String> out = new Vector<String>();
        Vector<String> in = new Vector<String>();
        Vector<String> provider = new Vector<String>();

        if (allCodes != null) {
            for (int i = 0; i < allCodes.size(); i++) {
                String code = allCodes.get(i);
                // A Stock is built with an empty name only so that isToWindowsServer can classify
                // the code.
                Stock stock = new Stock(code, "");
                if (stock.isToWindowsServer()) {
                    in.add(code);
                } else {
                    out.add(code);
                }
            }
        }
        // Windows-server codes from the current page are added to in as well. A code present in
        // both lists therefore appears twice in that group.
        if (currentPageCodes != null) {
            for (int i = 0; i < currentPageCodes.size(); i++) {
                String code = currentPageCodes.get(i);
                Stock stock = new Stock(code, "");
                if (stock.isToWindowsServer()) {
                    in.add(code);
                } else {
                    provider.add(code);
                }
            }
        }
        return new Vector[]{out, in, provider};
    }

    /**
     * 根据代码在列表中查找对应的StockInfo
     */
    public static StockInfo getStockInfoByCode(List<StockInfo> array, String code) {
        StockInfo stockInfo = null;
        // Returns null for a null list, a null code or an empty code.
        if (array == null || code == null || code.equals("")) {
            return stockInfo;
        }
        // Locking on the list only excludes other code that also synchronizes on this same list
        // object, such as dealWithDataForSelfStockTable.
        synchronized (array) {
            for (StockInfo stock : array) {
                if (stock == null) {
                    continue;
                }
                String stockCode = stock.getCode();
                // Returns the first row whose code matches; null rows are skipped.
                if (stockCode != null && code.equals(stockCode)) {
                    stockInfo = stock;
                    break;
                }
            }
            return stockInfo;
        }
    }

    /**
     * 处理大盘指数数据
     */
    public static void dealWithDataForIndex(Context context, List<StockInfo> info, Stock[][] indexStocks,
            List<String> current) {
        // A null info list does nothing.
        if (info != null) {

            List<StockInfo> addToMyStock = new ArrayList<StockInfo>(6);

            for (int m = 0; m < info.size(); m++) {
                StockInfo k = info.get(m);
                if (k == null) {
                    continue;
                }

                if (k.getCode() != null) {
                    // 取得指数的code
                    String tempcode = k.getCode();
                    // 然后跟indexStocks中的code对比，得到这个对象
                    for (int x = 0; x < indexStocks.length; x++) {
                        for (int y = 0; y < indexStocks[x].length; y++) {
                            String codein = indexStocks[x][y].getStockNum();
                            if (codein.equals(tempcode)) {
                                // When current is non-empty and does not hold this index code, the
                                // row is marked for removal from info. When current is null or
                                // empty, nothing is removed.
                                if (current != null && current.size() > 0 && !current.contains(codein)) {
                                    addToMyStock.add(k);
                                }

                                // Fills an empty name before it is copied into the index cell.
                                setStockName(context, k);
                                indexStocks[x][y].setStockName(k.getName());
                                // Missing price, delta and rate values show as "0.00".
                                indexStocks[x][y].setCurrentPrice(
                                        k.getCurrentPrice() == null ? "0.00" : k.getCurrentPrice());
                                indexStocks[x][y].setDeltaPrice(k.getDelta() == null ? "0.00" : k.getDelta());
                                indexStocks[x][y].setDeltaRate(k.getRate() == null ? "0.00" : k.getRate());
                                indexStocks[x][y].setPriceColor(k.getPriceColor());
                                break;
                            }
                        }
                    }
                }
            }
            // 从返回数据中移除不在当前列表中的指数
            info.removeAll(addToMyStock);
        }
    }

    /**
     * 处理自选股部分的返回数据
     */
    public static void dealWithDataForSelfStockTable(Context context, List<StockInfo> info, List<StockInfo> source,
            boolean needSort, int sortfield, byte order) {
        // 用返回的数据替换源列表中对应代码的对象
        if (source != null && info != null) {
            // The whole replace-and-sort runs while holding the lock on source.
            synchronized (source) {
                int sourceNumber = source.size();
                for (int i = 0; i < sourceNumber; i++) {
                    StockInfo s = source.get(i);
                    if (s != null) {
                        String code = s.getCode();
                        if (code != null) {
                            s = getStockInfoByCode(info, code);
                            // A source row is replaced only when a matching returned row has both
                            // a current price and a total market value. Otherwise the old object
                            // is kept.
                            if (s != null && s.getCurrentPrice() != null && s.getmTotalShiZhi() != null) {
                                setStockName(context, s);
                                // 用请求回来的值 设置本地其值
                                source.set(i, s);
                            }
                        }
                    }
                }
                if (needSort) {
                    // order 0 sorts ascending; any other value sorts descending.
                    StockSort.sortListWithCollections2(source, sortfield, order == 0);
                }
            }
        }
    }

    /**
     * 处理返回数据，赋值给首页市场指数和自选股部分
     */
    public static void dealWithReturnData(Context context, List<StockInfo> info, Stock[][] indexStocks,
            List<StockInfo> source, List<String> current, boolean needSort, int sortfield, byte order) {
        // Index handling runs first and may remove entries from info before the table step sees
        // it.
        if (info != null) {
            dealWithDataForIndex(context, info, indexStocks, current);
            // 自选股
            dealWithDataForSelfStockTable(context, info, source, needSort, sortfield, order);
        }
    }

    /**
     * 根据全局自选股列表，获取当前时刻需要请求的自选股代码<br>
     * 游标相关
     *
     * @param fromStart 从头开始一直取到最后
     * @param addcode 增加的
     */
    public static Vector<String> getQuestCodeList(boolean fromStart, List<String> sourcelist, int cursor, int length,
            Vector<String> addcode, boolean currentTableIsFull) {
        // A null source list gives null, not an empty vector.
        if (sourcelist == null) {
            return null;
        }
        int t = sourcelist.size();
        Vector<String> vs = new Vector<String>(length);
        // The window [cursor, cursor+length) is clamped to the list. Example: 10 codes, cursor 8
        // and length 5 give indices 8 and 9. A cursor past the end gives an empty window. A
        // negative length makes the Vector constructor throw.
        int sb = cursor;
        if (sb < 0) {
            sb = 0;
        }
        int se = sb + length;
        if (se >= t) {
            se = t;
        }
        // fromStart ignores the cursor and takes the whole list.
        if (fromStart) {
            sb = 0;
            se = t;
        }
        for (int m = sb; m < se; m++) {
            vs.add(sourcelist.get(m));
        }
        // 添加进来当前列表中没有的代码
        if (addcode != null) {
            for (String string : addcode) {
                if (!vs.contains(string)) {
                    vs.add(string);
                }
            }
        }
        // 当前页面自选股未满时，去除增加的代码
        if (addcode != null && !currentTableIsFull) {
            vs.removeAll(addcode);
        }
        return vs;
    }

    /**
     * Looks up a name only when the current name is empty and the code is non-null.
     */
    public static void setStockName(Context context, StockInfo s) {
        if (s != null && TextUtils.isEmpty(s.getName())) {
            String code = s.getCode();
            if (code != null) {
                // Lookup failures are ignored, and the name stays empty.
                try {
                    String name = StockNameResolver.getStockName(context.getApplicationContext(), code);
                    s.setName(name);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 判断是否使用push模式
     */
    public static boolean isUsePushMode(int numberPerPage, boolean isfourscreen) {
        // Push mode is used when the page holds at most NetConfig.maxPushStockCount rows, or
        // whenever the layout is not four-screen.
        boolean ispush = numberPerPage <= NetConfig.maxPushStockCount || !isfourscreen;
        return ispush;
    }

}
