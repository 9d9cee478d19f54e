/*
 * Shows the still images found in WhatsApp's .Statuses folder on external storage in a
 * three-column grid, or a no-media panel when none are found. Each onResume runs getImages, which
 * first collects the file names in WCreationFragment.creationList and then scans the status folder
 * into the static photoList, then installs a new adapter over that list. A status image is flagged
 * true when its bare file name matches a name in that list, so the flag depends on the creation
 * fragment having scanned before this one resumes.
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
import com.talvevex.hdgallery.gallery2020.superadapter.WhatsappAdapter;
import com.talvevex.hdgallery.gallery2020.supermodel.WhatsappModel;
import com.talvevex.hdgallery.gallery2020.superwidget.CustomGridlayoutManager;

import java.io.File;
import java.util.ArrayList;

public class WPhotoFragment extends Fragment {
    /**
     * Rebuilt from scratch on every resume; the boolean in each model records whether a same-named
     * file is in the creation list.
     */
    public static ArrayList<WhatsappModel> photoList = new ArrayList<>();
    WhatsappAdapter mAdapter;
    RecyclerView recycleWhatsapp;
    LinearLayout rlNoMedia;

    public WPhotoFragment() {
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

    private void getImages() {
        photoList.clear();
        // Built before the storage check, so it is filled even when the scan below is skipped.
        ArrayList<String> creationFile = new ArrayList<>();

        for (int i = 0; i < WCreationFragment.creationList.size(); i++) {
            WhatsappModel model = WCreationFragment.creationList.get(i);
            File destFile = new File(model.getPath());

            // getName drops the directory, so a creation at /x/WDownload/abc.jpg contributes just
            // "abc.jpg" and matches a status file of that name in any folder.
            creationFile.add(destFile.getName());
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            String path = Environment.getExternalStorageDirectory().toString();
            String whatsappFolder = "/WhatsApp/Media/.Statuses/";
            File file = new File(path + whatsappFolder);
            if (file.isDirectory()) {
                File[] listFile = file.listFiles();
                // listFiles() returns null when the folder cannot be read
                if (listFile != null) {
                    for (int i = 0; i < listFile.length; i++) {
                        String srcFile = listFile[i].getAbsolutePath();
                        // The suffix test is case-sensitive, so "IMG.JPG" is skipped, as is every
                        // non-image file such as the videos in the same folder.
                        if (srcFile.endsWith(".jpg") || srcFile.endsWith(".jpeg") ||
                                srcFile.endsWith(".png")) {
                            // contains is a linear search of the name list, so each status file
                            // costs one pass over all creations.
                            if (creationFile.contains(listFile[i].getName())) {
                                photoList.add(new WhatsappModel(listFile[i].getAbsolutePath(), true));
                            } else {
                                photoList.add(new WhatsappModel(listFile[i].getAbsolutePath(), false));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getImages();
        // On an empty result mAdapter is not replaced, and the grid is hidden rather than cleared.
        if (photoList.size() > 0) {
            rlNoMedia.setVisibility(View.GONE);
            recycleWhatsapp.setVisibility(View.VISIBLE);
            mAdapter = new WhatsappAdapter(getContext(), photoList);
            recycleWhatsapp.setLayoutManager(new CustomGridlayoutManager(getContext(), 3));
            recycleWhatsapp.setItemAnimator(new DefaultItemAnimator());
            recycleWhatsapp.setAdapter(mAdapter);

        } else {
            rlNoMedia.setVisibility(View.VISIBLE);
            recycleWhatsapp.setVisibility(View.GONE);
        }
    }
}
