package com.elveza.android.berlin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.elveza.android.berlin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The screens from the start on a phone of 360 by 740 dp, reached by touch as a user reaches them:
 * the launcher's consent dialog, the install guide, the home screen's tabs and, from them, the
 * sign-in, search, news settings, a stock's page and the trade sign-in. Each screen's
 * views are printed with their place and size and drawn to target/walk; no shown control may be
 * 0 px, and one that is tapped must be on the screen, with a width and a height, and take the
 * touch itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest {

    @Test
    public void screensFromTheStartTakeTouches() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof AlertDialog && consent.isShowing());
        show("consent", consent.getWindow().getDecorView());
        tap(consent.getWindow().getDecorView(), ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity guide = next();
        show("guide", guide.getWindow().getDecorView());
        tap(guide.getWindow().getDecorView(), guide.findViewById(R.id.tv_new_install_guide_skip));
        Activity home = next();
        View decor = home.getWindow().getDecorView();
        int[] tabs = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
        for (int i = 0; i < tabs.length; i++) {
            tap(decor, home.findViewById(tabs[i]));
            show("home_tab" + (i + 1), decor);
        }
        // Home: the avatar's page and its sign-in, then the search screen.
        tap(decor, home.findViewById(R.id.btn1));
        tap(decor, home.findViewById(R.id.btn_title_me));
        Activity me = next();
        show("me", me.getWindow().getDecorView());
        tap(me.getWindow().getDecorView(), me.findViewById(R.id.user_name));
        show("sign_in", next().getWindow().getDecorView());
        tap(decor, home.findViewById(R.id.title_marquee_layout));
        show("search", next().getWindow().getDecorView());
        // News: the settings sheet of its title bar.
        tap(decor, home.findViewById(R.id.btn2));
        tap(decor, home.findViewById(R.id.title_bar).findViewById(R.id.iv_title_setting));
        Dialog sheet = ShadowDialog.getLatestDialog();
        show("news_settings", sheet.getWindow().getDecorView());
        sheet.dismiss();
        // Self stocks: the first stock's page and its dock's more dialog.
        tap(decor, home.findViewById(R.id.btn3));
        tap(decor, ((ViewGroup) home.findViewById(R.id.table_rv)).getChildAt(0));
        Activity stock = next();
        show("stock", stock.getWindow().getDecorView());
        tap(stock.getWindow().getDecorView(), stock.findViewById(R.id.dock_more));
        show("stock_more", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Trade: its sign-in, which asks for the phone-state permission that the user grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(decor, home.findViewById(R.id.btn5));
        tap(decor, home.findViewById(R.id.note));
        Activity tradeSignIn = next();
        show("trade_sign_in", tradeSignIn.getWindow().getDecorView());
        assertTrue(tradeSignIn.findViewById(R.id.tv_login_setting).isShown());
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static Activity next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next != null && next.getComponent() != null);
        try {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the middle of the control as a finger does; the control itself must take the click. */
    private static void tap(View root, View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        String name = describe(control) + " [" + at[0] + "," + at[1] + " " + control.getWidth() + "x" + control.getHeight() + "]";
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " has no size", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= root.getWidth() && at[1] + control.getHeight() <= root.getHeight());
        final boolean[] clicked = {false};
        final View.AccessibilityDelegate before = control.getAccessibilityDelegate();
        control.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
                if (before != null) {
                    before.sendAccessibilityEvent(host, eventType);
                } else {
                    super.sendAccessibilityEvent(host, eventType);
                }
            }
        });
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        control.setAccessibilityDelegate(before);
        assertTrue(name + " is not reached by a touch", clicked[0]);
        idle();
    }

    /** Prints each shown view's place and size and draws the screen to target/walk/NAME.png. */
    private static void show(String name, View root) {
        System.out.println("screen " + name + ": " + root.getWidth() + "x" + root.getHeight());
        List<String> dead = new ArrayList<>();
        print(root, "  ", dead);
        for (String d : dead) {
            System.out.println("  DEAD " + d);
        }
        assertTrue(name + " has controls of 0 px: " + dead, dead.isEmpty());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/walk");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(View view, String indent, List<String> dead) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String line = describe(view) + " [" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + "]";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(indent + line);
        // An empty container (an ad slot that nothing has filled) holds nothing to see or tap.
        boolean empty = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0;
        if (view.hasOnClickListeners() && !empty && (view.getWidth() == 0 || view.getHeight() == 0)) {
            dead.add(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ", dead);
            }
        }
    }

    private static String describe(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
        }
        return view.getClass().getSimpleName() + id;
    }
}
