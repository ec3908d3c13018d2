/*
 * Shows the firmware update layout and overrides back: it always clears the task to the main
 * screen and finishes this activity, instead of returning to the previous screen.
 */
package net.bridevex.ski.uiv2.pairing.fw_update;

import android.content.Intent;
import android.os.Bundle;

import net.bridevex.ski.R;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.main.MainActivity;

public class PairingFwUpdateActivity extends BrideVexActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_update_v2);
    }

    @Override
    public void onBackPressed() {
        Intent mainActivityIntent = new MainActivity.IntentBuilder(this).build();
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivityIntent);
        finish();
    }
}
