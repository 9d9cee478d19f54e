/*
 * Shows the private table in a grid, but only after the entered PIN matches the text stored under
 * "Pin". A wrong PIN shows a toast and keeps the PIN entry visible. A match hides it and reads the
 * table once, through a helper that is closed straight after.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superadapter.superMediaAdapter;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;

import java.util.ArrayList;

/**
 * Asks for the PIN, then shows the items of the private table at their new paths.
 */
public class superPrivateActivity extends AppCompatActivity {
    EditText etPin;
    GridView gvPrivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_private);
        etPin = findViewById(R.id.etPin);
        gvPrivate = findViewById(R.id.gvPrivate);

        findViewById(R.id.btnUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is exact string equality with the stored text, so spaces or a
                // missing digit make it fail.
                if (!etPin.getText().toString().equals(superSharedPref.getSharedPrefData(superPrivateActivity.this, "Pin"))) {
                    Toast.makeText(superPrivateActivity.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The PIN panel is hidden only after a match.
                findViewById(R.id.llPin).setVisibility(View.GONE);
                superDBHelper superDbHelper = new superDBHelper(superPrivateActivity.this);
                ArrayList<superCustomMedia> list = superDbHelper.getPrivateItems();
                superDbHelper.close();
                gvPrivate.setAdapter(new superMediaAdapter(superPrivateActivity.this, list));
                gvPrivate.setVisibility(View.VISIBLE);
                // The no-data label is shown only when the table is empty.
                if (list.isEmpty()) {
                    findViewById(R.id.tvNodata).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
