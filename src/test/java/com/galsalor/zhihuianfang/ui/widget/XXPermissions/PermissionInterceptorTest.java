/*
 * Runs PermissionInterceptor through XXPermissions' request flow on a bare activity, with
 * Robolectric deciding whether the permission is held. Every request reports to callback, which
 * writes one line per answer into answers, so each test checks both the answer and that none had
 * come yet while a dialog was waiting.
 */
package com.galsalor.zhihuianfang.ui.widget.XXPermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionInterceptorTest {

    /**
     * Answers in call order; onGranted records the all flag, onDenied drops the never flag.
     */
    private final List<String> answers = new ArrayList<>();

    private OnPermissionCallback callback() {
        return new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                answers.add("granted " + permissions + " " + all);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                answers.add("denied " + permissions);
            }
        };
    }

    /**
     * A permission already held needs neither the explanation nor the system prompt.
     */
    @Test
    public void aHeldPermissionIsGrantedWithoutAsking() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        XXPermissions.with(activity).permission(Manifest.permission.CAMERA)
                .interceptor(new PermissionInterceptor("拍照需要相机权限")).request(callback());
        // The answer arrives during request itself, with no looper run.
        assertEquals(1, answers.size());
        assertEquals("granted [android.permission.CAMERA] true", answers.get(0));
        // No alert dialog was made at any point in this test.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aMissingPermissionIsExplainedFirstAndCancellingDeniesIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionInterceptor interceptor = new PermissionInterceptor("拍照需要相机权限");
        // The title is set, but only the message is checked.
        interceptor.setTitleString("相机权限使用说明");
        XXPermissions.with(activity).permission(Manifest.permission.CAMERA).interceptor(interceptor).request(callback());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("拍照需要相机权限", shadowOf(dialog).getMessage().toString());
        // Nothing is answered while the explanation is up.
        assertTrue(answers.isEmpty());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The denial is handed on only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals("denied [android.permission.CAMERA]", answers.get(0));
    }

    @Test
    public void confirmingTheExplanationAsksTheSystemAndHandsOnItsAnswer() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        XXPermissions.with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .interceptor(new PermissionInterceptor("选择照片需要相册权限")).request(callback());
        // The positive button lets the request go on to the system.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty()); // the system's prompt is up
        // Refuses the pending system prompt; the denial then comes back through the interceptor to
        // callback.
        com.galsalor.zhihuianfang.HostJobsTest.answerPrompt(activity, false);
        assertEquals("denied [android.permission.READ_EXTERNAL_STORAGE]", answers.get(0));
    }
}
