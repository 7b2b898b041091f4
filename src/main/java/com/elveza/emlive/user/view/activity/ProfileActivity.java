/*
 * Shows the signed-in user's profile and lets them change avatar, nickname, gender, birthday,
 * introduction and city. Nickname and introduction open other screens, and an OK result from those
 * reruns initData. Gender, birthday and city are sent to the account service straight away. The
 * chosen value waits in a field until the matching AccountEvent reaches onEvent, which then writes
 * it into the cached Account and User. Avatar changes chain through onActivityResult: camera
 * (5001) or gallery (5002) lead to the crop screen (5003), which leads to an upload. The province
 * list requested in onCreate must arrive before the city picker opens or region codes can be
 * turned into names.
 */
package com.elveza.emlive.user.view.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.BitmapUtil2;
import com.elveza.android.h5.util.FileUriUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.widget.CityPickerView;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.account.model.UploadAvatarResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.picker.datepicker.DatePickerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.BuglyLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 个人资料设置 Activity
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    private AvatarLevelViewFresco avatarView;
    private TextView emidView;
    private TextView copyIdView;
    private TextView nicknameView;
    private TextView genderView;
    private TextView birthView;
    private TextView introView;
    private TextView cityView;

    /**
     * Last chosen gender (1 male, 2 female in the dialog), read by the event 13 handler when the
     * server accepts it.
     */
    private int gender;
    /**
     * Expected as three dash-separated numbers, e.g. "1990-05-20" is split into 1990, 5 and 20 to
     * preselect the date picker; event 14 persists this field.
     */
    private String birthday;
    /**
     * Null until event 19 delivers it; while null the city row re-requests instead of opening the
     * picker, and formatRegion cannot resolve names.
     */
    private List<GetProvinceResponse.Data.Province> provinces;
    /**
     * Codes picked in the city picker, held here until event 16 confirms the update and stores
     * them in the Account.
     */
    private String provinceCode;
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before requestProvinces so the subscriber is in place for the event 19 reply;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_profile);
        SdkManager.getAccountService().requestProvinces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.profile_setting);
    }

    @Override
    public void initView() {
        avatarView = (AvatarLevelViewFresco) findViewById(R.id.avatar);
        findViewById(R.id.area_avatar).setOnClickListener(this);
        emidView = (TextView) findViewById(R.id.dongcaiId);
        copyIdView = (TextView) findViewById(R.id.copyId);
        copyIdView.setOnClickListener(this);
        nicknameView = (TextView) findViewById(R.id.nickname);
        findViewById(R.id.area_nickname).setOnClickListener(this);
        genderView = (TextView) findViewById(R.id.gender);
        findViewById(R.id.area_gender).setOnClickListener(this);
        birthView = (TextView) findViewById(R.id.birth);
        findViewById(R.id.area_birth).setOnClickListener(this);
        introView = (TextView) findViewById(R.id.introduction);
        findViewById(R.id.area_introduction).setOnClickListener(this);
        cityView = (TextView) findViewById(R.id.city);
        findViewById(R.id.area_city).setOnClickListener(this);
    }

    @Override
    public void initData() {
        User user = UserManager.getUser();
        if (user != null) {
            avatarView.setAvatarUrl(user.getAvatarUrl());
            emidView.setText(user.getEmid());
            nicknameView.setText(user.getNickname());

            gender = user.getGender();
            // Only 1 shows male here; any other value, including 0, shows female.
            genderView.setText(gender == 1 ? R.string.male : R.string.female);

            // The cached user value, which event 14 updates once the server accepts a birthday,
            // is shown when initData runs again after an edit screen returns. The text is set
            // before the field, and both use the same value.
            birthView.setText(user.getBirthday());
            birthday = user.getBirthday();

            // Identified users (identify 1) cannot edit nickname or introduction (onClick shows a
            // tip instead), so the arrows are hidden and the text gets the "认证: " prefix instead
            // of a single space.
            String extra = " ";
            if (user.getIdentify() == 1) {
                findViewById(R.id.arrow_nickname).setVisibility(View.GONE);
                findViewById(R.id.arrow_intro).setVisibility(View.GONE);
                avatarView.setIdentify(user.getIdentify());
                extra = "认证: ";
            }

            introView.setText(extra + user.getIntroduce());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 编辑页返回成功后刷新资料
            case 11:
            case 12:
                // Only an OK result reloads; a cancelled edit leaves the shown values alone.
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            // 直接裁剪已保存的头像文件
            case 5001:
                // Any result other than RESULT_CANCELED counts as taken.
                // takePhoto was given this same avatar path, so that file is cropped as it is.
                if (resultCode != RESULT_CANCELED) {
                    startAvatarCrop(Uri.fromFile(new File(UserManager.getAvatarFilePath())));
                }
                break;
            // 先把选中的图片保存到头像路径，再裁剪
            case 5002:
                if (resultCode != RESULT_CANCELED) {
                    // The picked image is copied into the avatar file path so the crop screen
                    // always works on a local file.
                    Uri inputUri = data.getData();
                    String cropPath = UserManager.getAvatarFilePath();
                    BitmapUtil2.saveUriToFile(this, inputUri, cropPath);
                    startAvatarCrop(Uri.fromFile(new File(cropPath)));
                }
                break;
            // 裁剪完成后上传头像
            case 5003:
                if (resultCode != RESULT_CANCELED) {
                    // The crop screen reports success through CROP_RESULT_FLAG and the saved file
                    // through CROP_SAVE_PATH_FLAG; a missing intent counts as failure.
                    if (data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                        String cropPath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                        SdkManager.getAccountService().uploadAvatar(cropPath);
                        String uri = "file://" + cropPath;
                        Fresco.getImagePipeline().evictFromCache(Uri.parse(uri));
                        // This loading dialog is hidden by event 23, whether the upload succeeded
                        // or not.
                        showLoadingWithMessage(getString(R.string.tip_uploading), false);
                    } else {
                        ToastUtil.show("截取头像失败");
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks CAMERA regardless of requestCode or grantResults. If it is denied, a dialog
        // offers the system permission settings. If it is granted, the photo is taken into the
        // avatar file path.
        int perm = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(context)
                    .title(R.string.permission_request)
                    .content(R.string.permission_camera_shot_content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            PermissionNavigator.openPermissionSetting(context);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            })
                    .positiveText(R.string.go_set_permission)
                    .negativeColorRes(R.color.home_gray_8)
                    .negativeText(R.string.cancel)
                    .show();
        } else {
            BitmapUtil2.takePhoto(this, UserManager.getAvatarFilePath());
        }
    }

    /**
     * Turns the URI back into a file path for the crop screen; its result returns as request code
     * 5003.
     */
    private void startAvatarCrop(Uri uri) {
        Intent intent = new Intent(this, AvatarCropActivity.class);
        intent.putExtra("cropFilePath", FileUriUtils.getFilePath(AppContext.getContext(), uri));
        startActivityForResult(intent, 5003);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_avatar:
                BitmapUtil2.showPhotoChooser(this, UserManager.getAvatarFilePath());
                break;
            case R.id.copyId:
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Reads the user without a null check, unlike the nickname and introduction cases.
                cm.setPrimaryClip(ClipData.newPlainText(null, UserManager.getUser().getEmid()));
                ToastUtil.show(R.string.alreay_copy);
                break;
            case R.id.area_nickname:
                User user = UserManager.getUser();
                // Identified users get a tip instead of the nickname editor.
                if (user != null && user.getIdentify() == 1) {
                    ToastUtil.show(R.string.profile_nickname_tip_vip);
                } else {
                    Navigator.openSetNickname(this);
                }
                break;
            case R.id.area_gender:
                RadioGroup genderView = (RadioGroup) getLayoutInflater().inflate(R.layout.radio_gender, null);
                // Reloaded from the saved Account so the dialog reflects the last stored value,
                // not an unconfirmed pick; e.g. 0 preselects female.
                gender = AccountManager.getAccount().getGender();
                int checkedId = 0;
                switch (gender) {
                    case 1:
                        checkedId = R.id.radioMale;
                        break;
                    case 2:
                        checkedId = R.id.radioFemale;
                        break;
                    default:
                        checkedId = R.id.radioFemale;
                }
                // The initial check is set before the listener is attached, so opening the dialog
                // does not send an update.
                genderView.check(checkedId);
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(genderView).create();
                genderView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any tap sends the update at once and closes the dialog; the field is set
                        // before the reply so event 13 can persist it.
                        if (checkedId == R.id.radioMale) {
                            gender = 1;
                        } else if (checkedId == R.id.radioFemale) {
                            gender = 2;
                        } else {
                            gender = 2;
                        }
                        SdkManager.getAccountService().updateGender(gender);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.area_birth:
                DatePickerView datePickerView = new DatePickerView(this, new DatePickerView.DatePickerListener() {
                    @Override
                    public void onDateChanged(String date) {

                    }

                    @Override
                    public void onDateSelected(String date) {
                        // Stored before the request so the event 14 handler has the value to save.
                        birthday = date;
                        SdkManager.getAccountService().updateBirthday(birthday);
                    }
                });
                datePickerView.setYearRange(1900, 2016);
                // A value with fewer than three parts leaves the picker's default; a non-numeric
                // part is logged and the default is kept.
                if (birthday != null) {
                    String[] dateSplit = birthday.split("-");
                    if (dateSplit.length > 2) {
                        try {
                            datePickerView.setSelectedDate(Integer.parseInt(dateSplit[0]),
                                    Integer.parseInt(dateSplit[1]), Integer.parseInt(dateSplit[2]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            BuglyLog.e("ProfileActivity", "" + e);
                        }
                    }
                }

                datePickerView.show();
                break;
            case R.id.area_introduction:
                User user_i = UserManager.getUser();
                if (user_i != null && user_i.getIdentify() == 1) {
                    ToastUtil.show(R.string.profile_intro_tip_vip);
                } else {
                    Navigator.openSetIntro(this);
                }
                break;
            case R.id.area_city:
                // If the startup request failed or has not answered, it is sent again and the user
                // is told to retry.
                if (provinces == null) {
                    SdkManager.getAccountService().requestProvinces();
                    ToastUtil.show("获取省市信息中，请稍后再试");
                } else {
                    showCityPicker();
                }
                break;
        }
    }

    private void showCityPicker() {
        CityPickerView cityPickerView = new CityPickerView(this, provinces, new CityPickerView.CityPickerListener() {
            @Override
            public void onSelect(int provinceIdx, int cityIdx) {
                // Guards both indexes against the list size before use; an out-of-range pick asks
                // the user to choose again.
                if (provinceIdx >= provinces.size()) {
                    ToastUtil.show("请重新选择");
                    return;
                }

                GetProvinceResponse.Data.Province province = provinces.get(provinceIdx);
                if (cityIdx >= province.getData().size()) {
                    ToastUtil.show("请重新选择");
                    return;
                }

                GetProvinceResponse.Data.Province.City city = province.getData().get(cityIdx);
                // Kept in fields so event 16 can write them to the Account once the server accepts
                // them.
                provinceCode = province.getCode();
                cityCode = city.getCode();

                SdkManager.getAccountService().updateCity(provinceCode, cityCode);
            }
        });

        //初始化省市
        String initProvince = AccountManager.getAccount().getProvince();
        String initCity = AccountManager.getAccount().getCity();
        // Preselects the saved province and city only when both codes are non-null and non-empty.
        if (initProvince != null && initCity != null && !initProvince.isEmpty() && !initCity.isEmpty()) {
            cityPickerView.initCity(initProvince, initCity);
        }
        cityPickerView.show();
    }

    /**
     * EventBus delivers each AccountEvent here, and type selects which reply it is. For the update
     * events, success false shows a generic failure, and a non-zero response code shows the
     * server's message.
     */
    public void onEvent(AccountEvent event) {
        switch (event.type) {
            case 13: {
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    if (response.getCode() == 0) {
                        // On acceptance the new value is written to both the Account and User
                        // caches and saved, then the label is updated.
                        AccountManager.getAccount().setGender(gender);
                        AccountManager.saveAccount();
                        UserManager.getUser().setGender(gender);
                        UserManager.saveUser();
                        // 1 shows male, 2 female, and anything else the secret label.
                        genderView.setText((gender == 1 ? R.string.male : (gender == 2 ? R.string.female : R.string.secret)));
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showFailure();
                }
            }
            break;
            case 14: {
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    if (response.getCode() == 0) {
                        // The Account stores the birthday string through setAge.
                        AccountManager.getAccount().setAge(birthday);
                        AccountManager.saveAccount();
                        UserManager.getUser().setBirthday(birthday);
                        UserManager.saveUser();
                        birthView.setText(birthday);
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showFailure();
                }
            }
            break;
            case 16: {
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    if (response.getCode() == 0) {
                        Account account = AccountManager.getAccount();
                        account.setProvince(provinceCode);
                        account.setCity(cityCode);
                        AccountManager.saveAccount();
                        // Needs provinces to turn the stored codes into names.
                        cityView.setText(formatRegion(provinceCode, cityCode));
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showFailure();
                }
            }
            break;
            case 19: {
                if (event.success) {
                    GetProvinceResponse response = (GetProvinceResponse) event.data;
                    if (response.getCode() == 0) {
                        // Kept for the city picker and formatRegion; the region label is filled
                        // only when the Account already has both codes.
                        provinces = response.getData().getProvinceList();
                        String province = AccountManager.getAccount().getProvince();
                        String city = AccountManager.getAccount().getCity();
                        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                            cityView.setText(formatRegion(province, city));
                        }
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showFailure();
                }
            }
            break;
            case 23: {
                // Hidden first so a failed upload also clears the dialog; on failure the old
                // avatar stays.
                hideLoading();
                if (event.success) {
                    UploadAvatarResponse response = (UploadAvatarResponse) event.data;
                    if (response.getCode() == 0) {
                        avatarView.setAvatarUrl(UserManager.getAvatarUrl());
                    }
                }
            }
            break;
        }
    }

    /**
     * Scans provinces for the matching province code, then that province's cities for the city
     * code. For example, a province named A with a city named B gives "A B". If the list is null
     * or a code has no match, that name stays null and concatenates as "null", e.g. "A null".
     */
    private String formatRegion(String province, String city) {
        String provinceName = null;
        String cityName = null;
        if (provinces != null) {
            for (GetProvinceResponse.Data.Province p : provinces) {
                if (p.getCode().equals(province)) {
                    provinceName = p.getName();

                    for (GetProvinceResponse.Data.Province.City c : p.getData()) {
                        if (c.getCode().equals(city)) {
                            cityName = c.getName();
                            break;
                        }
                    }

                    break;
                }
            }
        }

        return provinceName + " " + cityName;
    }

}
