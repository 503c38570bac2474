/*
 * A compound view that shows the feedback form's picture row as a horizontal RecyclerView driven
 * by PNDFeedBackSelectPictureRecyclerViewAdapter. The view owns pictureArrayList and hands the
 * same list to the adapter after each change, followed by a full refresh. Taps on the add tile are
 * forwarded to monItemClickListener, so the caller can pick an image and then call addNewPicture.
 * Deletes are handled here by removing the item at the tapped position.
 */
package com.galsalor.zhihuianfang.ui.mine.FeedBack.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.mine.FeedBack.Adapter.PNDFeedBackSelectPictureRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PNDFeedBackSelectPictureView extends LinearLayout {

    private Context context;
    private RecyclerView select_recyclerview;
    private PNDFeedBackSelectPictureRecyclerViewAdapter adapter;
    /**
     * Shared by reference with the adapter once addNewPicture or a delete has run, so both read
     * the same list.
     */
    private List<String> pictureArrayList = new ArrayList<>();

    public List<String> getPictureArrayList() {
        return pictureArrayList;
    }


    /**
     * Appends and redraws every tile. There is no size check here, and the adapter shows at most
     * three pictures.
     */
    public void addNewPicture(String newString) {
        pictureArrayList.add(newString);
        adapter.setPictureArrayList(pictureArrayList);
        adapter.notifyDataSetChanged();
    }

    public PNDFeedBackSelectPictureRecyclerViewAdapter.OnItemClickListener monItemClickListener;

    public void setMonItemClickListener(PNDFeedBackSelectPictureRecyclerViewAdapter.OnItemClickListener monItemClickListener) {
        this.monItemClickListener = monItemClickListener;
    }

    public PNDFeedBackSelectPictureView(Context context) {
        super(context);
        init(null, 0, context);
    }

    public PNDFeedBackSelectPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public PNDFeedBackSelectPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }


    private void init(AttributeSet attrs, int defStyle, Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.sample_p_n_d_feed_back_select_picture_view, this, true);

        select_recyclerview = findViewById(R.id.select_recyclerview);


        adapter = new PNDFeedBackSelectPictureRecyclerViewAdapter();

        // Bridges the adapter's callbacks: add-tile taps go to the outside listener, while deletes
        // are handled here.
        adapter.onItemClickListener = new PNDFeedBackSelectPictureRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The outside listener is optional, so add-tile taps are ignored until
                // setMonItemClickListener is called.
                if (monItemClickListener != null) {
                    monItemClickListener.onItemClick(view, position);
                }
            }

            @Override
            public void onItemClickDelete(View view, int position) {
                // Removes by the position the tile was bound at. For example, deleting tile 0 of
                // [a, b] leaves [b].
                pictureArrayList.remove(position);

                adapter.setPictureArrayList(pictureArrayList);

                adapter.notifyDataSetChanged();
            }
        };


        select_recyclerview.setAdapter(adapter);


        // Lays the tiles out in a single horizontal row, left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        select_recyclerview.setLayoutManager(layoutManager);
    }

}
