/*
 * Shows the rows of the favourite table in a grid, or a no-data label when the table has none. The
 * table is read in onResume, not in onCreate, so returning to the screen shows the current rows.
 */
package com.talvevex.hdgallery.gallery2020.superactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superadapter.superMediaAdapter;
import com.talvevex.hdgallery.gallery2020.supermodel.superCustomMedia;
import com.talvevex.hdgallery.gallery2020.superutils.superDBHelper;

import java.util.ArrayList;

/**
 * Grid of the favourite table. It is read again on every resume, since deletes, moves and the
 * private tasks remove rows from it.
 */
public class FavouriteActivity extends AppCompatActivity {
    GridView gvFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_favourite);
        gvFavourite = findViewById(R.id.gvFavourite);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is opened for this one read and closed straight after it, so no database
        // connection stays open while the grid is shown.
        superDBHelper superDbHelper = new superDBHelper(this);
        ArrayList<superCustomMedia> list = superDbHelper.getFavourites();
        superDbHelper.close();
        gvFavourite.setAdapter(new superMediaAdapter(this, list));
        // The label is shown or hidden on every resume, so it follows the table when rows come or
        // go.
        findViewById(R.id.tvNodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
