/*
 * Drop-down component: "项目" holds a comma-separated item list that becomes an ArrayAdapter, and
 * "当前选中项" holds the selected index as a string. The listener from createView copies each
 * selection, user-made or programmatic, back into the map, which is why applyAttributes restores
 * the captured index before its delayed selectItem call.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import v4.AttributeMap;

public class SpinnerComponent extends ViewWidget<AppCompatSpinner> {

    public static final String typeName = "下拉框";

    public SpinnerComponent() {
    }

    public SpinnerComponent(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attrs = new AttributeMap();
        // The default list splits into three items, and index "0" selects the first.
        attrs.put("项目", "下拉项1,下拉项2,下拉项3");
        attrs.put("当前选中项", "0");
        attrs.put("宽度", "-2");
        return super.defaultAttributes().merge(attrs);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        AppCompatSpinner spinner = this.getView();

        AttributeMap attributeMap = this.getAttributes();
        for (String name : attributeMap.keys()) {
            switch (name) {
                case "当前选中项": {
                    // Selection is deferred 300 ms so the adapter from "项目" is already set,
                    // whatever order the keys come in. The index is taken from the map when the
                    // task is posted, since adapter layout may overwrite it before the task runs.
                    final String storedIndex = attributeMap.getString(name);
                    spinner.postDelayed(() -> {
                        // The captured index is put back before selecting because onItemSelected
                        // may have written the adapter's initial position 0 into the map in the
                        // meantime; e.g. a stored "2" is restored and then item 2 is selected.
                        attributeMap.put(name, storedIndex);
                        selectItem(spinner, attributeMap, name);
                    }, 300);
                    break;
                }
                case "项目": {
                    // Commas are plain separators with no escaping, so an item cannot contain one;
                    // String.split drops trailing empty strings, e.g. "a,b," gives two items.
                    ArrayAdapter adapter = new ArrayAdapter(spinner.getContext(), android.R.layout.simple_spinner_item,
                            attributeMap.getString(name).split(","));
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    break;
                }
            }
        }
    }

    /**
     * Reads the index from the map when it runs rather than taking it as a parameter, so it sees
     * the value the caller has just restored.
     */
    private static void selectItem(AppCompatSpinner spinner, AttributeMap attributes, String name) {
        spinner.setSelection(attributes.getInt(name), true);
        spinner.invalidate();
        spinner.requestLayout();
    }

    @Override
    public AppCompatSpinner createView(Context context) {
        AppCompatSpinner spinner = new AppCompatSpinner(context);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Fires for programmatic selections too, including the adapter's initial position
                // 0 after setAdapter, so the map tracks what the spinner shows.
                SpinnerComponent.this.attributes.put("当前选中项", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return spinner;
    }
}
