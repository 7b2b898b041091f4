package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Choosing photos from the device's pictures, up to the caller's limit. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotosActivityTest {

    /** The device's media store holding three pictures, newest first as asked. */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.toString().contains("images/media")) {
                for (int i = 3; i >= 1; i--) {
                    rows.addRow(new Object[] { "" + i, "b1", 100L + i, "/sdcard/DCIM/p" + i + ".jpg", "Camera" });
                }
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void picksUpToTheLimitAndHandsBackThePathsInOrder() throws InterruptedException {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        SelectPhotosActivity screen = Robolectric.buildActivity(SelectPhotosActivity.class,
                new Intent().putExtra("maxCount", 2)).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        TextView done = (TextView) screen.findViewById(R.id.btn_complete);
        String label = screen.getString(R.string.gubainfo_ac_button_text_complete);
        tap(grid, 2);
        tap(grid, 1);
        assertEquals(label + "(2/2)", done.getText().toString());
        tap(grid, 3);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        tap(grid, 2);
        tap(grid, 3);
        assertEquals(label + "(2/2)", done.getText().toString());

        done.performClick();
        assertEquals(SelectPhotosActivity.RESULT_CODE_FINISH, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/p3.jpg", "/sdcard/DCIM/p1.jpg"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("list"));
    }
}
