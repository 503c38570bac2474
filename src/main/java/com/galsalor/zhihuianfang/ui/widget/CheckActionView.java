/*
 * Compound row widget that inflates a label and a check image into itself, sets the label from the
 * cv_item_name XML attribute, and treats the image's selected state as the checked state. Tapping
 * the image flips that state and then reports the new value to an optional OnCheckChangeListener,
 * while setChecked changes the state without notifying anyone.
 */
package com.galsalor.zhihuianfang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galsalor.zhihuianfang.R;

//带有复选框的我们的想要添加一些动作时使用
public class CheckActionView extends RelativeLayout {

    private String name;

    private AppCompatTextView tvName;
    private AppCompatImageView ivCheck;

    private OnCheckChangeListener mOnCheckChangeListener;

    public OnCheckChangeListener getmOnCheckChangeListener() {
        return mOnCheckChangeListener;
    }

    public void setmOnCheckChangeListener(OnCheckChangeListener mOnCheckChangeListener) {
        this.mOnCheckChangeListener = mOnCheckChangeListener;
    }

    public  CheckActionView(Context context){
        // With a null AttributeSet, obtainStyledAttributes yields no cv_item_name, so the label
        // keeps whatever text the layout gives it.
        this(context,null);

    }

    public  CheckActionView(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public CheckActionView(Context context, AttributeSet attributeSet,int defStyleAttr){
        super(context,attributeSet,defStyleAttr);

        // attachToRoot is true, so the layout's children become children of this view; init relies
        // on that to find tvName and ivCheck with findViewById.
        LayoutInflater.from(context).inflate(R.layout.check_view_layout,this,true);

        TypedArray array = context.obtainStyledAttributes(attributeSet,R.styleable.CheckView);

        init(array);
        // Recycled only after init has read every attribute it needs.
        array.recycle();

    }

    private void init(TypedArray typedArray){
        // The whole row is made clickable, but only taps on ivCheck change the checked state.
        setClickable(true);

        tvName = findViewById(R.id.tvName);
        ivCheck = findViewById(R.id.ivCheck);

        name = typedArray.getString(R.styleable.CheckView_cv_item_name);
        if (!TextUtils.isEmpty(name)){
            tvName.setText(name);
        }

        //复选框发生改变
        ivCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is stored before the listener runs, so the value passed to the
                // callback and isChecked agree.
                ivCheck.setSelected(!ivCheck.isSelected());

                if ( mOnCheckChangeListener != null){
                    mOnCheckChangeListener.onCheckChange(ivCheck.isSelected());
                }
            }
        });

    }

    //返回ivCheck的状态
    public boolean isChecked(){
        return ivCheck.isSelected();
    }

    //设置复选框的状态
    public void setChecked(boolean checked){
        ivCheck.setSelected(checked);
    }

    //返回复选框的视图对象
    public AppCompatImageView getCheckView(){return ivCheck;}


    //当复选框发生改变的时候
    public interface OnCheckChangeListener{
        //监听复选框的状态发生该变化 如果时true 就代表复选框被点击
        void onCheckChange(boolean isChecked);
    }
}
