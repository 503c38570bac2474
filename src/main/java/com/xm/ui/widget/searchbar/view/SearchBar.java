/*
 * A search view that shows a grouped list of items from Bundles beside a letter index, and swaps
 * to a list of highlighted matches while the input has text. setData records each content string
 * and the first row index of each title, then hands the Bundles to SearchBarAdapter; picking a
 * letter smooth-scrolls to that title's row. Each text change runs addChild over a copy of the
 * content strings to build HTML results for SearchResultAdapter and updates the count. Attributes
 * are read in the constructor, but views and adapters exist only after onFinishInflate. setData
 * therefore needs inflation to have finished, and listener setters called before that are ignored.
 */
package com.xm.ui.widget.searchbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.ui.widget.searchbar.adapter.SearchBarAdapter;
import com.xm.ui.widget.searchbar.adapter.SearchResultAdapter;
import com.xm.ui.widget.searchbar.presenter.TopLinearSmoothScroller;
import com.xm.uilibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchBar extends LinearLayout {

    private ViewGroup rootLayout;

    private RelativeLayout rlInput;

    private EditText etInput;

    private ImageView ivInput;

    private RecyclerView rvListView;

    private LetterView letterView;

    /**
     * Maps each title to its first row index. setData fills it and the letter listener reads it.
     */
    private HashMap<String, Integer> letterPosMap;

    private SearchBarAdapter searchBarAdapter;

    /**
     * Content strings in list order, without null Bundles. Each search works on a copy of this
     * list.
     */
    private List<String> contentList;

    private LinearLayoutManager linearLayoutManager;

    private LinearLayout llSearchResultLayout;

    private TextView tvSearchResultCount;

    private FrameLayout flSearchBarLayout;

    private RecyclerView rvSearchResult;

    private SearchResultAdapter searchResultAdapter;

    private ImageView ivClear;

    //设置输入框的背景
    private int editTextBg;

    private int searchIcon;

    //清除图标
    private int clearIcon;

    //主题颜色
    private int colorId;

    //搜索结果中匹配文字的高亮标签
    private String startColorStr;
    private String endColorStr;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Values are only read here. They are applied to views in initView, which runs later from
        // onFinishInflate.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
        if (typedArray == null) {
            return;
        }
        colorId = typedArray.getColor(R.styleable.SearchBar_colorId, Color.RED);
        editTextBg = typedArray.getResourceId(R.styleable.SearchBar_editTextBg, R.drawable.bg_edit);
        searchIcon = typedArray.getResourceId(R.styleable.SearchBar_searchIcon, R.mipmap.ic_xm_ui_search);
        clearIcon = typedArray.getResourceId(R.styleable.SearchBar_clearIcon, R.mipmap.ic_xm_ui_close);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initView must come first: initData sets adapters on the RecyclerViews that initView
        // looks up.
        initView();

        initData();
    }

    private void initView() {
        // Inflating into this attaches the layout's views as children. With a non-null root the
        // call returns that root, so rootLayout is this bar itself.
        rootLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.xm_ui_layout_search_bar, this);

        rvListView = rootLayout.findViewById(R.id.rv_pet_variety);
        TopLinearSmoothScroller scroller = new TopLinearSmoothScroller(rvListView.getContext());
        // The override lets the default smooth scroll start and then replaces it with the scroller
        // above. startSmoothScroll stops a running smooth scroller before starting another.
        linearLayoutManager = new LinearLayoutManager(getContext()){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
                // One scroller instance is reused, so it is retargeted on every call before being
                // started.
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        rvListView.setLayoutManager(linearLayoutManager);

        rlInput = rootLayout.findViewById(R.id.rl_search_bar_input);
        rlInput.setBackgroundResource(editTextBg);

        etInput = rootLayout.findViewById(R.id.et_search_bar_input);

        ivInput = rootLayout.findViewById(R.id.iv_search_bar_input);
        ivInput.setImageResource(searchIcon);

        letterView = rootLayout.findViewById(R.id.letter_view);
        letterView.setColorId(colorId);
        letterView.setOnLetterSelectListener(new LetterView.OnLetterSelectListener() {
            @Override
            public void onSelected(String letter) {
                System.out.println("letter:" + letter);
                // A letter with no title from setData is ignored and nothing scrolls.
                if (letterPosMap.containsKey(letter)) {
                    int pos = letterPosMap.get(letter);
                    rvListView.smoothScrollToPosition(pos);
                }
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, including text cleared by the clear icon, hides the results and
                // restores the grouped list.
                if (TextUtils.isEmpty(s.toString())) {
                    hideSearchResult();
                } else {
                    showSearchResult();
                    List<String> dataList = new ArrayList<>();
                    // A copy is needed because addChild removes each string as it goes; passing
                    // contentList itself would leave it empty after the first search.
                    List<String> contentList = new ArrayList<>(SearchBar.this.contentList);
                    addChild(contentList, s.toString(), dataList);
                    searchResultAdapter.setData(dataList, startColorStr, endColorStr);
                    // The count is the number of distinct highlighted results, e.g. contents
                    // Akita, Beagle, Basset with query B give 2.
                    tvSearchResultCount.setText("搜到" + dataList.size() + "条");
                }
            }
        });

        llSearchResultLayout = rootLayout.findViewById(R.id.ll_search_result_layout);
        tvSearchResultCount = rootLayout.findViewById(R.id.tv_search_result_count);
        flSearchBarLayout = rootLayout.findViewById(R.id.fl_search_bar_layout);
        rvSearchResult = rootLayout.findViewById(R.id.rv_search_result);

        ivClear = rootLayout.findViewById(R.id.iv_search_bar_clear);
        ivClear.setImageResource(clearIcon);
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the results and this
                // icon.
                etInput.setText("");
            }
        });
        rvSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initData() {
        contentList = new ArrayList<>();
        letterPosMap = new HashMap<>();

        searchBarAdapter = new SearchBarAdapter();
        rvListView.setAdapter(searchBarAdapter);

        searchResultAdapter = new SearchResultAdapter();
        rvSearchResult.setAdapter(searchResultAdapter);

        // The mask drops the alpha byte and %06X pads to six upper-case hex digits, so Color.RED
        // (0xFFFF0000) gives <font color='#FF0000'>.
        startColorStr = "<font color='" + String.format("#%06X", (0xFFFFFF & colorId)) + "'>";
        endColorStr = "</font>";
    }

    /**
     * Each title maps to the index of the first row in its run of equal titles. Later rows in the
     * run get an empty title so the header shows once. For example, titles A, A, B give A→0 and
     * B→2, with row 1 untitled. A title that returns after a gap overwrites its earlier index.
     * contentList and letterPosMap are cleared first, so each call replaces the previous data.
     */
    public void setData(ArrayList<Bundle> list) {
        if (list == null) {
            return;
        }
        // Both lookups are cleared so a letter from an earlier call cannot point into the new
        // list.
        contentList.clear();
        letterPosMap.clear();
        String oldTitle = "";
        for (int i = 0; i < list.size(); i++) {
            Bundle bundle = list.get(i);
            if (bundle != null) {
                String title = bundle.getString("title");
                // oldTitle holds the title as read, before any blanking, so a run of equal titles
                // is detected even after its later rows were blanked.
                if (!TextUtils.isEmpty(title) && !title.equals(oldTitle)) {
                    letterPosMap.put(title, i);
                } else {
                    // This writes into the caller's Bundles, so the list passed in is changed in
                    // place, and the adapter then hides these headers.
                    bundle.putString("title", "");
                }

                // Null Bundles are skipped here but stay in the list given to the adapter, so
                // contentList can be shorter than the displayed list.
                String content = bundle.getString("content");
                contentList.add(content);

                oldTitle = title;
            }
        }
        // The same list object is handed to the adapter, not a copy.
        searchBarAdapter.setDataList(list);
    }

    /**
     * 递归找输入框的内容与列表匹配的数据
     */
    private List<String> addChild(List<String> data, String str, List<String> dataList) {
        // Ends the recursion. Each level handles the first string and removes it, so the list
        // shrinks by one per level until empty.
        if (data == null || data.isEmpty()) {
            return dataList;
        }
        String data0 = data.get(0);
        int dataLength = data0.length();
        // indexOf is case-sensitive and finds only the first occurrence, so only that occurrence
        // gets highlighted.
        int index = data0.indexOf(str);
        // n is the match index, or -1 when there is none. For a non-empty query a found index is
        // always below the length, so the branch below is entered on every call.
        int n = index < dataLength ? index : dataLength;

        if (n != data0.length()) {
            if (n >= 0) {
                StringBuffer st = new StringBuffer();
                // For "Labrador" and query "bra", n is 2, which gives La, then bra inside the
                // tags, then dor.
                st.append(data0.substring(0, n));
                //匹配文字高亮
                st.append(startColorStr).append(data0.substring(n, n + str.length())).append(endColorStr);
                st.append(data0.substring(n + str.length()));
                // Equal contents produce equal highlighted strings, so duplicates are listed once.
                if (!dataList.contains(st.toString())) {
                    dataList.add(st.toString());
                }
            }
            // Removal happens whether or not this string matched, which moves the next string to
            // index 0 for the recursive call.
            data.remove(0);
            if (!data.isEmpty()) {
                addChild(data, str, dataList);
            }
        }
        return dataList;
    }

    /**
     * The results panel replaces flSearchBarLayout, and the clear icon is shown only while the
     * input has text.
     */
    private void showSearchResult() {
        llSearchResultLayout.setVisibility(VISIBLE);
        flSearchBarLayout.setVisibility(GONE);
        ivClear.setVisibility(VISIBLE);
    }

    private void hideSearchResult() {
        llSearchResultLayout.setVisibility(GONE);
        flSearchBarLayout.setVisibility(VISIBLE);
        ivClear.setVisibility(GONE);
    }

    /**
     * searchBarAdapter is created in initData, so a listener set before inflation finishes is
     * dropped rather than stored.
     */
    public void setOnSearchBarClickListener(SearchBarAdapter.OnSearchBarClickListener listener) {
        if (searchBarAdapter != null) {
            searchBarAdapter.setOnSearchBarClickListener(listener);
        }
    }

    /**
     * Same as above: before initData runs, searchResultAdapter is null and the listener is not
     * kept.
     */
    public void setOnSearchResultClickListener(SearchResultAdapter.OnSearchResultClickListener listener) {
        if (searchResultAdapter != null) {
            searchResultAdapter.setOnSearchResultClickListener(listener);
        }
    }
}
