package com.minetia.entity;

import android.app.Activity;

import com.baidu.location.i.a_2;
import com.tellevan.app.ShareApplication;
import com.way.pattern.GestureLockHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本应用的 Application（manifest 中声明）：后台同步线程池、已打开页面列表，以及生成
 * 单据编号、创建时间、图片文件名用的时间串。
 */
public class MinetiaApplication extends ShareApplication {

	/** 同步、上传等后台任务共用的线程池 */
	public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	private final List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	/** 定位服务（滴滴叫车的出发位置），onCreate 时创建 */
	public a_2 locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		locationClient = new a_2(this);
	}

	public static MinetiaApplication getInstance() {
		return (MinetiaApplication) instance;
	}

	/** 手势密码：是否已设置、清除、重新读取 */
	public GestureLockHelper getViewHelper() {
		return GestureLockHelper.getInstance(this);
	}

	/** 记录打开的页面（弱引用，已回收的页面在此移出） */
	public void addActivity(Activity activity) {
		for (Iterator<WeakReference<Activity>> it = activityList.iterator(); it.hasNext();) {
			if (it.next().get() == null) {
				it.remove();
			}
		}
		activityList.add(new WeakReference<Activity>(activity));
	}

	/** 当天日期，如 20150203，用作单据编号的日期部分 */
	public static String getDate() {
		return format("yyyyMMdd");
	}

	/** 当前时刻，如 143005，用作单据编号的时间部分 */
	public static String getTime() {
		return format("HHmmss");
	}

	/** 创建时间，如 2015年02月03日 14:30 */
	public static String getDateTimeChinese() {
		return format("yyyy年MM月dd日 HH:mm");
	}

	/** 图片文件名（不含扩展名），精确到毫秒，如 20150203143005123 */
	public static String createImageName() {
		return format("yyyyMMddHHmmssSSS");
	}

	private static String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
