package com.talvevex.hdgallery.gallery2020.superactivity.superpinlock;

import androidx.appcompat.app.AppCompatActivity;

// TODO placeholder, to be written
public class superSetLockSuperPinActivity extends AppCompatActivity {
}
