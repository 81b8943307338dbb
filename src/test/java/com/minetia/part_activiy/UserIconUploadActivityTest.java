/*
 * Follows an avatar change from the main screen, through the two activities the upload screen
 * starts for results, to the upload. It then checks the server's file and employee rows, the local
 * user record, and the picture shown after the local file is removed. Neither started activity
 * really runs. Their replies are fed back through Robolectric's ShadowActivity in the order the
 * screen starts them.
 */
package com.minetia.part_activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.bean.UserItem;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserIconUploadActivityTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Bitmap white() {
        // A 250×250 bitmap erased to white, so any pixel read later, such as (24, 24), is white if
        // this picture is the one shown.
        Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        return picture;
    }

    @Test
    public void aPickedImageIsUploadedAndSavedAsTheAvatar() {
        UserSteps.login("13800000001", "123456");
        // the main screen's start-up sync stores the user's record; its avatar opens the upload
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        main.findViewById(R.id.user_icon).performClick();
        Activity upload = StartHost.follow(main);
        assertEquals(UserIconUploadActivity.class, upload.getClass());
        ShadowActivity screen = shadowOf(upload);
        // item_2 starts the first activity for a result.
        upload.findViewById(R.id.item_2).performClick();
        // Each receiveResult answers the next started-for-result intent in turn, so the replies
        // must match the start order: first a content URI, then a bitmap under the data extra.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", white()));
        // The right title button sends the upload, and the follow lets it finish before the store
        // is read.
        upload.findViewById(R.id.title_btn_right).performClick();
        StartHost.follow(upload);

        List<Map<String, Object>> photos = server.store.where("files", "owner", "13800000001");
        // Exactly one file row for the owner shows the upload ran once.
        assertEquals(1, photos.size());
        String saved = DatabaseManager.getInstance().query("UserItem", UserItem.class).get(0).EmployeePhoto;
        // The server keeps the local file's name, and the employee row's EmployeePhoto holds the
        // stored file's path.
        assertEquals(new File(saved).getName(), photos.get(0).get("name"));
        assertEquals(photos.get(0).get("path"),
                server.store.find("employees", "mobile_phone", "13800000001").get("EmployeePhoto"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());

        // with the local copy gone, the main screen started again shows the picture from the server
        new File(saved).delete();
        Activity again = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        Bitmap icon = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.user_icon)).getDrawable()).getBitmap();
        assertEquals(Color.WHITE, icon.getPixel(24, 24));
    }
}
