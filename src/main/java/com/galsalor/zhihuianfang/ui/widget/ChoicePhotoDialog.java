/*
 * Bottom sheet with take-a-photo, pick-from-device and cancel buttons, built on the platform
 * android.app.DialogFragment. setOnOkClickListener stores a CallbackAdapter in the arguments, and
 * onCreate reads it back before the dialog exists. The button handlers in
 * InternalChoicePhotoDialog close the sheet and then call the matching callback method, while
 * cancel only closes it.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galsalor.zhihuianfang.R;

import java.io.Serializable;

public class ChoicePhotoDialog extends DialogFragment {

    private CallbackAdapter onClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null){
            Parcelable parcelable = bundle.getParcelable("callback");

            // Only a CallbackAdapter is accepted; otherwise the buttons just dismiss the sheet.
            if ( parcelable != null && parcelable instanceof CallbackAdapter ){
                this.onClickListener = (CallbackAdapter) parcelable;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Content and handlers are wired in the dialog's constructor, and onClickListener is read
        // only when a button is pressed.
        Dialog dialog = new InternalChoicePhotoDialog(getActivity());

        dialog.setCanceledOnTouchOutside(true);

        dialog.setCancelable(true);

        Window window = dialog.getWindow();

        // Grey background, full width and bottom gravity show the buttons as a strip along the
        // bottom of the screen, with the activity behind half-dimmed.
        window.setBackgroundDrawableResource(android.R.color.darker_gray);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //必须指定
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount =0.5f;
        window.setAttributes(lp);

        return dialog;
    }


    /**
     * 自己的dialog
     */


    private class InternalChoicePhotoDialog extends Dialog {

        private Button btnTakePhoto;
        private Button btnChoicePhotoFromLocal;
        private Button btnCancel;

        public InternalChoicePhotoDialog(Context context) {
            this(context,0);
        }

        // 主题固定为 bottomDialogAnim，传入的 themeResId 不使用
        public InternalChoicePhotoDialog(Context context, int themeResId) {
            super(context, R.style.bottomDialogAnim);

            setContentView(R.layout.chooice_photo);

            btnTakePhoto = (Button)findViewById(R.id.btnTake_a_photo);
            btnChoicePhotoFromLocal = (Button)findViewById(R.id.btnChoice_a_photo);
            btnCancel = (Button)findViewById(R.id.btnCancel);

            btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the sheet before the callback runs; with a null listener the tap only
                    // closes it.
                    InternalChoicePhotoDialog.this.dismiss();
                    if ( onClickListener != null ){
                        onClickListener.onTaleAPhotoClick();
                    }
                }
            });

            btnChoicePhotoFromLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InternalChoicePhotoDialog.this.dismiss();

                    if ( onClickListener != null ){
                        onClickListener.onChoiceAPhotoClick();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InternalChoicePhotoDialog.this.dismiss();
                }
            });
        }
    }

    public void setOnOkClickListener(CallbackAdapter onOkClickListener) {
        // Must run before the fragment is shown, because onCreate reads the arguments once;
        // existing arguments are kept and only the callback key is replaced.
        Bundle savebundle = getArguments();
        if ( savebundle == null) {
            savebundle = new Bundle();
        }

        // If the Bundle is ever rebuilt from a Parcel, CREATOR returns a plain CallbackAdapter
        // whose methods do nothing.
        savebundle.putParcelable("callback", onOkClickListener);
        setArguments(savebundle);
    }


    private interface Callback extends Serializable {
        void onChoiceAPhotoClick();
        void onTaleAPhotoClick();

    }

    /**
     * No-op default for callers to subclass, overriding only the button methods they need; being
     * Parcelable lets it travel in the arguments Bundle.
     */
    public static class CallbackAdapter implements Callback , Parcelable{

        @Override
        public void onChoiceAPhotoClick() {

        }

        @Override
        public void onTaleAPhotoClick() {

        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes no fields; CREATOR always builds a fresh base instance.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {

        }

        public static final Creator<CallbackAdapter> CREATOR = new Creator<CallbackAdapter>() {
            @Override
            public CallbackAdapter createFromParcel(Parcel in) {
                return new CallbackAdapter();
            }

            @Override
            public CallbackAdapter[] newArray(int size) {
                return new CallbackAdapter[size];
            }
        };
    }
}
