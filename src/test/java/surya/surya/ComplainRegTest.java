package surya.surya;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import surya.surya.surya.surya.R;

/** ComplainReg against the web service stand-in in stubs/, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ComplainRegTest {

    /**
     * One process shared by every test; the service keeps accepted complaints in memory, so ticket
     * numbers grow across tests.
     */
    private static Process service;
    /**
     * Every test must assign controller, since closeScreen destroys it unconditionally and would
     * throw on null.
     */
    private ActivityController<ComplainReg> controller;
    private ComplainReg activity;

    @BeforeClass
    public static void startService() throws Exception {
        // Runs DemoService.java as a single-file source program with the running JVM's java; the
        // relative path needs the project root as working directory, and port 0 lets the server
        // take a free port.
        service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/DemoService.java", "0").start();
        String line = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
        System.setProperty("service.url", line.substring(line.indexOf("http")));
    }

    @AfterClass
    public static void stopService() {
        service.destroy();
    }

    @Before
    public void setDeviceId() {
        // yesSavesTheComplaintPostsItAndShowsTheTicket expects this value in the imei column.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void closeScreen() {
        controller.destroy();
    }

    /**
     * Polls up to 500 times, idling the main looper so posted callbacks run and then sleeping 20
     * ms, which gives a condition roughly 10 seconds before "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<String> entries(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.add(spinner.getItemAtPosition(i).toString());
        }
        return entries;
    }

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(ComplainReg.class).setup();
        activity = controller.get();
        // Each list starts with only its prompt, so a count above 1 means the service's reply for
        // it has been applied.
        waitFor(() -> activity.productSpinner.getCount() > 1 && activity.stateSpinner.getCount() > 1 && activity.scalltype.getCount() > 1);
    }

    /** Picks the entry as the spinner's popup does (Robolectric's setSelection(int) would also call the listener itself) and waits until the list it loads has more than its prompt. */
    private void pick(Spinner spinner, String entry, Spinner loads) throws InterruptedException {
        spinner.setSelection(entries(spinner).indexOf(entry), false);
        // Advances the main looper 100 ms so work queued by the selection, such as the listener
        // and any load it starts, runs before the wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // A null loads means the pick fills no other list.
        waitFor(() -> loads == null || loads.getCount() > 1);
    }

    private void set(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Parents are picked before children because pick waits for the list the parent's choice
     * loads; Hyderabad, for example, is only in citySpinner after Telangana.
     */
    private void fillForm(String locality) throws InterruptedException {
        pick(activity.complainBy, "Customer", null);
        set(R.id.ufname, "Ravi");
        set(R.id.umobile, "9876543210");
        set(R.id.uadd, "12 Main Road");
        set(R.id.landmark_edit_text, "Near Park");
        set(R.id.pin_edit_text, "500016");
        set(R.id.problem_edit_text, "Drum does not spin");
        pick(activity.productSpinner, "Washing Machine", activity.modelSpinner);
        pick(activity.modelSpinner, "WM-100", null);
        pick(activity.stateSpinner, "Telangana", activity.citySpinner);
        pick(activity.citySpinner, "Hyderabad", activity.localitySpinner);
        pick(activity.localitySpinner, locality, null);
        // The locality pick fetches that locality's installation flag, which call-type checks
        // later depend on; Old City, for example, gives "0".
        waitFor(() -> !activity.IsInstlation.isEmpty());
    }

    private void fillValidForm() throws InterruptedException {
        open();
        fillForm("Ameerpet");
        // Repair is chosen after the flag arrives, so the Installation refusal never applies here.
        pick(activity.scalltype, "Repair", null);
    }

    private void submitValidForm() throws InterruptedException {
        fillValidForm();
        activity.findViewById(R.id.summit).performClick();
    }

    /**
     * Clicks YesButton or NoButton in the latest dialog, the save confirmation, then idles so work
     * the click posts runs.
     */
    private void confirm(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private int savedRows() {
        try (Cursor rows = activity.dataBaseManager.getReadableDatabase().rawQuery("SELECT json FROM complain", null)) {
            return rows.getCount();
        }
    }

    @Test
    public void openingLoadsTheListsFromTheService() throws Exception {
        open();
        // Each list is its prompt followed by the service's entries in data-file order.
        assertEquals(Arrays.asList("Please Select Calltype", "Installation", "Repair", "Demo"), entries(activity.scalltype));
        assertEquals(Arrays.asList("Please Select State", "Telangana", "Karnataka", "Goa"), entries(activity.stateSpinner));
        assertEquals(Arrays.asList("Please Select Product", "Washing Machine", "Refrigerator", "Microwave"), entries(activity.productSpinner));
        assertEquals(Arrays.asList("Please select Type", "Customer", "Dealer", "ASC", "Branch", "Other"), entries(activity.complainBy));
    }

    @Test
    public void openingWithoutConnectionSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // The network is removed before setup, so the connection check on opening already fails.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(ComplainReg.class).setup();
        assertEquals("Sorry ! No internet found.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, controller.get().stateSpinner.getCount());
    }

    @Test
    public void openingWhenTheServiceFailsLeavesThePrompts() throws Exception {
        String url = System.getProperty("service.url");
        // Nothing is expected to listen on port 1, so every request fails and the lists keep count
        // 1; the wait is therefore on firstTime.
        System.setProperty("service.url", "http://127.0.0.1:1");
        try {
            controller = Robolectric.buildActivity(ComplainReg.class).setup();
            activity = controller.get();
            waitFor(() -> !activity.firstTime);
        } finally {
            // Restored in finally so later tests reach the service even if the wait times out.
            System.setProperty("service.url", url);
        }
        pick(activity.complainBy, "Customer", null);
        set(R.id.ufname, "Ravi");
        set(R.id.umobile, "9876543210");
        activity.findViewById(R.id.summit).performClick();
        // With name and mobile given, the first failing check is the missing state.
        assertEquals("Please select State", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateLoadsItsCitiesOrNoRecord() throws Exception {
        open();
        pick(activity.stateSpinner, "Telangana", activity.citySpinner);
        assertEquals(Arrays.asList("Please Select City", "Hyderabad", "Warangal"), entries(activity.citySpinner));

        // Set directly, not through pick, because Goa's reply leaves citySpinner with exactly one
        // entry and pick would wait for more.
        activity.stateSpinner.setSelection(entries(activity.stateSpinner).indexOf("Goa"), false);
        waitFor(() -> activity.citySpinner.getCount() == 1);
        assertEquals("No Record found", activity.citySpinner.getSelectedItem());
        assertFalse(activity.localitySpinner.isEnabled());
        assertEquals(0.4f, activity.localitySpinner.getAlpha(), 0);
        assertEquals(" Please select ", activity.localitySpinner.getSelectedItem());

        pick(activity.stateSpinner, "Please Select State", null);
        assertFalse(activity.citySpinner.isEnabled());
        assertEquals(0.4f, activity.citySpinner.getAlpha(), 0);
        assertFalse(activity.localitySpinner.isEnabled());
    }

    @Test
    public void cityLoadsItsLocalities() throws Exception {
        open();
        pick(activity.stateSpinner, "Telangana", activity.citySpinner);
        pick(activity.citySpinner, "Hyderabad", activity.localitySpinner);
        assertEquals(Arrays.asList("Please Select Locality", "Ameerpet", "Old City"), entries(activity.localitySpinner));

        pick(activity.localitySpinner, "Old City", null);
        // Seeing Old City's flag "0" shows the locality pick fetched it.
        waitFor(() -> "0".equals(activity.IsInstlation));
    }

    @Test
    public void productLoadsItsModelsAndModelEnablesCallType() throws Exception {
        open();
        pick(activity.productSpinner, "Washing Machine", activity.modelSpinner);
        assertEquals(Arrays.asList("Please Select Model", "WM-100", "WM-200"), entries(activity.modelSpinner));
        assertFalse(activity.scalltype.isEnabled());

        pick(activity.modelSpinner, "WM-200", null);
        assertTrue(activity.scalltype.isEnabled());

        pick(activity.scalltype, "Repair", null);
        // Returning the model to its prompt disables call type and resets it to position 0
        // although Repair was chosen.
        pick(activity.modelSpinner, "Please Select Model", null);
        assertFalse(activity.scalltype.isEnabled());
        assertEquals(0, activity.scalltype.getSelectedItemPosition());
    }

    @Test
    public void installationWhereTheLocalityHasNoneIsRefused() throws Exception {
        open();
        fillForm("Old City");
        // Old City's flag is "0", so Installation raises the refusal alert.
        pick(activity.scalltype, "Installation", null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Installation facility is Available on this Locality. ", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, activity.scalltype.getSelectedItemPosition());
    }

    @Test
    public void submitShowsTheFirstFailingCheckAndNoDialog() throws Exception {
        fillValidForm();
        // The arrays line up by index: an empty name, a 9-digit mobile and a 5-digit PIN, each
        // with the toast it must raise.
        int[] fields = {R.id.ufname, R.id.umobile, R.id.pin_edit_text};
        String[] wrong = {"", "987654321", "50001"};
        String[] toasts = {"Enter name", " Mobile Number Incorrect . ", "Incorrect PIN Code"};
        for (int i = 0; i < fields.length; i++) {
            EditText field = activity.findViewById(fields[i]);
            String good = field.getText().toString();
            field.setText(wrong[i]);
            activity.findViewById(R.id.summit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(activity.saveDialog);
            // Restoring the good value keeps each round to one failing field.
            field.setText(good);
        }
    }

    @Test
    public void noOnTheConfirmDialogSavesNothing() throws Exception {
        submitValidForm();
        Dialog confirmDialog = ShadowDialog.getLatestDialog();
        assertTrue(confirmDialog.isShowing());
        confirm(R.id.NoButton);
        assertFalse(confirmDialog.isShowing());
        assertEquals(0, savedRows());
    }

    @Test
    public void yesSavesTheComplaintPostsItAndShowsTheTicket() throws Exception {
        submitValidForm();
        confirm(R.id.YesButton);
        try (Cursor rows = activity.dataBaseManager.getReadableDatabase().rawQuery("SELECT json, imei FROM complain", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("device-1", rows.getString(1));
            JSONObject data = new JSONObject(rows.getString(0)).getJSONObject("data");
            // Read in name and value pairs: the ids expected for the picked entries, such as 10
            // for Telangana, and the texts fillForm typed.
            String[] expected = {"state", "10", "city", "101", "locality", "1001", "product", "5", "model", "51", "calltype", "2",
                    "user_name", "Ravi", "mobile_num", "9876543210", "address", "12 Main Road", "landmark", "Near Park",
                    "pincode", "500016", "problem", "Drum does not spin"};
            for (int i = 0; i < expected.length; i += 2) {
                // The key doubles as the failure message.
                assertEquals(expected[i], expected[i + 1], data.getString(expected[i]));
            }
        }

        waitFor(() -> "Complain are Successful".equals(ShadowToast.getTextOfLatestToast()));
        // Only the form is checked, since the service numbers tickets CMP1001, CMP1002 and so on
        // across the whole run.
        assertTrue(ComplainReg.problemNumber.matches("CMP\\d+"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewData.class.getName(), started.getComponent().getClassName());
        // ViewData is built from the started intent; its text must end with the static ticket.
        ViewData viewData = Robolectric.buildActivity(ViewData.class, started).setup().get();
        assertTrue(((TextView) viewData.findViewById(R.id.ticket)).getText().toString().endsWith(ComplainReg.problemNumber));
    }

    @Test
    public void aComplaintTheServiceRefusesSaysSo() throws Exception {
        fillValidForm();
        set(R.id.umobile, "98765abcde");
        activity.findViewById(R.id.summit).performClick();
        confirm(R.id.YesButton);
        waitFor(() -> "Sorry ! unable to Complain".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void yesWithoutConnectionSavesNothing() throws Exception {
        submitValidForm();
        // The connection goes away after the dialog shows but before Yes is clicked.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        confirm(R.id.YesButton);
        assertEquals("Sorry ! No internet found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedRows());
    }
}
