/*
 * Builds bottom-anchored, full-width picker dialogs. Each static showX method passes a layout and
 * a ViewInitializer to showDialog. showDialog creates the instance, lets inflateView build the
 * Dialog and its window, and calls the initializer to find views and attach callbacks. It then
 * shows the dialog and returns the instance so the caller can dismiss it later. Selection
 * callbacks pass the chosen value to the caller's listener first and then dismiss. BankAdapter
 * fills the bank grid, and getBankIcon chooses each bank's status badge.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.DimenUtils;
import com.elveza.android.kaihu.ui.wheel.ArrayWheelAdapter;
import com.elveza.android.kaihu.ui.wheel.WheelView;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.Region;
import com.elveza.server.kaihu.bean.VocationDetailModel;
import com.elveza.server.kaihu.bean.VocationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickerDialog {

    private static final String TAG = "";

    private Context context;
    /**
     * Created by inflateView; show and dismiss act on this window.
     */
    private Dialog dialog;

    /**
     * Private, so instances come only from showDialog, which always runs inflateView before
     * returning.
     */
    private PickerDialog(Context context) {
        this.context = context;
    }

    /**
     * inflate弹出dialog的layout
     *
     * @param layoutId      弹出dialog的layout
     * @param touchOutClose 是否点击外部close
     * @return inflate出的view
     */
    private View inflateView(int layoutId, boolean touchOutClose) {
        // Creates a new Dialog on every call and replaces the field, so each instance is meant to
        // be inflated once.
        final View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog = new Dialog(context, R.style.Dialog_FS);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(touchOutClose);

        // Only this layout gets a fixed height: 280dp, converted to pixels for the current screen
        // density. The listener stays attached and reapplies the height on every global layout
        // pass.
        if (layoutId == R.layout.dialog_id_card_example) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getLayoutParams().height = DimenUtils.dpToPx(context, 280f);
                }
            });
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width equals the display width, and the height wraps the content. Together with
        // BOTTOM gravity below, this makes the dialog appear as a full-width sheet along the
        // bottom edge.
        lp.width = display.getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.BottomPopWinStyle;
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.setAttributes(lp);
        return view;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /*
    显示自定义layout
     */
    public static PickerDialog showDialog(Context context, int layoutResId, boolean touchOutSetClose, ViewInitializer initializer) {
        // The initializer runs after inflation but before show(), so views and listeners are ready
        // before the dialog becomes visible.
        PickerDialog dialog = new PickerDialog(context);
        View view = dialog.inflateView(layoutResId, touchOutSetClose);
        if (initializer != null) {
            initializer.onViewReady(view, dialog);
        }
        dialog.show();
        return dialog;
    }

    /*
    显示可转托管 / 需短信密码 / 需短信激活的银行列表
     */
    public static PickerDialog showBankList(Context context, ArrayList<Bank> banks) {
        // Passing true here means a tap outside closes this list; the other pickers pass false and
        // close only through their own buttons or a selection.
        return showDialog(context, R.layout.dialog_tips_bank_list, true, new ViewInitializer() {
            @Override
            public void onViewReady(View view, final PickerDialog dialog) {
                GridView gridView = (GridView) view.findViewById(R.id.list_bank);
                // Sorts the caller's list in place by Bank's natural ordering, so the caller also
                // sees the reordered list.
                Collections.sort(banks);
                // A transparent selector removes the tap highlight, which fits the rows being
                // disabled in BankAdapter.
                gridView.setSelector(new ColorDrawable(0));
                gridView.setAdapter(new BankAdapter(context, banks));
                ((ImageView) view.findViewById(R.id.image_kaihu_dialog_close)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /*
    显示职业 选择器
     */
    public static PickerDialog showVocationSelect(Context context, final List<VocationModel> vocations,
                                                  final String currentBigCode, final String currentSmallCode, final VocationSelectListener listener) {
        return showDialog(context, R.layout.dialog_kaihu_vocation_select, false, new ViewInitializer() {
            @Override
            public void onViewReady(View view, final PickerDialog dialog) {
                KaihuVocationSelectView selectView = (KaihuVocationSelectView) view.findViewById(R.id.view_kaihu_vocation_select);
                selectView.setData(vocations);
                // The preset is applied only when both codes are non-empty; otherwise the select
                // view keeps its own initial position.
                if (!TextUtils.isEmpty(currentBigCode) && !TextUtils.isEmpty(currentSmallCode)) {
                    selectView.setCurrentValue(currentBigCode, currentSmallCode);
                }
                selectView.setOnSelectedListener(new KaihuVocationSelectView.OnVocationSelectedListener() {
                    @Override
                    public void onVocationSelected(VocationDetailModel detail, String big, String small) {
                        // A null listener still lets the selection close the dialog.
                        if (listener != null) {
                            listener.onVocationSelected(detail, big, small);
                        }
                        dialog.dismiss();
                    }
                });

                ((ImageView) view.findViewById(R.id.image_vocation_close)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /*
    显示单选框
     */
    public static PickerDialog showWheelList(Context context, final String title, final String[] collection, final String currentValue,
                                             final WheelSelectListener listener) {
        return showDialog(context, R.layout.dialog_wheel_list, false, new ViewInitializer() {
            @Override
            public void onViewReady(View view, final PickerDialog dialog) {
                final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
                wheelView.customRes(DimenUtils.dpToPx(context, 17), R.drawable.wheel_val_new, R.color.general_bg_white);
                final ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(collection);
                wheelView.setAdapter(adapter);
                // Looks for the first entry that equals currentValue. If no entry matches, -1 is
                // passed to setCurrentItem. For example, with {"A","B","C"} and "B", the wheel
                // starts at index 1.
                if (collection != null && currentValue != null) {
                    int index = -1;
                    for (int i = 0; i < collection.length; i++) {
                        if (collection[i].equals(currentValue)) {
                            index = i;
                            break;
                        }
                    }
                    Logger2.log(TAG, "showCommonWheelView index=" + index);
                    wheelView.setCurrentItem(index);
                }

                ((TextView) view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                ((TextView) view.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Reads the value at the wheel's position when OK is tapped, not the
                            // value it was opened with. The adapter holds the String array, so the
                            // cast matches it.
                            Object object = adapter.getItem(wheelView.getCurrentItem());
                            String currentValue = (String) object;
                            listener.onWheelSelected(currentValue);
                        }
                        // Dismissal happens whether or not a listener was given.
                        dialog.dismiss();
                    }
                });

                ((TextView) view.findViewById(R.id.title)).setText(title);
            }
        });
    }

    /*
    显示地区选择器
     */
    public static PickerDialog showRegionSelect(Context context, final List<Region> regions, final Region currentRegion,
                                                final RegionSelectListener listener) {
        return showDialog(context, R.layout.dialog_kaihu_region_select, false, new ViewInitializer() {
            @Override
            public void onViewReady(View view, final PickerDialog dialog) {
                KaihuRegionSelectView selectView = (KaihuRegionSelectView) view.findViewById(R.id.view_kaihu_region_select);
                selectView.setData(regions);
                // currentRegion is passed through unchecked. This dialog has no close button of
                // its own, so only a selection dismisses it.
                selectView.setCurrentValue(currentRegion);
                selectView.setOnSelectedListener(new KaihuRegionSelectView.OnRegionSelectedListener() {
                    @Override
                    public void onRegionSelected(String address, Region parent, Region[] children) {
                        if (listener != null) {
                            listener.onRegionSelected(address, parent, children);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Maps flag values 1, 2 and 3 to their badge drawables. Any other value returns -1, which
     * getView treats as "no badge" and hides the icon.
     */
    private static int getBankIcon(int CONDITIONFLAG) {
        switch (CONDITIONFLAG) {
            case 1:
                return R.drawable.ic_kaihu_bank_need_transmit;

            case 2:
                return R.drawable.ic_kaihu_bank_need_pwd;

            case 3:
                return R.drawable.ic_kaihu_bank_need_activate;

            default:
                return -1;
        }
    }

    /**
     * 银行列表的适配器
     */
    private static class BankAdapter extends BaseAdapter {
        /**
         * The grid reads bank data straight from this list by position, so getItem and getItemId
         * are not used to bind rows.
         */
        private Context context;
        private ArrayList<Bank> banks;

        public BankAdapter(Context context, ArrayList<Bank> banks) {
            this.context = context;
            this.banks = banks;
        }

        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankViewHolder holder;
            // A new row is inflated only when no recycled view is supplied. The holder stored in
            // the tag saves the four findViewById lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_tips_bank_list, null);
                holder = new BankViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.bank_name);
                holder.extraIconView = (ImageView) convertView.findViewById(R.id.extra_icon);
                holder.recommendIconView = (ImageView) convertView.findViewById(R.id.recommend_icon);
                // New rows are disabled, so tapping a bank does nothing.
                convertView.setEnabled(false);
                convertView.setTag(holder);
            } else {
                holder = (BankViewHolder) convertView.getTag();
            }

            // Every holder field is rebound for each position, including visibility in both
            // branches below. This stops a recycled row from keeping the previous bank's badges.
            ImageUtil.loadImageWithPlaceholder(banks.get(position).getImgUrl(), holder.iconView, 0);
            holder.nameView.setText(banks.get(position).getBankName());

            int icon = getBankIcon(banks.get(position).getCONDITIONFLAG());
            if (icon != -1) {
                holder.extraIconView.setVisibility(View.VISIBLE);
                holder.extraIconView.setImageResource(icon);
            } else {
                holder.extraIconView.setVisibility(View.GONE);
            }

            // The recommend badge does not depend on CONDITIONFLAG, so a bank can show both icons.
            if (banks.get(position).isRecommended()) {
                holder.recommendIconView.setVisibility(View.VISIBLE);
                holder.recommendIconView.setImageResource(R.drawable.ic_kaihu_bank_recommend);
            } else {
                holder.recommendIconView.setVisibility(View.GONE);
            }

            return convertView;
        }

        class BankViewHolder {
            ImageView iconView;
            TextView nameView;
            ImageView extraIconView;
            ImageView recommendIconView;
        }
    }

    /**
     * Called once by showDialog with the inflated root view and the owning PickerDialog, so
     * callbacks can dismiss it.
     */
    public interface ViewInitializer {
        void onViewReady(View view, PickerDialog dialog);
    }

    /**
     * Receives the chosen detail item together with the big and small codes reported by the select
     * view.
     */
    public interface VocationSelectListener {
        void onVocationSelected(VocationDetailModel item, String bigCode, String smallCode);
    }

    /**
     * Receives the address string plus the parent region and its child regions.
     */
    public interface RegionSelectListener {
        void onRegionSelected(String address, Region parent, Region[] children);
    }

    /**
     * Receives the entry under the wheel when OK is tapped.
     */
    public interface WheelSelectListener {
        void onWheelSelected(String currentValue);
    }
}
