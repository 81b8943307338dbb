/*
 * Finds cached images that still have img records and uploads each one as its own request on a
 * shared thread pool. The constructor reads up to 10000 listitemfa rows with list_type 'img'. For
 * each row it builds a path from external storage, the cache_dir string and the row's nid, and
 * keeps the path only if that file exists. It also registers itself as listener on the
 * ImageUploader singleton. run() submits one ImageBatchUploadThread per kept path to
 * MinetiaApplication.cachedThreadPool. Of the uploader callbacks, only onMessage does anything,
 * and it only logs.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Environment;

import com.minetia.entity.MinetiaApplication;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;
import com.uploadmsg.ImageUploader;
import com.prefs.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageUploadThread extends Thread implements ImageUploader.UploadListener {

	Context context;
	String tag;
	ArrayList<String> pendingImages = null;
	ImageUploader uploader;

	public ImageUploadThread(Context context, String tag) {
		this.context = context;
		this.tag = tag;

		uploader = ImageUploader.getInstance();
		// The listener is set on a shared singleton instance, not on an uploader owned by this
		// thread.
		uploader.setListener(this);
		pendingImages = new ArrayList<String>();
		try {
			ArrayList<Listitem> all = DatabaseManager.getInstance().query("listitemfa", Listitem.class,
					"list_type='img'", 0, 10000);
			if(ShareApplication.debug)
			{
				System.out.println("查询有几张图片没上传:" + all.size());
			}
			// Rows whose file is missing are only logged; they stay in the database and are not
			// queued.
			for (Listitem item : all) {
				if(fileExists(Environment.getExternalStorageDirectory() + "/" + context.getResources()
						.getString(R.string.cache_dir) + "/" + item.nid))
				{
					System.out.println("图片地址 ：有");
					pendingImages.add(Environment.getExternalStorageDirectory() + "/" + context.getResources()
							.getString(R.string.cache_dir) + "/" + item.nid);
				}
				else
				{
					System.out.println("图片地址 ：无");
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during the scan empties the whole list, so run() then submits nothing.
			pendingImages.clear();
		}
		System.out.println("检查是否有图片需要上传:" + pendingImages.size());
	}

	public boolean fileExists(String path) {
		try {
			File file = new File(path);
			boolean exist = file.exists();
			if (exist) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}
	

	@Override
	public void onStart(int total) {

	}

	@Override
	public void onProgress(int now) {

	}

	@Override
	public void onMessage(int type, String msg) {
		System.out.println("子线程上传图片完成:" + msg);
	}

	/**
	 * run() in the outer class always gives this a one-element list, so each image is sent in a
	 * separate uploadImages call carrying uid, pws and active_uid.
	 */
	class ImageBatchUploadThread extends Thread {
		ArrayList<String> imagePaths = null;
		public ImageBatchUploadThread(ArrayList<String> imagePaths) {
			this.imagePaths = imagePaths;
		}

		@Override
		public void run() {
			// A null or empty list makes this a no-op.
			if (null != imagePaths && imagePaths.size() > 0) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid",
						PrefsUtil.getString("usernameid"));
				params.put("pws",
						PrefsUtil.getString("usernamepws"));
				
				params.put("active_uid",
						PrefsUtil.getString("usernameudid"));
				uploader.uploadImages(imagePaths,
						ApiPaths.uploadFileUrl, params);
			}
			super.run();
		}
	}

	@Override
	public void run() {
		// Only queues the uploads and returns; it does not wait for any of them to finish.
		for (String imagePath : pendingImages) {
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(imagePath);
			MinetiaApplication.cachedThreadPool
					.execute(new ImageBatchUploadThread(paths));
		}
		super.run();
	}

}
