/*
 * Collects the address for an account-opening step: either a region picked from a server-supplied
 * province/city/district list plus a typed detail line, or a "same address" passed in through the
 * fragment arguments, chosen by a switch. Each time it is shown, it asks the server for the region
 * list, sending the cached list version. That reply, or the cached list when the reply has no
 * data, triggers a request for the stored same-address flag and detail address, which sets the
 * switch and restores earlier input. The selected regions, restored region groups and same-address
 * text are shared by the picker callback, the restore path and submit, and updateNextButton
 * recomputes the Next button after each change.
 */
package com.elveza.android.kaihu.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.ui.PickerDialog;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.StringResUtil;
import com.elveza.server.kaihu.bean.Region;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地区Fragment
 */
public class KaihuRegionFragment extends KaihuBaseFragment {
    /* ===== view ===== */
    private ListItemView regionItem;
    private ListItemView moreItem;
    private ListItemView sameItem;
    private UISwitch sameSwitch;

    /* ===== data ===== */
    private Region selectedRegion; // 当前选中的地区
    /**
     * Set only by the picker callback and taken as picked, so buildRegionString checks each
     * element for null before using it.
     */
    private Region[] selectedRegions; // 选择的所有地区（省，市，县）
    private String sameAddress = ""; // 参数中传入的相同地址
    private List<Region> regionList; // 地区列表
    /**
     * Holds the first three pipe-separated groups of a restored address, each followed by "|",
     * e.g. "11,P|1101,C|110101,D|"; buildRegionString uses it only while selectedRegions is null.
     */
    private String restoredRegionGroups; // 恢复的地区字符串（省，市，县）

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_region;
    }

    @Override
    protected void initView() {
        // Back from the title bar goes through onBackPressed, which always returns to
        // ModifyIdInfoFragment.
        setLeftAsBack(new View.OnClickListener() {// 返回监听
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(StringResUtil.getString(R.string.title_regist_region));
        // 获取view引用
        regionItem = (ListItemView) mParentView.findViewById(R.id.view_info_region);
        moreItem = (ListItemView) mParentView.findViewById(R.id.view_info_region_more);
        sameItem = (ListItemView) mParentView.findViewById(R.id.view_info_region_same);
        sameSwitch = (UISwitch) mParentView.findViewById(R.id.view_switch_same);
        regionItem.setMiddleHintText("省份、城市、区县");
        moreItem.setMiddleHintText("如街道、门牌号等");

        // init data
        readArguments(getParameter("kaihu_para_key", new Bundle()));

        regionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current selectedRegion, which is null until a pick or a
                // restore finds a match.
                PickerDialog.showRegionSelect(mActivity, regionList, selectedRegion, new PickerDialog.RegionSelectListener() {
                    @Override
                    public void onRegionSelected(String regionName, Region region, Region[] regions) {
                        // The picker reports an unchanged choice with this marker name; the text
                        // and both selections then stay as they were.
                        if ("flag_not_change".equalsIgnoreCase(regionName))
                            return;
                        regionItem.setMiddleText(regionName);
                        selectedRegion = region;
                        selectedRegions = regions;
                        updateNextButton();
                    }
                });
            }
        });
        // Re-evaluates Next on every keystroke in the detail field.
        moreItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Toggling swaps which inputs are visible and which of them Next depends on.
        sameSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isSwitchOn) {
                applySameAddressMode(isSwitchOn);
                updateNextButton();
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // 向服务器请求地区
        requestRegions();
        showLoadingDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again re-runs the whole load chain and re-reads the arguments; hiding clears the
        // typed values, which the restore path fills in again from the server on the next show.
        if (!hidden) {
            requestRegions();
            readArguments(getParameter("kaihu_para_key", new Bundle()));
        } else {
            clearRegionFields();
        }
    }

    @Override
    public boolean onBackPressed() {
        backToFragment(ModifyIdInfoFragment.class);
        return true;
    }

    /*============================ private method =========================*/

    // 清空所有地址输入框内容
    private void clearRegionFields() {
        regionItem.setMiddleText("");
        moreItem.setMiddleText("");
        sameItem.setMiddleText("");
        selectedRegion = null;
        restoredRegionGroups = null;
    }

    /**
     * 同默认地址切换
     *
     * @param checked 是否默认地址
     */
    private void applySameAddressMode(boolean checked) {
        // Same-address mode shows only the same row, filled from sameAddress; leaving it brings
        // back the region and detail rows with whatever text they still hold.
        if (checked) {
            sameItem.setVisibility(View.VISIBLE);
            regionItem.setVisibility(View.GONE);
            moreItem.setVisibility(View.GONE);
            sameItem.setMiddleText(sameAddress);
        } else {
            sameItem.setVisibility(View.GONE);
            regionItem.setVisibility(View.VISIBLE);
            moreItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 构建上传区域字符串
     */
    private String buildRegionString() {
        // Returns "" in same-address mode, before any pick or restore, or if any picked level is null.
        // Example: regions (11,P),(1101,C),(110101,D) with region text "PCD" and detail "No. 5 Rd"
        // give "11,P|1101,C|110101,D|PCD|No. 5 Rd".
        if (selectedRegions != null && selectedRegions.length != 0 && !sameSwitch.getSwitchState()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectedRegions.length; i++) {
                Region current = selectedRegions[i];
                if (current == null) {
                    return "";
                }
                sb.append(current.getRegid());
                sb.append(",");
                sb.append(current.getRegname());
                sb.append("|");
            }
            sb.append(regionItem.getMiddleText());
            sb.append("|");
            sb.append(moreItem.getMiddleText());
            return sb.toString();
        }
        // Fallback after a restore with no fresh pick: keeps the stored id,name groups but takes
        // the current region text and detail, e.g. "11,P|1101,C|110101,D|" + "PCD" + "|" + "No. 6
        // Rd".
        if (selectedRegions == null && restoredRegionGroups != null && !sameSwitch.getSwitchState()) {
            return restoredRegionGroups + regionItem.getMiddleText() + "|" + moreItem.getMiddleText();
        }
        return "";
    }

    private void restoreDetailAddress(String addressStr) {
        if (TextUtils.isEmpty(addressStr))
            return;
        // Expects the layout buildRegionString produces: three "id,name" groups, then region text,
        // then detail; fewer than five parts restores nothing.
        String[] group = addressStr.split("\\|");
        if (group != null && group.length >= 5) {
            regionItem.setMiddleText(group[3]);
            moreItem.setMiddleText(group[4]);
            restoredRegionGroups = group[0] + "|" + group[1] + "|" + group[2] + "|";
            // s takes the id part of each of the three groups; a group without a comma leaves its
            // slot null.
            String[] s = new String[3];
            for (int i = 0; i < s.length; i++) {
                String[] tmp = group[i].split(",");
                if (tmp.length > 1)
                    s[i] = tmp[0];
            }
            // Only the district id from the third group is looked up, so selectedRegion becomes
            // the list entry with that id; with no match it keeps its old value. selectedRegions
            // is not set here, which is what routes buildRegionString to its restoredRegionGroups
            // branch.
            for (Region item : regionList) {
                if (!TextUtils.isEmpty(item.getRegid()) && item.getRegid().equalsIgnoreCase(s[2])) {
                    selectedRegion = item;
                    break;
                }
            }
        }
    }

    /**
     * 设置下一步按钮是否可点
     */
    private void updateNextButton() {
        String region = regionItem.getMiddleText();
        String more = moreItem.getMiddleText();
        String same = sameItem.getMiddleText();
        boolean flag = sameSwitch.getSwitchState();
        // Same mode needs only a non-empty same-address; otherwise both region text and detail
        // must be non-empty. The five-character rule is checked only in submit.
        if (flag) {
            mNextButton.setEnabled(!TextUtils.isEmpty(same));
        } else {
            mNextButton.setEnabled(!(TextUtils.isEmpty(region) || TextUtils.isEmpty(more)));
        }

    }

    /**
     * 向服务器请求省市区
     */
    private void requestRegions() {
        // If the reply carries no data, complete falls back to the list cached along with this
        // version.
        String version = KaihuPrefs.loadRegionListVersion(mActivity);
        mKaihuApi.fetchStatusCode(mBaseUrl, version);
    }

    /**
     * 向服务器请求同默认地址标识和默认地址
     */
    private void requestSameAddressFlag() {
        // Asks for the stored values of these two keys; complete reads the reply as a map under
        // the same names.
        List<String> keys = new ArrayList<String>();
        keys.add("same_address");
        keys.add("contact_addr_detail");
        mKaihuApi.uploadFileListPaged(mBaseUrl, keys, 7);
    }

    private void submit() {
        String region = regionItem.getMiddleText();
        String more = moreItem.getMiddleText();
        String realAddress;
        if (sameSwitch.getSwitchState()) {
            realAddress = sameAddress;
        } else {
            // Enforced only here: a detail of "No.5" (4 characters) leaves Next enabled, but
            // tapping it shows this dialog and refocuses the field without sending anything.
            if (more == null || more.length() < 5) { // 详细地址少于5个字符
                KaihuDialogs.showConfirmDialog(mActivity, "详细地址需输入不少于5个字符", new KaihuDialogs.DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog) {
                        dialog.dismiss();
                        moreItem.requestMiddleTextFocus();
                    }
                });
                return;
            }
            // The flat address is the region text followed directly by the detail, e.g. "PCD" +
            // "No. 5 Rd" gives "PCDNo. 5 Rd"; buildRegionString supplies the structured form
            // beside it.
            realAddress = region + more;
        }
        showLoadingDialog();
        // In same mode buildRegionString returns "", so only sameAddress and the switch state
        // carry the address.
        mKaihuApi.checkStepWithTag(mBaseUrl, realAddress, sameSwitch.getSwitchState(), buildRegionString());
    }

    /**
     * 从bundle中获取参数
     *
     * @param bundle 所有参数
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            sameAddress = bundle.getString("bundle_key_the_same_address", "");
            String name = bundle.getString("bundle_key_the_name", "");
            if (!TextUtils.isEmpty(name)) {
                // A non-empty name is prefixed to the title as "name-title".
                setTitleBarText(name + "-" + StringResUtil.getString(R.string.title_regist_region));
            }
        }
    }

    @Override
    protected void complete(KaihuEvent event) {
        if (event.type == 10049) {
            if (event.data != null) {
                // A non-null list is taken as fresh: it is cached together with the version from
                // ext under "ver", so the next requestRegions sends that version.
                regionList = (List<Region>) event.data;
                Map map = (Map) event.ext;
                String version = (String) map.get("ver");
                KaihuPrefs.saveRegionListVersion(mActivity, version);
                KaihuPrefs.saveRegionList(mActivity, regionList);
            } else {
                regionList = KaihuPrefs.loadRegionList(mActivity);
            }
            // An empty or missing list ends the chain here with a message; otherwise the second
            // request follows while the loading dialog stays open.
            if (regionList != null && regionList.size() > 0) {
                requestSameAddressFlag();
            } else {
                hideLoadingDialog();
                KaihuDialogs.showMessageDialog(mActivity, "数据初始化失败");
            }
        } else if (event.type == 11006) {
            hideLoadingDialog();
            if (event.data != null) {
                Map map = (Map) event.data;
                String same_address = (String) map.get("same_address");
                String contact_addr_detail = (String) map.get("contact_addr_detail");
                // Only "1" turns same mode on; null or any other value restores the detail address
                // instead.
                boolean isSame = "1".equals(same_address);
                // After the switch is set, the matching visibility and the Next state are applied
                // here, because restored text may already meet the Next rules.
                sameSwitch.updateSwitchState(isSame);
                applySameAddressMode(isSame);
                if (!isSame) {
                    restoreDetailAddress(contact_addr_detail);
                }
                updateNextButton();
            }
        } else if (event.type == 10050) {
            hideLoadingDialog();
            if (event.data != null) {
                // true leaves via onBackPressed; false, or a reply with no data, shows the
                // upload-failed message.
                boolean result = (Boolean) event.data;
                if (result) {
                    onBackPressed();
                } else {
                    KaihuDialogs.showMessageDialog(mActivity, "上传失败");
                }
            } else {
                KaihuDialogs.showMessageDialog(mActivity, "上传失败");
            }
        }
    }

    @Override
    protected void error(KaihuEvent event) {
        super.error(event);
        // Only a failure of the submit request gets extra handling here; failures of the two
        // loading requests are left to super.error.
        if (event.type == 10050) {
            hideLoadingDialog();
            printEvent(event);
            checkNetError(event);
        }
    }
}
