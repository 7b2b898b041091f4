/*
 * Collects the customer's contact (postal) address: either the same as the ID-card address, chosen
 * with a switch, or a region picked from a server-supplied list plus a free-text detail line.
 * initView shows a loading dialog and fetches the region list. complete then receives it as event
 * 10049, falling back to the cached list when no data comes back. Saved address data arriving as
 * event 11006, or through fillFromBundle, sets the switch and parses the stored detail string to
 * find the previously selected region. Every change to the region, detail text or switch updates
 * the next button. submit validates the input, serializes the selection with buildDetailAddress
 * and sends it, and event 10050 either goes back or reports failure.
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
import com.elveza.server.kaihu.bean.ContactAddressModel;
import com.elveza.server.kaihu.bean.Region;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 通信地址页
 */
public class KaihuContactAddressFragment extends KaihuBaseFragment {

    private ListItemView postalAddressItem;//通信地址
    private ListItemView regionItem;//省市区层级选择器
    private ListItemView regionMoreItem;//具体地址输入
    private ListItemView regionSameItem;//显示同身份证地址
    private UISwitch sameAddressSwitch;//同身份证地址开关
    private String sameAddress = ""; //同身份证地址的具体地址
    private List<Region> regions; //地区列表
    private Region selectedRegion; //用户选择的地区
    /**
     * Holds the whole chain of regions from the picker, one per level. buildDetailAddress
     * serializes it, and it stays null until the user picks a region.
     */
    private Region[] selectedRegions;
    /**
     * Holds the first three "regid,regname|" parts of a parsed detail string, already ending in
     * "|". It is used by buildDetailAddress when no new region has been picked.
     */
    private String restoredRegionGroups; //恢复的地区字符串（省，市，县）

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_contact_address;
    }

    @Override
    protected void initView() {
        postalAddressItem = (ListItemView) mParentView.findViewById(R.id.view_info_postal_address);
        regionItem = (ListItemView) mParentView.findViewById(R.id.view_info_region);
        regionMoreItem = (ListItemView) mParentView.findViewById(R.id.view_info_region_more);
        regionSameItem = (ListItemView) mParentView.findViewById(R.id.view_info_region_same);
        sameAddressSwitch = (UISwitch) mParentView.findViewById(R.id.view_switch_same);
        postalAddressItem.setMiddleHintText(StringResUtil.getString3(R.string.info_postal_address_choose1));
        regionItem.setMiddleHintText(StringResUtil.getString3(R.string.info_postal_address_enter_hint));
        regionMoreItem.setMiddleHintText(StringResUtil.getString3(R.string.info_postal_address_enter_hint_more));
        // The detail input stays hidden until a region has been chosen, either by the picker
        // callback or when restored data is filled in.
        regionMoreItem.setVisibility(View.GONE);//下方控件开始是隐藏的，输入了层级地址之后才显示

        Bundle bundle = getParameter("kaihu_para_key", new Bundle());
        loadArguments(bundle);
        regionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedRegion is passed to the picker as its current selection, so a region
                // restored by parseDetailAddress shows up as already chosen.
                PickerDialog.showRegionSelect(mActivity, regions, selectedRegion, new PickerDialog.RegionSelectListener() {
                    @Override
                    public void onRegionSelected(String region, Region region3, Region[] regions) {
                        // The picker reports "flag_not_change" when nothing was changed, and the
                        // current selection is then kept as it is.
                        if ("flag_not_change".equalsIgnoreCase(region)) {
                            //不做处理
                        } else {
                            regionItem.setMiddleText(region);
                            if (regionMoreItem.getVisibility() != View.VISIBLE) {
                                regionMoreItem.setVisibility(View.VISIBLE);
                            }
                            selectedRegion = region3;
                            selectedRegions=regions;
                            updateNextButton();
                        }
                    }
                });
            }
        });

        regionMoreItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //更新下一步按钮enable状态
                updateNextButton();
                // Each edit of the detail text posts an empty String on the default EventBus, just
                // as the switch listener does.
                EventBus.getDefault().post("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sameAddressSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isChecked) {
                updateViewVisibility(isChecked);
                updateNextButton();
                EventBus.getDefault().post("");
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The loading dialog opened here is closed in complete when event 10049 arrives with the
        // region list.
        requestRegions();
        showLoadingDialog();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again fetches the region list again and reloads the title and
        // ID-card address from the arguments. Hiding it clears the region and detail fields.
        if (!hidden) {
            requestRegions();

            Bundle bundle = getParameter("kaihu_para_key", new Bundle());
            loadArguments(bundle);
        } else {
            clearAddressFields();
        }
    }

    /**
     * Resets the visible texts, selectedRegion and the restored region groups. The switch state
     * and selectedRegions are not touched.
     */
    private void clearAddressFields() {
        regionItem.setMiddleText("");
        regionMoreItem.setMiddleText("");
        regionMoreItem.setVisibility(View.GONE);
        regionSameItem.setMiddleText("");
        selectedRegion = null;
        restoredRegionGroups = null;
    }

    /**
     * 更新视图显示状态
     */
    private void updateViewVisibility(boolean sameAddress) {
        // With the switch on, only the ID-card address row is shown. With it off, the detail row
        // is shown only when a region text has been chosen.
        if (sameAddress) {
            regionSameItem.setVisibility(View.VISIBLE);
            regionItem.setVisibility(View.GONE);
            regionMoreItem.setVisibility(View.GONE);
            regionSameItem.setMiddleText(this.sameAddress);
        } else {
            regionSameItem.setVisibility(View.GONE);
            regionItem.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(regionItem.getMiddleText())) {
                regionMoreItem.setVisibility(View.GONE);
            } else {
                regionMoreItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取详细地址
     */
    private String buildDetailAddress() {
        // This branch is for a restored address whose region was not picked again. With restored
        // "11,A|1101,B|110101,C|", region "ABC" and detail "Road 5", it yields
        // "11,A|1101,B|110101,C|ABC|Road 5".
        if (selectedRegions==null&&restoredRegionGroups!=null&&!sameAddressSwitch.getSwitchState()) {
            return restoredRegionGroups + regionItem.getMiddleText() + "|" + regionMoreItem.getMiddleText();
        }
        // With the switch on, or with no picked regions, no detail string is sent.
        if (selectedRegions==null||selectedRegions.length==0||sameAddressSwitch.getSwitchState()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Each level adds "regid,regname|", and a null level stops the build with an empty string.
        // Regions 11/A, 1101/B and 110101/C give the same layout as the restored case once the
        // region text and detail are appended.
        for (int i = 0; i < selectedRegions.length; i++) {
            Region region=selectedRegions[i];
            if(region==null) {
                return "";
            }
            builder.append(region.getRegid());
            builder.append(",");
            builder.append(region.getRegname());
            builder.append("|");
        }

        return builder.append(regionItem.getMiddleText()).append("|").
                append(regionMoreItem.getMiddleText()).toString();
    }

    /**
     * 分析详细地址
     */
    private void parseDetailAddress(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        //regid0,regname0|regid1,regname1|regid2,regname2|地区|详细地址
        String[] array = value.split("\\|");
        // At least five parts are needed: three region parts, the region text and the detail.
        // Shorter strings are ignored and leave the state unchanged.
        if (array == null || array.length < 5) {
            return;
        }
        restoredRegionGroups = array[0] + "|" + array[1] + "|" + array[2] + "|";
        String []arrayScreen=new String[3];
        for (int i = 0; i < 3; i++) {
            String tmpItem = array[i];
            String[] tmpArray = tmpItem.split(",");
            // A part without a comma keeps a null id, which matches no region below.
            if (tmpArray.length > 1) {
                arrayScreen[i]=tmpArray[0];
            }
        }
        // Only the third-level id is looked up, and the first region with an equal id, ignoring
        // case, becomes selectedRegion. This loop needs regions to be loaded already.
        for (Region tmpRegion : regions) {
            if (!TextUtils.isEmpty(tmpRegion.getRegid()) && tmpRegion.getRegid().equalsIgnoreCase(arrayScreen[2])) {
                selectedRegion = tmpRegion;
                break;
            }
        }

    }

    /**
     * 填充数据
     */
    public void fillFromBundle(Bundle bundle) {
        // Fills the form from a bundle. The same-address flag is "1" or "0" and defaults to "0".
        // The detail string uses the "|" layout produced by buildDetailAddress.
        if (bundle == null) {
            return;
        }
        //是否与身份证地址一致
        String theSameAddress = bundle.getString("bundle_key_the_same_address", "0");
        bundle.getString("bundle_key_address", "");
        //通信地址
        String addressDetail = bundle.getString("bundle_key_address_detail", "");
        //省市区地址和详细地址
        String[] array = addressDetail.split("\\|");
        boolean isSameAddress = "1".equals(theSameAddress);//是否同身份证地址
        // With more than two parts, the second-to-last part is the region text and the last is the
        // detail, so "11,A|1101,B|110101,C|ABC|Road 5" gives "ABC" and "Road 5". Fewer parts clear
        // the fields, but the switch is still applied.
        if (regionItem != null && array.length > 2) {//有通信地址
            regionItem.setMiddleText(array[array.length - 2]);
            if (regionMoreItem.getVisibility() != View.VISIBLE) {
                regionMoreItem.setVisibility(View.VISIBLE);
            }
            regionMoreItem.setMiddleText(array[array.length - 1]);
            applySameSwitch(isSameAddress);
            //分析详细地址，获取对应的region
            if (!isSameAddress) {
                parseDetailAddress(addressDetail);
            }
        } else {
            clearAddressFields();
            applySameSwitch(isSameAddress);
        }
    }

    /**
     * 选择同一地址，确保SwitchButton显示状态
     */
    private void applySameSwitch(boolean isSameAddress) {
        // The switch and the row visibility are set together, so the rows shown always match the
        // switch.
        sameAddressSwitch.updateSwitchState(isSameAddress);
        updateViewVisibility(isSameAddress);
    }

    /**
     * 选择了同身份证地址？
     */
    public boolean isSameAddress() {
        return sameAddressSwitch.getSwitchState();
    }

    /**
     * 建立ContactAddressModel
     */
    public ContactAddressModel buildContactModel() {
        // Applies the same checks as submit but returns a model instead of sending it. It returns
        // null after showing the dialog when the detail has fewer than five characters.
        String address1 = regionItem.getMiddleText();
        String address2 = regionMoreItem.getMiddleText();
        String address = "";
        if (sameAddressSwitch.getSwitchState()) { //同身份证地址
            address = sameAddress;
        } else {
            if (address2 == null || address2.length() < 5) {
                KaihuDialogs.showConfirmDialog(mActivity, "详细地址需输入不少于5个字符", new KaihuDialogs.DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog) {
                        dialog.dismiss();
                        regionMoreItem.requestMiddleTextFocus();
                    }
                });
                return null;
            } else {
                // The contact address is the region text directly followed by the detail, with no
                // separator, for example "ABC" + "Road 5" giving "ABCRoad 5".
                address = address1 + address2;
            }

        }
        String value1 = sameAddressSwitch.getSwitchState() ? "1" : "0";
        ContactAddressModel model = new ContactAddressModel();
        model.setSameAddress(value1);
        model.setContactAddress(address);
        model.setDetailAddress(buildDetailAddress());
        return model;
    }

    /**
     * 是否可以进行下一步？
     */
    public boolean canProceed() {
        // Only requires either the switch being on, or both the region and the detail being
        // non-empty. The five-character minimum is checked later in submit or buildContactModel.
        String address2 = regionMoreItem.getMiddleText();
        String address1 = regionItem.getMiddleText();
        return sameAddressSwitch.getSwitchState() || (!TextUtils.isEmpty(address1) && !TextUtils.isEmpty(address2));
    }

    /**
     * 控制可点击性
     */
    private void updateNextButton() {
        String address1 = regionItem.getMiddleText();
        String address2 = regionMoreItem.getMiddleText();
        String address3 = regionSameItem.getMiddleText();
        boolean isSameAddress = sameAddressSwitch.getSwitchState();
        // With the switch on, the button is enabled only if the ID-card address row has text.
        // Otherwise both the region and the detail must be non-empty.
        boolean enable = isSameAddress ? !TextUtils.isEmpty(address3) : !TextUtils.isEmpty(address1) && !TextUtils.isEmpty(address2);
        mNextButton.setEnabled(enable);
    }

    private void requestRegions() {
        // The cached list version is sent with the request. A null data payload in event 10049
        // then leads to the cached list being loaded instead.
        String version = KaihuPrefs.loadRegionListVersion(mActivity);
        mKaihuApi.fetchStatusCode(mBaseUrl, version);
    }

    private void submit() {
        String address1 = regionItem.getMiddleText();
        String address2 = regionMoreItem.getMiddleText();
        String address = "";
        if (sameAddressSwitch.getSwitchState()) { //同身份证地址
            address = sameAddress;
        } else {
            // A detail of fewer than five characters, for example "Road", shows a dialog that puts
            // the focus back on the detail input, and nothing is sent.
            if (address2 == null || address2.length() < 5) {
                KaihuDialogs.showConfirmDialog(mActivity, "详细地址需输入不少于5个字符", new KaihuDialogs.DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog) {
                        dialog.dismiss();
                        regionMoreItem.requestMiddleTextFocus();
                    }
                });
                return;
            } else {
                address = address1 + address2;
            }
        }
        showLoadingDialog();
        mKaihuApi.checkStepWithTag(mBaseUrl, address, sameAddressSwitch.getSwitchState(), buildDetailAddress());
    }

    private void loadArguments(Bundle bundle) {
        if (bundle != null) {
            // "bundle_key_the_same_address" is read here as the ID-card address text shown when
            // the switch is on. The title gets a prefix only when "bundle_key_the_name" is
            // non-empty.
            sameAddress = bundle.getString("bundle_key_the_same_address", "");
            String nextID=bundle.getString("bundle_key_the_name","");
            if (!TextUtils.isEmpty(nextID)) {
                setTitleBarText(nextID + "-" + StringResUtil.getString3(R.string.title_regist_region));
            }
        }
    }

    @Override
    protected void complete(KaihuEvent event) {
        if (event.type == 10049) {
            hideLoadingDialog();
            if (event.data != null) {
                // A fresh list is stored together with the "ver" value from event.ext, and that
                // value is sent as the version on the next request.
                regions = (List<Region>) event.data;
                Map<String, String> params = (Map<String, String>) event.ext;
                KaihuPrefs.saveRegionListVersion(mActivity, params.get("ver"));
                KaihuPrefs.saveRegionList(mActivity, regions);
            } else { //读缓存
                regions = KaihuPrefs.loadRegionList(mActivity);
            }
            // A failure dialog is shown when neither the response nor the cache gives any regions.
            if (regions == null || regions.size() <= 0) {
                KaihuDialogs.showMessageDialog(mActivity, "数据初始化失败");
            }
        } else if (event.type == 11006) {
            hideLoadingDialog();
            if (event.data != null) {
                // Event 11006 carries the saved address as a map. A "same_address" value of "1"
                // turns the switch on; otherwise "contact_addr_detail" is parsed to find the
                // region.
                Map<String, String> aggregation = (Map<String, String>) event.data;
                String sameValue = aggregation.get("same_address");
                String addressDetail = aggregation.get("contact_addr_detail");
                boolean isSame = "1".equals(sameValue);
                sameAddressSwitch.updateSwitchState(isSame);
                updateViewVisibility(isSame);
                if (!isSame) { //通信地址与户籍地址不同
                    parseDetailAddress(addressDetail);
                }
                updateNextButton();
            }

        } else if (event.type == 10050) {
            hideLoadingDialog();
            if (event.data != null) {
                // Event 10050 answers submit: true navigates back, while false or null shows the
                // upload failure dialog.
                if ((Boolean) event.data) {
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
        // Only a failed submit is handled here: the loading dialog is closed and the base class
        // prints and checks the error.
        if (event.type == 10050) {
            hideLoadingDialog();
            printEvent(event);
            checkNetError(event);
        }
    }

}
