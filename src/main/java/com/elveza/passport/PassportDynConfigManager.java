/*
 * Keeps a table of named server endpoints (a ServerGroup of ServerInfo2 items, each of which can
 * carry weighted HostConfig zones). The table starts from a copy saved in SharedPreferences or
 * from built-in defaults, and a scheduled task refreshes it from a remote JSON document. Callers
 * look endpoints up by key or by an existing URL. The resolvers return either the item's fixed
 * base or its highest-weight available zone, and flag the zones that match the request as selected
 * so later lookups skip them. A config reply with status 201 to 399 clears those flags, while a
 * 200 reply merges new paths and zones into the items and persists them. A static read-write lock
 * guards the table, and static helpers build request JSON, headers and a device id.
 */
package com.elveza.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.http.client.HttpClientProvider;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AccountConfig;
import com.elveza.config.R;
import com.elveza.hostconfig.HostConfig;
import com.elveza.hostconfig.ServerGroup;
import com.elveza.hostconfig.ServerInfo2;
import com.elveza.scheduler.PeriodicTask;
import com.elveza.scheduler.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PassportDynConfigManager {

    /**
     * Eagerly created singleton; its constructor loads the saved table and schedules the first
     * fetch.
     */
    private static final PassportDynConfigManager instance = new PassportDynConfigManager();
    /**
     * Version name sent as the cv parameter of every config request; a blank value is left out of
     * the query.
     */
    private static final String appVersion = AppUtil2.getVersionName();
    /**
     * Address of the remote config document; changeConfigAddress and the retry path in
     * fetchConfigResponse replace it, and a blank value makes newConfigCall return null.
     */
    private String configAddress;
    /**
     * Current endpoint table; the constructor and changeConfigAddress replace it wholesale, and
     * the setters and dealResponse edit it in place.
     */
    private ServerGroup config;
    /**
     * Static, so one lock covers the table and also the zone-flag changes made in selectBestZone
     * and resetZoneUse.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Schedules a PeriodicTask named getPassportConfig, passing the table's current timeout in
     * milliseconds as its second argument; each run fetches the document and hands the response to
     * dealResponse. It is synchronized, so concurrent callers build and schedule their tasks one
     * at a time.
     */
    public synchronized void refresh(final boolean isCanceled) {

        PeriodicTask task = new PeriodicTask("getPassportConfig", config.getTimeout()) {

            @Override
            public void run() {
                dealResponse(fetchConfigResponse());
            }
        };
        // Passing true marks the task cancelled before it is scheduled; changeConfigAddress is the
        // caller that does this.
        task.setCancelled(isCanceled);
        TaskScheduler.schedule(task);
    }

    public static PassportDynConfigManager getInstance() {
        return instance;
    }

    /**
     * Picks the available zone with the highest weight and clears the selected flag on every
     * available zone it visits, so the whole set becomes eligible again. Ties keep the earlier
     * zone: weights 0.5, 0.8 and 0.8 pick the second entry. Returns null for a null array or when
     * no zone is available, and takes the write lock because it changes flags.
     */
    public HostConfig selectBestZone(HostConfig[] azs) {
        HostConfig tmpAZ = null;
        lock.writeLock().lock();
        if (azs == null) {
            lock.writeLock().unlock();
            return tmpAZ;
        }

        try {
            int size = azs.length;
            for (int i = 0; i < size; i++) {
                HostConfig az = azs[i];
                if (az != null && az.isAvailable()) {
                    az.setSelected(false);
                    double weight = az.getWeight();
                    if (tmpAZ == null || weight > tmpAZ.getWeight()) {
                        tmpAZ = az;
                    }
                }
            }

        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: resetLocalUseValueForAZs error", e);
        } finally {
            lock.writeLock().unlock();
        }
        return tmpAZ;
    }

    /**
     * Marks the given zone selected under the write lock. The resolvers call it for the zone that
     * matched the request, and their weight scans skip selected zones. A null zone is ignored.
     */
    public void resetZoneUse(HostConfig az) {
        lock.writeLock().lock();
        if (az == null) {
            lock.writeLock().unlock();
            return;
        }
        try {
            az.setSelected(true);

        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: resetLocalUseValueForAZ error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Resolves the endpoint registered under key. param is the URL or query used to spot a zone
     * that already matches it, and that zone gets flagged. Returns null for an unknown or blank
     * key.
     */
    public String getUrl(String key, String param) {
        ServerInfo2 udc = findUrlItemByKey(key);

        return resolveUrlForItem(udc, null, param);
    }

    /**
     * Takes the note of param1's best unselected zone (see getBestDomain) and uses it as a zone
     * label for key's own zones. For example, if param1's best zone has note n1, key resolves
     * through its zone labelled n1, or to null when none is labelled that way. When param1 yields
     * no note, key resolves normally.
     */
    public String getUrlWithParams(String key, String param1, String param2) {
        ServerInfo2 udc = findUrlItemByKey(key);
        String az = getBestDomain(param1);

        return resolveUrlForItem(udc, az, param2);
    }

    /**
     * Maps an existing URL onto the current host of the item it belongs to and carries its query
     * string across. For example, url "P/x?a=1" gives the item's resolved base plus "?a=1".
     * Without exactly one "?" in url the bare base comes back, and the result is null when no item
     * matches or the item resolves to nothing.
     */
    public String rewriteUrl(String url) {
        if (StringUtil.isBlank(url)) {
            return null;
        }

        // Passing url as the query lets resolveUrlForItem flag the zone the old URL points at, so
        // that zone is left out of the weight race and a different one is chosen.
        ServerInfo2 urlDetails = findUrlItemByUrl(url);
        String resolvedUrl = resolveUrlForItem(urlDetails, null, url);
        String newUrl = appendQuery(resolvedUrl, url);

        return newUrl;
    }

    /**
     * Builds root/uid/size on top of the AvatarImg endpoint. With tps above zero it appends "?"
     * and tps; otherwise it appends the query part of sucai, if there is one. Example with root R,
     * uid 42 and size 120: tps 7 gives R/42/120?7, and tps 0 with sucai "s?t=1" gives
     * R/42/120?t=1.
     */
    public String getAvatarUrl(String uid, int size, long tps, String sucai) {
        if (StringUtil.isBlank(uid)) {
            return null;
        }

        // sucai also serves as the query for zone matching inside getUrl, so a zone it matches
        // gets flagged.
        String root = getUrl("AvatarImg", sucai);
        if (StringUtil.isBlank(root)) {
            return null;
        }

        StringBuilder url = new StringBuilder(root);
        url.append("/").append(uid).append("/").append(size);

        if (tps > 0) {
            url.append("?").append(tps);
        } else {
            root = url.toString();
            if (StringUtil.isNotBlank(sucai)) {
                root = PassportDynConfigManager.appendQuery(root, sucai);
            }
            return root;
        }

        return url.toString();
    }

    /**
     * Works like rewriteUrl, but keeps everything in eurl from the last occurrence of the item's
     * path onward, not just the query. For an enabled item, remark is joined with that tail:
     * gateway "api/x" and eurl "O/api/x?a=1" give remark/api/x?a=1. Returns null for a blank eurl
     * or one that matches no item.
     */
    public String resolveUrl(String eurl) {
        if (StringUtil.isBlank(eurl)) {
            return null;
        }

        ServerInfo2 uic = findUrlItemByUrl(eurl);
        if (uic == null) {
            return null;
        }

        if (uic.isEnabled()) {
            String part1 = uic.getRemark();
            String part2 = uic.getGateway();
            if (StringUtil.isNotBlank(part2) && eurl.contains(part2)) {
                part2 = eurl.substring(eurl.lastIndexOf(part2));
            }
            return PassportDynConfigManager.joinPath(part1, part2);
        }

        boolean isSame = false;
        HostConfig moz = null;
        String part2;
        HostConfig az = null;
        HostConfig[] azs = uic.getHosts();

        if (azs != null) {
            int size = azs.length;
            // Available zones that match eurl are remembered in moz (the last match wins) and kept
            // out of the weight race; the other zones compete only while they are unselected.
            for (int i = 0; i < size; i++) {
                HostConfig one = azs[i];
                if (one != null && one.isAvailable()) {
                    if (one.matchesUrl(eurl)) {
                        moz = one;
                    } else if (!one.isSelected()) {
                        double weight = one.getWeight();
                        if (az == null || weight > az.getWeight()) {
                            az = one;
                        }
                    }
                }
            }

            // Flagging the zone eurl already used makes the next lookup pick a different one.
            if (moz != null) {
                resetZoneUse(moz);
            }

            if (StringUtil.isBlank(eurl) && az == null && size > 0) {
                az = selectBestZone(azs);
            }

            // No zone left: give up if the default host is itself one of the zones
            if (az == null && uic.getDomain().equals(uic.getGateway())) {
                // The remark is tested against each zone with matchesUrl, and any hit sets isSame,
                // which makes the method return null below.
                part2 = uic.getRemark();
                for (int i = 0; i < size; i++) {
                    HostConfig az1 = azs[i];
                    if (az1 != null && az1.matchesUrl(part2)) {
                        isSame = true;
                        break;
                    }
                }
            }
        }

        if (az == null && isSame) {
            return null;
        }

        // With a zone, its base URL is joined with the item's domain field; without one, remark is
        // joined with gateway. In both cases the path part is widened to eurl's tail from its last
        // occurrence, so the old query survives.
        part2 = az != null ? az.buildBaseUrl() : uic.getRemark();
        String part1 = az != null ? uic.getDomain() : uic.getGateway();
        if (StringUtil.isNotBlank(part1) && eurl.contains(part1)) {
            part1 = eurl.substring(eurl.lastIndexOf(part1));
        }

        return PassportDynConfigManager.joinPath(part2, part1);
    }

    /**
     * Returns the note of the highest-weight available, unselected zone of key's item. Returns
     * null when the key, its zone array or such a zone is missing. Unlike selectBestZone, it
     * changes no flags.
     */
    private String getBestDomain(String key) {
        ServerInfo2 urlDetails = findUrlItemByKey(key);
        if (urlDetails == null) {
            return null;
        }

        HostConfig[] azs = urlDetails.getHosts();
        if (azs == null) {
            return null;
        }

        int size = azs.length;
        HostConfig az = null;
        for (int i = 0; i < size; i++) {
            HostConfig one = azs[i];
            if (one != null && one.isAvailable() && !one.isSelected()) {
                double weight = one.getWeight();
                if (az == null || weight > az.getWeight()) {
                    az = one;
                }
            }
        }
        if (az == null) {
            return null;
        }

        return az.getNote();
    }

    /**
     * Linear scan under the read lock for the first item whose address equals key. A null server
     * list, or any exception during the scan (which is logged), yields null.
     */
    private ServerInfo2 findUrlItemByKey(String key) {
        ServerInfo2 urlDetails = null;
        if (StringUtil.isBlank(key)) {
            return urlDetails;
        }

        lock.readLock().lock();
        try {
            List<ServerInfo2> urlItems = config.getServers();
            if (urlItems == null) {
                return urlDetails;
            }
            int size = urlItems.size();
            for (int i = 0; i < size; i++) {
                ServerInfo2 tmp = urlItems.get(i);
                if (key.equals(tmp.getAddress())) {
                    return tmp;
                }
            }
        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: getUrlItemConfig error, key:" + key, e);
        } finally {
            lock.readLock().unlock();
        }

        return urlDetails;
    }

    /**
     * Under the read lock, returns the first item whose remark/gateway join is a prefix of url, or
     * that has a zone matching url while url also contains the item's domain field. Null entries
     * are skipped, and exceptions are logged and give null.
     */
    private ServerInfo2 findUrlItemByUrl(String url) {
        if (StringUtil.isBlank(url)) {
            return null;
        }

        ServerInfo2 urlDetails = null;
        lock.readLock().lock();

        try {
            List<ServerInfo2> urlItems = config.getServers();
            int size = urlItems.size();
            for (int i = 0; i < size; i++) {
                // The break in the inner zone loop leaves only that loop; this check ends the
                // outer loop once a match has been recorded.
                if (urlDetails != null) {
                    break;
                }
                ServerInfo2 tmp = urlItems.get(i);
                if (tmp == null) {
                    continue;
                }

                String baseUrl = PassportDynConfigManager.joinPath(tmp.getRemark(), tmp.getGateway());
                if (url.startsWith(baseUrl)) {
                    urlDetails = tmp;
                    break;
                }

                HostConfig[] azs = tmp.getHosts();
                if (azs == null) {
                    continue;
                }
                for (HostConfig az : azs) {
                    if (az == null) {
                        continue;
                    }
                    if (az.matchesUrl(url) && url.contains(tmp.getDomain())) {
                        urlDetails = tmp;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: getUrlItemConfig error, url:" + url, e);
        } finally {
            lock.readLock().unlock();
        }

        return urlDetails;
    }

    /**
     * Core resolver. An enabled item returns remark joined with gateway and ignores its zones.
     * Otherwise, available zones that match urlQuery are flagged selected. Among the remaining
     * unselected zones, a non-blank zoneHost picks the one whose label equals it; without
     * zoneHost, the highest weight wins. The winner's base URL is joined with the domain field,
     * and with no winner, remark is joined with gateway.
     */
    private String resolveUrlForItem(ServerInfo2 urlDetails, String zoneHost, String urlQuery) {
        if (urlDetails == null) {
            return null;
        }

        if (urlDetails.isEnabled()) {
            return PassportDynConfigManager.joinPath(urlDetails.getRemark(), urlDetails.getGateway());
        }

        boolean isSame = false;
        HostConfig moz = null;

        HostConfig az = null;
        HostConfig[] azs = urlDetails.getHosts();
        if (azs != null) {
            int size = azs.length;
            HostConfig matchedAz = null;
            for (int i = 0; i < size; i++) {
                HostConfig one = azs[i];
                if (one != null && one.isAvailable()) {
                    // Only the last matching zone is kept in moz and flagged; earlier matches are
                    // simply passed over.
                    if (one.matchesUrl(urlQuery)) {
                        moz = one;
                    } else if (!one.isSelected()) {
                        // Stops at the first label match. That zone never enters the weight race,
                        // which does not matter because the zoneHost branch below returns before
                        // az is used.
                        if (StringUtil.isNotBlank(zoneHost) && StringUtil.isNotBlank(one.getLabel())
                                && zoneHost.equals(one.getLabel())) {
                            matchedAz = one;
                            break;
                        }
                        double weight = one.getWeight();
                        if (az == null || weight > az.getWeight()) {
                            az = one;
                        }
                    }
                }
            }

            if (moz != null) {
                resetZoneUse(moz);
            }

            // A requested zone name only resolves to that exact zone
            if (StringUtil.isNotBlank(zoneHost)) {
                return matchedAz != null ?
                        PassportDynConfigManager.joinPath(matchedAz.buildBaseUrl(), urlDetails.getDomain()) : null;
            }

            // With a blank query and every zone either matched or selected, selectBestZone clears
            // all the flags and starts over from the heaviest zone. Example: two zones, both
            // selected, with weights 1 and 3 are both cleared, and the weight-3 zone is used.
            if (StringUtil.isBlank(urlQuery) && az == null && size > 0) {
                az = selectBestZone(azs);
            }

            // When domain equals gateway and the remark is itself matched by one of the zones,
            // remark/gateway would lead back into the zone set, so the method returns null
            // instead.
            if (az == null && urlDetails.getDomain().equals(urlDetails.getGateway())) {
                String akey = urlDetails.getRemark();
                for (int i = 0; i < size; i++) {
                    HostConfig az1 = azs[i];
                    if (az1 != null && az1.matchesUrl(akey)) {
                        isSame = true;
                        break;
                    }
                }
            }
        }

        if (az == null && isSame) {
            return null;
        }

        String part1 = az != null ? az.buildBaseUrl() : urlDetails.getRemark();
        String part2 = az != null ? urlDetails.getDomain() : urlDetails.getGateway();
        return PassportDynConfigManager.joinPath(part1, part2);
    }

    /**
     * Returns a shallow copy of the live list, taken under the read lock. The list is new, but the
     * ServerInfo2 objects are shared, so editing an element edits the live table. If the copy
     * throws (the error is logged), a fresh default table is returned instead.
     */
    public ArrayList<ServerInfo2> getUrlItems() {
        ArrayList<ServerInfo2> urlItems = null;
        lock.readLock().lock();
        try {
            urlItems = (ArrayList<ServerInfo2>) ((ArrayList<ServerInfo2>) config.getServers()).clone();
        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: getUrlItemConfigList error:", e);
        } finally {
            lock.readLock().unlock();
        }
        if (urlItems == null) {
            urlItems = defaultUrlItems();
        }
        return urlItems;
    }

    /**
     * Replaces the name and the list, and also the timeout when ttl is positive, then writes the
     * whole table as JSON to preferences. A changed ttl schedules another refresh task with the
     * new value. A null list leaves everything untouched.
     */
    private void saveUrlItems(ArrayList<ServerInfo2> urlItems, String version, long ttl) {
        if (urlItems == null) {
            return;
        }

        lock.writeLock().lock();
        try {
            config.setName(version);
            config.setServers(urlItems);
            boolean isRefresh = false;
            // A ttl of zero or less keeps the previous timeout and schedules nothing.
            if (ttl > 0) {
                if (config.getTimeout() != ttl) {
                    isRefresh = true;
                }
                config.setTimeout(ttl);
            }
            savePassportConfig(JsonUtil2.toJson(config));

            if (isRefresh) {
                refresh(false);
            }
        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: setUrlItemConfigList error:", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Swaps the list in memory only; unlike saveUrlItems, nothing is written to preferences.
     */
    private void storeUrlItems(ArrayList<ServerInfo2> urlItems) {
        if (urlItems == null) {
            return;
        }

        lock.writeLock().lock();
        try {
            config.setServers(urlItems);
        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: setUrlItemConfigList error:", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Joins the two parts with a single "/" after trimming both. If either part is blank, part1 is
     * returned unchanged, untrimmed and possibly null. Example: " a " and "b" give "a/b", and "a"
     * with "" gives "a".
     */
    public static String joinPath(String part1, String part2) {
        if (StringUtil.isBlank(part1) || StringUtil.isBlank(part2)) {
            return part1;
        }

        return new StringBuilder(part1.trim()).append("/").append(part2.trim()).toString();
    }

    /**
     * Returns part1 followed by the query of part2, or null when either is blank. The query is
     * used only when part2 splits on "?" into exactly two pieces. "x?a=1" gives part1?a=1, while
     * "x", "x?" (split drops the trailing empty piece) and "x?a?b" all return part1 as is.
     */
    public static String appendQuery(String part1, String part2) {
        if (StringUtil.isBlank(part1) || StringUtil.isBlank(part2)) {
            return null;
        }

        String part3 = null;
        if (part2.contains("?")) {
            String[] slist = part2.split("\\?");
            if (slist != null && slist.length == 2) {
                part3 = slist[1];
            }
        }

        if (StringUtil.isBlank(part3)) {
            return part1;
        }

        return new StringBuilder(part1).append("?").append(part3).toString();
    }

    /**
     * Clears the selected flag on every zone of every item and reports whether any flag was set.
     * Null items and null zone arrays are skipped, and an exception is swallowed, returning what
     * had been found so far.
     */
    public static boolean clearFlaggedZones(List<ServerInfo2> defaultUrls) {
        if (defaultUrls == null) {
            return false;
        }

        boolean isChanged = false;
        try {
            int size = defaultUrls.size();
            for (int i = 0; i < size; i++) {
                ServerInfo2 udc = defaultUrls.get(i);
                if (udc == null) {
                    continue;
                }
                HostConfig[] azs = udc.getHosts();
                if (azs == null) {
                    continue;
                }
                for (HostConfig az : azs) {
                    if (az != null && az.isSelected()) {
                        az.setSelected(false);
                        isChanged = true;
                    }
                }
            }

        } catch (Exception e) {

        }
        return isChanged;
    }

    /**
     * Fallback passed to getStringOrDefault in getAppType.
     */
    private static final String APP_TYPE_DEFAULT = "DFCFT";

    /**
     * Private, so the static instance is the only one. Loads the saved table, falling back to
     * defaults named 0.1 with timeout 20000, reads the primary config address and schedules the
     * first fetch.
     */
    private PassportDynConfigManager() {
        this.config = loadLocalConfig();
        if (config == null) {
            config = new ServerGroup("0.1", 20000L, defaultUrlItems());
        }
        // Starts from the primary address; fetchConfigResponse may move to the secondary one after
        // a failure.
        configAddress = AccountConfig.passportConfig1.get();
        refresh(false);
    }

    /**
     * Built-in table: each entry pairs a lookup key with a base read from AccountConfig and a
     * relative path. A key absent here can only come from a saved table, because applyUrlFromJson
     * updates existing items and adds none. The initial capacity is only a sizing hint.
     */
    private ArrayList<ServerInfo2> defaultUrlItems() {
        ArrayList<ServerInfo2> urlsInfo = new ArrayList<ServerInfo2>(52);
        urlsInfo.add(new ServerInfo2("GetUserCredentialForMobile", AccountConfig.appPassport.get(),
                "api/MPassport/MobileGetUserCredentialForMobile"));
        urlsInfo.add(new ServerInfo2("LoginMobileV4", AccountConfig.appPassport.get(),
                "core/api/MPassport/LoginMobileV4"));
        urlsInfo.add(new ServerInfo2("AppLoginCTOneKeyBindMobile", AccountConfig.appPassport.get(),
                "core/api/MPassport/AppLoginCTOneKeyBindMobile"));
        urlsInfo.add(new ServerInfo2("AppLoginCMOneKeyBindMobile", AccountConfig.appPassport.get(),
                "core/api/MPassport/AppLoginCMOneKeyBindMobile"));
        urlsInfo.add(new ServerInfo2("AppLoginCUOneKeyBindMobile", AccountConfig.appPassport.get(),
                "core/api/MPassport/AppLoginCUOneKeyBindMobile"));
        urlsInfo.add(new ServerInfo2("APPLoginSendActiveCodeForBind", AccountConfig.appPassport.get(),
                "core/api/MPassport/APPLoginSendActiveCodeForBind"));
        urlsInfo.add(new ServerInfo2("ResendSmsByApiContextV2", AccountConfig.appPassport.get(),
                "core/api/MPassport/ResendSmsByApiContextV2"));
        urlsInfo.add(new ServerInfo2("APPLoginBindMobile", AccountConfig.appPassport.get(),
                "core/api/MPassport/APPLoginBindMobile"));
        urlsInfo.add(new ServerInfo2("LoginByAccountContext", AccountConfig.appPassport.get(),
                "core/api/MPassport/LoginByAccountContext"));
        urlsInfo.add(new ServerInfo2("APPLoginByMobileContext", AccountConfig.appPassport.get(),
                "core/api/MPassport/APPLoginByMobileContext"));
        urlsInfo.add(new ServerInfo2("ResendSmsByApiContextV3", AccountConfig.appPassport.get(),
                "core/api/MPassport/ResendSmsByApiContextV3"));
        urlsInfo.add(new ServerInfo2("LoginByActiveCodeV4", AccountConfig.appPassport.get(),
                "core/api/MPassport/LoginByActiveCodeV4"));
        urlsInfo.add(new ServerInfo2("SendActiveCodeForLogin", AccountConfig.appPassport.get(),
                "core/api/MPassport/SendActiveCodeForLogin"));
        urlsInfo.add(new ServerInfo2("ResendSms", AccountConfig.appPassport.get(),
                "core/api/MPassport/ResendSms"));
        urlsInfo.add(new ServerInfo2("LoginByActiveCode", AccountConfig.appPassport.get(),
                "core/api/MPassport/LoginByActiveCode"));
        urlsInfo.add(new ServerInfo2("LoginWithCTAssistance", AccountConfig.appPassport.get(),
                "core/api/MPassport/LoginWithCTAssistance"));
        urlsInfo.add(new ServerInfo2("LoginWithCMAssistance", AccountConfig.appPassport.get(),
                "core/api/MPassport/LoginWithCMAssistance"));
        urlsInfo.add(new ServerInfo2("LoginWithCUAssistance",
                AccountConfig.appPassport.get(), "core/api/MPassport/LoginWithCUAssistance"));
        urlsInfo.add(new ServerInfo2("WeChatAccessToken", AccountConfig.appPassport.get(),
                "core/api/ThirdParty/WeChatAccessToken"));
        urlsInfo.add(new ServerInfo2("AppThirdpartyAccountLoginV2", AccountConfig.appPassport.get(),
                "core/api/ThirdParty/AppThirdpartyAccountLoginV2"));
        urlsInfo.add(new ServerInfo2("App3rdPartyCTOneKeyBindMobileV2", AccountConfig.appPassport.get(),
                "core/api/ThirdParty/App3rdPartyCTOneKeyBindMobileV2"));
        urlsInfo.add(new ServerInfo2("App3rdPartyCMOneKeyBindMobileV2",
                AccountConfig.appPassport.get(), "core/api/ThirdParty/App3rdPartyCMOneKeyBindMobileV2"));
        urlsInfo.add(new ServerInfo2("App3rdPartyCUOneKeyBindMobileV2",
                AccountConfig.appPassport.get(), "core/api/ThirdParty/App3rdPartyCUOneKeyBindMobileV2"));
        urlsInfo.add(new ServerInfo2("App3rdPartySendActiveCodeV2", AccountConfig.appPassport.get(),
                "core/api/ThirdParty/App3rdPartySendActiveCodeV2"));

        urlsInfo.add(new ServerInfo2("App3rdPartyResendSmsByApiContextV2",
                AccountConfig.appPassport.get(), "core/api/ThirdParty/App3rdPartyResendSmsByApiContextV2"));
        urlsInfo.add(new ServerInfo2("App3rdPartyBindMobileV2", AccountConfig.appPassport.get(),
                "core/api/ThirdParty/App3rdPartyBindMobileV2"));
        urlsInfo.add(new ServerInfo2("LoginByApp3rdPartyContextV2", AccountConfig.appPassport.get(),
                "core/api/ThirdParty/LoginByApp3rdPartyContextV2"));
        urlsInfo.add(new ServerInfo2("LoginByMobileContextV2", AccountConfig.appPassport.get(),
                "core/api/MPassport/LoginByMobileContextV2"));
        urlsInfo.add(new ServerInfo2("AutoLoginByCTokenV3", AccountConfig.appPassport.get(),
                "core/api/MPassport/AutoLoginMobileByCTokenV3"));
        urlsInfo.add(new ServerInfo2("AutoLoginByMPI", AccountConfig.appPassport.get(),
                "core/api/MPassport/AutoLoginMobileByMPI"));
        urlsInfo.add(new ServerInfo2("AutoLoginByC1C2", AccountConfig.appPassport.get(),
                "core/api/MPassport/AutoLoginMobileByC1C2"));
        urlsInfo.add(new ServerInfo2("AutoLoginMobile", AccountConfig.appPassport.get(),
                "core/api/MPassport/AutoLoginMobile"));
        urlsInfo.add(new ServerInfo2("UpdatePassword", AccountConfig.appPassport.get(),
                "api/MPassport/UpdatePasswordForMobile"));
        urlsInfo.add(new ServerInfo2("UpdateAlias", AccountConfig.appPassport.get(),
                "api/MPassport/UpdateAliasForMobile"));
        urlsInfo.add(new ServerInfo2("RefreshRandomActivityAlias", AccountConfig.appPassport.get(),
                "api/MPassport/RefreshRandomActivityAlias"));
        urlsInfo.add(new ServerInfo2("UpdateIntro", AccountConfig.appPassport.get(),
                "api/MPassport/UpdateUserIntroductionForMobile"));
        urlsInfo.add(new ServerInfo2("GetOpenIdStatus", AccountConfig.appPassport.get(),
                "api/MPassport/GetOpenIdStatus"));
        urlsInfo.add(new ServerInfo2("CheckUserStatus", AccountConfig.appPassport.get(),
                "api/MPassport/CheckUserStatus"));

        urlsInfo.add(new ServerInfo2("H5UpdatePasswordStep2", AccountConfig.appPassport.get(),
                "api/MPassport/H5UpdatePasswordStep2"));
        urlsInfo.add(new ServerInfo2("GetUserVType", AccountConfig.appPassport.get(),
                "api/MPassport/GetUserVType"));
        urlsInfo.add(new ServerInfo2("GetUserInfo", AccountConfig.appPassport.get(),
                "api/MPassport/GetUserInfo"));
        urlsInfo.add(new ServerInfo2("UpdateAliasAndPassword", AccountConfig.appPassport.get(),
                "api/MPassport/UpdateAliasAndPassword"));
        urlsInfo.add(new ServerInfo2("GetLoginHistoryInfo", AccountConfig.appPassport.get(),
                "api/MPassport/GetLoginHistoryInfo"));
        urlsInfo.add(new ServerInfo2("GetUserDevices", AccountConfig.appPassport.get(),
                "api/MPassport/GetUserDevices"));
        urlsInfo.add(new ServerInfo2("GetUserLastpwschgTime", AccountConfig.appPassport.get(),
                "api/MPassport/GetUserLastpwschgTime"));

        urlsInfo.add(new ServerInfo2("RemoveUserDevice", AccountConfig.appPassport.get(),
                "api/MPassport/RemoveUserDevice"));
        urlsInfo.add(new ServerInfo2("VCode", AccountConfig.verifyCode.get(),
                "V2/verifycode2.ashx"));
        urlsInfo.add(new ServerInfo2("UploadAvatar", AccountConfig.avatarUpdate.get(), "api/Upload2.ashx"));
        urlsInfo.add(new ServerInfo2("Register", AccountConfig.mAccount.get(), "mobile/xregister"));
        urlsInfo.add(new ServerInfo2("FindPwd", AccountConfig.mAccount.get(), "mobile/xfindpass"));
        urlsInfo.add(new ServerInfo2("UpdatePwd", AccountConfig.mAccount.get(), "mobile/updpass"));
        urlsInfo.add(new ServerInfo2("BindMobile", AccountConfig.mAccount.get(), "mobile/bind/bindmobile"));
        urlsInfo.add(new ServerInfo2("AvatarImg", AccountConfig.avatarGet.get(), "qface"));
        return urlsInfo;
    }

    /**
     * Ignores a blank address and the address already in use. Otherwise it resets the table to
     * defaults with a 10000 timeout, and stores an empty string so that a restart before the next
     * save starts from defaults. It then calls refresh with true, which schedules a task marked
     * cancelled.
     */
    public void changeConfigAddress(String address) {
        if (StringUtil.isBlank(address)) {
            return;
        }
        if (StringUtil.isNotBlank(configAddress) && address.equals(configAddress)) {
            return;
        }
        configAddress = address;

        lock.writeLock().lock();
        try {
            // New config source: start over from the built-in defaults
            config = new ServerGroup("0.1", 10000L, defaultUrlItems());
            savePassportConfig("");
            refresh(true);
        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: changeGetConfigInfoAddress error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Points every listed account endpoint at the given domain by setting its remark, sets its
     * enabled flag to isHttps, and persists the table. Enabled items resolve to remark/gateway in
     * resolveUrlForItem, so isHttps true bypasses the zones for these keys.
     */
    public void setAppPassportDomain(String domain, boolean isHttps) {
        if (StringUtil.isBlank(domain)) {
            return;
        }

        lock.writeLock().lock();
        try {
            // Items whose key is missing from this array keep their old remark and flag.
            String[] averages = {"GetUserCredentialForMobile", "LoginMobileV4",
                    "WeChatAccessToken", "AppThirdpartyAccountLoginV2", "AutoLoginByCTokenV3",
                    "AutoLoginByMPI", "AutoLoginByC1C2", "AutoLoginMobile", "UpdatePassword",
                    "UpdateAlias", "RefreshRandomActivityAlias", "UpdateIntro", "GetOpenIdStatus",
                    "CheckUserStatus", "H5UpdatePasswordStep2", "GetUserVType", "GetUserInfo",
                    "SendActiveCodeForLogin", "ResendSmsByApiContextV3",
                    "LoginByActiveCodeV4", "LoginByActiveCode", "UpdateAliasAndPassword",
                    "RemoveUserDevice", "GetLoginHistoryInfo", "GetUserDevices",
                    "GetUserLastpwschgTime", "LoginWithCTAssistance",
                    "LoginWithCMAssistance", "LoginWithCUAssistance", "App3rdPartyCTOneKeyBindMobileV2",
                    "App3rdPartyCMOneKeyBindMobileV2", "App3rdPartyCUOneKeyBindMobileV2",
                    "App3rdPartySendActiveCodeV2", "ResendSms", "App3rdPartyBindMobileV2",
                    "LoginByApp3rdPartyContextV2", "LoginByMobileContextV2",
                    "App3rdPartyResendSmsByApiContextV2", "AppLoginCTOneKeyBindMobile",
                    "AppLoginCMOneKeyBindMobile", "AppLoginCUOneKeyBindMobile",
                    "APPLoginSendActiveCodeForBind", "ResendSmsByApiContextV2",
                    "APPLoginBindMobile", "LoginByAccountContext", "APPLoginByMobileContext"
            };
            List<ServerInfo2> urlItems = config.getServers();

            int size = urlItems.size();
            for (int i = 0; i < size; i++) {
                ServerInfo2 tmp = urlItems.get(i);
                if (tmp == null) {
                    continue;
                }
                if (PassportDynConfigManager.containsString(tmp.getAddress(), averages)) {
                    tmp.setRemark(domain);
                    tmp.setEnabled(isHttps);
                }
            }

            savePassportConfig(JsonUtil2.toJson(config));

        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: setAppPassportDomain error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Same as setAppPassportDomain, but only for the four account-page keys listed below.
     */
    public void setMAccountDomain(String domain, boolean isHttps) {
        if (StringUtil.isBlank(domain)) {
            return;
        }

        lock.writeLock().lock();
        try {
            String[] averages = {"Register", "FindPwd", "UpdatePwd", "BindMobile"};
            List<ServerInfo2> urlItems = config.getServers();

            int size = urlItems.size();
            for (int i = 0; i < size; i++) {
                ServerInfo2 tmp = urlItems.get(i);
                if (tmp == null) {
                    continue;
                }
                if (PassportDynConfigManager.containsString(tmp.getAddress(), averages)) {
                    tmp.setRemark(domain);
                    tmp.setEnabled(isHttps);
                }
            }
            savePassportConfig(JsonUtil2.toJson(config));

        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: setMAccountDomain error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Single-key form that updates every item with that address. A blank key matches nothing,
     * because items with blank addresses are skipped.
     */
    public void setDefaultDomain(String key, String domain, boolean isHttps) {
        if (StringUtil.isBlank(domain)) {
            return;
        }

        lock.writeLock().lock();
        try {
            List<ServerInfo2> urlItems = config.getServers();
            int size = urlItems.size();
            for (int i = 0; i < size; i++) {
                ServerInfo2 tmp = urlItems.get(i);
                if (tmp == null) {
                    continue;
                }
                String key2 = tmp.getAddress();
                if (StringUtil.isNotBlank(key2) && key2.equals(key)) {
                    tmp.setRemark(domain);
                    tmp.setEnabled(isHttps);
                }
            }
            savePassportConfig(JsonUtil2.toJson(config));

        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login: setDefaultDomain error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Builds a GET call for configAddress, with the device id, app version and table name as query
     * parameters, on the shared OkHttp client. Returns null when no address is set;
     * fetchConfigResponse then gets a NullPointerException from execute and falls into its retry
     * branch.
     */
    private Call newConfigCall() {
        if (StringUtil.isBlank(configAddress)) {
            return null;
        }

        // Uses DeviceUtils2's id, not the getDeviceId method of this class.
        String did = DeviceUtils2.getDeviceId();
        String cname = config.getName();
        String url = appendQueryParams(did, appVersion, cname);

        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = HttpClientProvider.getClient();
        return client.newCall(request);
    }

    /**
     * Runs the call synchronously on the task's thread. On any failure with the network available,
     * it retries once: against the primary address if that differs from the current one, otherwise
     * against the secondary unless that is blank or already current. The switched address stays in
     * configAddress for later runs. No network, a second failure or no remaining alternative gives
     * null.
     */
    private Response fetchConfigResponse() {
        Response response;
        try {
            response = newConfigCall().execute();
        } catch (Exception e) {

            // Retry once against the primary address, else the secondary one
            if (NetworkUtil.isNetworkAvailable()) {
                try {
                    String tmp = AccountConfig.passportConfig1.get();
                    if (StringUtil.isNotBlank(tmp) && (StringUtil.isBlank(configAddress)
                            || !configAddress.equals(tmp))) {
                        configAddress = tmp;
                        response = newConfigCall().execute();
                    } else {
                        tmp = AccountConfig.passportConfig2.get();
                        if (StringUtil.isBlank(tmp) || (StringUtil.isNotBlank(configAddress)
                                && configAddress.equals(tmp))) {
                            return null;
                        }
                        configAddress = tmp;
                        response = newConfigCall().execute();
                    }

                } catch (Exception e2) {
                    response = null;
                }

            } else {
                response = null;
            }
        }
        return response;
    }

    /**
     * Status 200 merges the document into the table and saves it; 201 to 399 only clear the
     * selected zone flags; other codes and a null response do nothing. The response is closed in
     * every case.
     */
    private void dealResponse(Response response) {
        boolean isClear = false;

        try {

            if (response != null) {
                int code = response.code();
                // Example: 304 sets isClear, while 200 does not.
                if (code > 200 && code < 400) {
                    isClear = true;
                }

                if (code == 200) {

                    // A key missing from the document throws JSONException before anything is
                    // applied; the error is logged and the table stays unchanged.
                    String content = response.body().string();
                    Logger3.log("PassportDynConfigManager", "login passportConfig content:" + content);

                    JSONObject top = new JSONObject(content);
                    String version = top.getString("Version");
                    long ttl = top.getLong("TTL");
                    JSONObject tmp = top.getJSONObject("Config");
                    JSONObject tmp2 = tmp.getJSONObject("URLs");
                    JSONObject apis = tmp2.getJSONObject("API");
                    JSONObject pages = tmp2.getJSONObject("Pages");
                    JSONObject azs = tmp.getJSONObject("Domains");

                    // When the copy succeeds, it shares its elements with the live table, so the
                    // edits below take effect as they are made; the write lock keeps readers from
                    // seeing half-applied items.
                    ArrayList<ServerInfo2> botlis = getUrlItems();
                    lock.writeLock().lock();
                    try {
                        PassportDynConfigManager.applyUrlFromJson(botlis, apis);
                        PassportDynConfigManager.applyUrlFromJson(botlis, pages);
                        PassportDynConfigManager.applyDomainsFromJson(botlis, azs);
                    } finally {
                        lock.writeLock().unlock();
                    }

                    // TTL is scaled by 1000 before it is stored as the timeout, so 300 becomes
                    // 300000.
                    saveUrlItems(botlis, version, ttl * 1000);
                }
            }

            if (isClear) {
                // Clearing flags on the shared elements already changes the live zones;
                // storeUrlItems then installs the copy as the list.
                ArrayList<ServerInfo2> botlis = getUrlItems();
                if (PassportDynConfigManager.clearFlaggedZones(botlis)) {
                    storeUrlItems(botlis);
                }
            }

        } catch (Exception e) {
            Logger3.logError("PassportDynConfigManager", "login passportConfig dealResponse error", e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Appends d, cv and v to configAddress, using "&" when the address already contains a "?".
     * Example: address A with did D, version V and name N gives A?d=D&cv=V&v=N. A blank version or
     * name is left out.
     */
    private String appendQueryParams(String did, String appVersion, String cname) {

        StringBuilder url = new StringBuilder(this.configAddress);
        url.append(this.configAddress.contains("?") ? "&" : "?");
        url.append("d=").append(did);

        if (StringUtil.isNotBlank(appVersion)) {
            url.append("&cv=").append(appVersion);
        }

        if (StringUtil.isNotBlank(cname)) {
            url.append("&v=").append(cname);
        }

        return url.toString();
    }

    /**
     * For each item whose address is a key in apis, copies that entry's URL into the item's domain
     * field and its Domain into the item's alias, which applyDomainsFromJson then uses to find
     * zones. The first exception, such as an entry without a URL, ends the loop silently and
     * leaves the later items unchanged.
     */
    public static void applyUrlFromJson(List<ServerInfo2> botlis, JSONObject apis) {
        try {
            int size = botlis.size();
            for (int i = 0; i < size; i++) {
                ServerInfo2 udc = botlis.get(i);
                String akey = udc.getAddress();
                if (apis.has(akey)) {
                    JSONObject tmp = apis.getJSONObject(akey);
                    String ue = tmp.getString("URL");
                    String alias = tmp.getString("Domain");

                    udc.setDomain(ue);
                    udc.setAlias(alias);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * For each item whose alias is a key in azs, builds new zones from that entry's AvailableZone
     * array. Each zone takes DomainName, Protocol, Priority and Status, with Name as an optional
     * label and VCodeName as an optional note. Replacing the arrays drops the earlier selected
     * flags, and any error ends processing silently.
     */
    public static void applyDomainsFromJson(List<ServerInfo2> defaultUrls, JSONObject azs) {
        try {
            Map<String, HostConfig[]> maps = new HashMap<String, HostConfig[]>(7);
            int size = defaultUrls.size();
            for (int i = 0; i < size; i++) {
                ServerInfo2 udc = defaultUrls.get(i);
                String alias = udc.getAlias();
                if (azs.has(alias)) {
                    HostConfig[] tmpList;
                    // Arrays are cached per alias, so items sharing an alias share the same
                    // HostConfig objects and their selected flags.
                    if (maps.containsKey(alias)) {
                        tmpList = maps.get(alias);
                    } else {
                        JSONArray tmpAzs = azs.getJSONObject(alias).getJSONArray("AvailableZone");
                        int size2 = tmpAzs.length();
                        tmpList = new HostConfig[size2];
                        for (int ii = 0; ii < size2; ii++) {
                            JSONObject tmp = tmpAzs.getJSONObject(ii);
                            String dn = tmp.getString("DomainName");
                            int protocol = tmp.getInt("Protocol");
                            double priority = tmp.getDouble("Priority");
                            int status = tmp.getInt("Status");
                            HostConfig uaz = new HostConfig(alias, dn, protocol, priority, status);
                            if (tmp.has("Name")) {
                                uaz.setLabel(tmp.getString("Name"));
                            }
                            if (tmp.has("VCodeName")) {
                                uaz.setNote(tmp.getString("VCodeName"));
                            }

                            tmpList[ii] = uaz;
                        }
                        maps.put(alias, tmpList);
                    }
                    udc.setHosts(tmpList);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Exact, case-sensitive match of source against the non-blank entries; a blank source or a
     * null array gives false.
     */
    public static boolean containsString(String source, String[] target) {
        if (StringUtil.isBlank(source) || target == null) {
            return false;
        }
        boolean isContained = false;
        int size = target.length;
        for (int i = 0; i < size; i++) {
            if (StringUtil.isNotBlank(target[i]) && source.equals(target[i])) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }

    /**
     * Stores the string under PassportConfig with apply, which updates the in-memory preferences
     * at once and writes to disk in the background. An empty string makes loadLocalConfig return
     * null.
     */
    public void savePassportConfig(String oc) {
        SharedPreferences preferences =
                AppContextHolder.getContext().getSharedPreferences("eastmoney_passport_config_8.9",
                        Context.MODE_PRIVATE);
        preferences.edit().putString("PassportConfig", oc).apply();
    }

    /**
     * Returns null when there is no stored value, a blank one or "{}", so the constructor falls
     * back to defaults; otherwise it parses the JSON into a ServerGroup.
     */
    private ServerGroup loadLocalConfig() {
        SharedPreferences preferences =
                AppContextHolder.getContext().getSharedPreferences("eastmoney_passport_config_8.9",
                        Context.MODE_PRIVATE);
        String oc = preferences.getString("PassportConfig", "");
        if (StringUtil.isBlank(oc) || oc.equals("{}")) {
            return null;
        }

        ServerGroup mn = JsonUtil2.fromJson(oc, ServerGroup.class);

        return mn;
    }

    /**
     * Returns the safe instance id when it is entirely printable ASCII. Otherwise it falls back to
     * the plain instance id, or to a fixed string when that is blank, and returns its hash, or the
     * unhashed value when hashing gives null.
     */
    public static String getDeviceId() {
        String did = DeviceIdFacade.getSafeInstanceId(AppContextHolder.getContext());
        if (PassportDynConfigManager.hasNonPrintable(did)) {
            did = DeviceIdFacade.getInstanceId(AppContextHolder.getContext());
            if (StringUtil.isBlank(did)) {
                did = "00000000_iemi_tluafed_me";
            }
            String did2 = DeviceIdFacade.hashValue(did);
            if (did2 != null) {
                did = did2;
            }
        }

        return did;
    }

    /**
     * True for null or for any char outside 32 to 126. Example: "ab" gives false, while "a\tb" and
     * "é" give true.
     */
    public static boolean hasNonPrintable(String str) {
        if (str == null) {
            return true;
        }

        boolean result = false;
        int len = str.length();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            if (ch <= 31 || ch >= 127) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Same as buildRequestJson, with a fixed AppId string.
     */
    public static JSONObject buildDefaultRequestJson(String param, String param2) {
        return buildRequestJson(param, param2, "YOUR_PASSPORT_APP_ID");
    }

    /**
     * Builds the login request body from the unique id, app type, version name, OS release and
     * device model. ScenarioId is added only when param2 is non-blank. Exceptions are swallowed,
     * so a partly filled object can come back. Example: release 13 gives DeviceType "Android13".
     */
    public static JSONObject buildRequestJson(String param1, String param2, String appId) {
        JSONObject json = new JSONObject();
        try {
            json.put("AppId", appId);
            json.put("UniqueId", param1);
            json.put("ProductType", getAppType());
            json.put("Version", AppUtil2.getVersionName());
            json.put("DeviceType", "Android" + android.os.Build.VERSION.RELEASE);
            json.put("DomainName", "EastMoneyApp");
            json.put("DeviceModel", Build.MODEL);
            json.put("DeviceAlias", "");
            if (StringUtil.isNotBlank(param2)) {
                json.put("ScenarioId", param2);
            }

        } catch (Exception e) {

        }
        return json;
    }

    public static Map<String, String> buildHeaderMap(String ua, String bid) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("em_clt_uiid", ua);
        // A null bid, or one holding a character outside printable ASCII, is sent as an empty
        // string; ua is stored as given.
        bid = PassportDynConfigManager.hasNonPrintable(bid) ? "" : bid;
        headers.put("qgqp_b_id", bid);

        return headers;
    }

    /**
     * Reads the product type from string resources, with APP_TYPE_DEFAULT as the fallback.
     */
    public static String getAppType() {
        return StringResUtil.getStringOrDefault(R.string.emkey_passport_apptype, APP_TYPE_DEFAULT);
    }

}
