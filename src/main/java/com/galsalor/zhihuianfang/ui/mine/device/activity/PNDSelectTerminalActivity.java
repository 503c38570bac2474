/*
 * Shows a list of terminals passed in through the intent, narrows it as the user types, and
 * returns the tapped terminal to the caller. The full list is kept in modelList and the shown list
 * in resultModelList. Every keystroke in the search bar reruns filter against the full list and
 * pushes the result to the adapter. An item tap puts the model in a result intent with RESULT_OK
 * and closes the screen.
 */
package com.galsalor.zhihuianfang.ui.mine.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDLogger;
import com.galsalor.zhihuianfang.model.resp.TerminalModel;
import com.galsalor.zhihuianfang.ui.mine.device.adapter.PNDSelectTerminalRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PNDSelectTerminalActivity extends AppCompatActivity {
    /**
     * List the adapter is currently showing; it starts as the same object as modelList and is
     * replaced by a new list on each filter.
     */
    List<TerminalModel> resultModelList;
    /**
     * Full unfiltered list from the "terminalModelList" extra; stays null when the extra is
     * missing, and filter then leaves the display unchanged.
     */
    List<TerminalModel> modelList;
    private TitleBar mTitleBar;
    private RecyclerView terminal_recycler_view;
    private PNDSelectTerminalRecyclerViewAdapter terminalRecyclerViewAdapter;
    private AppCompatEditText search_bar;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pndselect_terminal);
        // initView must run first, because initListener attaches listeners to mTitleBar, the
        // adapter and search_bar, which are still null before it.
        initView();
        initListener();
        // Unchecked cast; the caller must put a List of TerminalModel under this exact key.
        List<TerminalModel> initTerminalModelList = ( List<TerminalModel> )getIntent().getSerializableExtra("terminalModelList");
        if (initTerminalModelList != null) {
            modelList = initTerminalModelList;
            resultModelList = modelList;
            terminalRecyclerViewAdapter.setModelList(resultModelList);
        }
    }

    private void initListener() {
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {

            }
        });
        // A tap ends the screen at once, so the caller gets the chosen model back under the key
        // "terminalModel".
        terminalRecyclerViewAdapter.setOnItemClickListener( new PNDSelectTerminalRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, TerminalModel model) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("terminalModel",model);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
        search_bar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                PNDLogger.logCustomMessage("beforeTextChanged: "+s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PNDLogger.logCustomMessage("onTextChanged: "+s);
                // An empty string still goes through filter, where every name contains "", so
                // clearing the box shows the whole list again.
                if (s != null) {
                    filter(s.toString());
                }else {
                    resultModelList = modelList;
                    terminalRecyclerViewAdapter.setModelList(resultModelList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                PNDLogger.logCustomMessage("afterTextChanged: "+s);
            }
        });
    }

    /**
     * Case-insensitive substring match on terminal name, always against the full modelList rather
     * than the last result. Example: typing "ab" keeps "Lab-01" because "lab-01" contains "ab".
     */
    private void filter(String text) {
        // new array list that will hold the filtered data
        List<TerminalModel> filterdNames = new ArrayList<>();
        // Without a list from the intent there is nothing to filter, so the adapter keeps whatever
        // it has.
        if (modelList == null) {
            return;
        }

        // looping through existing elements
        for (TerminalModel s : modelList) {
            // adding matched case data  with the list
            if (s.getTerminalName().toLowerCase().contains(text.toLowerCase())) {
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        resultModelList = filterdNames;
        // The adapter gets the same list object that resultModelList now holds.
        terminalRecyclerViewAdapter.setModelList(filterdNames);
    }

    private void initView() {
        mTitleBar= findViewById(R.id.title_bar);
        terminal_recycler_view = findViewById(R.id.terminal_recycler_view);
        terminalRecyclerViewAdapter = new PNDSelectTerminalRecyclerViewAdapter();
        terminal_recycler_view.setAdapter(terminalRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A vertical LinearLayoutManager lays the rows out as a single scrolling column.
        terminal_recycler_view.setLayoutManager(linearLayoutManager);
        search_bar = findViewById(R.id.search_bar);
    }
}
