/*
 * Exposes one resource ID, R.id.ad_app_id, as a static constant.
 */
package u0;

import the.easy.to.read.bible.R;

public final class a_2 {
    public static final int AD_APP_ID;

    static {
        AD_APP_ID = R.id.ad_app_id;
    }

}
