package com.talvevex.hdgallery.gallery2020.superactivity;

import androidx.appcompat.app.AppCompatActivity;

// TODO placeholder, to be written
public class superShowImageActivity extends AppCompatActivity {
}
