/*
 * Collects the news settings: addresses for the news APIs, listing, topics, columns, scoring,
 * voting, preloading and read-record upload, plus Boolean feature switches. Each item sets a
 * default and a test value in define(), and some also set a grey value. getHotSubjectLitsUrl is
 * the only helper that builds a full URL, and it reads baseNewsURL at call time. The share-image
 * address is a plain static String rather than a ConfigurableItem, so it has one value with no
 * test or grey variant.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class NewsConfig {
	public static ConfigurableItem<String> baseNewsURL = new ConfigurableItem<String>() {

		@Override
		protected void define() {

			name = "新闻资讯基地址";
			defaultConfig = "http://newsapi.example/kuaixun/v2";

			testConfig = "sms.example:443/kuaixun/v2";
		}
	};

	public static ConfigurableItem<Boolean> newsTopicV2OpenSwitch = new ConfigurableItem<Boolean>() {

		@Override
		protected void define() {

			name = "资讯新专题开关";
			defaultConfig = true;// 线上开启
			testConfig = false;
		}
	};

	/**
	 * Its default has the same host and path as baseNewsURL but uses https, and its test value
	 * carries an explicit http scheme. The two items are set independently.
	 */
	public static ConfigurableItem<String> newsTopicURL = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "资讯专题地址";
			defaultConfig = "https://newsapi.example/kuaixun/v2";// 生产地址
			testConfig = "http://sms.example:443/kuaixun/v2";
		}
	};
	
	/**
	 * One of three items, with newsContentShareCommentCountURL and newsDetailSimilar, that share
	 * the same default and test host. Only this one also sets a grey value, and each of the three
	 * can be changed without affecting the others.
	 */
	public static ConfigurableItem<String> newsListURL = new ConfigurableItem<String>() {
		
		
		@Override
		protected void define() {
			name = "资讯要闻、精选、7x24小时、模块专区新闻列表地址";
			defaultConfig = "https://newsapp.example";// 生产地址
			greyConfig = "203.0.113.62:7102";
			testConfig = "203.0.113.53:8029";
		}
	};

	public static ConfigurableItem<String> newsContentShareCommentCountURL = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "资讯正文获取分享数评论数地址";
			defaultConfig = "https://newsapp.example";// 生产地址
			testConfig = "203.0.113.53:8029";
		}
	};

	public static ConfigurableItem<String> newsDetailSimilar = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "资讯正文相关新闻";
			defaultConfig = "https://newsapp.example";// 生产地址
			testConfig = "203.0.113.53:8029";
		}
	};

	public static ConfigurableItem<String> newsTabSelfURL = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "资讯自选列表的URL";
			defaultConfig = "https://advise.example";  // 生产地址
			testConfig = "http://203.0.113.62:7111";
		}
	};

	public static ConfigurableItem<Boolean> showNewsVideoColumn = new ConfigurableItem<Boolean>() {

		@Override
		protected void define() {
			name = "是否显示资讯视频签";
			defaultConfig = false;
			testConfig = true;
		}
	};

	/**
	 * Kept alongside newsColumnURLV2; the two are separate items and share no address values.
	 */
	@Deprecated
	public static ConfigurableItem<String> newsColumnURL = new ConfigurableItem<String>() {
		@Override
		protected void define() {
			name = "资讯栏目同步";
			defaultConfig = "https://mscstorage.example/Api";
			testConfig = "203.0.113.77/Api";
		}
	};

	/**
	 * 资讯改版-栏目同步接口.
	 */
	public static ConfigurableItem<String> newsColumnURLV2 = new ConfigurableItem<String>() {
		@Override
		protected void define() {
			name = "8.8资讯改版-栏目同步接口";
			// Every value here includes the /newscolumn path, so it names a full endpoint rather
			// than a bare host. Setting greyConfig after testConfig does not affect either value,
			// since each line writes a different field.
			defaultConfig = "https://appdata.example/newscolumn";
			testConfig = "http://203.0.113.53:8151/newscolumn";
			greyConfig = "http://203.0.113.62:7115/newscolumn";
		}
	};

	public static ConfigurableItem<Boolean> newsAudioPlayEnable = new ConfigurableItem<Boolean>() {
		@Override
		protected void define() {
			name = "是否启用听资讯功能";
			defaultConfig = true;
			testConfig = false;
		}
	};

	public static ConfigurableItem<Boolean> newsTaskOpenSwitch = new ConfigurableItem<Boolean>() {
		@Override
		protected void define() {
			name = "资讯积分动画是否显示，8.3生效,1true打开，0false关闭，默认关闭";
			defaultConfig = false;
			testConfig = true;
		}
	};

	public static ConfigurableItem<String> newsTaskAddScoreURL = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "添加任务积分接口";
			defaultConfig = "https://jf.example";
			testConfig = "203.0.113.53:8018";
			greyConfig = "203.0.113.81";
		}
	};

	public static ConfigurableItem<String> newsVoteURL = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "资讯专题投票地址";
			defaultConfig = "http://np-topicapiv2.example"; //正式验证地址
			testConfig = "http://172.16.86.11:8086";
		}
	};

	/**
	 * 资讯分享图片地址
	 */
	public static String URL_NEWS_SHARE_IMAGE = "https://mobappconfig.securities.example/appimg/5642ff7b-9c7d-48db-a521-9661998aa3c0.png";

	/**
	 * 资讯分享url配置
	 */
	public static ConfigurableItem<String> newsShareUrl = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "新闻分享地址9.0";
			defaultConfig = "https://wap.example/news/info/detail";
			testConfig = "";
		}
	};

	/**
	 * Reads baseNewsURL on each call and appends /api/topiclist/hotlist with no separator check,
	 * so a base ending in '/' would produce a double slash.
	 */
	public static String getHotSubjectLitsUrl() {
		return baseNewsURL.get() + "/api/topiclist/hotlist";
	}
	/**
	 * 资讯预加载地址
	 */
	public static ConfigurableItem<String> preLoadContentUrl = new ConfigurableItem<String>() {
		
		@Override
		protected void define() {
			name = "资讯正文预加载地址";
			// The default and test values point at the same host, differing only in scheme.
			defaultConfig = "https://np-kuaixun.example";// 生产地址
			testConfig = "http://np-kuaixun.example";
		}
	};
	
	/**
	 * 列表预加载正文数据开关
	 */
	public static ConfigurableItem<Boolean> preLoadContentSwitch = new ConfigurableItem<Boolean>() {
		
		@Override
		protected void define() {
			name = "列表预加载正文数据开关";
			// Grey is set explicitly to false, matching the default; only the test value differs.
			defaultConfig = false;
			greyConfig = false;
			testConfig = true;
		}
	};

	/**
	 * 正文页面浏览记录上报
	 */
	public static ConfigurableItem<String> uploadReadRecordUrl = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "所有正文上报浏览记录请求地址";
			// Each value already includes the collect endpoint path, unlike the bare base
			// addresses elsewhere in this class.
			defaultConfig = "https://np-metadata.example/api/collect";
			greyConfig = "http://10.228.131.160:19161/collect";//资讯灰度地址
			testConfig = "https://np-metadata-zptest.example/api/collect";
		}
	};

	/**
	 * 股民学校请求配置
	 */
	public static ConfigurableItem<String> newsGMXXListUrl = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "资讯签-A股-股民学校列表接口地址";
			defaultConfig = "https://contentapi.example";// 生产地址
			greyConfig = "http://contentapi-zptest.example";
			testConfig = "http://contentapi-test.example";
		}
	};
}
