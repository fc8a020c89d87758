/*
 * Reads the saved image's Uri string from the launching intent and shows it. Share sends that Uri
 * to the system chooser as an image stream, and home finishes, which returns to the screen below.
 */
package art.luxury.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * Shows the image the editor saved (extra KEY_CHOOSE, its Uri) and shares it.
 */
public class SaveAndShareActivity extends AppCompatActivity {
    public Uri savedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        savedUri = Uri.parse(getIntent().getStringExtra("KEY_CHOOSE"));
        ((ImageView) findViewById(R.id.imv_saved_image)).setImageURI(savedUri);
        findViewById(R.id.btn_share_saved_image).setOnClickListener(v -> share());
        findViewById(R.id.btn_saved_image_home).setOnClickListener(v -> finish());
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, savedUri);
        // Lets the app picked in the chooser read the content Uri, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
