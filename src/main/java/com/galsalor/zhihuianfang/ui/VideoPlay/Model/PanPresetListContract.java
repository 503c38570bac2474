/*
 * Groups the two sides of the preset list screen. The presenter interface takes refresh, delete,
 * go-to, clear and rename requests. The view interface receives each result with a status flag and
 * the affected cruise id, or with the item list after a refresh.
 */
package com.galsalor.zhihuianfang.ui.VideoPlay.Model;

import java.util.List;

public class PanPresetListContract {

    public interface IPresetListView {


        void onAddPresetResult(boolean status,int cruiseId);

        void onModifyPresetNameResult(boolean status,int cruiseId);

        void onDeletePresetResult(boolean status,int cruiseId);

        void onGotoPresetResult(boolean status,int cruiseId);

        void onSetArmingSuccess();

        void onSetDisArmSuccess();
        void onGetPresetListResult(List<PanPreSetGridItem> items, Boolean status);

    }

    public interface IPresetListPresenter {
        void updatePresetList();  //刷新列表

        void deletePreset(int cruiseId,String cruiseName);

        void gotoPreset(int cruiseId);

        void clearPreset(int cruiseId);

        void modifyPresetName(int cruiseId,String cruiseName,String presetId,int enable,int sensitivity);

    }

}
