/*
 * Drives a screen with four remote-control learning slots for one device, each slot pairing a name
 * field with a button, and keeps a parallel list of RemoteLearnListModel records in sync with the
 * server. The slot list is seeded with four empty records, then filled from the server's learn
 * list and mirrored onto the views by updateUI. A button's selected state marks a slot that holds
 * a learned code: clicking an unselected button starts learning, and clicking a selected one
 * deletes that slot after confirmation. Save posts the names of all learned slots as JSON, and the
 * delete-all action clears every slot on the server and then locally. Each network call observes
 * on the main thread so its callbacks can touch views directly.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.Activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.galsalor.zhihuianfang.App;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.common.CustomConst;
import com.galsalor.zhihuianfang.common.http.NetworkClient;
import com.galsalor.zhihuianfang.model.RemoteLearnListModel;
import com.galsalor.zhihuianfang.model.RemoteStudyOperationIdModel;
import com.galsalor.zhihuianfang.model.resp.NetResponse;
import com.galsalor.zhihuianfang.networkservice.XdafDeviceSettingService;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

//学习远程控制CActivity
public class RemoteControlStudyActivity extends BaseActivity {

    /**
     * Passed as the last argument of startLearn, deleteLeran and remoteLearnList.
     */
    static int AndroidSource = 4;
    private EditText et_phone1;
    private EditText et_phone2;
    private EditText et_phone3;
    private EditText et_phone4;
    private Button btn1;
    private Button btn2;

    private Button btn3;
    private Button btn4;
    private Button btnSave;
    /**
     * Index-aligned with btnList and model.leanList, so position i in all three describes the same
     * slot.
     */
    private EditText[] etNameList;
    private Button[] btnList;
    private Button btnDelete;
    /**
     * Filled by getExtraParams from the launching Intent; loadData, requestStartLearn and
     * requestAllStudy return early while it is null.
     */
    private Input input;

    /**
     * Serializable so it can travel as an Intent extra under CustomConst.INPUT_DATA_KEY.
     */
    public static class Input implements Serializable {
        public int deviceID;
        public int deviceMold;
    }

    class Model {
        /**
         * Holds exactly one record per button once processLogic has run; a record whose
         * remoteControlInfoID is 0 counts as an empty slot everywhere in this class.
         */
        ArrayList<RemoteLearnListModel> leanList;
    }

    private Model model = new Model();


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_control_study;
    }

    @Override
    protected void initUIComponent() {
        et_phone1 = findViewById(R.id.et_phone1);
        et_phone2 = findViewById(R.id.et_phone2);
        et_phone3 = findViewById(R.id.et_phone3);
        et_phone4 = findViewById(R.id.et_phone4);
        btn1 = findViewById(R.id.btn_1);
        btn2 = findViewById(R.id.btn_2);
        btn3 = findViewById(R.id.btn_3);
        btn4 = findViewById(R.id.btn_4);
        btnSave = findViewById(R.id.btn_save);
        btnDelete = findViewById(R.id.btn_delete);
        // The order here fixes the slot numbering, so field i and button i must stay in the same
        // position in both arrays.
        etNameList = new EditText[]{et_phone1, et_phone2, et_phone3, et_phone4};
        btnList = new Button[]{btn1, btn2, btn3, btn4};
    }

    @Override
    protected void processLogic() {
        // One blank record per button is created before loading, so index lookups in the click
        // handlers and in updateUI never run past the list even when the server returns fewer than
        // four entries. btnList must already be built by initUIComponent at this point.
        model.leanList = new ArrayList<>();
        for (Button button : btnList) {
            RemoteLearnListModel remoteLearnListModel = new RemoteLearnListModel();
            model.leanList.add(remoteLearnListModel);
        }
        loadData();
    }

    @Override
    protected void setListener() {
        findView(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        String token = App.getInstance().getAccessToken();
        // Saving sends only the names; learning and deleting have already been committed per slot
        // by their own requests.
        btnSave.setOnClickListener(v -> requestConfirmRemotelearn());

        btnDelete.setOnClickListener(v -> {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提醒")
                    .setMessage("你是确定删除所有遥控学习吗？")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            // The dialog is dismissed first, so the loading indicator of the
                            // request is not hidden behind it.
                            requestAllStudy();
                        }
                    })
                    .create(R.style.DialogTheme2).show();
        });

        for (int i = 0; i < btnList.length; i++) {
            Button btn = btnList[i];
            // Copied into an effectively final local so each lambda captures its own slot index
            // rather than the loop variable.
            int finalIndex = i;
            btn.setOnClickListener(v -> {
                // The name is read when the button is clicked, so whatever the user typed at that
                // moment is sent with the learn request.
                String name = etNameList[finalIndex].getText().toString();
                RemoteLearnListModel listModel = model.leanList.get(finalIndex);
                // Selected means the slot already holds a learned code, so the click becomes a
                // confirmed delete instead of a new learn.
                if (v.isSelected()) {

                    new QMUIDialog.MessageDialogBuilder(this)
                            .setTitle("温馨提醒")
                            .setMessage("你是确定删除吗？")
                            .setSkinManager(QMUISkinManager.defaultInstance(this))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    requestDeleteLearn(listModel, btn, finalIndex);
                                }
                            })
                            .create(R.style.DialogTheme2).show();


                } else {
                    requestStartLearn(name, listModel, btn);
                }

            });
        }

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is missing, which silently disables loading, learning and
            // delete-all.
            input = (Input) intent.getSerializableExtra(CustomConst.INPUT_DATA_KEY);
        }
    }


    /**
     * Chains two requests: startLearn returns an operation id, and remoteLearnResult uses that id
     * plus the typed name to wait for the captured code. On success the button switches to delete
     * mode and the slot record takes the new ids.
     */
    private void requestStartLearn(String name, RemoteLearnListModel listModel, Button btn) {
        if (input == null) {
            return;
        }
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).startLearn(token, 1, input.deviceID, AndroidSource)
                .flatMap(new Function<NetResponse<RemoteStudyOperationIdModel>, Single<NetResponse<RemoteLearnListModel>>>() {
                    @Override
                    public Single<NetResponse<RemoteLearnListModel>> apply(NetResponse<RemoteStudyOperationIdModel> remoteStudyOperationIdModelNetResponse) throws Throwable {
                        // A non-200 first response is turned into an error, so the second request
                        // is skipped and onError shows the server message.
                        if (remoteStudyOperationIdModelNetResponse.getCode() != 200) {
                            throw new Throwable(remoteStudyOperationIdModelNetResponse.getMsg());
                        }
                        return NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class)
                                .remoteLearnResult(token, name, remoteStudyOperationIdModelNetResponse.getData().getOperationId(), 1, input.deviceID);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<RemoteLearnListModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The prompt stays up for the whole chain, telling the user to press the
                        // physical remote while the server waits for the signal.
                        showLoading2("请触发遥控学习");
                    }

                    @Override
                    public void onSuccess(NetResponse<RemoteLearnListModel> remoteLearnListModelNetResponse) {
                        dismissLoading2();
                        if (remoteLearnListModelNetResponse.getCode() == 200) {
                            btn.setSelected(true);
                            btn.setText("删除");
                            // Storing the ids here is what makes the slot count as learned for
                            // requestConfirmRemotelearn and for a later delete.
                            listModel.setRemoteControlID(remoteLearnListModelNetResponse.getData().getRemoteControlID());
                            listModel.setRemoteControlInfoID(remoteLearnListModelNetResponse.getData().getRemoteControlInfoID());
                        } else {
                            showToast(remoteLearnListModelNetResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading2();
                        showToast(e.getMessage());
                    }
                });
    }


    /**
     * Deletes one slot on the server by its remoteControlInfoID with the delete-all flag false,
     * then resets the button, the record and the name field at index.
     */
    private void requestDeleteLearn(RemoteLearnListModel listModel, Button btn, int index) {
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).deleteLeran(token, listModel.getRemoteControlInfoID(), input.deviceID, false, AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> stringNetResponse) {
                        dismissLoading();
                        if (stringNetResponse.getCode() == 200) {
                            showToast("删除成功");
                            btn.setSelected(false);
                            btn.setText("学习");
                            // Zeroing remoteControlInfoID marks the slot empty, so the next save
                            // leaves it out of the JSON.
                            listModel.setRemoteControlID(0);
                            listModel.setRemoteControlInfoID(0);
                            etNameList[index].setText("");
                        } else {
                            showToast(stringNetResponse.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());

                    }
                });
    }


    /**
     * Copies the current text of every field into its record, keeps only learned slots and posts
     * them as one JSON string.
     */
    private void requestConfirmRemotelearn() {
        String token = App.getInstance().getAccessToken();


        // Names are copied for all four slots, including empty ones, but the filter below drops
        // the empty ones before sending.
        for (int i = 0; i < etNameList.length; i++) {
            EditText editText = etNameList[i];
            model.leanList.get(i).setUserName(editText.getText().toString());
        }
        List<RemoteLearnListModel> collect = model.leanList
                .stream()
                .filter(new Predicate<RemoteLearnListModel>() {
                    @Override
                    public boolean test(RemoteLearnListModel remoteLearnListModel) {
                        // Example: if only slots 0 and 2 were learned, collect holds two records
                        // and the JSON array has two elements; with no learned slot it is an empty
                        // array.
                        return remoteLearnListModel.getRemoteControlInfoID() != 0;
                    }
                })
                .collect(Collectors.toList());

        String json = new Gson().toJson(collect);
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).remotelearnconfirm(token, json)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> stringNetResponse) {
                        dismissLoading();
                        if (stringNetResponse.getCode() == 200) {
                            showToast("保存成功");
                        } else {
                            showToast(stringNetResponse.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());

                    }
                });
    }

    /**
     * Sends deleteLeran with id 0 and the delete-all flag true for the device, and only on a 200
     * response clears the local state.
     */
    private void requestAllStudy() {
        if (input == null) {
            return;
        }
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).deleteLeran(token, 0, input.deviceID, true, AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> stringNetResponse) {
                        dismissLoading();
                        if (stringNetResponse.getCode() == 200) {
                            // Buttons, fields and records are all reset so the views and
                            // model.leanList agree that every slot is empty.
                            Arrays.stream(btnList).forEach(button -> {
                                button.setSelected(false);
                                button.setText("学习");
                            });
                            Arrays.stream(etNameList).forEach(editText -> {
                                editText.setText("");
                            });
                            model.leanList.forEach(model -> {
                                model.setRemoteControlID(0);
                                model.setRemoteControlInfoID(0);
                                model.setUserName("");
                                model.setStudyStatus(0);
                            });
                        } else {
                            showToast(stringNetResponse.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());

                    }
                });
    }


    /**
     * Fetches the device's learned codes and copies them into the existing slot records by
     * position, then redraws through updateUI.
     */
    private void loadData() {
        if (input == null) {
            return;
        }
        String token = App.getInstance().getAccessToken();
        NetworkClient.getInstance().rxCreate(XdafDeviceSettingService.class).remoteLearnList(token, input.deviceID, AndroidSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NetResponse<List<RemoteLearnListModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("", true);
                    }

                    @Override
                    public void onSuccess(NetResponse<List<RemoteLearnListModel>> listNetResponse) {
                        dismissLoading();
                        if (listNetResponse.getCode() == 200) {
                            List<RemoteLearnListModel> data = listNetResponse.getData();
                            // Entries are matched to slots by position; any entry past the fourth
                            // is ignored, and slots with no matching entry keep their blank
                            // values.
                            for (int i = 0; i < data.size(); i++) {
                                if (model.leanList.size() > i) {
                                    RemoteLearnListModel remoteLearnListModel = data.get(i);
                                    RemoteLearnListModel info = model.leanList.get(i);
                                    // Fields are copied into the existing records instead of
                                    // replacing them, because the click listeners captured these
                                    // record objects when they were attached.
                                    info.setRemoteControlID(remoteLearnListModel.getRemoteControlID());
                                    info.setRemoteControlInfoID(remoteLearnListModel.getRemoteControlInfoID());
                                    info.setUserName(remoteLearnListModel.getUserName());
                                    info.setStudyStatus(remoteLearnListModel.getStudyStatus());
                                }
                            }

                            updateUI();
                        } else {
                            showToast(listNetResponse.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast(e.getMessage());

                    }
                });
    }

    /**
     * Repaints every slot from model.leanList: a nonzero remoteControlInfoID shows the saved name
     * and a selected delete button; otherwise the field is cleared and the button returns to learn
     * mode.
     */
    void updateUI() {
        if (model.leanList != null) {
            for (int i = 0; i < model.leanList.size(); i++) {
                RemoteLearnListModel listModel = model.leanList.get(i);
                // The same zero test is used by the save filter, so what is shown as learned here
                // matches what requestConfirmRemotelearn sends.
                if (listModel.getRemoteControlInfoID() != 0) {
                    etNameList[i].setText(listModel.getUserName());

                    Button btn = btnList[i];
                    btn.setSelected(true);
                    btn.setText("删除");
                } else {
                    etNameList[i].setText("");

                    Button btn = btnList[i];
                    btn.setSelected(false);
                    btn.setText("学习");
                }
            }
        }
    }
}
