package the.easy.to.read.bible;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import pub.devrel.easypermissions.EasyPermissions;

import base.BaseActivity;

import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.mountainsloose.BeforeDecisions;

/**
 * Launcher. The first launch opens the intro with the permission and device flags it reads; later
 * launches open the home screen with "Ref" = "Splash", which counts the run.
 */
public class SplashActivity extends BaseActivity {

    private final AppHelper appHelper = AppHelper.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The home screen raises "numRun" on every counted run, so 0 means it has never opened.
        int numRun = appHelper.getPreferences(this, getClass().getSimpleName()).getInt("numRun", 0);
        Intent intent;
        if (numRun == 0) {
            // Before API 23 the overlay permission is granted at install.
            boolean canDrawOverlays = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
            boolean isChinese = false;
            // "Is_Chinese" only means that one of the vendor autostart screens resolves on this
            // device. It is not a locale check.
            for (Intent autostart : appHelper.autostartIntents) {
                if (getPackageManager().resolveActivity(autostart, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    isChinese = true;
                    break;
                }
            }
            intent = new Intent(this, BeforeDecisions.class);
            intent.putExtra("Perm_Location", EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION));
            intent.putExtra("Perm_State", EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE));
            intent.putExtra("Perm_Overlay", canDrawOverlays);
            intent.putExtra("Is_Chinese", isChinese);
            // equalsIgnoreCase matches "Xiaomi" and "XIAOMI" alike.
            intent.putExtra("Is_Xiaomi", "xiaomi".equalsIgnoreCase(Build.MANUFACTURER));
        } else {
            intent = new Intent(this, BrassGovernment.class);
            intent.putExtra("Ref", "Splash");
        }
        startActivity(intent);
        // The splash is finished so that Back from the next screen does not return to it.
        finish();
    }
}
