package art.luxury.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The materials shop screen; it stands in this smallest form until the shop issue: it returns at once with nothing chosen.
 */
public class ShopActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
