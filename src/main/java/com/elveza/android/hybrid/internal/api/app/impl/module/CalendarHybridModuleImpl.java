/*
 * Bridges calendar operations from hybrid callers to the device calendar through CalendarUtils:
 * add, delete, query and open. Add, delete and open first ask for calendar permissions through
 * PermissionCompat, and a denial comes back as an error. Query never prompts for permissions;
 * without both of them it reports every title as not added. Add, delete and query do their
 * calendar work on a fresh thread from EMThreadFactory, so their callbacks fire off the calling
 * thread, while open runs inside the permission callback itself. Request times are millisecond
 * strings read with Long.parseLong, and any parse failure reaches the caller through onException.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.elveza.android.h5.calendar.CalendarUtils;
import com.elveza.android.hybrid.internal.api.app.contract.module.CalendarHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarHybridModuleImpl extends CalendarHybridModule {

    /**
     * Host context used for the permission requests, for the permission check in query, and as the
     * context that open hands to CalendarUtils.
     */
    private final HybridContextWrapper host;

    public CalendarHybridModuleImpl(HybridContextWrapper host) {
        this.host = host;
    }

    @Override
    public void add(final AddRequest request, final HybridModule2.Callback2<Void> callback) {
        // Both write and read permissions are requested, and the insert runs only once they are
        // granted; a denial yields ERR_UNSPECIFIED with permissionDeny rather than an exception.
        PermissionCompat.createRequest(host)
                .requestPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> strings) {
                        EMThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Locale.CHINA affects only calendar conventions such as the
                                    // first day of the week; the time zone stays the device
                                    // default, so the 9:30 and 15:00 defaults below are local
                                    // wall-clock times.
                                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                                    Long startTime = Long.parseLong(request.startTime);
                                    calendar.setTimeInMillis(startTime);
                                    // A start of 0 means no time was given, so the date becomes
                                    // today and the clock 9:30. For example, the result is today
                                    // at 09:30 with the current seconds and milliseconds kept,
                                    // because set(year, month, date, hour, minute) does not clear
                                    // them.
                                    if (startTime == 0) {  // 没时间的话默认为9:30
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                                                , calendar.get(Calendar.DATE), 9, 30);
                                    }
                                    Long beginTime = calendar.getTimeInMillis();

                                    Long endTime = Long.parseLong(request.endTime);
                                    calendar.setTimeInMillis(endTime);
                                    // The same rule applies to the end: 0 becomes today at 15:00,
                                    // independent of the start, so a start on another day with an
                                    // end of 0 still ends today.
                                    if (endTime == 0) { // 没时间的话默认为15:00
                                        calendar.setTimeInMillis(System.currentTimeMillis());
                                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                                                , calendar.get(Calendar.DATE), 15, 0);
                                    }
                                    Long endTimeMills = calendar.getTimeInMillis();

                                    // Reminder values are parsed as longs and passed on unchanged;
                                    // a null remindTimes list or a non-numeric entry throws, and
                                    // the error is reported through onException.
                                    Long[] remindTimesMills = new Long[request.remindTimes.size()];
                                    for (int i = 0; i < request.remindTimes.size(); i++) {
                                        remindTimesMills[i] = Long.parseLong(request.remindTimes.get(i));
                                    }

                                    Long rV = CalendarUtils.addEventWithReminders(AppContextHolder.getContext(),
                                            beginTime, endTimeMills, request.title, request.content, request.locationName
                                            , remindTimesMills);

                                    // A positive return counts as success; zero or a negative
                                    // value is sent back as the error message text, so -1 becomes
                                    // "-1".
                                    if (rV > 0) {
                                        callback.onSuccess(null);
                                    } else {
                                        callback.onError("ERR_UNSPECIFIED", "" + rV);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onException(e);
                                }
                            }
                        });
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> strings) {
                        callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                    }
                }).execute();
    }

    @Override
    public void delete(final DeleteRequest request, final HybridModule2.Callback2<Void> callback) {
        // Requests the same permission pair as add, and a denial gets the same reply.
        PermissionCompat.createRequest(host)
                .requestPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> strings) {
                        EMThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final long beginTime = Long.parseLong(request.startTime);
                                    final long endTime = Long.parseLong(request.endTime);
                                    final List<String> titles = request.titles;

                                    // A null titles list leaves array null, and that null is
                                    // passed to deleteEventsByTitle as is; otherwise the list is
                                    // copied element by element into an array of the same length.
                                    String[] array = null;
                                    if (titles != null) {
                                        array = new String[titles.size()];
                                        for (int i = 0; i < array.length; i++) {
                                            array[i] = titles.get(i);
                                        }
                                    }

                                    CalendarUtils.deleteEventsByTitle(AppContextHolder.getContext(), beginTime, endTime, array);

                                    // Success is reported once deleteEventsByTitle returns without
                                    // throwing; nothing it returns is checked.
                                    callback.onSuccess(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onException(e.fillInStackTrace());
                                }
                            }
                        });
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> strings) {
                        callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                    }
                }).execute();
    }

    @Override
    public void query(final QueryRequest request, final HybridModule2.Callback2<QueryResponse> callback) {
        // Only checks the permissions and never prompts; when either one is missing, the else
        // branch answers synchronously on the calling thread.
        if (hasCalendarPermission(host)) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    QueryResponse response = new QueryResponse();
                    try {
                        if (request.data != null) {

                            // Both bounds start at the current time, so the search window always
                            // includes now. For example, with now at 1000 and items (500, 2000)
                            // and (1500, 3000), the window runs from 500 to 3000.
                            Long beginTime = System.currentTimeMillis();
                            Long endTime = System.currentTimeMillis();

                            String[] titles = new String[request.data.size()];
                            for (int i = 0; i < request.data.size(); i++) {
                                beginTime = Math.min(beginTime, Long.parseLong(request.data.get(i).startTime));
                                endTime = Math.max(endTime, Long.parseLong(request.data.get(i).endTime));
                                titles[i] = request.data.get(i).title;
                            }

                            // A single lookup covers all titles at once; the result maps each
                            // title to an event id, so duplicate titles in the request share one
                            // entry.
                            HashMap<String, Long> hashMap = CalendarUtils.queryEventIdsByTitle(AppContextHolder.getContext(), false,
                                    beginTime, endTime, titles);

                            response.result = new ArrayList<>();
                            if (request.data != null) {
                                for (int i = 0; i < titles.length; i++) {
                                    // -1 marks a title missing from the map, or a null map, and
                                    // gives added false; only a positive id counts as added.
                                    Long eventId = -1L;
                                    if (hashMap != null && hashMap.containsKey(titles[i])) {
                                        eventId = hashMap.get(titles[i]);
                                    }

                                    QueryResponse.Result r = new QueryResponse.Result();
                                    r.title = titles[i];
                                    r.added = eventId > 0;
                                    response.result.add(r);

                                }
                            }

                        }
                        // When request.data is null, this sends the response with result left as
                        // constructed rather than as an empty list, unlike the branch taken
                        // without permission.
                        callback.onSuccess(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onException(e);
                    }
                }
            });
        } else {
            // Without permission the reply mirrors the request titles, each marked as not added,
            // and it is never an error.
            QueryResponse response = new QueryResponse();
            response.result = new ArrayList<>();
            if (request.data != null) {
                for (int i = 0; i < request.data.size(); i++) {
                    QueryResponse.Result r = new QueryResponse.Result();
                    r.title = request.data.get(i).title;
                    r.added = false;
                    response.result.add(r);

                }
            }
            callback.onSuccess(response);
        }
    }

    @Override
    public void open(final OpenRequest request, final HybridModule2.Callback2<Void> callback) {
        // Only read permission is requested here, unlike add and delete.
        PermissionCompat.createRequest(host)
                .requestPermissions(Manifest.permission.READ_CALENDAR)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> strings) {
                        try {
                            // Runs directly in the granted callback, not on a new thread; only a
                            // malformed startTime is caught here.
                            CalendarUtils.openCalendarAtTime(host, Long.valueOf(Long.parseLong(request.startTime)));
                            callback.onSuccess(null);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            callback.onException(e);
                        }
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> strings) {
                        callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                    }
                }).execute();
    }

    /**
     * True only when both WRITE_CALENDAR and READ_CALENDAR are granted; query uses it to choose
     * between a real lookup and an all-false reply.
     */
    public boolean hasCalendarPermission(Context context) {
        boolean writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        boolean readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        return writePermission && readPermission;
    }

}
