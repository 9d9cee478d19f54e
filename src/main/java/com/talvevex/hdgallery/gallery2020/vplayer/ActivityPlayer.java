package com.talvevex.hdgallery.gallery2020.vplayer;

import androidx.appcompat.app.AppCompatActivity;

// TODO placeholder, to be written
public class ActivityPlayer extends AppCompatActivity {
}
