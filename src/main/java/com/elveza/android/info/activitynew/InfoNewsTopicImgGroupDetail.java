/*
 * Shows a swipeable image gallery built from the titles, image URLs and start position passed in
 * the intent. ImagePagerAdapter creates one image page per URL. PageChangeListener keeps the title
 * and the "n/count" counter in step with the selected page. The title bar's right button saves the
 * visible image to external storage through ImageDownloadTask, which reports the result in a
 * toast.
 */
package com.elveza.android.info.activitynew;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.info.ui.ZoomViewPager;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.news.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图集浏览器
 */
public class InfoNewsTopicImgGroupDetail extends HttpListenerActivity {
	
	TextView titleView;// 标题
	TextView sortView;// 图集顺序显示
	ZoomViewPager pager;// 图片滑动浏览
	String[] titles;// 标题数据
	String[] imageUrls;// 图片链接地址数据
	/**
	 * Set only when the save button is tapped, and read by ImageDownloadTask on its background
	 * thread.
	 */
	String savePath;// 图片下载保存地址
    private int startPos = 0;// 展示图集的初始位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_news_topic_img_group_detail);
		// 检查传递的数据
		if(!checkIntentData()) return;
		//初始化标题栏
		initTitleBar();
		//初始化视图
		initViews();
	}
	
	/**
	 * Fails when either array is missing. The two arrays are not checked to have the same length,
	 * and pos falls back to 0.
	 */
	private boolean checkIntentData() {
		boolean checkFlag = true;
		Intent data = this.getIntent();
		if(data != null) {
			titles = data.getStringArrayExtra("titles");
			imageUrls = data.getStringArrayExtra("imageUrls");
			startPos = data.getIntExtra("pos", 0);
		}
		if(titles == null || imageUrls == null) {
			Toast.makeText(this, "未找到相关图集！", Toast.LENGTH_SHORT).show();
			finish();
			checkFlag = false;
		}
		return checkFlag;
	}
	
	private void initViews() {
		titleView = (TextView)findViewById(R.id.imgTitle);
		sortView = (TextView)findViewById(R.id.imgSort);
		pager = (ZoomViewPager)findViewById(R.id.view_pager);

		// titles must hold at least one entry. The counter starts at "1/n", where n is the number
		// of images.
		titleView.setText(titles[0]);
		sortView.setText("1/"+imageUrls.length);
		
		pager.setAdapter(new ImagePagerAdapter(this));
		// Keeps up to three pages on each side of the current one alive, so nearby images need not
		// be loaded again.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new PageChangeListener(this, pager));
		// The listener is attached first, so a start position above 0 fires onPageSelected and
		// updates the title and counter. With position 0 the page does not change, and the texts
		// set above stay.
		pager.setCurrentItem(startPos);
	}
	
	private void initTitleBar() {
		TitleBar titlebar = (TitleBar)findViewById(R.id.titleBar);
		titlebar.setActivity(this);
		titlebar.applyDefaultStyle();
		titlebar.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.goBack(InfoNewsTopicImgGroupDetail.this);
			}
		});
        // 设置下载按钮
        titlebar.setRightButtonVisibility(View.VISIBLE);
        titlebar.setRightButton(R.drawable.save_btn, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // 下载图片资源
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // 如果有SD卡
                    savePath = Environment.getExternalStorageDirectory() + "/marketapp/downloads";
                    File saveDir = new File(savePath);
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // Takes the URL of the page now on screen; the toast shows the text after the
                    // last "/", so ".../a/b.jpg" shows "b.jpg".
                    String uri = imageUrls[pager.getCurrentItem()];
                    new ImageDownloadTask(InfoNewsTopicImgGroupDetail.this).execute(uri);
            		// 提示开始下载
            		Toast.makeText(InfoNewsTopicImgGroupDetail.this, uri.substring(uri.lastIndexOf("/")+1)+"开始下载...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InfoNewsTopicImgGroupDetail.this, "无法找到存储设备", Toast.LENGTH_SHORT).show();
                }
			}
		});
	}

	@Override
	public void httpCompleted(HttpResponse3 result) {

	}

	/**
	 * One page per image URL.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private final Context context;

		ImagePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The page count follows imageUrls, so there can be more pages than titles;
			// onPageSelected guards for that.
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the ImageView itself, so matching is by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageUtil.loadImage(imageUrls[position], imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Shows the title and the "n/count" position of the selected image.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		private final ZoomViewPager viewPager;

		PageChangeListener(Context context, ZoomViewPager viewPager) {
			this.viewPager = viewPager;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pages past the end of titles keep the previous title. The counter is 1-based:
			// position 2 of 5 images shows "3/5".
			if (position < titles.length) {
				titleView.setText(titles[position]);
			}
			sortView.setText((position + 1) + "/" + imageUrls.length);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Saves the image at the URL into savePath under its file name and tells the result.
	 */
	private class ImageDownloadTask extends AsyncTask<String, Void, String> {
		private final Context context;

		ImageDownloadTask(Context context) {
			// The application context keeps the task from holding the activity, so the result
			// toast can still appear after the gallery is closed.
			this.context = context.getApplicationContext();
		}

		@Override
		protected String doInBackground(String... uris) {
			String uri = uris[0];
			// The file is named after the URL's last path segment, so saving the same image again
			// writes over the earlier file.
			File file = new File(savePath, uri.substring(uri.lastIndexOf("/") + 1));
			HttpURLConnection connection = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				connection = (HttpURLConnection) new URL(uri).openConnection();
				in = connection.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				// Copies in 8192-byte chunks until read reports the end of the stream.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				return file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.closeQuietly(out);
				FileUtils.closeQuietly(in);
				file.delete();
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String path) {
			Toast.makeText(context, path != null ? "已保存到" + path : "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
