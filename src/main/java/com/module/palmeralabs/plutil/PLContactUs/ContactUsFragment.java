/*
 * Fragment that shows a contact form and sends it to a URL. newInstance stores the URL in the
 * arguments, onCreate copies it into url_contact_us, and onCreateView inflates the form and wires
 * the send button. A click collects the three fields as name-value pairs, swaps the button for a
 * progress bar, and sends them with MURest.callRestJson using POST on a new thread. Handlers then
 * restore the button on the UI thread, and a null response also shows an error toast.
 */
package com.module.palmeralabs.plutil.PLContactUs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Fragmento para contactar. El formulario de contacto solo requiere
 * un nombre, una direccion de correo de donde enviar y el mensaje a enviar
 */
public class ContactUsFragment extends Fragment {

    /**
     * Stays null when the fragment has no arguments, and is then passed as is to the request.
     */
    private String url_contact_us;

    public static Fragment newInstance(String url) {
        Fragment f = new ContactUsFragment();

        // Supply url input as an argument.
        Bundle b = new Bundle();
        // The key "url" must match the one read back in onCreate.
        b.putString("url", url);

        f.setArguments(b);

        return f;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so the URL must travel in
     * the arguments Bundle rather than a constructor parameter.
     */
    public ContactUsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against a fragment built directly with the empty constructor, which has no
        // arguments.
        if (getArguments() != null) {
            //Recibo la url para realizar la peticion
            url_contact_us = getArguments().getString("url");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.activity_contact_us, container,false);


        final EditText nombre  = (EditText) v.findViewById(R.id.PLU_contactus_nombre);
        final EditText correo  = (EditText) v.findViewById(R.id.PLU_contactus_correo);
        final EditText mensaje = (EditText) v.findViewById(R.id.PLU_contactus_mensaje);

        final Button b = (Button)v.findViewById(R.id.PLU_contactus_boton_enviar);
        final ProgressBar loading = (ProgressBar) v.findViewById(R.id.MU_contactUs_progressBar);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s_nombre  = nombre.getText().toString();
                String s_correo  = correo.getText().toString();
                String s_mensaje = mensaje.getText().toString();

                // The field texts are sent unchecked, so empty inputs go out as empty strings
                // under these keys.
                ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("nombre",s_nombre));
                params.add(new BasicNameValuePair("correo",s_correo));
                params.add(new BasicNameValuePair("mensaje",s_mensaje));


                //TODO A TESTEAR
                final int[] error = new int[1];
                // Each Handler binds to the thread running onClick, the main thread, so runnables
                // posted from the worker can touch the views.
                final Handler h_ok = new Handler();
                final Handler h_ko = new Handler();
                // Single-element arrays let the anonymous thread write results, since captured
                // locals must be final.
                final JSONObject[] response_json = new JSONObject[1];

                loading.setVisibility(View.VISIBLE);
                // Hiding the button blocks a second send until one of the posted runnables shows
                // it again.
                b.setVisibility(View.GONE);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        response_json[0] =MURest.callRestJson(url_contact_us,params, MURest.POST,error);
                        // Only a null result counts as failure here; the error array is filled by
                        // the call but not read.
                        if(null==response_json[0]){
                            h_ko.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The button's context is used, since the fragment may be
                                    // detached by the time the request finishes.
                                    Toast.makeText(b.getContext().getApplicationContext(), R.string.PLU_contact_us_error , Toast.LENGTH_LONG).show();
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

        return v;
    }
}
