/*
 * Builds one intro page from the page id in its arguments. onCreateView picks the title and text
 * for that id; it hides the button on the welcome page and on any id above the Xiaomi page, and
 * otherwise wires the button to ask. ask requests the runtime permission through EasyPermissions,
 * opens the overlay settings screen, or starts the first autostart screen that resolves.
 * updateButton reads the grant state again after the view is created, on resume and after a
 * permission answer. The button field it writes is set in onCreateView, so updateButton depends on
 * the view having been created first.
 */
package t8;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pub.devrel.easypermissions.EasyPermissions;

import the.easy.to.read.bible.R;
import the.easy.to.read.bible.common.AppHelper;

/**
 * One page of the intro: a title, a text and, on the permission pages, a button that asks for
 * that permission or opens the system screen that grants it.
 */
public class IntroPageFragment extends Fragment {

    /**
     * The argument key that newInstance writes and onCreateView reads back.
     */
    private static final String PAGE_ID = "pageId";
    /**
     * Page ids, the values TabPagerAdapter passes to newInstance. Any id above XIAOMI, for example
     * 6, reaches the default branches and shows the ready page.
     */
    private static final int WELCOME = 0;
    private static final int LOCATION = 1;
    private static final int PHONE_STATE = 2;
    private static final int OVERLAY = 3;
    private static final int AUTOSTART = 4;
    private static final int XIAOMI = 5;
    /** The same request codes as the settings screen. */
    private static final int RC_LOCATION = 25;
    private static final int RC_PHONE_STATE = 35;

    /**
     * Set in onCreateView and used by the switches in ask and updateButton.
     */
    private int pageId;
    private Button button;

    /**
     * The id travels in the arguments bundle, which the framework restores when it recreates the
     * fragment, so the page keeps its content.
     */
    public static IntroPageFragment newInstance(int pageId) {
        IntroPageFragment fragment = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when no arguments are set, so the fragment has to be created
        // through newInstance.
        pageId = requireArguments().getInt(PAGE_ID);
        View view = inflater.inflate(R.layout.intro_page, container, false);
        TextView title = view.findViewById(R.id.intro_page_title);
        TextView text = view.findViewById(R.id.intro_page_text);
        button = view.findViewById(R.id.intro_page_button);

        switch (pageId) {
            case WELCOME:
                title.setText(R.string.intro_page_welcome_title);
                text.setText(R.string.intro_page_welcome_text);
                break;
            case LOCATION:
                title.setText(R.string.intro_page_location_title);
                text.setText(R.string.intro_page_location_text);
                break;
            case PHONE_STATE:
                title.setText(R.string.intro_page_state_title);
                text.setText(R.string.intro_page_state_text);
                break;
            case OVERLAY:
                title.setText(R.string.intro_page_overlay_title);
                text.setText(R.string.intro_page_overlay_text);
                break;
            case AUTOSTART:
                title.setText(R.string.intro_page_autostart_title);
                text.setText(R.string.intro_page_autostart_text);
                break;
            case XIAOMI:
                title.setText(R.string.intro_page_xiaomi_title);
                text.setText(R.string.intro_page_xiaomi_text);
                break;
            // Ids above XIAOMI, for example 6, get the ready text.
            default:
                title.setText(R.string.intro_page_ready_title);
                text.setText(R.string.intro_page_ready_text);
                break;
        }

        // The welcome page and the ready page have nothing to grant. Id 6, for example, hides the
        // button and gets no listener.
        if (pageId == WELCOME || pageId > XIAOMI) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ask();
                }
            });
        }
        // Sets the label and enabled state before the first draw. For the welcome and ready pages,
        // updateButton reaches its default branch and returns at once.
        updateButton();
        return view;
    }

    /**
     * Called again on return from a system screen or a permission answer, so the button shows
     * whether the permission is held.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant state is read again after the permission answer arrives.
        updateButton();
    }

    private void ask() {
        // requireContext throws when the fragment is not attached.
        Context context = requireContext();
        switch (pageId) {
            case LOCATION:
                EasyPermissions.requestPermissions(this, getString(R.string.intro_page_location_rationale),
                        RC_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case PHONE_STATE:
                EasyPermissions.requestPermissions(this, getString(R.string.intro_page_state_rationale),
                        RC_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
                break;
            case OVERLAY:
                AppHelper.INSTANCE.requestOverlayPermission(context, this);
                break;
            default:
                // Autostart pages: the first vendor screen that exists on this device.
                for (Intent intent : AppHelper.INSTANCE.autostartIntents) {
                    // resolveActivity returns null for a vendor screen this device lacks. When no
                    // screen resolves, the click starts nothing.
                    if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(intent);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * A held permission turns the button into a disabled "allowed" label. Autostart cannot be
     * checked, so its button stays as it is.
     */
    private void updateButton() {
        boolean granted;
        switch (pageId) {
            case LOCATION:
                granted = EasyPermissions.hasPermissions(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                button.setText(R.string.intro_page_location_button);
                break;
            case PHONE_STATE:
                granted = EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_PHONE_STATE);
                button.setText(R.string.intro_page_state_button);
                break;
            case OVERLAY:
                // Before Android M, overlay drawing is granted at install, so it counts as held.
                granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext());
                button.setText(R.string.intro_page_overlay_button);
                break;
            case AUTOSTART:
            case XIAOMI:
                granted = false;
                button.setText(R.string.intro_page_autostart_button);
                break;
            default:
                // The welcome and ready pages return here, leaving their hidden button as it is.
                return;
        }
        if (granted) {
            // Replaces the page label set above. A held location permission, for example, shows
            // the allowed text on a disabled button.
            button.setText(R.string.intro_page_allowed);
        }
        button.setEnabled(!granted);
    }
}
