/*
 * Runs a help-center screen with four parts: a horizontal strip of module titles, a list of the
 * selected module's article titles with an empty placeholder, a flowing set of hot-search chips,
 * and a search box whose matches appear in an overlay. onCreate binds the views, then wires the
 * listeners, then fires three requests. The module list fills the strip and shows the first
 * module, and the hot-search list fills the chips. A flat list of every title is kept only for
 * local keyword search. Tapping an article, in the module list or in the search overlay, fetches
 * its detail and opens PNDHelpWebContentShowActivity with the article's title and HTML content.
 */
package com.galsalor.zhihuianfang.ui.mine.HelpCenter.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.base.BaseActivity;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Adapter.PNDHelpCenterContentRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Adapter.PNDHelpCenterHotSearchRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Adapter.PNDHelpSearchResultShowAdapter;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Adapter.PNDStyleTitleRecyclerViewAdapter;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDHelpCenterHotSearchModel;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDZArticleModel;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Model.PNDZStudyCenterListModel;
import com.galsalor.zhihuianfang.ui.mine.HelpCenter.Request.PNDHelpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PNDHelpCenterActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private LinearLayout empty_linearlayout;
    private ConstraintLayout search_content_layout;
    private RecyclerView search_result_recyclerview;
    private PNDHelpSearchResultShowAdapter searchResultShowAdapter;
    private EditText search_view_edit_text;
    private LinearLayout search_button_layout;
    private LinearLayout search_container_linearlayout;
    /**
     * Module list from the content request, null until that request succeeds. The same list is
     * handed to the title adapter, so its indices line up with the strip's positions, and both the
     * strip and chip click handlers look modules up by index.
     */
    List<PNDZStudyCenterListModel> CenterModelList;
    private RecyclerView style_title_recyclerView;
    private PNDStyleTitleRecyclerViewAdapter titleRecyclerViewAdapter;
    private RecyclerView help_content_recyclerView;
    private PNDHelpCenterContentRecyclerViewAdapter contentRecyclerViewAdapter;
    private PNDHelpCenterHotSearchRecyclerViewAdapter hotSearchAdapter;
    private RecyclerView hot_search_recyclerview;
    private ArrayList<PNDHelpCenterHotSearchModel> mhotSearchModelarray;
    /**
     * Flat list of every searchable title, filled by loadSearchBaseData. While it is still null,
     * searches return an empty result rather than failing.
     */
    List<PNDZStudyCenterListModel.Title> searchBaseTitleModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initListener registers handlers on adapters created in initView, and
        // loadData's callbacks push data into those same adapters, so each step needs the one
        // before it.
        initView();
        initListener();
        loadData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pndhelp_center;
    }

    @Override
    protected void initUIComponent() {


    }

    @Override
    protected void setListener() {


    }

    @Override
    protected void processLogic() {


    }

    @Override
    protected void getExtraParams() {


    }

    /**
     * Fires three independent requests with no ordering between their replies. Only
     * getStudyCentreContentList shows the loading indicator.
     */
    void loadData(){
        loadHelpHotSearchList();
        getStudyCentreContentList();
        loadSearchBaseData();
    }

    void loadSearchBaseData(){
        PNDHelpRequest.getStudyCentreSearchContentList(new PNDHelpRequest.getStudyCentreSearchContentListCallback() {
            @Override
            public void onSuccess(List<PNDZStudyCenterListModel.Title> searchBaseModelArray) {
                // Only stored, not displayed. startSearch reads it on every edit, so text typed
                // before it arrives finds nothing until the next edit or focus gain.
                searchBaseTitleModelList = searchBaseModelArray;
                PNDLogger.logCustomMessage("获取帮助中心搜索基础数据成功");
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage(e.toString());
            }
        });
    }


    void loadHelpHotSearchList(){
        PNDHelpRequest.getHotsearchList(new PNDHelpRequest.getHotsearchListModelCallback() {
            @Override
            public void onSuccess(ArrayList<PNDHelpCenterHotSearchModel> mHotSearchModelarray) {
                mhotSearchModelarray = mHotSearchModelarray;
                PNDLogger.logCustomMessage("获取帮助中心热门搜索列表成功");
                PNDLogger.logCustomMessage("获取帮助中心热门搜索列表数据："+mHotSearchModelarray.toString());
                // The chips get the list directly, and taps on them come back through the listener
                // set in initListener.
                hotSearchAdapter.setMhotSearchModelarray(mHotSearchModelarray);
            }

            @Override
            public void onFailure(Exception e) {
                PNDLogger.logCustomMessage(e.toString());
            }
        });
    }

    void initView(){
        mTitleBar = findViewById(R.id.title_bar);
        empty_linearlayout = findViewById(R.id.empty_linearlayout);
        // Starting state: placeholder visible, article list GONE and search overlay INVISIBLE. If
        // the module list comes back empty, nothing changes this state, so the placeholder stays.
        empty_linearlayout.setVisibility(View.VISIBLE);
        search_view_edit_text = findViewById(R.id.search_view_edit_text);
        search_button_layout = findViewById(R.id.search_button_layout);
        search_content_layout = findViewById(R.id.search_content_layout);
        search_content_layout.setVisibility(View.INVISIBLE);
        search_result_recyclerview = findViewById(R.id.search_result_recyclerview);
        searchResultShowAdapter = new PNDHelpSearchResultShowAdapter();
        search_result_recyclerview.setAdapter(searchResultShowAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PNDHelpCenterActivity.this, RecyclerView.VERTICAL, false);
        search_result_recyclerview.setLayoutManager(layoutManager);

        search_container_linearlayout = findViewById(R.id.search_container_linearlayout);
        // Gives the search box container its rounded-border look through PNDUIUtils.
        PNDUIUtils.setRoundCornerBorder(search_container_linearlayout, 4, Color.parseColor("#26000000"),1,Color.parseColor("#FFFFFF"));


        style_title_recyclerView = findViewById(R.id.style_title_recyclerView);
        LinearLayoutManager titleLinearLayoutManager = new LinearLayoutManager(PNDHelpCenterActivity.this, RecyclerView.HORIZONTAL, false);
        style_title_recyclerView.setLayoutManager(titleLinearLayoutManager);
        titleRecyclerViewAdapter = new PNDStyleTitleRecyclerViewAdapter();
        style_title_recyclerView.setAdapter(titleRecyclerViewAdapter);

        // 手动设置LayoutManager
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(PNDHelpCenterActivity.this, RecyclerView.VERTICAL, false);

        help_content_recyclerView = findViewById(R.id.help_content_recyclerView);
        help_content_recyclerView.setVisibility(View.GONE);
        contentRecyclerViewAdapter = new PNDHelpCenterContentRecyclerViewAdapter();
        help_content_recyclerView.setAdapter(contentRecyclerViewAdapter);
        help_content_recyclerView.setLayoutManager(layoutManager2);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 手动设置LayoutManager
        hot_search_recyclerview = findViewById(R.id.hot_search_recyclerview);
        hotSearchAdapter = new PNDHelpCenterHotSearchRecyclerViewAdapter();
        hot_search_recyclerview.setAdapter(hotSearchAdapter);
        // Flexbox rows that wrap and start at the left edge, so chips of different widths flow
        // line by line like words instead of sitting in a fixed grid.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        hot_search_recyclerview.setLayoutManager(flexboxLayoutManager);

    }

    void initListener(){

        // Tapping the search button area only focuses the field. The focus listener below then
        // runs the search on whatever text is already there.
        search_button_layout.setOnClickListener(view -> {
            search_view_edit_text.requestFocus();
        });



        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });


        hotSearchAdapter.setmOnHotSearchItemClickListener(new PNDHelpCenterHotSearchRecyclerViewAdapter.OnHotSearchItemClickListener() {
            @Override
            public void onClick(PNDHelpCenterHotSearchModel data) {
                // Chips are tied to modules by module id. Until the module list loads there is
                // nothing to map them onto, so taps are ignored.
                if (CenterModelList == null) {
                    return;
                }
                // Linear scan for the first module whose id equals the chip's. For example, a
                // match at index 2 scrolls the strip to 2, marks index 2 as current and redraws
                // the strip so its highlight moves, then shows that module's titles. With no match
                // nothing changes.
                for (int i = 0; i < CenterModelList.size(); i++) {
                    PNDZStudyCenterListModel model =  CenterModelList.get(i);
                    if(model.getModuleId().equals(data.getModuleId())){
                        style_title_recyclerView.scrollToPosition(i);
                        titleRecyclerViewAdapter.currentIndex = i;
                        titleRecyclerViewAdapter.notifyDataSetChanged();
                        contentRecyclerViewAdapter.setDataList(model.getTitleList());

                        // Same empty-versus-list toggle as in the strip click and the initial
                        // load: an empty title list shows the placeholder and hides the list.
                        if(model.getTitleList().size() == 0){
                            empty_linearlayout.setVisibility(View.VISIBLE);
                            help_content_recyclerView.setVisibility(View.GONE);
                        }else{
                            empty_linearlayout.setVisibility(View.GONE);
                            help_content_recyclerView.setVisibility(View.VISIBLE);
                        }

                        break;
                    }
                }
            }
        });



        titleRecyclerViewAdapter.setmOnItemClickListener(new PNDStyleTitleRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position comes from the strip adapter, which was given this same list, so it
                // indexes CenterModelList directly.
                PNDZStudyCenterListModel model = CenterModelList.get(position);

                if(model.getTitleList().size() == 0){
                    empty_linearlayout.setVisibility(View.VISIBLE);
                    help_content_recyclerView.setVisibility(View.GONE);
                }else{
                    empty_linearlayout.setVisibility(View.GONE);
                    help_content_recyclerView.setVisibility(View.VISIBLE);
                }
                contentRecyclerViewAdapter.setDataList(model.getTitleList());
            }
        });

        contentRecyclerViewAdapter.setmOnItemClickListener(new PNDHelpCenterContentRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(PNDZStudyCenterListModel.Title data) {
                // 获取详情
                requestDeatilInfo(data.getId());


            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本改变之前调用
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本改变时调用
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 在文本改变后调用，按输入内容进行搜索

                String content = s.toString();
                PNDLogger.logCustomMessage("输入的内容："+content);
                // Runs on every edit, deletions included. Clearing the box therefore hides the
                // overlay through startSearch's empty branch.
                startSearch(content);

            }
        };

        // 将TextWatcher添加到EditText
        search_view_edit_text.addTextChangedListener(textWatcher);


        searchResultShowAdapter.setmOnItemClickListener(new PNDHelpSearchResultShowAdapter.OnItemClickListener() {
            @Override
            public void onClick(PNDZStudyCenterListModel.Title data) {
                // Search results open the same way as module rows, through requestDeatilInfo with
                // the article id.
                requestDeatilInfo(data.getId());
            }
        });

        // Tapping the overlay itself dismisses it. Dropping focus as well means the next tap on
        // the field fires the focus listener again and brings the results back.
        search_content_layout.setOnClickListener(view -> {
            search_content_layout.setVisibility(View.INVISIBLE);
            // 清除焦点，并隐藏键盘
            search_view_edit_text.clearFocus();
            hideKeyboard(search_view_edit_text);

        });

        // 设置焦点变化监听器
        search_view_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Re-running the search on focus gain restores the overlay for the existing text
                // after it was dismissed.
                if (hasFocus) {
                    // EditText获取焦点的处理逻辑
                    String content = search_view_edit_text.getText().toString();
                    PNDLogger.logCustomMessage("输入的内容："+content);
                    startSearch(content);
                } else {
                    // EditText失去焦点的处理逻辑
                    System.out.println("EditText has lost focus");
                }
            }
        });

    }

    /**
     * Drives the overlay from the current text. The overlay is shown only when the text is
     * non-empty and at least one title matches; otherwise the adapter is given null and the
     * overlay is hidden. Example: "pass" against the titles "Reset password" and "Login" shows one
     * row.
     */
    public void startSearch(String content){
        if(content.length() > 0){
            List<PNDZStudyCenterListModel.Title> resultList = searchTitlesWithKeyword(content, searchBaseTitleModelList);
            for (int i = 0; i < resultList.size(); i++) {
                PNDLogger.logCustomMessage("搜索结果："+resultList.get(i).getTitle());
            }
            if(resultList.size() > 0){
                search_content_layout.setVisibility(View.VISIBLE);
                searchResultShowAdapter.setDataList(resultList);
            }else{
                searchResultShowAdapter.setDataList(null);
                search_content_layout.setVisibility(View.INVISIBLE);
            }

        }else{
            search_content_layout.setVisibility(View.INVISIBLE);
            searchResultShowAdapter.setDataList(null);
        }
    }

    /**
     * Keeps titles that contain the keyword as literal text, matched case-sensitively, in input
     * order. Pattern.quote escapes regex characters, so "a+b" matches only the text "a+b". With
     * find(), the surrounding ".*" simply lets the keyword sit anywhere. Null titles are skipped,
     * and a null list gives an empty result.
     */
    public static List<PNDZStudyCenterListModel.Title> searchTitlesWithKeyword(String keyword, List<PNDZStudyCenterListModel.Title> titleModelList) {
        // 构建正则表达式，用于匹配标题，`.*` 表示任意字符序列
        String regex = ".*" + Pattern.quote(keyword) + ".*";
        Pattern pattern = Pattern.compile(regex);

        // 创建结果列表，用于存储匹配的标题
        List<PNDZStudyCenterListModel.Title> matchedTitles = new ArrayList<>();

        // 搜索基础数据尚未加载时没有结果
        if (titleModelList == null) {
            return matchedTitles;
        }

        // 遍历 titleModelList 中的每个 Title 对象
        for (PNDZStudyCenterListModel.Title titleModel : titleModelList) {
            // 获取当前标题的内容
            String title = titleModel.getTitle();
            if (title != null) {
                // 使用正则表达式检查标题是否包含关键词
                Matcher matcher = pattern.matcher(title);
                if (matcher.find()) {
                    // 如果找到匹配项，将标题对象添加到结果列表中
                    matchedTitles.add(titleModel);
                }
            }
        }

        // 返回包含所有匹配标题的列表
        return matchedTitles;
    }

    /**
     * Shows the loading indicator and fetches the article by id. On success it closes the search
     * overlay, drops focus, hides the keyboard and opens the web activity with "content" and
     * "title" extras, the keys that activity reads. On failure it only hides the indicator and
     * toasts the error text.
     */
    public void requestDeatilInfo(String articleId){
        showLoading();
        PNDHelpRequest.getStudyCentreDetail(articleId, new PNDHelpRequest.getStudyCentreDetailCallback() {
            @Override
            public void onSuccess(PNDZArticleModel data) {

                dismissLoading();

                PNDLogger.logCustomMessage(data.getTitle());
                PNDLogger.logCustomMessage(data.getContent());

                PNDLogger.logCustomMessage("请求成功");

                search_content_layout.setVisibility(View.INVISIBLE);
                // 清除焦点，并隐藏键盘
                search_view_edit_text.clearFocus();
                hideKeyboard(search_view_edit_text);

                Intent intent = new Intent(PNDHelpCenterActivity.this, PNDHelpWebContentShowActivity.class);
                intent.putExtra("content",data.getContent());
                intent.putExtra("title",data.getTitle());
                startActivity(intent);



            }

            @Override
            public void onFailure(Exception e) {

                dismissLoading();
                showToast(e.getLocalizedMessage());
            }
        });
    }

    public void getStudyCentreContentList(){

        // The only request here with a loading indicator; both callbacks dismiss it.
        showLoading();
        PNDHelpRequest.getStudyCentreContentList(new PNDHelpRequest.getStudyCentreContentListCallback() {
            @Override
            public void onSuccess(List<PNDZStudyCenterListModel> modelList) {

                dismissLoading();

                // Stored before the strip is filled, so chip taps and strip taps can resolve
                // modules from here on.
                CenterModelList = modelList;
                titleRecyclerViewAdapter.setCenterModelList(modelList);
                // The first module is shown by default. An empty list leaves the placeholder state
                // from initView in place.
                if(modelList.size() > 0){
                    PNDZStudyCenterListModel model = modelList.get(0);
                    contentRecyclerViewAdapter.setDataList(model.getTitleList());

                    if(model.getTitleList().size() == 0){
                        empty_linearlayout.setVisibility(View.VISIBLE);
                        help_content_recyclerView.setVisibility(View.GONE);
                    }else{
                        empty_linearlayout.setVisibility(View.GONE);
                        help_content_recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

                dismissLoading();
                showToast(e.getLocalizedMessage());
            }
        });

    }

    /**
     * Hides the soft keyboard for the window holding the given view, using that view's window
     * token and no flags.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



}
