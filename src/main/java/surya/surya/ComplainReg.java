/*
 * Registers a service complaint from one form. Cascading spinners are filled from a web service,
 * the form is checked, the user confirms, and the complaint is stored as JSON in a local database
 * and then posted to a save endpoint. Each parent choice (state, city, product) sets spinnerid and
 * starts a spinnerTask that fetches the child list. The task fills a shared label list and a
 * label-to-id map, and these later turn each selected label back into a server id. Choosing a
 * locality queries installation availability into IsInstlation, which the call type listener
 * checks. SaveToServerTask reports the outcome and closes the screen.
 */
package surya.surya;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import surya.surya.database.DataBaseManager;
import surya.surya.surya.surya.R;

/**
 * Acts as the submit button's click listener and as the item-selected listener for the spinners
 * set up in initUI, telling spinners apart by view id.
 */
public class ComplainReg extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * City, locality and model get no adapter in initUI; their first adapter comes from a
     * spinnerTask or from the placeholder branches of onItemSelected.
     */
    Spinner scalltype, complainBy, citySpinner, stateSpinner, localitySpinner,
            productSpinner, modelSpinner;
    EditText UserName, MobileNum, Address, Pincode, Problem, Landmark;

    /**
     * Each list holds the labels one spinner shows, and the matching map turns such a label back
     * into its server id. spinnerTask fills both, but placeholders and "No Record found" messages
     * go into the list only.
     */
    ArrayList<String> calltypeList, stateList, cityList, localityList, ProductList, modelList;
    HashMap<String, String> calltypeId, stateId, cityId, productId, modelId, localityId;
    /**
     * Set by getUniqueID to Settings.Secure.ANDROID_ID and sent with both the local row and the
     * server save.
     */
    String IMEI;

    String MODELID;
    /**
     * Installation flag for the current locality, written by parseresultGet_Instal. "0" blocks the
     * Installation call type; the empty string, the value before any reply, blocks nothing.
     */
    String IsInstlation="";

    TelephonyManager telephonyManager;

    /**
     * Single placeholder entry; it contains "Please", the word isValidForm looks for to treat a
     * spinner as unanswered.
     */
    String[] arrayDefault = {" Please select "};
    /**
     * Position chosen in complainBy, from 0 for the placeholder to 5 for Other; SaveToServerTask
     * appends it to the name.
     */
    int complainById = 0;

    /**
     * Shared by the loading dialog of onCreate and the saving dialog of SaveToServerTask, which
     * replaces it; onDestroy cancels whichever one it holds.
     */
    ProgressDialog dialog = null;
    /**
     * Id of the item last chosen in a parent spinner. A spinnerTask copies it into its request in
     * onPreExecute, which runs inside execute, so it must be set before execute is called.
     */
    String spinnerid;
    /**
     * Alpha for disabled spinners; fullalpha restores them when they are enabled again.
     */
    float dimalpha = 0.4f;
    /**
     * Written by SaveToServerTask in the background and shown as a toast in its onPostExecute.
     */
    String displayMessage = "";
    boolean firstTime = true;

    float fullalpha = 1f;

    /**
     * Decor view of the confirmation dialog, made transparent there.
     */
    View v = null;
    Button yesBtn, noBtn;
    showConfirmationDialog saveDialog;


    /*     DataBase    */
    public DataBaseManager dataBaseManager;


    public Utility util;

    /**
     * Rebuilt by every createJson call and read right after by saveIntoDatabase.
     */
    private JSONObject JsonToSave;
    /**
     * Request fields of the final save, built in SaveToServerTask.onPreExecute; spinnerTask
     * declares its own pair field, which shadows this one inside it.
     */
    public List<NameValuePair> pair;
    /**
     * Ticket number from the last successful save; being static, it stays set after this activity
     * finishes.
     */
    public static String problemNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();

        // The wait dialog goes up before the layout is set and is dismissed in initUI as soon as
        // the list requests are started, not when they finish.
        dialog = new ProgressDialog(ComplainReg.this);
        dialog.setMessage("Please wait....");
        dialog.setCancelable(false);
        dialog.show();

        setContentView(R.layout.activity_complain_reg);

        calltypeList = new ArrayList<>();
        stateList = new ArrayList<>();
        cityList = new ArrayList<>();
        localityList = new ArrayList<>();
        ProductList = new ArrayList<>();
        modelList = new ArrayList<>();

        calltypeId = new HashMap<>();
        stateId = new HashMap<>();
        cityId = new HashMap<>();
        productId = new HashMap<>();
        modelId = new HashMap<>();
        localityId = new HashMap<>();
        util = new Utility();

        // Fills the IMEI field; the returned value is not needed here.
        getUniqueID();


        try {
            // An opening failure is only logged, and dataBaseManager then keeps its null value.
            dataBaseManager = new DataBaseManager(ComplainReg.this, 2);
        } catch (Exception e) {
            Log.e("ComplainReg ", " error in database opening = " + e.getMessage());
        }


        initUI();

        // Set after initUI, so this listener replaces the activity as the call type spinner's
        // listener.
        scalltype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the flag from the last installation reply. With IsInstlation "0", picking
                // Installation shows the notice; with the empty flag, before any reply, the pick
                // stands.
                if (scalltype.getSelectedItem().toString().equalsIgnoreCase("Installation") && IsInstlation.equalsIgnoreCase("0"))
                {

                    new AlertDialog.Builder(ComplainReg.this)
                            .setTitle("WELCOME ! ")
                            .setCancelable(false)
                            .setMessage("No Installation facility is Available on this Locality. ")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    // Returns call type to its placeholder so the form cannot pass
                                    // validation with Installation selected.
                                    scalltype.setSelection(0);

                                }
                            })
                            .show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Binds the views and gives the fixed spinners their adapters and this activity as listener.
     * It then starts the three top-level list loads; the cascading loads start later from
     * onItemSelected.
     */
    public void initUI() {
        /*******Getting all EditTextView*********/
        UserName = findViewById(R.id.ufname);
        MobileNum = findViewById(R.id.umobile);
        Address = findViewById(R.id.uadd);
        /*******Getting all the spinner*******/
        complainBy = findViewById(R.id.complaintby);
        // Fixed list whose order gives complainById, e.g. Dealer is position 2.
        ArrayList<String> complaintsByList = new ArrayList<>();
        complaintsByList.add("Please select Type");
        complaintsByList.add("Customer");
        complaintsByList.add("Dealer");
        complaintsByList.add("ASC");
        complaintsByList.add("Branch");
        complaintsByList.add("Other");

        complainBy.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, complaintsByList));
        complainBy.setOnItemSelectedListener(this);

        /*****Default call type and state spinner adapters*******/
        scalltype = findViewById(R.id.scalltype);
        scalltype.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayDefault));
        scalltype.setOnItemSelectedListener(this);

        stateSpinner = findViewById(R.id.sstate);
        stateSpinner.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayDefault));
        stateSpinner.setOnItemSelectedListener(this);


        localitySpinner = findViewById(R.id.slocality);
        localitySpinner.setOnItemSelectedListener(this);


        citySpinner = findViewById(R.id.scity);
        citySpinner.setOnItemSelectedListener(this);

        /*****Default product spinner adapter*******/
        productSpinner = findViewById(R.id.sproduct);
        productSpinner.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayDefault));
        productSpinner.setOnItemSelectedListener(this);


        modelSpinner = findViewById(R.id.smodel);
        modelSpinner.setOnItemSelectedListener(this);




        /*****Getting remaining EditTexts*********/
        Pincode = findViewById(R.id.pin_edit_text);
        Problem = findViewById(R.id.problem_edit_text);
        Landmark = findViewById(R.id.landmark_edit_text);

        /*******Load call types, states and products from server*****/
        if (util.hasConnection(ComplainReg.this)) {
            new spinnerTask("https://service.example/demoservice.asmx/Get_CallType", scalltype,
                    calltypeList, calltypeId, "calltype").execute();
            new spinnerTask("https://service.example/demoservice.asmx/Get_state", stateSpinner,
                    stateList, stateId, "state").execute();
            new spinnerTask("https://service.example/demoservice.asmx/Get_Product", productSpinner,
                    ProductList, productId, "product").execute();
            dialog.dismiss();
        } else {
            dialog.dismiss();
            Toast.makeText(ComplainReg.this, "Sorry ! No internet found.",
                    Toast.LENGTH_SHORT).show();
        }


        /******Click Event of Button********/
        findViewById(R.id.summit).setOnClickListener(ComplainReg.this);




    }

    /**
     * Looks up each selected label in its map to get the server id, takes the text fields trimmed,
     * and nests all of them under a "data" key, e.g.
     * {"data":{"calltype":"3","user_name":"abc",...}}. A JSONException is only printed; since
     * JsonData is attached last, JsonToSave then stays an empty object.
     */
    public void createJson() {
        /*****used for save data to database**********/
        JsonToSave = new JSONObject();
        JSONObject JsonData = new JSONObject();


        try {
            JsonData.put("calltype", calltypeId.get(scalltype.getSelectedItem().toString()));
            JsonData.put("user_name", UserName.getText().toString().trim());
            JsonData.put("mobile_num", MobileNum.getText().toString().trim());
            JsonData.put("state", stateId.get(stateSpinner.getSelectedItem())
                    .trim());
            JsonData.put("locality", localityId.get(localitySpinner.getSelectedItem())
                    .trim());
            JsonData.put("city", cityId.get(citySpinner.getSelectedItem())
                    .trim());
            JsonData.put("product", productId.get(productSpinner.getSelectedItem()).trim());
            JsonData.put("model", modelId.get(modelSpinner.getSelectedItem()).trim());
            JsonData.put("landmark", Landmark.getText().toString().trim());
            JsonData.put("address", Address.getText().toString().trim());
            JsonData.put("pincode", Pincode.getText().toString().trim());

            JsonData.put("problem", Problem.getText().toString().trim());
            JsonData.put("IMEI", IMEI.trim());

            JsonToSave.put("data", JsonData);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * The row holds the JSON text, the date as dd/MM/yyyy, the time in the device's 12- or 24-hour
     * format, and the IMEI. It is written before SaveToServerTask starts, so a local copy exists
     * whatever the server replies.
     */
    public void saveIntoDatabase() {

        createJson();
        SimpleDateFormat Dateformat = new SimpleDateFormat("dd/MM/yyyy");
        dataBaseManager.addRow(JsonToSave.toString(),
                Dateformat.format(new Date()),
                DateFormat.getTimeFormat(ComplainReg.this).format(Calendar.getInstance().getTime()), IMEI);
       new SaveToServerTask().execute();

    }

    @Override
    protected void onDestroy() {
     // Closes the database opened in onCreate.
     dataBaseManager.close();
        super.onDestroy();
        // Cancels whichever dialog the field holds at this point, loading or saving.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Checks fields top to bottom and stops at the first failure, showing one toast for it. A
     * spinner counts as unanswered when its label contains "Please", which every placeholder here
     * does. Mobile and PIN are checked by trimmed length only, 10 and 6 characters; e.g. "12345"
     * as a PIN gives "Incorrect PIN Code".
     */
    private boolean isValidForm() {

        if (complainBy.getSelectedItem().toString().trim().contains("Please")) {
            Toast.makeText(ComplainReg.this, "Please select User Type",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (UserName.getText().toString().trim().isEmpty()) {
            Toast.makeText(ComplainReg.this, "Enter name",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (MobileNum.getText().toString().trim().isEmpty()) {
            Toast.makeText(ComplainReg.this, "Enter mobile number",
                    Toast.LENGTH_SHORT).show();
            return false;

        } else if (MobileNum.getText().toString().trim().length() != 10) {
            Toast.makeText(ComplainReg.this, " Mobile Number Incorrect . ",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (stateSpinner.getSelectedItem().toString().trim().contains("Please")) {
            Toast.makeText(ComplainReg.this, "Please select State",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (citySpinner.getSelectedItem().toString().trim().contains("Please")) {
            Toast.makeText(ComplainReg.this, "Please select city",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (localitySpinner.getSelectedItem().toString().trim().contains("Please")) {
            Toast.makeText(ComplainReg.this, "Please select locality",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (scalltype.getSelectedItem().toString().trim().contains("Please")) {
            Toast.makeText(this, "Please select Call Type", Toast.LENGTH_SHORT).show();
            return false;
        } else if (productSpinner.getSelectedItem().toString().trim()
                .contains("Please")) {
            Toast.makeText(ComplainReg.this, "Please select product",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (modelSpinner.getSelectedItem().toString().trim()
                .contains("Please")) {
            Toast.makeText(ComplainReg.this, "Please select model",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (Address.getText().toString().trim().isEmpty()) {
            Toast.makeText(ComplainReg.this, "Enter address",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (Pincode.getText().toString().trim().isEmpty()) {
            Toast.makeText(ComplainReg.this, "Enter PIN Code",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (Pincode.getText().toString().trim().length() != 6) {
            Toast.makeText(ComplainReg.this, "Incorrect PIN Code",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (Landmark.getText().toString().trim().isEmpty()) {
            Toast.makeText(ComplainReg.this, "Enter Landmark",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (Problem.getText().toString().trim().isEmpty()) {
            Toast.makeText(ComplainReg.this, "Enter Problem",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;

    }

    private boolean isValidmodel() {
        if (modelSpinner.getSelectedItem().toString().trim().contains("Please")) {
            Toast.makeText(ComplainReg.this, "Please select model",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    /**
     * Only the submit button reaches this listener; a valid form opens the confirmation dialog,
     * and the save itself waits for its Yes button.
     */
    @Override
    public void onClick(View v) {

        if (isValidForm()) {
            saveDialog = new showConfirmationDialog(ComplainReg.this);
            saveDialog.show();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is always a placeholder, so a parent at 0 disables and resets its children,
        // while a real choice fetches the child list.
        switch (parent.getId()) {
            case R.id.complaintby:
                // Kept for SaveToServerTask, which sends it appended to the name.
                complainById = position;
                break;
            case R.id.scalltype:
                if (position != 0) {
                    spinnerid = calltypeId.get(scalltype.getSelectedItem().toString());
                }
                break;
            case R.id.sstate:
                if (position != 0) {
                    // Set before the task is built, so its onPreExecute sends this state's id.
                    spinnerid = stateId.get(stateSpinner.getSelectedItem().toString());

                    // spinnerTask appends to the same list and map, so without clearing them a
                    // second state would show the first state's cities as well.
                    if (!cityList.isEmpty()) {
                        cityList.clear();
                        cityId.clear();


                    }

                    if (util.hasConnection(ComplainReg.this)) {
                        new spinnerTask(
                                "https://service.example/demoservice.asmx/Get_City",
                                citySpinner, cityList, cityId, "city").execute();

                    } else {
                        Toast.makeText(ComplainReg.this,
                                "Sorry ! No internet found.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // State placeholder: city and locality return to the placeholder, dimmed and
                    // disabled, and share one adapter instance.
                    citySpinner.setEnabled(false);
                    citySpinner.setAlpha(dimalpha);

                    localitySpinner.setEnabled(false);
                    localitySpinner.setAlpha(dimalpha);

                    ArrayAdapter<String> citySet = new ArrayAdapter<>(
                            this, android.R.layout.simple_spinner_item,
                            arrayDefault);

                    citySpinner.setAdapter(citySet);
                    localitySpinner.setAdapter(citySet);


                }
                break;

            case R.id.scity:
                if (position != 0) {
                    // A "No Record found" entry has no id in cityId, so no locality request is
                    // made and locality is dimmed instead.
                    if (citySpinner.getSelectedItem().toString().trim()
                            .contains("No Record found")) {

                        localitySpinner.setEnabled(false);
                        localitySpinner.setAlpha(dimalpha);


                        ArrayAdapter<String> localitySet = new ArrayAdapter<>(
                                this, android.R.layout.simple_spinner_item,
                                arrayDefault);
                        localitySpinner.setAdapter(localitySet);

                    } else {
                        // Sent as the parent id of the locality request below.
                        spinnerid = cityId.get(citySpinner.getSelectedItem().toString());


                        // Cleared for the same reason as the city list: the task appends to these
                        // collections.
                        if (!localityList.isEmpty()) {
                            localityList.clear();
                            localityId.clear();


                        }

                        if (util.hasConnection(ComplainReg.this)) {
                            new spinnerTask(
                                    "https://service.example/demoservice.asmx/Get_Locality",
                                    localitySpinner, localityList, localityId, "locality").execute();


                        } else {
                            Toast.makeText(ComplainReg.this,
                                    "Sorry ! No internet found.", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    // City placeholder: only locality is reset; state's own children were handled
                    // in the sstate case.
                    localitySpinner.setEnabled(false);
                    localitySpinner.setAlpha(dimalpha);

                    ArrayAdapter<String> localitySet = new ArrayAdapter<>(this,
                            android.R.layout.simple_spinner_item, arrayDefault);
                    localitySpinner.setAdapter(localitySet);

                }
                break;
            case R.id.slocality:
                // Installation availability depends on the locality, so the call type is cleared
                // and has to be picked again once IsInstlation is refreshed for the new locality.
                // Until then IsInstlation is empty, as before the first reply.
                scalltype.setSelection(0);
                IsInstlation = "";
                if (position != 0) {
                    spinnerid = localityId.get(localitySpinner.getSelectedItem().toString());

                    // The model may not be chosen yet, and then no model id is sent.
                    String model = modelId.get(modelSpinner.getSelectedItem());
                    Get_LocalityIns(localityId.get(localitySpinner.getSelectedItem()).trim(),
                            model == null ? "" : model.trim());


                }
                break;


            case R.id.sproduct:
                if (position != 0) {
                    // Sent as the parent id of the model request below.
                    spinnerid = productId.get(productSpinner.getSelectedItem().toString());

                    // Old models are cleared so the new product's list does not append to the
                    // previous one.
                    if (!modelList.isEmpty()) {
                        modelList.clear();
                        modelId.clear();


                    }

                    if (util.hasConnection(ComplainReg.this)) {
                        new spinnerTask(
                                "https://service.example/demoservice.asmx/Get_Model",
                                modelSpinner, modelList, modelId, "model").execute();

                    } else {
                        Toast.makeText(ComplainReg.this,
                                "Sorry ! No internet found.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Product placeholder: the model spinner gets the placeholder and is dimmed
                    // and disabled.
                    modelSpinner.setEnabled(false);
                    modelSpinner.setAlpha(dimalpha);


                    ArrayAdapter<String> modelSet = new ArrayAdapter<>(this,
                            android.R.layout.simple_spinner_item, arrayDefault);

                    modelSpinner.setAdapter(modelSet);

                }
                break;
            case R.id.smodel:
                // A real model enables call type. The model placeholder resets call type to its
                // placeholder and disables it, so call type follows the model choice.
                if (position != 0) {
                    scalltype.setEnabled(true);
                    scalltype.setAlpha(fullalpha);
                } else {
                    scalltype.setSelection(0);
                    scalltype.setEnabled(false);
                    scalltype.setAlpha(dimalpha);
                }
                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Loads one list. onPreExecute builds the request on the UI thread, doInBackground fills the
     * caller's list and map from the reply's Result array, and onPostExecute shows that list on
     * the given spinner with item 0 selected. name decides whether an id is sent, which JSON keys
     * are read and which post branch runs. list and map are the activity's own collections, so
     * callers clear them before a reload.
     */
    public class spinnerTask extends AsyncTask<Context, Integer, Boolean> {

        /**
         * The initial values below are all replaced by the constructor.
         */
        String url;
        HashMap<String, String> hashmap = new HashMap<>();
        ArrayList<String> list = new ArrayList();
        String name = "";
        Spinner spinner = new Spinner(ComplainReg.this);
        List<NameValuePair> pair;

        public spinnerTask(String url, Spinner spinner,
                           ArrayList<String> list, HashMap<String, String> hashmap,
                           String name) {

            this.url = url;
            this.spinner = spinner;
            this.list = list;
            this.hashmap = hashmap;
            this.name = name;

        }

        @Override
        protected void onPreExecute() {

            // Each task keeps its own pair list, so a task started before this one runs still
            // sends its own id.
            pair = new ArrayList<>();

            if (pair.isEmpty()) {
                pair.clear();
            }
            // Only city, locality and model requests carry the parent id; state, product and call
            // type are requested with no fields.
            if (!name.contains("state") && !name.contains("product") && !name.contains("calltype")) {

                pair.add(new BasicNameValuePair("id", spinnerid));
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Context... params) {

            try {
                String registerStatus = "";

                try {
                    Log.e("pair  ", " pair =" + pair);

                    // The reply text is parsed below as JSON of the form {"Result":[{...},...]}; a
                    // parse failure is swallowed, keeping any rows already added.
                    registerStatus = util.getResponse(url, pair, ComplainReg.this);

                    Log.e(" registerStatus = ", registerStatus);
                    try {

                        JSONObject jObj = new JSONObject(registerStatus);

                        JSONArray jArray = jObj.getJSONArray("Result");

                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject jsonObject = jArray.getJSONObject(i);

                            // The whole row text is searched, so a row containing "No Record
                            // found" anywhere is shown as its Message and gets no map entry.
                            if (jsonObject.toString().contains("No Record found")) {

                                list.add(jsonObject.getString("Message"));
                            } else {

                                // Each kind adds its placeholder before row 0 and then one label
                                // per row. E.g. state rows
                                // [{"State_Name":"A","State_id":"1"},{"State_Name":"B","State_id":"2"}]
                                // give list ["Please Select State","A","B"] and map {A=1, B=2}.
                                // Two rows with the same label both show, but the map keeps the
                                // later id.
                                if (name.equals("calltype")) {
                                    if (i == 0) {
                                        list.add("Please Select Calltype");
                                    }

                                    list.add(jsonObject.getString("CallType_Name"));
                                    hashmap.put(
                                            jsonObject.getString("CallType_Name"),
                                            jsonObject.getString("CallType_ID"));
                                }

                            else  if (name.equals("state")) {
                                    if (i == 0) {
                                        list.add("Please Select State");
                                    }

                                    list.add(jsonObject.getString("State_Name"));
                                    hashmap.put(
                                            jsonObject.getString("State_Name"),
                                            jsonObject.getString("State_id"));
                                }
                                else if (name.equals("city")) {
                                    if (i == 0) {
                                        list.add("Please Select City");
                                    }

                                    list.add(jsonObject.getString("city"));
                                    hashmap.put(jsonObject.getString("city"),
                                            jsonObject.getString("cintcode"));

                                } else if (name.equals("locality")) {
                                    if (i == 0) {
                                        list.add("Please Select Locality");
                                    }

                                    list.add(jsonObject.getString("locality_name"));
                                    hashmap.put(
                                            jsonObject.getString("locality_name"),
                                            jsonObject.getString("locality_id"));
                                } else if (name.equals("product")) {
                                    if (i == 0) {
                                        list.add("Please Select Product");
                                    }

                                    list.add(jsonObject.getString("Product"));
                                    hashmap.put(jsonObject.getString("Product"),
                                            jsonObject.getString("ProductId"));

                                } else if (name.equals("model")) {
                                    if (i == 0) {
                                        list.add("Please Select Model");
                                    }

                                    list.add(jsonObject.getString("MODELNO"));

                                    hashmap.put(jsonObject.getString("MODELNO"),
                                            jsonObject.getString("MODELID"));
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.getMessage();
                    }

                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                } catch (ClientProtocolException e3) {
                    e3.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failed or empty reply leaves the spinner with the placeholder, so validation asks
            // for a choice instead of reading a null selection.
            if (list.isEmpty()) {
                list.add(arrayDefault[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Every branch does the same: enable, full alpha, new adapter over list, select the
            // entry at 0. The contains checks run in this order, so "calltype" is tested first.
            if (name.contains("calltype")) {
                spinner.setEnabled(true);
                spinner.setAdapter(new ArrayAdapter<String>(ComplainReg.this,
                        android.R.layout.simple_spinner_item, list));
                spinner.setAlpha(fullalpha);
                spinner.setSelection(0);
            } else if (name.contains("state")) {
                spinner.setEnabled(true);
                spinner.setAdapter(new ArrayAdapter<String>(ComplainReg.this,
                        android.R.layout.simple_spinner_item, list));
                spinner.setAlpha(fullalpha);
                spinner.setSelection(0);
            } else if (name.contains("city")) {
                spinner.setEnabled(true);
                spinner.setAdapter(new ArrayAdapter<String>(ComplainReg.this,
                        android.R.layout.simple_spinner_item, list));
                spinner.setAlpha(fullalpha);
                spinner.setSelection(0);
            } else if (name.contains("locality")) {
                spinner.setEnabled(true);
                spinner.setAdapter(new ArrayAdapter<String>(ComplainReg.this,
                        android.R.layout.simple_spinner_item, list));
                spinner.setAlpha(fullalpha);
                spinner.setSelection(0);
            } else if (name.contains("product")) {
                spinner.setEnabled(true);
                spinner.setAdapter(new ArrayAdapter<String>(ComplainReg.this,
                        android.R.layout.simple_spinner_item, list));
                spinner.setAlpha(fullalpha);
                spinner.setSelection(0);
                if (name.equals("product") && firstTime == true) {
                    firstTime = false;

                }
            } else if (name.contains("model")) {
                spinner.setEnabled(true);
                spinner.setAdapter(new ArrayAdapter<String>(ComplainReg.this,
                        android.R.layout.simple_spinner_item, list));
                spinner.setAlpha(fullalpha);
                spinner.setSelection(0);
                if (name.equals("model")) {


                }
            }

            super.onPostExecute(result);
        }
    }




    /**
     * Title-less Yes/No dialog from confirm_upload whose buttons share CustomListenerDialogUpload.
     * It stores its decor view and buttons in activity fields, so each new instance overwrites
     * them.
     */
    public class showConfirmationDialog extends Dialog {

        public showConfirmationDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.confirm_upload);
            v = getWindow().getDecorView();
            v.setBackgroundResource(android.R.color.transparent);

            yesBtn = findViewById(R.id.YesButton);
            yesBtn.setOnClickListener(new CustomListenerDialogUpload());

            noBtn = findViewById(R.id.NoButton);
            noBtn.setOnClickListener(new CustomListenerDialogUpload());

        }


    }

    /**
     * The dialog is dismissed before the button is handled, so it closes for Yes and No alike. Yes
     * saves only when util.hasConnection returns true; otherwise nothing is written, not even
     * locally.
     */
    class CustomListenerDialogUpload implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            switch (v.getId()) {

                case R.id.YesButton:
                    if (util.hasConnection(ComplainReg.this)) {

                        saveIntoDatabase();
                    } else {
                        Toast.makeText(ComplainReg.this,
                                "Sorry ! No internet found.",
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.NoButton:

                    break;
                default:
                    break;
            }
        }
    }
    /**
     * IMEI starts null, so the first call fills it from Settings.Secure.ANDROID_ID; later calls
     * return the stored value.
     */
    public String getUniqueID() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (IMEI == null || IMEI.length()==0 ) {
                IMEI = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

        return IMEI;
    }

    /**
     * Posts the locality and model ids on a background thread behind a wait dialog, then passes
     * the reply text to parseresultGet_Instal on the UI thread, which updates IsInstlation.
     */
    private void Get_LocalityIns(final String id, final String modelId) {

        class LocalityIns extends AsyncTask<String, Void, String> {
            ProgressDialog loading;
            Internet Inter = new Internet();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog indeterminate and cancelable.
                loading = ProgressDialog.show(ComplainReg.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                loading.dismiss();
                parseresultGet_Instal(s);


            }

            @Override
            protected String doInBackground(String... params) {

                String locality_id = params[0];
                String model_id = params[1];

                HashMap<String, String> data = new HashMap<>();
                data.put("id", locality_id);
                data.put("modelId", model_id);

                // The reply text is returned unparsed; onPostExecute hands it to
                // parseresultGet_Instal.
                return Inter.sendPostRequest("https://service.example/demoservice.asmx/Get_LocalityIsInstlation", data);

            }

            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

        }
        new LocalityIns().execute(id, modelId);

    }




    /**
     * Each Result entry overwrites IsInstlation, so the last entry wins:
     * [{"ResponseCode":"1"},{"ResponseCode":"0"}] leaves "0". A missing ResponseCode gives the
     * empty string, and text that is not JSON leaves the flag as it was.
     */
    private void parseresultGet_Instal(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray Result = jsonObject.optJSONArray("Result");

            for (int i = 0; i < Result.length(); i++) {
                JSONObject obj = Result.getJSONObject(i);
                IsInstlation = obj.optString("ResponseCode");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Gathers every field on the UI thread in onPreExecute and posts them to the final save
     * endpoint in the background. On success it stores the ticket and opens ViewData;
     * onPostExecute then reports the outcome and finishes this screen either way.
     */
    public class SaveToServerTask extends AsyncTask<Context, Integer, Boolean> {

        @Override
        protected void onPreExecute() {

            // Replaces the activity's dialog field, so onPostExecute and onDestroy act on this
            // saving dialog.
            dialog = new ProgressDialog( ComplainReg.this);
            dialog.setMessage("saving....");
            dialog.setCancelable(false);
            dialog.show();

            // Fields are read here, on the UI thread, because Android views may only be touched
            // from that thread, not from doInBackground.
            pair = new ArrayList<>();
            try {
                /* Params for the complaint */
                pair.add(new BasicNameValuePair("CallTypeID", calltypeId.get(scalltype.getSelectedItem().toString())));
                // The complainBy position is appended with no separator, e.g. "abc" chosen as
                // Dealer is sent as "abc2".
                pair.add(new BasicNameValuePair("Name", UserName.getText().toString().trim()+String.valueOf(complainById)));
                pair.add(new BasicNameValuePair("Address", Address.getText().toString().trim()));
                pair.add(new BasicNameValuePair("Landmark", Landmark.getText().toString().trim()));
                pair.add(new BasicNameValuePair("Mobile", MobileNum.getText().toString().trim()));
                // Looked up by selected label; isValidForm has already rejected placeholders,
                // which have no map entry.
                pair.add(new BasicNameValuePair("StateID", stateId.get(stateSpinner.getSelectedItem())
                        .trim()));
                pair.add(new BasicNameValuePair("CityID", cityId.get(citySpinner.getSelectedItem())
                        .trim()));
                pair.add(new BasicNameValuePair("LocalityID", localityId.get(localitySpinner.getSelectedItem())
                        .trim()));
                pair.add(new BasicNameValuePair("ProductID", productId.get(productSpinner.getSelectedItem()).trim()));
                pair.add(new BasicNameValuePair("ModelID", modelId.get(modelSpinner.getSelectedItem()).trim()));
                pair.add(new BasicNameValuePair("Pincode", Pincode.getText().toString().trim()));
                pair.add(new BasicNameValuePair("Complaint", Problem.getText().toString().trim()));
                pair.add(new BasicNameValuePair("IMEINO", IMEI.trim()));

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Context... params) {
            String Result = null;
            // Every failure below, a lost request or a reply without a ticket, leaves this message.
            displayMessage = "Sorry ! unable to Complain";

            try {
                try {
                    Log.e("pair  ", " pair =" + pair);
                    Result = util.getResponse("https://service.example/demoservice.asmx/Final_Save", pair,ComplainReg.this);
                    Log.e(" registerStatus = ", Result);
                    try {

                        JSONObject jObj = new JSONObject(Result);
                        JSONArray jArray = jObj.getJSONArray("Result");
                        JSONObject mainobject = jArray.getJSONObject(0);

                        // A first Result entry with a Message key counts as a refusal; otherwise
                        // its Ticket_temp is kept as the ticket.
                        if (!mainobject.has("Message")) {
                            problemNumber=jArray.getJSONObject(0).getString("Ticket_temp");
                            displayMessage = "Complain are Successful";
                            Intent intent = new Intent(ComplainReg.this, ViewData.class);
                            startActivity(intent);




                        }


                    } catch (Exception e) {
                        // A reply that is not the expected JSON ends here with the failure message
                        // still set.
                        return null;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.e("EditProfile activity", "UpdateUserProfileTask  doInBackground errror = " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Dismisses the saving dialog set up in onPreExecute before the outcome toast is
            // shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            Toast.makeText(ComplainReg.this, displayMessage, Toast.LENGTH_LONG)
                    .show();
            // The screen closes once the save has its answer, not before it starts.
            finish();

            super.onPostExecute(result);
        }

    }
}
