/*
 * Shows the intro screen by setting activity_intro as its content, with no other logic of its own.
 */
package de.ralnobex.dsupload.ui.intro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.ralnobex.dsupload.R;

public class IntroActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
    }
}
