package art.luxury.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The cut-out screen, which makes a sticker from a photo; it stands in this smallest form until the stickers issue: it returns at once with nothing chosen.
 */
public class CutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
