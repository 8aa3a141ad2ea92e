/*
 * Lets the user edit a single subscriber identifier, stored under the key "ID" in the "simsat"
 * shared preferences, and then returns to Principal. onCreate wires the save and cancel buttons,
 * binds the text field, and then calls mostrarp to fill it with the stored value, or an empty
 * string if nothing is stored. Saving writes the field and relaunches Principal. Cancel relaunches
 * Principal without writing anything.
 */
package ar.com.solrelor.simsatassist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class Preferencias extends AppCompatActivity {

    EditText txtAbonado;
    ImageButton guarda;
    ImageButton cancela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);

        //Botonera - Guardar

        guarda=findViewById(R.id.cmdGuardarC);
        guarda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guardap();
            }
        });

        //Botonera - Cancel

        Intent intent= new Intent(this,Principal.class);
        // CLEAR_TOP makes Android reuse an existing Principal in the task instead of stacking
        // another copy above this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cancela=findViewById(R.id.cmdCancel);
        cancela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               startActivity(intent);
            }
        });

        //Asociamos el objeto Abonado
        txtAbonado = findViewById(R.id.Abonado);

        // Must run after txtAbonado is assigned, because mostrarp writes into that field.
        mostrarp();

    }

    public void guardap(){
        Toast.makeText(getApplicationContext(), "Configuración Guardada",
                Toast.LENGTH_LONG).show();
        SharedPreferences preferencias = getSharedPreferences("simsat", 0);
        SharedPreferences.Editor editor = preferencias.edit();
        String Abonado = txtAbonado.getText().toString();

        editor.putString("ID",Abonado);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a recreated Principal reads the new ID.
        editor.apply();
        Intent intent= new Intent(this,Principal.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void mostrarp(){
        SharedPreferences preferencias = getSharedPreferences("simsat", 0);
        txtAbonado.setText(preferencias.getString("ID",""));
    }
}
