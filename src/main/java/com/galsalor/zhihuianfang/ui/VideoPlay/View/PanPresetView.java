/*
 * Builds a white vertical panel holding an empty header row above a three-column RecyclerView of
 * preset items. The adapter is created once with an empty list and an internal listener. That
 * listener forwards add, close, more and goto events to whatever delegate is set at the moment of
 * the event. So setDelegate can be called after construction, and events are dropped while it is
 * null. setDataSource replaces the adapter's items, and the two layout hooks only print the grid's
 * current size.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.ui.VideoPlay.Model.IPanPresetDialogView;
import com.galsalor.zhihuianfang.ui.VideoPlay.Model.PanPreSetGridItem;
import com.galsalor.zhihuianfang.ui.VideoPlay.adapter.PanPresetAdapter;
import com.galsalor.zhihuianfang.ui.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PanPresetView extends LinearLayout {
    
    private ImageButton closeBtn;
    
    private RecyclerView collectionView;
    
    /**
     * Receiver of forwarded grid events; read each time an event fires and may be null.
     */
    private IPanPresetDialogView delegate;
    
    private PanPresetAdapter adapter;

    public PanPresetView(@NonNull Context context) {
        super(context);
        init(context);
    }
    
    public PanPresetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public PanPresetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    public PanPresetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        
        setupSubviews(context);
        setupLayout();
    }
    
    private void setupSubviews(Context context) {
        // 创建RecyclerView
        collectionView = new RecyclerView(context);
        // Three spans; the spacing decoration below is given the same count and has to stay in
        // step with it.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        collectionView.setLayoutManager(layoutManager);
        
        // 添加项目间距
        int spacing = 1; // 1dp间距
        // dpToPx truncates, so at a density of 2.75 the value passed for 1dp is 2px rather than
        // 2.75.
        collectionView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(spacing), true));
        
        // Each callback reads delegate when the event fires instead of capturing it, so a later
        // setDelegate takes effect without rebuilding the adapter.
        adapter = new PanPresetAdapter(new ArrayList<>(), new IPanPresetDialogView() {
            @Override
            public void onAddPreset() {
                if (delegate != null) {
                    delegate.onAddPreset();
                }
            }

            @Override
            public void onClose() {
                if (delegate != null) {
                    delegate.onClose();
                }
            }

            @Override
            public void onMore(View moreButton, int position) {
                if (delegate != null) {
                    delegate.onMore(moreButton, position);
                }
            }

            @Override
            public void onGoto(int index) {
                if (delegate != null) {
                    delegate.onGoto(index);
                }
            }
        });

        collectionView.setAdapter(adapter);

        collectionView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener(){});
    }
    
    private void setupLayout() {
        // 创建header布局
        LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setOrientation(HORIZONTAL);
        LayoutParams headerParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, 
            LayoutParams.WRAP_CONTENT
        );
        headerLayout.setLayoutParams(headerParams);
        
        // Added first, so in this vertical layout the header sits above the grid.
        addView(headerLayout);
        
        // 添加RecyclerView
        LayoutParams collectionParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, 
            LayoutParams.MATCH_PARENT
        );
        // The grid fills the rest of the panel's width and height, with 10dp kept free above and
        // below it.
        collectionParams.setMargins(0, dpToPx(10), 0, dpToPx(10));
        addView(collectionView, collectionParams);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Prints the grid size to standard output; at attach time the grid may not have been laid
        // out yet, so the numbers can be zero.
        System.out.println("CollectionView size: " + collectionView.getWidth() + "x" + collectionView.getHeight());
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        System.out.println("CollectionView layout size: " + collectionView.getWidth() + "x" + collectionView.getHeight());
    }
    
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Truncates toward zero: 10dp at density 2.625 is 26.25, returned as 26.
        return (int) (dp * density);
    }

    public void setDataSource(List<PanPreSetGridItem> dataSource) {
        // The adapter exists from construction on, so this can be called at any time; the list is
        // handed straight to it.
        adapter.setDataSource(dataSource);
    }

    public void setDelegate(IPanPresetDialogView delegate) {
        this.delegate = delegate;
    }
}
