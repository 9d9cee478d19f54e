package com.talvevex.hdgallery.gallery2020.similarimage;

import androidx.appcompat.app.AppCompatActivity;

// TODO placeholder, to be written
public class superScanningActivity extends AppCompatActivity {
}
