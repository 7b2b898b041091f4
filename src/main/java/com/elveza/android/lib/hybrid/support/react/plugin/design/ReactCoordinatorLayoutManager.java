/*
 * Exposes ReactCoordinatorLayout to React as RCTCoordinatorLayout and accepts one command, id 0,
 * that updates per-child layout params. Each entry in the command's first argument names a child
 * by index and carries its width, height and behavior name. updateChildrenLayoutParams writes
 * these into the child's BehaviorLayoutParams, using resolveSize for the dimensions, and requests
 * a layout when anything changed.
 */
package com.elveza.android.lib.hybrid.support.react.plugin.design;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

public class ReactCoordinatorLayoutManager extends ViewGroupManager<ReactCoordinatorLayout> {

    private static final String NAME = "RCTCoordinatorLayout";
    private static final int COMMAND_UPDATE_CHILDREN_LAYOUT_PARAMS = 0;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // True keeps React Native from positioning the children, leaving that to the coordinator
        // and its behaviors.
        return true;
    }

    @Override
    public ReactCoordinatorLayout createViewInstance(ThemedReactContext reactContext) {
        return new ReactCoordinatorLayout(reactContext);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("updateChildrenLayoutParams", COMMAND_UPDATE_CHILDREN_LAYOUT_PARAMS);
    }

    @Override
    public void receiveCommand(ReactCoordinatorLayout root, int commandId, ReadableArray args) {
        Assertions.assertNotNull(root);
        Assertions.assertNotNull(args);
        if (commandId == COMMAND_UPDATE_CHILDREN_LAYOUT_PARAMS) {
            updateChildrenLayoutParams(root, args);
        }
    }

    private void updateChildrenLayoutParams(ReactCoordinatorLayout root, ReadableArray args) {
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
            // An index past the last child yields null from getChildAt and the entry is skipped;
            // children whose params are not BehaviorLayoutParams are left alone.
            View child = root.getChildAt(index);
            if (child == null) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof ReactCoordinatorLayout.BehaviorLayoutParams) {
                boolean changed = false;
                ReactCoordinatorLayout.BehaviorLayoutParams coordinatorLp = (ReactCoordinatorLayout.BehaviorLayoutParams) lp;

                // Width and height are always written together, so an entry whose value for one of
                // them is neither a number nor a string resets that dimension to MATCH_PARENT
                // rather than keeping the old value.
                int width = resolveSize(item, "layout_width");
                int height = resolveSize(item, "layout_height");
                if (coordinatorLp.width != width || coordinatorLp.height != height) {
                    coordinatorLp.width = width;
                    coordinatorLp.height = height;
                    changed = true;
                }

                String behaviorName = ReactArgs.getString(item, "layout_behavior");
                // updateBehavior reports whether the name changed; together with the size check
                // above, one requestLayout covers both kinds of change.
                if (coordinatorLp.updateBehavior(behaviorName)) {
                    changed = true;
                }

                if (changed) {
                    child.requestLayout();
                }
            }
        }
    }

    /**
     * Numbers are used as given; matchParent or match_parent and wrapContent or wrap_content map
     * to the ViewGroup constants, and any other string or type falls back to MATCH_PARENT. For
     * {layout_width: "wrap_content", layout_height: 200} the results are WRAP_CONTENT and 200.
     */
    private static int resolveSize(ReadableMap item, String key) {
        switch (ReactArgs.getType(item, key)) {
            case Number:
                return item.getInt(key);
            case String:
                String value = item.getString(key);
                switch (value) {
                    case "matchParent":
                    case "match_parent":
                        return ViewGroup.LayoutParams.MATCH_PARENT;
                    case "wrapContent":
                    case "wrap_content":
                        return ViewGroup.LayoutParams.WRAP_CONTENT;
                    default:
                        return ViewGroup.LayoutParams.MATCH_PARENT;
                }
            default:
                return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
