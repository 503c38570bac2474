/*
 * Presents a centered dialog with up to two selectable sector cards; when selected, the first
 * turns red and the second blue. After the popup library runs onCreate to bind the views and reset
 * both cards to the unselected look, setData hides each sector named "无" and preselects the sole
 * remaining card. Card taps toggle selection and Cancel dismisses. Confirm hands this dialog to
 * the listener, which reads the public card fields to see what was chosen and must close the
 * dialog itself.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.lxj.xpopup.core.CenterPopupView;
import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.model.NewDefenseListModel;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class DialogDefenseAlert extends CenterPopupView implements View.OnClickListener {

    private static final int COLOR_ACTIVE_DEFENSE = 0xFFE03A4C;
    private static final int COLOR_REMOTE_CONTROL = 0xFF1A6EF5;
    private static final int COLOR_DOT_ON = 0xFF5EFC11;
    private static final int COLOR_DOT_OFF = 0xFFFFFFFF;

    public CardView rl_sector_1;
    public QMUIRoundButton view_dot1;
    public TextView tv_sector_name1;
    public CardView rl_sector_2;
    public QMUIRoundButton view_dot2;
    public TextView tv_sector_name2;
    public TextView tv_confirm;
    public TextView tv_cancel;

    /**
     * Set directly by the caller; if it is not set, Confirm does nothing and does not even close
     * the dialog.
     */
    public IDialogDefenseAlert listener;
    private NewDefenseListModel data;

    public DialogDefenseAlert(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_defense_alert;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rl_sector_1 = findViewById(R.id.rl_sector_1);
        view_dot1   = findViewById(R.id.view_dot1);
        tv_sector_name1 = findViewById(R.id.tv_sector_name1);
        rl_sector_2 = findViewById(R.id.rl_sector_2);
        view_dot2   = findViewById(R.id.view_dot2);
        tv_sector_name2 = findViewById(R.id.tv_sector_name2);
        tv_cancel   = findViewById(R.id.tv_cancel);
        tv_confirm  = findViewById(R.id.tv_confirm);

        rl_sector_1.setOnClickListener(this);
        rl_sector_2.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // 初始化卡片外观
        rl_sector_1.setCardBackgroundColor(0xFFFFFFFF);
        tv_sector_name1.setTextColor(0xFF777777);
        view_dot1.setBgData(ColorStateList.valueOf(Color.parseColor("#FFFFFFFF")));
        rl_sector_2.setCardBackgroundColor(0xFFFFFFFF);
        tv_sector_name2.setTextColor(0xFF777777);
        view_dot2.setBgData(ColorStateList.valueOf(Color.parseColor("#FFFFFFFF")));
    }

    @Override
    public void onClick(View view) {
        if (view == rl_sector_1) {
            // Each card's own selected flag is the only record of the user's choice, and the card
            // is restyled right after the toggle so its look matches that flag.
            rl_sector_1.setSelected(!rl_sector_1.isSelected());
            applySelectionStyle(rl_sector_1, tv_sector_name1, view_dot1, COLOR_ACTIVE_DEFENSE);
        } else if (view == rl_sector_2) {
            rl_sector_2.setSelected(!rl_sector_2.isSelected());
            applySelectionStyle(rl_sector_2, tv_sector_name2, view_dot2, COLOR_REMOTE_CONTROL);
        } else if (view == tv_cancel) {
            dismiss();
        } else if (view == tv_confirm) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        }
    }

    /**
     * A selected card gets the given fill, white text and a green dot; an unselected card returns
     * to the white card, grey text and white dot set in onCreate.
     */
    private void applySelectionStyle(CardView card, TextView tv, QMUIRoundButton dot, int selectedColor) {
        if (card.isSelected()) {
            card.setCardBackgroundColor(selectedColor);
            tv.setTextColor(0xFFFFFFFF);
            dot.setBgData(ColorStateList.valueOf(COLOR_DOT_ON));
        } else {
            card.setCardBackgroundColor(0xFFFFFFFF);
            tv.setTextColor(0xFF777777);
            dot.setBgData(ColorStateList.valueOf(0xFFFFFFFF));
        }
    }

    /**
     * The views are bound in onCreate, so call this only after the popup has been created; both
     * PGM entries must be non-null or getName throws.
     */
    public void setData(NewDefenseListModel data) {
        this.data = data;
        if ("无".equals(data.getPGMONE().getName())) {
            rl_sector_1.setVisibility(View.GONE);
        } else {
            rl_sector_1.setVisibility(View.VISIBLE);
            tv_sector_name1.setText(data.getPGMONE().getName());
        }
        if ("无".equals(data.getPGMTWO().getName())) {
            rl_sector_2.setVisibility(View.GONE);
        } else {
            rl_sector_2.setVisibility(View.VISIBLE);
            tv_sector_name2.setText(data.getPGMTWO().getName());
        }

        // When exactly one sector is visible, it is preselected so Confirm has a choice without a
        // tap; when both are visible or both are hidden, the selection is left as it was.
        if ("无".equals(data.getPGMONE().getName()) && !"无".equals(data.getPGMTWO().getName())) {
            rl_sector_2.setSelected(true);
            applySelectionStyle(rl_sector_2, tv_sector_name2, view_dot2, COLOR_REMOTE_CONTROL);
        } else if (!"无".equals(data.getPGMONE().getName()) && "无".equals(data.getPGMTWO().getName())) {
            rl_sector_1.setSelected(true);
            applySelectionStyle(rl_sector_1, tv_sector_name1, view_dot1, COLOR_ACTIVE_DEFENSE);
        }
    }

    public interface IDialogDefenseAlert {
        void onConfirm(DialogDefenseAlert dialog);
    }
}
