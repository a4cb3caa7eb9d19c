/*
 * Robolectric tests of the user centre, driven end to end against TestServer. setUp grants the
 * needed permissions, logs in a fresh user, asks Navigator for the user centre and opens it with
 * open(). open() takes the latest started intent and builds that activity from it, and every
 * sub-page is reached the same way, so each click must be followed at once by open() for the
 * matching class. The avatar test walks through the picker, the crop page and the upload, feeding
 * each page's result back by hand, since Robolectric does not pass results between activities by
 * itself. The edit test changes name, sex and signature one page at a time and checks both the
 * stored User and the centre's labels.
 */
package com.cybetix.witty.my.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetix.witty.R;
import com.cybetix.witty.TestServer;
import com.cybetix.witty.base.entity.User;
import com.cybetix.witty.base.manager.AppPrefs;
import com.cybetix.witty.base.widget.imageloader.ClipImageActivity;
import com.cybetix.witty.home.router.Navigator;
import com.cybetix.witty.my.MyTestKit;
import com.cybetix.witty.my.ui.usercenter.UserCenterActivity;
import com.cybetix.witty.my.ui.usercenter.UserNameActivity;
import com.cybetix.witty.my.ui.usercenter.UserSexActivity;
import com.cybetix.witty.my.ui.usercenter.UserSignActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The user centre (CC component_my/action_to_user_center) edits the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * The base address TestServer serves from; avatar URLs must begin with it followed by /files/.
     */
    private String origin;
    private User user;
    private UserCenterActivity center;

    @Before
    public void setUp() {
        origin = TestServer.pointAppAtServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The returned User supplies the id used in the clipboard check and in the expected upload
        // path.
        user = MyTestKit.logIn("13900000341"); // a new user
        Navigator.getInstance().openUserCenter();
        center = open(UserCenterActivity.class);
    }

    /**
     * Takes the latest activity start on the application, asserts that it is of type, and builds
     * that activity through setup() with the same intent so its extras reach it. The assertion
     * stops the test if the latest start was of another class.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void pickedAvatarIsCroppedUploadedAndSaved() throws IOException {
        // A 600x400 solid blue PNG is written to the public Pictures folder so the picker has a
        // file to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picked = new File(pictures, "picked.png");
        Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The avatar flow starts only once AppPrefs holds a token; both null and an empty string
        // keep the wait going.
        TestServer.idleUntil(() -> AppPrefs.getInstance().getQiniuToken() != null
                && !AppPrefs.getInstance().getQiniuToken().isEmpty());
        center.findViewById(R.id.layout_user_avatar).performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        TestServer.idleUntil(() -> { // the permission check answers later; plain starts come first
            ShadowActivity.IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
            // Each poll consumes one started intent. Plain startActivity calls are recorded with a
            // negative request code and are dropped, and the first start made for a result is
            // kept.
            if (started != null && started.requestCode >= 0) picker[0] = started;
            return picker[0] != null;
        });
        ShadowActivity.IntentForResult pick = picker[0];
        // That first start for a result must be the picker.
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());

        // without a picture there is nothing to crop: no result, the page stays
        ClipImageActivity empty = Robolectric.buildActivity(ClipImageActivity.class,
                new Intent(center, ClipImageActivity.class)).setup().get();
        empty.findViewById(R.id.btn_complete).performClick();
        assertFalse(empty.isFinishing());

        // the picker lists the picture; the picked one goes to the crop screen, cropped it comes back as a file
        MatisseActivity matisse = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        ListView rows = matisse.findViewById(android.R.id.list);
        // The first row is the file written above.
        assertEquals("picked.png", rows.getItemAtPosition(0));
        rows.performItemClick(null, 0, 0);
        // button1 confirms the selected row, and the picker finishing shows it handed the choice
        // on.
        matisse.findViewById(android.R.id.button1).performClick();
        assertTrue(matisse.isFinishing());
        // The next start for a result on the centre is the crop page, and its data is the Uri of
        // the picked file.
        ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        // Completing the crop is held back until the clip layout has a width, that is, until it
        // has been laid out.
        TestServer.idleUntil(() -> clip.findViewById(R.id.clipViewLayout).getWidth() > 0);
        clip.findViewById(R.id.btn_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent cropped = shadowOf(clip).getResultIntent();
        File croppedFile = new File(cropped.getData().getPath());
        // The crop result is a non-empty file whose name starts with cropped_.
        assertTrue(croppedFile.getName().startsWith("cropped_") && croppedFile.length() > 0);

        // the crop comes back: uploaded, then the avatar is saved
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // For a user id of 42, the saved avatar must start with origin + "/files/42/userInfo/42_".
        String prefix = origin + "/files/" + user.getUserId() + "/userInfo/" + user.getUserId() + "_";
        TestServer.idleUntil(() -> User.Companion.getInstance().getAvatar() != null && User.Companion.getInstance().getAvatar().startsWith(prefix));
        // The key is the avatar URL without origin + "/files/", for example "42/userInfo/42_…",
        // and TestServer files the upload under that key.
        String key = User.Companion.getInstance().getAvatar().substring((origin + "/files/").length());
        // The stored upload has exactly as many bytes as the cropped file.
        assertEquals(croppedFile.length(), TestServer.server().files().get(key).bytes.length);
    }

    @Test
    public void nameSexAndSignatureAreEditedOneFieldAtATime() {
        center.findViewById(R.id.layout_user_id).performClick(); // the id row copies the id
        ClipboardManager clipboard = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the user id as text.
        assertEquals(user.getUserId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        center.findViewById(R.id.layout_user_name).performClick();
        UserNameActivity name = open(UserNameActivity.class);
        EditText nameField = name.findViewById(R.id.et_user_name);
        nameField.setText("   ");
        shadowOf(name).clickMenuItem(R.id.submit); // blank: refused here, nothing sent
        assertFalse(name.isFinishing());
        // Outer spaces are trimmed before saving, so " 新名字 " is stored as 新名字.
        nameField.setText(" 新名字 ");
        shadowOf(name).clickMenuItem(R.id.submit);
        // The page finishing is the sign that the change went through, and the wait covers the
        // asynchronous answer.
        TestServer.idleUntil(name::isFinishing);
        assertEquals("新名字", User.Companion.getInstance().getNickname());

        center.findViewById(R.id.layout_user_sex).performClick();
        UserSexActivity sex = open(UserSexActivity.class);
        // Choosing the girl row is stored as FEMALE.
        sex.findViewById(R.id.layout_girl).performClick();
        shadowOf(sex).clickMenuItem(R.id.submit);
        TestServer.idleUntil(sex::isFinishing);
        assertEquals("FEMALE", User.Companion.getInstance().getSex());

        center.findViewById(R.id.layout_user_sign).performClick();
        UserSignActivity sign = open(UserSignActivity.class);
        ((EditText) sign.findViewById(R.id.et_user_sign)).setText("天天 开心");
        // Every space is removed, not only the outer ones: 天天 开心 becomes 天天开心.
        shadowOf(sign).clickMenuItem(R.id.submit);
        TestServer.idleUntil(sign::isFinishing);
        assertEquals("天天开心", User.Companion.getInstance().getSignature());

        // the user centre rereads the stored user on update_user
        TestServer.idleUntil(() -> "新名字".equals(((TextView) center.findViewById(R.id.tv_user_name)).getText().toString()));
        // The signature label is read directly, because the centre refreshes it in the same reread
        // as the name that the wait above saw.
        assertEquals("天天开心", ((TextView) center.findViewById(R.id.tv_user_sign)).getText().toString());
    }
}
