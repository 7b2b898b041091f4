/*
 * Lets the user pick an account-opening branch: first a province, then a branch within it, with
 * its address and phone shown. Department data is requested through mKaihuApi and arrives in
 * complete. A reply with data is saved to KaihuPrefs, and a reply without data falls back to the
 * saved copy. firstLoad decides whether a reply just shows the first province and its first branch
 * or opens a picker, and showProvincesOnLoad decides which picker. selectedProvinceIndex links the
 * province picker to the branch picker, and selectedInfo feeds the map link and the phone item.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.ui.PickerDialog;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.DepartmentInfoModel;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.List;
import java.util.Map;

/**
 * 选择开户营业部的页面
 */
public class ChooseDepartmentFragment extends KaihuBaseFragment implements View.OnClickListener {

    private TextView departmentText;
    private TextView provinceText;
    private TextView branchNameText;
    private ListItemView addressItem;
    private ListItemView telItem;

    /**
     * Set to true whenever data is requested from initView or onHiddenChanged, and cleared only
     * after non-empty data has been shown, so an empty reply leaves the next reply also treated as
     * a first load.
     */
    private boolean firstLoad;
    /**
     * Index into departments; 0 matches the first province shown on the first load.
     */
    private int selectedProvinceIndex = 0;
    private boolean showProvincesOnLoad = false;
    private List<Department> departments;
    /**
     * Starts as an empty model, so the address link can be built before any branch has been shown.
     */
    private DepartmentInfoModel selectedInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_choose_department;
    }

    @Override
    protected void initView() {
        setTitleBarText("");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        departmentText = (TextView) mParentView.findViewById(R.id.text_board_department);
        provinceText = (TextView) mParentView.findViewById(R.id.text_board_address);
        branchNameText = (TextView) mParentView.findViewById(R.id.text_board_department_name);
        addressItem = (ListItemView) mParentView.findViewById(R.id.view_board_department_address);
        telItem = (ListItemView) mParentView.findViewById(R.id.view_board_department_tel);
        departmentText.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        telItem.setOnClickListener(this);

        selectedInfo = new DepartmentInfoModel();

        mKaihuApi.loadDataById(mBaseUrl, KaihuPrefs.loadDepartmentVersion(mActivity));
        firstLoad = true;

    }

    @Override
    public boolean onBackPressed() {
        backToFragment(ResultFragment.class);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reads isHidden() rather than the parameter. Each time the fragment is shown again, data
        // is requested again and firstLoad is reset, so the reply resets the display to the first
        // province.
        if (!isHidden()) {
            mKaihuApi.loadDataById(mBaseUrl, KaihuPrefs.loadDepartmentVersion(mActivity));
            firstLoad = true;
        }
    }

    @Override
    protected void complete(KaihuEvent data) {
        // Only events of type 10012 are handled; all other types are ignored.
        if (data.type == 10012) {

            if (data.data != null) {
                // 获得部分说明有修改，更新数据
                departments = (List<Department>) data.data;
                // Content and version are both saved, so the next request sends the saved version
                // and a later reply without data can fall back to this copy.
                KaihuPrefs.saveDepartmentContent(mActivity, departments);
                Map<String, String> result = (Map<String, String>) data.ext;
                KaihuPrefs.saveDepartmentVersion(mActivity, result.get(""));
            } else {
                // 如果获取的数据都是空的，读取sp的数据
                departments = KaihuPrefs.loadDepartmentContent(mActivity);
            }

            if (firstLoad) {
                // 初次获取数据

                if (departments!=null && departments.size() > 0) {

                    Department firstDepartment = departments.get(0);
                    // The first province must hold at least one branch, or get(0) throws.
                    DepartmentInfoModel firstInfo = firstDepartment.getDepartmentInfos().get(0);

                    provinceText.setText(firstDepartment.getProvince());
                    showDepartmentInfo(firstInfo);

                    firstLoad = false;
                }
            } else {
                // This branch is reached when a click found no data and asked for it; the flag set
                // by that click picks the picker to open.
                if (showProvincesOnLoad) {
                    // 选择省份
                    showProvincePicker(departments);
                } else {
                    // 选择开户营业部
                    showBranchPicker(departments);
                }
            }

        }
    }

    @Override
    protected void error(KaihuEvent data) {
        // Only errors for type 10012 requests go to checkNetError.
        if (data.type == 10012) {
            checkNetError(data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == provinceText) {
            // 选择省份
            if (departments == null || departments.isEmpty()) {
                // 暂无数据，去获取新数据
                mKaihuApi.loadDataById(mBaseUrl, KaihuPrefs.loadDepartmentVersion(mActivity));
                // The flag is read in complete when the reply arrives, so the province picker
                // opens after the data loads.
                showProvincesOnLoad = true;
            } else {
                showProvincePicker(departments);
            }


        } else if (view == departmentText) {
            // 选择开户营业部
            if (departments == null || departments.isEmpty()) {
                mKaihuApi.loadDataById(mBaseUrl, KaihuPrefs.loadDepartmentVersion(mActivity));
                showProvincesOnLoad = false;
            } else {
                showBranchPicker(departments);
            }

        } else if (view == addressItem) {
            // 进入H5页面
            String shareUrl = mBaseUrl + "native/" +
                    "BranchMap?City=" + selectedInfo.getCity() + "&" + // 营业部所在省份名称
                    "BranchName=" + selectedInfo.getBranchName() + "&" + // 营业部名称
                    "BranchAddress=" + selectedInfo.getBranchAddress() + "&" + // 营业部地址
                    "BranchTel=" + selectedInfo.getBranchTel() + "&" + // 营业部电话
                    "Longitude=" + selectedInfo.getLongitude() + "&" + // 营业部经度
                    "Latitude=" + selectedInfo.getLatitude() + "&" +    // 营业部纬度
                    "BranchNo=" + selectedInfo.getBranchNo();    // 营业部编号

            // The intent comes from the H5Host service found through ModuleRouter, and the page
            // address travels in the url extra.
            Intent shareIntent = ModuleRouter.getService(H5Host.class).getShareIntent();
            shareIntent.putExtra("url", shareUrl);
            shareIntent.putExtra("isdisplayfuncid", false);
            mActivity.startActivity(shareIntent);


        } else if (view == telItem) {
            // 拨打电话
            KaihuDialogs.callPhone(mActivity, telItem.getMiddleText());
        }
    }

    /**
     * 显示地区的pick view
     */
    private void showProvincePicker(final List<Department> departments) {
        // Guards against an empty list, because provinceNames[0] below would otherwise be out of
        // range.
        if (departments.isEmpty()) {
            KaihuDialogs.showMessageDialog(mActivity, "");
            return;
        }

        final int size = departments.size();
        // Parallel to departments: entry i holds the province of department i, which lets a picked
        // name be mapped back to its department.
        final String[] provinceNames = new String[size];
        for (int i = 0; i < size; i++) {
            provinceNames[i] = departments.get(i).getProvince();
        }

        PickerDialog.showWheelList(mActivity,
                "",
                provinceNames, provinceNames[0], new PickerDialog.WheelSelectListener() {
            @Override
            public void onWheelSelected(String chooseProvince) {
                provinceText.setText(chooseProvince);

                // 更新显示内容
                selectedProvinceIndex = indexOf(provinceNames, chooseProvince);
                Log.d(mLogTag, selectedProvinceIndex + "");
                List<DepartmentInfoModel> infos = departments.get(selectedProvinceIndex).getDepartmentInfos();
                // Picking a province shows that province's first branch.
                showDepartmentInfo(infos.get(0));

            }
        });
    }

    /**
     * 选择营业部的pick view
     *
     * @param departments 每个省份对应的营业部列表
     */
    private void showBranchPicker(final List<Department> departments) {
        if (departments.isEmpty()) {
            KaihuDialogs.showMessageDialog(mActivity, "");
            return;
        }

        // Lists only the branches of the province last picked. For example, after picking the
        // province at index 2, this reads departments.get(2).
        final List<DepartmentInfoModel> departmentInfoModels = departments.get(selectedProvinceIndex).getDepartmentInfos();
        final int size = departmentInfoModels.size();
        final String[] branchNames = new String[size];
        for (int i = 0; i < size; i++) {
            branchNames[i] = departmentInfoModels.get(i).getBranchName();
        }

        PickerDialog.showWheelList(mActivity,
                "",
                branchNames, branchNames[0], new PickerDialog.WheelSelectListener() {
            @Override
            public void onWheelSelected(String chooseBranch) {
                // branchNames is parallel to departmentInfoModels, so the index found here selects
                // the matching branch model.
                int indexInBranches = indexOf(branchNames, chooseBranch);

                showDepartmentInfo(departments.get(selectedProvinceIndex).getDepartmentInfos().get(indexInBranches));

            }
        });
    }

    // binding data to view
    private void showDepartmentInfo(DepartmentInfoModel info) {
        departmentText.setText(info.getBranchName());
        // The branch name goes to both text views.
        branchNameText.setText(info.getBranchName());
        addressItem.setMiddleText(info.getBranchAddress());
        telItem.setMiddleText(info.getBranchTel());

        // Kept so the address link and later actions use the branch now on screen.
        selectedInfo = info;
    }

    /**
     * Linear scan that compares with == (identity, not equals) and returns the first matching
     * index, or -1 when nothing matches. For example, {"A","B"} searched with that same "B"
     * instance gives 1.
     */
    private int indexOf(Object[] target, Object item) {
        for (int i = 0; i < target.length; i++) {
            if (target[i]==item) {
                return i;
            }
        }
        return -1;
    }

}
