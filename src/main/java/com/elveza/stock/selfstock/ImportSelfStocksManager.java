/*
 * Merges a list of stocks into one self-stock group, reusing the group's existing records for
 * stocks it already holds. The result is saved locally; for a logged-in user the new order is then
 * sent to the server, otherwise the anonymous stocks are re-initialised. importSelfStocks drives
 * the steps: copyGroupStocks makes a shallow copy of the group list, and buildImportList picks the
 * stocks to import and removes matches from that copy. The two parts are joined at the top or the
 * bottom according to the settings, and setGroupAndPinHeld moves held stocks to the front.
 */
package com.elveza.stock.selfstock;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockOperateInfo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.index.SelfStockManager2;
import com.elveza.stock.selfstock.index.SelfStockSettings;
import com.elveza.stock.util.StockCodeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 导入自选股管理类
 */


public class ImportSelfStocksManager {

    private static final String TAG = "ImportSelfStocksManager";

    /**
     * 导入一篮子自选股
     * @param stocks  List<Stock> 导入的自选股列表
     * @param groupID String   选中的自选股分组 ID
     */
    public static void importSelfStocks(List<Stock> stocks, String groupID){
        Logger3.info(TAG, "self stock importSelfStocks");
        //检查数据有效性
        if(stocks == null || stocks.size() == 0){
            return;
        }

        //检查分组有效性
        //TODO 获取原有的分组，若原有分组不存在或者获取失败，直接退出，不做任何处理
        SelfStockGroupPo selfStockGroupPo = SelfStockManager.getInstance().getGroupById(groupID);
        if(selfStockGroupPo == null){
            return;
        }

        // Logged-out users may import only into the default group.
        if(!AccountManager.isLogin()){
            boolean isDefault = selfStockGroupPo.isDefaultGroup();
            if(! isDefault){ //如果是新的分组，且未登录， 直接退出，不做任何处理
                return;
            }
        }

        List<SelfStockPo> selfStockPoList = copyGroupStocks(selfStockGroupPo);
        // buildImportList removes the stocks already present from selfStockPoList, so after this
        // call that copy holds only the stocks that are not being imported.
        ArrayList<SelfStockPo> needUploadList = buildImportList(groupID, selfStockPoList, stocks);
        if (needUploadList  == null || needUploadList.size() == 0) {
            return ;
        }

        // With the group [A, B, C] and an import of [C, D], needUploadList is [C, D] and
        // selfStockPoList is [A, B], so the result is [A, B, C, D] when adding to the bottom and
        // [C, D, A, B] otherwise.
        ArrayList<SelfStockPo> uploadList = new ArrayList<>(needUploadList);
        if(SelfStockSettings.isAddToBottom()){
            uploadList.addAll(0, selfStockPoList);
        }else{
            uploadList.addAll(selfStockPoList);
        }

        //保证组内置顶股票在最前面
        setGroupAndPinHeld(groupID, uploadList);

        //TODO 更新本地自选股列表
        selfStockGroupPo.increaseLocalVersion();
        SelfStockManager.getInstance().updateGroupStocks(selfStockGroupPo, uploadList);

        //TODO 上传服务器
        if(AccountManager.isLogin()){
            int localStockCount = needUploadList.size();
            if (SelfStockSettings.isAddToBottom()) {
                // Only the imported stocks, including ones already in the group, go to the server,
                // reversed in add-to-bottom mode; uploadList is a separate list, so this reversal
                // does not change the order just saved locally.
                Collections.reverse(needUploadList);
            }
            String stockCodes = StockCodeConverter.joinStockCodes(needUploadList);
            SelfStockManager2.getInstance().updateStockOrder(groupID, stockCodes, SelfStockSettings.isAddToBottom());
            LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("SELF_STOCK_REFRESH"));
        }else{
            SelfStockManager.getInstance().initAnonymousStock();
            LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("SELF_STOCK_REFRESH"));
        }
    }

    /**
     * 构建需要导入的自选股列表
     * @param groupId         自选股组Id
     * @param selfStockPoList 原有的自选股列表
     * @param stocks          要导入的自选股列表
     * @return ArrayList<SelfStockPo> 导入的自选股列表（新增的和已存在的）
     */
    private static ArrayList<SelfStockPo> buildImportList(String groupId, List<SelfStockPo> selfStockPoList, List<Stock> stocks) {
        if(selfStockPoList == null || stocks == null){
            return null;
        }
        final int importStockLen = stocks.size();
        final int selfStockLen = selfStockPoList.size();
        // Only newly created records count against the 500 cap, so a group of 498 takes at most 2
        // new stocks while matches of existing ones are still taken; a group already at 500 gets a
        // cap of 0 or less and an empty result.
        int maxImportCount = 500 - selfStockLen; //自选股分组最大容量，超出则截取
        Stock stock;
        ArrayList<SelfStockPo> newPoList = new ArrayList<>(importStockLen);
        SelfStockPo iterPo;
        SelfStockPo selfStockPo;
        int insertCount = 0;
        List<SelfStockPo> poListNeedRemove = new ArrayList<>();
        List<String> importedCodes = new ArrayList<>();
        for(int i = 0; i < importStockLen && insertCount < maxImportCount; i++){
            stock = stocks.get(i);
            if(stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())){
                continue;
            }
            String stockCodeWithMarket = stock.getStockCodeWithMarket();
            // A code repeated in the import list is taken once, at its first position.
            if(importedCodes.contains(stockCodeWithMarket)){
                continue;
            }
            importedCodes.add(stockCodeWithMarket);
            selfStockPo = null;
            for(int j = 0; j < selfStockLen; j++){
                iterPo = selfStockPoList.get(j);
                if(iterPo == null || StringUtil.isBlank(iterPo.getCodeWithMarket())){
                    continue;
                }
                String stockcodeDb = iterPo.getCodeWithMarket();
                // Reusing the existing record keeps its stored fields and lets removeAll below
                // drop it from the old list.
                if(stockCodeWithMarket.equals(stockcodeDb)){//若已经存在，需要继续使用已有的SelfStockPo,以保持count等信息
                    selfStockPo = iterPo;
                    break;
                }
            }
            if(selfStockPo == null){//不存在，需要新建并插入新股列表
                selfStockPo = new SelfStockPo(true, groupId, stock);
                selfStockPo.setStockOperateInfo(new StockOperateInfo(""));
                newPoList.add(selfStockPo);
                insertCount++;
            }else{
                newPoList.add(selfStockPo); //若已经存在，需要把股票加入新列表，为后面统一添加
                poListNeedRemove.add(selfStockPo);//在移除列表里也添加股票，方便后面删除
            }
        }
        if(poListNeedRemove.size() > 0){
            // Mutates the caller's list, which is why importSelfStocks passes a copy.
            selfStockPoList.removeAll(poListNeedRemove);
        }
        return newPoList;
    }

    /**
     * 拷贝TargetGroup的股票列表
     * @param selfStockGroupPo
     * @return
     */
    private static List<SelfStockPo> copyGroupStocks(SelfStockGroupPo selfStockGroupPo) {
        List<SelfStockPo> selfStockPoList = selfStockGroupPo.getSelfStockPos();
        if (selfStockPoList != null)
            selfStockPoList = (ArrayList<SelfStockPo>) ((ArrayList<SelfStockPo>) selfStockPoList).clone();
        if (selfStockPoList == null)
            selfStockPoList = new ArrayList<>();
        return selfStockPoList;
    }

    /**
     * 设置分组ID，并把置顶股票放在前面
     * @param groupId       自选股组
     * @param targetPoList  目标自选股列表
     */
    private static void setGroupAndPinHeld(String groupId, List<SelfStockPo> targetPoList) {
        if(targetPoList == null){
            return;
        }
        final int size = targetPoList.size();
        if(size == 0){
            return ;
        }
        List<SelfStockPo> pinHeldTopList = null;
        for(int i = 0; i < size; i++) {
            SelfStockPo targetPo = targetPoList.get(i);
            if(targetPo == null){
                continue;
            }
            // Every non-null record, new or existing, is stamped with the target group id.
            targetPo.setGroupId(groupId);
            // Held stocks are collected in list order, then removed and reinserted at index 0, so
            // they lead the list and keep their relative order.
            if(targetPo != null && targetPo.isHold()){//置顶股票，从原来的位置移除，添加到列表的top
                if(pinHeldTopList == null){
                    pinHeldTopList = new ArrayList<>();
                }
                pinHeldTopList.add(targetPo);
            }
        }
        if(pinHeldTopList != null){
            targetPoList.removeAll(pinHeldTopList);
            targetPoList.addAll(0, pinHeldTopList);
        }
    }
}
