/*
 * Shows the saved "GridColumn" value as the checked radio button and saves the label of any button
 * the user checks. Nothing else happens here: the grids read the value themselves.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;

/**
 * Chooses "GridColumn", the column count that the album and video grids read on resume. An unset
 * value ("0") shows as 3, the grids' fallback.
 */
public class superSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_setting);
        RadioGroup rgGridColumn = findViewById(R.id.rgGridColumn);

        String column = superSharedPref.getSharedPrefData(this, "GridColumn");
        // "0" is treated as 3, so some button is checked even before a value is saved.
        if (column.equals("0")) {
            column = "3";
        }
        for (int i = 0; i < rgGridColumn.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rgGridColumn.getChildAt(i);
            // Buttons are matched by their label text, so each label must be the column number as
            // stored. A value with no matching label leaves no button checked.
            if (rb.getText().toString().equals(column)) {
                rb.setChecked(true);
            }
        }

        rgGridColumn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                // The label text is stored as it stands, so a label change also changes the value
                // the grids read.
                superSharedPref.setSharedPrefData(superSettingActivity.this, "GridColumn", rb.getText().toString());
            }
        });
    }
}
