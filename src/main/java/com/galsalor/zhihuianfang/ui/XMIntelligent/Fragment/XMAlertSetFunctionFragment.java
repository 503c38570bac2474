package com.galsalor.zhihuianfang.ui.XMIntelligent.Fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalor.zhihuianfang.R;
import com.galsalor.zhihuianfang.ui.XMIntelligent.Activity.XMAlertSetActivity;
import com.galsalor.zhihuianfang.ui.XMIntelligent.XMAlertSetFunctionInterface;
import com.galsalor.zhihuianfang.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The lower half of the alert rule screen: for a region, how many edges it has; for a line, which
 * way crossing it alarms; and buttons to take back the last vertex or clear the drawing. The
 * choices the channel supports come as hex masks: bit n of the area mask allows n edges, bit d of
 * the direction mask allows direction d (0 forward, 1 backward, 2 both ways). Without a mask every
 * choice is offered.
 */
public class XMAlertSetFunctionFragment extends BaseFragment implements XMAlertSetFunctionInterface {

    private static final int[] EDGE_COUNTS = {3, 4, 5, 6};
    private static final String[] DIRECTION_NAMES = {"正向", "反向", "双向"};

    private LinearLayout ll_edge_count;
    private LinearLayout ll_direction;
    private TextView tv_revoke;

    private String areaMask;
    private String directionMask;
    private int edgeCount;
    private int lineType = -1;

    @Override
    protected int initContentView() {
        return R.layout.fragment_xm_alert_set_function;
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void initUIComponent() {
        ll_edge_count = findView(R.id.ll_edge_count);
        ll_direction = findView(R.id.ll_direction);
        tv_revoke = findView(R.id.tv_revoke);
        changeRevokeState(false);
    }

    @Override
    protected void processLogic() {
        boolean region = getAlertSetActivity() != null && getAlertSetActivity().getRuleType() == 1;
        int regionVisibility = region ? View.VISIBLE : View.GONE;
        findView(R.id.tv_edge_title).setVisibility(regionVisibility);
        ll_edge_count.setVisibility(regionVisibility);
        int lineVisibility = region ? View.GONE : View.VISIBLE;
        findView(R.id.tv_direction_title).setVisibility(lineVisibility);
        ll_direction.setVisibility(lineVisibility);
        render();
    }

    @Override
    protected void setListener() {
        tv_revoke.setOnClickListener(v -> {
            if (getAlertSetActivity() != null) {
                getAlertSetActivity().retreatStep();
            }
        });
        findView(R.id.tv_revert).setOnClickListener(v -> {
            if (getAlertSetActivity() != null) {
                getAlertSetActivity().revert();
            }
        });
    }

    private XMAlertSetActivity getAlertSetActivity() {
        return getActivity() instanceof XMAlertSetActivity ? (XMAlertSetActivity) getActivity() : null;
    }

    @Override
    public void initAlertAreaEdgeCount(int count) {
        edgeCount = count;
        render();
    }

    @Override
    public void setAreaMask(String areaMask) {
        this.areaMask = areaMask;
        render();
    }

    @Override
    public void setDirectionMask(String directionMask) {
        this.directionMask = directionMask;
        render();
    }

    /** The user picks a region of the given edge count: the drawing starts again with that many vertices. */
    @Override
    public void setGeometryType(int index) {
        edgeCount = index;
        render();
        if (getAlertSetActivity() != null) {
            getAlertSetActivity().setGeometryType(index);
        }
    }

    /** The user picks the direction of the line rule. */
    @Override
    public void setAlertLineType(int alertLineType) {
        lineType = alertLineType;
        render();
        if (getAlertSetActivity() != null) {
            getAlertSetActivity().setAlertLineDirection(alertLineType);
        }
    }

    @Override
    public void initAlertLineType(int alertLineType) {
        lineType = alertLineType;
        render();
    }

    @Override
    public void revert() {
        changeRevokeState(false);
    }

    public void changeRevokeState(boolean revokeState) {
        if (tv_revoke != null) {
            tv_revoke.setEnabled(revokeState);
            tv_revoke.setTextColor(revokeState ? 0xFF196EF5 : 0xFFBBBBBB);
        }
    }

    /** Whether bit is set in the hex mask ("0x3C" or "3C"); every bit counts as set without a mask. */
    static boolean isAllowed(String mask, int bit) {
        if (mask == null || mask.trim().isEmpty()) {
            return true;
        }
        String hex = mask.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        try {
            return (Long.parseLong(hex, 16) >> bit & 1) == 1;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void render() {
        if (ll_edge_count == null) {
            return;
        }
        ll_edge_count.removeAllViews();
        for (int count : EDGE_COUNTS) {
            if (isAllowed(areaMask, count)) {
                ll_edge_count.addView(option(count + "边形", count == edgeCount, v -> setGeometryType(count)));
            }
        }
        ll_direction.removeAllViews();
        List<Integer> directions = new ArrayList<>();
        for (int d = 0; d < DIRECTION_NAMES.length; d++) {
            if (isAllowed(directionMask, d)) {
                directions.add(d);
            }
        }
        for (int d : directions) {
            ll_direction.addView(option(DIRECTION_NAMES[d], d == lineType, v -> setAlertLineType(d)));
        }
    }

    private TextView option(String text, boolean selected, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        float density = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (36 * density), 1);
        lp.setMargins((int) (4 * density), (int) (6 * density), (int) (4 * density), 0);
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(selected ? Color.WHITE : 0xFF333333);
        view.setBackgroundColor(selected ? 0xFF196EF5 : 0xFFF0F2F5);
        view.setOnClickListener(listener);
        return view;
    }
}
