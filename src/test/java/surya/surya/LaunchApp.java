package surya.surya;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): Robolectric is the host. This opens the manifest's launcher activity and,
 * once the lists have come from the web service (service.url), prints each spinner's entries.
 * Surefire runs it only when named: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        String shown = "", last;
        // The lists have arrived once the screen stays the same for a second (15 s at most).
        for (int unchanged = 0, waited = 0; unchanged < 10 && waited < 150; waited++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            last = shown;
            shown = screen(activity.getWindow().getDecorView());
            unchanged = shown.equals(last) && waited > 10 ? unchanged + 1 : 0;
        }
        System.out.print(shown);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String screen(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            text.append(view.getResources().getResourceEntryName(view.getId())).append(':');
            for (int i = 0; i < spinner.getCount(); i++) {
                text.append(i == 0 ? " " : " | ").append(spinner.getItemAtPosition(i));
            }
            text.append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
