/*
 * Lets the user recommend the app to a friend by typing one mobile number and pressing the title
 * bar's send button. The number is checked for format and compared against a local text file of
 * numbers already sent to. If it has been used fewer than two times, it is appended to that file
 * and sent a fixed recommendation SMS. The file is a flat list of numbers, each ending in ';', so
 * the order is always read, count, write, then send. The activity also has a contact loader that
 * picks the old or new contacts API by SDK level, and it routes the back and search keys through
 * the app's navigator.
 */
package com.elveza.android.config;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.ui.AlertUtil;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.FileStore;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.LogManager.LoggerFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class SMSToFriends extends BaseActivity {

	/**
	 * Static, so it counts every creation of this activity across instances in the process; it is
	 * never reset here.
	 */
	public static int createCount = 0;
	private TextView titleName;
	String[] names;
	String[] numbers;
	private TitleBar titleBar;
	private TextView queryView;
	EditText telEdit;
	String[] contacts;
	boolean[] checked;
	ListView listView;
	private FileStore sentStore;
	private Logger2 log = LoggerFactory.getLogger("SMSToFriends");
	AlertDialog alertDialog = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms_to_friends);
		createCount++;
		initTitleBar();
		telEdit = (EditText) this.findViewById(R.id.tel_eit);
		// Caps input at 11 characters, matching the length check the send button applies.
		telEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		sentStore = new FileStore();
		// The same file is read and appended in recommendToNumbers; its content is numbers
		// separated by ';', possibly spread over several lines.
		sentStore.setFilePath("/data/data/com.elveza.android.berlin/sms_to_friends_list.txt");
		final BtnClickListener listener = new BtnClickListener(this);
		Button button = (Button) findViewById(R.id.btn);
		TextView text = (TextView) findViewById(R.id.txt1);
		text.setText("请输入您要推荐好友的手机号码，按发送键推荐，我们将发送一条短信到对方手机，推荐其使用"
				+ this.getResources().getString(R.string.app_name) + "。");
		button.setOnClickListener(listener);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		this.titleBar = (TitleBar) findViewById(R.id.TitleBar);
		this.titleBar.setActivity(this);
		setTitleName("好友推荐");

		queryView = ((TextView) findViewById(R.id.query));

		// Converts 60 dp to pixels for the current screen, e.g. 90 px at density 1.5.
		queryView.setWidth((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
						.getDisplayMetrics()));
		this.titleBar.setRightButton(  R.drawable.titlebar_rightbutton, "发送",
				new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						String number = telEdit.getText().toString().trim();
						// Rejects empty input first, then anything that is not exactly 11
						// characters starting with '1'; only the length and first character are
						// checked, and a passing number reaches recommendToNumbers as a
						// one-element array.
						if (number.equals("")) {
							AlertUtil.showAlert(SMSToFriends.this,
									"温馨提示", "您输入的手机号为空，请重新输入");
						} else if (number.length() != 11
								|| !(number.startsWith("1"))) {
							AlertUtil.showAlert(SMSToFriends.this,
									"温馨提示", "您输入的手机号有误" + number + "请重新输入。");
						} else {
							String[] receivers = new String[1];
							receivers[0] = number;
							recommendToNumbers(receivers);
						}
					}
				});
	}

	private void setTitleName(String title) {
		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText(title);
	}

	public void recommendToNumbers(String[] numArry) {
		try {
			ArrayList<String> invalidList = new ArrayList<String>();
			ArrayList<String> sendList = new ArrayList<String>();
			int count = 0;
			int size2send = numArry.length;
			// Newlines are removed before splitting so entries written by separate appends join
			// into one ';' list; an empty file gives one empty entry, which matches no number.
			String skey = sentStore.readAll().replace("\n", "");
			String[] list = skey.split(";");
			// Counts how often each requested number already appears in the file. Example: file
			// "A;A;B;" gives [A, A, B]; A counts 2 and is refused, B counts 1 and is sent and
			// appended, so its next request counts 2 and is refused. Each number thus receives at
			// most two recommendations.
			for (int i = 0; i < size2send; i++) {
				count = 0;
				for (int j = 0; j < list.length; j++) {
					if (numArry[i].equals(list[j])) {
						count++;
						continue;
					}
				}
				if (count >= 2) {
					invalidList.add(numArry[i]);
				} else {
					sendList.add(numArry[i]);
				}
			}

			StringBuffer successMsg = new StringBuffer();
			StringBuffer sb = new StringBuffer();
			if (sendList.size() != 0) {
				successMsg.append("已发送短信至");
			}
			// Builds the alert text and the file record together; each sent number ends with ','
			// in the message and with ';' in the record.
			for (String phoneNum : sendList) {
				successMsg.append(phoneNum + ",");
				// 构造需要写入本地文件里的记录
				sb.append(phoneNum.trim() + ";");
			}
			if (sendList.size() != 0) {
				// The record is written before any SMS is sent, so a number counts toward its
				// limit even if sending later throws.
				sentStore.write(sb.toString(), 'a');
				successMsg.append("感谢您使用"
						+ this.getResources().getString(R.string.app_name)
						+ "并推荐给您的好友。\n");
				// Clears the input only when something was sent, leaving a refused number visible.
				telEdit.setText("");
			}
			if (invalidList.size() != 0) {
				successMsg.append("手机号码");

				Iterator<String> iterator = invalidList.iterator();
				while (iterator.hasNext()) {
					successMsg.append(iterator.next() + ",");
				}
				successMsg.append("已经被推荐超过两次,请勿重复推荐。");
			}
			// The alert is built and shown before sendSms runs, so its text does not depend on
			// whether sending succeeds.
			AlertUtil.showAlert(SMSToFriends.this,
					"温馨提示", successMsg.toString());
			sendSms(sendList);

		} catch (Exception e) {
			// Any exception from reading, writing, the alert or sending ends the method here and
			// is only logged.
			log.error(e, e);
			e.printStackTrace();
		}
	}

	/**
	 * Sets the private mShowing flag on the dialog's superclass by reflection, then calls dismiss;
	 * if the reflection throws, it is logged and dismiss is skipped.
	 */
	private void setDialogShowing(DialogInterface dialog, boolean on) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, on);
			dialog.dismiss();
		} catch (Exception e) {
			log.error(e, e);
			e.printStackTrace();
		}
	}

	/** 从手机通讯录获取联系人信息 */
	public ArrayList<ContactEntry> loadContacts() {

		final ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();
		String[] PHONES_PROJECTION = new String[] { "name",
				"number" };
		// Read by reflection so the code loads where Build.VERSION.SDK_INT is absent; if it cannot
		// be read, sdkInt stays -1 and the legacy Contacts.Phones path is taken.
		int sdkInt = -1;
		try {
			Class<?> versionClass = null;
			Field f = null;
			versionClass = Class.forName("android.os.Build$VERSION");
			f = versionClass.getField("SDK_INT");
			sdkInt = (Integer) f.get(versionClass);
		} catch (Exception e) {
		}
		// SDK 5 and below use the legacy phones table, taking every row's name and number as they
		// are, sorted by name.
		if (sdkInt <= 5) {

			final Cursor cursor = this.getContentResolver().query(
					Contacts.Phones.CONTENT_URI, PHONES_PROJECTION, null, null,
					"name ASC");

			while (cursor.moveToNext()) {
				String name, number;
				ContactEntry cont = new ContactEntry(this);
				name = cursor.getString(0);
				number = cursor.getString(1);
				cont.setName(name);
				cont.setNumber(number);
				result.add(cont);
			}
			cursor.close();
		} else {
			// 获取 contact_id
			try {
			// ContactsContract classes and constants are all read through readStaticField; any
			// exception during this scan is caught below and the contacts gathered so far are
			// returned.
			final ContentResolver cr = this.getContentResolver();
			final Cursor peoplesCursor = cr.query((Uri) readStaticField(
					"android.provider.ContactsContract$Contacts", "CONTENT_URI"), null,
					null, null, null);
			while (peoplesCursor.moveToNext()) {
				final int peopleNameIndex = peoplesCursor
						.getColumnIndex("display_name");
				final String peopleName = peoplesCursor
						.getString(peopleNameIndex);

				final int peopleIDIndex = peoplesCursor
						.getColumnIndex((String) readStaticField(
								"android.provider.ContactsContract$Contacts", "_ID"));
				final String peopleID = peoplesCursor
						.getString(peopleIDIndex);
				String phoneNumber = "";
				// 以contact_id 取联系人的电话
				final Cursor phones = cr
						.query((Uri) readStaticField(
								"android.provider.ContactsContract$CommonDataKinds$Phone", "CONTENT_URI"),
								null,
								(String) readStaticField(
										"android.provider.ContactsContract$CommonDataKinds$Phone",
										"CONTACT_ID") + " = "
										+ peopleID, null, null);
				// ifAdd follows only the last phone row: the kept number is the last one read with
				// '+86' removed, and the contact is added only if that row has no '@' and more
				// than 8 characters, so a contact whose rows are a valid number followed by an
				// e-mail address is dropped.
				boolean ifAdd = false;
				while (phones.moveToNext()) {
					phoneNumber = phones
							.getString(phones.getColumnIndex((String) readStaticField(
									"android.provider.ContactsContract$CommonDataKinds$Phone", "NUMBER")))
							.replace("+86", "");
					if(phoneNumber.contains("@")){
						// 跳过邮箱地址
						ifAdd = false;
						continue;
					}
					// 跳过过短的号码
					if (phoneNumber.length() <= 8) {
						ifAdd = false;
						continue;
					}
					ifAdd = true;
				}
				phones.close();

				// 取得联系人名字
				final ContactEntry cont = new ContactEntry(this);
				cont.setName(peopleName);
				if(ifAdd){
					cont.setNumber(phoneNumber);
					result.add(cont);
				}
			}
			peoplesCursor.close();
		} catch (Exception e) {
		}
		}
		return result;
	}
	
	/**
	 * Looks up a public static field by class and field name and returns null on any failure, so
	 * callers' casts succeed and the null surfaces later.
	 */
	private Object readStaticField(String className , String paraName){
		Object result = null;
		try{
			 Class<?> versionClass = Class.forName(className);
			 Field f = versionClass.getField(paraName); 
			 result = f.get(versionClass);
		}catch(Exception e){
		}
		return result;
		
	}

	/**
	 * 传入手机号码列表，逐个发送推荐短信
	 */
	public void sendSms(ArrayList<String> PhoneNumbers) {
		// Each number gets a sent PendingIntent wrapping an empty Intent; no delivery intent is
		// passed.
		for (String number : PhoneNumbers) {
			// 获取短信管理器
			SmsManager smsManager = SmsManager.getDefault();
			// 创建发送PendingIntent
			PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
					new Intent(), 0);
			String text = "最近使用的星辰财经，是我用过功能最强大的手机炒股软件。分享给你，登录 http://download.example 免费下载";
			// 超过70个字符时拆分为多条短信发送
			if (text.length() > 70) {
				ArrayList<String> msgs = smsManager.divideMessage(text);
				Iterator<String> iterator = msgs.iterator();
				while (iterator.hasNext()) {
					smsManager
							.sendTextMessage(number, null, iterator
									.next(), sentIntent, null);
				}
			} else {
				// 调用发送短信的方法
				smsManager.sendTextMessage(number, null, text, sentIntent, null);
			}
		}
	}

	@Override
	public void setGoBack() {
		Bundle b = new Bundle();
		b.putString("back2", "com.elveza.android.config.SMSToFriends");
		ActivityNavigator.setBackBundle(b);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Starts as true, so keys are consumed while the activity is finishing, and D-pad
		// left/right and menu are swallowed without action; only unlisted keys fall to the default
		// handling.
		boolean result = true;
		if (!isFinishing()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_MENU:
				break;
			case (KeyEvent.KEYCODE_BACK):
				ActivityNavigator.goBack(this);
				break;
			case (KeyEvent.KEYCODE_SEARCH):
				// Stores this class as the back target before the search activity starts, so going
				// back from search returns here.
				this.setGoBack();
				Intent i = new Intent();
				i.setClassName(SMSToFriends.this,
						"com.elveza.android.gubainfo.activity.GubaSearchActivity");
				startActivity(i);
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return result;
	}
}
