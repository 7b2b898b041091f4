/*
 * Keeps a process-wide cross-reference list of A, B and H share codes for the same company, and
 * answers lookups between them (the H code is held as CCode). The list is loaded lazily from a
 * bundled raw JSON resource and can be replaced through updateAHBSwitchInfo. It sits in a static
 * field guarded by the class lock. Each query first triggers loading through checkArrayEmpty and
 * returns "" or -1 when the list or the query is empty. The class also returns a remark URL
 * edition string, taking a stored preference before a bundled raw file.
 */
package com.elveza.stock.util.xml.outer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.module.account.sdk.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.util.StockCodeUtil;
import com.elveza.stock.util.ahb.model.AhbSwitchInfo;
import com.elveza.stock.util.ahb.model.AhbSwitchParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmOuterXmlManager {

    public static final int UNKONW = 0x00;
    public static final int AB = 0x01;
    public static final int AH = 0x02;
    /**
     * ABH equals AB | AH. checkStockABHType returns only AB, AH or -1.
     */
    public static final int ABH = 0x03;

    private static List<AhbSwitchInfo> AHBSwitchList = null;
    private static final int RES_ID3 = R.raw.abh_list_json;
    private static final int RES_ID4 = R.raw.phone_quote_remark_url_edition;

    /** 市场编号(如 116)对应的代码前缀, 与代码拼成带市场的代码 */
    public static String getMarketName(Context context, String marketId) {
        return com.elveza.stock.util.StockMarketUtil.getMarketPrefix(marketId, false);
    }

    public static final void init(Context context) {
        Logger.debug(">>>>>", "EmOuterXmlManager:init");
        initAHBSwitchInfo(context);
    }

    public static final String getPhoneQuoteRemarkUrlEdition(final Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            String strFilePath = "PhoneQuoteRemarkUrlEdition.dat";
            String strUrlInfo = sp.getString(strFilePath, null);
            // A non-empty stored value wins; otherwise the bundled raw file is read. A null
            // context falls back to the application context.
            if (!TextUtils.isEmpty(strUrlInfo)) {
                return strUrlInfo;
            }
        }

        {
            Context ctx = context != null ? context : AppContextHolder.getContext();
            InputStream isUrlInfo = ctx.getResources().openRawResource(RES_ID4);
            String strUrlInfo = readFile(isUrlInfo) ;
            return strUrlInfo;
        }
    }

    /**
     * Reads byte by byte and decodes with the platform default charset. If reading fails partway,
     * the bytes read so far are returned.
     */
    private static final String readFile(final InputStream strm) {
        if (strm == null) {
            return null;
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                while (true) {
                    int c = strm.read();
                    if (c == -1)
                        break;
                    bos.write(c);
                }
            } catch (Exception e) {
            } finally {
                try {
                    strm.close();
                    bos.close();
                } catch (Exception e2) {
                }
            }
            return bos.toString();
        }
    }

    private static final synchronized void initAHBSwitchInfo(Context context) {
        // Loading is delegated here and happens only while the field is null.
        if (AHBSwitchList == null || AHBSwitchList.size() <= 0) {
            loadLocalAHBSwitchInfo();
        }
    }


    public static final synchronized List<AhbSwitchInfo> getAHBSwitchList(Context context) {

        if (AHBSwitchList == null || AHBSwitchList.size() == 0) {
            initAHBSwitchInfo(context);
        }
        return AHBSwitchList;
    }


    public static final synchronized void updateAHBSwitchInfo(List<AhbSwitchInfo> result) {
        // Replaces the list reference as given. A null list makes the next access load the bundled
        // resource again.
        AHBSwitchList = result;
    }


    private static final synchronized void loadLocalAHBSwitchInfo() {
        if (EmOuterXmlManager.AHBSwitchList == null) {
            EmOuterXmlManager.AHBSwitchList = new ArrayList<AhbSwitchInfo>();

            InputStream is = null;
            Context context = AppContextHolder.getContext() ;
            try {
                is = context.getResources().openRawResource(RES_ID3);
                // If reading throws IOException, the field stays as the empty list created above.
                EmOuterXmlManager.AHBSwitchList = AhbSwitchParser.parse(inputStreamToString(is, "UTF-8"));
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return;
    }


    /**
     * Joins lines with "\n" and adds no trailing newline. For example "a\r\nb\n" becomes "a\nb".
     */
    public static String inputStreamToString(final InputStream strm, final String encoding) throws IOException {
        StringBuilder strbuilder = new StringBuilder();
        BufferedReader breader = new BufferedReader(
                new InputStreamReader(strm, encoding));
        boolean isFirst = true;
        while (true) {
            String str = breader.readLine();
            if (str == null) {
                break;
            }
            if (!isFirst) {
                strbuilder.append("\n");
            }
            strbuilder.append(str);
            isFirst = false;
        }
        return strbuilder.toString();
    }


    // 关联表非空且查询串非空时返回 true
    private static boolean checkArrayEmpty(final String queryString) {
        // Every query passes through here, so the first query also triggers the lazy load.
        initAHBSwitchInfo(AppContextHolder.getContext());

        if (EmOuterXmlManager.AHBSwitchList == null
                || EmOuterXmlManager.AHBSwitchList.size() == 0
                || queryString == null
                || "".equals(queryString)) {
            return false;
        }
        return true;
    }


    public static synchronized String queryResultAForH(final String queryString) {
        if (checkArrayEmpty(queryString) == false) {
            return "";
        }

        String _a = "";
        // The first entry whose CCode matches wins, and later duplicates are never checked.
        for (AhbSwitchInfo entry : AHBSwitchList) {
            if (queryString.equals(entry.getCCode())) {
                _a = entry.getACode();
                break;
            }
        }
        return _a;
    }

    public static synchronized String queryResultAForB(final String queryString) {
        if (checkArrayEmpty(queryString) == false) {
            return "";
        }

        String _a = "";
        for (AhbSwitchInfo entry : AHBSwitchList) {
            if (queryString.equals(entry.getBCode())) {
                _a = entry.getACode();
                break;
            }
        }

        return _a;
    }

    public static synchronized String queryResultBForA(final String queryString) {
        if (checkArrayEmpty(queryString) == false) {
            return "";
        }

        String _a = "";
        for (AhbSwitchInfo entry : AHBSwitchList) {
            if (queryString.equals(entry.getACode())) {
                _a = entry.getBCode();
                break;
            }
        }

        return _a;
    }

    public static synchronized String queryResultHForAB(final String queryString) {
        if (checkArrayEmpty(queryString) == false) {
            return "";
        }

        String _a = "";
        for (AhbSwitchInfo entry : AHBSwitchList) {
            // A match on either the A or the B code returns that entry's CCode.
            if (queryString.equals(entry.getACode()) || queryString.equals(entry.getBCode())) {
                _a = entry.getCCode();
                break;
            }
        }

        return _a;
    }

    public static synchronized int checkStockABHType(final String stockCode) {
        if (checkArrayEmpty(stockCode) == false) {
            return -1;
        }

        int abhComparator = -1;

        for (AhbSwitchInfo entry : AHBSwitchList) {

            if (stockCode.equals(entry.getACode()) || stockCode.equals(entry.getBCode()) || stockCode.equals(entry.getCCode())) {
                // An entry with no B code is an A/H pair and one with no H code is an A/B pair.
                // Only when all three codes are present do the StockCodeUtil checks decide, in the
                // order AH, AB, then the AH fallback.
                if ("".equals(entry.getBCode())) {
                    abhComparator = AH;
                } else if ("".equals(entry.getCCode())) {
                    abhComparator = AB;

                } else {

                    if (StockCodeUtil.isAhCode(stockCode)) {
                        abhComparator = AH;
                    } else if (StockCodeUtil.isAbCode(stockCode)) {
                        abhComparator = AB;
                    } else if (StockCodeUtil.isAhFallbackCode(stockCode)) {
                        abhComparator = AH;
                    } else {
                        abhComparator = -1;
                    }
                }
                // 无法判断类型时继续查找后续条目
                if (abhComparator != -1) {
                    break;
                }
            }

        }

        return abhComparator;
    }


} // enf of class
