/*
 * Hosts one registration step as a fragment inside a container that is built in code, choosing the
 * step from the "type" intent extra. The startActivity overloads carry either a username, password
 * and location for the verify-code step, or a third-party avatar and nickname for the basic-info
 * step; onCreate reads all of these extras, and any that were not put come back null. The fragment
 * field is then used to route activity results and the back key to the active step. A touch that
 * reaches the activity hides the soft keyboard.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.fragment.RegBasicInfoFragment;
import com.aldelix.fellow.fragment.RegisterFragment;
import com.aldelix.fellow.fragment.VerifyCodeForRegisterFragment;
import com.aldelix.fellow.image.crop.Crop;
import com.aldelix.fellow.network.bean.meta.Location;

public class RegisterModuleActivity extends FellowBaseActivity {

    /**
     * Any type other than these three adds no fragment, so the container stays empty.
     */
    public static final int REGISTER = 1;
    public static final int VERIFY_CODE = 2;
    public static final int BASIC_INFO = 3;

    /**
     * The code-built LinearLayout gets this id so that fragment transactions and the lookup after
     * recreation can find it.
     */
    private final int CONTAINER_ID = R.id.activity_register_container_id;
    private BaseFragment fragment = null;

    /**
     * Fills in empty credentials and a null location for steps that don't need them.
     */
    public static void startActivity(Activity context, int type) {
        startActivity(context, type, "", "", null);
    }

    public static void startActivity(Activity context, int type, String username, String passwd,
            Location location) {

        Intent intent = new Intent(context, RegisterModuleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("username", username);
        intent.putExtra("passwd", passwd);
        // The location is read back with getSerializable in onCreate.
        intent.putExtra("location", location);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    public static void startActivity(Activity activity, int type, String thirdAvatorUri,
            String thirdNickname) {

        Intent intent = new Intent(activity, RegisterModuleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("thirdAvatorUri", thirdAvatorUri);
        intent.putExtra("thirdNickname", thirdNickname);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setCustomActionBar();
        setActivityFinishAnim(R.anim.push_right_out);

        // Every startActivity overload puts "type", so getExtras returns a bundle on these paths.
        int type = getIntent().getExtras().getInt("type");
        String username = getIntent().getExtras().getString("username");
        String passwd = getIntent().getExtras().getString("passwd");
        Location location = (Location) getIntent().getExtras().getSerializable("location");
        String thirdAvatorUri = getIntent().getExtras().getString("thirdAvatorUri");
        String thirdNickname = getIntent().getExtras().getString("thirdNickname");
        LinearLayout linear = new LinearLayout(this);
        linear.setId(CONTAINER_ID);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear.setLayoutParams(lp);
        setContentView(linear);

        if (findViewById(CONTAINER_ID) != null) {
            // A new fragment is added only on first creation; after recreation the fragment
            // manager restores the existing one, and only the field is re-bound, so no second copy
            // is stacked.
            if (savedInstanceState == null) {
                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                switch (type) {
                    case REGISTER:
                        fragment = new RegisterFragment();
                        break;
                    case VERIFY_CODE:
                        fragment = new VerifyCodeForRegisterFragment();
                        bundle = new Bundle();
                        bundle.putString("username", username);
                        bundle.putString("passwd", passwd);
                        bundle.putSerializable("location", location);
                        fragment.setArguments(bundle);
                        break;
                    case BASIC_INFO:
                        fragment = new RegBasicInfoFragment();
                        bundle = new Bundle();
                        bundle.putString("thirdAvatorUri", thirdAvatorUri);
                        bundle.putString("thirdNickname", thirdNickname);
                        fragment.setArguments(bundle);
                        break;
                }

                if (fragment != null) {
                    ft.add(CONTAINER_ID, fragment);
                    ft.commit();
                }
            } else {
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The REQUEST_JOB and REQUEST_CROP results are passed to the fragment cast as
        // RegBasicInfoFragment; other request codes skip this switch.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            switch (requestCode) {
                // These request codes are handled by the basic-info fragment. REQUEST_CROP goes to
                // handleCrop instead of its onActivityResult.
                case FellowConstants.REQUEST_JOB:
                    ((RegBasicInfoFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    break;
                case Crop.REQUEST_CROP:
                    ((RegBasicInfoFragment) fragment).handleCrop(requestCode, resultCode, data);
                    break;
            }
        }

        // When the register step is shown, every result, whatever its request code, is also passed
        // to authorizeCallback.
        if (fragment instanceof RegisterFragment) {
            ((RegisterFragment) fragment).authorizeCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by the fragment only when the basic-info step's record layout is
        // visible; any other key, or back while that layout is hidden, gets the default handling.
        boolean result = false;
        if (fragment instanceof RegBasicInfoFragment) {
            if (((RegBasicInfoFragment) fragment).getRecordLayoutVisibility() == View.VISIBLE) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ((RegBasicInfoFragment) fragment).myOnKeyDown(keyCode, event);
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the input method is active and a view has focus, the keyboard is hidden for that
        // view's window, and the event still goes to the default handler.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            if (getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
