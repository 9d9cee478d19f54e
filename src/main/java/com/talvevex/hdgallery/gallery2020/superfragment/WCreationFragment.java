/*
 * Lists every entry of the "WDownload" folder, under a folder named by the app_name string on
 * external storage, and shows them in a three-column grid, or a no-media panel when nothing is
 * found. onCreateView only binds the grid and the panel, and each onResume rescans into the static
 * creationList and then builds a new adapter. Because creationList is public and static, the photo
 * and video status fragments read it to mark which status files already have a saved copy, so
 * those marks follow this fragment's most recent scan.
 */
package com.talvevex.hdgallery.gallery2020.superfragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superadapter.WhatsappCreationAdapter;
import com.talvevex.hdgallery.gallery2020.supermodel.WhatsappModel;
import com.talvevex.hdgallery.gallery2020.superwidget.CustomGridlayoutManager;

import java.io.File;
import java.util.ArrayList;

public class WCreationFragment extends Fragment {
    /**
     * Shared result of the last getImages scan; every entry is built with the flag set to true.
     */
    public static ArrayList<WhatsappModel> creationList = new ArrayList<>();
    public static WhatsappCreationAdapter mAdapter;
    RecyclerView recycleWhatsapp;
    LinearLayout rlNoMedia;

    public WCreationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.superfragment_whatsappsaver, container, false);
        recycleWhatsapp = view.findViewById(R.id.recycleWhatsapp);
        rlNoMedia = view.findViewById(R.id.rlNoMedia);
        return view;
    }


    /**
     * Clears creationList first so a rescan never keeps old entries; with storage not mounted it
     * shows a toast and leaves the list empty.
     */
    public void getImages() {
        creationList.clear();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            String path = Environment.getExternalStorageDirectory().toString();
            String folderName = getResources().getString(R.string.app_name);
            // For example a storage root of /storage/emulated/0 gives /storage/emulated/0/<app
            // name>/WDownload/; a missing folder fails isDirectory and leaves the list empty.
            File file = new File(path + "/" + folderName + "/WDownload/");
            if (file.isDirectory()) {
                File[] listFile = file.listFiles();

                // listFiles() returns null when the folder cannot be read
                if (listFile != null) {
                    // No extension filter: every entry, including subfolders, becomes a model.
                    for (File temp : listFile) {
                        creationList.add(new WhatsappModel(temp.getAbsolutePath(), true));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getImages();
        // When the list is empty only the panel swaps in, and mAdapter keeps whatever instance an
        // earlier resume built.
        if (creationList.size() > 0) {
            rlNoMedia.setVisibility(View.GONE);
            recycleWhatsapp.setVisibility(View.VISIBLE);
            mAdapter = new WhatsappCreationAdapter(getContext(), creationList);
            recycleWhatsapp.setLayoutManager(new CustomGridlayoutManager(getContext(), 3));
            recycleWhatsapp.setItemAnimator(new DefaultItemAnimator());
            recycleWhatsapp.setAdapter(mAdapter);
        } else {
            rlNoMedia.setVisibility(View.VISIBLE);
            recycleWhatsapp.setVisibility(View.GONE);
        }
    }
}
