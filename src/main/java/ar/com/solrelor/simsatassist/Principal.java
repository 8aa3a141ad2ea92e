/*
 * Sends alarm messages over UDP to a receiver. onCreate loads the subscriber ID and server host
 * from the "simsat" preferences. Each of four buttons stores a code in Codigo and calls Enviar,
 * and the config button opens Preferencias. Enviar formats a text message on a background thread
 * and sends one datagram to port 4000, showing a toast if anything fails. A static reference set
 * in onStart exposes the current activity through instance().
 */
package ar.com.solrelor.simsatassist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Principal extends AppCompatActivity{

    String Abonado;
    String Codigo;
    String Servidor;

    private static Principal inst;

    /**
     * Returns null until onStart has run at least once.
     */
    public static Principal instance() {
        return inst;
    }

    ImageButton cmdConfig;
    ImageButton cmdMedico;
    ImageButton cmdFuego;
    ImageButton cmdPanico;
    ImageButton cmdCallme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        Intent intent = new Intent(this,Preferencias.class);



        //Configuración
        //Leo el ID desde las configuraciones guardadas
        SharedPreferences preferencias = getSharedPreferences("simsat", 0);
        // These values are read only here, so a changed ID takes effect only after this activity
        // is created again.
        Abonado =preferencias.getString("ID","");
        // Falls back to a built-in default host when no "Servidor" key is stored.
        Servidor =preferencias.getString("Servidor","203.0.113.10");

        //Abrimos la configuración
        cmdConfig=findViewById(R.id.config);
        cmdConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });

        //Botones de llamada

        //Llamada a Médicos
        cmdMedico=findViewById(R.id.medico);
        cmdMedico.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Codigo is a shared field that must be set before Enviar, because Enviar reads it
                // to build the message.
                Codigo = "110";
                Enviar();
            }
        });

        //Llamada a Bomberos
        cmdFuego=findViewById(R.id.fuego);
        cmdFuego.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Codigo = "100";


                Enviar();
            }
        });

        //Llamada a Panico
        cmdPanico=findViewById(R.id.panico);
        cmdPanico.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Codigo = "122";
                Enviar();
            }
        });

        //Llamada a CallMe
        cmdCallme=findViewById(R.id.callme);
        cmdCallme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Codigo = "277";
                Enviar();
            }
        });
    }

    //Envia el Pack al Server hacia el Receptor SimSat
    public void Enviar() {
        // The code is copied into a local before the thread starts, so a later click that changes
        // Codigo cannot alter this message.
        String codigo = Codigo;
        new Thread(new Runnable() {
            public void run() {
                try {

                    // For example, with Abonado "1234" and codigo "110" the message is "18 1234 01
                    // 110 01 000".
                    String mensaje = "18 " + Abonado + " 01 " + codigo + " 01 000";
                    int Puerto = 4000;
                    // The name lookup and the send run on this worker thread, because Android
                    // rejects network I/O on the main thread.
                    InetAddress receptor = InetAddress.getByName(Servidor);
                    byte[] message = mensaje.getBytes();
                    // try-with-resources closes the socket after the send, even when send throws.
                    try (DatagramSocket s = new DatagramSocket()) {
                    DatagramPacket p = new DatagramPacket(message, mensaje.length(), receptor, Puerto);

                    s.setBroadcast(true);
                    s.send(p);
                    }
                }catch (Exception e) {
                    // Any failure lands here, including an unresolvable host or a send error, and
                    // the toast has to be posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Alarma no enviada",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Publishes this activity for instance(); the reference is replaced each time an instance
        // starts.
        inst = this;
    }

}
