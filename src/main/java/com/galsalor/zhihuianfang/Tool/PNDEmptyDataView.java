/*
 * A vertical, centered LinearLayout showing an image above a line of text, as a placeholder. All
 * three constructors reach init, which builds both children in code. The image is 160 by 160
 * through dpToPx and the text is 16 sp with a 10 top margin. The imageResource and text attributes
 * of the PNDEmptyDataView styleable override the defaults when given in XML. Afterwards, the
 * public setters change the image, text and image size.
 */
package com.galsalor.zhihuianfang.Tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;

/**
 * PNDEmptyDataView - 空数据视图组件
 * <p>
 * 这是一个垂直布局的组件，当列表为空时显示图片和文字提示
 * 使用自定义属性定义图片和文字内容，支持在XML中完全配置
 * </p>
 */
public class PNDEmptyDataView extends LinearLayout {
    
    private ImageView imageView;
    private TextView textView;
    
    /**
     * Chains to the three-argument constructor with null attrs, so no XML attributes are read.
     */
    public PNDEmptyDataView(Context context) {
        this(context, null);
    }
    
    public PNDEmptyDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PNDEmptyDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    
    private void init(AttributeSet attrs) {
        // 设置垂直居中布局
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.CENTER);
        
        // 创建图片视图
        imageView = new ImageView(getContext());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                PNDUIUtils.dpToPx(getContext(), 160), PNDUIUtils.dpToPx(getContext(), 160));
        imageView.setLayoutParams(imageParams);
        addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        // 创建文字视图
        textView = new TextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.topMargin = PNDUIUtils.dpToPx(getContext(), 10);
        textView.setLayoutParams(textParams);
        textView.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(16);
        addView(textView);
        
        // 设置默认文字
        setText("暂无数据");
        
        // 读取自定义属性
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PNDEmptyDataView);
            
            // 读取图片资源ID
            int imageResource = typedArray.getResourceId(R.styleable.PNDEmptyDataView_imageResource, 0);
            setImageResource(imageResource);

            
            // 读取文字内容
            String text = typedArray.getString(R.styleable.PNDEmptyDataView_text);
            // Only a non-null text attribute replaces the default.
            if (text != null) {
                setText(text);
            }

            // Returns the TypedArray to the framework, and must come after the last read from it.
            typedArray.recycle();
        }
    }

    /**
     * Sizes pass through dpToPx. The new params replace the old ones entirely, so the 160 by 160
     * default no longer applies.
     */
    public void set_image_size(int width ,int height){
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                PNDUIUtils.dpToPx(getContext(), width), PNDUIUtils.dpToPx(getContext(), height));
        imageView.setLayoutParams(imageParams);
    }
    
    /**
     * 设置图片资源
     */
    public void setImageResource(int resourceId) {
        // Resource ID 0 is the "no image" value, so it clears the drawable instead of loading a
        // resource.
        if (resourceId != 0) {
            imageView.setImageResource(resourceId);
        } else {
            imageView.setImageDrawable(null);
        }
    }
    
    /**
     * 设置文字内容
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
