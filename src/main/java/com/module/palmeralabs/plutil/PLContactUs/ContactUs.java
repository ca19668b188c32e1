package com.module.palmeralabs.plutil.PLContactUs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.module.palmeralabs.plutil.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Modulo para contactar. El formulario de contacto solo requiere
 * un nombre una direccion de correo de donde enviar y el mensaje a enviar
 */
public class ContactUs extends ActionBarActivity {

    private String url_contact_us;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        /**
         * Para quitar la barra de ActionBar
         */
        getSupportActionBar().hide();

        //Recibo la url para realizar la peticion
        url_contact_us =getIntent().getExtras().getString("url");

        final EditText nombre  = (EditText) findViewById(R.id.PLU_contactus_nombre);
        final EditText correo  = (EditText) findViewById(R.id.PLU_contactus_correo);
        final EditText mensaje = (EditText) findViewById(R.id.PLU_contactus_mensaje);

        final Button b = (Button)findViewById(R.id.PLU_contactus_boton_enviar);

        final ProgressBar loading = (ProgressBar) findViewById(R.id.MU_contactUs_progressBar);

        // Every click sends a new request; the only guard against repeats is hiding the button
        // below.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s_nombre  = nombre.getText().toString();
                String s_correo  = correo.getText().toString();
                String s_mensaje = mensaje.getText().toString();


                // These keys are the form field names the server receives.
                ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("nombre",s_nombre));
                params.add(new BasicNameValuePair("correo",s_correo));
                params.add(new BasicNameValuePair("mensaje",s_mensaje));


                //TODO A TESTEAR

                final int[] error = new int[1];
                // The Handlers are created on the UI thread, inside the click callback, so posted
                // runnables run there. Views may only be touched from that thread.
                final Handler h_ok = new Handler();
                final Handler h_ko = new Handler();
                final JSONObject[] response_json = new JSONObject[1];

                loading.setVisibility(View.VISIBLE);
                // The button stays hidden while the request is in flight, which blocks double
                // submits until a runnable restores it.
                b.setVisibility(View.GONE);

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // A blocking network call, so it runs off the UI thread. error is filled
                        // by MURest.
                        response_json[0] =MURest.callRestJson(url_contact_us,params, MURest.POST,error);
                        // Both outcomes restore the same UI state; a failure is also told to the
                        // user.
                        if(null==response_json[0]){
                            h_ko.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.PLU_contact_us_error, Toast.LENGTH_LONG).show();
                                    loading.setVisibility(View.GONE);
                                    b.setVisibility(View.VISIBLE);

                                }
                            });
                        }else{

                            h_ok.post(new Runnable() {
                                @Override
                                public void run() {
                                    loading.setVisibility(View.GONE);
                                    b.setVisibility(View.VISIBLE);

                                }
                            });
                        }
                    }
                };
                thread.start();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_us, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
