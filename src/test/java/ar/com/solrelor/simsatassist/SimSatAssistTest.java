/*
 * Robolectric tests of the two activities and of alarm sending, all sharing the "simsat"
 * preferences where the subscriber "ID" and the "Servidor" host live. Preferencias reads and saves
 * the ID and returns to Principal; Principal sends one UDP datagram per alarm button. The tests
 * read that datagram through a local socket on port 4000, and check that an unreachable host
 * raises the failure toast.
 */
package ar.com.solrelor.simsatassist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimSatAssistTest {

    /**
     * Mode 0 is MODE_PRIVATE. Robolectric gives each test a fresh application, so this store
     * starts empty in every test.
     */
    SharedPreferences simsat = RuntimeEnvironment.getApplication().getSharedPreferences("simsat", 0);

    /**
     * Types into the Abonado field without pressing any button, so nothing is saved until a test
     * clicks one.
     */
    Preferencias preferencias(String tecleado) {
        Preferencias p = Robolectric.setupActivity(Preferencias.class);
        ((EditText) p.findViewById(R.id.Abonado)).setText(tecleado);
        return p;
    }

    /**
     * Consumes the oldest intent recorded by the shadow, so repeated calls walk through successive
     * launches.
     */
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
        // Empty because nothing was stored yet; the next setup shows the field is filled from "ID"
        // when the activity is created.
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
        // The typed "9" is discarded; the stored "1" survives the cancel.
        assertEquals("1", simsat.getString("ID", null));
    }

    @Test
    public void instanceIsLatestStartedPrincipal() {
        Robolectric.setupActivity(Principal.class);
        Principal latest = Robolectric.setupActivity(Principal.class);
        assertSame(latest, Principal.instance());
    }

    static String recibir(DatagramSocket receptor) throws Exception {
        // 100 bytes is enough, since each expected message is 21 characters long.
        DatagramPacket p = new DatagramPacket(new byte[100], 100);
        receptor.receive(p);
        // Only the received length is decoded, so leftover zero bytes of the buffer are excluded.
        return new String(p.getData(), 0, p.getLength());
    }

    @Test
    public void alarmsReachReceiverWithTheirCodes() throws Exception {
        simsat.edit().putString("ID", "1234").putString("Servidor", "127.0.0.1").commit();
        // The 5000 ms timeout makes a missing datagram fail the test instead of blocking it
        // forever.
        try (DatagramSocket receptor = new DatagramSocket(4000, InetAddress.getByName("127.0.0.1"))) {
            receptor.setSoTimeout(5000);
            Principal p = Robolectric.setupActivity(Principal.class);
            int[] botones = {R.id.medico, R.id.fuego, R.id.panico, R.id.callme};
            String[] codigos = {"110", "100", "122", "277"};
            for (int i = 0; i < 4; i++) {
                p.findViewById(botones[i]).performClick();
                // With ID 1234 and the médico button this gives "18 1234 01 110 01 000".
                assertEquals("18 1234 01 " + codigos[i] + " 01 000", recibir(receptor));
            }
            simsat.edit().remove("ID").commit();
            Robolectric.setupActivity(Principal.class).findViewById(R.id.medico).performClick();
            // With no ID stored, an empty value sits between its spaces, leaving two adjacent
            // spaces.
            assertEquals("18  01 110 01 000", recibir(receptor));
        }
        // The ".invalid" top-level domain never resolves, so this send must fail.
        simsat.edit().putString("Servidor", "receptor.invalid").commit();
        Robolectric.setupActivity(Principal.class).findViewById(R.id.panico).performClick();
        // Polls up to 100 times at 50 ms, about five seconds, running queued main-looper tasks so
        // a toast posted later can appear. The loop stops at the first toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Alarma no enviada", ShadowToast.getTextOfLatestToast());
    }
}
