/*
 * Checks calendar permissions, finds or creates a local calendar account named after the app
 * label, adds events with alert reminders, finds and deletes events tagged with a fixed custom app
 * package value, and opens the system calendar at a given time. addEventWithReminders drives the
 * main path: getOrCreateLocalCalendarId (which first runs fixErrorAccounts) supplies the calendar
 * ID, and insertEvent calls queryEventIdsByTitle in delete mode before writing the event, after
 * which reminder rows are added. The methods share no fields; they share data through the calendar
 * provider, keyed by the app label as account name and by the package marker value. Errors are
 * logged and returned as -1, 0, null or an empty map instead of being thrown.
 */
package com.elveza.android.h5.calendar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.elveza.android.lib.h5.util.H5Logger;
import com.elveza.android.util.AppInfoUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CalendarUtils {
    private static String logTag = "calendar";

    /**
     * Returns true only when both the write and the read permission are granted. The provider
     * methods below suppress the permission lint check, so callers are expected to check this
     * first.
     */
    public static boolean hasCalendarPermission(Context context) {
        boolean isGrantedWritePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        boolean isGrantedReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        LogUtil.log(logTag, "hasCalendarPermission isGrantedWritePermission " + isGrantedWritePermission + " isGrantedReadPermission:" + isGrantedReadPermission);
        return isGrantedWritePermission && isGrantedReadPermission;
    }

    /**
     * Returns the ID of the first calendar whose account name equals the app label, ordered by
     * ascending access level, creating a local owner calendar when none exists. If the filtered
     * query throws, it falls back to every calendar on the device and takes the lowest access
     * level one; -1 means nothing was found or an error occurred.
     */
    @SuppressLint("MissingPermission")
    public static Long getOrCreateLocalCalendarId(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            try {
                // Runs before the lookup so that calendars under the app label with another
                // account type are turned into local ones first.
                fixErrorAccounts(context);
                cursor = cr.query(uri, null, "(" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?)", new String[]{AppInfoUtil.getAppLabel(AppContextHolder.getContext())}, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");
                // A null cursor skips creation and ends at the final -1 return.
                if (cursor != null && cursor.getCount() == 0) {
                    ContentValues value = new ContentValues();
                    value.put(CalendarContract.Calendars.ACCOUNT_NAME, AppInfoUtil.getAppLabel(AppContextHolder.getContext()));
                    value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, AppInfoUtil.getAppLabel(AppContextHolder.getContext()));
                    value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
                    value.put(CalendarContract.Calendars.OWNER_ACCOUNT, AppInfoUtil.getPackageName());
                    value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
                    value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, Calendar.getInstance(Locale.CHINA).getTimeZone().getID());
                    // The provider accepts a new Calendars row only from a sync adapter, so the
                    // URI carries the caller flag plus the same account name and local type that
                    // are in the values.
                    Uri calendarUri = cr.insert(uri.buildUpon()
                            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, AppInfoUtil.getAppLabel(AppContextHolder.getContext()))
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                            .build(), value);
                    // The new calendar's ID is the last path segment of the returned URI.
                    return calendarUri == null ? -1 : ContentUris.parseId(calendarUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // The fallback query has no selection, so it can return calendars that belong to
                // other accounts.
                cursor = cr.query(uri, null, null, null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");
            }

            // Reached after a filtered query that found rows or after the fallback; the first row
            // is the one with the lowest access level.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Long calID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                String accountName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
                String displayName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                String ownerName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                H5Logger.log("calID:" + calID + " accountName:" + accountName + " displayName:" + displayName + " ownerAccount:" + ownerName);
                return calID;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(logTag, "checkCalendarAccounts error ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return -1L;
    }

    // Turns this app's calendars that are not of the local account type into local ones.
    @SuppressLint("MissingPermission")
    private static void fixErrorAccounts(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            cursor = cr.query(uri, null, "(" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?)", new String[]{AppInfoUtil.getAppLabel(AppContextHolder.getContext())}, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");
            // A null cursor throws here and ends in the catch block, so nothing is changed.
            while (cursor.moveToNext()) {
                Long calID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                String type = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE));
                H5Logger.log("calID:" + calID + " type:" + type);
                // Local type rows are left alone; the others get the same values that
                // getOrCreateLocalCalendarId writes when it creates the calendar.
                if (!CalendarContract.ACCOUNT_TYPE_LOCAL.equals(type)) {
                    String selection = "(" + CalendarContract.Calendars._ID + " = ?)";
                    String[] selectionArgs = new String[]{calID + ""};
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Calendars.ACCOUNT_NAME, AppInfoUtil.getAppLabel(AppContextHolder.getContext()));
                    values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, AppInfoUtil.getAppLabel(AppContextHolder.getContext()));
                    values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
                    values.put(CalendarContract.Calendars.OWNER_ACCOUNT, AppInfoUtil.getPackageName());
                    values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
                    values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, Calendar.getInstance(Locale.CHINA).getTimeZone().getID());
                    // Account columns can be written only through the sync adapter form of the
                    // URI, which is why it mirrors the insert URI.
                    cr.update(uri.buildUpon()
                            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, AppInfoUtil.getAppLabel(AppContextHolder.getContext()))
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                            .build(),
                            values, selection, selectionArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(logTag, "fixErrorAccount error ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes events whose instances fall in the start..end range in milliseconds and whose title
     * is one of key, together with their reminders. The result is the sum of deleted event rows
     * and reminder rows. A null key applies no title filter, so every marked event in the range is
     * removed. Any exception returns 0, dropping counts already made.
     */
    @SuppressLint("MissingPermission")
    public static int deleteEventsByTitle(Context context, long start, long end, String... key) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // The Instances URI takes the range as two appended path segments, begin first and end
            // second.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);
            Uri uri = builder.build();

            String selection = null;
            String[] selectionArgs = null;
            if (key != null) {
                // One placeholder is added per key, so three titles give "(title in (?,?,?))" and
                // the titles are bound as arguments, not pasted into the SQL.
                selection = "(" + CalendarContract.Instances.TITLE + " in (";
                for (int i = 0; i < key.length; i++) {
                    if (i > 0) {
                        selection += ",";
                    }
                    selection += "?";
                }
                selection += "))";
                selectionArgs = key;
            }

            cursor = cr.query(uri, new String[]{CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.CUSTOM_APP_PACKAGE, CalendarContract.Instances.TITLE}, selection, selectionArgs, null);
            int deleteCount = 0;

            while (cursor.moveToNext()) {
                long eventID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE));
                String packageName = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.CUSTOM_APP_PACKAGE));
                H5Logger.log("key:" + title + " eventID:" + eventID + " packageName:" + packageName);
                // Only events written by insertEvent carry this marker, so other calendars' events
                // with the same title are kept.
                if ("exampleapp".equals(packageName)) {
                    Uri deleteUri;
                    int count;
                    deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                    // Instances has one row per occurrence, so a repeating event can return the
                    // same event ID again; later deletes of it return 0.
                    count = cr.delete(deleteUri, null, null);
                    H5Logger.log("CalendarContract.Events deleted: " + count);
                    deleteCount += count;

                    // Overwriting selection here does not affect the cursor, whose query has
                    // already run.
                    deleteUri = CalendarContract.Reminders.CONTENT_URI;
                    selection = "(" + CalendarContract.Reminders.EVENT_ID + " in (?))";
                    selectionArgs = new String[]{eventID + ""};
                    count = cr.delete(deleteUri, selection, selectionArgs);
                    H5Logger.log("CalendarContract.Reminders deleted: " + count);
                    deleteCount += count;
                }
            }
            return deleteCount;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(logTag, "delete error ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Adds an event to the app's local calendar and one alert reminder per entry of reminders,
     * returning the main event's ID or -1. Each reminder is an absolute time in milliseconds. Zero
     * or negative gives a reminder at the start, an earlier time becomes minutes before the start,
     * and a later time gets its own event. Null reminders give one reminder at the start.
     */
    @SuppressLint("MissingPermission")
    public static Long addEventWithReminders(Context context, long start, long end, String title, String description, String location, Long... reminders) {
        // Assigned only in the catch block; the try block returns directly.
        Long result;
        try {
            Long calID = getOrCreateLocalCalendarId(context);
            // -1 from the calendar lookup stops the method before any event is written.
            if (calID < 0) {
                return -1L;
            }
            Uri uri = insertEvent(context, calID, start, end, title, description, location);
            if (uri == null) {
                return -1L;
            }

            if (reminders == null) {
                reminders = new Long[]{0L};
            }
            for (int i = 0; i < reminders.length; i++) {
                long minutes = 0;

                Long eventID = ContentUris.parseId(uri);
                if (reminders[i] > 0) {
                    // Integer division to whole minutes: start 10:00 with reminder 9:30 gives
                    // 1,800,000 ms / 60,000 = 30 minutes; a 90 second gap gives 1 minute.
                    minutes = Math.abs(start - reminders[i]) / (60 * 1000);
                    // A reminder time after the event start gets its own event that fires at that time.
                    if (reminders[i] > start) {
                        // The extra event runs from the reminder time to the original end and
                        // takes the reminder with 0 minutes, so the alert fires at its start. If
                        // that insert fails, this reminder is skipped and the loop moves on.
                        Uri reminderUri = insertEventDefaultLocation(context, calID, reminders[i], end, title, description);
                        if (reminderUri != null && ContentUris.parseId(reminderUri) > 0) {
                            eventID = ContentUris.parseId(reminderUri);
                            minutes = 0;
                        } else {
                            continue;
                        }
                    }
                }

                // Reminders are written through the app wide context from AppContextHolder, not
                // the context passed in.
                ContentResolver cr = AppContextHolder.getContext().getContentResolver();
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.MINUTES, minutes);
                values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
            }
            // The returned ID is always the main event's, even when reminders created extra
            // events.
            return ContentUris.parseId(uri);
        } catch (Exception e) {
            result = -1L;
            e.printStackTrace();
            LogUtil.log(logTag, "add error ", e);
        }
        return result;
    }

    /**
     * Used for the extra reminder events, which get an empty location.
     */
    private static Uri insertEventDefaultLocation(Context context, Long calID, Long start, Long end, String title, String description) {
        return insertEvent(context, calID, start, end, title, description, "");
    }

    @SuppressLint("MissingPermission")
    private static Uri insertEvent(Context context, Long calID, Long start, Long end, String title, String description, String location) {
        try {
            // Removes this app's events with the same title that start at the same time.
            queryEventIdsByTitle(context, true, start, end, title);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calID);
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, end);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            // deleteEventsByTitle and queryEventIdsByTitle delete only events carrying this exact
            // value, so all these places must change together.
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, "exampleapp");
            // Calendar.getInstance uses the default time zone; the locale argument does not change
            // the zone ID.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance(Locale.CHINA).getTimeZone().getID());
            // The calendar ID, start, end and time zone are the fields the provider requires for a
            // non-repeating event.
            return context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(logTag, "insert error ", e);
            return null;
        }
    }

    /**
     * Maps each matching title to an event ID for instances in the range, for events of any app.
     * When several instances share a title, the last one read replaces earlier entries. With
     * matchStart true, marked events whose instance starts exactly at start are also deleted, and
     * their IDs still go into the map. Errors return whatever the map holds so far.
     */
    @SuppressLint("MissingPermission")
    public static HashMap<String, Long> queryEventIdsByTitle(Context context, boolean matchStart, Long start, Long end, @NonNull String... key) {
        Cursor cursor = null;
        HashMap<String, Long> eventsMap = new HashMap<>();
        try {
            ContentResolver cr = context.getContentResolver();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);
            Uri uri = builder.build();

            String selection = "(" + CalendarContract.Instances.TITLE + " in (";
            for (int i = 0; i < key.length; i++) {
                if (i > 0) {
                    selection += ",";
                }
                selection += "?";
            }
            selection += "))";

            // The key array is bound directly as the selection arguments, one for each placeholder
            // built above.
            cursor = cr.query(uri, new String[]{CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE, CalendarContract.Instances.CUSTOM_APP_PACKAGE, CalendarContract.Instances.DTSTART}, selection, key, null);
            while (cursor.moveToNext()) {
                long eventID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE));
                String customPackage = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.CUSTOM_APP_PACKAGE));
                H5Logger.log("key:" + title + " eventID:" + eventID + " " + customPackage);
                eventsMap.put(title, eventID);
                // Three conditions must all hold: delete mode, the package marker, and an instance
                // start equal to start in milliseconds.
                if (matchStart && "exampleapp".equals(customPackage) && cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.DTSTART)) == start) {
                    Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                    int rows = cr.delete(deleteUri, null, null);
                    H5Logger.log("Rows deleted: " + rows);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(logTag, "query error ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return eventsMap;
    }

    /**
     * Opens the calendar app on the given time in milliseconds through a calendar provider URI
     * ending in time/<millis>.
     */
    public static void openCalendarAtTime(Context context, Long time) {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, time);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(builder.build());
        // NEW_TASK lets the activity start from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityInfo activity = intent.resolveActivityInfo(context.getPackageManager(),
                intent.getFlags());
        // When no exported activity handles the URI, the method returns without doing anything.
        if (activity != null && activity.exported) {
            context.startActivity(intent);
        }
    }
}
