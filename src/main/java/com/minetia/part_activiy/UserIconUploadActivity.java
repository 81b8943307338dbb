/*
 * Lets the user replace, pick or clear their profile icon, then sends the choice to the server. A
 * camera capture (request 1) or gallery pick (request 2) is passed to the system crop screen
 * (request 3), and the cropped bitmap is written to a file whose path becomes the single entry of
 * imagePaths. Clearing puts one empty string in imagePaths and sets iconCleared. The save button
 * runs the upload task and then the employee-info task on one background thread. The info task
 * posts the chosen file name, and on success writes the new photo value into the local UserItem
 * table and closes the screen.
 */
package com.minetia.part_activiy;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.minetia.image.LruImageCache;
import com.prefs.PrefsUtil;
import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.shunyu.R;
import com.minetia.view.BitmapCache;
import com.tellevan.app.ShareApplication;
import com.tellevan.baseui.BaseActivity;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;
import com.uploadmsg.ImageUploader;
import com.uploadmsg.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像上传
 */
public class UserIconUploadActivity extends BaseActivity implements View.OnClickListener,ImageUploader.UploadListener{

    /**
     * Name of the camera output file. It is built in onClick and read again in onActivityResult
     * case 1 to find the capture, so it must keep its value between those two calls.
     */
    String photoFileName;
    private ImageView userIconView;
    /**
     * True after the clear item is chosen, which makes the info save send an empty file name and
     * store an empty photo. Camera and gallery choices reset it to false.
     */
    private boolean iconCleared=false;
    /**
     * After any successful choice this holds exactly one entry: the cropped file path, or "" when
     * cleared. Empty means nothing was changed. It stays null until initViews runs.
     */
    ArrayList<String> imagePaths=null;
    /**
     * Rows loaded from the local UserItem table; element 0 is treated as the current user both
     * when showing the icon and when saving.
     */
    ArrayList<UserItem> userItems;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    ImageUploader imageUploader;

    /**
     * This Thread is never started. Only its Runnable body is executed, from the save thread in
     * onClick. It sends the stored credentials with imagePaths to ImageUploader, which has this
     * activity as its listener.
     */
    Thread iconUploadThread=new Thread(new Runnable() {
        @Override
        public void run() {
            HashMap<String,String> params=new HashMap<String,String>();
            params.put("uid", PrefsUtil.getString("usernameid"));
            params.put("pws",PrefsUtil.getString("usernamepws"));
            params.put("active_uid", PrefsUtil.getString("usernameudid"));
            imageUploader.uploadImages(imagePaths,ApiPaths.uploadEmployeePhotoUrl,params);
        }
    });

    /**
     * Builds bizdata as a JSON object of EmployeeID, CellPhone and Email from userItems[0], posts
     * it with the credentials to uploadEmployeeUrl, and handles the reply.
     */
    Thread infoSaveThread=new Thread(new Runnable() {
        @Override
        public void run() {
            HashMap<String,String> employeeInfo=new HashMap<String,String>();
            employeeInfo.put("EmployeeID",userItems.get(0).EmployeeID);
            employeeInfo.put("CellPhone",userItems.get(0).CellPhone);
            employeeInfo.put("Email",userItems.get(0).Email);
            JSONObject jsonObject=new JSONObject(employeeInfo);
            String bizData=jsonObject.toString();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
            params.add(new BasicNameValuePair("pws",	PrefsUtil.getString("usernamepws")));
            params.add(new BasicNameValuePair("biz_type", "EmployeeInfo"));
            params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
            params.add(new BasicNameValuePair("bizdata", bizData));
            String iconFileName="";
            if(!iconCleared) {
                // The file name is the text after the last slash; "/a/b/x.jpg" gives "x.jpg". A
                // path with no slash gives lastIndexOf -1, so the substring starts at 0 and keeps
                // the whole string.
                iconFileName=imagePaths.get(0).substring(imagePaths.get(0).lastIndexOf("/")+1);
            }
            params.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\""+iconFileName+"\"}"));
            try {
                String result = HttpUtil.post(ApiPaths.uploadEmployeeUrl, params);
                // The progress dialog is closed before parsing, so it also closes when the reply
                // is unusable.
                ToastUtil.dismissProgress();
                if (ShareApplication.debug)
                    System.out.println("用户信息数据上传返回:" + result);
                // A response that is not JSON throws here, and the catch below shows the failure
                // toast.
                Listitem cmt = parseUploadResult(result);
                // Success only when parseUploadResult sets nid to "1", meaning the reply had
                // upload_status equal to "true".
                if (cmt !=null&&cmt.nid.equals("1")) {
                    if(iconCleared) {
                        // A cleared icon is stored as an empty string, so initViews later shows
                        // the default drawable because of its length check.
                        DatabaseManager.getInstance().update("UserItem", "EmployeeID", userItems.get(0).EmployeeID, "EmployeePhoto", "");
                    }else{
                        // The local file path is stored. It has no "DocLib", so initViews will
                        // decode it from disk rather than fetch it from the server.
                        DatabaseManager.getInstance().update("UserItem", "EmployeeID", userItems.get(0).EmployeeID, "EmployeePhoto", imagePaths.get(0));
                    }
                    ToastUtil.show("保存成功");
                    finish();
                } else {
                    ToastUtil.show("保存失败,稍后再试");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.dismissProgress();
                ToastUtil.show("保存失败,稍后再试");
            }
        }
    });

    /**
     * nid starts as "0" and becomes "1" only when the key upload_status exists and its string is
     * exactly "true". A missing key gives "0", and a reply that is not JSON throws JSONException
     * to the caller.
     */
    public Listitem parseUploadResult(String response) throws JSONException {
        Listitem dd = new Listitem();
        JSONObject jsonObject = new JSONObject(response);
        dd.nid="0";
        if (jsonObject.has("upload_status")) {
            String u_status = jsonObject.getString("upload_status");
            if(u_status.equals("true"))
                dd.nid="1";
        }
        return dd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content view is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_icon_upload);
        initViews();
    }

    @Override
    public void things(View v) {

    }

    /**
     * Sets up the Volley image loader, registers this activity as the uploader's listener, creates
     * the empty imagePaths list, wires the clicks, and shows the current icon.
     */
    public void initViews(){
        requestQueue= Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new LruImageCache());
        imageUploader=ImageUploader.getInstance();
        imageUploader.setListener(this);
        imagePaths=new ArrayList<String>();
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_btn_right).setOnClickListener(this);
        userIconView=(ImageView) findViewById(R.id.user_icon);
        findViewById(R.id.item_1).setOnClickListener(this);
        findViewById(R.id.item_2).setOnClickListener(this);
        findViewById(R.id.item_3).setOnClickListener(this);
        findViewById(R.id.item_4).setOnClickListener(this);//cancel click event

        try {
            userItems=DatabaseManager.getInstance().query("UserItem",UserItem.class);
            // A photo value that is null or 10 characters or shorter counts as no photo and shows
            // the default drawable.
            if(userItems.get(0).EmployeePhoto!=null && userItems.get(0).EmployeePhoto.length()>10){
                // Values containing "DocLib" are server paths. They are fetched from the usermyurl
                // preference plus "/" plus the path, limited to 200x200. Any other value is
                // treated as a local file and decoded within 480x800.
                if(userItems.get(0).EmployeePhoto.indexOf("DocLib")>-1) {
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(userIconView,
                            R.drawable.use_icon_img, R.drawable.use_icon_img);
                    imageLoader.get(PrefsUtil.getString("usermyurl")+"/"+userItems.get(0).EmployeePhoto,listener,200,200);
                }else{
                    Bitmap bm=BitmapCache.getBitmap(userItems.get(0).EmployeePhoto,480,800);
                    userIconView.setImageBitmap(bm);
                }
            }else{
                userIconView.setImageResource(R.drawable.use_icon_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
            userIconView.setImageResource(R.drawable.use_icon_img);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onStart(int p) {
    }


    @Override
    public void onMessage(int code, String r) {
        // Only logs the result code; saving success is decided by the info task, not here.
        System.out.println("子线程上传图片完成:"+code);
    }

    /**
     * Sends the image to the system crop action with request code 3. It asks for 250x250 output,
     * and return-data true makes the cropped bitmap come back in the "data" extra read in
     * onActivityResult.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 0);// 裁剪框比例
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", 250);// 输出图片大小
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);// 启动裁剪
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 0 is RESULT_CANCELED, so a cancelled capture, pick or crop changes nothing.
        if (resultCode == 0)
            return;
        Uri uri = null;
        switch (requestCode) {
            case 1:
                // Rebuilds the same path that onClick gave the camera, using the saved
                // photoFileName.
                uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                        + "/" + this.getResources().getString(R.string.cache_dir)
                        + "/" + photoFileName));
                startCrop(uri);
                break;
            case 2:
                // A gallery pick returns its content Uri as the intent data; without one, no crop
                // starts.
                if (intent.getData() != null) {
                    uri = intent.getData();
                    startCrop(uri);
                }
                break;
            case 3:
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Bitmap bitmap = extras.getParcelable("data");// get the cropped bitmap
                    File image_saved = null;
                    try {
                        // The bitmap is scaled to bytes and saved under a newly generated name.
                        // Its path then replaces any earlier entry, so the list keeps a single
                        // item.
                        image_saved = ImageUtils.saveBytesToFile("/"+MinetiaApplication.createImageName()+".jpg",ImageUtils.scaleBitmapToBytes(bitmap));
                        String sdfile=image_saved.getPath();
                        imagePaths.clear();
                        imagePaths.add(sdfile);
                        userIconView.setImageBitmap(bitmap);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_1:
                // File name is user id + "icon" + a generated image name + ".jpg".
                photoFileName =PrefsUtil.getString("usernameid")+"icon"+""+MinetiaApplication.createImageName()+".jpg";
                String file=Environment.getExternalStorageDirectory()
                        + "/"
                        + this.getResources().getString(R.string.cache_dir)
                        + "/" + photoFileName;
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri Uri2;
                // Below Android N a plain file Uri is passed. From N on, a file Uri given to
                // another app raises FileUriExposedException, so a MediaStore row pointing at the
                // same path is inserted and its content Uri is used instead.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                    Uri2 = Uri.fromFile(new File(file));
                }else{
                    Uri uriForFile = null;
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file);
                    uriForFile = ShareApplication.instance.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    Uri2 = uriForFile;
                }
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri2);
                startActivityForResult(intentFromCapture, 1);
                // Only the flag is reset here; imagePaths changes only once a crop is saved.
                iconCleared=false;
                break;
            case R.id.item_2:
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,null);
                intentFromGallery.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFromGallery, 2);
                iconCleared=false;
                break;
            case R.id.item_3:
                imagePaths.clear();
                // A single empty entry lets the save check below pass and stands for a removed
                // icon.
                imagePaths.add("");
                iconCleared=true;
                userIconView.setImageResource(R.drawable.use_icon_img);
                break;
            case R.id.item_4://close click event
                finish();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_btn_right:
                // Nothing was chosen or cropped successfully, so there is nothing to send.
                if(imagePaths==null || imagePaths.size()<=0){
                    ToastUtil.show("未作出修改");
                    return;
                }

                ToastUtil.showProgress(this,"正在保存...");
                // a Thread can only be started once, so each save runs the tasks on a fresh thread:
                // the info names the uploaded icon, so it is saved after the upload
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // run() executes each Runnable on this thread instead of starting the
                        // stored Thread objects, so the upload body always finishes before the
                        // info body begins.
                        iconUploadThread.run();
                        infoSaveThread.run();
                    }
                }).start();
                break;
        }
    }
}
