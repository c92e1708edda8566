package surya.surya;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import surya.surya.surya.surya.R;

/** Shows the ticket number that the service gave the complaint just registered. */
public class ViewData extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_data);
        ((TextView) findViewById(R.id.ticket)).setText("Your complaint is registered. Ticket No: " + ComplainReg.problemNumber);
    }
}
