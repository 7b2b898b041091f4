/*
 * Lets the user pick an ID card scan mode, launches LFIDCardActivity with intent extras built for
 * that mode, and shows the returned card in a result panel. A tap records bothSides and
 * nameNumMode before startActivityForResult. onActivityResult then relies on those flags to decide
 * which rectified images to decode and how to call showIdCard. The parsed card and decoded bitmaps
 * are kept in fields, so the front/back tabs can redraw either side later without another scan.
 * showIdCard reuses one set of label and value rows for every mode, relabeling them and hiding or
 * showing rows as needed.
 */
package com.elveza.linkface.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.linkface.R;
import com.elveza.linkface.util.LFConstants;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCard.Side;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.service.STService;

public class LFMainActivity extends Activity {
	final String className = getClass().getName();
	/**
	 * The ID and secret are only used once, when the recognizer service is activated in onCreate.
	 */
	private static final String appId = "YOUR_API_ID";
	private static final String apiSecret =  "YOUR_API_SECRET";
	/**
	 * Passed to every startActivityForResult call; onActivityResult does not compare it.
	 */
	private int requestCode = 1;
	/**
	 * 以下是主界面的几个按钮的布局
	 */
	private RelativeLayout layoutScanButton;
	private RelativeLayout layoutIdcardFront;
	private RelativeLayout layoutIdcardBack;
	private RelativeLayout layoutIdcardFrontBack;
	private RelativeLayout layoutIdcardNameNum;
	private RelativeLayout layoutUserUiBtn;
	private RelativeLayout layoutIdcardTips;
	private RelativeLayout layoutSwitch;

	/**
	 * 身份证识别结果 只显示头像，姓名、性别、民族、生日、住址、身份证号
	 */
	private View rlResultFacade;

	/**
	 * 默认显示的布局
	 */
	private View layoutDefault;

	private ImageView ivBack;
	private TextView txtIdcardTips;

	/*
	 * 正反面的分割线
	 */
	private View vLineFour;
	private View vLineFive;
	private View vLineSix;
	private View viewShowFront;
	private View viewShowBack;

	/**
	 * 子布局的标签
	 */
	private TextView tvNameLabel;
	private TextView tvSexLabel;

	private ImageView ivFacade;
	private ImageView ivFace;
	private ImageView ivName;
	private ImageView ivNumber;
	private TextView tvName;
	private TextView tvSex;
	private TextView tvRace;
	private TextView tvBirthday;
	private TextView tvAddress;
	private TextView tvNumber;
	private TextView txtShowFront;
	private TextView txtShowBack;
	private LinearLayout llRace;
	private LinearLayout llBirthday;
	private LinearLayout llAddress;
	private LinearLayout llNumber;
	private LinearLayout layoutShowFront;
	private LinearLayout layoutShowBack;
	private IDCard idCard;

	/**
	 * 是否同时识别正反面
	 */
	private boolean bothSides = false;

	/**
	 * Set at launch time and read by showIdCard when the result arrives; true only after the
	 * name-and-number button, which switches the front view to cropped name and number images.
	 */
	private boolean nameNumMode = false;
	/**
	 * Decoded from the rectified images in each successful result and reset to null first, so a
	 * side missing from the new result shows nothing rather than the previous scan.
	 */
	private Bitmap frontBitmap = null;
	private Bitmap backBitmap = null;

	/**
	 * Stays 0 in the code shown and is forwarded unchanged to the scan screen with every launch.
	 */
	private int scanRectOffset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Activation runs at creation, before any scan button gets a listener.
		STService.getInstance(this).activateInBackground(appId,
				apiSecret);

		rlResultFacade = findViewById(R.id.rl_result_facade);
		layoutDefault = findViewById(R.id.layout_default);
		ivFace = (ImageView) findViewById(R.id.face);

		tvNameLabel = (TextView) findViewById(R.id.tv_name_label);
		tvSexLabel = (TextView) findViewById(R.id.tv_sex_label);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvRace = (TextView) findViewById(R.id.tv_race);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		llRace = (LinearLayout) findViewById(R.id.ll_race);
		llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		llNumber = (LinearLayout) findViewById(R.id.ll_number);
		vLineFour = findViewById(R.id.v_line_four);
		vLineFive = findViewById(R.id.v_line_five);
		vLineSix = findViewById(R.id.v_line_six);

		scanRectOffset = 0;

		// One listener serves five buttons; it first builds a base intent according to the button,
		// then adds side-specific extras in a second chain. It uses ivBack and layoutSwitch, which
		// are assigned later in onCreate; this works because clicks can only arrive after onCreate
		// has finished.
		OnClickListener oclListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Reset on every tap; only the custom-UI branch replaces it with the user
				// drawable.
				ivBack.setImageResource(R.drawable.scan_back);
				// Of the first chain, only the front-back branch shows the front/back switch; the
				// custom-UI branch hides it, and the default branch leaves it as it was.
				if (v == layoutIdcardFrontBack) {
					intent = new Intent(LFMainActivity.this,
							LFIDCardActivity.class);
					
					intent.putExtra("bundle_key_scan_mode", LFConstants.RECOG_MODE.BOTH);
					bothSides = true;
					layoutSwitch.setVisibility(View.VISIBLE);
					intent.putExtra("com.sensetime.card.backDrawable",
							R.drawable.scan_back);
					intent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);
					intent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
					intent.putExtra("com.sensetime.card.rectifiedImageFront", true);
					// No branch of the second chain matches this button, so the FRONT mode and
					// tips set here are final.
					nameNumMode = false;
				} else if (v == layoutUserUiBtn) {
					// 用户自定义界面
					intent = new Intent(LFMainActivity.this,
							LFIDCardActivity.class);
					bothSides = false;
					layoutSwitch.setVisibility(View.GONE);
					intent.putExtra("com.sensetime.card.backDrawable",
							R.drawable.scan_back_user);
					intent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);
					intent.putExtra("com.sensetime.card.rectifiedImageFront",
							true);
					ivBack.setImageResource(R.drawable.scan_back_user);
					nameNumMode = false;
				} else {
					// Front, back and name-number taps land here and get their side settings in
					// the chain below; bothSides is cleared so the result is shown as a single
					// side.
					intent = new Intent(LFMainActivity.this,
							LFIDCardActivity.class);
					bothSides = false;
					intent.putExtra("com.sensetime.card.backDrawable",
							R.drawable.scan_back);
				}
				if (v == layoutIdcardFront) {
					intent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);
					intent.putExtra("com.sensetime.idcard.face", true);
					intent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
					intent.putExtra("com.sensetime.card.rectifiedImageFront", true);
					nameNumMode = false;
				} else if (v == layoutIdcardBack) {
					// Clears the portrait left by an earlier front scan, because a back result
					// never sets ivFace.
					ivFace.setImageBitmap(null);
					intent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.BACK);
					intent.putExtra("com.sensetime.card.scanTips", "请将身份证反面放入扫描框内");
					intent.putExtra("bundle_key_scan_mode", LFConstants.RECOG_MODE.REAR);
					nameNumMode = false;
				} else if (v == layoutIdcardNameNum) {
					// The same front recognition as the front button, plus an extra flag;
					// nameNumMode makes showIdCard show cropped images instead of the full field
					// list.
					intent.putExtra("com.sensetime.idcard.recognizeMode",
							IDCardRecognizer.Mode.FRONT);
					intent.putExtra("com.sensetime.idcard.recognizeFlag", 0);
					intent.putExtra("com.sensetime.idcard.face", true);
					intent.putExtra("com.sensetime.card.scanTips", "请将身份证正面放入扫描框内");
					intent.putExtra("com.sensetime.card.rectifiedImageFront", true);
					nameNumMode = true;
				}

				// These three extras are added for every button, after the mode-specific ones.
				intent.putExtra("com.sensetime.card.orientation",
						4);
				intent.putExtra("com.sensetime.card.rectifiedImage", true);
				intent.putExtra("com.sensetime.card.scanRectOffset",
						scanRectOffset);
				startActivityForResult(intent, requestCode);
			}
		};

		// This button only opens or closes the panel of side buttons; it never starts a scan.
		layoutScanButton = (RelativeLayout) findViewById(R.id.layout_idcardscan_btn);
		layoutScanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleScanPanel();
			}
		});

		layoutIdcardFront = (RelativeLayout) findViewById(R.id.layout_idcard_front);
		layoutIdcardFront.setOnClickListener(oclListener);
		layoutIdcardBack = (RelativeLayout) findViewById(R.id.layout_idcard_back);
		layoutIdcardBack.setOnClickListener(oclListener);
		layoutIdcardFrontBack = (RelativeLayout) findViewById(R.id.layout_idcard_front_back);
		layoutIdcardFrontBack.setOnClickListener(oclListener);
		layoutIdcardNameNum = (RelativeLayout) findViewById(R.id.layout_idcard_name_num);
		layoutIdcardNameNum.setOnClickListener(oclListener);
		layoutUserUiBtn = (RelativeLayout) findViewById(R.id.layout_user_ui_btn);
		layoutUserUiBtn.setOnClickListener(oclListener);

		layoutIdcardTips = (RelativeLayout) findViewById(R.id.layout_idcard_tips);
		txtIdcardTips = (TextView) findViewById(R.id.txt_idcard_tips);
		txtShowFront = (TextView) findViewById(R.id.txt_showfront);
		txtShowBack = (TextView) findViewById(R.id.txt_showback);
		viewShowFront = findViewById(R.id.view_showfront);
		viewShowBack = findViewById(R.id.view_showback);

		// The side buttons start hidden; the scan button's toggle reveals them.
		hideSideButtons();
		layoutIdcardTips.setVisibility(View.GONE);

		ivFacade = (ImageView) findViewById(R.id.iv_facade);
		ivName = (ImageView) findViewById(R.id.img_name);
		ivNumber = (ImageView) findViewById(R.id.img_number);

		layoutShowFront = (LinearLayout) findViewById(R.id.layout_showfront);
		layoutShowFront.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				txtShowFront.setTextColor(getResources().getColor(R.color.darkblue));
				txtShowBack.setTextColor(Color.BLACK);
				viewShowFront.setVisibility(View.VISIBLE);
				viewShowBack.setVisibility(View.GONE);
				// Redraws from the stored card and bitmaps; no new scan is started.
				showIdCard(idCard, true, Side.FRONT, frontBitmap, backBitmap);
			}
		});
		layoutShowBack = (LinearLayout) findViewById(R.id.layout_showback);
		layoutShowBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				txtShowFront.setTextColor(Color.BLACK);
				txtShowBack.setTextColor(getResources().getColor(
						R.color.darkblue));
				viewShowFront.setVisibility(View.GONE);
				viewShowBack.setVisibility(View.VISIBLE);
				showIdCard(idCard, true, Side.BACK, frontBitmap, backBitmap);
			}
		});

		layoutSwitch = (RelativeLayout) findViewById(R.id.layout_switch);
		
		ivBack = (ImageView) findViewById(R.id.img_back);
		ivBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				LFMainActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * Result code 1 carries a card; each other code only shows a message in the tips bar and
	 * collapses the side buttons.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		byte[] bytesImageBusiness = null;
		byte[] bytesImageFace = null;

		switch (resultCode) {
		case 1:
			// Cleared before decoding, so a side absent from this result shows no image.
			frontBitmap = null;
			backBitmap = null;
			try {
				// Any exception while reading the extras is caught below, and the business image
				// is dropped in that case.
				idCard = data.getParcelableExtra("com.sensetime.card.scanResult"); // deserialize
				// A both-sides scan returns both images; a single scan returns only the image of
				// the side that was read.
				if (bothSides) {
					bytesImageFace = data
							.getByteArrayExtra("com.sensetime.card.rectifiedImageFront");
					bytesImageBusiness = data
							.getByteArrayExtra("com.sensetime.card.rectifiedImage");
				} else if (idCard.getSide() == IDCard.Side.FRONT) {
					bytesImageFace = data
							.getByteArrayExtra("com.sensetime.card.rectifiedImageFront");
				} else if (idCard.getSide() == IDCard.Side.BACK) {
					bytesImageBusiness = data
							.getByteArrayExtra("com.sensetime.card.rectifiedImage");
				}
			} catch (Exception e) {
				bytesImageBusiness = null;
			}

			if (bytesImageFace != null) {
				frontBitmap = BitmapFactory.decodeByteArray(bytesImageFace, 0,
						bytesImageFace.length);
			}

			if (bytesImageBusiness != null) {
				backBitmap = BitmapFactory.decodeByteArray(bytesImageBusiness,
						0, bytesImageBusiness.length);
			}

			// Checked after decoding, so the bitmaps are already reset but nothing is drawn.
			if (idCard == null) {
				layoutIdcardTips.setVisibility(View.VISIBLE);
				txtIdcardTips.setText("身份证识别结果出现异常");
				return;
			}

			// In both-sides mode the front is shown first and the front tab is highlighted to
			// match; the early return skips the single-side dispatch below.
			if(bothSides) {
				showIdCard(idCard, bothSides, Side.FRONT, frontBitmap, backBitmap);
				txtShowFront.setTextColor(getResources().getColor(
						R.color.darkblue));
				txtShowBack.setTextColor(Color.BLACK);
				viewShowFront.setVisibility(View.VISIBLE);
				viewShowBack.setVisibility(View.GONE);
				return;
			}
			// A card whose side is neither FRONT nor BACK is not displayed here.
			if (idCard.getSide() == IDCard.Side.FRONT) {
				showIdCard(idCard, false, Side.FRONT, frontBitmap, backBitmap);
			} else if (idCard.getSide() == IDCard.Side.BACK) {
				showIdCard(idCard, false, Side.BACK, frontBitmap, backBitmap);
			}

			break;

		// Shows that the scan was cancelled.
		case 0:
			hideSideButtons();
			layoutIdcardTips.setVisibility(View.VISIBLE);
			txtIdcardTips.setText("扫描被取消");
			break;
		// Shows that the camera is unavailable or its use was refused.
		case 2:
			hideSideButtons();
			layoutIdcardTips.setVisibility(View.VISIBLE);
			txtIdcardTips.setText("摄像头不可用，或用户拒绝授权使用");
			break;

		// Shows that the recognition SDK failed to initialize, citing model path, expired license
		// or package binding as possible causes.
		case 3:
			hideSideButtons();
			layoutIdcardTips.setVisibility(View.VISIBLE);
			txtIdcardTips.setText("算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误");
			break;

		// Shows that API account verification failed and asks the user to check the network and
		// credentials.
		case 4:
			hideSideButtons();
			layoutIdcardTips.setVisibility(View.VISIBLE);
			txtIdcardTips.setText("API账户验证错误：请检查网络以及您的API ID和API Secret信息");
			break;
		// Any other code shows "unknown result".
		default:
			layoutIdcardTips.setVisibility(View.VISIBLE);
			hideSideButtons();
			txtIdcardTips.setText("未知结果");
		}

	}

	/**
	 * While the result panel is visible, Back returns to the default layout instead of leaving the
	 * activity; a second Back then closes it.
	 */
	@Override
	public void onBackPressed() {
		hideSideButtons();
		if (rlResultFacade.getVisibility() == View.VISIBLE) {
			rlResultFacade.setVisibility(View.GONE);
			layoutDefault.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The visibility of the front button stands for all four side buttons; the custom-UI button is
	 * not toggled. Each toggle also hides the tips bar.
	 */
	public void toggleScanPanel() {
		layoutIdcardTips.setVisibility(View.GONE);
		if (layoutIdcardFront.getVisibility() != View.VISIBLE) {
			layoutIdcardFront.setVisibility(View.VISIBLE);
			layoutIdcardBack.setVisibility(View.VISIBLE);
			layoutIdcardFrontBack.setVisibility(View.VISIBLE);
			layoutIdcardNameNum.setVisibility(View.VISIBLE);
		} else {
			layoutIdcardFront.setVisibility(View.GONE);
			layoutIdcardBack.setVisibility(View.GONE);
			layoutIdcardFrontBack.setVisibility(View.GONE);
			layoutIdcardNameNum.setVisibility(View.GONE);
		}
	}

	/**
	 * Collapses the same four buttons that toggleScanPanel opens.
	 */
	public void hideSideButtons() {
		layoutIdcardFront.setVisibility(View.GONE);
		layoutIdcardBack.setVisibility(View.GONE);
		layoutIdcardFrontBack.setVisibility(View.GONE);
		layoutIdcardNameNum.setVisibility(View.GONE);
	}

	/**
	 * The fields shown come from the idCard field, not from the card parameter. targetSide chooses
	 * which bitmap goes into ivFacade and which labels the shared rows get.
	 */
	public void showIdCard(final IDCard card, final boolean bothSides, Side targetSide,
			Bitmap frontBitmap, Bitmap backBitmap) {
		// In both-sides mode the switch keeps whatever visibility the launch gave it.
		if (!bothSides) {
			layoutSwitch.setVisibility(View.GONE);
		}
		Bitmap bitmap = null;
		if(targetSide == IDCard.Side.FRONT){
			bitmap = frontBitmap;
		}else if(targetSide == IDCard.Side.BACK){
			bitmap = backBitmap;
		}
		ivFacade.setImageBitmap(bitmap);
		// A front view needs a front bitmap for its crops; a back view can be drawn from text
		// alone, with ivFacade cleared.
		if (idCard == null || (targetSide == IDCard.Side.FRONT && bitmap == null)) {
			layoutIdcardTips.setVisibility(View.VISIBLE);
			txtIdcardTips.setText("身份证识别结果出现异常");
		} else {
			if (targetSide == IDCard.Side.FRONT) {
				rlResultFacade.setVisibility(View.VISIBLE);
				layoutDefault.setVisibility(View.GONE);
				// Name-number mode reuses the name and sex rows as name and number, and swaps the
				// portrait for two cropped images.
				if (nameNumMode) {
					ivFace.setVisibility(View.GONE);
					tvNameLabel.setText("姓名");
					tvSexLabel.setText("号码");
					ivName.setVisibility(View.VISIBLE);
					ivNumber.setVisibility(View.VISIBLE);
					// Each crop needs right and bottom to lie strictly inside the bitmap; for
					// example, a rect of (10,20,110,60) yields a 100×40 image. A rect that fails
					// the check leaves the previous image in place.
					Rect imgName = idCard.getImgName();
					Rect imgID = idCard.getImgID();
					if (imgName != null && imgName.right < bitmap.getWidth()
							&& imgName.bottom < bitmap.getHeight()) {
						Bitmap bitmap1 = Bitmap.createBitmap(bitmap,
								imgName.left, imgName.top, imgName.right
										- imgName.left, imgName.bottom
										- imgName.top);
						ivName.setImageBitmap(bitmap1);
					}
					if (imgID != null && imgID.right < bitmap.getWidth()
							&& imgID.bottom < bitmap.getHeight()) {
						Bitmap bitmap2 = Bitmap.createBitmap(bitmap,
								imgID.left, imgID.top, imgID.right - imgID.left,
								imgID.bottom - imgID.top);
						ivNumber.setImageBitmap(bitmap2);
					}
					// INVISIBLE rather than GONE keeps the space of the unused rows, so the layout
					// does not shift between modes.
					llRace.setVisibility(View.INVISIBLE);
					llBirthday.setVisibility(View.INVISIBLE);
					llAddress.setVisibility(View.INVISIBLE);
					llNumber.setVisibility(View.INVISIBLE);
					vLineFour.setVisibility(View.INVISIBLE);
					vLineFive.setVisibility(View.INVISIBLE);
					vLineSix.setVisibility(View.INVISIBLE);
					tvName.setText(idCard.getStrName());
					tvSex.setText(idCard.getStrID());
				} else {
					// The portrait is cut from a fixed area of the rectified front image, using
					// integer division. For an 800×500 bitmap: x = 800/8*5 = 500, y = 500/7 = 71,
					// width = 800/3 = 266, height = 500/5*3 = 300. That area ends at 766 and 371,
					// inside the image.
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					ivName.setVisibility(View.GONE);
					ivNumber.setVisibility(View.GONE);
					ivFace.setVisibility(View.VISIBLE);
					Bitmap bitmap3 = Bitmap.createBitmap(bitmap,
							width / 8 * 5, height / 7, width / 3,
							(height / 5) * 3);
					ivFace.setImageBitmap(bitmap3);
					tvNameLabel.setText("姓名");
					tvSexLabel.setText("性别");
					llRace.setVisibility(View.VISIBLE);
					llBirthday.setVisibility(View.VISIBLE);
					llAddress.setVisibility(View.VISIBLE);
					llNumber.setVisibility(View.VISIBLE);
					vLineFour.setVisibility(View.VISIBLE);
					vLineFive.setVisibility(View.VISIBLE);
					vLineSix.setVisibility(View.VISIBLE);
					tvName.setText(idCard.getStrName());
					tvSex.setText(idCard.getStrSex());
					tvRace.setText(idCard.getStrNation());
					tvBirthday.setText(idCard.getStrDate());
					tvAddress.setText(idCard.getStrAddress());
					tvNumber.setText(idCard.getStrID());
				}
			} else if (targetSide == IDCard.Side.BACK) {
				// The back view reuses the name and sex rows: the first shows the issuing
				// authority and the second the validity period.
				rlResultFacade.setVisibility(View.VISIBLE);
				layoutDefault.setVisibility(View.GONE);
				ivFace.setVisibility(View.GONE);
				ivName.setVisibility(View.GONE);
				ivNumber.setVisibility(View.GONE);

				tvNameLabel.setText("签发机关");
				tvSexLabel.setText("有效期限");
				llRace.setVisibility(View.INVISIBLE);
				llBirthday.setVisibility(View.INVISIBLE);
				llAddress.setVisibility(View.INVISIBLE);
				llNumber.setVisibility(View.INVISIBLE);
				vLineFour.setVisibility(View.INVISIBLE);
				vLineFive.setVisibility(View.INVISIBLE);
				vLineSix.setVisibility(View.INVISIBLE);
				tvName.setText(idCard.getStrAuthority());
				tvSex.setText(idCard.getStrValidity());
			} else {
				// Reached only when targetSide is neither FRONT nor BACK.
				layoutIdcardTips.setVisibility(View.VISIBLE);
				txtIdcardTips.setText("身份证识别结果出现异常");
			}
		}
	}

}
