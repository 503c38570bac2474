/*
 * Builds a search header for a list of protection areas. It has a rounded keyword box with a clear
 * button, and below it two filter chips: one opens an inline number-range panel, the other a
 * drop-down list of alarm types. Every user choice is reported through the public
 * OnSearchClickListener field, which is null-checked before each call. The two chips share state:
 * opening the type list closes the range panel, and while the keyword box has focus a chip tap
 * only hides the keyboard. The type list popup is rebuilt from modelarray on every opening, so
 * that list must be set before the type chip is tapped.
 */
package com.galsalor.zhihuianfang.ui.remoteControl.View;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.Tool.PNDUIUtils;
import com.galsalor.zhihuianfang.ui.remoteControl.Model.PNDZSectorAlarmTypeModel;

import java.util.ArrayList;

//设备范围显示切换弹出类型选择窗口
public class PNDRemoteControlWirelessTopSearchView extends LinearLayout {
    /**
     * Only the popup touch interceptor logs with this tag; the log calls in init pass literal
     * tags.
     */
    private String TAG = "PNDRemoteControlWirelessTopSearchView";
    private EditText textView;
    private Button deletebutton;
    private PNDZWirelessProtectionAreaSearchSelectItemView areaSelectItemView;
    private PNDZWirelessProtectionAreaSearchSelectItemView typeSelectItemView;
    private PNDZWirelessProtectionAreaSelectView areaInputView;
    /**
     * Mirrors whether the range panel is open. Only setShowAreaInputView writes it, and the chip
     * click handlers read it to decide whether to open or close.
     */
    private boolean showAreaInputView = false;
    /**
     * A new popup is created on each showTypeSelectView call, and the type chip's handler
     * dismisses whichever one was created last.
     */
    private PopupWindow popWindow;
    private ListView listView;

    public ArrayList<PNDZSectorAlarmTypeModel> getModelarray() {
        return modelarray;
    }

    public void setModelarray(ArrayList<PNDZSectorAlarmTypeModel> modelarray) {
        this.modelarray = modelarray;
    }

    /**
     * Holds the alarm types shown in the drop-down. Its size is read when the popup opens, and the
     * adapter and the item click read it by position, so it must be non-null before the type chip
     * is tapped.
     */
    ArrayList<PNDZSectorAlarmTypeModel> modelarray;
    /**
     * Keeps the flag, the chip's arrow icon and the panel's visibility in step. GONE is used so
     * the closed panel takes no space.
     */
    public void setShowAreaInputView(boolean showAreaInputView) {
        this.showAreaInputView = showAreaInputView;
        if (showAreaInputView == true) {
            areaSelectItemView.setExpand(true);
            areaInputView.setVisibility(VISIBLE);
        } else {
            areaSelectItemView.setExpand(false);
            areaInputView.setVisibility(GONE);
        }
    }

    /**
     * Callbacks to the host: a keyword search (also fired with an empty string when the clear
     * button is pressed), a chosen number range, and the id of the chosen alarm type.
     */
    public interface OnSearchClickListener
    {
        public void PNDZWirelessProtectionAreaSearchViewDidSearch(PNDRemoteControlWirelessTopSearchView view, String keyword);
        public void PNDZWirelessProtectionAreaSearchViewDidSelectAlarmArea(PNDRemoteControlWirelessTopSearchView view, Integer startNumber, Integer endNumber);
        public void PNDZWirelessProtectionAreaSearchViewDidSelectAlarmType(PNDRemoteControlWirelessTopSearchView view, int alarmtype);
    }
    /**
     * Stays null until the host assigns it. Every callback site checks for null, so with no
     * listener the chips still update but nothing is reported.
     */
    public OnSearchClickListener mOnSearchClickListener;



    public PNDRemoteControlWirelessTopSearchView(Context context) {
        super(context);
        init(context);
    }

    public PNDRemoteControlWirelessTopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PNDRemoteControlWirelessTopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PNDRemoteControlWirelessTopSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Adds three children in vertical order: the search row, the filter row, and the hidden range
     * panel. Each child's layout params are fetched only after addView, because addView is what
     * gives the child LinearLayout.LayoutParams, and that makes the casts below valid.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PNDUIUtils.dpToPx(context,64));
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = PNDUIUtils.dpToPx(context,64);
        setLayoutParams(layoutParams);
        setBackgroundColor(0xFFF5F5F5);
        //顶部搜索框
        LinearLayout searchLayout = new LinearLayout(context);
        addView(searchLayout);
        LayoutParams searchLayoutParams = (LayoutParams)searchLayout.getLayoutParams();
        searchLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        searchLayoutParams.height = PNDUIUtils.dpToPx(context,30);
        searchLayoutParams.setMargins(PNDUIUtils.dpToPx(context,13),PNDUIUtils.dpToPx(context,9),PNDUIUtils.dpToPx(context,13),0);
        searchLayout.setBackgroundResource(R.drawable.corner_15dp_white);
        searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        //搜索框图标
        ImageView imageView = new ImageView(context);
        searchLayout.addView(imageView);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        layout.gravity = Gravity.CENTER_VERTICAL;
        layout.width = PNDUIUtils.dpToPx(context,16);
        layout.height = PNDUIUtils.dpToPx(context,16);
        layout.setMarginStart(PNDUIUtils.dpToPx(context,5));
        imageView.setLayoutParams(layout);
        imageView.setImageResource(R.mipmap.home_search);
        //输入框
        textView = new EditText(context);
        searchLayout.addView(textView);
        LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams)textView.getLayoutParams();
        layout1.gravity = Gravity.CENTER_VERTICAL;
        // Zero width with weight 1 lets the field take all the space left between the icon and the
        // clear button.
        layout1.width = PNDUIUtils.dpToPx(context,0);
        layout1.height = PNDUIUtils.dpToPx(context,40);
        layout1.weight = 1;
        layout1.leftMargin = PNDUIUtils.dpToPx(context,4);
        layout1.rightMargin = PNDUIUtils.dpToPx(context,4);

        textView.setBackgroundColor( Color.parseColor("#FFFFFFFF"));
        textView.setTextColor(Color.parseColor("#FF000000"));
        textView.setHintTextColor(Color.parseColor("#26000000"));
        textView.setHint("请输入防区名称");
        textView.setLines(1);
        textView.setLayoutParams(layout1);
        textView.setTextSize(14);

        // Together with single-line mode, this makes the keyboard show a search action, which the
        // listener below handles.
        textView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textView.setSingleLine(true);
        textView.setInputType(InputType.TYPE_CLASS_TEXT);
        Log.d("TAG", "onEditorAction: IME_ACTION_NEXT");
        // 设置文本编辑器
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the search action is consumed. It reports the current text, hides the keyboard
            // and drops focus, so the chips' first-tap focus checks then see the field as
            // unfocused. Other actions return false so their default handling runs.
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    if (mOnSearchClickListener != null)
                    {
                        mOnSearchClickListener.PNDZWirelessProtectionAreaSearchViewDidSearch(PNDRemoteControlWirelessTopSearchView.this,textView.getText().toString());
                    }
                    InputMethodManager imm=(InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    view.clearFocus();
                    return  true;
                }
                else {
                    return  false;
                }
            }
        });
        // Shows the clear button only while the field has text. The watcher refers to
        // deletebutton, which is created further down; this works because the watcher only runs on
        // a later text change.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String stringstr = textView.getText().toString();
                Log.i("PNDDeviceUpgradeTopSearchView", "afterTextChanged: "+stringstr);
                if (!stringstr.isEmpty()) {
                    deletebutton.setVisibility(VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's 13dp slot, so the text field
                    // does not change width as text appears or disappears.
                    deletebutton.setVisibility(View.INVISIBLE);
                }
            }
        });

        //删除按钮
        deletebutton=new Button(context);
        searchLayout.addView(deletebutton);
        LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams)deletebutton.getLayoutParams();
        layout2.gravity = Gravity.CENTER_VERTICAL;
        layout2.width = PNDUIUtils.dpToPx(context,13);
        layout2.height = PNDUIUtils.dpToPx(context,13);
        layout2.setMarginEnd(PNDUIUtils.dpToPx(context,9));
        deletebutton.setLayoutParams(layout2);

        Drawable d = getResources().getDrawable(R.mipmap.search_delete_icon);
        deletebutton.setBackground(d);
        deletebutton.setVisibility(View.INVISIBLE);
        deletebutton.setOnClickListener(_searchDeleteButtonPressed);
        //底部选择显示条件
        LinearLayout filterLayout = new LinearLayout(context);
        addView(filterLayout);
        LayoutParams filterLayoutParams = (LinearLayout.LayoutParams)filterLayout.getLayoutParams();
        filterLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        filterLayoutParams.height = PNDUIUtils.dpToPx(context,30);
        filterLayoutParams.setMargins(PNDUIUtils.dpToPx(context,0),PNDUIUtils.dpToPx(context,9),PNDUIUtils.dpToPx(context,0),PNDUIUtils.dpToPx(context,12));
        filterLayout.setLayoutParams(filterLayoutParams);
        filterLayout.setOrientation(LinearLayout.HORIZONTAL);

        areaSelectItemView = new PNDZWirelessProtectionAreaSearchSelectItemView(context);
        filterLayout.addView(areaSelectItemView);
        LinearLayout.LayoutParams areaItemViewLayoutParams = (LinearLayout.LayoutParams)areaSelectItemView.getLayoutParams();
        areaItemViewLayoutParams.width = PNDUIUtils.dpToPx(context,0);
        // Both chips use zero width with weight 1, so they split the row equally after their
        // margins.
        areaItemViewLayoutParams.weight = 1;
        areaItemViewLayoutParams.height = PNDUIUtils.dpToPx(context,30);
        areaItemViewLayoutParams.setMargins(PNDUIUtils.dpToPx(context,30),PNDUIUtils.dpToPx(context,0),PNDUIUtils.dpToPx(context,16),PNDUIUtils.dpToPx(context,0));
        areaSelectItemView.setTitleString("防区编号");
        areaSelectItemView.setOnClickListener(_areaSelectButtonPressed);
        typeSelectItemView = new PNDZWirelessProtectionAreaSearchSelectItemView(context);
        filterLayout.addView(typeSelectItemView);
        LinearLayout.LayoutParams typeItemViewLayoutParams = (LinearLayout.LayoutParams)typeSelectItemView.getLayoutParams();
        typeItemViewLayoutParams.width = PNDUIUtils.dpToPx(context,0);
        typeItemViewLayoutParams.weight = 1;
        typeItemViewLayoutParams.height = PNDUIUtils.dpToPx(context,30);
        typeItemViewLayoutParams.setMargins(PNDUIUtils.dpToPx(context,0),PNDUIUtils.dpToPx(context,0),PNDUIUtils.dpToPx(context,30),PNDUIUtils.dpToPx(context,0));
        typeSelectItemView.setTitleString("防区类型");
        typeSelectItemView.setOnClickListener(_typeSelectButtonPressed);

        areaInputView = new PNDZWirelessProtectionAreaSelectView(context);
        // Zero height with weight 1 makes the panel take whatever vertical space this layout has
        // left after the two rows.
        LinearLayout.LayoutParams inputViewLayout= new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
        inputViewLayout.weight = 1;
        inputViewLayout.setMargins(PNDUIUtils.dpToPx(context,15),PNDUIUtils.dpToPx(context,0),PNDUIUtils.dpToPx(context,15),PNDUIUtils.dpToPx(context,12));
        areaInputView.setLayoutParams(inputViewLayout);
        areaInputView.setDelegate(new PNDZWirelessProtectionAreaSelectView.PNDZWirelessProtectionAreaSelectViewDelegate() {
            @Override
            public void PNDZWirelessProtectionAreaSelectViewDidClickOKButton(PNDZWirelessProtectionAreaSelectView view, Integer startNumber, Integer endNumber) {
                // Handles the panel's OK button. If both numbers are null, the filter resets to
                // the full range 1 to 500 and the chip title returns to its placeholder. If only
                // one is null, or the end number is 1 or less (for example 5 and 1), the tap is
                // ignored and the panel stays open. Otherwise, for example 3 and 20, the chip
                // shows "3-20" and the listener receives 3 and 20.
                if (startNumber == null || endNumber == null || endNumber.intValue() <=1) {
                    if ((startNumber != null) || (endNumber != null)) {
                        return;
                    }
                    areaSelectItemView.setTitleString("防区编号");
                    view.setVisibility(GONE);
                    setShowAreaInputView(false);
                    if (mOnSearchClickListener != null) {
                        mOnSearchClickListener.PNDZWirelessProtectionAreaSearchViewDidSelectAlarmArea(PNDRemoteControlWirelessTopSearchView.this, 1, 500);
                        return;
                    }
                    return;
                }
                String titleString = String.format("%d-%d", new Object[]{startNumber, endNumber});
                areaSelectItemView.setTitleString(titleString);
                view.setVisibility(GONE);
                setShowAreaInputView(false);
                if (mOnSearchClickListener != null) {
                    mOnSearchClickListener.PNDZWirelessProtectionAreaSearchViewDidSelectAlarmArea(PNDRemoteControlWirelessTopSearchView.this, startNumber, endNumber);
                }
            }
        });
        addView(areaInputView);
        areaInputView.setVisibility(GONE);
    }
    /**
     * Inflates a fresh popup each time, with match-parent width, and drops it from the given
     * anchor, which the type chip handler passes as this whole header. Passing true as the last
     * constructor argument makes the popup focusable.
     */
    private void showTypeSelectView(View view)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view1 = inflater.inflate(R.layout.layout_wireless_protection_area_search_alert_type_select_view, null, false);

// 创建PopupWindow对象，宽度铺满，高度为屏幕可用高度减去顶部区域
        int height;
         // The popup window's height is the usable screen height minus 44dp and then minus 100dp
         // more.
         height = getScreenUsableHeight(PNDRemoteControlWirelessTopSearchView.getActivityFromView(view))
                - PNDUIUtils.dpToPx(getContext(),44)
                 - PNDUIUtils.dpToPx(getContext(),100);
        Log.i("PopupWindowshowTypeSelectView", "showTypeSelectView: "+height);
        popWindow = new PopupWindow(view1,ViewGroup.LayoutParams.MATCH_PARENT ,height,true);

// 获取listview对象，设置adapter来展示数据
        listView = view1.findViewById(R.id.type_select_listView);
        LinearLayout typeSelectLayout = view1.findViewById(R.id.type_select_layout);




        // The visible list box is sized to at most six 35dp rows plus 8dp. For example, 4 types
        // give 4×35+8 = 148dp, and 9 types are capped at 6×35+8 = 218dp.
        int listViewHeight ;
        if (modelarray.size()<6){
             listViewHeight=(int )( modelarray.size()*35 );
        }else {
             listViewHeight= (int )(35*6);
        }
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)typeSelectLayout.getLayoutParams();
        int valueInPx = PNDUIUtils.dpToPx(getContext(), listViewHeight+8);
        layoutParams1.height = valueInPx;
        typeSelectLayout.setLayoutParams(layoutParams1);
        // The adapter reads modelarray live by position, and each item id comes from its model's
        // getId.
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return modelarray.size();
            }

            @Override
            public Object getItem(int position) {
                return modelarray.get(position);
            }

            @Override
            public long getItemId(int position) {
                return modelarray.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Recycles row views through a ViewHolder stored in the view's tag, so
                // findViewById runs only when a row is first inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_alert_type_select_view, parent, false);
                    holder = new ViewHolder();
                    holder.nameTextView = convertView.findViewById(R.id.textView);
                    holder.lineView = convertView.findViewById(R.id.line_view);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                PNDZSectorAlarmTypeModel item = modelarray.get(position);
                holder.nameTextView.setText(item.getSectorAlarmTypeName());

                // The divider is hidden under the last row only. Because rows are recycled, its
                // visibility is set on every bind.
                if (position == modelarray.size() - 1) {
                    holder.lineView.setVisibility(GONE);
                } else {
                    holder.lineView.setVisibility(VISIBLE);
                }
                return convertView;
            }

            class ViewHolder {
                TextView nameTextView;
                View lineView;
            }
        };
        listView.setAdapter(adapter);
// 设置ListView条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a type sets the chip title, collapses its arrow, closes the popup and
                // reports the model's id, not the row position.
                PNDZSectorAlarmTypeModel model = (PNDZSectorAlarmTypeModel) modelarray.get(position);
                typeSelectItemView.setTitleString(model.getSectorAlarmTypeName());
                typeSelectItemView.setExpand(false);
                popWindow.dismiss();

                if (mOnSearchClickListener != null) {
                    mOnSearchClickListener.PNDZWirelessProtectionAreaSearchViewDidSelectAlarmType(PNDRemoteControlWirelessTopSearchView.this,model.getId());
                }
            }
        });
        popWindow.setTouchable(true);
        // Returning false passes every touch on to normal popup handling; the interceptor only
        // logs.
        popWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "onTouch: "+v);
                return false;
            }
        });
        // Resets the chip's arrow whenever the popup closes, including closings not triggered by
        // this class's own handlers.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectItemView.setExpand(false);
            }
        });
// 展示PopupWindow
        popWindow.showAsDropDown(view, 0, 0);

    }

    /**
     * 获取View所在的Activity，沿着ContextWrapper的getBaseContext()逐层查找
     *
     * @return The Activity，找不到时返回null
     */
    public static Activity getActivityFromView(View view) {
        // The Activity test sits inside the loop because Activity is itself a ContextWrapper. The
        // loop stops at the first context that is not a wrapper.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 获取屏幕的可用高度：屏幕实际高度减去状态栏高度。
     *
     * @return
     */
    public static int getScreenUsableHeight(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point outSize = new Point();
        // getRealSize gives the full display height including any navigation bar, so only the top
        // inset is subtracted. For example, 2400px with a 96px top inset gives 2304.
        display.getRealSize(outSize);
        int usableHeight = outSize.y;

        int statusBarHeight;
        // The root insets are null while the decor view is not attached. The fallback then reads
        // the platform's status_bar_height dimension, and if that resource is missing the full
        // height is returned unchanged.
        final WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets != null) {
            statusBarHeight = windowInsets.getStableInsetTop();
        } else {
            final Resources res = activity.getResources();
            final int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId <= 0) {
                return usableHeight;
            }
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return usableHeight - statusBarHeight;
    }

    /**
     * Clears the keyword, which also makes the watcher hide this button, then reports a search
     * with the now-empty text.
     */
    private OnClickListener _searchDeleteButtonPressed = new OnClickListener() {

        @Override
        public void onClick(View v) {

            textView.setText("");
            if (mOnSearchClickListener != null) {
                mOnSearchClickListener.PNDZWirelessProtectionAreaSearchViewDidSearch(PNDRemoteControlWirelessTopSearchView.this,textView.getText().toString());
            }


        }
    };

    /**
     * When the keyword field has focus, a tap only hides the keyboard and clears focus; the panel
     * toggles on the next tap.
     */
    private OnClickListener _areaSelectButtonPressed = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (textView.hasFocus()) {
                InputMethodManager imm=(InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                textView.clearFocus();
            } else {
                // 防区编号框 需要弹起
                if (showAreaInputView == true) {
                    setShowAreaInputView(false);
                } else {
                    setShowAreaInputView(true);
                }
            }
        }
    };

    /**
     * Closes the range panel first, so only one filter is open at a time. Then an expanded chip
     * collapses and dismisses the current popup. Otherwise a focused keyword field only loses the
     * keyboard, and a further tap opens a new popup anchored to this header.
     */
    private OnClickListener _typeSelectButtonPressed = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showAreaInputView == true) {
                setShowAreaInputView(false);
            }
            // The chip is set expanded only right before a popup is built, so popWindow is
            // non-null in this branch.
            if (typeSelectItemView.isExpand()) {
                typeSelectItemView.setExpand(false);
                popWindow.dismiss();
            } else {
                // 键盘是弹起状态 需要收回
                if (textView.hasFocus()) {
                    InputMethodManager imm=(InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    textView.clearFocus();
                } else {
                    typeSelectItemView.setExpand(true);
                    showTypeSelectView(PNDRemoteControlWirelessTopSearchView.this);
                }
            }
        }
    };

}
