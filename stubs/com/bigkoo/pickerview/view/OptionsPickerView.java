// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (JCenter only, not
// served): one to three linked wheels; the second lists the children of the first's item, the third
// those of the second's. Confirm hands the positions to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options, R.id.optionspicker);
        wheel1 = addWheel(R.id.options1);
        wheel2 = addWheel(R.id.options2);
        wheel3 = addWheel(R.id.options3);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int keep2 = mPickerOptions.isRestoreItem ? 0 : wheel2.getValue();
            int keep3 = mPickerOptions.isRestoreItem ? 0 : wheel3.getValue();
            fillSecond(newVal, keep2);
            fillThird(newVal, wheel2.getValue(), keep3);
            changed();
        });
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillThird(wheel1.getValue(), newVal, mPickerOptions.isRestoreItem ? 0 : wheel3.getValue());
            changed();
        });
        wheel3.setOnValueChangedListener((picker, oldVal, newVal) -> changed());
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheel2.setVisibility(options2Items == null ? android.view.View.GONE : android.view.View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? android.view.View.GONE : android.view.View.VISIBLE);
        select(mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = 0;
        if (options1Items != null) {
            select(option1, option2, 0);
        }
    }

    private void select(int option1, int option2, int option3) {
        fill(wheel1, texts(options1Items), option1, mPickerOptions.cyclic);
        fillSecond(wheel1.getValue(), option2);
        fillThird(wheel1.getValue(), wheel2.getValue(), option3);
    }

    private void fillSecond(int at1, int selected) {
        if (options2Items != null) {
            fill(wheel2, texts(at1 < options2Items.size() ? options2Items.get(at1) : null), selected,
                    mPickerOptions.cyclic);
        }
    }

    private void fillThird(int at1, int at2, int selected) {
        if (options3Items != null) {
            List<List<T>> level = at1 < options3Items.size() ? options3Items.get(at1) : null;
            List<T> items = level != null && at2 < level.size() ? level.get(at2) : null;
            fill(wheel3, texts(items), selected, mPickerOptions.cyclic);
        }
    }

    private void changed() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getValue(),
                    wheel2.getValue(), wheel3.getValue());
        }
    }

    private List<String> texts(List<T> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                        : String.valueOf(item));
            }
        }
        return texts;
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            // The view argument is always null here, while the library passes the confirm button
            // the user tapped.
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(),
                    wheel3.getValue(), null);
        }
    }
}
