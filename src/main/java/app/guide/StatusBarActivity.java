/*
 * Base activity that makes the status bar transparent and asks for dark status-bar icons as soon
 * as it is created. On Android M and later it toggles the light-status-bar system UI flag. On
 * older releases it falls back to vendor-specific window calls found by reflection and chosen by
 * DeviceUtil checks. Every reflective call swallows its exceptions, so on unsupported devices the
 * calls simply have no effect.
 */
package app.guide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.DeviceUtil;

import java.lang.reflect.Method;

public class StatusBarActivity extends Activity implements View.OnClickListener {

    /**
     * Looked up once when the class loads; it stays null when Activity has no such method, which
     * makes setDarkIconByReflection a no-op.
     */
    public static Method statusBarDarkIconMethod;

    static {
        try {
            statusBarDarkIconMethod = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (Exception ignore) {
        }
    }


    public void setDarkStatusBar(boolean darkStatusBar) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(DeviceUtil.isMiui()) {
                setMiuiDarkStatusBar(darkStatusBar);
            } else if(DeviceUtil.isMeizu()) {
                setDarkIconByReflection(darkStatusBar);
            }
        } else {
            View decorView = this.getWindow().getDecorView();
            // Reads the current flags and changes only the light-status-bar bit, so any other
            // system UI flags already set are kept.
            int option = decorView.getSystemUiVisibility();
            if(darkStatusBar) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            decorView.setSystemUiVisibility(option);
        }

    }

    public final void setDarkIconByReflection(boolean darkStatusBar) {
        if (statusBarDarkIconMethod != null) {

            try {
                statusBarDarkIconMethod.invoke(this, !darkStatusBar);
            } catch (Exception ignore) {
            }
        }
    }

    public final boolean setMiuiDarkStatusBar(boolean darkStatusBar) {
        Window window = this.getWindow();
        if(window != null) {
            Class<?> clazz = window.getClass();

            try {
                String darkModeFlagName = "EXTRA_FLAG_STATUS_BAR_DARK_MODE";
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The flag is read from a static field, so the object passed to getInt is ignored.
                int darkModeFlag = layoutParams.getField(darkModeFlagName).getInt(layoutParams);
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                // true passes 0 and the flag, false passes the flag twice; the method returns true
                // only when every reflective step succeeded.
                if(darkStatusBar) {
                    method.invoke(window, 0, darkModeFlag);
                } else {
                    method.invoke(window, darkModeFlag, darkModeFlag);
                }

                return true;
            } catch (Exception ignore) {
            }
        }

        return false;
    }


    @Override
    public void onClick(View v) {
    }

    
    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Replaces all system UI flags so content lays out under the status bar;
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: setTransparentStatusBar overwrites every system UI flag, so the
        // light-status-bar bit must be added afterwards or it would be wiped.
        setTransparentStatusBar();
        setDarkStatusBar(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
