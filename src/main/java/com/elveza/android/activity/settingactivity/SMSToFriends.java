/*
 * Lets the user recommend the app by SMS, either to one typed mobile number or to contacts picked
 * from a multi-choice dialog. Both paths end in sendRecommendations, which reads a
 * semicolon-separated record of past sends from fileStore, lets a number through only while it
 * appears there fewer than two times, records the allowed numbers, shows a summary dialog and then
 * calls sendSms. The contact picker fills the shared arrays contactNames, contactNumbers and
 * checkedStates before building its dialog, and the dialog's callbacks read and write those same
 * arrays. loadContacts chooses between the old Contacts provider and ContactsContract through
 * reflection.
 */
package com.elveza.android.activity.settingactivity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.telephony.gsm.SmsManager;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.FileStore;
import com.elveza.android.util.log.LogFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * 推荐给手机好友的界面
 */
public class SMSToFriends extends BaseActivity {
	private EditText phoneInput;

	/**
	 * Incremented in every onCreate; being static, it counts creations of this activity across
	 * instances in the process.
	 */
	static public int createCount = 0;
	private TextView queryView;
	private TitleBar titleBar;
	private ListView listView;
	/**
	 * Rebuilt on every picker click; index i of contactNames (display text "name\nnumber"),
	 * contactNumbers and checkedStates always refers to the same contact.
	 */
	private String[] contactNames;
	private String[] contactNumbers;
	private boolean[] checkedStates;
	private String[] selectedNumbers;
	private AlertDialog contactDialog = null;// 通讯录
	/**
	 * Each recommended number is written here followed by ';', so how often a number occurs is how
	 * many times it was recommended.
	 */
	private FileStore fileStore; // 短信发送记录存储

	private LogFactory.EmLogger logger = LogFactory.getLogger(SMSToFriends.class.getSimpleName());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_to_friends);

		createCount++;

		initTitleBar();

		// 电话号码输入框
		this.phoneInput = (EditText) this.findViewById(R.id.tel_eit);
		// 最大的接收数字为11位
		this.phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		fileStore = new FileStore();
		// The path must be set before sendRecommendations reads or writes the record.
		fileStore.setFilePath("/data/data/com.elveza.android.berlin/sms_to_friends_list.txt");

		// 点击通讯录监听器
		ContactPickerListener contactListener = new ContactPickerListener();
		Button button = (Button) findViewById(R.id.btn);
		TextView text = (TextView) findViewById(R.id.txt1);
		text.setText("请输入您要推荐好友的手机号码，按发送键推荐，我们将发送一条短信到对方手机，推荐其使用" + this.getResources().getString(R.string.app_name) + "。");
		button.setOnClickListener(contactListener);
	}

	private void initTitleBar() {
		this.titleBar = (TitleBar) this.findViewById(R.id.TitleBar);
		this.titleBar.setActivity(this);
		this.setTitleText("好友推荐");
		this.queryView = (TextView) this.findViewById(R.id.query);
		// Converts 60dp to pixels for the current screen; at density 1.5 this gives 90 px.
		this.queryView.setWidth(	(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics()));

		this.titleBar.setRightButton(R.drawable.titlebar_rightbutton, "发送", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNumber = phoneInput.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty.
				if (phoneNumber.equals("")) {

					DialogUtils.showMessageDialog(SMSToFriends.this, "温馨提示", "您输入的手机号为空，请重新输入");
				} else if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
					String[] numbers = { phoneNumber };
					sendRecommendations(numbers);
				} else {

					DialogUtils.showMessageDialog(SMSToFriends.this, "温馨提示", "您输入的手机号有误" + phoneNumber + "请重新输入。");
				}

			}
		});
	}

	// 设置主TitleBar的Title Text
	private void setTitleText(String titleStr) {
		TextView titleName = (TextView) this.findViewById(R.id.titleName);
		titleName.setText(titleStr);
	}

	/**
	 * 向推荐次数未满两次的号码发送推荐短信，并提示发送结果
	 * 
	 * @param numbers
	 */
	public void sendRecommendations(String[] numbers) {
		try {
			ArrayList<String> allowSendNumbers = new ArrayList<String>();//推荐次数少于2次的
			ArrayList<String> notAllowSendNumbers = new ArrayList<String>();//已推荐2次及以上的
			// Newlines are removed before splitting on ';', so "a;b;\na;" yields entries a, b, a;
			// the trailing empty piece is dropped by split.
			String listBuff = fileStore.read();
			listBuff = listBuff.replace("\n", "");
			String[] sendRecord = listBuff.split(";");
			for (String number : numbers) {
				int count = 0;
				// Matching is exact string equality, so a number with spaces inside counts
				// separately from the same digits without them.
				for (int j = 0; j < sendRecord.length; j++) {
					if (number.equals(sendRecord[j])) {
						count++;
					}
				}
				// A number with one earlier record is still sent, which brings it to two; the next
				// attempt then lands in notAllowSendNumbers.
				if (count < 2) {
					allowSendNumbers.add(number);
				} else {
					notAllowSendNumbers.add(number);
				}
			}

			StringBuffer sb = new StringBuffer();
			StringBuffer writeBack = new StringBuffer();
			if (allowSendNumbers.size() != 0) {
				sb.append("已发送短信至");
				for (String number : allowSendNumbers) {
					sb.append(number + ",");
					writeBack.append(number.trim() + ";");
				}
				// The numbers are recorded before sendSms runs, so the record counts attempts, not
				// confirmed deliveries.
				fileStore.write(writeBack.toString(), 'a');
				sb.append("感谢您使用" + this.getResources().getString(R.string.app_name) + "并推荐给您的好友。\n");
				// The input is cleared only when at least one number was allowed.
				phoneInput.setText("");
			}
			if (notAllowSendNumbers.size() != 0) {
				sb.append("手机号码");
				for (String n : notAllowSendNumbers) {
					sb.append(n + ",");
				}
				sb.append("已经被推荐超过两次,请勿重复推荐。");
			}

			DialogUtils.showMessageDialog(SMSToFriends.this, "温馨提示", sb.toString());

			// 调用发送短信的功能
			this.sendSms(allowSendNumbers);
		} catch (Exception e) {
			// Catches failures from reading or writing the record and from sendSms; by then the
			// summary dialog may already be showing.
			this.logger.error(e, e);
			e.printStackTrace();
		}
	}

	/**
	 * 点击通讯录弹出对话框监听器
	 */
	class ContactPickerListener implements View.OnClickListener {
		boolean allSelected;
		Button selectAllButton;

		public void onClick(View arg0) {
			allSelected = false;
			ArrayList<Contact> list = loadContacts();
			int length = list.size();
			contactNames = new String[length];
			checkedStates = new boolean[length];
			contactNumbers = new String[length];
			for (int i = 0; i < length; i++) {
				if (list.get(i).getName() != null) {
					contactNames[i] = list.get(i).getName() + "\n" + list.get(i).getNumber();
				} else {
					// A contact without a name is listed with the placeholder label "匿名".
					contactNames[i] = "匿名" + "\n" + list.get(i).getNumber();
				}
				checkedStates[i] = false;
				contactNumbers[i] = list.get(i).getNumber();
			}

			// The dialog is rebuilt on every click so that its items and checked states match the
			// arrays above. listView is refreshed before show().
			contactDialog = null;
			if (contactDialog == null) {
				contactDialog = new AlertDialog.Builder(SMSToFriends.this).setTitle("通讯录").setMultiChoiceItems(contactNames, checkedStates,
						new DialogInterface.OnMultiChoiceClickListener() {// 多选按钮回调函数

									@Override
									public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
										checkedStates[arg1] = arg2;

										// 判断是否全选中
										allSelected = true;
										// allSelected is recomputed by scanning every state, so
										// unchecking any single row switches the neutral label
										// back to "全选".
										for (boolean b : checkedStates) {
											if (b == false) {
												allSelected = false;
												break;
											}
										}

										if (!allSelected) {
											// selectAllButton stays null until the neutral button
											// has been pressed once in this dialog.
											if (selectAllButton != null) {
												selectAllButton.setText("全选");
											}
										} else {
											if (selectAllButton != null) {
												selectAllButton.setText("全不选");
											}
										}
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {// 确定按钮回调函数

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								// 恢复mShowing的值，使对话框可以正常关闭
								setDialogShowing(arg0, true);

								// Indexes of checked rows are gathered and mapped through
								// contactNumbers, because contactNames holds display text rather
								// than bare numbers.
								ArrayList<Integer> sendList = new ArrayList<Integer>();
								for (int i = 0; i < checkedStates.length; i++) {
									if (checkedStates[i]) {
										sendList.add(i);
									}
								}
								int sendNumber = sendList.size();
								selectedNumbers = new String[sendNumber];

								for (int i = 0; i < sendNumber; i++) {
									int para = sendList.get(i);
									String num = contactNumbers[para];
									selectedNumbers[i] = num;
								}
								if (sendList.size() == 0) {
									DialogUtils.showMessageDialog(SMSToFriends.this, "温馨提示", "您未选择您要推荐的好友，请选择好友后重新发送");
								} else {
									sendRecommendations(selectedNumbers);

								}

								// cancel also triggers the OnCancelListener, which sets mShowing
								// to true again.
								arg0.cancel();

							}
						}).setNeutralButton("全选", new DialogInterface.OnClickListener() {// 全部选中按钮回调函数

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// 获取全选按钮
						selectAllButton = contactDialog.getButton(arg1);

						// 修改mShowing的值，达到点击按钮后对话框不消失的效果
						setDialogShowing(arg0, false);

						// Both the ListView check marks and checkedStates are updated, since the
						// dialog's visible checks and the array are separate state.
						if (!allSelected) {

							for (int i = 0; i < contactNames.length; i++) {
								listView.setItemChecked(i, true);
								checkedStates[i] = true;
							}

							allSelected = true;

							selectAllButton.setText("全不选");
						} else {
							for (int i = 0; i < contactNames.length; i++) {
								listView.setItemChecked(i, false);
								checkedStates[i] = false;
							}
							allSelected = false;

							selectAllButton.setText("全选");
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 取消按钮回调函数

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						setDialogShowing(arg0, true);

						contactDialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {// 返回键或点击外部取消时恢复mShowing，使对话框可以关闭

					@Override
					public void onCancel(DialogInterface arg0) {
						setDialogShowing(arg0, true);
					}
				}).create();
			}

			listView = contactDialog.getListView();
			contactDialog.show();
		}

	}
	
	/**
	 * 修改AlertDialog父类的值，来控制AlertDialog关闭的效果
	 * 
	 * @param dialog
	 * @param whichDialog
	 *            取值true，false
	 */
	private void setDialogShowing(DialogInterface dialog, boolean whichDialog) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

			field.setAccessible(true);

			field.set(dialog, whichDialog);
			dialog.dismiss();
		} catch (Exception e) {
			this.logger.error(e, e);
			e.printStackTrace();
		}
	}

	/**
	 * 在 Android 2.0 后，实现类以及相应的一些属性被移除了，但类仍然保留。<br/>
	 * Android 2.0 给出的替代方案是 android.provider.ContactsContract 类，<br/>
	 * 但如果需要支持 1.6 的系统的话，ContactsContract的访问会触发NoClassDefFoundError。
	 */
	public ArrayList<Contact> loadContacts() {
		ArrayList<Contact> contactList = new ArrayList<Contact>();
		String[] sortProjection = { "name", "number" };
		// version stays -1 if SDK_INT cannot be read, which routes to the old Contacts provider.
		int version = -1;
		try {
			Class<?> VERSION = Class.forName("android.os.Build$VERSION");
			version = VERSION.getField("SDK_INT").getInt(VERSION);
		} catch (Exception e) {
		}
		// ECLAIR is API level 5, so levels up to 5 query Contacts.Phones, sorted by name, through
		// columns "name" and "number".
		if (version <= Build.VERSION_CODES.ECLAIR) {
			Cursor c = getContentResolver().query(Contacts.Phones.CONTENT_URI, sortProjection, null, null, "name ASC");
			while (c.moveToNext()) {
				Contact contact = new Contact();
				contact.setName(c.getString(0));
				contact.setNumber(c.getString(1));
				contactList.add(contact);
			}
			c.close();
		} else {
			try {
				ContentResolver resolver = getContentResolver();
				// ContactsContract URIs and column names are read by reflection through
				// readStaticField, so this class holds no direct reference to ContactsContract.
				Cursor c = resolver.query((Uri) readStaticField("android.provider.ContactsContract$Contacts", "CONTENT_URI"), null, null, null, null);
				while (c.moveToNext()) {
					String name = c.getString(c.getColumnIndex("display_name"));
					String id = c.getString(c.getColumnIndex((String) readStaticField("android.provider.ContactsContract$Contacts", "_ID")));
					boolean hasPhone = false;

					// Fetches the phone rows of one contact by matching CONTACT_ID against the
					// contact's id.
					Cursor c1 = resolver.query((Uri) readStaticField("android.provider.ContactsContract$CommonDataKinds$Phone", "CONTENT_URI"), null, (String) readStaticField(
							"android.provider.ContactsContract$CommonDataKinds$Phone", "CONTACT_ID")
							+ " = " + id, null, null);
					String number = "";
					// Only the last phone row of a contact decides: "+86" is removed, and the
					// value counts as a phone if it has no '@' and more than 8 characters, so
					// "+8613800000000" becomes "13800000000" and is kept.
					while (c1.moveToNext()) {
						number = c1.getString(c1.getColumnIndex((String) readStaticField("android.provider.ContactsContract$CommonDataKinds$Phone", "NUMBER")));
						number = number.replace("+86", "");

						if (number.contains("@")) {
							hasPhone = false;
						} else {
							if (number.length() > 8) {
								hasPhone = true;
							} else {
								hasPhone = false;
							}
						}
					}
					c1.close();

					Contact contact = new Contact();
					contact.setName(name);
					if (hasPhone) {
						contact.setNumber(number);
						contactList.add(contact);
					}

				}
				// Any failure in this branch ends reading silently, and the contacts gathered so
				// far are returned.
				c.close();
			} catch (Exception e) {
			}
		}
		return contactList;
	}

	/**
	 * Returns the static field's value, or null if the class or field cannot be found or read.
	 */
	private Object readStaticField(String className, String fieldName) {
		Object object = null;
		try {
			Class<?> cls = Class.forName(className);
			object = cls.getField(fieldName).get(cls);
		} catch (Exception e) {
		}
		return object;
	}

	/**
	 * Plain holder for one contact's name and number.
	 */
	class Contact {
		private String name;
		private String number;

		public void setName(String name) {
			this.name = name;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}

	}

	/**
	 * 向列表中的每个号码发送推荐短信，超过70字时拆分为多条发送
	 */
	public void sendSms(ArrayList<String> phoneNum) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException,
			ClassNotFoundException, SecurityException, NoSuchMethodException, InstantiationException {

		for (String number : phoneNum) {
			String body = "最近使用的星河财经网，是我用过功能最强大的手机炒股软件。分享给你，登录 http://d.stockapp.example 免费下载";
			SmsManager smsManager = SmsManager.getDefault();
			// The same broadcast PendingIntent, carrying an empty Intent, is passed as the sent
			// callback for every part and every number.
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
			// Send short messages

			if (body.length() > 70) {
				ArrayList<String> messages = smsManager.divideMessage(body);
				for (String message : messages) {
					smsManager.sendTextMessage(number, null, message, pi, null);

				}
			} else {
				smsManager.sendTextMessage(number, null, body, pi, null);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key is reported as handled without any action.
		boolean flag = true;
		if (!this.isFinishing()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Left, right and menu keys are consumed and do nothing.
            case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				// The search key opens the search screen with selectIndex set to 2.
				Intent it = new Intent();
				it.setClassName(this, "com.elveza.android.berlin.activity.SearchActivity");
				it.putExtra("selectIndex", 2);
				this.startActivity(it);
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
			}
		}

		return flag;
	}

}
