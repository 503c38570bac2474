/*
 * Runs the in-app upgrade screen: it shows the new version and its release notes, gets the
 * install-unknown-apps permission, downloads the APK into the external cache and hands it to the
 * system installer. The confirm button goes through openSetting, then startDownload, then
 * startDownload2, and the download listener reports progress, completion, errors and cancellation
 * back onto the UI thread. The isDownloading flag is shared by these callbacks, the back handler
 * and onDestroy, and it decides whether a retry or exit dialog appears. Both dialogs are a
 * separate alert activity whose buttons answer through broadcast receivers.
 */
package com.galsalor.zhihuianfang.ui.mine.aboutus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDNetWrokTool;
import com.galsalor.zhihuianfang.Tool.PNDTwoButtonAlertActivity;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.model.NewAppVersionModel;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.widget.XXPermissions.PermissionInterceptor;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class NewVersionUpgradeActivity extends BaseActivity {

    private TitleBar titleBar;
    private AppCompatImageView tvCompanyImage;
    private AppCompatTextView tvVersion;
    private AppCompatTextView tvUpdateContent;
    private TextRoundCornerProgressBar progressBar;
    private QMUIRoundButton btnConfirm;
    private TextView download_speed_textview;
    /**
     * Set by getExtraParams from the launching intent, and read by processLogic and startDownload,
     * so it must be filled before either runs.
     */
    private Input input;
    /**
     * Opens the unknown-app-sources settings screen, and its callback decides whether the download
     * may start.
     */
    private ActivityResultLauncher<Intent> intentActivityResultLauncher;

    /**
     * Wrapper passed as a Serializable extra. Its model must also be serializable, or putting the
     * extra fails.
     */
    public static class Input implements Serializable {
        public NewAppVersionModel model;
    }

    /**
     * True from the moment a download starts until it completes, fails or is cancelled. It blocks
     * a second concurrent download and makes back ask before leaving.
     */
    private boolean isDownloading = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_version_upgrade;
    }

    @Override
    protected void initUIComponent() {
        titleBar = findView(R.id.title_bar);
        tvCompanyImage = findView(R.id.company_image);
        tvVersion = findView(R.id.tvVersion);
        tvUpdateContent = findView(R.id.tv_update_content);
        progressBar = findView(R.id.progress_bar);
        btnConfirm = findView(R.id.btn_confirm);
        download_speed_textview = findView(R.id.download_speed_textview);
    }

    /**
     * Starts the network download into destPath and wires the listener callbacks to the progress
     * bar, the speed text and the confirm button.
     */
    private void startDownload2(
            Activity activity,
            String url,
            String destPath) {
        // Repeated taps or a retry while a download is running are ignored, so only one download
        // writes to the file.
        if (isDownloading) {
            PNDLogger.logCustomMessage("正在下载中");
            return;
        }

        isDownloading = true;
        PNDLogger.logCustomMessage("开始下载::" + url);
        PNDNetWrokTool.getInstance().downloadFile(
                activity,
                url,
                destPath,
                new PNDNetWrokTool.DownloadListener() {
                    @Override
                    public void onProgress(long total_size, long download_size, int progress) {
                        // The view updates are posted to the main thread, so they work whichever
                        // thread reports progress.
                        NewVersionUpgradeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                                progressBar.setProgressText(String.format("%d%%", progress));
                                // Sizes use integer division, so 5,500,000 bytes shows as 5 MB and
                                // anything under 1 MB shows as 0 MB.
                                download_speed_textview.setText(
                                        "\n下载进度：" + String.format("%d%%", progress) +
                                                "\n文件总大小：" + (total_size / 1024 / 1024) + "MB" +
                                                "\n已下载大小：" + (download_size / 1024 / 1024) + "MB"
                                );
                            }
                        });
                    }

                    @Override
                    public void onComplete(File file) {
                        NewVersionUpgradeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared first so that back finishes directly and a
                                // new download could be started.
                                isDownloading = false;
                                btnConfirm.setText("下载完成，立即安装新版本");
                                progressBar.setVisibility(View.GONE);
                                // After completion the button no longer restarts the flow; it only
                                // reopens the installer for the downloaded file.
                                btnConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        installApk(NewVersionUpgradeActivity.this, destPath);
                                    }
                                });
                                btnConfirm.setVisibility(View.VISIBLE);

                                // The installer opens at once. The button stays as a fallback if
                                // the user dismisses it.
                                installApk(NewVersionUpgradeActivity.this, destPath);
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {
                        NewVersionUpgradeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PNDLogger.logCustomMessage("下载失败: " + message);
                                //设置返回和取消的后续操作，准备弹框。

                                if (!isDownloading) {
                                    return;
                                }


                                NewVersionUpgradeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //弹个框
                                        show_error_view();
                                        isDownloading = false;
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        // Unlike the other callbacks, this one changes the flag directly without
                        // posting to the UI thread.
                        isDownloading = false;
                    }
                }
        );
    }

    /**
     * Shows a retry-or-cancel alert after a failed download.
     */
    private void show_error_view() {
        Intent intent = PNDTwoButtonAlertActivity.createIntent(this, "app升级", "下载升级文件出错，请问是否重新下载？");

        // An array lets each receiver unregister both receivers, whichever button is pressed.
        final BroadcastReceiver[] dialogReceivers = new BroadcastReceiver[2];
        dialogReceivers[0] = PNDTwoButtonAlertActivity.addButton1(this, intent, "确认", "pnd_back_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PNDTwoButtonAlertActivity.unregisterDialogReceivers(context, dialogReceivers);
                // Retrying goes through startDownload, so the partial file is deleted before
                // downloading again.
                startDownload();
            }
        });
        dialogReceivers[1] = PNDTwoButtonAlertActivity.addButton2(this, intent, "取消", "pnd_cancel_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PNDTwoButtonAlertActivity.unregisterDialogReceivers(context, dialogReceivers);
                // Cancelling restores the confirm button so the user can start over later.
                progressBar.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
            }
        });


        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void processLogic() {
        // The result launcher must be registered while the activity is being set up, before
        // openSetting can launch it.
        initActivityResult();

        progressBar.setProgressText("0%");


        // The shown version and notes come straight from the model passed in the intent.
        tvVersion.setText(input.model.getVersion());
        tvUpdateContent.setText(input.model.getVersionDetail());

        PermissionInterceptor interceptor = new PermissionInterceptor("需要获取存储权限，实现存放下载的包文件功能。");
        interceptor.setTitleString("智慧安防app请求“存储”权限使用说明");
        // Asks for the storage permissions; the interceptor shows the explanation title and
        // message around the request.
        XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .interceptor(interceptor)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissionList, boolean allGranted) {
                    }
                });
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // While a download runs, leaving goes through a confirmation dialog; otherwise the
                // screen closes at once.
                if (isDownloading) {
                    // 对返回键进行处理  正在下载，需要弹框询问退出
                    showFinishDialog();
                } else {
                    finish();
                }
            }
        });

        // Hides the button and shows the progress bar before checking the install permission. Each
        // path that does not start a download brings the button back.
        btnConfirm.setOnClickListener(v -> {
            btnConfirm.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            openSetting();

        });
    }

    /**
     * Asks for confirmation before leaving mid-download. Confirming finishes the activity, and
     * onDestroy then cancels the download.
     */
    private void showFinishDialog() {
        Intent intent = PNDTwoButtonAlertActivity.createIntent(this, "app升级", "正在下载新版app，确认是否退出");

        final BroadcastReceiver[] dialogReceivers = new BroadcastReceiver[2];
        dialogReceivers[0] = PNDTwoButtonAlertActivity.addButton1(this, intent, "确认", "pnd_back_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PNDTwoButtonAlertActivity.unregisterDialogReceivers(context, dialogReceivers);
                finish();
            }
        });
        dialogReceivers[1] = PNDTwoButtonAlertActivity.addButton2(this, intent, "取消", "pnd_cancel_notification", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PNDTwoButtonAlertActivity.unregisterDialogReceivers(context, dialogReceivers);
            }
        });


        startActivity(intent);
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when there is no intent, and the model is read later without a check.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }

    }

    private void startDownload() {
        // Concatenating the cache directory gives a full path ending in zhihuianfang.apk. The same
        // name is reused by every download.
        String destPath = getExternalCacheDir() + File.separator + "zhihuianfang.apk";
        PNDLogger.logCustomMessage("开始下载url:" + input.model.getDownLoadUrl() + " destPath:" + destPath);

        File mFile = new File(destPath);
        // A leftover APK from an earlier attempt is removed so the new download starts from an
        // empty file. The result of the delete is only logged.
        if (mFile.exists()) {
            boolean d = mFile.delete();
            PNDLogger.logCustomMessage("删除安装包:" + d);
        } else {
            PNDLogger.logCustomMessage("删除成功");
        }
        if (mFile.exists()) {
            PNDLogger.logCustomMessage("删除失败");
        }

        startDownload2(
                this,
                input.model.getDownLoadUrl(),
                mFile.getPath()
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared before cancelling, so an error callback caused by the cancel returns
        // early and shows no dialog on a closing screen.
        if (isDownloading) {
            isDownloading = false;
            PNDNetWrokTool.getInstance().cancelDownload();
        }
    }

    private void initActivityResult() {
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The download goes ahead if settings returned OK, if the device is below Android O
            // where no such permission exists, or if the permission is now granted even though the
            // result code was not OK.
            if (result.getResultCode() == Activity.RESULT_OK
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()) {

                startDownload();
            } else {
                progressBar.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
            }
        });
    }

    //安装应用的流程
    private void openSetting() {
        // From Android O, installing APKs needs the per-app unknown-sources permission. Without
        // it, the user is sent to settings and the launcher callback continues the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {//没有权限
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getPackageName()));
                intentActivityResultLauncher.launch(intent);
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    /**
     * Opens the system package installer for the downloaded APK through a content URI.
     */
    private void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For a plain path such as the cache path built in startDownload, parsing and taking the
        // path gives the same path back.
        File file = new File(Uri.parse(filePath).getPath());
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileProvider", and it must match a FileProvider
        // declared for the app that covers the external cache directory, or this call throws.
        Uri uri = FileProvider.getUriForFile(context, App.getAppContext().getPackageName() + ".fileProvider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
