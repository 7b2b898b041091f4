/*
 * Exposes AppBarLayout to React and lets script code change the scroll flags of its children after
 * they are added. Command id 0 reaches receiveCommand, which hands its argument to
 * updateChildrenLayoutParams. That method reads a list of per-child entries and turns each entry's
 * flag names into a bit mask with resolveScrollFlags.
 */
package com.elveza.android.lib.hybrid.support.react.plugin.design;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

public class ReactAppBarLayoutManager extends ViewGroupManager<AppBarLayout> {

    private static final String NAME = "RCTAppBarLayout";
    private static final int COMMAND_UPDATE_CHILDREN_LAYOUT_PARAMS = 0;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true tells React Native that this view positions its own children, so
        // AppBarLayout's layout, not the script-side layout, decides where they go.
        return true;
    }

    @Override
    public AppBarLayout createViewInstance(ThemedReactContext reactContext) {
        // The activity is preferred as the view's context while one is attached; otherwise the
        // themed React context is used.
        if (reactContext.hasCurrentActivity()) {
            return new AppBarLayout(reactContext.getCurrentActivity());
        } else {
            return new AppBarLayout(reactContext);
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Script code calls the command by this name, and React Native passes the mapped id, 0, to
        // receiveCommand; any other id is ignored there.
        return MapBuilder.of("updateChildrenLayoutParams", COMMAND_UPDATE_CHILDREN_LAYOUT_PARAMS);
    }

    @Override
    public void receiveCommand(AppBarLayout root, int commandId, ReadableArray args) {
        Assertions.assertNotNull(root);
        Assertions.assertNotNull(args);
        if (commandId == COMMAND_UPDATE_CHILDREN_LAYOUT_PARAMS) {
            updateChildrenLayoutParams(root, args);
        }
    }

    private void updateChildrenLayoutParams(AppBarLayout root, ReadableArray args) {
        // The first argument is expected to be an array of entries such as {index: 0,
        // layout_scrollFlags: ["scroll", "snap"]}; when it yields null nothing is changed.
        ReadableArray array = ReactArgs.getArray(args, 0);
        if (array == null) {
            return;
        }
        int childrenCount = array.size();
        for (int i = 0; i < childrenCount; i++) {
            ReadableMap item = ReactArgs.getMap(array, i);
            if (item == null) {
                continue;
            }
            int index = ReactArgs.getInt(item, "index", -1);
            if (index < 0) {
                continue;
            }
            ReadableArray scrollFlags = ReactArgs.getArray(item, "layout_scrollFlags");
            if (scrollFlags == null) {
                continue;
            }
            // getChildAt returns null for an index past the last child, so such entries are
            // skipped, as are children whose params are not AppBarLayout params.
            View child = root.getChildAt(index);
            if (child == null) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof AppBarLayout.LayoutParams) {
                int flags = resolveScrollFlags(scrollFlags);
                AppBarLayout.LayoutParams abLp = (AppBarLayout.LayoutParams) lp;
                // Layout is requested only when the mask differs; an empty flag array gives 0 and
                // so clears any flags the child had.
                if (abLp.getScrollFlags() != flags) {
                    abLp.setScrollFlags(flags);
                    child.requestLayout();
                }
            }
        }
    }

    /**
     * Ors one bit per known name, matching the AppBarLayout.LayoutParams scroll flag constants;
     * unknown names and null entries are skipped, and repeats add nothing. For ["scroll",
     * "enterAlways"] the mask is 1 | 4 = 5.
     */
    private static int resolveScrollFlags(ReadableArray flags) {
        int scrollFlags = 0;
        int length = flags.size();
        for (int i = 0; i < length; i++) {
            String value = ReactArgs.getString(flags, i);
            if (value == null) {
                continue;
            }
            switch (value) {
                case "enterAlways":
                    scrollFlags |= 4;
                    break;
                case "enterAlwaysCollapsed":
                    scrollFlags |= 8;
                    break;
                case "exitUntilCollapsed":
                    scrollFlags |= 2;
                    break;
                case "scroll":
                    scrollFlags |= 1;
                    break;
                case "snap":
                    scrollFlags |= 16;
                    break;
                default:
                    break;
            }
        }
        return scrollFlags;
    }
}
