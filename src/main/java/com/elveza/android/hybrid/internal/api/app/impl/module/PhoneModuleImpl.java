/*
 * Gives the hybrid page phone features: whether the device has telephony, opening the dialer or
 * SMS composer with a number filled in, and picking a contact's phone number. Dial and SMS start
 * an activity and report success right away. Contact picking first asks for READ_CONTACTS. It then
 * starts the picker for a result and waits for it through a host lifecycle listener matched by
 * request code.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.elveza.android.hybrid.internal.api.app.contract.module.PhoneHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;

import java.util.List;

@SuppressWarnings("Convert2Lambda")
public class PhoneModuleImpl extends PhoneHybridModule {

    /**
     * Base value for randomRequestCode, which adds 0 to 9 to it.
     */
    private final int requestCode = 10001;
    private final HybridContextWrapper host;

    public PhoneModuleImpl(HybridContextWrapper host) {
        this.host = host;
    }

    @Override
    public void isPhoneAvailable(Callback2<IsPhoneAvailableResponse> callback) {
        IsPhoneAvailableResponse response = new IsPhoneAvailableResponse();
        // False when there is no telephony manager, its phone type is NONE, or the lookup throws.
        response.available = isPhoneAvailable();

        callback.onSuccess(response);
    }

    @Override
    public void dial(DialRequest request, Callback2<Void> callback) {
        String phoneNumber = request.phoneNumber;
        if (phoneNumber == null || phoneNumber.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "参数 'phoneNumber' 不能为空");
            return;
        }

        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            // NEW_TASK lets startActivity work even when host is not an activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            host.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onException(e);
            return;
        }

        // Reached only when the dialer launched, because a launch error already went to
        // onException and returned.
        callback.onSuccess(null);
    }

    @Override
    public void sendMessage(SendMessageRequest request, Callback2<Void> callback) {
        String phoneNumber = request.phoneNumber;
        String body = request.body;
        if (phoneNumber == null || phoneNumber.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "参数 'phoneNumber' 不能为空");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        // A null body becomes an empty draft instead of a null extra.
        intent.putExtra("sms_body", body != null ? body : "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        host.startActivity(intent);

        // Success means the composer was opened, not that a message was sent.
        callback.onSuccess(null);
    }

    @Override
    public void selectContactsContract(final Callback2<SelectContactsContractResponse> callback) {

        // The picker is launched only from the granted branch; a denial fails the call.
        PermissionCompat.createRequest(host.getHostActivity())
                .requestPermissions(new String[]{Manifest.permission.READ_CONTACTS})
                .onGranted(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> strings) {

                        Intent intent = new Intent(Intent.ACTION_PICK);
                        // Limits the picker to phone-number entries, so the returned URI can be
                        // queried for NUMBER and DISPLAY_NAME.
                        intent.setType(ContactsContract.CommonDataKinds.Phone
                                .CONTENT_TYPE);

                        // A code from 10001 to 10010 tells this picker's result apart from other
                        // results the host activity receives.
                        final int requestCode = randomRequestCode();
                        final SelectContactsContractResponse response = new SelectContactsContractResponse();

                        // The listener ignores other request codes and unregisters on its own
                        // matching result, so it handles exactly one pick.
                        final HybridContextWrapper.LifecycleAdapter listener = new HybridContextWrapper.LifecycleAdapter() {
                            @Override
                            public void onActivityResult(Activity activity, int req, int res,
                                    Intent data) {
                                if (req != requestCode) {
                                    return;
                                }

                                host.removeLifecycleListener(this);
                                // A cancelled picker and a result without data both end in the
                                // "data null" bad-request error.
                                if (res == Activity.RESULT_OK && data != null) {
                                    try {
                                        if (data.getData() != null) {
                                            Cursor cursor = host.getContentResolver()
                                                    .query(data.getData(),
                                                            new String[]{ContactsContract.CommonDataKinds.Phone
                                                                    .NUMBER, ContactsContract
                                                                    .CommonDataKinds.Phone
                                                                    .DISPLAY_NAME}, null, null, null);

                                            try {
                                                // Projection order puts the number at index 0 and
                                                // the name at index 1. Spaces are stripped from both
                                                // and dashes from the number, so "12 34-56" becomes
                                                // "123456". Each row overwrites the shared response
                                                // and reports it through onSuccess.
                                                while (cursor.moveToNext()) {
                                                    String name = cursor.getString(1);
                                                    name = name.replaceAll(" ", "");
                                                    String number = cursor.getString(0);
                                                    number = number.replaceAll(" ", "");
                                                    number = number.replaceAll("-", "");
                                                    response.name = name;
                                                    response.phoneNumber = number;
                                                    callback.onSuccess(response);
                                                }
                                                // An empty cursor means no entry came back, reported
                                                // as an error.
                                                if (cursor.getCount() == 0) {
                                                    callback.onError("ERR_UNSPECIFIED", "请求失败");
                                                }
                                            } finally {
                                                // Closed in finally so the cursor is released even
                                                // when reading a row throws.
                                                cursor.close();
                                            }
                                        } else {
                                            callback.onError("ERR_BAD_REQUEST", "data null");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.onException(e);
                                    }
                                } else {
                                    callback.onError("ERR_BAD_REQUEST", "data null");
                                }
                            }
                        };
                        // Registered before launching so a result that arrives at once is not
                        // missed.
                        host.addLifecycleListener(listener);

                        try {
                            host.getHostActivity().startActivityForResult(intent, requestCode);
                        } catch (Exception e) {
                            // A failed launch will never produce a result, so the listener is
                            // removed here.
                            host.removeLifecycleListener(listener);
                            callback.onException(e);
                        }

                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> strings) {
                        callback.onError("ERR_UNSPECIFIED", "请求失败");
                    }
                })
                .execute();

    }

    private boolean isPhoneAvailable() {
        try {
            TelephonyManager tm = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
            // PHONE_TYPE_NONE marks a device without a voice radio.
            return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        } catch (Throwable ignored) {
        }

        return false;
    }

    private int randomRequestCode() {
        // Math.random() lies in [0, 1), so the sum lies in [10001, 10011), and the cast truncates
        // it to 10001 through 10010.
        return (int) (Math.random() * 10D + (double) this.requestCode);
    }

}
