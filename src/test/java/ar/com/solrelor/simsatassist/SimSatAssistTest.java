package ar.com.solrelor.simsatassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimSatAssistTest {

    SharedPreferences simsat = RuntimeEnvironment.getApplication().getSharedPreferences("simsat", 0);

    Preferencias preferencias(String tecleado) {
        Preferencias p = Robolectric.setupActivity(Preferencias.class);
        ((EditText) p.findViewById(R.id.Abonado)).setText(tecleado);
        return p;
    }

    static String siguiente(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherStartsPrincipal() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ar.com.solrelor.simsatassist");
        assertEquals(Principal.class.getName(), launch.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(Principal.class, launch).setup().get().findViewById(R.id.callme).isShown());
    }

    @Test
    public void configOpensPreferenciasWithSavedId() {
        Principal p = Robolectric.setupActivity(Principal.class);
        p.findViewById(R.id.config).performClick();
        assertEquals(Preferencias.class.getName(), siguiente(p));
        assertTrue(p.findViewById(R.id.medico).isShown());
        assertEquals("", Robolectric.setupActivity(Preferencias.class).txtAbonado.getText().toString());
        simsat.edit().putString("ID", "4321").commit();
        assertEquals("4321", Robolectric.setupActivity(Preferencias.class).txtAbonado.getText().toString());
    }

    @Test
    public void guardarStoresIdAndStartsPrincipalWithIt() {
        Preferencias p = preferencias("5678");
        p.findViewById(R.id.cmdGuardarC).performClick();
        assertEquals("5678", simsat.getString("ID", null));
        assertEquals("Configuración Guardada", ShadowToast.getTextOfLatestToast());
        assertEquals(Principal.class.getName(), siguiente(p));
        assertEquals("5678", Robolectric.setupActivity(Principal.class).Abonado);
    }

    @Test
    public void cancelStartsPrincipalAndSavesNothing() {
        simsat.edit().putString("ID", "1").commit();
        Preferencias p = preferencias("9");
        p.findViewById(R.id.cmdCancel).performClick();
        assertEquals(Principal.class.getName(), siguiente(p));
        assertEquals("1", simsat.getString("ID", null));
    }

    @Test
    public void instanceIsLatestStartedPrincipal() {
        Robolectric.setupActivity(Principal.class);
        Principal latest = Robolectric.setupActivity(Principal.class);
        assertSame(latest, Principal.instance());
    }
}
