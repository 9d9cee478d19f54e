/*
 * Asks for a PIN twice. When the PIN has at least four characters and both entries agree, it
 * stores the PIN and a one-time flag in shared preferences, then replaces itself with the private
 * album screen. All checks run in the save button's listener, and nothing is stored when either
 * check fails.
 */
package com.talvevex.hdgallery.gallery2020.superactivity.superpinlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvevex.hdgallery.gallery2020.R;
import com.talvevex.hdgallery.gallery2020.superactivity.superPrivateActivity;
import com.talvevex.hdgallery.gallery2020.superutils.superSharedPref;

/**
 * Sets the private album's PIN, typed twice. A match saves it, sets "OneTime" so that MainActivity
 * opens the private album from then on, and opens it.
 */
public class superSetLockSuperPinActivity extends AppCompatActivity {
    EditText etPin, etConfirmPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_set_pin);
        etPin = findViewById(R.id.etPin);
        etConfirmPin = findViewById(R.id.etConfirmPin);

        findViewById(R.id.btnSavePin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = etPin.getText().toString();
                // The length is tested before the match, so a short PIN always gets this message
                // even when the two entries differ. Only the length is counted, not the kind of
                // characters. For example, "123" fails here, while "1234" typed twice passes both
                // checks.
                if (pin.length() < 4) {
                    Toast.makeText(superSetLockSuperPinActivity.this, "PIN must have at least 4 digits", Toast.LENGTH_SHORT).show();
                } else if (!pin.equals(etConfirmPin.getText().toString())) {
                    Toast.makeText(superSetLockSuperPinActivity.this, "PINs do not match", Toast.LENGTH_SHORT).show();
                } else {
                    // Both preferences are written before the private screen starts. finish()
                    // removes this screen, so Back does not return to the PIN form.
                    superSharedPref.setSharedPrefData(superSetLockSuperPinActivity.this, "Pin", pin);
                    superSharedPref.setSharedPrefData(superSetLockSuperPinActivity.this, "OneTime", "1");
                    startActivity(new Intent(superSetLockSuperPinActivity.this, superPrivateActivity.class));
                    finish();
                }
            }
        });
    }
}
