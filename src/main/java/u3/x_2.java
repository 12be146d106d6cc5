/*
 * Interface requiring one method, getVideoController, which returns a qu.
 */
package u3;

import com.google.android.gms.internal.ads.qu;

public interface x_2 {

    qu getVideoController();

}
