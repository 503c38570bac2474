/*
 * Lists search results given as HTML strings in which the matched text is wrapped in a start and
 * an end highlight tag. Html.fromHtml renders each one so the tags show as colored text. setData
 * stores the results and both tag strings together and redraws the list. On a row tap the holder
 * strips both tag strings from that result and passes the plain text to the listener.
 */
package com.xm.ui.widget.searchbar.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.uilibrary.R;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    private List<String> resultList;

    private OnSearchResultClickListener listener;

    /**
     * These must be the exact tag strings used to build the results; otherwise the click handler's
     * replace calls leave markup in the text sent to the listener.
     */
    private String startColorStr;
    private String endColorStr;

    @NonNull
    @Override
    public SearchResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xm_ui_adapter_search_result, null);
        return new SearchResultAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultAdapter.ViewHolder holder, int position) {
        // Html.fromHtml turns the font tag into a colored span, e.g. La<font
        // color='#FF0000'>bra</font>dor shows "bra" in red.
        holder.tvResult.setText(Html.fromHtml(resultList.get(position)));
    }

    @Override
    public int getItemCount() {
        return resultList == null ? 0 : resultList.size();
    }

    public void setData(List<String> resultList, String startColorStr, String endColorStr) {
        this.resultList = resultList;
        this.startColorStr = startColorStr;
        this.endColorStr = endColorStr;
        notifyDataSetChanged();
    }

    public void setOnSearchResultClickListener(OnSearchResultClickListener listener) {
        this.listener = listener;
    }

    public interface OnSearchResultClickListener {
        void onResultClick(String content);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvResult;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvResult = itemView.findViewById(R.id.tv_result);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check covers a click that lands after setData replaced the list
                    // with a shorter one, or while the holder has no adapter position.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition() < resultList.size()) {
                        if (listener != null) {
                            String resultStr = resultList.get(getAdapterPosition());
                            if (resultStr != null) {
                                // String.replace removes every copy of each tag, which undoes the
                                // highlighting; the example above gives back Labrador.
                                String content = resultStr.replace(startColorStr, "").replace(endColorStr, "");
                                listener.onResultClick(content);
                            }
                        }
                    }
                }
            });
        }
    }
}
