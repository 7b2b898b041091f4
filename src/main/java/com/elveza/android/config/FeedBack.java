/*
 * Runs the feedback screen, where the user types a message and a contact and may attach one
 * picture from the gallery. Validation in the title-bar submit handler stores the trimmed contact
 * and content in fields, then submit() starts a SendFeedbackTask. sendFeedback wraps those fields,
 * app and device details and a photo string in a SOAP envelope and POSTs it. The unsent text is
 * kept as a draft in shared preferences: onPause saves it, initViews restores it, and a successful
 * send clears it. Error prompts from any thread go through the handler field, which shows each one
 * as a dialog.
 */
package com.elveza.android.config;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.device.DeviceInfo;
import com.elveza.android.analyse.AppVersionInfo;
import com.elveza.android.base.R;
import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.network.net.NetState;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.network.server.ServerInfo;
import com.elveza.android.pm.NotificationService;
import com.elveza.android.stockquery.StockTable;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.LogManager.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 意见反馈
 * 
 */
public class FeedBack extends BaseActivity{
	EditText contentEdit;
	EditText contactEdit;
	ImageView photoView;
	/**
	 * Preview bitmap decoded at reduced size from photoPath; it is null until a picture is picked
	 * and set back to null when the picture is deleted.
	 */
	Bitmap photo;
	private TitleBar titleBar;
	/** Logger for this class. */
    private Logger2 logger = LoggerFactory.getLogger("FeedBackInputActivity");
	private final int pickRequestCode = 1;
	/**
	 * Picks which menu the photo view shows, and lets a photo with no text pass the submit check.
	 */
	boolean hasPhoto = false;
	/**
	 * Set only after the server answers 200, so onPause stops saving a draft once the feedback has
	 * been delivered.
	 */
	boolean submitted = false;
	
	String content;
	String contact;
	String photoPath;
	private final String uploadUrl = "http://files.example/FileReceive.aspx";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_input);

        initTitleBar();
		initViews();
	}

	@Override
	protected void onPause(){
        super.onPause();
        // Saves only non-blank text, and only before a successful send, so an empty box never
        // overwrites an earlier draft.
        if(isNotEmpty(this.contentEdit.getText().toString().trim())&&!submitted){
	        final SharedPreferences eastmoney = this.getSharedPreferences("eastmoney", MODE_PRIVATE);
	        final Editor edit = eastmoney.edit();
	        edit.putString("feedBackContent",this.contentEdit.getText().toString().trim()).commit();
        }
        
	}
	private void initTitleBar() {
        this.titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("意见反馈");
        titleBar.initStyle();
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
        titleBar.setSecondToRightButtonStyle(0,getResources().getColor(R.color.titlebar_right_btn_bg), getString(R.string.submit), 0);
        titleBar.setLeftButtonListener(new OnClickListener() {

            public void onClick(View v) {
                if(!isFinishing()){
                    FeedBack.this.finish();
                }
            }});
        titleBar.setSecondToRightButtonListener(new OnClickListener(){

			public void onClick(View v) {
				// The contact is checked first, so an empty contact is reported even when the
				// content is also empty; the content may be empty only when a photo is attached.
				if(isNotEmpty(FeedBack.this.contactEdit.getText().toString().trim())){
					if (hasPhoto || isNotEmpty(FeedBack.this.contentEdit.getText().toString().trim())){
						FeedBack.this.contact = FeedBack.this.contactEdit.getText().toString().trim();
						FeedBack.this.content = FeedBack.this.contentEdit.getText().toString().trim();
						FeedBack.this.submit();
					}else{
						final Message msg = new Message();
						msg.obj ="请留下反馈信息";
						handler.sendMessage(msg);
					}
				}else{
					final Message msg = new Message();
					msg.obj ="请留下你的联系方式";
					handler.sendMessage(msg);
				}
			}
        	
        });
    }
	
	/**
	 * Shows each message's obj, which must be a String, in a modal dialog with one dismiss button;
	 * callers on worker threads post here instead of touching views themselves.
	 */
	Handler handler = new Handler(){
		public void handleMessage(final Message msg){
			final String msgObj = (String) msg.obj;
			 AlertDialog.Builder builder = new AlertDialog.Builder(FeedBack.this);
		        builder.setMessage(msgObj).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   dialog.cancel();
		               }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();
			super.handleMessage(msg);
		}
	};
	private void initViews() {
	    final SharedPreferences eastmoney = this.getSharedPreferences("eastmoney", MODE_PRIVATE);
		contentEdit = (EditText) findViewById(R.id.feedBackContent);
		// Restores the draft saved by onPause, or an empty string when there is none.
		this.contentEdit.setText(eastmoney.getString("feedBackContent", ""));
		contactEdit = (EditText) findViewById(R.id.et_contact); 
		photoView = (ImageView) findViewById(R.id.iv_photo);
		photoView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no photo, the menu's only item has index 0 (gallery); with a photo, index 0
				// deletes it and index 1 picks again, so the two switch blocks use different case
				// numbers for the gallery.
				if (!hasPhoto)
					new AlertDialog.Builder(FeedBack.this)
							.setTitle("")
							.setItems(new String[]{ "手机相册"},
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0: {
												pickImage();
												break;
											}
											default:
												break;
											}
											dialog.dismiss();
										}
									}).setCancelable(true).create().show();
				else
					new AlertDialog.Builder(FeedBack.this)
							.setTitle("")
							.setItems(new String[] { "删除", "手机相册" },
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0: {
												photoView
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.feedback_upload_icon));
												// Puts back the placeholder icon, then clears the
												// flag, path and bitmap so the next submit treats
												// the feedback as text-only.
												hasPhoto = false;
												photoPath = "";
												photo.recycle();
												photo = null;
												break;
											}
											case 1: {
												pickImage();
												break;
											}
											default:
												break;
											}
											dialog.dismiss();
										}
									}).setCancelable(true).create().show();
			}
		});
	}

	/**
	 * The result comes back in onActivityResult under pickRequestCode, which has the value 1
	 * matched there as case 1.
	 */
	final void pickImage() {
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		startActivityForResult(pick, pickRequestCode);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent imageReturnedIntent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: {
				// Kept so that a failed decode can restore the photo that was attached before this
				// pick.
				final String previousPath = photoPath;
				final Bitmap previousPhoto = photo;
				try {
					Uri selectedImage = imageReturnedIntent.getData();
					// A file URI already holds the path. Any other URI is looked up in the media
					// store's DATA column, and only the first row of the result is read.
					if (selectedImage.getScheme().equals("file")) {
						photoPath = selectedImage.getSchemeSpecificPart();
					} else {
						final String[] filePathColumn = { MediaStore.Images.Media.DATA };
						final Cursor cursor = getContentResolver().query(
								selectedImage, filePathColumn, null, null,
								null);
						try {
							cursor.moveToFirst();
							final int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							photoPath = cursor.getString(columnIndex);
						} finally {
							cursor.close();
						}
					}

					// The first pass reads only the image size into o, so that the sample size can
					// be chosen before any pixels are loaded.
					final BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(photoPath, o);
					// // Decode with inSampleSize
					o.inSampleSize = calculateInSampleSize(o, 120, 120);
					o.inJustDecodeBounds = false;

					photo = BitmapFactory.decodeFile(photoPath, o);

					// The bitmap is rotated after sampling, so a rotated copy is made of the small
					// preview, not of the full image.
					photo = rotateByExif(photoPath, photo);
					
					photoView.setImageBitmap(ImageUtil.getRoundedBitmap(photo, 4));
					photoView.setVisibility(View.VISIBLE);
					hasPhoto = true;
				} catch (Exception e) {
					e.printStackTrace();
					photoPath = previousPath;
					photo = previousPhoto;
					final Message msg = new Message();
					msg.obj ="图片无法读取";
					handler.sendMessage(msg);
				}
				break;
			}
			}
		}
	}

	/**
	 * Divides each side by its target and rounds, then takes the smaller ratio, so the decoded
	 * image keeps each side near or above the target. Example: a 480x640 image against 120x120
	 * gives width round(4.0)=4 and height round(5.33)=5, so the result is 4 (120x160). Images
	 * whose sides are both within the target get 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;

		final int originalWidth = options.outWidth;
		final int originalHeight = options.outHeight;

		if (originalWidth > reqWidth || originalHeight > reqHeight) {

			final int halfHeight = Math.round((float) originalHeight
					/ (float) reqHeight);
			final int halfWidth = Math
					.round((float) originalWidth / (float) reqWidth);

			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}

		return inSampleSize;
	}

	/**
	 * The task receives this activity and an empty-string argument; the empty string is not
	 * otherwise used here.
	 */
	final void submit() {
		new SendFeedbackTask(this).execute("");
		return;
	}

	/**
	 * Only the length is checked, so whitespace counts as content; callers trim the text first.
	 */
	final boolean isNotEmpty(final String str) {
		return str.length() > 0;
	}

	/**
	 * Back is acted on only when the event is not a key repeat, so holding the key finishes the
	 * screen once. Search is swallowed, and every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (isFinishing()) {
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			finish();
		} else if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
			// do nothing
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/** Escapes XML special characters so user input cannot break the SOAP body. */
	private static String escapeXml(final String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Reads the contact and content fields set by the submit listener, so it must run after that
	 * validation. It returns nothing; the outcome shows up as UI changes or a dialog.
	 */
	final void sendFeedback(final String photoStr) {
		String email = "";
		String phoneNum = "";
		// A contact that contains "@" fills the email tag. Anything else is treated as a phone
		// number and goes into both the tel and qq tags.
		if(this.contact.contains("@")){
			email = this.contact;
		}else{
			phoneNum = this.contact;
		}
		final ServerInfo linux = NetworkManager.getInstance()
				.getServerInfo(1);
		final ServerInfo windows = NetworkManager.getInstance()
				.getServerInfo(2);
		final ServerInfo history = NetworkManager.getInstance()
				.getServerInfo(4);
		
		// Each app/version entry becomes one "key:value" line, added to the message content after
		// the user's text.
		final StringBuffer sb = new StringBuffer();
		Map<String, String> map = AppVersionInfo.getInfoMap(FeedBack.this);
		for (final Iterator<Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
			sb.append((String)entry.getKey()+":"+(String)entry.getValue()+"\n");
		}
		final String soapStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
				+ "<soap:Body>\n"
				+ "<AddMessageImgByMobilePro xmlns=\"http://guestbook.example\">\n"
				+ "<m_title>*"
				+ getString(R.string.app_name)
				+ "APP</m_title>\n"
				+ "<m_name></m_name>\n"
				+ "<m_email>" + escapeXml(email) + "</m_email>\n"
				+ "<m_tel>" + escapeXml(phoneNum) + "</m_tel>\n"
				+"<m_ip>172.0.0.1</m_ip>\n"
				+ "<m_qq>" + escapeXml(phoneNum) + "</m_qq>\n"
				+ "<m_msn></m_msn>\n"
				+ "<m_ref></m_ref>\n"
				+ "<m_content>"
				+ escapeXml(this.content)
				+ sb.toString()
				+ "\n\nlinux:"
				+ linux.getHost()
				+ ":"
				+ linux.getPort()
				+ "[" + linux.getState() + "]"
				+ "\nwindows:"
				+ windows.getHost()
				+ ":"
				+ windows.getPort()
				+ "[" + windows.getState() + "]"
				+ "\nhistory:"
				+ history.getHost()
				+ ":"
				+ history.getPort()
				+ "[" + history.getState() + "]\n"
				+ this.getStockNameByCode(NetState.currentStockCode)+"\n"
				+ NotificationService.getStatusInfo(this)+"\n"
				+this.getDeviceInfo()
				+ "</m_content>\n"
				+ "<m_date>"
				+ DateFormat.format("yyyyMMddkkmmss",
						System.currentTimeMillis()).toString()
				+ "</m_date>\n"
				+ "<m_teltype>"
				+ DeviceInfo.getModel()
				+ "</m_teltype>\n"
				+ "<m_pp>"
				+ DeviceInfo.getBrand()
				+ "</m_pp>\n"
				+ "<m_xh></m_xh>\n"
				+ "<m_bb>v" + DeviceInfo.getVersionName(this) + "</m_bb>\n"
				+ "<m_img>" + photoStr + "</m_img>\n"
				+ "</AddMessageImgByMobilePro>\n"
				+ "</soap:Body>\n"
				+ "</soap:Envelope>\n";
		// The whole envelope is sent in one request body. Only the connect timeout is set here.
		try {
			 URL url = new URL("http://203.0.113.10/GuestBookService2/Service1.asmx");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.getOutputStream().write(soapStr.getBytes());
			conn.getOutputStream().flush();
			conn.getOutputStream().close();
			int code = conn.getResponseCode();
			// View and preference changes are posted to the UI thread, which lets this method run
			// off the UI thread. They clear the text box, set submitted and delete the saved
			// draft.
			if (code == 200) {
				runOnUiThread(new Runnable(){
					public void run() {
						contentEdit.setText("");
						submitted = true;
						final SharedPreferences eastmoney = FeedBack.this.getSharedPreferences("eastmoney", MODE_PRIVATE);
				        final Editor edit = eastmoney.edit();
				        edit.remove("feedBackContent").commit();
					}
				});
			} else {
				final Message msg = new Message();
				msg.obj ="发送失败，请检查网络设置";
				handler.sendMessage(msg);
			}
		}catch(java.lang.OutOfMemoryError e){
			LogUtil.e("feedback","OutOfMemoryError e:" + e.toString());
			e.printStackTrace();
			final Message msg = new Message();
			msg.obj ="发送失败，请检查网络设置";
			handler.sendMessage(msg);
		} catch (Exception e) {
			LogUtil.e("feedback","Exception e:" + e.toString());
			e.printStackTrace();
			final Message msg = new Message();
			msg.obj ="发送失败，请检查网络设置";
			handler.sendMessage(msg);
		};
	}
	
	/**
	 * Joins the "dataname" and "branch_name" entries from ActivityLauncher, followed by the muid.
	 * @return
	 */
	private String getDeviceInfo(){
		StringBuffer sb = new StringBuffer();
		ArrayList<Map<String, String>> list = ActivityLauncher.getBranchInfoList(this);
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).get("dataname")+list.get(i).get("branch_name"));
		}
		sb.append("muid="+MyApp.muid);
		return sb.toString();
	}

	/**
	 * Scans the parallel 2D arrays StockTable.codes and StockTable.names and returns "name: code"
	 * for the first match. When nothing matches, it returns an empty string, which leaves an empty
	 * line in the message.
	 */
	final private String getStockNameByCode(final String code) {
		for (int i = 0, len = StockTable.codes.length; i < len; ++i) {
			for (int j = 0, l = StockTable.codes[i].length; j < l; ++j) {
				if (StockTable.codes[i][j].equals(code)) {
					return StockTable.names[i][j] + ": " + code;
				}
			}
		}
		return "";
	}
	
	private LinearLayout progressLayout;
	
	/**
	 * Builds a spinner above a "sending" label and adds it directly to the window manager as an
	 * overlay window, outside the activity's layout.
	 */
	private void showSendingProgress(){
	    progressLayout = new LinearLayout(this);             
	    progressLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));     
	    progressLayout.setOrientation(LinearLayout.VERTICAL);     
	    TextView txt = new TextView(this);     
	    txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));     
	    txt.setText("发送中");
	    txt.setBackgroundColor(Color.TRANSPARENT);     
	    txt.setTextColor(Color.BLACK);     
	    ProgressBar pb = new ProgressBar(this);     
	    pb.setBackgroundColor(Color.TRANSPARENT);   
	    pb.setIndeterminate(true);  //设置不确定 风火轮是否重复  
	    progressLayout.addView(pb);     
	    progressLayout.addView(txt);   
	    
	    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
	    params.format = PixelFormat.RGBA_8888;
	    // The overlay does not take focus, so key events such as back keep reaching the activity
	    // while it is shown.
	    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

	    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
	    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    
	    this.getWindowManager().addView(progressLayout,params);
	}
	
	/**
	 * A non-null progressLayout means the overlay is already on screen, so repeated calls add only
	 * one window.
	 */
	final void showProgress() {
		if(progressLayout == null){
			showSendingProgress();
			progressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The view is removed from the window manager and the field is set to null, so the next
	 * showProgress builds a new overlay.
	 */
	final void hideProgress() {
		if(progressLayout != null){
			progressLayout.setVisibility(View.GONE);
			this.getWindowManager().removeView(progressLayout);
			progressLayout = null;
		}
	}

	/**
	 * Rotates Bitmap based on the Exif tags of the original image.
	 * @param originalImageFileContainingExifOrientation The original JPEG or TIFF image file whose rotation we want to determine.
	 * @param unrotatedBitmap The original unrotated bitmap, which needs to be rotated according to image's original rotation.
	 */
	private Bitmap rotateByExif(String originalImageFileContainingExifOrientation, Bitmap unrotatedBitmap) {
	    // If the EXIF data cannot be read, or has no orientation tag (read as -1), the rotation is
	    // 0 and the same bitmap object is returned.
	    ExifInterface exifReader = null;
	    try {
	        exifReader = new ExifInterface(originalImageFileContainingExifOrientation);
	    } catch(IOException e) {
	        LogUtil.e("test", "cannot read exif", e);
	    }

	    int rotation;
	    if(exifReader != null) {
	        switch(exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                rotation = 90;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                rotation = 180;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                rotation = 270;
	                break;
	            case ExifInterface.ORIENTATION_NORMAL:
	            default:
	                rotation = 0;
	        }
	    } else {
	        rotation = 0;
	    }

	    Bitmap rotatedBitmap;
	    if (rotation != 0) {
	        Matrix matrix = new Matrix();
	        matrix.postRotate(rotation);
	        // Makes a new, filtered bitmap turned by the matrix. The input bitmap is not recycled
	        // here.
	        rotatedBitmap = Bitmap.createBitmap(unrotatedBitmap, 0, 0, unrotatedBitmap.getWidth(), unrotatedBitmap.getHeight(), matrix, true);
	    } else {
	        rotatedBitmap = unrotatedBitmap;
	    }

	    return rotatedBitmap;
	}
	
	/**
	 * Opens the file twice: once to read the size only, once to decode with the chosen sample
	 * size.
	 */
	final Bitmap decodeSampledBitmap(String path) throws IOException
	{
	    BufferedInputStream preview = new BufferedInputStream(new FileInputStream(new File(path)));
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(preview, null, options);
	    preview.close();
	    
	    //Smallest power-of-two sample size that brings both sides within the max dimension
	    int maxDim = 1000;
	    int sampleSize = 0;
	    while(options.outWidth >> sampleSize > maxDim || options.outHeight >> sampleSize > maxDim)
	        sampleSize++;
	    
	    BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(path)));
	    options.inSampleSize = (int)Math.pow(2, sampleSize);
	    options.inJustDecodeBounds = false;
	    try {
	        return BitmapFactory.decodeStream(stream, null, options);
	    } finally {
	        stream.close();
	    }
	}

}
