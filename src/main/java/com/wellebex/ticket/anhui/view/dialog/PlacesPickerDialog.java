/*
 * Shows three linked wheels for province, city and district, filled from data parsed from
 * province_data.xml. The constructor loads the data, restores the three wheel positions passed in,
 * and only then attaches the change listeners. Turning the province wheel refills cities and
 * districts from the top-level map, and turning the city wheel refills districts from the middle
 * map. Confirm reports the three selected names and positions, and both buttons dismiss the
 * dialog.
 */
package com.wellebex.ticket.anhui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.xml.XmlParser;
import com.wellebex.ticket.anhui.xml.XmlParserData;

/**
 * 省、市、区县三级联动选择对话框，数据来自 assets/province_data.xml
 */
public class PlacesPickerDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    public interface PlacesPickerDialogListener {
        /**
         * currentItems: 省、市、区县三个滚轮的位置，下次打开时传回以停在上次的选择
         */
        void confirm(Context context, String currentProviceName, String currentCityName,
                String currentDistrictName, int[] currentItems);
    }

    /**
     * A single empty entry used when a list is missing or empty, so each wheel has at least one
     * value and selectedOf has an entry to return.
     */
    private static final String[] EMPTY = {""};

    private Activity mActivity;
    private PlacesPickerDialogListener mListener;
    private XmlParserData mData;
    private NumberPicker provincePicker, cityPicker, districtPicker;

    public PlacesPickerDialog(Activity activity, PlacesPickerDialogListener listener, int[] currentItems) {
        super(activity, R.style.sweet_dialog);
        mActivity = activity;
        mListener = listener;
        setContentView(R.layout.dialog_places_picker);
        provincePicker = (NumberPicker) findViewById(R.id.places_picker_province);
        cityPicker = (NumberPicker) findViewById(R.id.places_picker_city);
        districtPicker = (NumberPicker) findViewById(R.id.places_picker_district);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        mData = new XmlParser(activity).parserData("province_data.xml", "province", "city", "district");
        // Saved positions are reused only when exactly three are given; otherwise every wheel
        // starts at 0. setValues also turns out-of-range positions into 0.
        int[] items = currentItems != null && currentItems.length == 3 ? currentItems : new int[3];
        setValues(provincePicker, mData.getTopDatas(), items[0]);
        updateCities(items[1], items[2]);
        provincePicker.setOnValueChangedListener(this);
        cityPicker.setOnValueChangedListener(this);
    }

    private static String[] valuesOf(NumberPicker picker) {
        return picker.getDisplayedValues() == null ? EMPTY : picker.getDisplayedValues();
    }

    private static String selectedOf(NumberPicker picker) {
        // getValue works as an index into the shown values because setValues sets the minimum to
        // 0.
        return valuesOf(picker)[picker.getValue()];
    }

    /**
     * 换一组数据，position 超出范围时停在第一项
     */
    private static void setValues(NumberPicker picker, String[] values, int position) {
        if (values == null || values.length == 0) {
            values = EMPTY;
        }
        // The old array is cleared before min and max change, so the picker never indexes a
        // shorter old array while max is raised past that array's length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // E.g. with 5 values, position 7 falls back to 0.
        picker.setValue(position >= 0 && position < values.length ? position : 0);
        picker.setWrapSelectorWheel(false);
    }

    private void updateCities(int cityPosition, int districtPosition) {
        // The lookup goes by the selected province's name; a null result becomes the single empty
        // entry in setValues.
        setValues(cityPicker, mData.getTopDatasMap().get(selectedOf(provincePicker)), cityPosition);
        // Districts are refilled after cities because their lookup uses the city wheel's new
        // selection.
        updateDistricts(districtPosition);
    }

    private void updateDistricts(int districtPosition) {
        setValues(districtPicker, mData.getMiddleDatasMap().get(selectedOf(cityPicker)), districtPosition);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == provincePicker) {
            // A new province resets both lower wheels to their first item.
            updateCities(0, 0);
        } else if (picker == cityPicker) {
            updateDistricts(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm && mListener != null) {
            // The array has the same layout as the constructor's currentItems, so passing it back
            // reopens the dialog on this choice.
            mListener.confirm(mActivity, selectedOf(provincePicker), selectedOf(cityPicker), selectedOf(districtPicker),
                    new int[]{provincePicker.getValue(), cityPicker.getValue(), districtPicker.getValue()});
        }
        // Cancel only dismisses; confirm also reports first when a listener is set.
        dismiss();
    }
}
