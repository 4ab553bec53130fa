/*
 * Lets the user type a search keyword or pick one from the saved history or from local keyword
 * suggestions, and then opens the goods list in keyword mode (1). The history is a comma-joined
 * string stored under "local_record"; it is loaded into localRecordList on create and on each new
 * intent, and rewritten on every search or deletion. While the edit box holds text, the list shows
 * database suggestions through one adapter; when the box is empty it shows the history through the
 * other. The divider line's visibility tells onItemClick which adapter is in place.
 */
package com.kc.ihaigo.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kc.ihaigo.R;
import com.kc.ihaigo.adapter.search.ScreenKeywordAdapter;
import com.kc.ihaigo.adapter.search.ScreenLocalEditAdapter;
import com.kc.ihaigo.dao.SearchCategoryDao;
import com.kc.ihaigo.dao.Settings;
import com.kc.ihaigo.lib.model.search.SearchKeyword;
import com.kc.ihaigo.manager.ScreenManager;
import com.kc.ihaigo.ui.ContaierActivity;
import com.kc.ihaigo.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索编辑页
 */
public class SearchLocalEditScreen extends Activity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private EditText                  mEditText;
    private LinearLayout              mRecordLayout;
    private Button                    mCancelBtn;
    private ListView                  mListView;
    private View                      line;
    private TextView                  mListViewTitle;
    private ScreenLocalEditAdapter    mAdapter;
    private ScreenKeywordAdapter      mKeyWordAdapter;

    private ScreenManager             mScreenManager;
    private SearchCategoryDao          keyDao;
    /**
     * Newest keyword first. The list is stored split on commas, so a keyword containing a comma,
     * such as "a,b", comes back as two entries.
     */
    private List<String>             localRecordList = new ArrayList<String>();

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_search_local_edit);

        initTitle();
        initData();
        initView();                                                                              
    }

    protected void initTitle ( ) {

    }

    protected void initData ( ) {

        // Loaded before initView, because the history size decides which views are shown.
        getLocalRecord();
        keyDao = new SearchCategoryDao(SearchLocalEditScreen.this);
        mKeyWordAdapter = new ScreenKeywordAdapter(SearchLocalEditScreen.this);
        mKeyWordAdapter.hideIcon(true);
        mAdapter = new ScreenLocalEditAdapter(SearchLocalEditScreen.this);
    }

    protected void initView ( ) {

        mScreenManager = new ScreenManager(SearchLocalEditScreen.this);
        mEditText = (EditText) findViewById(R.id.screen_search_local_edit__edittext);
        // Focus goes to the edit box, so typing can start at once.
        mEditText.requestFocus();
        mEditText.addTextChangedListener(watcher);
        mEditText.setOnEditorActionListener(SearchLocalEditScreen.this);
        mRecordLayout = (LinearLayout) findViewById(R.id.screen_search_local_edit__localLayout);
        mListViewTitle = (TextView) findViewById(R.id.screen_search_local_edit_listview_title);
        line = findViewById(R.id.screen_search_local_edit_line);
        mListView = (ListView) findViewById(R.id.screen_search_local_edit_listview);
        mListView.setOnItemClickListener(this);
        mCancelBtn = (Button) findViewById(R.id.screen_search_local_edit__cancle_btn);
        mCancelBtn.setOnClickListener(new MyClickListener());

        // With history, the history adapter is attached; without it, the title, list and divider
        // are hidden until text is typed.
        if (localRecordList.size() > 0) {
            mRecordLayout.setVisibility(View.VISIBLE);
            mAdapter.setList(localRecordList);
            mListView.setAdapter(mAdapter);
            mListView.invalidate();
        } else {
            mListViewTitle.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent ( Intent intent ) {

        super.onNewIntent(intent);
        // Reloads the history saved by an earlier search; if the stored string is empty, the old
        // list is kept.
        getLocalRecord();
        // getLocalRecord may make a new list: the history rows show and delete from it.
        mAdapter.setList(localRecordList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {

        String keyword = "";
        // The watcher hides the divider whenever text is present, so a hidden divider means the
        // row is a SearchKeyword suggestion; otherwise the row is a history string.
        if (line.getVisibility() == View.GONE) {
            SearchKeyword key = (SearchKeyword) mListView.getItemAtPosition(position);
            // The keyword text comes from getCh on the suggestion.
            keyword = key.getCh();
            // The chosen keyword goes first, followed by the old history: "a" with history [b, c]
            // is stored as "a,b,c". Duplicates are kept. The in-memory list gets the keyword first
            // too, so the next save or delete keeps it.
            StringBuffer sb = new StringBuffer();
            sb.append(keyword);
            if (localRecordList.size() == 0) {
                localRecordList.add(keyword);
            } else {
                for (int i = 0; i < localRecordList.size(); i++) {
                    sb = sb.append(",");
                    sb.append(localRecordList.get(i).toString());
                }
                localRecordList.add(0, keyword);
            }
            Settings.setString(sb.toString(), SearchLocalEditScreen.this, "local_record");
        } else {
            // A history row is searched without being saved again, so the history order does not
            // change.
            keyword = (String) mListView.getItemAtPosition(position);
        }
        // Mode 1 tells the list screen to treat the value as a typed keyword.
        mScreenManager.showGoodsList(SearchGoodsListScreen.class, 1, keyword);
    }

    // 获取本地记录
    private void getLocalRecord ( ) {

        // An empty string means there is no history, and the current list is kept. Otherwise the
        // string is split on commas; trailing empty pieces are dropped.
        String reStr = Settings.getString(SearchLocalEditScreen.this, "local_record", "");
        if (reStr.length() > 0) {
            String[] reArray = reStr.split(",");
            List<String> list = Arrays.asList(reArray);
            // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow the add and
            // remove calls made elsewhere.
            localRecordList = new ArrayList<String>(list);
        }
    }

    /** 删除本地记录 */
    public void deleteRecord ( int position ) {

        // The position must be from 0 to size-1, or remove throws.
        localRecordList.remove(position);
        updateRecordList();
    }

    /** 更新搜索记录 */
    private void updateRecordList ( ) {

        // Joins with commas and adds none at the end: [a, b] becomes "a,b". An empty list stores
        // "", which getLocalRecord reads as no history.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < localRecordList.size(); i++) {
            if (i > 0) {
                sb = sb.append(",");
            }
            sb.append(localRecordList.get(i).toString());
        }
        Settings.setString(sb.toString(), SearchLocalEditScreen.this, "local_record");
    }

    public class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick ( View v ) {

            switch (v.getId()) {
                case R.id.screen_search_local_edit__cancle_btn:
                    mScreenManager.showReturn(ContaierActivity.class, 2);
                    break;
            }
        }
    }

    TextWatcher watcher = new TextWatcher() {

                            @Override
                            public void onTextChanged ( CharSequence s, int start, int before, int count ) {

                                // Each change of the text queries the database with the whole text
                                // and swaps in the suggestion adapter.
                                if (!TextUtils.isEmpty(s)) {
                                    mListViewTitle.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    line.setVisibility(View.GONE);
                                    // 搜索本地数据库
                                  List<SearchKeyword> keyList = keyDao
                                            .selectLocalKeyword(s.toString());
                                    mKeyWordAdapter.setList(keyList);
                                    mListView.setAdapter(mKeyWordAdapter);
                                    mListView.invalidate();
                                } else {
                                    // An empty box brings back the history adapter and its title,
                                    // but the list's visibility is not changed; if initView hid
                                    // it, it stays hidden.
                                    mListViewTitle.setVisibility(View.VISIBLE);
                                    line.setVisibility(View.VISIBLE);
                                    mListView.setAdapter(mAdapter);
                                    mListView.invalidate();
                                }
                            }

                            @Override
                            public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {

                            }

                            @Override
                            public void afterTextChanged ( Editable s ) {

                            }
                        };

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event ) {

        // Back does the same as the cancel button and consumes the press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            mScreenManager.showReturn(ContaierActivity.class, 2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onEditorAction ( TextView v, int actionId, KeyEvent event ) {

        // Only the search action is handled; other actions return false and get the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mEditText.getText().toString();
            StringBuffer sb = new StringBuffer();
            sb.append(keyword);
            // Saved the same way as a picked suggestion: the new keyword goes first, ahead of the
            // old history, and duplicates are kept.
            if (localRecordList.size() == 0) {
                localRecordList.add(keyword);
            } else {
                for (int i = 0; i < localRecordList.size(); i++) {
                    sb = sb.append(",");
                    sb.append(localRecordList.get(i).toString());
                }
                localRecordList.add(0, keyword);
            }
            // Hides the keyboard before leaving, so it is not left open over the list screen.
            UIUtils.hideKeyBoardForce(SearchLocalEditScreen.this);
            Settings.setString(sb.toString(), SearchLocalEditScreen.this, "local_record");
            mScreenManager.showGoodsList(SearchGoodsListScreen.class, 1, keyword);
            return true;
        }
        return false;
    }

}
