/*
 * Keeps a user's self-selected stock data in SQLite across four tables: stock groups, the stocks
 * in each group, per-group index settings and display-key configuration. Each public data method
 * first takes one static write lock. It then runs its statements, putting multi-statement writes
 * inside a single transaction, and finally closes the database and releases the lock. Failures are
 * logged and reported as false or an empty list. Private helpers either build REPLACE and DELETE
 * statements from a uid plus optional filters, or read cursor columns back into beans by position.
 * Composite saves write the group row first, then its stocks, indexes and display keys.
 */
package com.elveza.stock.selfstock.database;

import android.content.Context;
import android.database.Cursor;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockOperateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 自选股数据库操作入口
 */
public class SelfStockDbHandler {
    /**
     * Used only as the tag of the log line in the constructor.
     */
    private static String logTag = "SelfStockDBHandler :";
    /**
     * Supplies the database for every statement. Every public data method calls closeDatabase on
     * it in its finally block, once its work is done.
     */
    private SelfStockDbHelper dbHelper;

    /**
     * Volatile so that the double-checked locking in getInstance hands a fully constructed handler
     * to threads that skip the synchronized block.
     */
    private static volatile SelfStockDbHandler instance;

    /**
     * Only the write side of this lock is taken anywhere in this class, the query methods
     * included. So every database access made through the handler runs one at a time.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    public static SelfStockDbHandler getInstance() {
        // The first check avoids synchronizing once the handler exists. The second check, inside
        // the block, stops two threads that both saw null from building two handlers.
        if (instance == null) {
            synchronized (SelfStockDbHandler.class) {
                if (instance == null) {
                    instance = new SelfStockDbHandler(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Private, so the only way to get a handler is getInstance, which passes the application
     * context.
     */
    private SelfStockDbHandler(Context context) {
        Logger2.log(logTag, "SelfStockDBHandler初始化");

        dbHelper = new SelfStockDbHelper(context);
    }

    /**
     * Writes one group completely in one transaction. It writes the group row, deletes and
     * rewrites its stocks, then deletes and rewrites its index rows and display keys. If any step
     * throws, everything rolls back and false is returned.
     */
    public boolean insertStockGroup(SelfStockGroupPo groupPo) {
        boolean result = true;
        lock.writeLock().lock();
        try {
            // The lock is held from before the transaction begins until after closeDatabase in
            // finally. So no other call through this class can use the database while the
            // transaction is open or being closed.
            dbHelper.getDatabase().beginTransaction();

            saveGroupAndStocks(groupPo, true, true);
            saveGroupIndexes(groupPo, true);
            saveGroupDisplayKeys(groupPo, true);

            // Marking success and then ending the transaction commits it. If a step throws, the
            // mark is never set, and endFailedTransaction ends the transaction unmarked, which
            // makes Android's SQLiteDatabase roll it back.
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock insertStockGroupData >>>ex:" + ex);
            endFailedTransaction();
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Always rewrites the group row. With needUpdateStocks false, that is all it does. With true,
     * the group's stocks are deleted and rewritten from its list. Index and display-key rows are
     * left as they are.
     */
    public boolean insertOrUpdateStockGroup(SelfStockGroupPo groupPo, boolean needUpdateStocks) {
        boolean result = true;
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            saveGroupAndStocks(groupPo, needUpdateStocks, true);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock insertOrUpdateStockGroupStockData >>>ex:" + ex);
            endFailedTransaction();
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    public boolean updateTwoStockGroups(SelfStockGroupPo groupPo1, SelfStockGroupPo groupPo2, boolean updateStocks) {
        boolean result = true;
        // Either group may be null, because saveGroupAndStocks skips a null group. Only when both
        // are null does the method return early, with true and without locking.
        if (groupPo1 == null && groupPo2 == null) {
            return result;
        }
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            saveGroupAndStocks(groupPo1, updateStocks, true);
            saveGroupAndStocks(groupPo2, updateStocks, true);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock updateTwoStockGroupStockInfo >>>ex:" + ex);
            endFailedTransaction();
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Saves every group of the list in one transaction, so one failing group undoes the others. An
     * empty list commits an empty transaction and returns true.
     */
    public boolean updateStockGroupsStockInfo(List<SelfStockGroupPo> groupPoList, boolean updateStocks) {
        boolean result = true;
        if (groupPoList == null) {
            return result;
        }
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();
            int size = groupPoList.size();
            for (int i = 0; i < size; i++) {
                SelfStockGroupPo groupPo = groupPoList.get(i);
                saveGroupAndStocks(groupPo, updateStocks, true);
            }
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock updateStockGroupsStockInfo >>>ex:" + ex);
            endFailedTransaction();
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * replaceIndex silently skips entries that are null, have a blank uid or group id, or have a
     * market filter id of 0 or less. A true result therefore does not mean every entry was
     * written.
     */
    public boolean updateIndexInfos(List<SelfStockIndexPo> indexPoList) {
        boolean result = true;
        if (indexPoList == null) {
            return result;
        }
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();
            int size = indexPoList.size();
            for (int i = 0; i < size; i++) {
                SelfStockIndexPo indexPo = indexPoList.get(i);
                replaceIndex(indexPo);
            }
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock updateIndexInfo >>>ex:" + ex);
            endFailedTransaction();
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    public boolean updateIndexInfo(SelfStockIndexPo indexPo) {
        boolean result = true;
        if (indexPo == null) {
            return result;
        }
        lock.writeLock().lock();
        try {
            // A single REPLACE statement run without an explicit transaction, so there is nothing
            // for endFailedTransaction to roll back.
            replaceIndex(indexPo);
        } catch (Exception ex) {
            Logger3.e("self stock updateIndexpInfo >>>ex:" + ex);
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    public boolean removeSelfStockGroupData(String uid, String groupId) {
        // Both ids are required. Each delete helper drops its groupId filter when the id is blank,
        // so a blank groupId would remove every group of the uid.
        if (StringUtil.isBlank(uid) || StringUtil.isBlank(groupId)) {
            return false;
        }
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            // Removes the group row, all its stocks, its index rows for every market filter, and
            // its display-key rows, together in one transaction.
            deleteGroups(uid, groupId);
            deleteStocks(uid, groupId, null);
            deleteIndexes(uid, groupId, 0);
            // Display-key rows store the group id in their workSiteId column under the fixed
            // project-site id, the same key saveGroupDisplayKeys deletes by. The zeros turn off
            // the sub-number and key-id filters.
            deleteDisplayKeys("self_stock_table_ps_id", uid, groupId, 0, 0);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock removeSelfStockGroupData >>>ex:" + ex);
            endFailedTransaction();
            return false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return true;
    }

    public boolean insertSelfDataAfterLogin(String uid, List<SelfStockGroupPo> groupPoList) {
        // A blank uid, a null list or an empty list returns true without touching any table. So an
        // empty group list never wipes what is stored locally.
        if (StringUtil.isBlank(uid)) {
            return true;
        }
        if (groupPoList == null) {
            return true;
        }
        int size = groupPoList.size();
        if (size == 0) {
            return true;
        }
        boolean result = true;
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            // Wipes all four tables for this uid before saving. That is why the save helpers below
            // receive false for their delete flags: the old rows are already gone, and deleting
            // them again would be wasted work.
            deleteGroups(uid, null);
            deleteStocks(uid, null, null);
            deleteIndexes(uid, null, 0);
            deleteDisplayKeys("self_stock_table_ps_id", uid, null, 0, 0);

            for (int i = 0; i < size; i++) {
                SelfStockGroupPo groupPo = groupPoList.get(i);
                // Null groups are skipped, so one missing entry does not abort the whole rewrite.
                if (groupPo == null) {
                    continue;
                }
                saveGroupAndStocks(groupPo, true, false);
                saveGroupIndexes(groupPo, false);
                saveGroupDisplayKeys(groupPo, false);
            }
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock insertSelfDataAfterLogin >>>ex:" + ex);
            endFailedTransaction();
            return false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Rewrites only group rows, such as name, version, state and sort order. Stocks, indexes and
     * display keys are not touched.
     */
    public boolean updateStockGroupInfo(List<SelfStockGroupPo> groupPoList) {
        if (groupPoList == null) {
            return true;
        }
        int size = groupPoList.size();
        if (size == 0) {
            return true;
        }
        boolean result = true;
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            for (int i = 0; i < size; i++) {
                SelfStockGroupPo groupPo = groupPoList.get(i);
                replaceStockGroup(groupPo);
            }
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock updateStockGroupInfo >>>ex:" + ex);
            endFailedTransaction();
            return false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Returns the uid's groups ordered by sortIndex. On a blank uid or an error it returns the
     * list as filled so far: empty, or holding the rows read before the error.
     */
    public ArrayList<SelfStockGroupPo> querySelfStockGroup(String uid) {
        ArrayList<SelfStockGroupPo> list = new ArrayList<>();
        if (StringUtil.isBlank(uid)) {
            return list;
        }
        // Even this read takes the write lock, so it waits for and blocks every other call of the
        // handler.
        lock.writeLock().lock();
        try {
            String sql = buildGroupSelectSql(uid, null);
            if (StringUtil.isBlank(sql)) {
                return list;
            }
            // The builder already puts the escaped values into the SQL text, so no selection
            // arguments are passed. The reader closes the cursor.
            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            readStockGroups(list, uid, cursor);
        } catch (Exception ex) {
            Logger3.e("self stock querySelfStockGroup >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return list;
    }

    /**
     * Looks up, for the uid, the id of the group whose name equals the fixed literal below. It
     * returns null for a blank uid, when no group has that name, or on an error.
     */
    public String queryGroupIdByName(String uid) {
        if (StringUtil.isBlank(uid)) {
            return null;
        }
        lock.writeLock().lock();
        try {
            String sql = buildGroupNameQuerySql(uid, "自选股");
            if (StringUtil.isBlank(sql)) {
                return null;
            }
            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            // Returning from inside try still runs the finally block, so the database is closed
            // and the lock released before the id reaches the caller.
            return readGroupIdByName("自选股", cursor);
        } catch (Exception ex) {
            Logger3.e("self stock querySelfStockGroup >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return null;
    }

    public ArrayList<SelfStockIndexPo> querySelfStockIndex(String uid) {
        ArrayList<SelfStockIndexPo> list = new ArrayList<>();
        if (StringUtil.isBlank(uid)) {
            return list;
        }
        lock.writeLock().lock();
        try {
            // Passing no group id and a market filter id of 0 drops both filters, so every index
            // row of the uid is read, ordered by groupId.
            String sql = buildIndexSelectSql(uid, null, 0);
            if (StringUtil.isBlank(sql)) {
                return list;
            }
            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            readIndexes(list, uid, cursor);
        } catch (Exception ex) {
            Logger3.e("self stock querySelfStockIndex >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return list;
    }

    /**
     * Each valid stock updates name, type and pinyin in every stored row with its code, across all
     * uids and groups, because the UPDATE matches on codeWithMarket alone.
     */
    public boolean updateStockBaseInfos(Set<Stock> stocks) {
        boolean result = true;
        if (stocks == null) {
            return result;
        }
        if (stocks.size() == 0) {
            return result;
        }
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            for (Stock stock : stocks) {
                if (stock == null) {
                    continue;
                }

                String codeWithMarket = stock.getStockCodeWithMarket();
                String name = stock.getStockName();
                // A stock with a blank code has no row to match. A stock with a blank name is
                // skipped so that it cannot overwrite stored names with a blank.
                if (StringUtil.isBlank(codeWithMarket) || StringUtil.isBlank(name)) {
                    continue;
                }
                updateStockInfo(stock);
            }

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock updateStockGroupInfo >>>ex:" + ex);
            endFailedTransaction();
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Single-stock form of updateStockBaseInfos. It uses the same validity check but runs one
     * UPDATE without an explicit transaction.
     */
    public boolean updateSelfStockBaseInfo(Stock stock) {
        boolean result = true;
        if (stock == null) {
            return result;
        }
        String codeWithMarket = stock.getStockCodeWithMarket();
        String name = stock.getStockName();
        if (StringUtil.isBlank(codeWithMarket) || StringUtil.isBlank(name)) {
            return result;
        }
        lock.writeLock().lock();
        try {
            updateStockInfo(stock);
        } catch (Exception ex) {
            Logger3.e("self stock updateSelfStockBaseInfoData >>>ex:" + ex);
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    public boolean execUpdateTypeForAppUpdate(String uid) {
        if (StringUtil.isBlank(uid)) {
            return false;
        }
        boolean result = true;
        lock.writeLock().lock();
        try {
            // Sets the type column of every stock row of the uid to -1, in every group.
            String sql = "UPDATE SelfStockTable SET type=? WHERE uid= ?;";
            Object args[] = new Object[]{-1, uid};
            dbHelper.getDatabase().execSQL(sql, args);
        } catch (Exception ex) {
            Logger3.e("self stock execUpdateTypeForAppUpdate >>>ex:" + ex);
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Changes appVersionName on one group row. If no row matches, nothing changes and the method
     * still returns true.
     */
    public boolean execUpdateAppVersionName(String appVersionName, String uid, String groupId) {
        if (StringUtil.isBlank(appVersionName) || StringUtil.isBlank(uid) || StringUtil.isBlank(groupId)) {
            return false;
        }
        boolean result = true;
        lock.writeLock().lock();
        try {
            String sql = "UPDATE SelfStockGroupTable SET appVersionName=? WHERE uid= ? AND groupId= ?;";
            Object args[] = new Object[]{appVersionName, uid, groupId};
            dbHelper.getDatabase().execSQL(sql, args);
        } catch (Exception ex) {
            Logger3.e("self stock execUpdateAppVersionName >>>ex:" + ex);
            result = false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * With a blank groupId, the builder leaves out the group filter and returns the stocks of
     * every group, ordered by groupId and then sortIndex. Each Po still carries its own row's
     * group id.
     */
    public ArrayList<SelfStockPo> querySelfStockDataOnGroup(String uid, String groupId) {
        ArrayList<SelfStockPo> list = new ArrayList<>();
        if (StringUtil.isBlank(uid)) {
            return list;
        }
        lock.writeLock().lock();
        try {
            String sql = buildSelfStockSelectSql(uid, groupId);
            if (StringUtil.isBlank(sql)) {
                return list;
            }
            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            readSelfStocks(list, uid, groupId, cursor);
        } catch (Exception ex) {
            Logger3.e("self stock querySelfStockDataOnGroup >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return list;
    }

    /**
     * Rewrites the group row, for example with a new version, and deletes one stock from it, both
     * in one transaction. If the group id is blank, the filter drops and the code is removed from
     * every group of the uid.
     */
    public boolean removeSelfStockData(SelfStockGroupPo groupPo, String codeWithMarket) {
        if (groupPo == null || StringUtil.isBlank(codeWithMarket)) {
            return false;
        }
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            replaceStockGroup(groupPo);
            deleteStocks(groupPo.getUid(), groupPo.getGroupId(), codeWithMarket);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock removeSelfStockData >>>ex:" + ex);
            endFailedTransaction();
            return false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return true;
    }

    /**
     * Deletes several stocks in one transaction, after rewriting the group row. Each delete uses
     * the stock Po's own uid and group id, not those of groupPo.
     */
    public boolean removeSelfStockDatas(SelfStockGroupPo groupPo, List<SelfStockPo> stockPoList) {
        boolean result = true;
        if (groupPo == null || stockPoList == null) {
            return result;
        }
        int length = stockPoList.size();
        if (length < 1) {
            return result;
        }
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            replaceStockGroup(groupPo);

            for (int i = 0; i < length; i++) {
                SelfStockPo stockPo = stockPoList.get(i);
                if (stockPo == null) {
                    continue;
                }
                String uid = stockPo.getUid();
                String groupId = stockPo.getGroupId();
                String codeWithMarket = stockPo.getCodeWithMarket();
                // A blank group id or code is skipped. Otherwise deleteStocks would leave out that
                // filter and delete more rows: a blank code, for example, would empty the whole
                // group. A blank uid in the Po makes deleteStocks return without deleting
                // anything.
                if (StringUtil.isBlank(groupId) || StringUtil.isBlank(codeWithMarket)) {
                    continue;
                }
                deleteStocks(uid, groupId, codeWithMarket);
            }

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock removeSelfStockDatas >>>ex:" + ex);
            endFailedTransaction();
            return false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Deletes every group row and stock row of the uid. Index and display-key rows for that uid
     * are kept.
     */
    public boolean removeDatas(String uid) {
        if (StringUtil.isBlank(uid)) {
            return false;
        }
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();

            deleteGroups(uid, null);
            deleteStocks(uid, null, null);

            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock removeDatas uid=" + uid + ">>>ex:" + ex);
            endFailedTransaction();
            return false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return true;
    }

    public ArrayList<SelfDisplayKeyConfigPo> queryDisplayKey(String projectSiteId, String uid, String workSiteId, int workSiteSubNo) {
        ArrayList<SelfDisplayKeyConfigPo> list = new ArrayList<>();
        if (StringUtil.isBlank(projectSiteId)) {
            return list;
        }
        lock.writeLock().lock();
        try {
            // The key id is passed as 0, so all keys match. A blank uid or workSiteId, or a
            // sub-number of 0 or less, widens the query further. Rows come back ordered by
            // workSiteSubNo, then sortIndex.
            String sql = buildDisplayKeySelectSql(projectSiteId, uid, workSiteId, workSiteSubNo, 0);
            if (StringUtil.isBlank(sql)) {
                return list;
            }
            Cursor cursor = dbHelper.getDatabase().rawQuery(sql, null);
            readDisplayKeys(list, projectSiteId, cursor);
        } catch (Exception ex) {
            Logger3.e("self stock queryDisplayKey >>>ex:" + ex);
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return list;
    }

    /**
     * Each Po is written with its own sortIndex. Stocks are different: replaceSelfStock takes
     * their list position. Invalid Pos are skipped by replaceDisplayKey without failing the batch.
     */
    public boolean updateDisplayKeyInfo(List<SelfDisplayKeyConfigPo> displayKeyPoList) {
        if (displayKeyPoList == null) {
            return true;
        }
        int size = displayKeyPoList.size();
        if (size == 0) {
            return true;
        }
        boolean result = true;
        lock.writeLock().lock();
        try {
            dbHelper.getDatabase().beginTransaction();
            for (int i = 0; i < size; i++) {
                SelfDisplayKeyConfigPo displayKeyPo = displayKeyPoList.get(i);
                if (displayKeyPo == null) {
                    continue;
                }
                replaceDisplayKey(displayKeyPo, displayKeyPo.getSortIndex());
            }
            dbHelper.getDatabase().setTransactionSuccessful();
            dbHelper.getDatabase().endTransaction();
        } catch (Exception ex) {
            Logger3.e("self stock updateDisplayKeyInfo >>>ex:" + ex);
            endFailedTransaction();
            return false;
        } finally {
            dbHelper.closeDatabase();
            lock.writeLock().unlock();
        }
        return result;
    }

    /**
     * Ends a transaction that a failed step left open, so that its lock is released before the
     * database is closed.
     */
    private void endFailedTransaction() {
        try {
            // The transaction is ended only when one is open. A failure before or inside
            // beginTransaction leaves nothing to end.
            if (dbHelper.getDatabase() != null && dbHelper.getDatabase().inTransaction()) {
                dbHelper.getDatabase().endTransaction();
            }
        } catch (Exception ex) {
            // An error here is only logged, so the caller still returns false and still runs its
            // finally block, which closes the database and unlocks.
            Logger3.e("self stock endTransaction >>>ex:" + ex);
        }
    }

    /**
     * Always writes the group row first. Its stocks are rewritten only when needReplaceStocks is
     * true. A null group does nothing.
     */
    private void saveGroupAndStocks(SelfStockGroupPo groupPo, boolean needReplaceStocks, boolean isNeedDeleteOldStocks) {
        if (groupPo == null) {
            return;
        }
        replaceStockGroup(groupPo);

        if (needReplaceStocks) {
            // REPLACE alone only overwrites or adds rows. Deleting every stock of the group first
            // makes stocks missing from the new list disappear. The login path passes false
            // because it has already wiped the uid.
            if (isNeedDeleteOldStocks) {
                deleteStocks(groupPo.getUid(), groupPo.getGroupId(), null);
            }

            ArrayList<SelfStockPo> stockPoList = groupPo.getSelfStockPos();
            if (stockPoList != null) {
                int length = stockPoList.size();
                for (int i = 0; i < length; i++) {
                    SelfStockPo stockPo = stockPoList.get(i);
                    // The stored sortIndex is the list position, not the Po's own field. A list
                    // [A, B, C] is stored as 0, 1 and 2, so reading back in sortIndex order
                    // returns the list order.
                    replaceSelfStock(stockPo, i);
                }
            }
        }
    }

    /**
     * Deletes the group's index rows for every market filter, since 0 turns off that filter, and
     * then writes new ones. The default group writes every value of its index map; any other group
     * writes its single index Po, if it has one.
     */
    private void saveGroupIndexes(SelfStockGroupPo groupPo, boolean needDeleteOldIndexes) {
        if (groupPo == null) {
            return;
        }

        if (needDeleteOldIndexes) {
            deleteIndexes(groupPo.getUid(), groupPo.getGroupId(), 0);
        }

        if (groupPo.isDefaultGroup()) {
            Map<Integer, SelfStockIndexPo> indexMap = groupPo.getIndexMap();
            // Null entries and null values are skipped. replaceIndex also skips Pos whose market
            // filter id is 0 or less.
            for (Map.Entry<Integer, SelfStockIndexPo> item : indexMap.entrySet()) {
                if (item == null) {
                    continue;
                }

                SelfStockIndexPo indexPo = item.getValue();
                if (indexPo == null) {
                    continue;
                }
                replaceIndex(indexPo);
            }
        } else {
            SelfStockIndexPo indexPo = groupPo.getIndexPo();
            if (indexPo != null) {
                replaceIndex(indexPo);
            }
        }
    }

    /**
     * Has the same shape as saveGroupIndexes. Old rows are deleted by workSiteId equal to the
     * group id under the fixed project-site id. The default group then writes every list in its
     * map, while other groups write their one list.
     */
    private void saveGroupDisplayKeys(SelfStockGroupPo groupPo, boolean needDeleteOldDisplayKeys) {
        if (groupPo == null) {
            return;
        }

        if (needDeleteOldDisplayKeys) {
            deleteDisplayKeys("self_stock_table_ps_id", groupPo.getUid(), groupPo.getGroupId(), 0, 0);
        }

        if (groupPo.isDefaultGroup()) {
            Map<Integer, List<SelfDisplayKeyConfigPo>> recordMap = groupPo.getDisplayKeyMap();
            for (Map.Entry<Integer, List<SelfDisplayKeyConfigPo>> item : recordMap.entrySet()) {
                if (item == null) {
                    continue;
                }
                List<SelfDisplayKeyConfigPo> displayKeyList = item.getValue();
                if (displayKeyList == null) {
                    continue;
                }

                int size = displayKeyList.size();
                for (int i = 0; i < size; i++) {
                    SelfDisplayKeyConfigPo displayKeyPo = displayKeyList.get(i);
                    if (displayKeyPo == null) {
                        continue;
                    }

                    // Each key keeps its own sortIndex, so the order in the list does not affect
                    // the stored order.
                    replaceDisplayKey(displayKeyPo, displayKeyPo.getSortIndex());
                }
            }
        } else {
            List<SelfDisplayKeyConfigPo> displayKeyList = groupPo.getDisplayKeyList();
            if (displayKeyList != null) {
                int size = displayKeyList.size();
                for (int i = 0; i < size; i++) {
                    SelfDisplayKeyConfigPo displayKeyPo = displayKeyList.get(i);
                    if (displayKeyPo == null) {
                        continue;
                    }

                    replaceDisplayKey(displayKeyPo, displayKeyPo.getSortIndex());
                }
            }
        }
    }

    private void replaceStockGroup(SelfStockGroupPo groupPo) {
        if (groupPo == null) {
            return;
        }
        // Without both uid and group id, nothing is written and the method returns quietly. So no
        // group row is stored without its two keys.
        if (StringUtil.isBlank(groupPo.getUid()) || StringUtil.isBlank(groupPo.getGroupId())) {
            return;
        }
        // SQLite's REPLACE removes any row that conflicts on a unique constraint and then inserts,
        // otherwise it simply inserts. The argument array follows the column list position by
        // position.
        String sql = "REPLACE INTO SelfStockGroupTable(uid, groupId, groupName, groupVersion, " +
                "holdState, localVersion, getStockState, sortIndex, appVersionName, obtainStockAttachTime) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?)";
        Object args[] = new Object[]{
                groupPo.getUid(),
                groupPo.getGroupId(),
                groupPo.getGroupName(),
                groupPo.getGroupVersion(),
                groupPo.getHoldState(),
                groupPo.getLocalVersion(),
                groupPo.getGetStockState(),
                groupPo.getSortIndex(),
                groupPo.getAppVersionName(),
                groupPo.obtainStockAttachTime(),
        };
        dbHelper.getDatabase().execSQL(sql, args);
    }

    private void replaceSelfStock(SelfStockPo stockPo, int sortIndex) {
        // Type and pinyin come from the embedded Stock, so a Po without one is skipped, as is any
        // Po with a blank uid, group id or code.
        if (stockPo == null || stockPo.getStock() == null) {
            return;
        }
        if (StringUtil.isBlank(stockPo.getUid()) || StringUtil.isBlank(stockPo.getGroupId()) ||
                StringUtil.isBlank(stockPo.getCodeWithMarket())) {
            return;
        }

        String sql = "REPLACE INTO SelfStockTable(uid, groupId, codeWithMarket, name, type, " +
                "pinyin, holdState, sortIndex, addDate, addPrice, newExRDCDate, newExRDCPrice, lastExRDCPrice) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The name comes from the Po, while type and pinyin come from its Stock. Calling getPinyin
        // with false is how every pinyin value in this class is read.
        Object args[] = new Object[]{
                stockPo.getUid(),
                stockPo.getGroupId(),
                stockPo.getCodeWithMarket(),
                stockPo.getName(),
                stockPo.getStock().getStockType(),
                stockPo.getStock().getPinyin(false),
                stockPo.getHoldState(),
                sortIndex,
                stockPo.getAddDate(),
                stockPo.getAddPrice(),
                stockPo.getNewExRDCDate(),
                stockPo.getNewExRDCPrice(),
                stockPo.getLastExRDCPrice()
        };
        dbHelper.getDatabase().execSQL(sql, args);
    }

    /**
     * 转义 SQL 字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling quotes keeps a value inside its quoted literal: a'b becomes a''b. A null stays
        // null, which would be appended as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * With uid u1 and no group, the result is: SELECT ... FROM SelfStockGroupTable WHERE uid='u1'
     * ORDER BY sortIndex; A blank uid gives null, and callers then return their empty result.
     */
    private String buildGroupSelectSql(String uid, String groupId) {
        if (StringUtil.isBlank(uid)) {
            return null;
        }
        StringBuilder stringBuffer = new StringBuilder();
        // The column order here fixes the positions 0 to 8 that readStockGroups reads, so both
        // must change together.
        stringBuffer.append("SELECT groupId, groupName, groupVersion, holdState, localVersion, " +
                "getStockState, sortIndex, appVersionName, obtainStockAttachTime FROM SelfStockGroupTable " +
                "WHERE ");

        stringBuffer.append("uid='");
        stringBuffer.append(escapeSql(uid));
        stringBuffer.append("'");

        if (StringUtil.isNotBlank(groupId)) {
            stringBuffer.append(" AND groupId='");
            stringBuffer.append(escapeSql(groupId));
            stringBuffer.append("'");
        }
        stringBuffer.append(" ORDER BY sortIndex;");
        return stringBuffer.toString();
    }

    private String buildGroupNameQuerySql(String uid, String groupName) {
        if (StringUtil.isBlank(uid)) {
            return null;
        }

        // The group name is escaped as well, because it is placed inside a quoted literal just
        // like the uid.
        return "SELECT groupId, groupName FROM SelfStockGroupTable WHERE uid='" + escapeSql(uid) + "' AND groupName='" + escapeSql(groupName) + "';";
    }

    private String buildSelfStockSelectSql(String uid, String groupId) {
        if (StringUtil.isBlank(uid)) {
            return null;
        }
        StringBuilder stringBuffer = new StringBuilder();
        // groupId is selected last, as column 11, so readSelfStocks can give every row its real
        // group when no group filter is applied.
        stringBuffer.append("SELECT codeWithMarket, name, type, pinyin, " +
                "holdState, sortIndex, addDate, addPrice, newExRDCDate, newExRDCPrice, lastExRDCPrice, groupId FROM " +
                "SelfStockTable WHERE ");

        stringBuffer.append("uid='");
        stringBuffer.append(escapeSql(uid));
        stringBuffer.append("'");

        if (StringUtil.isNotBlank(groupId)) {
            stringBuffer.append(" AND groupId='");
            stringBuffer.append(escapeSql(groupId));
            stringBuffer.append("'");
        }
        // Ordering by groupId first keeps each group's stocks together, and within a group they
        // follow their stored list positions.
        stringBuffer.append(" ORDER BY groupId, sortIndex;");
        return stringBuffer.toString();
    }

    /**
     * 更新股票基础信息
     */
    private void updateStockInfo(Stock stock) {
        if (stock == null) {
            return;
        }
        // Matches on codeWithMarket alone, so one call updates that stock in every group of every
        // uid.
        String sql = "UPDATE SelfStockTable SET name=?,type=?,pinyin=? WHERE codeWithMarket= ?;";
        Object args[] = new Object[]{stock.getStockName(), stock.getStockType(),
                stock.getPinyin(false), stock.getStockCodeWithMarket()};
        dbHelper.getDatabase().execSQL(sql, args);
    }

    private void deleteGroups(String uid, String groupId) {
        // A blank uid returns without deleting, so group rows are never deleted across users. With
        // uid u1 and group g2 the statement is: DELETE FROM SelfStockGroupTable WHERE uid='u1' AND
        // groupId='g2';
        if (StringUtil.isBlank(uid)) {
            return;
        }
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("DELETE FROM SelfStockGroupTable WHERE ");

        stringBuffer.append("uid='");
        stringBuffer.append(escapeSql(uid));
        stringBuffer.append("'");

        if (StringUtil.isNotBlank(groupId)) {
            stringBuffer.append(" AND groupId='");
            stringBuffer.append(escapeSql(groupId));
            stringBuffer.append("'");
        }
        stringBuffer.append(";");
        String SQL = stringBuffer.toString();
        dbHelper.getDatabase().execSQL(SQL);
    }

    /**
     * Each blank filter is left out. For example, uid u1, no group and code X gives: DELETE FROM
     * SelfStockTable WHERE uid='u1' AND codeWithMarket='X'; which removes X from all groups of u1.
     */
    private void deleteStocks(String uid, String groupId, String codeWithMarket) {
        if (StringUtil.isBlank(uid)) {
            return;
        }
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("DELETE FROM SelfStockTable WHERE ");

        stringBuffer.append("uid='");
        stringBuffer.append(escapeSql(uid));
        stringBuffer.append("'");

        if (StringUtil.isNotBlank(groupId)) {
            stringBuffer.append(" AND groupId='");
            stringBuffer.append(escapeSql(groupId));
            stringBuffer.append("'");
        }

        if (StringUtil.isNotBlank(codeWithMarket)) {
            stringBuffer.append(" AND codeWithMarket='");
            stringBuffer.append(escapeSql(codeWithMarket));
            stringBuffer.append("'");
        }
        stringBuffer.append(";");
        String SQL = stringBuffer.toString();
        dbHelper.getDatabase().execSQL(SQL);
    }

    /**
     * A market filter id of 0 or less adds no filter. A positive id is appended as a quoted
     * literal, for example AND marketFilterId='3'.
     */
    private String buildIndexSelectSql(String uid, String groupId, int marketFilterId) {
        if (StringUtil.isBlank(uid)) {
            return null;
        }
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("SELECT groupId, marketFilterId, indexCode1, indexName1, " +
                "indexCode2, indexName2, indexCode3, indexName3, " +
                "openState FROM SelfStockIndexTable WHERE ");

        stringBuffer.append("uid='");
        stringBuffer.append(escapeSql(uid));
        stringBuffer.append("'");

        if (StringUtil.isNotBlank(groupId)) {
            stringBuffer.append(" AND groupId='");
            stringBuffer.append(escapeSql(groupId));
            stringBuffer.append("'");
        }

        if (marketFilterId > 0) {
            stringBuffer.append(" AND marketFilterId='");
            stringBuffer.append(marketFilterId);
            stringBuffer.append("'");
        }
        stringBuffer.append(" ORDER BY groupId;");
        return stringBuffer.toString();
    }

    private void replaceIndex(SelfStockIndexPo indexPo) {
        if (indexPo == null) {
            return;
        }
        // Rows need a uid, a group id and a positive market filter id. A market filter id of 0 or
        // less is the value the select and delete builders treat as no filter.
        if (StringUtil.isBlank(indexPo.getUid()) || StringUtil.isBlank(indexPo.getGroupId()) ||
                indexPo.getMarketFilterId() <= 0) {
            return;
        }
        String sql = "REPLACE INTO SelfStockIndexTable(uid, groupId, marketFilterId, indexCode1, " +
                "indexName1, indexCode2, indexName2," +
                "indexCode3, indexName3, openState) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?)";
        Object args[] = new Object[]{
                indexPo.getUid(),
                indexPo.getGroupId(),
                indexPo.getMarketFilterId(),
                indexPo.getIndexCode1(),
                indexPo.getIndexName1(),
                indexPo.getIndexCode2(),
                indexPo.getIndexName2(),
                indexPo.getIndexCode3(),
                indexPo.getIndexName3(),
                indexPo.isOpen() ? 1 : 0
        };
        dbHelper.getDatabase().execSQL(sql, args);
    }

    /**
     * Uses the same filter rules as buildIndexSelectSql. A blank uid deletes nothing, and a market
     * filter id of 0 or less deletes the rows for every market filter in scope.
     */
    private void deleteIndexes(String uid, String groupId, int marketFilterId) {
        if (StringUtil.isBlank(uid)) {
            return;
        }
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("DELETE FROM SelfStockIndexTable WHERE ");

        stringBuffer.append("uid='");
        stringBuffer.append(escapeSql(uid));
        stringBuffer.append("'");

        if (StringUtil.isNotBlank(groupId)) {
            stringBuffer.append(" AND groupId='");
            stringBuffer.append(escapeSql(groupId));
            stringBuffer.append("'");
        }

        if (marketFilterId > 0) {
            stringBuffer.append(" AND marketFilterId='");
            stringBuffer.append(marketFilterId);
            stringBuffer.append("'");
        }
        stringBuffer.append(";");
        String SQL = stringBuffer.toString();
        dbHelper.getDatabase().execSQL(SQL);
    }

    private String buildDisplayKeySelectSql(String projectSiteId, String uid, String workSiteId,
                                            int workSiteSubNo, int keyId) {
        // Only projectSiteId is required. A blank uid or workSiteId, or a sub-number or key id of
        // 0 or less, leaves that filter out.
        if (StringUtil.isBlank(projectSiteId)) {
            return null;
        }
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("SELECT uid, workSiteId, workSiteSubNo, keyId, " +
                "keyName, keyDisplayState, sortIndex FROM " +
                "SelfDisplayKeyConfigTable WHERE ");

        stringBuffer.append("projectSiteId='");
        stringBuffer.append(escapeSql(projectSiteId));
        stringBuffer.append("'");

        if (StringUtil.isNotBlank(uid)) {
            stringBuffer.append(" AND uid='");
            stringBuffer.append(escapeSql(uid));
            stringBuffer.append("'");
        }

        if (StringUtil.isNotBlank(workSiteId)) {
            stringBuffer.append(" AND workSiteId='");
            stringBuffer.append(escapeSql(workSiteId));
            stringBuffer.append("'");
        }

        if (workSiteSubNo > 0) {
            stringBuffer.append(" AND workSiteSubNo='");
            stringBuffer.append(workSiteSubNo);
            stringBuffer.append("'");
        }

        if (keyId > 0) {
            stringBuffer.append(" AND keyId='");
            stringBuffer.append(keyId);
            stringBuffer.append("'");
        }
        stringBuffer.append(" ORDER BY workSiteSubNo, sortIndex;");
        return stringBuffer.toString();
    }

    private void replaceDisplayKey(SelfDisplayKeyConfigPo displayKeyPo, int sortIndex) {
        if (displayKeyPo == null) {
            return;
        }
        // Rows need project-site id, uid, workSiteId and a positive key id. Any other Po is
        // skipped without an error.
        if (StringUtil.isBlank(displayKeyPo.getProjectSiteId()) || StringUtil.isBlank(displayKeyPo.getUid()) ||
                StringUtil.isBlank(displayKeyPo.getWorkSiteId()) || displayKeyPo.getKeyId() <= 0) {
            return;
        }
        String sql = "REPLACE INTO SelfDisplayKeyConfigTable(projectSiteId, uid, workSiteId, workSiteSubNo, " +
                "keyId, keyName, keyDisplayState, sortIndex) " +
                "VALUES (?,?,?,?,?,?,?,?)";
        // sortIndex comes from the parameter, not the Po. Every caller here passes the Po's own
        // sortIndex.
        Object args[] = new Object[]{
                displayKeyPo.getProjectSiteId(),
                displayKeyPo.getUid(),
                displayKeyPo.getWorkSiteId(),
                displayKeyPo.getWorkSiteSubNo(),
                displayKeyPo.getKeyId(),
                displayKeyPo.getKeyName(),
                displayKeyPo.getKeyDisplayState(),
                sortIndex
        };
        dbHelper.getDatabase().execSQL(sql, args);
    }

    private void deleteDisplayKeys(String projectSiteId, String uid, String workSiteId, int workSiteSubNo, int keyId) {
        // The same filter rules as the select builder. A blank projectSiteId returns without
        // deleting anything.
        if (StringUtil.isBlank(projectSiteId)) {
            return;
        }

        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("DELETE FROM SelfDisplayKeyConfigTable WHERE ");

        stringBuffer.append("projectSiteId='");
        stringBuffer.append(escapeSql(projectSiteId));
        stringBuffer.append("'");

        if (StringUtil.isNotBlank(uid)) {
            stringBuffer.append(" AND uid='");
            stringBuffer.append(escapeSql(uid));
            stringBuffer.append("'");
        }

        if (StringUtil.isNotBlank(workSiteId)) {
            stringBuffer.append(" AND workSiteId='");
            stringBuffer.append(escapeSql(workSiteId));
            stringBuffer.append("'");
        }

        if (workSiteSubNo > 0) {
            stringBuffer.append(" AND workSiteSubNo='");
            stringBuffer.append(workSiteSubNo);
            stringBuffer.append("'");
        }

        if (keyId > 0) {
            stringBuffer.append(" AND keyId='");
            stringBuffer.append(keyId);
            stringBuffer.append("'");
        }
        stringBuffer.append(";");
        String SQL = stringBuffer.toString();
        dbHelper.getDatabase().execSQL(SQL);
    }

    /**
     * Reads columns by position in the order that buildSelfStockSelectSql selects them. The uid
     * comes from the argument, because it is not selected. The cursor is closed after the last
     * row.
     */
    private static void readSelfStocks(List<SelfStockPo> list, String uid,
                                       String groupId, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String codeWithMarket = cursor.getString(0);
            String name = cursor.getString(1);
            int type = cursor.getInt(2);
            String pinyin = cursor.getString(3);
            int holdState = cursor.getInt(4);
            int sortIndex = cursor.getInt(5);
            String addDate = cursor.getString(6);
            String addPrice = cursor.getString(7);
            String newExRDCDate = cursor.getString(8);
            String newExRDCPrice = cursor.getString(9);
            String lastExRDCPrice = cursor.getString(10);

            // The add date and price and the three ExRDC fields are kept as strings and grouped
            // into one StockOperateInfo per row.
            StockOperateInfo stockOperateInfo = new StockOperateInfo(addDate, addPrice);
            stockOperateInfo.setNewExRDCDate(newExRDCDate);
            stockOperateInfo.setNewExRDCPrice(newExRDCPrice);
            stockOperateInfo.setLastExRDCPrice(lastExRDCPrice);

            // Each Po gets the groupId of its own row, read from the last select column, so rows
            // from every group keep their real group.
            SelfStockPo selfStockPo = new SelfStockPo(uid, cursor.getString(11), codeWithMarket, name, type,
                    pinyin, holdState, sortIndex, stockOperateInfo);
            list.add(selfStockPo);
        }
        cursor.close();
    }

    /**
     * Column positions 0 to 8 follow buildGroupSelectSql. The uid is taken from the argument, and
     * the attach time is read as a long.
     */
    private static void readStockGroups(List<SelfStockGroupPo> list, String uid, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(0);
            String groupName = cursor.getString(1);
            String groupVersion = cursor.getString(2);
            int holdState = cursor.getInt(3);
            String localVersion = cursor.getString(4);
            int getStockState = cursor.getInt(5);
            int sortIndex = cursor.getInt(6);
            String appVersionName = cursor.getString(7);
            long requestAttachTime = cursor.getLong(8);

            // The constructor takes the uid, ids, name, version and app version name. The
            // remaining state is set afterwards through setters.
            SelfStockGroupPo stockGroupPo = new SelfStockGroupPo(uid, groupId, groupName, groupVersion, appVersionName);
            stockGroupPo.setHoldState(holdState);
            stockGroupPo.setLocalVersion(localVersion);
            stockGroupPo.setGetStockState(getStockState);
            stockGroupPo.setSortIndex(sortIndex);
            stockGroupPo.setObtainStockAttachTime(requestAttachTime);
            list.add(stockGroupPo);
        }
        cursor.close();
    }

    /**
     * Returns the id of the first row whose name equals the given name, or null when there is no
     * such row. Because the SQL already filters by name, the first row normally matches.
     */
    private static String readGroupIdByName(String defaultGroupName, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String id = null;
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(0);
            String groupName = cursor.getString(1);
            // Comparing on the literal side keeps a null name from throwing.
            if (groupName != null && groupName.equals(defaultGroupName)) {
                id = groupId;
                break;
            }
        }
        cursor.close();
        return id;
    }

    /**
     * Column positions 0 to 8 follow buildIndexSelectSql. The uid comes from the argument.
     */
    private static void readIndexes(List<SelfStockIndexPo> list, String uid, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(0);
            int marketFilterId = cursor.getInt(1);
            String indexCode1 = cursor.getString(2);
            String indexName1 = cursor.getString(3);
            String indexCode2 = cursor.getString(4);
            String indexName2 = cursor.getString(5);
            String indexCode3 = cursor.getString(6);
            String indexName3 = cursor.getString(7);
            int openState = cursor.getInt(8);

            SelfStockIndexPo indexPo = new SelfStockIndexPo(uid, groupId, marketFilterId);
            indexPo.setIndexCode1(indexCode1);
            indexPo.setIndexName1(indexName1);
            indexPo.setIndexCode2(indexCode2);
            indexPo.setIndexName2(indexName2);
            indexPo.setIndexCode3(indexCode3);
            indexPo.setIndexName3(indexName3);
            // Mirrors replaceIndex, which stores 1 or 0, so only 0 reads back as closed.
            indexPo.setOpen(openState != 0);
            list.add(indexPo);
        }
        cursor.close();
    }

    /**
     * Column positions 0 to 6 follow buildDisplayKeySelectSql. projectSiteId is not selected, so
     * each Po takes it from the argument.
     */
    private static void readDisplayKeys(List<SelfDisplayKeyConfigPo> list, String projectSiteId, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String uid = cursor.getString(0);
            String workSiteId = cursor.getString(1);
            int workSiteSubNo = cursor.getInt(2);
            int keyId = cursor.getInt(3);
            String keyName = cursor.getString(4);
            int keyDisplayState = cursor.getInt(5);
            int sortIndex = cursor.getInt(6);

            SelfDisplayKeyConfigPo po = new SelfDisplayKeyConfigPo(projectSiteId, uid, workSiteId, workSiteSubNo, keyId, keyName, keyDisplayState);
            // The stored sortIndex is set separately because the constructor does not take it.
            po.setSortIndex(sortIndex);
            list.add(po);
        }
        cursor.close();
    }
}
