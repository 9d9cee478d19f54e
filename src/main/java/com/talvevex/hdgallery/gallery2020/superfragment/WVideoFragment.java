/*
 * Shows the videos found in WhatsApp's .Statuses folder on external storage in a three-column
 * grid, or a no-media panel when none are found. On each onResume, getVideos collects the bare
 * file names from WCreationFragment.creationList, scans the status folder into the static
 * videoList, and flags each video whose name matches. The adapter and layout are then rebuilt
 * around that list. It works the same way as the photo fragment except for the accepted
 * extensions, and when the status folder is not a directory it tries to create it.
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

public class WVideoFragment extends Fragment {
    /**
     * Cleared and refilled on each resume; the flag in each model is true when a creation with the
     * same file name exists.
     */
    public static ArrayList<WhatsappModel> videoList = new ArrayList<>();
    WhatsappAdapter mAdapter;
    RecyclerView recycleWhatsapp;
    LinearLayout rlNoMedia;

    public WVideoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.superfragment_whatsappsaver, container, false);
        recycleWhatsapp=view.findViewById(R.id.recycleWhatsapp);
        rlNoMedia=view.findViewById(R.id.rlNoMedia);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getVideos();
        if (videoList.size() > 0) {
            rlNoMedia.setVisibility(View.GONE);
            recycleWhatsapp.setVisibility(View.VISIBLE);
            mAdapter = new WhatsappAdapter(getContext(), videoList);
            recycleWhatsapp.setLayoutManager(new CustomGridlayoutManager(getContext(), 3));
            recycleWhatsapp.setItemAnimator(new DefaultItemAnimator());
            recycleWhatsapp.setAdapter(mAdapter);

        } else {
            rlNoMedia.setVisibility(View.VISIBLE);
            recycleWhatsapp.setVisibility(View.GONE);
        }
    }

    private void getVideos(){
        videoList.clear();
        // Names only, without directories, so matching ignores where the saved copy lives.
        ArrayList<String> creationFile = new ArrayList<>();

        for(int i=0; i< WCreationFragment.creationList.size(); i++){
            WhatsappModel model = WCreationFragment.creationList.get(i);
            File destFile = new File(model.getPath());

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
                        // Case-sensitive suffixes: "clip.MP4" is skipped, and so is every image in
                        // the folder.
                        if (srcFile.endsWith(".mp4") || srcFile.endsWith(".mkv") ||
                                srcFile.endsWith(".avi") || srcFile.endsWith(".3gp")) {

                            // For example, status file abc.mp4 with a creation at
                            // .../WDownload/abc.mp4 gets true; any other name gets false.
                            if (creationFile.contains(listFile[i].getName())) {
                                videoList.add(new WhatsappModel(listFile[i].getAbsolutePath(), true));
                            } else {
                                videoList.add(new WhatsappModel(listFile[i].getAbsolutePath(), false));
                            }
                        }
                    }
                }
            } else {
                // mkdir creates only the last path level, so it succeeds only when
                // .../WhatsApp/Media already exists, and its boolean result is not checked; either
                // way this pass adds nothing.
                file.mkdir();
            }
        }
    }
}
