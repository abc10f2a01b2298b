/*
 * Shows the detail screen for the app held by PromotionController. The screen has texts, a rating,
 * an icon, a collapsible description, and a screenshot gallery paired with radio-button
 * indicators. One download button follows a four-value state. Taps, a 500 ms polling thread and
 * the download service's progress broadcasts all move that state. The poller, image downloads and
 * broadcast receiver only post Messages to one Handler, which routes them by what: 1 progress, 101
 * icon, 111 onward gallery images, 200 state poll, 1000 download failure. onDestroy stops the
 * poller, drops queued messages and unregisters the receiver.
 */
package com.misarel.promotion.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.promotion.utils.DC;
import com.misarel.promotion.utils.FileUtils;
import com.misarel.promotion.utils.HttpUtils;
import com.misarel.promotion.utils.MetaInfo;
import com.misarel.promotion.utils.PackageUtils;
import com.misarel.promotion.utils.ResourceUtil;
import com.lee.gallery3d.utils.BitmapUtil;
import com.lee.gallery3d.widget.GalleryFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PromotionActivity extends Activity {

	private static final String TAG = "PromotionActivity";

	private ProgressBar progressBar = null;

	private TextView apkName = null;
	private TextView apkBrief = null;
	private TextView apkDesc = null;
	private TextView apkDownloadDesc = null;
	private TextView apkDownloadNum = null;
	private RatingBar ratingBar = null;
	private Button apkDownloadButton = null;
	private Button apkExtendButton = null;
	private RadioGroup apkRadioGroup = null;
	private BroadcastReceiver receiver = null;
	private ImageView icon = null;

	private ApkInfo apkInfo = null;

	private int state = 0; // 0 not_install 1: downloading 2: installed 3:downloadfinished
	/**
	 * Index of the selected gallery image. The radio and gallery listeners both read it, so a
	 * radio check caused by the gallery does not call setSelection back.
	 */
	private int curIndex = 0;
	
	/**
	 * Flipped on every onExtendClick. initExtandButton calls that once at start, so the
	 * description begins at three lines with this flag true.
	 */
	private boolean isExtand = false;

	private Thread stateThread = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId("promotion_activity_view"));

		MetaInfo.init(getApplicationContext());

		createReceiver();
		// May be null, in which case initAppInfo closes the screen.
		apkInfo = PromotionController.getInstance().getApkInfo();

		progressBar = (ProgressBar) findViewById(getId("progress_download"));

		apkName = (TextView) findViewById(getId("apkName"));
		apkBrief = (TextView) findViewById(getId("apkBrief"));
		apkDesc = (TextView) findViewById(getId("apkDesc"));
		apkDownloadDesc = (TextView) findViewById(getId("apkDownloadDesc"));
		apkDownloadNum = (TextView) findViewById(getId("apkDownLoadNum"));
		apkDownloadButton = (Button) findViewById(getId("apkDownloadBtn"));
		icon = (ImageView) findViewById(getId("appIcon"));
		ratingBar = (RatingBar) findViewById(getId("ratingbar"));
		apkExtendButton = (Button)findViewById(getId("apkExtend"));
		apkRadioGroup = (RadioGroup)findViewById(getId("radioGroup1"));


		initAppInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the poll loop. Removing all callbacks and messages discards updates
		// already queued, so they are not applied to a destroyed screen.
		if (stateThread != null) {
			stateThread.interrupt();
		}
		handler.removeCallbacksAndMessages(null);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

	}

	/**
	 * With no app info the screen closes at once. Otherwise the views are filled, the poller
	 * starts, and the gallery and indicators are sized to the screenshot count. The button is set
	 * to state 0, and then onButtonClick(null) runs the same logic as a tap, so opening this
	 * screen immediately opens, installs or starts downloading the app.
	 */
	private void initAppInfo() {
		if (apkInfo == null) {
			finish();
		} else {
			// what 101 tells the handler to put this bitmap in the icon view.
			getImage(101, apkInfo.getIcon());
			apkName.setText(apkInfo.getName());
			apkBrief.setText(apkInfo.getBrief());
			apkDesc.setText(apkInfo.getDesc());
			apkDownloadNum.setText(apkInfo.getDownloadNum());
			ratingBar.setProgress(apkInfo.getRatingValue());
			DC.setPlatform(apkInfo.getPackageName());
			
			initDownloadButton();
			initExtandButton();

			// The gallery must exist before the radio listener is installed, because that listener
			// calls mGallery.setSelection.
			initGalleryFlow();
			initRadioGroup();
			changeDownloadButtonState(0);
			onButtonClick(null);
		}
	}

	//gallery
	GalleryFlow mGallery = null;
	GalleryAdapter mAdapter = null;
	ArrayList<BitmapDrawable> mBitmaps = new ArrayList<BitmapDrawable>();
	
	/**
	 * Each screenshot downloads with what = index + 111. For example, index 2 uses 113, which the
	 * handler maps back to slot 2.
	 */
	private void initGalleryFlow() {
		initGalleryFlow(apkInfo.getImages().size());

		for(int i = 0; i < apkInfo.getImages().size(); i++) {
			getImage(i + 111, apkInfo.getImages().get(i));
		}
	}


	/**
	 * New buttons are added from the current child count up to the image count, copying radio0's
	 * layout params. With one button in the layout and 5 images, four are added. Buttons already
	 * in the layout are never removed.
	 */
	private void initRadioGroup() {
		RadioButton radioButton = (RadioButton)findViewById(getId("radio0"));
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) radioButton.getLayoutParams();

		for(int i = apkRadioGroup.getChildCount(); i < apkInfo.getImages().size(); i++) {
			
			RadioButton tempButton = new RadioButton(this);
			tempButton.setButtonDrawable(getDrawableId("promotion_radiobutton"));
			tempButton.setLayoutParams(linearParams);

			apkRadioGroup.addView(tempButton);
		}
		
		apkRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// indexOfChild turns the checked id into a position. When the gallery's own
				// selection checks the button, curIndex already equals index, so setSelection is
				// skipped and the two listeners do not loop.
				RadioButton tempButton = (RadioButton)findViewById(checkedId);
				int index = group.indexOfChild(tempButton);
				Log.d(TAG, TAG + " index:" + index);
				if (curIndex != index) {
					mGallery.setSelection(index);
					curIndex = index;
				}
			}
		} );
	}



	/**
	 * 每500ms 发送消息更新state
	 */
	private void initDownloadButton() {
		// The thread only posts what 200; the install and file checks run in the handler on the
		// main thread. An interrupt during sleep ends the thread. Other exceptions are printed and
		// the loop continues.
		stateThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					try {

						Bundle bundle = new Bundle();
						bundle.putString("update", "state");
						sendHandlerMsg(bundle, 200);

						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		stateThread.start();
	}

	private void initExtandButton() {
		onExtendClick(null);
		
	}

	// 状态切换
	private void changeDownloadButtonState(final int state) {
		// State 1 changes only the button text and clickability, and leaves progress and
		// description to progress messages. Values outside 0 to 3 are stored but change no view.
		this.state = state;

		if (state == 0) {
			// 下载前
			apkDownloadButton.setClickable(true);
			progressBar.setProgress(0);

			addImageToDownloadText(getString(getStringId("promotion_app_download")));
			apkDownloadDesc.setText(getStringId("promotion_app_no_install"));
			
		} else if (state == 1) {
			// 下载中
			apkDownloadButton.setClickable(false);

			addImageToDownloadText(getString(getStringId("promotion_app_downloading")));
			
		} else if (state == 2) {
			// 已安装
			apkDownloadButton.setClickable(true);
			progressBar.setProgress(100);
			
			apkDownloadButton.setText(getStringId("promotion_app_open"));
			apkDownloadDesc.setText(getStringId("promotion_app_installed"));
			
		} else if (state == 3) {
			// 未安装
			apkDownloadButton.setClickable(true);
			progressBar.setProgress(100);
			
			apkDownloadButton.setText(getStringId("promotion_app_install"));
			apkDownloadDesc.setText(getStringId("promotion_app_download_finish"));
			
		}
	}

	private void addImageToDownloadText(String text) {
		ImageSpan span = new ImageSpan(this,
				getDrawableId("promotion_download_icon"));

		// The ImageSpan replaces the first of the three leading spaces with the download icon,
		// leaving a gap before the text. The trailing spaces pad the right side.
		SpannableString spanStr = new SpannableString("   " + text + "        ");

		spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		apkDownloadButton.setText(spanStr);
	}


	private void getImage(final int what, final String url) {
		// Failures are only printed, so that image is never shown: the icon keeps its layout image
		// and a gallery slot stays transparent.
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] data = HttpUtils.bytesFromUrl(url, 600000);
					Bundle bundle = new Bundle();
					bundle.putByteArray("imageData", data);
					sendHandlerMsg(bundle, what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private String getDownLownFileName() {
		// Both a tap and the poller look for this path. It is packageName_versionCode.apk in the
		// download directory, so package "a.b" with version "70500" gives "a.b_70500.apk". A file
		// saved under another versionCode is not found.
		String apk = this.apkInfo.getPackageName() + "_"
				+ this.apkInfo.getVersionCode() + ".apk";

		String file = FileUtils.getDownloadPath(this) + "/" + apk;
		return file;
	}

	private boolean isPackageInstalled() {
		return isInstalledPackageNames();
	}

	private void openApp() {

		// Each branch passes a different event name to DC.sendToDC and opens the app a different
		// way.
		if (isInstalledPackageNames()) {
			DC.sendToDC("openApp_multi_app", false);
			PackageUtils.openAppByActivity(this, "com.misarel.happyfish_application_activity");
		} else {
			DC.sendToDC("openApp_onlyone_app", false);
			PackageUtils.openAppByPackage(this, this.apkInfo.getPackageName());
		}

	}

	/**
	 * With a non-empty list, names are checked in order and the loop stops at the first installed
	 * one. Empty strings are skipped without changing the result. Only an empty list falls back to
	 * apkInfo's own packageName.
	 */
	private boolean isInstalledPackageNames() {
		List<String> validPackageNames = apkInfo.getValidPackageNames();
		boolean isInstalled = false;

		if (validPackageNames.size() != 0) {
			for (int i = 0; i < validPackageNames.size(); i++) {
				
				String packageName = validPackageNames.get(i);
				if (!packageName.equals("")) {
					isInstalled = PackageUtils.isPackageInstalledBySub(this, packageName);
				}

				if (isInstalled) {
					break;
				}
			}

		} else {
			isInstalled = PackageUtils.isPackageInstalledBySub(this, apkInfo.getPackageName());
		}

		return isInstalled;
	}

	/**
	 * v is never read, so initAppInfo can pass null. The order is: open if installed, install if
	 * the APK file already exists, otherwise start the download service.
	 */
	public void onButtonClick(View v) {
		
		Log.d(TAG, TAG + " " + this.apkInfo.getPackageName());

		if (isPackageInstalled()) {
			openApp();
		} else if (FileUtils.isExist(getDownLownFileName())) {
			DC.sendToDC("click_install", true);
			PackageUtils.installApk(this, getDownLownFileName());
		} else {
			
			DC.sendToDC("click_download", true);
			PromotionDownloadService.startDownloadService(this, apkInfo.getDownloadUrl(), getDownLownFileName(), apkInfo.getName());

			
			// Switching to state 1 at once makes the button unclickable before the first progress
			// broadcast arrives.
			changeDownloadButtonState(1);
		}
	}
	
	public void onBackClick(View v) {
		finish();
	}
	
	public void onExtendClick(View v) {
		if (isExtand) {
			// 100 lines serves as the expanded limit.
			apkDesc.setMaxLines(100);
			apkExtendButton.setBackgroundResource(getDrawableId("promotion_pull"));
		} else {
			apkDesc.setMaxLines(3);
			apkExtendButton.setBackgroundResource(getDrawableId("promotion_push"));
		}
		
		isExtand = !isExtand;
		
	}


	private void createReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {

				// A totalSize of 0 or less, including a missing extra, is treated as a failure
				// (what 1000); otherwise the intent becomes a progress message (what 1).
				if (intent != null) {

					int progress = intent.getIntExtra("progress", 0);
					long now = intent.getLongExtra("nowSize", 0);
					long total = intent.getLongExtra("totalSize", 0);
					
					Bundle bundle = new Bundle();
					bundle.putInt("progress", progress);
					bundle.putLong("nowSize", now);
					bundle.putLong("totalSize", total);

					if (total > 0) {
						sendHandlerMsg(bundle, 1);
					} else {
						sendHandlerMsg(bundle, 1000);
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.progress_broadcast");
		registerReceiver(receiver, filter);
	}

	/**
	 * The Handler was created with the activity on the main thread, so messages sent here from any
	 * thread are handled there.
	 */
	private void sendHandlerMsg(Bundle bundle, int what) {
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Any exception, such as one from a message without image bytes, is printed and that message
	 * is dropped. Returning false lets Handler's own handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();

				if (msg.what == 1) {

					int progress = bundle.getInt("progress");

					progressBar.setProgress(progress);

					String nowSize = sizeChangeToKB(bundle.getLong("nowSize"));
					String totalSize = sizeChangeToKB(bundle.getLong("totalSize"));
					apkDownloadDesc.setText(nowSize + "/" + totalSize + " " + progress + "%");
					
					// The first progress message also moves the button to state 1, for example
					// when the screen opens while a download is already running.
					if (state != 1) {
						changeDownloadButtonState(1);
					}

				} else if (msg.what > 100 && msg.what < 200) {

					byte[] data = bundle.getByteArray("imageData");
					Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
					
					// 101 goes to the icon and 111 to 199 go to gallery slot what - 111. Codes 102
					// to 110 match neither branch and are ignored.
					if (msg.what == 101) {
						icon.setImageBitmap(bm);
					}

					if (msg.what > 110 && msg.what < 200) {
						updateGalleryImage(msg.what - 111, bm);
					}

				} else if (msg.what == 200) {
					
					// Installed takes priority over a leftover APK file. Only states 2 and 3 fall
					// back to 0 when both are gone, so the poll never resets a running download in
					// state 1.
					if (isPackageInstalled()) {
						if (state != 2) {
							changeDownloadButtonState(2);
						}
					} else if (FileUtils.isExist(getDownLownFileName())) {
						if (state != 3) {
							changeDownloadButtonState(3);
						}
					} else {
						if ((state == 2) || (state == 3)) { //app is deleted
							changeDownloadButtonState(0);
						}
					}
					
				} else if (msg.what == 1000) {
					DC.sendToDC("download_failed", true);
					// Returning to state 0 makes the button clickable again, so the user can
					// retry.
					changeDownloadButtonState(0);
					Toast.makeText(PromotionActivity.this, getString(getStringId("promotion_app_download_fail")), Toast.LENGTH_SHORT).show();
				}


			}catch (Exception e) {
				e.printStackTrace();
			}
			
			return false;
		}

	});
	
	
	/**
	 * Divides by 1024 for KB, and again for MB when that result is at least 1. For example,
	 * 3,145,728 bytes gives 3072 KB and then "3.00MB", while 512,000 bytes gives "500.00KB". The
	 * decimal separator follows the default locale.
	 */
	private static String sizeChangeToKB(long size) {
		float sizef = size / 1024f;
		
		if (sizef / 1024f >= 1) {
			return String.format(Locale.getDefault(), "%.2fMB", sizef / 1024f);
		}
		
		return String.format(Locale.getDefault(), "%.2fKB", sizef);
	}

	private int getScreenWidth() {
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	private class MyImageView extends ImageView {
		public MyImageView(Context context) {
			this(context, null);
		}
		public MyImageView(Context context, AttributeSet attrs) {
			super(context, attrs, 0);
		}
		public MyImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
	}

	private void initGalleryFlow(int count) {
		generateBitmaps(count);

		mAdapter = new GalleryAdapter();
		mGallery = (GalleryFlow) findViewById(getId("gallery_flow"));

		mGallery.setSpacing(100);
		mGallery.setFadingEdgeLength(0);
		mGallery.setMaxRotationAngle(60);
		mGallery.setGravity(Gravity.CENTER_VERTICAL);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				// curIndex is set before the radio button is checked, so the radio listener sees
				// equal indexes. This relies on initRadioGroup having added a button for every
				// position.
				curIndex = position;
				((RadioButton)apkRadioGroup.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void updateGalleryImage(int index, Bitmap bitmap) {
		// An index at or past the list size is ignored, for example when generateBitmaps added no
		// slots because the transparent drawable was not a BitmapDrawable.
		if (mBitmaps.size() > index) {
			BitmapDrawable b = mBitmaps.remove(index);

			Bitmap bm = BitmapUtil.createReflectedBitmap(bitmap);
			b = new BitmapDrawable(bm);

			b.setAntiAlias(true);
			mBitmaps.add(index, b);

			mAdapter.notifyDataSetChanged();
		}
	}

	private void generateBitmaps(int count) {

		// One reflected transparent bitmap per image gives the gallery its final item count before
		// any download finishes.
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = createReflectedBitmapById(getDrawableId("promotion_transparent"));
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				drawable.setAntiAlias(true);
				mBitmaps.add(drawable);
			}
		}
	}

	private Bitmap createReflectedBitmapById(int resId) {

		Drawable drawable = getResources().getDrawable(resId);

		if (drawable instanceof BitmapDrawable) {

			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			return BitmapUtil.createReflectedBitmap(bitmap);
		}

		return null;
	}

	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBitmaps.size();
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

			if (convertView == null) {
				// Items are 30% of the screen width wide and 91% of that tall, using integer
				// division. A 1080 px screen gives 324 by 294.
				int width = getScreenWidth() * 3 / 10;

				convertView = new MyImageView(PromotionActivity.this);
				convertView.setLayoutParams(new Gallery.LayoutParams(width, width * 91 / 100));
			}

			ImageView imageView = (ImageView) convertView;
			// A reused convertView may hold another position's image, so the drawable is set on
			// every call.
			imageView.setImageDrawable(mBitmaps.get(position));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		} 
	}


	/**
	 * All resource ids are resolved by name through ResourceUtil.
	 */
	private int getId(String resName) {
		return ResourceUtil.getId(this, resName);
	}

	private int getLayoutId(String resName) {
		return ResourceUtil.getLayoutId(this, resName);
	}

	private int getDrawableId(String resName) {
		return ResourceUtil.getDrawableId(this, resName);
	}
	
	private int getStringId(String resName) {
		return ResourceUtil.getStringId(this, resName);
	}

	

}
