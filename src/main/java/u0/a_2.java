package u0;

import the.easy.to.read.bible.R;

public final class a_2 {
    public static final int a;

    static {
        // Copied into a constant when the class initializes.
        a = R.id.ad_app_id;
    }

}
