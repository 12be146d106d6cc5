package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. It adds nothing to AppCompatActivity: it sets no content view,
 * so subclasses may still call requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {
}
